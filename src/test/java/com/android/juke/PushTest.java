/*
 * Tests FM, the push entry point, and FS, the service it starts. Registration needs a valid
 * manifest key and the INTERNET permission. It reports an install, assigns a uid and starts FS
 * with start_type 1; when offline it retries ten seconds later. An already registered uid skips
 * the install report and uploads page values, and FS then posts one notification per ad. The tests
 * also cover stopping FS and replacing the SDK's five images with the host app's own.
 */
package com.android.juke;

import static com.android.juke.TestSupport.received;
import static com.android.juke.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.juke.data.AppInfo;
import com.android.juke.prefs.AppSettings;
import com.android.juke.util.BitmapLoader;
import com.android.maxim.animalsounds.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registering, sync and push, stopping, and custom images. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	Application app;

	@Before
	public void setUp() throws Exception {
		app = TestSupport.setUp();
	}

	private Intent nextService() throws Exception {
		// Services are started from background work, so this waits for one to appear before taking
		// it.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void freshInstallReportsInstallThenStartsSync() throws Exception {
		FM fm = FM.getInstance(app);
		// A key of the wrong length is refused, and the stored key stays empty.
		fm.setFK(app, "too-short-key");
		assertEquals("", AppSettings.getAppKey());
		fm.setFC(app, "jfpush");
		fm.getMessage(app, true);
		Intent sync = nextService();
		assertEquals(FS.class.getName(), sync.getComponent().getClassName());
		assertEquals(1, sync.getIntExtra("start_type", 0));
		assertTrue(AppSettings.getUid() > 0);
		assertEquals("0123456789abcdef0123456789abcdef", AppSettings.getAppKey());// 清单中的key
		// The install request carries uid 0, the value before registration, with the key from the
		// manifest and the channel set above.
		assertTrue(received("/install?uid=0&key=0123456789abcdef0123456789abcdef&ch=jfpush"));
	}

	@Test
	public void aWrongManifestKeyOrAMissingPermissionIsNotRegistered() {
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// A 16-character manifest key is refused, just like the short key given to setFK.
		info.applicationInfo.metaData.putString("FP_APPKEY", "0123456789abcdef");
		FM.getInstance(app).checkAndRegister();
		assertEquals("", AppSettings.getAppKey());
		info.applicationInfo.metaData.putString("FP_APPKEY", "0123456789abcdef0123456789abcdef");
		// Even with the right 32-character key, an empty permission list means registration is
		// refused and nothing is sent.
		info.requestedPermissions = new String[0];// 没有INTERNET权限
		FM.getInstance(app).checkAndRegister();
		assertEquals("", AppSettings.getAppKey());
		assertFalse(received("/install"));
	}

	@Test
	public void withoutNetworkRegisterRetriesTenSecondsLater() throws Exception {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Offline, getMessage schedules a delayed retry on the main looper instead of sending.
		shadowOf(cm).setActiveNetworkInfo(null);
		FM.getInstance(app).getMessage(app, false);
		// Waits until a task with a positive delay, the retry, is queued.
		waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().compareTo(Duration.ZERO) > 0);
		assertFalse(received("/install"));
		shadowOf(cm).setActiveNetworkInfo(network);
		// Ten seconds of looper time runs the retry. It now registers and starts FS.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, nextService().getIntExtra("start_type", 0));
		assertTrue(received("/install"));
	}

	@Test
	public void registeredUploadsPageValuesAndSyncPostsAdNotifications() throws Exception {
		// A nonzero uid counts as registered. No install report is made, and page values are
		// uploaded under that uid.
		AppSettings.setUid(7);
		FM.getInstance(app).getMessage(app, true);
		Intent sync = nextService();
		waitFor(() -> received("/page?uid=7&"));
		// Running FS with the sync intent fetches the ad list, posts one notification per ad
		// (three here) and records the fetch time.
		Robolectric.buildService(FS.class, sync).create().startCommand(0, 1);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 3);
		assertTrue(AppSettings.getApplistFetchTime() > 0);
		// Notification ids are ad ids, so the content intent of notification 102 opens FA with ad
		// 102.
		Intent open = shadowOf(shadowOf(nm).getNotification(102).contentIntent).getSavedIntent();
		assertEquals(FA.class.getName(), open.getComponent().getClassName());
		assertEquals(102, ((AppInfo) open.getSerializableExtra("APPINFO")).adId);
	}

	@Test
	public void stopMessageStopsTheService() {
		FM.stopMessage(app);
		assertEquals(FS.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void setResIdReplacesTheFiveSdkImages() {
		int[] sdk = { R.drawable.fp_dot_normal, R.drawable.fp_dot_selected, R.drawable.fp_arrow_down, R.drawable.fp_arrow_up,
				R.drawable.fp_refresh };
		int[] mine = { R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4, R.drawable.p5 };
		assertEquals(2131034117, sdk[0]);
		assertEquals(sdk[4], shadowOf(BitmapLoader.loadDrawable(app, sdk[4])).getCreatedFromResId());
		// One zero among the five ids makes the whole call a no-op, so the SDK image still loads.
		FM.getInstance(app).setResId(mine[0], mine[1], mine[2], 0, mine[4]);// 有一个无效则不替换
		assertEquals(sdk[2], shadowOf(BitmapLoader.loadBitmapResource(app, sdk[2])).getCreatedFromResId());
		// With five valid ids, every SDK id resolves to the host image at the same index, through
		// both loadDrawable and loadBitmapResource.
		FM.getInstance(app).setResId(mine[0], mine[1], mine[2], mine[3], mine[4]);
		for (int i = 0; i < sdk.length; i++) {
			assertEquals(mine[i], shadowOf(BitmapLoader.loadDrawable(app, sdk[i])).getCreatedFromResId());
		}
		assertEquals(mine[3], shadowOf(BitmapLoader.loadBitmapResource(app, sdk[3])).getCreatedFromResId());
	}
}
