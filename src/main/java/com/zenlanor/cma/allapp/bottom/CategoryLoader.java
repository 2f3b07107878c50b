/*
 * Parses the category XML resource into CategoryRule objects in document order, one per component
 * element, with package items kept in a map and regex patterns in an array. One pattern list is
 * shared by all components: it is cleared at each component's start and copied out at its end.
 */
package com.zenlanor.cma.allapp.bottom;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.cma.skylauncher.lite.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads the app categories from res/xml/classify_group.xml: one &lt;component name="key"&gt; per
 * category holding &lt;item package="..."/&gt; entries and &lt;pattern regex="..."/&gt; entries
 * that package names are matched against whole. A category's title is the string
 * "folder_name_" plus the key without its "folder_" prefix, or the key when there is none.
 */
public final class CategoryLoader {
    private CategoryLoader() {
    }

    public static CategoryRule[] load(Context context) {
        ArrayList<CategoryRule> rules = new ArrayList<CategoryRule>();
        ArrayList<String> patterns = new ArrayList<String>();
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(R.xml.classify_group);
            CategoryRule current = null;
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    if ("component".equals(parser.getName())) {
                        current = new CategoryRule();
                        current.key = parser.getAttributeValue(null, "name");
                        current.title = titleFor(context, current.key);
                        rules.add(current);
                        patterns.clear();
                    } else if ("item".equals(parser.getName()) && current != null) {
                        String pkg = parser.getAttributeValue(null, "package");
                        if (pkg != null) {
                            // A repeated package is stored once.
                            current.packages.put(pkg, Boolean.TRUE);
                        }
                    } else if ("pattern".equals(parser.getName()) && current != null) {
                        String regex = parser.getAttributeValue(null, "regex");
                        if (regex != null) {
                            patterns.add(regex);
                        }
                    }
                } else if (type == XmlPullParser.END_TAG && "component".equals(parser.getName())) {
                    if (current != null) {
                        // The shared list is copied, so clearing it for the next component leaves
                        // this rule's patterns intact.
                        current.patterns = patterns.toArray(new String[patterns.size()]);
                    }
                    current = null;
                }
            }
        } catch (Exception e) {
            // Any read error ends parsing; the rules read so far are still returned, and a
            // component cut off midway keeps its empty pattern array.
            Log.w("CategoryLoader", "Could not read the app categories", e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return rules.toArray(new CategoryRule[rules.size()]);
    }

    private static String titleFor(Context context, String key) {
        if (key == null) {
            return "";
        }
        // 7 is the length of "folder_": key "folder_social" looks up the string
        // folder_name_social, and the key itself is used when no such string exists.
        String name = "folder_name_" + (key.startsWith("folder_") ? key.substring(7) : key);
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : key;
    }
}
