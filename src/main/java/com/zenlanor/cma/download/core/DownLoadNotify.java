/*
 * Shows one download notification per URL, keeping its state in static maps keyed by that URL.
 * startNotify must run first for a URL: it stores the context, assigns the next notification id
 * and builds either a NotificationCompat builder (API 11 and up) or a legacy Notification, each
 * with a custom RemoteViews layout. updateProgress, showComplete and showFailure then look that
 * state up by URL and repost under the same id, so the entry is replaced in place. Below API 11
 * all three go through buildNotification, which chooses the content by progress: -1 means failure,
 * below 100 means downloading, and 100 means done. cancelNotify removes the entry.
 */
package com.zenlanor.cma.download.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.elegant.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownLoadNotify extends NotificationCompat {
	/**
	 * Context from the most recent startNotify call; every later method uses it for strings,
	 * intents and activity starts.
	 */
	private static Context context;
	private static NotificationManager notificationManager;

	/**
	 * Each startNotify takes the current value and then increments it, so URLs get ids 0, 1, 2 in
	 * start order.
	 */
	private static int notifyId = 0;

	/**
	 * Scratch field that holds the last legacy notification buildNotification looked up.
	 */
	private static Notification notification;
	private static Map<String, NotificationCompat.Builder> builderMap = new HashMap<String, NotificationCompat.Builder>();
	/**
	 * Scratch reference, reassigned from builderMap by each method before use.
	 */
	private static NotificationCompat.Builder builder;
	/**
	 * Id per URL; starting the same URL again overwrites its id with a new one.
	 */
	private static Map<String, Integer> notificationIdmap = new HashMap<String, Integer>();
	/**
	 * Each startNotify creates a fresh RemoteViews, so earlier URLs keep theirs through their own
	 * builder or notification.
	 */
	private static RemoteViews remoteViews;
	/**
	 * App name per URL, written into the name text view on every update.
	 */
	private static Map<String, String> appNames = new HashMap<String, String>();;

	/**
	 * 创建一个notification 当下载一个文件的时候,就调用这个方法
	 * @param c
	 * @param url
	 * @param appName
	 *            软件名字
	 */
	public static void startNotify(Context c, String url, String appName) {
		context = c;
		// The manager is fetched once and then reused by all calls.
		if (notificationManager == null)
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 11) {
			// The custom RemoteViews set below is what the entry displays.
			builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher_home).setContentTitle(appName);
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_download);
			builder.setContent(remoteViews);
			builderMap.put(url, builder);
			appNames.put(url, appName);
		} else {
			Notification notification = new Notification(R.drawable.ic_launcher_home, "", System.currentTimeMillis());
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_download);
			notification.contentView = remoteViews;
			// Legacy notifications are stored by URL here and later mutated in place by
			// buildNotification.
			oldNotification.put(url, notification);
			appNames.put(url, appName);
		}
		// The id is recorded in both branches, so the shared lookups work on every API level.
		notificationIdmap.put(url, notifyId);
		notifyId++;
	}

	/**
	 * 更新notification进度
	 * @param url
	 * @param progress
	 */
	@SuppressWarnings("deprecation")
	public static void updateProgress(String url, int progress) {
		if (Build.VERSION.SDK_INT >= 11) {

			// 更新通知内容的线性进度条
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, Launcher.class), 0);
			// 取出已有的builder更新进度条
			builder = builderMap.get(url);
			// Each getNotification() call creates a new Notification, so content changes go through the
			// shared RemoteViews and the content intent through the builder.
			builder.getNotification().contentView.setProgressBar(R.id.pb_notification_download, 100, progress, false);
			builder.getNotification().contentView.setTextViewText(R.id.tv_des_notification_download, context.getString(R.string.launcher_text_downloading));
			// For example, progress 42 sets the bar to 42 of 100 and the text to "42%".
			builder.getNotification().contentView.setTextViewText(R.id.tv_pb_notification_download, progress + "%");
			builder.getNotification().contentView.setTextViewText(R.id.tv_app_name_notification_download, appNames.get(url));
			builder.setContentIntent(contentIntent);
			// Reposting under the URL's id replaces the existing entry instead of adding another
			// one.
			notificationManager.notify(notificationIdmap.get(url), builder.getNotification());
		} else {
			LogUtil.log("更新通知栏id " + notificationIdmap.get(url));
			// A null file means the installer is never launched from this path.
			notificationManager.notify(notificationIdmap.get(url), buildNotification(url,progress, null));
		}
	}

	@SuppressWarnings("deprecation")
	public static void showComplete(String url, File successFile) {
		if (Build.VERSION.SDK_INT >= 11) {
			// The installer opens at once, whether or not the user taps the notification.
			context.startActivity(buildInstallIntent(successFile));
			PendingIntent contentIntent2 = PendingIntent.getActivity(context, 0, buildInstallIntent(successFile), PendingIntent.FLAG_UPDATE_CURRENT);
			builder = builderMap.get(url);
			// With auto-cancel, tapping the entry opens the install intent and dismisses the
			// entry.
			builder.setContentText(context.getString(R.string.str_download_apk_success)).setContentIntent(contentIntent2).setAutoCancel(true);
			builder.getNotification().contentView.setProgressBar(R.id.pb_notification_download, 100, 100, false);
			builder.getNotification().contentView.setTextViewText(R.id.tv_des_notification_download, context.getString(R.string.launcher_text_download_succeed));
			builder.getNotification().contentView.setTextViewText(R.id.tv_pb_notification_download, "100%");
			builder.getNotification().contentView.setTextViewText(R.id.tv_app_name_notification_download, appNames.get(url));
			notificationManager.notify(notificationIdmap.get(url), builder.getNotification());
		} else {
			// Progress 100 with the file selects buildNotification's completion branch, which
			// launches the installer itself.
			notificationManager.notify(notificationIdmap.get(url), buildNotification(url,100, successFile));
		}
	}

	@SuppressWarnings("deprecation")
	public static void showFailure(String url) {
		if (Build.VERSION.SDK_INT >= 11) {
			builder = builderMap.get(url);
			// Only the texts change here; the progress bar keeps its last value.
			builder.setContentText(context.getString(R.string.str_download_apk_fail));
			builder.getNotification().contentView.setTextViewText(R.id.tv_des_notification_download, context.getString(R.string.launcher_text_download_fail));
			builder.getNotification().contentView.setTextViewText(R.id.tv_app_name_notification_download, appNames.get(url));
			builder.setAutoCancel(true);
			notificationManager.notify(notificationIdmap.get(url), builder.getNotification());
		} else {
			// -1 selects buildNotification's failure branch.
			notificationManager.notify(notificationIdmap.get(url), buildNotification(url,-1, null));
		}
	}

	// 打开安装程序
	private static Intent buildInstallIntent(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The APK MIME type makes ACTION_VIEW resolve to the package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is needed when starting an activity from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Legacy notifications per URL, filled by startNotify below API 11.
	 */
	private static Map<String, Notification> oldNotification = new HashMap<String, Notification>();

	@SuppressWarnings("deprecation")
	private static Notification buildNotification(String url,int progress, File successFile) {
		LogUtil.log("正在下载" + progress);
		// The notification stored at start is reused and mutated, so its RemoteViews keep earlier
		// updates.
		notification = oldNotification.get(url);
		notification.contentView.setProgressBar(R.id.pb_notification_download, 100, progress, false);
		// Progress below -1 falls into the downloading branch; values above 100 match no branch,
		// so only the bar changes.
		if (progress == -1) {
			notification.contentView.setTextViewText(R.id.tv_des_notification_download, context.getString(R.string.launcher_text_download_fail));
			notification.contentView.setTextViewText(R.id.tv_app_name_notification_download, appNames.get(url));
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, Launcher.class), 0);
		} else if (progress < 100) {
			notification.contentView.setTextViewText(R.id.tv_des_notification_download, context.getString(R.string.launcher_text_downloading));
			notification.contentView.setTextViewText(R.id.tv_pb_notification_download, progress + "%");
			notification.contentView.setTextViewText(R.id.tv_app_name_notification_download, appNames.get(url));
			// Flags are assigned rather than combined, so a later state swaps ongoing for
			// auto-cancel.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, Launcher.class), 0);
		} else if (progress == 100) {
			if(successFile!=null){
				context.startActivity(DownLoadNotify.buildInstallIntent(successFile));
			}
			notification.contentView.setTextViewText(R.id.tv_des_notification_download, context.getString(R.string.launcher_text_download_succeed));
			notification.contentView.setTextViewText(R.id.tv_pb_notification_download, "100%");
			notification.contentView.setTextViewText(R.id.tv_app_name_notification_download, appNames.get(url));
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentIntent = PendingIntent.getActivity(context, 0, DownLoadNotify.buildInstallIntent(successFile), PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return notification;
	}

	public static void cancelNotify(String key) {
		// The key is the url given to startNotify.
		if(notificationIdmap.get(key)!=null&&notificationManager!=null) {
			// The URL's map entries are kept, so a later update for the same URL posts again under
			// the same id.
			notificationManager.cancel(notificationIdmap.get(key));
		}
	}
}
