/*
 * Shows a dialog offering a recommended app for download, using the launching Intent's extras.
 * onCreate leaves with a toast when no network is connected. Otherwise it copies title, size,
 * version, description, id and an icon byte array from the extras. It then checks whether the
 * title's APK already exists in the download directory: if so it opens dialog 2 to install it,
 * otherwise dialog 1, the download offer. onCreateDialog builds three dialogs whose listeners
 * receive this activity, dialog 3 being an error confirmation, and onPrepareDialog tints dialog
 * 1's positive button on each show.
 */
package com.zenlanor.cma.recommend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.ToastUtil;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.AlertDialog;
import com.zenlanor.cma.AlertDialogBuilder;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;
import com.zenlanor.cma.clauncher.IconUtils;
import com.zenlanor.cma.imagecache.CacheConfig;
import com.zenlanor.elegant.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class RecommendDownloadActivity extends Activity {
    /**
     * Decoded once in onCreate; null when the extras carry no icon bytes.
     */
    Bitmap icon;
    String folderType;
    private LayoutInflater inflater;
    private AlertDialog dialog;
    /**
     * Set only when the APK file already exists; otherwise it stays null.
     */
    String apkPath = null;
    String recommendApp = null;
    String title = null;
    String category = null;
    String description = null;
    /**
     * Replaced in onCreate by the app_size extra, which defaults to 0.
     */
    int size = -1;
    String version = null;
    long viewId = 0;
    /**
     * Replaced in onCreate by the app_id extra, which is null when that extra is absent.
     */
    String appId = "null";
    boolean folderRecommend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finish keeps the rest of onCreate from reading extras or opening
        // dialogs.
        if (!DeviceUtils.isAnyNetworkConnected(this)) {
            ToastUtil.show(this, R.string.str_recommend_net_error, Toast.LENGTH_LONG);
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            recommendApp = intent.getStringExtra("recommend_app");
        } else {
            finish();
        }
        inflater = getLayoutInflater();

        title = intent.getStringExtra("app_title");
        category = intent.getStringExtra("app_category");
        description = intent.getStringExtra("app_desc");
        viewId = getIntent().getLongExtra("view_id", 0);
        size = intent.getIntExtra("app_size", 0);
        version = intent.getStringExtra("app_version");
        appId = intent.getStringExtra("app_id");
        folderRecommend = intent.getBooleanExtra("folder_recommend", false);
        // The icon arrives as a serialized byte array and is decoded here; without it icon stays
        // null and dialog 1 leaves the icon view unchanged.
        byte[] iconBytes = (byte[]) intent.getSerializableExtra("app_icon");
        if (iconBytes != null) {
            // Folder recommendations also read folder_type, later sent with the dialog event, and
            // pass the decoded bitmap through IconUtils.createIconBitmap.
            if (folderRecommend) {
                folderType = intent.getStringExtra("folder_type");
                icon = IconUtils.createIconBitmap(
                        BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length), this);
            } else {
                icon = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
            }
        }
        // The path comes from the title, e.g. title "Foo" gives <external
        // storage>/<downloadDir>/Foo.apk; a null title concatenates as "null.apk".
        File apkFile = new File(Environment.getExternalStorageDirectory() + File.separator
                + CacheConfig.downloadDir + File.separator + title + ".apk");
        if (apkFile.exists()) {
            apkPath = apkFile.getAbsolutePath();
            // showDialog calls onCreateDialog on the first use of an id and onPrepareDialog on
            // every show.
            showDialog(2);
        } else {
            LogUtil.log(Build.VERSION.SDK_INT + "_sdk");
            LogUtil.log(DeviceUtils.downloadUrls.size() + "_size");
            // On API levels below 11, any entry in downloadUrls is treated as busy, so the
            // activity shows a toast and finishes.
            if (Build.VERSION.SDK_INT < 11 && DeviceUtils.downloadUrls.size() > 0) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.donwloadUtil_is_busy),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
            showDialog(1);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        // Only dialog 1 is adjusted; android.R.id.button1 is its positive button, tinted with a
        // color state list loaded from a drawable resource.
        switch (id) {
            case 1:
                Button dlButton = (Button) dialog.findViewById(android.R.id.button1);
                dlButton.setTextColor(getResources().getColorStateList(
                        R.drawable.recommend_download_button_selector));
        }

    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case 1:
                if (folderRecommend) {
                    MobclickAgent.onEvent(RecommendDownloadActivity.this,
                            "folder_recommend_download_dialog_show", title);
                } else {
                    MobclickAgent.onEvent(RecommendDownloadActivity.this,
                            "recommend_download_dialog_show", title);
                }
                // Sends event code "8" for this app id; the last argument is the displayable
                // folder type for folder recommendations and "1" otherwise.
                DeviceUtils.sendRecommendEvent(this, appId, "8",
                        folderRecommend ? DeviceUtils.nullToDisplayString(folderType) : "1");
                View v = inflater.inflate(R.layout.recommend_dowload_view, null);
                ImageView ico = ((ImageView) v.findViewById(R.id.download_icon));
                if (icon != null) {
                    // The icon is shown wrapped in a ShadowBitmapDrawable.
                    Drawable d = new ShadowBitmapDrawable(icon);
                    ico.setImageDrawable(d);
                }
                v.findViewById(R.id.cancel_download).setOnClickListener(
                        new DownloadCancelListener(this));
                ((TextView) v.findViewById(R.id.title)).setText(title);
                ((TextView) v.findViewById(R.id.size)).setText(DeviceUtils
                        .formatFileSize(size) + "");
                ((TextView) v.findViewById(R.id.version)).setText(version);
                final TextView message = (TextView) v.findViewById(R.id.message);
                // The scrolling movement method lets a long description scroll inside its
                // TextView.
                message.setMovementMethod(ScrollingMovementMethod.getInstance());
                message.setText(description);

                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this).setView(v).setPositiveButton(
                        R.string.str_ok, new DownloadConfirmListener(this));
                // The built dialog is kept in the field as well as returned.
                dialog = dialogBuilder.create();
                dialog.setOnDismissListener(new DownloadDismissListener(this));
                return dialog;
            case 2:
                // Dialog 2, for an existing APK: confirm goes to DownloadCleanupListener, cancel
                // to DownloadDialogCancelListener, and any dismissal to DownloadExitListener.
                AlertDialog dialog2 = DeviceUtils.buildConfirmDialog(this, R.string.str_recommend_install_title,
                        R.string.str_recommend_install_des, new DownloadCleanupListener(this),
                        new DownloadDialogCancelListener(this));
                dialog2.setOnDismissListener(new DownloadExitListener(this));
                return dialog2;
            case 3:
                // Dialog 3 reuses the cancel listener for its confirm button and passes no second
                // listener.
                return DeviceUtils.buildConfirmDialog(this, R.string.str_recommend_error_title,
                        R.string.str_recommend_error_desc, new DownloadDialogCancelListener(this), null);
        }
        // Unknown ids fall back to the default Activity behaviour, which returns null.
        return super.onCreateDialog(id, args);
    }

}
