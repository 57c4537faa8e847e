/*
 * Tests the ad list activity FL and the pull-to-refresh list it is built on. FL is opened the way
 * a user reaches it, from FA's more button, and is then driven with synthetic touch drags. Request
 * counts on the local server show that a pull really refetches. The last two tests run
 * PullToRefreshListView on its own in a plain activity. They pin down when a pull may start, which
 * states it passes through, and how the header and footer are shown and reset.
 */
package com.android.juke;

import static com.android.juke.TestSupport.find;
import static com.android.juke.TestSupport.nextService;
import static com.android.juke.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.juke.data.AppInfo;
import com.android.juke.net.AdApi;
import com.android.juke.prefs.AppSettings;
import com.android.juke.pulltorefresh.Mode;
import com.android.juke.pulltorefresh.PullToRefreshListView;
import com.android.juke.pulltorefresh.State;
import com.android.juke.util.AlarmUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The ad list screen FL, and the pull-to-refresh rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class FlTest {

	Application app;

	@Before
	public void setUp() throws Exception {
		app = TestSupport.setUp();
	}

	/** A real touch drag of dy pixels on the pull-to-refresh view, then a release. */
	private static void drag(View view, float dy) {
		// Sends one gesture: down, a first move one pixel past the touch slop in the drag's
		// direction so the view takes the gesture, then the full move and a release at the same
		// point. A positive dy pulls down from the start, a negative one up from the end. For dy =
		// 100 and a touch slop of 8, the moves go to y 209 and then 300.
		long t = SystemClock.uptimeMillis();
		float y = 200, slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop() + 1;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + Math.signum(dy) * slop, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	private static int listRequests() {
		int n = 0;
		// Iterates over a copy because the server may record requests from its own threads during
		// the count. Only list fetches, whose paths start with "/list?", are counted.
		for (String r : new ArrayList<String>(adserver.AdServer.requests)) {
			n += r.startsWith("/list?") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void adListLoadsRefreshesOnPullAndActsOnRows() throws Exception {
		AppInfo ad = AdApi.getAppList(app, 1).get(0);
		FA fa = Robolectric.buildActivity(FA.class, new Intent(app, FA.class).putExtra("APPINFO", ad)).setup().get();
		fa.findViewById(20028).performClick();
		// FL is built from the intent FA started, so it receives exactly the extras FA passes.
		final FL fl = Robolectric.buildActivity(FL.class, shadowOf(fa).getNextStartedActivity()).setup().get();
		final PullToRefreshListView pull = fl.findViewById(70004);
		ListView list = pull.getRefreshableView();
		// Loading is asynchronous. It is done when there are three apps and the pull state is back
		// at RESET.
		waitFor(() -> fl.appList.size() == 3 && pull.getState() == State.RESET);
		// The pull header is the view's first child, and it shows the last list fetch time as
		// formatted by AlarmUtils.
		assertNotNull(find(pull.getChildAt(0), TextView.class, AlarmUtils.formatDate(AppSettings.getApplistFetchTime())));
		// The first ad sits at adapter position 1. Position 0 is the header row, which the
		// end-of-list test reads as the header.
		View row = list.getAdapter().getView(1, null, list);
		assertNotNull(find(row, TextView.class, ad.title));
		assertNotNull(find(row, TextView.class, "180K"));

		int requests = listRequests();
		// Twice the header height plus ten pixels is past the refresh threshold. The view must be
		// REFRESHING at release, and exactly one more list request must reach the server.
		drag(pull, 2 * pull.getChildAt(0).getHeight() + 10);
		assertEquals(State.REFRESHING, pull.getState());
		waitFor(() -> pull.getState() == State.RESET);
		assertEquals(requests + 1, listRequests());

		// The row's download button starts FS with start_type 3 for that ad, without opening the
		// detail screen.
		find(row, Button.class, "下载").performClick();
		assertEquals(ad.adId, ((AppInfo) nextService(3).getSerializableExtra("APPINFO")).adId);

		// A row tap opens FA flagged LISTDETAIL. In that mode FA hides its recommendation grid and
		// its more button.
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(fl).getNextStartedActivity();
		assertTrue(detail.getBooleanExtra("LISTDETAIL", false));
		FA listDetail = Robolectric.buildActivity(FA.class, detail).setup().get();
		assertEquals(View.GONE, listDetail.findViewById(20023).getVisibility());// 无推荐列表
		assertEquals(View.GONE, listDetail.findViewById(20028).getVisibility());// 无“更多”

		// 70003 closes FL.
		fl.findViewById(70003).performClick();
		assertTrue(fl.isFinishing());
	}

	@Test
	public void withoutNetworkShowsTheMessageAndEndsTheRefresh() {
		// With no active network, FL must show the toast and leave the pull view at RESET rather
		// than stuck refreshing.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		FL fl = Robolectric.setupActivity(FL.class);
		assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
		assertEquals(State.RESET, ((PullToRefreshListView) fl.findViewById(70004)).getState());
	}

	@Test
	public void inBothModesAPullFromTheEndShowsAndResetsTheFooterInTheList() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		PullToRefreshListView pull = new PullToRefreshListView(activity);
		// In BOTH mode, a pull from the end must use the footer that sits inside the list, not the
		// header.
		pull.setSupportedMode(Mode.BOTH);
		ListView list = pull.getRefreshableView();
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(60, "row")));
		activity.setContentView(pull);
		// Scrolling to the last row makes the end reachable. Idling lays out the list so the
		// header and footer rows exist.
		list.setSelection(59);
		shadowOf(Looper.getMainLooper()).idle();
		// The header and footer are the first children of the adapter's first and last rows.
		View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);

		// A negative distance pulls up from the end.
		drag(pull, -2 * pull.getChildAt(0).getHeight() - 10);
		assertEquals(State.REFRESHING, pull.getState());
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals(View.GONE, header.getVisibility());
		// onRefreshComplete hides the footer again.
		pull.onRefreshComplete();
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void pullStartsOnlyAtTheTopAndRefreshesOnlyPastTheHeader() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		PullToRefreshListView pull = new PullToRefreshListView(activity);
		pull.setSupportedMode(Mode.PULL_FROM_START);
		pull.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Collections.nCopies(60, "row")));
		final List<Object> events = new ArrayList<Object>();
		// Both listeners append to one list, so the assertions check the order of the state
		// changes and the refresh callback together.
		pull.setOnScrollStateListener((state, mode) -> events.add(state));
		pull.setOnRefreshListener(() -> events.add("refresh"));
		activity.setContentView(pull);
		shadowOf(Looper.getMainLooper()).idle();
		// The header must be laid out so that drags sized from it have a real length.
		int header = pull.getChildAt(0).getHeight();
		assertTrue(header > 0);

		// Away from the top no pull may start, so neither a state change nor a refresh is seen.
		pull.getRefreshableView().setSelection(30);// 未到顶部：不能拉
		shadowOf(Looper.getMainLooper()).idle();
		drag(pull, 2 * header + 10);
		assertEquals(0, events.size());

		pull.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// A pull of exactly one header height stays below the threshold. The state is
		// PULL_TO_REFRESH while dragging and RESET on release, and there is no refresh callback.
		drag(pull, header);// 未超过头部：松开即复位
		assertEquals(List.of(State.PULL_TO_REFRESH, State.RESET), events);

		events.clear();
		// Past the threshold, the state goes to RELEASE_TO_REFRESH, then REFRESHING, and then the
		// refresh listener fires once.
		drag(pull, 2 * header + 10);
		assertEquals(List.of(State.RELEASE_TO_REFRESH, State.REFRESHING, "refresh"), events);
		// While refreshing, further drags add no events.
		drag(pull, 2 * header + 10);// 刷新中不再拉动
		assertEquals(3, events.size());
		pull.onRefreshComplete();
		// The reset scroll is animated, and 300 ms is enough for it to end at scrollY 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(State.RESET, pull.getState());
		assertEquals(0, pull.getScrollY());

		events.clear();
		// autoRefresh(true) enters MANUAL_REFRESHING without calling the refresh listener. It
		// still has to be ended with onRefreshComplete.
		pull.autoRefresh(true);// 手动刷新不调用刷新监听
		assertEquals(List.of(State.MANUAL_REFRESHING), events);
		pull.onRefreshComplete();
		// With scrolling disabled, drags produce no state change at all.
		pull.setScrollingEnabled(false);
		events.clear();
		drag(pull, 2 * header + 10);
		assertEquals(0, events.size());
	}
}
