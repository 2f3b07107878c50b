/*
 * Downloads one recommended app's icon over HTTP and hands the item back through a Handler. The
 * constructor stores the target Handler, the icon URL, the message code and the item. run then
 * calls loadIcon, which decodes the response into a Bitmap and writes it, plus a thumbnail made
 * from it, onto the item. A message carrying the item is sent whether or not the download worked,
 * so the receiver must check the item's icon itself.
 */
package com.zenlanor.cma.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.zenlanor.cma.clauncher.IconUtils;
import com.zenlanor.cma.clauncher.util.PoolTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class IconLoadTask extends PoolTask {

    Context context;
    Handler handler;
    ValuesWritable item;
    String url;
    /**
     * Message code the Handler receives as msg.what, chosen by the caller.
     */
    int what;

    public IconLoadTask(Context cxt, Handler h, String url, int comeinfo, ValuesWritable i) {
        this.context = cxt;
        this.handler = h;
        this.url = url;
        this.what = comeinfo;
        this.item = i;
    }

    /**
     * Expects o to be a RecommendApp, since the cast below throws otherwise. Returns null and
     * leaves the item unchanged for a null URL, a non-200 status, null data, a failed decode or a
     * caught error.
     */
    private Bitmap loadIcon(ValuesWritable o, String iconUrl) {
        Bitmap bm = null;
        if (iconUrl == null) {
            bm = null;
        } else {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(iconUrl);
            try {
                HttpResponse response = client.execute(get);
                if (response.getStatusLine().getStatusCode() == 200) {
                    byte[] data = EntityUtils.toByteArray(response.getEntity());
                    if (data == null) {
                        return null;
                    }
                    bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bm != null) {
                        ((RecommendApp) o).setIcon(bm);
                        ((RecommendApp) o).setThumbnail(IconUtils.createIconBitmap(bm, this.context));
                    }
                } else {
                    return null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs on every path, including the early returns, so each call shuts down its own
                // client.
                client.getConnectionManager()
                        .shutdown();
            }
        }
        return bm;
    }

    @Override
    public final void run() {
        this.loadIcon(this.item, this.url);
        Message m = this.handler.obtainMessage(what);
        m.obj = item;
        this.handler.sendMessage(m);
        // Clearing the handler makes the instance single use, because a second run would have no
        // handler to post to.
        handler = null;

    }
}
