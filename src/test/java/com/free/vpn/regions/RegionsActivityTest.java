/*
 * Robolectric tests of the regions pages against BackendStub, an HTTP server on backend_url's
 * port. Each test seeds the saved server list, opens RegionsActivity or RegionsActivityExt, and
 * drives views directly. The static helpers read rows, tabs and texts, and they idle the main
 * looper so that posted LiveData values, toasts and background-thread callbacks land before the
 * asserts.
 */
package com.free.vpn.regions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dove.vpn.free.proxy.vpn.forandroid.R;
import com.free.vpn.base.utils.SpUtils;
import com.free.vpn.common.regions.server.bean.ShowServer;
import com.free.vpn.core.repository.ServerRepository;
import com.free.vpn.core.servers.data.source.ServerManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.nio.file.*;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import vpnbackend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class RegionsActivityTest {
	/**
	 * One free server A and two VIP servers B and C, with hosts a, b and c. It differs from the
	 * served file, so a refresh is visible.
	 */
	static final String LIST = "{\"servers\":[{\"name\":\"A\",\"host\":\"a\"}],\"vipServers\":[{\"name\":\"B\",\"host\":\"b\"},{\"name\":\"C\",\"host\":\"c\"}]}";
	static final String VIP_EXPIRY = "sp_key_vip_expiry";
	BackendStub backend;

	static BackendStub backend() throws Exception {
		// backend_url must carry an explicit port, because getPort gives -1 otherwise and the
		// server cannot bind. The served file path is relative to the working directory.
		return new BackendStub(URI.create(RuntimeEnvironment.getApplication().getString(R.string.backend_url)).getPort(), Path.of("stubs/servers.json"));
	}

	static ActivityController<RegionsActivity> open(Intent intent) {
		// A null intent means the app's launcher intent, as a user start would send.
		if (intent == null) intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dove.vpn.free.proxy.vpn.forandroid");
		return Robolectric.buildActivity(RegionsActivity.class, intent).setup();
	}

	static void idleUntil(BooleanSupplier condition) throws Exception {
		// Runs up to 500 rounds of 10 ms, about five seconds. Each round lets real threads
		// progress and runs what they posted; the final assert fails on timeout.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The rows a list shows, the marked ones in brackets. */
	static String rows(RecyclerView list) {
		// Idles first so that pending adapter updates are laid out as children. Example: row A and
		// a selected C give "A,[C],".
		shadowOf(Looper.getMainLooper()).idle();
		String rows = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView row = (TextView) list.getChildAt(i);
			rows += (row.isSelected() ? "[" + row.getText() + "]" : row.getText()) + ",";
		}
		return rows;
	}

	static RecyclerView tab(AppCompatActivity activity, int index) {
		// Assumes the fragment manager lists the pager pages in tab order.
		return activity.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.l5);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A swipe's end: the listener that the spinner's view animation calls on a device. */
	static void pull(Activity activity) throws Exception {
		// The field is private, so the name must match the library's field.
		java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.l3))).onRefresh();
	}

	static boolean refreshing(Activity activity) {
		return ((SwipeRefreshLayout) activity.findViewById(R.id.l3)).isRefreshing();
	}

	static int tabShown(ActivityController<RegionsActivity> controller) {
		return ((ViewPager) controller.get().findViewById(R.id.l4)).getCurrentItem();
	}

	static ShowServer picked(Activity activity) {
		// A pick must set result code 10, finish, carry the server in the bundle extra and save an
		// equal server, compared by host.
		assertEquals(10, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		ShowServer server = shadowOf(activity).getResultIntent().getBundleExtra("current_server").getParcelable("current_server_bundle");
		assertEquals(server, SpUtils.get("sp_key_app_last_select_server", null));
		return server;
	}

	@Before public void setUp() throws Exception {
		// Seeds the saved list so that pages open from LIST.
		SpUtils.put(ServerRepository.SP_KEY_SERVER_DATA, LIST);
		backend = backend();
	}

	@After public void tearDown() {
		backend.stop();
	}

	@Test public void opensWithTheSavedList() {
		SpUtils.put("sp_key_points", 7);
		RegionsActivity activity = open(null).get();
		TabLayout tabs = activity.findViewById(R.id.db);
		// The 7 stored before opening shows through PointsManager as POINTS:7.
		assertEquals("Regions POINTS:7 Free VIP", text(activity, R.id.ot) + text(activity, R.id.po) + " " + tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
		assertEquals("A,", rows(tab(activity, 0)));
		// With nothing picked, the VIP tab is expected to list B twice before C.
		assertEquals("B,B,C,", rows(tab(activity, 1)));
		assertFalse(refreshing(activity));
	}

	@Test public void pullFetchesAndSavesTheList() throws Exception {
		RegionsActivity activity = open(null).get();
		pull(activity);
		// The saved data changes only after ServerManager accepts the fetched body, because saving
		// follows parsing.
		idleUntil(() -> !LIST.equals(ServerRepository.getServerData()));
		assertEquals(Files.readString(Path.of("stubs/servers.json")), ServerRepository.getServerData());
		assertEquals("United States,Germany,Japan,", rows(tab(activity, 0)));
		assertEquals("United Kingdom VIP,United Kingdom VIP,Singapore VIP,", rows(tab(activity, 1)));
		assertFalse(refreshing(activity));
	}

	@Test public void pullWithTheBackendDownToastsAndKeepsTheList() throws Exception {
		// Stopped before opening, so the fetch cannot connect.
		backend.stop();
		RegionsActivity activity = open(null).get();
		pull(activity);
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.refresh_failed), ShadowToast.getTextOfLatestToast());
		// The failed pull keeps LIST as the saved data.
		assertEquals(LIST, ServerRepository.getServerData());
	}

	@Test public void choosesTheTab() {
		// An expiry one millisecond in the past makes getVipTime 0.
		SpUtils.put(VIP_EXPIRY, System.currentTimeMillis() - 1);
		ActivityController<RegionsActivity> controller = open(null);
		assertEquals(0, tabShown(controller));
		// newIntent hands the extra to the running activity, which must switch to tab 1.
		controller.newIntent(new Intent().putExtra(RegionsActivity.ACTION_SHOW_FRAGMENT, RegionsActivity.SHOW_FRAGMENT_VALUE));
		assertEquals(1, tabShown(controller));
		assertEquals(1, tabShown(open(new Intent().putExtra(RegionsActivity.ACTION_SHOW_FRAGMENT, RegionsActivity.SHOW_FRAGMENT_VALUE))));
		// A minute of VIP time opens on tab 1 even without the extra.
		SpUtils.put(VIP_EXPIRY, System.currentTimeMillis() + 60000);
		assertEquals(1, tabShown(open(null)));
	}

	@Test public void picksAFreeServerAndMarksItLater() {
		RegionsActivity activity = open(null).get();
		tab(activity, 0).getChildAt(0).performClick();
		assertFalse(picked(activity).isVip);
		// The free server A saved at the pick is marked when a new activity opens.
		assertEquals("[A],", rows(tab(open(null).get(), 0)));
	}

	@Test public void picksAVipServerAndListsItFirst() {
		RegionsActivity activity = open(null).get();
		// The third row, C, in the B,B,C layout.
		tab(activity, 1).getChildAt(2).performClick();
		assertTrue(picked(activity).isVip);
		RecyclerView vipTab = tab(open(null).get(), 1);
		// After C is picked, C comes first and every row with host c is marked.
		assertEquals("[C],B,[C],B,[C],", rows(vipTab));
		// Posting the same data again must not add rows; rows idles the looper so the post is
		// delivered.
		ServerManager.getInstance().setServerData(LIST);
		assertEquals("[C],B,[C],B,[C],", rows(vipTab));
	}

	@Test public void backFinishesBothPages() {
		Activity regions = open(null).get();
		Activity ext = Robolectric.setupActivity(RegionsActivityExt.class);
		regions.findViewById(R.id.oo).performClick();
		ext.findViewById(R.id.oo).performClick();
		assertTrue(regions.isFinishing() && ext.isFinishing());
	}

	@Test public void requestsANewLocation() throws Exception {
		RegionsActivity activity = open(null).get();
		activity.findViewById(R.id.l6).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View dialog = activity.getSupportFragmentManager().findFragmentByTag("request_new_location").getView();
		TextView location = dialog.findViewById(R.id.location);
		// A blank send shows a field error and sends nothing.
		dialog.findViewById(R.id.send).performClick();
		assertNotNull(location.getError());
		location.setText("Paris");
		dialog.findViewById(R.id.send).performClick();
		// The dialog dismisses itself only after a 200 reply, so its removal marks a finished
		// request.
		idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("request_new_location") == null);
		assertEquals(List.of("Paris"), backend.locations);
	}

	@Test public void vipViewShowsVipTimeWhileResumed() {
		ActivityController<RegionsActivity> controller = open(null);
		Activity activity = controller.get();
		assertEquals("Not VIP", text(activity, R.id.l0));
		SpUtils.put(VIP_EXPIRY, System.currentTimeMillis() + 60000);
		// After one second on the looper clock, about 59 of the 60 seconds remain, shown as 00:59.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("VIP time left: 00:59", text(activity, R.id.l0));
		controller.pause().stop();
		// Once the activity is stopped, two more seconds must leave the text unchanged.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("VIP time left: 00:59", text(activity, R.id.l0));
	}

	@Test public void guideHighlightsTheLocationButton() {
		RegionsActivity activity = open(null).get();
		activity.showGuide();
		View pulse = activity.findViewById(R.id.gj);
		assertEquals(View.VISIBLE, pulse.getVisibility());
		assertEquals(0f, pulse.getPivotX(), 0f);
		((View) pulse.getParent().getParent().getParent()).performClick();
		assertNull(activity.findViewById(R.id.gj));
		activity.showGuide();
		// This click must remove the guide and, once the looper runs, open the location dialog.
		activity.findViewById(R.id.qz).performClick();
		assertNull(activity.findViewById(R.id.gj));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("request_new_location"));
	}

	@Test public void singleListPageRefreshesOnOpenAndPicks() throws Exception {
		// The saved copy is marked in the fetched list because ShowServer matches by host.
		SpUtils.put("sp_key_app_last_select_server", new ShowServer("Germany", "de-free-1.vpn.test"));
		ActivityController<RegionsActivityExt> controller = Robolectric.buildActivity(RegionsActivityExt.class).setup();
		Activity activity = controller.get();
		RecyclerView list = activity.findViewById(R.id.kw);
		// Waiting on the rendered rows covers the fetch, the post and the bind.
		idleUntil(() -> rows(list).equals("United States,[Germany],Japan,"));
		assertFalse(refreshing(activity));
		SpUtils.put("sp_key_points", 9);
		// Restarting reactivates PointsManager's LiveData, whose onActive rereads the stored 9.
		controller.pause().stop().restart().start().resume();
		assertEquals(" POINTS:9", text(activity, R.id.po));
		list.getChildAt(0).performClick();
		assertEquals("us-free-1.vpn.test", picked(activity).host);
	}

	/** README's start: prints the page as its launcher intent opens it. */
	@RunWith(RobolectricTestRunner.class)
	public static class Start {
		/**
		 * Starts its own server because the outer class's setUp does not run for this nested
		 * class.
		 */
		@Test public void start() throws Exception {
			BackendStub backend = backend();
			RegionsActivity page = open(null).get();
			System.out.println(text(page, R.id.ot) + text(page, R.id.po));
			TabLayout tabs = page.findViewById(R.id.db);
			for (int i = 0; i < tabs.getTabCount(); i++) {
				System.out.println(tabs.getTabAt(i).getText() + ": " + rows(tab(page, i)));
			}
			backend.stop();
		}
	}
}
