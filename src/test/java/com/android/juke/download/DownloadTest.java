/*
 * Tests the resumable downloader, plus FS's download and reporting paths, against the local
 * server. prepare() on a DownloadTask or DownloadSession splits the file into three byte ranges,
 * records them in AdDatabase and preallocates a temp file. startThreads() fetches what is left of
 * each range and reports percentages through a Handler. Resumption is simulated by writing
 * progress into AdDatabase between two prepare() calls, so only the bytes not yet marked done are
 * fetched.
 */
package com.android.juke.download;

import static com.android.juke.TestSupport.received;
import static com.android.juke.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.juke.FS;
import com.android.juke.TestSupport;
import com.android.juke.data.AppInfo;
import com.android.juke.net.AdApi;
import com.android.juke.prefs.AdDatabase;
import com.android.juke.prefs.DownloadDbHelper;
import com.android.juke.util.BitmapUtils;
import com.android.juke.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Resumable downloads, and FS's download and action report. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	Application app;
	AppInfo ad;
	byte[] apk;

	@Before
	public void setUp() throws Exception {
		app = TestSupport.setUp();
		ad = AdApi.getAppList(app, 1).get(0);
		// The expected bytes are read straight from the server's data directory at the ad's url
		// path.
		apk = Files.readAllBytes(Paths.get("stubs/adserver/data", ad.url));
	}

	private void startFs(Intent intent) {
		Robolectric.buildService(FS.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void fsDownloadsTheApkThenPostsTheInstallNotification() throws Exception {
		// start_type 3 with the ad asks FS to download its APK.
		startFs(new Intent(app, FS.class).putExtra("start_type", 3).putExtra("APPINFO", ad));
		final File file = new File(FileUtils.getFilePath(ad.adId, ad.url));
		// The final file appears only once the download completes.
		waitFor(() -> file.exists());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		Intent install = shadowOf(shadowOf(nm).getNotification(ad.adId).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(file.getPath(), install.getData().getPath());
		// 完成后分块记录清除，保存完成记录
		assertFalse(AdDatabase.getInstance(app).exists(ad.url));
		// A finished download keeps one row in finish_download_info holding the file size.
		Cursor c = new DownloadDbHelper(app).getReadableDatabase().rawQuery("SELECT file_size FROM finish_download_info WHERE app_id=?",
				new String[] { "" + ad.adId });
		assertTrue(c.moveToFirst());
		assertEquals(apk.length, c.getInt(0));
	}

	@Test
	public void splitsIntoThreeRangesAndResumesFromStoredProgress() throws Exception {
		final List<Integer> percents = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				percents.add(msg.arg1);
			}
		};
		// prepare() divides the file into three ranges. With length 3000, third is 1000, so the
		// ranges start at 0, 1000 and 2000; the last ends at length − 1 and absorbs any remainder
		// of the division.
		assertTrue(new DownloadTask(app, handler, ad).prepare());
		ArrayList<DownloadInfo> ranges = AdDatabase.getInstance(app).loadRecords(ad.url);
		assertEquals(3, ranges.size());
		int third = apk.length / 3;
		assertEquals(0, ranges.get(0).startPosition);
		assertEquals(third - 1, ranges.get(0).endPosition);
		assertEquals(third, ranges.get(1).startPosition);
		assertEquals(2 * third, ranges.get(2).startPosition);
		assertEquals(apk.length - 1, ranges.get(2).endPosition);
		// The temp file is preallocated to the full length before any byte arrives.
		assertEquals(apk.length, new File(FileUtils.getTempFilePath(ad.adId, ad.url)).length());

		// 第一块只剩最后一个字节(内容留空)：续传只下载这个字节，之前的不再下载
		AdDatabase.getInstance(app).updateProgress(0, third - 1, ad.url);
		// Thread 0 now counts third − 1 bytes as done, so the second prepare() resumes from the
		// database. completed starts at third − 1, and only the last byte of range 0 plus the
		// other ranges are fetched.
		final DownloadTask task = new DownloadTask(app, handler, ad);
		assertTrue(task.prepare());
		assertEquals(third - 1, task.taskInfo.completed);
		// startThreads blocks until it finishes, so it runs off the test thread. Meanwhile waitFor
		// idles the main looper that delivers the handler's messages.
		new Thread() {
			public void run() {
				task.startThreads();
			}
		}.start();
		waitFor(() -> percents.contains(100));
		byte[] got = Files.readAllBytes(Paths.get(FileUtils.getTempFilePath(ad.adId, ad.url)));
		// The skipped bytes are still the zeros of the preallocation, which proves they were not
		// downloaded again.
		assertArrayEquals(new byte[third - 1], Arrays.copyOfRange(got, 0, third - 1));
		assertArrayEquals(Arrays.copyOfRange(apk, third - 1, apk.length), Arrays.copyOfRange(got, third - 1, apk.length));
		// The percentage counts the resumed amount. With length 3000, 999 bytes are done before
		// the first report, already about 33 percent.
		assertTrue(percents.get(0) > 16);// 从已下载的量算起
	}

	@Test
	public void sessionResumingWithOneByteLeftFetchesItAndCallsBack() throws Exception {
		byte[] icon = Files.readAllBytes(Paths.get("stubs/adserver/data", ad.iconName));
		// A first session prepares the icon download. Updating thread 0 to icon.length − 1 then
		// leaves a single byte to fetch.
		assertTrue(new DownloadSession(app, null, ad.adId, ad.iconUrl, ad.iconName, null).prepare());
		AdDatabase.getInstance(app).updateProgress(0, icon.length - 1, ad.iconName);
		final List<String> done = new ArrayList<String>();
		DownloadSession session = new DownloadSession(app, null, ad.adId, ad.iconUrl, ad.iconName, (id, name) -> done.add(name));
		assertTrue(session.prepare());
		// Here startThreads runs on the test thread and returns after the callback. No handler is
		// given.
		session.startThreads();
		assertEquals(List.of(ad.iconName), done);
		byte[] got = Files.readAllBytes(Paths.get(ImageDownloader.getFilePath(ad.adId, ad.iconName)));
		// Only the last byte is checked, because it is the only one actually fetched.
		assertEquals(icon[icon.length - 1], got[icon.length - 1]);
	}

	@Test
	public void cancelWhileDownloadingEndsTheWait() throws Exception {
		final DownloadTask[] task = new DownloadTask[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			// Every message, starting with the first progress report, cancels the task instead of
			// being queued.
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				task[0].cancel();// 第一次进度时取消
				return true;
			}
		};
		task[0] = new DownloadTask(app, handler, ad);
		assertTrue(task[0].prepare());
		Thread waiting = new Thread() {
			public void run() {
				task[0].startThreads();
			}
		};
		// The thread is a daemon, so a task that never ends cannot keep the JVM alive. The join
		// bounds the wait at 8 s.
		waiting.setDaemon(true);
		waiting.start();
		waiting.join(8000);
		assertFalse(waiting.isAlive());
		// A cancelled task leaves no final APK.
		assertFalse(new File(FileUtils.getFilePath(ad.adId, ad.url)).exists());
	}

	@Test
	public void percentIsReportedOnlyWhenItRises() {
		DownloadTask task = new DownloadTask(app, null, ad);
		task.taskInfo.fileSize = 1000;
		task.taskInfo.completed = 9;
		// getPercent returns the new whole percent only when it rises above the last one returned,
		// and 0 otherwise. So 9 of 1000 gives 0, 520 gives 52, asking again gives 0, and 1000
		// gives 100.
		assertEquals(0, task.getPercent());
		task.taskInfo.completed = 520;
		assertEquals(52, task.getPercent());
		assertEquals(0, task.getPercent());
		task.taskInfo.completed = 1000;
		assertEquals(100, task.getPercent());
	}

	@Test
	public void imageDownloaderFetchesThroughASessionAndCallsBack() throws Exception {
		final List<String> done = new ArrayList<String>();
		// ImageDownloader calls back with the ad id and file name once the image is saved. By then
		// the temp file is gone.
		ImageDownloader.download(ad.adId, ad.iconUrl, ad.iconName, (id, name) -> done.add(id + "/" + name));
		waitFor(() -> !done.isEmpty());
		assertEquals(ad.adId + "/" + ad.iconName, done.get(0));
		assertTrue(BitmapUtils.loadBitmap(ad.adId, ad.iconName) != null);
		assertFalse(new File(ImageDownloader.getTempFilePath(ad.adId, ad.iconName)).exists());
	}

	@Test
	public void fsReportsAnAction() throws Exception {
		// start_type 8 sends an action report. The request carries ad, ads and act taken from
		// ADID, ADSID and ACTIONID.
		startFs(new Intent(app, FS.class).putExtra("start_type", 8).putExtra("ACTIONID", 1).putExtra("ADID", 101).putExtra("ADSID", 11));
		waitFor(() -> received("ad=101&ads=11&act=1"));
	}
}
