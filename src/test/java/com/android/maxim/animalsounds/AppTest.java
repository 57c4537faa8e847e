/*
 * Tests the animal sounds app that hosts the ad SDK. TestSupport.setUp runs before CountryActivity
 * starts, so the ads it launches at start talk to the local server. The tests cover the
 * sixteen-row list, opening a row's picture, and sound playback with one MediaPlayer per tap. They
 * also cover the last row's dialog that leads to the offer wall, and the start-up log lines and
 * registration that show the ads ran.
 */
package com.android.maxim.animalsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.juke.TestSupport;
import com.android.juke.prefs.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The animal list, picture, sound, "more animals" and the ads at start. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	CountryActivity activity;
	ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		activity = Robolectric.setupActivity(CountryActivity.class);
		list = activity.findViewById(R.id.lv_country);
	}

	private static boolean logged(String tag, String text) {
		// Matches by prefix over the log entries recorded for the tag. An empty prefix matches any
		// entry.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void listShowsSixteenAnimals() {
		assertEquals(16, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("小鸟", ((TextView) row.findViewById(R.id.titleItem)).getText());
		assertEquals("Bird", ((TextView) row.findViewById(R.id.infoItem)).getText());
		// Row 2 is the bird, shown with picture tp03 and the speaker icon.
		assertEquals(R.drawable.tp03, shadowOf(((ImageView) row.findViewById(R.id.imageItem)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.speaker, shadowOf(((ImageView) row.findViewById(R.id.imageSpeaker)).getDrawable()).getCreatedFromResId());
	}

	private ActivityController<AnimalpicActivity> openRow(int position) {
		// A row tap starts AnimalpicActivity. It is rebuilt from that intent, so it sees the same
		// extras.
		shadowOf(list).performItemClick(position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AnimalpicActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AnimalpicActivity.class, intent).setup();
	}

	@Test
	public void tappingARowShowsThatAnimal() {
		ImageView picture = openRow(2).get().findViewById(R.id.imageView1);
		// Row 2 maps to picture p3.
		assertEquals(R.drawable.p3, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tappingThePicturePlaysItsSoundAndReleasesTheLastPlayer() {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Giving every source 200 ms of media info lets the shadow players prepare and start. The
		// create listener collects each player's shadow in creation order.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ActivityController<AnimalpicActivity> controller = openRow(2);
		AnimalpicActivity pic = controller.get();
		// The first tap creates a player for sound03 and starts it.
		pic.findViewById(R.id.imageView1).performClick();
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals(DataSource.toDataSource("android.resource://" + pic.getPackageName() + "/" + R.raw.sound03), players.get(0).getDataSource());
		// A second tap releases the first player (END) and starts a new one.
		pic.findViewById(R.id.imageView1).performClick();
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		// Destroying the activity releases the current player.
		controller.pause().stop().destroy();// 离开时释放
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}

	@Test
	public void lastRowDialogOpensTheOfferWall() {
		// Start-up work is drained and the log cleared first, so the "scp" line can only come from
		// the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowLog.clear();
		// Position 15 is the last of the sixteen rows. It shows a dialog instead of opening a
		// picture.
		shadowOf(list).performItemClick(15);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(!logged("Caue", "scp"));
		// The "scp" log line appears only after the positive button is pressed.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("Caue", "scp"));
	}

	@Test
	public void adsStartAtOnceAfterTheDate() throws Exception {
		// These logs are written while the activity starts, so they are already present.
		// Registration runs in the background, so the uid is polled.
		assertTrue(logged("StartAd", ""));
		assertTrue(logged("MyManager", "receiveMessage"));
		assertTrue(logged("Caue", "newcfg"));
		assertTrue(logged("Caue", "scp"));
		TestSupport.waitFor(() -> AppSettings.getUid() > 0);// FM.getMessage 注册
	}
}
