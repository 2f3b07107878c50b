/*
 * Keeps an in-memory index of launcher items by id next to the items content provider. Most writes
 * update the maps first and then post the provider insert, update or delete as a runnable on the
 * AppComparators queue. The getters copy itemsById into a list sorted by rank. While a getter
 * iterates, collecting is true and changes to itemsById go into pendingAdds and pendingRemoves,
 * which are applied once the copy is finished. foldersById is always changed directly.
 */
package com.zenlanor.cma.clauncher;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ItemDatabase
{
  /**
   * This is the index of items keyed by itemId. Its ConcurrentHashMap iterators do not throw when
   * the map changes during iteration.
   */
  private static final Map<Long, TitledItemInfo> itemsById = new ConcurrentHashMap();
  /**
   * Holds folders only, meaning itemType 1, keyed by itemId, and is never deferred through the
   * pending lists.
   */
  private static final HashMap<Long, FolderInfoBase> foldersById = new HashMap();
  /**
   * True only while a getter is copying itemsById.
   */
  static boolean collecting;
  /**
   * Holds items added while collecting was true; they are put into itemsById by
   * flushPendingChanges.
   */
  static ArrayList<TitledItemInfo> pendingAdds = new ArrayList();
  static ArrayList<TitledItemInfo> pendingRemoves = new ArrayList();

  // While a snapshot of the item map is being built, changes are queued here and applied afterwards.
  private static boolean queuePendingChange(TitledItemInfo paramTitledItemInfo, boolean paramBoolean)
  {
    if (collecting)
    {
      if (paramBoolean)
        pendingAdds.add(paramTitledItemInfo);
      else
        pendingRemoves.add(paramTitledItemInfo);
    }
    // The return value tells the caller whether the change was queued; when it is false, the
    // caller must update itemsById itself.
    return collecting;
  }

  /**
   * Adds are applied before removes, so an item that was added and then removed during one
   * collection ends up absent. Each list is cloned and cleared before it is applied, and the loop
   * repeats if new entries arrive meanwhile.
   */
  private static void flushPendingChanges()
  {
    while (pendingAdds.size() > 0)
    {
      ArrayList localArrayList2 = (ArrayList)pendingAdds.clone();
      pendingAdds.clear();
      int j = localArrayList2.size();
      for (int i = 0; i < j; i++)
      {
        TitledItemInfo localTitledItemInfo2 = (TitledItemInfo)localArrayList2.get(i);
        itemsById.put(Long.valueOf(localTitledItemInfo2.itemId), localTitledItemInfo2);
      }
    }
    while (pendingRemoves.size() > 0)
    {
      ArrayList localArrayList1 = (ArrayList)pendingRemoves.clone();
      pendingRemoves.clear();
      int m = localArrayList1.size();
      for (int k = 0; k < m; k++)
      {
        TitledItemInfo localTitledItemInfo1 = (TitledItemInfo)localArrayList1.get(k);
        itemsById.remove(Long.valueOf(localTitledItemInfo1.itemId));
      }
    }
  }

  /**
   * Defers the provider insert to the queue.
   */
  public static void addItem(Context paramContext, TitledItemInfo paramTitledItemInfo)
  {
    addItem(paramContext, paramTitledItemInfo, true);
  }

  /**
   * Builds the provider row, gets a fresh id from the provider, indexes the item and inserts the
   * row. If paramBoolean is true the insert is posted to the AppComparators queue; if it is false
   * the insert runs on the calling thread.
   */
  public static void addItem(Context paramContext, TitledItemInfo paramTitledItemInfo, boolean paramBoolean)
  {
    ContentValues localContentValues = new ContentValues();
    // The item's rank is stored in the app_index column.
    localContentValues.put("app_index", Integer.valueOf(paramTitledItemInfo.rank));
    String str = paramTitledItemInfo.title == null ? "" : paramTitledItemInfo.title.toString();
    localContentValues.put("title", str);
    localContentValues.put("item_type", Integer.valueOf(paramTitledItemInfo.itemType));
    localContentValues.put("container", Long.valueOf(paramTitledItemInfo.container));
    localContentValues.put("hide", Integer.valueOf(0));
    localContentValues.put("is_classify_folder", Integer.valueOf(0));
    // An itemType of 0 is treated as an app and cast to AppInfo, while every other type stores its
    // label as folder_type.
    if (paramTitledItemInfo.itemType == 0)
    {
      AppInfo localAppInfo = (AppInfo)paramTitledItemInfo;
      ComponentName localComponentName = localAppInfo.componentName;
      localContentValues.put("package_name", localComponentName.getPackageName());
      localContentValues.put("class_name", localComponentName.getClassName());
      localContentValues.put("is_new_install", Integer.valueOf(localAppInfo.isNewInstall ? 1 : 0));
    }
    else
    {
      localContentValues.put("folder_type", paramTitledItemInfo.label);
    }
    // Any id the caller had already set is overwritten here.
    paramTitledItemInfo.itemId = ((LauncherApplication)paramContext.getApplicationContext()).getProvider().generateNewId();
    localContentValues.put("_id", Long.valueOf(paramTitledItemInfo.itemId));
    // If the new id already exists in itemsById, this is only logged, and nothing is indexed or
    // inserted.
    if (itemsById.containsKey(Long.valueOf(paramTitledItemInfo.itemId)))
    {
      Log.e("app", "Error: ItemInfo id (" + paramTitledItemInfo.itemId + ") passed to addItemToDatabaseForAllApp already exists." + paramTitledItemInfo.toString(), null);
    }
    else
    {
      if (!queuePendingChange(paramTitledItemInfo, true))
        itemsById.put(Long.valueOf(paramTitledItemInfo.itemId), paramTitledItemInfo);
      // Folders go into foldersById at once, even while collecting is true.
      if (paramTitledItemInfo.itemType == 1)
        foldersById.put(Long.valueOf(paramTitledItemInfo.itemId), (FolderInfoBase)paramTitledItemInfo);
      ContentResolver localContentResolver = paramContext.getContentResolver();
      InsertItemTask localInsertItemTask = new InsertItemTask(localContentResolver, localContentValues);
      if (paramBoolean)
        AppComparators.getQueue().post(localInsertItemTask);
      else
        localInsertItemTask.run();
    }
  }

  /**
   * Folders leave both maps, other items leave itemsById only when their container is -200, and
   * the provider delete is posted in every case.
   */
  public static void deleteItem(Context paramContext, TitledItemInfo paramTitledItemInfo)
  {
    ContentResolver localContentResolver = paramContext.getContentResolver();
    Uri localUri = ItemUris.getItemUri(paramTitledItemInfo.itemId);
    if (paramTitledItemInfo.itemType == 1)
    {
      foldersById.remove(Long.valueOf(paramTitledItemInfo.itemId));
      if (!queuePendingChange(paramTitledItemInfo, false))
        itemsById.remove(Long.valueOf(paramTitledItemInfo.itemId));
    }
    else if ((paramTitledItemInfo.container == -200L) && (!queuePendingChange(paramTitledItemInfo, false)))
    {
      itemsById.remove(Long.valueOf(paramTitledItemInfo.itemId));
    }
    DeleteItemRunnable localDeleteItemRunnable = new DeleteItemRunnable(localContentResolver, localUri, paramTitledItemInfo);
    AppComparators.getQueue().post(localDeleteItemRunnable);
  }

  /**
   * Deletes on the calling thread without touching either map; failures are logged and not thrown.
   */
  static void deleteItemImmediately(Context paramContext, long paramLong)
  {
    try
    {
      paramContext.getContentResolver().delete(ItemUris.getItemUri(paramLong), null, null);
    }
    catch (Exception localException)
    {
      Log.e("app", "deleteItemFromDatabaseByidImmediately " + paramLong + " error", localException);
    }
  }

  /**
   * Sets the new container on the item, then writes its rank and container; paramBoolean is passed
   * on to updateItem.
   */
  public static void moveItem(Context paramContext, TitledItemInfo paramTitledItemInfo, long paramLong, boolean paramBoolean)
  {
    ContentValues localContentValues = new ContentValues();
    paramTitledItemInfo.container = paramLong;
    localContentValues.put("app_index", Integer.valueOf(paramTitledItemInfo.rank));
    localContentValues.put("container", Long.valueOf(paramTitledItemInfo.container));
    updateItem(paramContext, localContentValues, paramTitledItemInfo, paramBoolean);
  }

  public static void updateNewInstallFlag(Context paramContext, AppInfo paramAppInfo)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("is_new_install", Integer.valueOf(paramAppInfo.isNewInstall ? 1 : 0));
    updateItem(paramContext, localContentValues, paramAppInfo, false);
  }

  /**
   * When paramBoolean is true, itemsById follows the item's container: -200 adds the item if it is
   * missing, and any other container removes it. The provider update is always posted to the
   * queue.
   */
  static void updateItem(Context paramContext, ContentValues paramContentValues, TitledItemInfo paramTitledItemInfo, boolean paramBoolean)
  {
    long l = paramTitledItemInfo.itemId;
    Uri localUri = ItemUris.getItemUri(l);
    ContentResolver localContentResolver = paramContext.getContentResolver();
    if (paramBoolean)
    {
      if (paramTitledItemInfo.container == -200L)
      {
        if ((!itemsById.containsKey(Long.valueOf(l))) && (!queuePendingChange(paramTitledItemInfo, true)))
          itemsById.put(Long.valueOf(l), paramTitledItemInfo);
      }
      else
      {
        boolean bool = queuePendingChange(paramTitledItemInfo, false);
        if (!bool)
          itemsById.remove(Long.valueOf(l));
      }
    }
    ItemDatabaseUpdateRunnable localItemDatabaseUpdateRunnable = new ItemDatabaseUpdateRunnable(localContentResolver, localUri, paramContentValues, paramTitledItemInfo);
    AppComparators.getQueue().post(localItemDatabaseUpdateRunnable);
  }

  /**
   * A null or empty list posts nothing; otherwise a single BulkMoveItemIndexTask receives the
   * whole list together with an empty ContentValues.
   */
  public static void updateItems(Context paramContext, ArrayList<TitledItemInfo> paramArrayList)
  {
    if ((paramArrayList != null) && (paramArrayList.size() != 0))
    {
      ContentValues localContentValues = new ContentValues();
      ContentResolver localContentResolver = paramContext.getContentResolver();
      BulkMoveItemIndexTask localBulkMoveItemIndexTask = new BulkMoveItemIndexTask(paramArrayList, localContentValues, localContentResolver);
      AppComparators.getQueue().post(localBulkMoveItemIndexTask);
    }
  }

  /**
   * An empty list posts nothing, and the hidden state is written as 1 or 0 in the hide column.
   */
  public static void setItemsHidden(Context paramContext, ArrayList<AppInfo> paramArrayList, boolean paramBoolean)
  {
    if (paramArrayList.size() != 0)
    {
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("hide", Integer.valueOf(paramBoolean ? 1 : 0));
      HideItemsTask localHideItemsTask = new HideItemsTask(paramArrayList, paramContext, localContentValues);
      AppComparators.getQueue().post(localHideItemsTask);
    }
  }

  /**
   * Builds a single where clause such as _id in(4,7,9) and deletes on the calling thread without
   * updating either map.
   */
  public static void deleteItems(Context paramContext, ArrayList<AppInfo> paramArrayList)
  {
    if ((paramArrayList != null) && (paramArrayList.size() > 0))
    {
      StringBuilder localStringBuilder = new StringBuilder("_id");
      localStringBuilder.append(" in(");
      int j = paramArrayList.size();
      for (int i = 0; i < j; i++)
      {
        localStringBuilder.append(((AppInfo)paramArrayList.get(i)).itemId);
        if (i < j - 1)
          localStringBuilder.append(",");
      }
      localStringBuilder.append(")");
      paramContext.getContentResolver().delete(ItemUris.ITEMS_URI, localStringBuilder.toString(), null);
    }
  }

  /**
   * The list is passed to AddAppIndexRunnable in a Bundle with start_index 0, and that runnable
   * runs later on the queue.
   */
  @TargetApi(11)
  public static void bulkInsertItems(Context paramContext, ArrayList<TitledItemInfo> paramArrayList)
  {
    ContentResolver localContentResolver = paramContext.getContentResolver();
    Bundle localBundle = new Bundle();
    localBundle.putSerializable("app_list", paramArrayList);
    localBundle.putInt("start_index", 0);
    AddAppIndexRunnable localAddAppIndexRunnable = new AddAppIndexRunnable(localContentResolver, localBundle);
    AppComparators.getQueue().post(localAddAppIndexRunnable);
  }

  /**
   * Returns the largest app_index in the provider, or 300 when the query returns no cursor or the
   * cursor has no first row.
   */
  private static int getMaxAppIndex(Context paramContext)
  {
    Uri localUri = ItemUris.CONTENT_URI;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = "MAX(app_index)";
    Cursor localCursor = paramContext.getContentResolver().query(localUri, arrayOfString, null, null, null);
    int j;
    if (localCursor == null)
    {
      j = 300;
    }
    else
    {
      j = localCursor.moveToFirst() ? localCursor.getInt(0) : 300;
      try
      {
        localCursor.close();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return j;
  }

  /**
   * Returns true only when a cursor comes back with at least one row matching both the package and
   * the class; a null cursor gives false.
   */
  public static boolean isAppInDatabase(Context paramContext, String paramString1, String paramString2)
  {
    boolean bool2 = false;
    Uri localUri = ItemUris.CONTENT_URI;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = "_id";
    Cursor localCursor = paramContext.getContentResolver().query(localUri, arrayOfString, "package_name=? and class_name=?", new String[] { paramString1, paramString2 }, null);
    if (localCursor != null)
    {
      boolean bool3 = localCursor.getCount() == 0;
      try
      {
        localCursor.close();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      if (!bool3)
        bool2 = true;
    }
    return bool2;
  }

  /**
   * Returns the live map itself, so callers see and make changes directly.
   */
  public static Map<Long, TitledItemInfo> getItemMap()
  {
    return itemsById;
  }

  public static HashMap<Long, FolderInfoBase> getFolderMap()
  {
    return foldersById;
  }

  // Flagged entries are left out; folders are purged of flagged apps and skipped once empty.
  public static ArrayList<TitledItemInfo> getWorkspaceItems()
  {
    ArrayList localArrayList = new ArrayList(itemsById.size());
    collecting = true;
    Iterator localIterator = itemsById.values().iterator();
    while (localIterator.hasNext())
    {
      TitledItemInfo localTitledItemInfo = (TitledItemInfo)localIterator.next();
      if (localTitledItemInfo.itemType == 1)
      {
        FolderInfo localFolderInfo = (FolderInfo)localTitledItemInfo;
        // Folders that are already empty are skipped before their contents are locked.
        if (localFolderInfo.contents.size() == 0)
          continue;
        // Hidden apps are removed from the folder's own contents list, not only from the returned
        // result.
        synchronized (localFolderInfo.contents)
        {
          Iterator localIterator2 = localFolderInfo.contents.iterator();
          while (localIterator2.hasNext())
          {
            AppInfo localAppInfo = (AppInfo)localIterator2.next();
            if (localAppInfo.isHidden)
              localIterator2.remove();
          }
        }
        if (localFolderInfo.contents.size() == 0)
          continue;
      }
      else if (localTitledItemInfo.isHidden)
      {
        continue;
      }
      localArrayList.add(localTitledItemInfo);
    }
    // collecting is cleared before the flush so that calls arriving afterwards write to itemsById
    // directly.
    collecting = false;
    flushPendingChanges();
    // The list is sorted after the flush, so its order comes from RANK_COMPARATOR and not from the
    // map.
    Collections.sort(localArrayList, AppComparators.RANK_COMPARATOR);
    return localArrayList;
  }

  /**
   * Copies every indexed item, hidden or not, using the same collecting and flush steps.
   */
  public static ArrayList<TitledItemInfo> getAllItems()
  {
    ArrayList localArrayList = new ArrayList(itemsById.size());
    collecting = true;
    Iterator localIterator = itemsById.values().iterator();
    while (localIterator.hasNext())
    {
      TitledItemInfo localTitledItemInfo = (TitledItemInfo)localIterator.next();
      localArrayList.add(localTitledItemInfo);
    }
    collecting = false;
    flushPendingChanges();
    Collections.sort(localArrayList, AppComparators.RANK_COMPARATOR);
    return localArrayList;
  }

  /**
   * Every item that is not a folder is cast to AppInfo.
   */
  public static ArrayList<AppInfo> getAppItems()
  {
    ArrayList localArrayList = new ArrayList(itemsById.size());
    collecting = true;
    Iterator localIterator = itemsById.values().iterator();
    while (localIterator.hasNext())
    {
      TitledItemInfo localTitledItemInfo = (TitledItemInfo)localIterator.next();
      if (localTitledItemInfo.itemType != 1)
        localArrayList.add((AppInfo)localTitledItemInfo);
    }
    collecting = false;
    flushPendingChanges();
    Collections.sort(localArrayList, AppComparators.RANK_COMPARATOR);
    return localArrayList;
  }

  /**
   * Returns the highest folder rank, or 0 when there are no folders or every rank is 0 or below.
   */
  public static int getMaxFolderIndex()
  {
    Iterator localIterator = foldersById.values().iterator();
    int i = 0;
    while (localIterator.hasNext())
    {
      FolderInfoBase localFolderInfoBase = (FolderInfoBase)localIterator.next();
      int k = localFolderInfoBase.rank;
      if (i < k)
        i = k;
    }
    return i;
  }

  /**
   * Returns the rank of the last item in RANK_COMPARATOR order, unchanged. When the index is empty
   * it falls back to the provider's maximum app_index.
   */
  public static int getNextAppIndex(Context paramContext)
  {
    ArrayList localArrayList = getAllItems();
    int i;
    int j = localArrayList.size();
    if (j == 0)
      i = getMaxAppIndex(paramContext);
    else
      i = ((TitledItemInfo)localArrayList.get(j - 1)).rank;
    return i;
  }
}
