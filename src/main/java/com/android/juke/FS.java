/*
 * Service that dispatches each start by its start_type extra onto a new background thread. Type 1
 * fetches ad list page 1, records the fetch time and posts one notification per ad. Type 3 runs a
 * DownloadTask for the AppInfo in the APPINFO extra. Type 8 reports an action using ACTIONID, ADID
 * and ADSID. Download progress comes back through the main-looper handler as message 10017, with
 * arg1 as the percentage. Every start first calls FM.initImportantData. The service returns
 * START_NOT_STICKY, so the system does not recreate it after killing it.
 */
package com.android.juke;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.android.juke.data.AppInfo;
import com.android.juke.download.DownloadTask;
import com.android.juke.net.AdApi;
import com.android.juke.prefs.AppSettings;
import com.android.juke.util.AppLog;
import com.android.juke.util.FileUtils;
import com.android.juke.util.NotificationHelper;

import java.io.File;
import java.util.List;

/**
 * SDK服务，按start_type：1 同步广告列表并推送通知，3 下载应用，8 上报动作
 */
public class FS extends Service {

	static final String TAG = FS.class.getSimpleName();

	// 下载进度与完成
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 10017) {
				return;
			}
			AppInfo info = (AppInfo) msg.obj;
			// Below 100 the notification under the same adId is updated in place. At 100 or more,
			// the temp file is renamed to its final path, the progress notification is cancelled
			// and a completion notification is shown.
			if (msg.arg1 < 100) {
				NotificationHelper.showNotification(FS.this, NotificationHelper.createProgressNotification(FS.this, info, msg.arg1),
						info.adId, 3);
			} else {
				new File(FileUtils.getTempFilePath(info.adId, info.url)).renameTo(new File(FileUtils.getFilePath(info.adId, info.url)));
				NotificationHelper.cancelNotification(FS.this, info.adId);
				NotificationHelper.showNotification(FS.this, NotificationHelper.createCompleteNotification(FS.this, info), info.adId, 2);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		FM.initImportantData(this);
		// A null intent maps to 0 and falls through to default, so nothing is started.
		switch (intent == null ? 0 : intent.getIntExtra("start_type", 0)) {
		case 1:
			runInBackground(new Runnable() {
				public void run() {
					syncAppList();
				}
			});
			break;
		case 3:
			final AppInfo info = (AppInfo) intent.getSerializableExtra("APPINFO");
			runInBackground(new Runnable() {
				public void run() {
					DownloadTask task = new DownloadTask(FS.this, handler, info);
					if (task.prepare()) {
						task.startThreads();
					}
				}
			});
			break;
		case 8:
			runInBackground(new Runnable() {
				public void run() {
					try {
						AdApi.reportAction(FS.this, intent.getIntExtra("ACTIONID", 0), intent.getIntExtra("ADID", 0),
								intent.getIntExtra("ADSID", 0));
					} catch (Exception e) {
						AppLog.debug(TAG, "action: " + e);
					}
				}
			});
			break;
		default:
			break;
		}
		return START_NOT_STICKY;
	}

	private void runInBackground(Runnable runnable) {
		new Thread(runnable).start();
	}

	// 获取第一页广告，记录获取时间，每个广告发一条通知
	private void syncAppList() {
		try {
			List<AppInfo> list = AdApi.getAppList(this, 1);
			AppSettings.setApplistFetchTime(System.currentTimeMillis());
			for (AppInfo info : list) {
				NotificationHelper.showNotification(this, NotificationHelper.createAdNotification(this, info), info.adId, 1);
			}
		} catch (Exception e) {
			AppLog.debug(TAG, "list: " + e);
		}
	}
}
