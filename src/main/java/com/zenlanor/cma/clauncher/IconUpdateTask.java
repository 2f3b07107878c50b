/*
 * Writes a RecommendApp's current icon into the sourceIcon column of the recommend rows that match
 * a folder type and app id, through RecommendUris.CONTENT_URI_NO_NOTIFICATION.
 */
package com.zenlanor.cma.clauncher;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.zenlanor.cma.recommend.RecommendApp;

final class IconUpdateTask implements Runnable {
  private final RecommendApp item;
  private final String folderType;
  private final ContentResolver resolver;

  IconUpdateTask(final RecommendApp item, final ContentResolver resolver, final String folderType) {
    this.item = item;
    this.resolver = resolver;
    this.folderType = folderType;
  }

  @Override
  public final void run() {
    try {
      ContentValues localContentValues = new ContentValues();
      RecommendApp.putBitmap(localContentValues, item.getIcon(), "sourceIcon");
      // The selection arguments bind folderType and appId in the order of the placeholders, and
      // every matching row is updated.
      resolver.update(RecommendUris.CONTENT_URI_NO_NOTIFICATION, localContentValues, "folderType=? and appId=?",
          new String[] { folderType, item.getAppIdString() });
      return;
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
}
