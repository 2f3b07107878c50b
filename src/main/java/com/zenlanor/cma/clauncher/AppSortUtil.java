/*
 * Maps the three all-apps sort mode names to indexes and comparators, and gives newly added apps
 * database ranks according to the stored sort preference. sortItems adjusts the ranks of the new
 * and the stored apps, writes them back through ItemDatabase.updateItems and, when dest is not
 * null, fills dest with the new apps ordered by rank.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;

import com.zenlanor.cma.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class AppSortUtil {
    public static final String[] sortModes = { "sort_by_alphabet", "sort_by_install_before", 
    	"sort_by_install_after" };
    
    private Context context;

    private AppSortUtil(Context context) {
        this.context = context;
    }

    /**
     * The index of the mode in sortModes; unknown or null modes give 0 (alphabetical).
     */
    public static int getSortIndex(String mode) {
        for (int i = 0; i < sortModes.length; i++) {
            if (sortModes[i].equals(mode)) {
                return i;
            }
        }
        return 0;
    }

    public static AppSortUtil create(Context context) {
        return new AppSortUtil(context);
    }

    /**
     * A null or unknown mode falls back to the alphabetical comparator.
     */
    public static Comparator<AppInfo> comparatorFor(String mode) {
        if ("sort_by_alphabet".equals(mode))
            return AppComparators.APP_COMPARATOR;
        if ("sort_by_install_before".equals(mode))
            return AppComparators.installBeforeComparator;
        if ("sort_by_install_after".equals(mode))
            return AppComparators.installAfterComparator;
        
        return AppComparators.APP_COMPARATOR;
    }
    
    public static void sortItems(Context context, ArrayList<AppInfo> source, ArrayList<TitledItemInfo> dest) {
    	String allAppSort = AppPreferences.getInstance().getAllAppSort();
    	
        // With no stored preference or install-after order, the new apps are only appended to dest
        // and keep their ranks. A preference matching none of the three names leaves dest and the
        // database unchanged.
        if ((allAppSort == null) || ("sort_by_install_after".equals(allAppSort))) {
            if (dest != null)
                dest.addAll(source);
        } else if ("sort_by_install_before".equals(allAppSort)) {
        	ArrayList<AppInfo> items = ItemDatabase.getAppItems();
        	// New apps go before the first stored app, so numbering starts at that app's rank.
        	// When no app is stored, it starts one past the highest folder index.
        	int startRank = items.size() > 0 ? items.get(0).rank : ItemDatabase.getMaxFolderIndex() + 1;
            
            if (dest != null)
                dest.addAll(source);
            items.addAll(0, source);

            ArrayList<TitledItemInfo> updateItems = new ArrayList<TitledItemInfo>(items.size());
            // Ranks become consecutive: stored apps at ranks 5 and 6 plus two new apps give the
            // new apps 5 and 6 and the stored ones 7 and 8.
            for(int i = 0; i < items.size(); i++) {
                AppInfo item = items.get(i);
                item.rank = (startRank + i);
                updateItems.add(item);
            }
            ItemDatabase.updateItems(context, updateItems);
            if (dest != null)
                Collections.sort(dest, AppComparators.RANK_COMPARATOR);
        }
        else if ("sort_by_alphabet".equals(allAppSort)) {
        	ArrayList<AppInfo> items = ItemDatabase.getAppItems();
            // Each new app is put into items before the next one is placed, so later new apps are
            // ordered against earlier ones too.
            for(int i = 0; i < source.size(); i++) {
                AppInfo item = source.get(i);
                if(dest != null)
                    dest.add(item);
                int index = 0;
                String title = item.title == null ? "" : item.title.toString();
                boolean inserted = false;
                // Items after the insertion point (and untitled ones) are shifted down by one rank
                for(int j = 0; j < items.size(); j++) {
                	AppInfo info = items.get(j);
                	
                    if(!inserted && info.title != null) {
                        String itemTitle = info.title == null ? "" : info.title.toString();
                        // The new app takes the rank of the first titled app for which
                        // compareTitles is not positive, and that app moves one up. If stored apps
                        // ranked 3, 4 and 5 meet this test at the second, the new app gets 4 and
                        // the others become 3, 5 and 6.
                        if(AppComparators.compareTitles(title, itemTitle) <= 0) {
                        	item.rank = info.rank;
                        	info.rank = item.rank + 1;
                            inserted = true;
                            index = j;
                        }
                    } else {
                    	info.rank++;
                    }
                }

                // When no titled app passed the test, the new app goes last, one above the highest
                // of the folder index and all stored ranks.
                if (!inserted) {
                    index = items.size();
                    int maxRank = ItemDatabase.getMaxFolderIndex();
                    for (AppInfo info : items)
                        maxRank = Math.max(maxRank, info.rank);
                    item.rank = maxRank + 1;
                }
                items.add(index, item);
            }

            ArrayList updateItems = new ArrayList(items.size());
            for(int i = 0; i < items.size(); i++) {
                AppInfo item = items.get(i);
                updateItems.add(item);
            }
            
            ItemDatabase.updateItems(context, updateItems);
            if(dest != null)
            	Collections.sort(dest, AppComparators.RANK_COMPARATOR);
        }
    }

    /**
     * Unlike getSortIndex, a null or unknown mode gives -1 here.
     */
    public static int indexOfSortMode(String mode) {
        for (int i = 0; i < sortModes.length; i++) {
            if (sortModes[i].equals(mode))
                return i;
        }
        
        return -1;
    }
}
