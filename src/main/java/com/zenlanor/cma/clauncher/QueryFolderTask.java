/*
 * Reads every recommend row for one folder type from RecommendUris.CONTENT_URI, builds a
 * RecommendApp for each row and reports them to a RecommendCallback. Each row's columns are copied
 * into the app, the sourceIcon blob is decoded into a bitmap, and a thumbnail is made from that
 * bitmap with IconUtils.createIconBitmap. The apps are appended to the items list passed in, and
 * that list is handed back through onFolderApps. A null or empty cursor reports onError(1)
 * instead.
 */
package com.zenlanor.cma.clauncher;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenlanor.cma.recommend.RecommendCallback;
import com.zenlanor.cma.recommend.RecommendApp;

import java.util.List;

final class QueryFolderTask implements Runnable {
  private final List<RecommendApp> items;
  private final String folderType;
  private final RecommendCallback callback;
  private final Context context;
  private final ContentResolver resolver;

  QueryFolderTask(final ContentResolver resolver, final String folderType, final Context context,
      final List<RecommendApp> items, final RecommendCallback callback) {
    this.resolver = resolver;
    this.folderType = folderType;
    this.context = context;
    this.items = items;
    this.callback = callback;
  }

  @Override
  public final void run() {
    // folderType is the only selection argument; the null projection and sort order request all
    // columns in the provider's default order.
    Cursor cursor = resolver.query(RecommendUris.CONTENT_URI, null, "folderType=?",
        new String[] { folderType }, null);
    try {
      if (cursor != null && cursor.getCount() > 0) {
        while (cursor.moveToNext()) {
          // Column indexes are looked up by name inside the loop, once for every row.
          int appIdIndex = cursor.getColumnIndex("appId");
          int appNameIndex = cursor.getColumnIndex("appName");
          int appDescIndex = cursor.getColumnIndex("description");
          int appDownloadUrlIndex = cursor.getColumnIndex("appDownloadUrl");
          int appSizeIndex = cursor.getColumnIndex("appSize");
          int packageNameIndex = cursor.getColumnIndex("packageName");
          int versionCodeIndex = cursor.getColumnIndex("versionCode");
          int versionNameIndex = cursor.getColumnIndex("versionName");
          int appGooglePlayUrlIndex = cursor.getColumnIndex("googlePlayUrl");
          int iconUrlIndex = cursor.getColumnIndex("iconUrl");
          int downloadUrlIndex = cursor.getColumnIndex("downloadUrl");
          int folderIdIndex = cursor.getColumnIndex("folderId");
          int folderTypeIndex = cursor.getColumnIndex("folderType");
          int sourceIconIndex = cursor.getColumnIndex("sourceIcon");
          cursor.getColumnIndex("themeIcon");
          cursor.getColumnIndex("downloadType");
          RecommendApp app = new RecommendApp();
          app.setAppId(cursor.getInt(appIdIndex));
          app.setName(cursor.getString(appNameIndex));
          app.setDescription(cursor.getString(appDescIndex));
          app.setAppDownloadUrl(cursor.getString(appDownloadUrlIndex));
          app.setSize(cursor.getInt(appSizeIndex));
          app.setPackageName(cursor.getString(packageNameIndex));
          app.setVersionCode(cursor.getInt(versionCodeIndex));
          app.setVersionName(cursor.getString(versionNameIndex));
          app.setGooglePlayUrl(cursor.getString(appGooglePlayUrlIndex));
          app.setIconUrl(cursor.getString(iconUrlIndex));
          app.setDownloadUrl(cursor.getString(downloadUrlIndex));
          app.setFolderId(cursor.getString(folderIdIndex));
          app.setFolderType(cursor.getString(folderTypeIndex));
          try {
            // If the blob read or the decode fails, or the bitmap cannot be decoded, the icon
            // stays unset, but the row is still added.
            byte[] arrayOfByte = cursor.getBlob(sourceIconIndex);
            if (arrayOfByte != null) {
              try {
                app.setIcon(BitmapFactory
                    .decodeByteArray(arrayOfByte, 0, arrayOfByte.length));
              } catch (Error localError) {
              } catch (Exception e) {
              }
            }
          } catch (Exception e) {
          }
          // A thumbnail is built only when an icon was decoded; if building it fails, the
          // thumbnail stays unset.
          Bitmap iconBitmap = app.getIcon();
          if (iconBitmap != null) {
            try {
              app.setThumbnail(IconUtils.createIconBitmap(iconBitmap, context));
            } catch (Error e) {
            } catch (Exception e) {
            }
          }
          items.add(app);
        }
        // onFolderApps receives the same list object that was filled, with true as its second
        // argument.
        callback.onFolderApps(this.items, true);
      } else {
        // onError(1) is the same code that queryFolderItems sends for a null or empty folder type.
        callback.onError(1);
      }
    } catch (Exception e) {
      // An exception thrown after the query ends the task without any callback; the finally block
      // still closes the cursor.
      return;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
