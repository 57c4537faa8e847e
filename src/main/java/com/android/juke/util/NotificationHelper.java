/*
 * Builds and posts status bar notifications on one channel: an ad notice that opens FA with the
 * ad, a download progress bar, and a completion notice that opens the APK installer. Every builder
 * call makes sure the channel exists on API 26 and later. showNotification picks flags by type,
 * where 3 is the ongoing progress kind.
 */
package com.android.juke.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.juke.FA;
import com.android.juke.data.AppInfo;

/**
 * 状态栏通知：广告(type 1)、下载完成(type 2)、下载进度(type 3)
 */
public class NotificationHelper {

	private static final String CHANNEL = "fp_push";

	private static NotificationManager getManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Notification.Builder builder(Context context, String title, String text) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel that already exists does no harm, so this can run before every
			// notification.
			getManager(context).createNotificationChannel(new NotificationChannel(CHANNEL, "push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		return builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(title).setContentText(text);
	}

	private static PendingIntent activityIntent(Context context, int id, Intent intent) {
		// The ad id is the request code, so each ad keeps its own pending intent and
		// UPDATE_CURRENT refreshes its extras; Android 12 and later require a mutability flag such
		// as IMMUTABLE.
		return PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void cancelNotification(Context context, int id) {
		getManager(context).cancel(id);
	}

	// 点击打开FA展示该广告
	public static Notification createAdNotification(Context context, AppInfo info) {
		Intent intent = new Intent(context, FA.class);
		intent.putExtra("APPINFO", info);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return builder(context, info.title, info.description).setContentIntent(activityIntent(context, info.adId, intent)).build();
	}

	public static Notification createProgressNotification(Context context, AppInfo info, int percent) {
		// A determinate bar with a maximum of 100, so percent is expected to lie in 0..100.
		return builder(context, info.title, "正在下载 " + percent + "%").setProgress(100, percent, false).build();
	}

	// 点击安装
	public static Notification createCompleteNotification(Context context, AppInfo info) {
		Intent intent = AppUtils.getInstallIntent(FileUtils.getFilePath(info.adId, info.url));
		return builder(context, info.title, "下载完成，点击安装").setContentIntent(activityIntent(context, info.adId, intent)).build();
	}

	public static void showNotification(Context context, Notification notification, int id, int type) {
		if (type == 3) {
			// Progress notices stay until they are cancelled; every other type clears when tapped.
			notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		} else {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		getManager(context).notify(id, notification);
	}
}
