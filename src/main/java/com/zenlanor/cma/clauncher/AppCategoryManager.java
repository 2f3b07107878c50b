/*
 * Groups installed apps into preset category folders and writes those folders to the launcher
 * database. Category rules are loaded once into a static array shared by all instances. A later
 * loadCategories call with paramBoolean true fills one bucket per rule. buildFolders then turns
 * each non-empty bucket into a folder on a four-column grid, saves the folder and its shortcuts,
 * and posts a bind runnable per folder. After that it posts a finish runnable and sends the bucket
 * keys to FolderTypeLoader.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.cma.allapp.bottom.CategoryBucket;
import com.zenlanor.cma.allapp.bottom.CategoryLoader;
import com.zenlanor.cma.allapp.bottom.CategoryRule;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class AppCategoryManager {

    /**
     * Stays null until the first loadCategories call and is never reset here; until then
     * findCategory returns null for every title.
     */
    private static CategoryRule[] categories = null;
    private static final String[] folderKeywords = new String[]{"folder_social", "folder_media",
            "folder_photo",
            "folder_trip", "folder_business", "folder_news", "folder_game", "folder_shop"};
    /**
     * One bucket per rule, at the same index as categories. Set by loadCategories, then emptied
     * and set to null by buildFolders.
     */
    CategoryBucket[] presets;
    /**
     * Guard so one manager builds folders at most once, even if buildFolders is called again.
     */
    boolean loaded;

    /**
     * Returns the first rule in array order that matches the title, or null. A rule matches on a
     * non-null packages lookup of the title or on a full match of any of its patterns, and the
     * lookup is tried before the patterns. A null or empty title returns null.
     */
    public static CategoryRule findCategory(String title) {
        if (categories != null && !TextUtils.isEmpty(title)) {
            for (CategoryRule category : categories) {
                if (category.packages.get(title) != null) {
                    return category;
                }

                for (String kw : category.patterns) {
                    // matches() needs the whole title to match, not a substring. Each pattern is
                    // compiled again on every call.
                    if (Pattern.compile(kw).matcher(title).matches()) {
                        return category;
                    }
                }
            }

        }

        return null;
    }

    public final void loadCategories(Context paramContext, ArrayList<AppInfo> paramArrayList,
                                     boolean paramBoolean) {
        // Only the call that first loads the rules can build presets. If that call passes false,
        // later calls do nothing, because categories is no longer null.
        if (categories == null) {
            categories = CategoryLoader.load(paramContext);
            if (paramBoolean) {
                CategoryRule[] arrayOfCategoryRule = categories;
                CategoryBucket[] arrayOfCategoryBucket =
                        new CategoryBucket[arrayOfCategoryRule.length];
                int j = arrayOfCategoryRule.length;
                for (int i = 0; i < j; i++) {
                    CategoryRule categoryRule = arrayOfCategoryRule[i];
                    arrayOfCategoryBucket[i] = new CategoryBucket();
                    arrayOfCategoryBucket[i].title = categoryRule.title;
                    arrayOfCategoryBucket[i].key = categoryRule.key;
                }

                // The break after each add puts every app in at most one bucket: the first
                // matching rule that is not skipped.
                for (int p = 0; p < paramArrayList.size(); p++) {
                    AppInfo localAppInfo = paramArrayList.get(p);
                    int o = categories.length;
                    for (int k = 0; k < o; k++) {
                        // The key "folder_tools" is skipped: tools apps are left unbucketed.
                        if (!("folder_tools".endsWith(categories[k].key) ? false : true)) {
                            continue;
                        }
                        String str = localAppInfo.getPackageName();
                        if (categories[k].packages.get(str) != null) {
                            arrayOfCategoryBucket[k].add(localAppInfo);
                            break;
                        }

                        boolean flag = false;
                        for (String kw : categories[k].patterns) {
                            if (Pattern.compile(kw).matcher(str).matches()) {
                                flag = true;
                                break;
                            }

                        }

                        if (flag) {
                            arrayOfCategoryBucket[k].add(localAppInfo);
                            break;
                        }
                    }
                }
                this.presets = arrayOfCategoryBucket;
            }
        }
    }

    public final void buildFolders(Context paramContext, RunnableQueue paramRunnableQueue,
                                   LauncherCallbacks paramCallbacks) {
        // presets is null unless loadCategories built it. In that case only the finish runnable at
        // the end is posted.
        if ((this.presets != null) && (!this.loaded)) {
            this.loaded = true;
            if (this.presets != null) {
                // Grid width in cells, so each row holds four folders.
                int n = 4;
                int m;
                int folderIndex = 0;
                int k;
                int j = k = 0;
                ArrayList<ItemInfo> localList = new ArrayList<ItemInfo>(this.presets.length);
                for (int i = 0; i < this.presets.length; i++) {
                    CategoryBucket localCategoryBucket = this.presets[i];
                    int i1;
                    if (localCategoryBucket.apps.size() != 0) {
                        FolderInfoBase localObject = new ShortcutFolderInfo();
                        localObject.title = localCategoryBucket.title;
                        localObject.label = localCategoryBucket.key;
                        localObject.presetFolder = true;
                        localObject.rank = -1025;
                        // k is the cell column and j the row; after n columns the next row starts
                        if (k == n) {
                            j++;
                        }
                        if (k == n) {
                            k = 0;
                            i1 = 0;
                        } else {
                            i1 = k + 1;
                        }
                        // This is true only right after a wrap. It moves the next column to 1,
                        // because this folder takes column 0. Example: the fifth non-empty bucket
                        // finds k == 4, so j becomes 1, and it is placed at (0,1) with the next
                        // column 1.
                        if (k == 0 && i1 == 0) {
                            i1++;
                        }

                        // The values -100L and 2 are passed as given. sFolders is keyed by itemId
                        // and read only after this save. The child shortcuts below use the same
                        // itemId as their container.
                        AppComparators.addItemToDatabase(paramContext, localObject, -100L, 2, k, j);
                        Launcher.sFolders.put(localObject.itemId, localObject);
                        for (AppInfo globalSearchInfo : localCategoryBucket.apps) {
                            ShortcutInfo localShortcutInfo = globalSearchInfo.makeShortcut();
                            localObject.addItem(localShortcutInfo);
                            AppComparators.saveItem(
                                    paramContext, localShortcutInfo, localObject.itemId,
                                    0, -1, -1);
                        }

                        localList.add(localObject);
                        paramRunnableQueue.post(
                                new FolderAddedRunnable(this, paramCallbacks, localList, folderIndex));
                        folderIndex++;
                    } else {
                        // An empty bucket makes no folder and leaves the next cell unchanged.
                        i1 = k;
                    }

                    k = i1;
                }

                // Empties every bucket once the folders are built, so the buckets no longer hold
                // the AppInfo lists.
                CategoryBucket[] arrayOfCategoryBucket = this.presets;
                m = arrayOfCategoryBucket.length;
                for (int i = 0; i < m; i++) {
                    arrayOfCategoryBucket[i].apps.clear();
                }
                persistFolderTitles(paramContext, localList);
            }
            this.presets = null;
        }
        // Posted on every call, built or not, so the callbacks always receive finishBindingItems.
        paramRunnableQueue.post(new FolderFinishRunnable(this, paramCallbacks));
    }

    /**
     * Collects each folder's label, which buildFolders set to its bucket key, in order. It builds
     * one URL from them and hands it to loadIfOnline.
     */
    private static void persistFolderTitles(Context context,
                                            ArrayList<ItemInfo> paramArrayList) {
        FolderTypeLoader localFolderTypeLoader = new FolderTypeLoader(context);
        String[] arrayOfString = new String[paramArrayList.size()];
        for (int i = 0; i < paramArrayList.size(); i++) {
            arrayOfString[i] = paramArrayList.get(i).label;
        }

        String str = FolderTypeLoader.buildFolderTypeUrl(arrayOfString);
        localFolderTypeLoader.loadIfOnline(str);
    }
}
