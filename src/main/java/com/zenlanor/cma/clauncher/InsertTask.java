/*
 * Inserts one prepared ContentValues row through a ContentResolver, printing any failure instead
 * of passing it on.
 */
package com.zenlanor.cma.clauncher;

import android.content.ContentResolver;
import android.content.ContentValues;

final class InsertTask implements Runnable
{
  private final boolean useAlternateTable;
  private final ContentResolver resolver;
  private final ContentValues values;

  InsertTask(ContentResolver resolver, ContentValues values)
  {
    this.resolver = resolver;
    this.useAlternateTable = false;
    this.values = values;
  }

  public final void run()
  {
    try
    {
      // useAlternateTable is set to false in the constructor, so the insert goes to
      // CONTENT_URI_NO_NOTIFICATION.
      resolver.insert(this.useAlternateTable ? RecommendUris.CONTENT_URI : RecommendUris.CONTENT_URI_NO_NOTIFICATION, this.values);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
