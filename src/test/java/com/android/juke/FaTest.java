/*
 * Robolectric tests for the ad detail activity FA. Each test opens it with the ad in the "APPINFO"
 * extra, against the local ad server that TestSupport starts. They check what the page shows, how
 * launching reacts to the ad's action type and download state, the screenshot gallery, and sliding
 * between recommended app pages. They also check the action buttons, whose behaviour depends on
 * whether the APK is downloaded or the package is installed. Expected data, such as the "180K"
 * size and the three recommended apps, comes from the server's data directory.
 */
package com.android.juke;

import static com.android.juke.TestSupport.find;
import static com.android.juke.TestSupport.nextService;
import static com.android.juke.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.juke.data.AppInfo;
import com.android.juke.gallery.GalleryView;
import com.android.juke.net.AdApi;
import com.android.juke.ui.AppPageView;
import com.android.juke.util.FileUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad detail screen FA, opened as an ad notification opens it. */
@RunWith(RobolectricTestRunner.class)
public class FaTest {

	Application app;
	AppInfo ad;

	@Before
	public void setUp() throws Exception {
		// Resets the SDK state for each test. The first ad of page 1 from the server becomes the
		// ad each test opens, unless the test reassigns the field.
		app = TestSupport.setUp();
		ad = AdApi.getAppList(app, 1).get(0);
	}

	private FA open() {
		// Reads the current value of ad, so changes made to it before the call shape the launched
		// screen. setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(FA.class, new Intent(app, FA.class).putExtra("APPINFO", ad)).setup().get();
	}

	private static AppPageView page(FA fa) {
		// The page is the first child of the content frame. A grid tap replaces this child, which
		// is how the tests tell pages apart.
		return (AppPageView) ((ViewGroup) fa.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void detailShowsTheAdAndTheDescriptionExpandsAndCollapses() throws Exception {
		final AppPageView page = page(open());
		assertNotNull(find(page, TextView.class, ad.title));
		assertNotNull(find(page, TextView.class, "180K"));
		assertNotNull(find(page, TextView.class, ad.versionName));
		// The icon and both screenshots load off the main thread, so the test polls instead of
		// asserting straight away.
		waitFor(() -> page.iconView.getDrawable() != null && page.screenshotOne.getDrawable() != null
				&& page.screenshotTwo.getDrawable() != null);
		// Collapsed, the description shows three lines. The view's tag records the expanded state:
		// the arrow sets it true and a tap on the text sets it false.
		assertEquals(3, page.descriptionView.getMaxLines());
		page.expandIcon.performClick();
		assertEquals(true, page.descriptionView.getTag());
		page.descriptionView.performClick();
		assertEquals(false, page.descriptionView.getTag());
		assertEquals(3, page.descriptionView.getMaxLines());
	}

	@Test
	public void launchActsOnActionTypeAndStatus() throws Exception {
		// Action type 2 with a URL makes FA hand the URL to a viewer and finish without showing
		// the page.
		ad.actionType = 2;
		ad.url = "http://127.0.0.1/offer";
		FA fa = open();
		assertEquals(Intent.ACTION_VIEW, shadowOf(fa).getNextStartedActivity().getAction());
		assertTrue(fa.isFinishing());

		// Switches to the second ad, which open() now launches. Status 3 means not downloaded, so
		// FA finishes after starting FS with start_type 3.
		ad = AdApi.getAppList(app, 1).get(1);
		ad.status = 3;// 未下载：下载
		assertTrue(open().isFinishing());
		assertEquals(ad.adId, ((AppInfo) nextService(3).getSerializableExtra("APPINFO")).adId);

		// An empty file at the path FileUtils expects for the APK is enough for FA to treat it as
		// downloaded and start the package installer on that path.
		new File(FileUtils.getFilePath(ad.adId, ad.url)).getParentFile().mkdirs();
		new File(FileUtils.getFilePath(ad.adId, ad.url)).createNewFile();// 已下载：安装
		fa = open();
		Intent install = shadowOf(fa).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(FileUtils.getFilePath(ad.adId, ad.url), install.getData().getPath());
	}

	@Test
	public void screenshotOpensTheGalleryWithOneDotPerPicture() throws Exception {
		FA fa = open();
		// Views on these screens carry fixed numeric ids. 20015 is the screenshot that opens the
		// gallery dialog.
		fa.findViewById(20015).performClick();
		assertTrue(fa.dialog.isShowing());
		RadioGroup dots = fa.dialog.findViewById(50002);
		// There is one radio dot per screenshot, and this ad has two. A dot's id equals its index,
		// so after the looper delivers the selection of picture 1, id 1 is checked.
		assertEquals(2, dots.getChildCount());
		((GalleryView) fa.dialog.findViewById(50001)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, dots.getCheckedRadioButtonId());
		// 50003 closes the dialog.
		fa.dialog.findViewById(50003).performClick();
		assertFalse(fa.dialog.isShowing());
	}

	@Test
	public void gridLoadsAppsAndTappingOneSlidesItsPageInAndBackSlidesBack() throws Exception {
		final FA fa = open();
		final AppPageView first = page(fa);
		final GridView grid = first.appGrid;
		// Visibility 0 is VISIBLE. The grid stays hidden until its three apps have loaded.
		waitFor(() -> grid.getVisibility() == 0 && grid.getAdapter().getCount() == 3);
		// Tapping the second app replaces the page with a new AppPageView for fa.appList.get(1).
		shadowOf(grid).performItemClick(1);
		AppPageView second = page(fa);
		assertTrue(second != first);
		assertNotNull(find(second, TextView.class, fa.appList.get(1).title));
		// Half a second lets the slide-in finish. Back then slides the first page back instead of
		// closing FA.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		fa.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(page(fa) == first);
		assertFalse(fa.isFinishing());

		// The bottom bar reloads the grid. It goes GONE (8) at once and turns visible again with
		// three apps when the reload ends.
		first.bottomBar.performClick();// 刷新
		assertEquals(8, grid.getVisibility());
		waitFor(() -> grid.getVisibility() == 0 && grid.getAdapter().getCount() == 3);
	}

	@Test
	public void actionsDownloadInstallOpenShareAndMore() throws Exception {
		FA fa = open();
		// Opening the page reports a display: FS receives start_type 8 with action id 1.
		assertEquals(1, nextService(8).getIntExtra("ACTIONID", 0));// 展示上报
		// Button 20004 changes meaning with state. With no APK it starts the download service,
		// with the APK on disk it starts the installer, and with the package installed it launches
		// its launcher activity.
		fa.findViewById(20004).performClick();
		assertEquals(ad.adId, ((AppInfo) nextService(3).getSerializableExtra("APPINFO")).adId);

		fa = open();
		fa.findViewById(20027).performClick();
		// Sharing goes through a chooser, so the text is inside the wrapped EXTRA_INTENT. The text
		// is the title, a space, then the icon URL and the ad URL joined with no separator.
		Intent share = shadowOf(fa).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(ad.title + " " + ad.iconUrl + ad.url, share.getStringExtra(Intent.EXTRA_TEXT));
		fa.findViewById(20028).performClick();
		// 20028 opens the list screen FL.
		assertEquals(FL.class.getName(), shadowOf(fa).getNextStartedActivity().getComponent().getClassName());

		File apk = new File(FileUtils.getFilePath(ad.adId, ad.url));
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		fa = open();
		fa.findViewById(20004).performClick();
		assertEquals(apk.getPath(), shadowOf(fa).getNextStartedActivity().getData().getPath());

		// Registers the ad's package with a MAIN/LAUNCHER activity, so the package manager can
		// resolve a launch intent for it.
		PackageInfo installed = new PackageInfo();
		installed.packageName = ad.packageName;
		shadowOf(app.getPackageManager()).installPackage(installed);
		ComponentName main = new ComponentName(ad.packageName, ad.packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		fa = open();
		fa.findViewById(20004).performClick();
		assertEquals(main, shadowOf(fa).getNextStartedActivity().getComponent());
	}
}
