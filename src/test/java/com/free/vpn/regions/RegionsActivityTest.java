package com.free.vpn.regions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dove.vpn.free.proxy.vpn.forandroid.R;
import com.free.vpn.base.utils.SpUtils;
import com.free.vpn.common.regions.server.bean.ShowServer;
import com.free.vpn.core.repository.ServerRepository;
import com.free.vpn.core.servers.data.source.ServerManager;
import com.free.vpn.core.user.UserStatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import vpnbackend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class RegionsActivityTest {
	static final String LIST = "{\"servers\":[{\"name\":\"A\",\"host\":\"a\"}],\"vipServers\":[{\"name\":\"B\",\"host\":\"b\"},{\"name\":\"C\",\"host\":\"c\"}]}";
	static final String SELECTED = "sp_key_app_last_select_server";

	static BackendStub backend() throws Exception {
		return new BackendStub(URI.create(RuntimeEnvironment.getApplication().getString(R.string.backend_url)).getPort(), Path.of("stubs/servers.json"));
	}

	static ActivityController<RegionsActivity> open(Intent intent) {
		SpUtils.put(ServerRepository.SP_KEY_SERVER_DATA, LIST);
		if (intent == null) intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dove.vpn.free.proxy.vpn.forandroid");
		return Robolectric.buildActivity(RegionsActivity.class, intent).setup();
	}

	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The rows a list shows, the marked ones in brackets. */
	static String rows(RecyclerView list) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView row = (TextView) list.getChildAt(i);
			rows.add(row.isSelected() ? "[" + row.getText() + "]" : row.getText().toString());
		}
		return String.join(",", rows);
	}

	static RecyclerView tab(Activity activity, int index) {
		return ((RegionsActivity) activity).getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.l5);
	}

	static ShowServer picked(Activity activity) {
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(10, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		ShowServer server = result.getBundleExtra("current_server").getParcelable("current_server_bundle");
		assertEquals(server, SpUtils.get(SELECTED, (Object) null));
		return server;
	}

	/** A swipe's end: the refresh listener, which the spinner's view animation calls on a device. */
	static void pull(View layout) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}

	@Test public void opensWithSavedList() {
		SpUtils.put("sp_key_points", 7);
		RegionsActivity activity = open(null).get();
		assertEquals("Regions POINTS:7", ((TextView) activity.findViewById(R.id.ot)).getText() + "" + ((TextView) activity.findViewById(R.id.po)).getText());
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.l4)).getCurrentItem());
		assertEquals("A", rows(tab(activity, 0)));
		assertEquals("B,B,C", rows(tab(activity, 1)));
		assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.l3)).isRefreshing());
	}

	@Test public void pullFetchesAndSavesTheList() throws Exception {
		BackendStub backend = backend();
		try {
			RegionsActivity activity = open(null).get();
			pull(activity.findViewById(R.id.l3));
			idleUntil(() -> !LIST.equals(ServerRepository.getServerData()));
			assertEquals(Files.readString(Path.of("stubs/servers.json")), ServerRepository.getServerData());
			assertEquals("United States,Germany,Japan", rows(tab(activity, 0)));
			assertEquals("United Kingdom VIP,United Kingdom VIP,Singapore VIP", rows(tab(activity, 1)));
			assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.l3)).isRefreshing());
		} finally {
			backend.stop();
		}
	}

	@Test public void pullWithBackendDownToastsAndKeepsTheList() throws Exception {
		RegionsActivity activity = open(null).get();
		pull(activity.findViewById(R.id.l3));
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.refresh_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(LIST, ServerRepository.getServerData());
		assertEquals("A", rows(tab(activity, 0)));
	}

	@Test public void choosesTheTab() {
		SpUtils.put(UserStatusManager.SP_KEY_VIP_EXPIRY, System.currentTimeMillis() - 1);
		ActivityController<RegionsActivity> controller = open(null);
		ViewPager pager = controller.get().findViewById(R.id.l4);
		assertEquals(0, pager.getCurrentItem());
		controller.newIntent(new Intent().putExtra(RegionsActivity.ACTION_SHOW_FRAGMENT, 1));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, ((ViewPager) open(new Intent().putExtra(RegionsActivity.ACTION_SHOW_FRAGMENT, 1)).get().findViewById(R.id.l4)).getCurrentItem());
		SpUtils.put(UserStatusManager.SP_KEY_VIP_EXPIRY, System.currentTimeMillis() + 60000);
		assertEquals(1, ((ViewPager) open(null).get().findViewById(R.id.l4)).getCurrentItem());
	}

	@Test public void picksAFreeServerAndMarksItLater() {
		RegionsActivity activity = open(null).get();
		tab(activity, 0).getChildAt(0).performClick();
		ShowServer server = picked(activity);
		assertEquals("a", server.host);
		assertFalse(server.isVip);
		assertEquals("[A]", rows(tab(open(null).get(), 0)));
	}

	@Test public void picksAVipServerAndListsItFirst() {
		RegionsActivity activity = open(null).get();
		tab(activity, 1).getChildAt(2).performClick();
		ShowServer server = picked(activity);
		assertEquals("c", server.host);
		assertTrue(server.isVip);
		RecyclerView vipTab = tab(open(null).get(), 1);
		assertEquals("[C],B,[C],B,[C]", rows(vipTab));
		ServerManager.getInstance().setServerData(LIST);
		assertEquals("[C],B,[C],B,[C]", rows(vipTab));
	}

	@Test public void backFinishes() {
		RegionsActivity activity = open(null).get();
		activity.findViewById(R.id.oo).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test public void requestsANewLocation() throws Exception {
		BackendStub backend = backend();
		try {
			RegionsActivity activity = open(null).get();
			activity.findViewById(R.id.l6).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			View dialog = activity.getSupportFragmentManager().findFragmentByTag("request_new_location").getView();
			TextView location = dialog.findViewById(R.id.location);
			dialog.findViewById(R.id.send).performClick();
			assertNotNull(location.getError());
			location.setText("Paris");
			dialog.findViewById(R.id.send).performClick();
			idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("request_new_location") == null);
			assertEquals(List.of("Paris"), backend.locations);
		} finally {
			backend.stop();
		}
	}

	@Test public void vipViewShowsVipTimeWhileResumed() {
		ActivityController<RegionsActivity> controller = open(null);
		TextView vipView = controller.get().findViewById(R.id.l0);
		assertEquals(controller.get().getString(R.string.not_vip), vipView.getText());
		SpUtils.put(UserStatusManager.SP_KEY_VIP_EXPIRY, System.currentTimeMillis() + 60000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("VIP time left: 00:59", vipView.getText());
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("VIP time left: 00:59", vipView.getText());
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
		activity.findViewById(R.id.qz).performClick();
		assertNull(activity.findViewById(R.id.gj));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("request_new_location"));
	}
}
