/*
 * onCreate stops at once with a toast when no network is connected, so none of the dialogs appears
 * offline, not even the install prompt. Otherwise it copies the shortcut's extras into a
 * RecommendData and queues one message on the handler. onCreateDialog then builds the dialog for
 * the chosen id. The download dialog reports events "8" when built, "10" on cancel and "9" on OK,
 * each with the source from eventSource.
 */
package com.zenlanor.cma.recommend;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AlertDialog;
import com.zenlanor.cma.AlertDialogBuilder;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.ToastUtil;
import com.zenlanor.cma.clauncher.IconUtils;
import com.zenlanor.cma.clauncher.ShadowBitmapDrawable;
import com.zenlanor.cma.imagecache.CacheConfig;

import java.io.File;

/**
 * The workspace shortcut of a recommended app, second form: reads the same extras as
 * RecommendDownloadActivity and, through RecommendAppHandler, shows the download dialog (1, with
 * the app as a RecommendData), the install prompt for an APK already downloaded (2) or an error
 * when the shortcut carries no download URL (3). Every dialog ends the activity when it closes.
 */
public class RecommendAppActivity extends Activity {

    /**
     * Created with the activity, so it exists before onCreate queues its message; the message is
     * handled only after onCreate returns.
     */
    final Handler handler = new RecommendAppHandler(this);
    private RecommendData data;
    /**
     * Set only on the branch that sends message 2, and read by that dialog's install click.
     */
    private String apkPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!DeviceUtils.isAnyNetworkConnected(this)) {
            ToastUtil.show(this, R.string.str_recommend_net_error, Toast.LENGTH_LONG);
            finish();
            return;
        }
        Intent intent = getIntent();
        data = new RecommendData();
        data.url = intent.getStringExtra("recommend_app");
        data.title = intent.getStringExtra("app_title");
        data.description = intent.getStringExtra("app_desc");
        data.version = intent.getStringExtra("app_version");
        data.appId = intent.getStringExtra("app_id");
        data.folderType = intent.getStringExtra("folder_type");
        // Absent numeric and boolean extras fall back to 0 or false.
        data.size = intent.getIntExtra("app_size", 0);
        data.viewId = intent.getLongExtra("view_id", 0);
        data.folderRecommend = intent.getBooleanExtra("folder_recommend", false);
        // The icon arrives as a serialized byte array, which holds encoded image data, not a
        // Bitmap.
        data.icon = (byte[]) intent.getSerializableExtra("app_icon");

        // For the title Foo this is the external storage root, then CacheConfig.downloadDir, then
        // Foo.apk; the title alone names the file.
        File apkFile = new File(Environment.getExternalStorageDirectory() + File.separator
                + CacheConfig.downloadDir + File.separator + data.title + ".apk");
        // A missing URL is checked first, so it gives the error dialog even when a matching APK
        // exists.
        if (data.url == null) {
            handler.sendEmptyMessage(3);
        } else if (apkFile.exists()) {
            apkPath = apkFile.getAbsolutePath();
            handler.sendEmptyMessage(2);
        } else {
            // Only this message carries the app, in obj; messages 2 and 3 carry nothing.
            Message msg = handler.obtainMessage(1);
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    /** The event source: the folder type for folder recommendations, else "1". */
    private String eventSource() {
        // Reads the data field, so it relies on onCreate having filled it, which every path that
        // shows a dialog does.
        return data.folderRecommend ? DeviceUtils.nullToDisplayString(data.folderType) : "1";
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // One listener is shared by all three dialogs.
        DialogInterface.OnDismissListener finishOnDismiss = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        };
        switch (id) {
            case 1: {
                // The app is read from the dialog arguments under "data", not from the data field.
                final RecommendData app = args.getParcelable("data");
                DeviceUtils.sendRecommendEvent(this, app.appId, "8", eventSource());
                View v = getLayoutInflater().inflate(R.layout.recommend_dowload_view, null);
                // Without icon bytes, or when they do not decode, the layout's own image stays in
                // place.
                if (app.icon != null && app.icon.length > 0) {
                    Bitmap icon = BitmapFactory.decodeByteArray(app.icon, 0, app.icon.length);
                    // Only folder recommendations pass through IconUtils.createIconBitmap.
                    if (icon != null && app.folderRecommend) {
                        icon = IconUtils.createIconBitmap(icon, this);
                    }
                    if (icon != null) {
                        ((ImageView) v.findViewById(R.id.download_icon))
                                .setImageDrawable(new ShadowBitmapDrawable(icon));
                    }
                }
                v.findViewById(R.id.cancel_download).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeviceUtils.sendRecommendEvent(RecommendAppActivity.this, app.appId, "10",
                                eventSource());
                        finish();
                    }
                });
                ((TextView) v.findViewById(R.id.title)).setText(app.title);
                ((TextView) v.findViewById(R.id.size)).setText(DeviceUtils.formatFileSize(app.size));
                ((TextView) v.findViewById(R.id.version)).setText(app.version);
                // The movement method lets a long description scroll inside its TextView rather
                // than stretch the dialog.
                TextView message = (TextView) v.findViewById(R.id.message);
                message.setMovementMethod(ScrollingMovementMethod.getInstance());
                message.setText(app.description);
                AlertDialog dialog = new AlertDialogBuilder(this).setView(v).setPositiveButton(
                        R.string.str_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                DeviceUtils.sendRecommendEvent(RecommendAppActivity.this, app.appId,
                                        "9", eventSource());
                                // The title is passed twice, together with the URL, view id and
                                // folder details from the parcelled copy.
                                DeviceUtils.startRecommendDownload(RecommendAppActivity.this,
                                        app.title, app.title, app.url, app.viewId,
                                        app.folderRecommend, app.appId,
                                        DeviceUtils.nullToDisplayString(app.folderType));
                                finish();
                            }
                        }).create();
                // The listener is set after create, on the built dialog.
                dialog.setOnDismissListener(finishOnDismiss);
                return dialog;
            }
            case 2: {
                AlertDialog dialog = DeviceUtils.buildConfirmDialog(this,
                        R.string.str_recommend_install_title, R.string.str_recommend_install_des,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // Takes the application context, since the activity is finished on
                                // the next line.
                                DeviceUtils.installApk(getApplicationContext(), apkPath);
                                finish();
                            }
                        }, null);
                dialog.setOnDismissListener(finishOnDismiss);
                return dialog;
            }
            // Neither button has an action; closing the dialog ends the activity through
            // finishOnDismiss.
            case 3: {
                AlertDialog dialog = DeviceUtils.buildConfirmDialog(this,
                        R.string.str_recommend_error_title, R.string.str_recommend_error_desc,
                        null, null);
                dialog.setOnDismissListener(finishOnDismiss);
                return dialog;
            }
        }
        // Any other id falls back to Activity's default.
        return super.onCreateDialog(id, args);
    }

    /**
     * One recommended app as the shortcut describes it, handed to the download dialog.
     */
    public static class RecommendData implements Parcelable {

        /**
         * Parcelable requires a public static CREATOR field.
         */
        public static final Parcelable.Creator CREATOR = new RecommendDataCreator();

        String url;
        String title;
        String description;
        String version;
        String appId;
        String folderType;
        int size;
        long viewId;
        boolean folderRecommend;
        byte[] icon;

        RecommendData() {
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them; changing one side means
         * changing the other.
         */
        RecommendData(Parcel in) {
            url = in.readString();
            title = in.readString();
            description = in.readString();
            version = in.readString();
            appId = in.readString();
            folderType = in.readString();
            size = in.readInt();
            viewId = in.readLong();
            // The boolean travels as an int, 1 or 0.
            folderRecommend = in.readInt() != 0;
            // createByteArray returns null when writeByteArray was given null, so a missing icon
            // stays null.
            icon = in.createByteArray();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(url);
            out.writeString(title);
            out.writeString(description);
            out.writeString(version);
            out.writeString(appId);
            out.writeString(folderType);
            out.writeInt(size);
            out.writeLong(viewId);
            out.writeInt(folderRecommend ? 1 : 0);
            out.writeByteArray(icon);
        }
    }
}
