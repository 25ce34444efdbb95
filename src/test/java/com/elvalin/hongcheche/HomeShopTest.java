/*
 * Drives the app's home and shop screens under Robolectric against the local HTTP server held in
 * `server`, and checks each screen's rows, text, map markers, started intents and the server state
 * that taps change. Each test starts an activity and waits for its asynchronous data. It then taps
 * views and reads the next started intent or the latest toast, dialog or popup window. Static
 * MyConfig fields carry the picked city and service type from one screen to the next, and from one
 * test to the next. The private helpers at the end read the server straight through Httpget, so
 * the app's screens can be compared with the server's own data.
 */
package com.elvalin.hongcheche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.elvalin.hongcheche.activity.*;
import com.elvalin.hongcheche.info.InfoDataStore;
import com.elvalin.hongcheche.info.StoreInfo;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.view.MyDragLayout;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home page's banners and buttons, the shop directory, the shop page, placing an order. */
public class HomeShopTest extends AppTestBase {
	/**
	 * Runs after every test because MyConfig.chengshi_name is static: the district picked in the
	 * directory test would otherwise still be set when the next test starts.
	 */
	@After
	public void resetCity() {
		MyConfig.chengshi_name = "重庆";
	}

	/**
	 * Only banners that carry a url open a page, and the page it opens must load that exact url in
	 * its WebView.
	 */
	@Test
	public void bannerTapOpensItsPage() throws Exception {
		MainPageActivity home = start(MainPageActivity.class);
		AdapterView<?> gallery = (AdapterView<?>) home.findViewById(R.id.fragment_home_gallery);
		// The gallery adapter is set only once the banner reply arrives, so a null adapter means
		// the data is still loading.
		waitFor(() -> gallery.getAdapter() != null);
		assertEquals(3, gallery.getAdapter().getCount());
		// Position 2 is the third banner, whose data has no url, so the tap must start nothing;
		// the next line checks that no intent was recorded.
		gallery.performItemClick(null, 2, 2); // banner 3 has no url
		assertNull(shadowOf(home).getNextStartedActivity());
		gallery.performItemClick(null, 0, 0);
		Intent web = waitStarted(home);
		// The expected url is built from the port the test server is bound to, so the banner data
		// must hold that same address.
		String url = "http://localhost:" + server.port() + "/page/1";
		assertEquals(WEBAvtivity.class.getName(), web.getComponent().getClassName());
		assertEquals(url, web.getStringExtra("url"));
		WEBAvtivity page = start(WEBAvtivity.class, web);
		// Starting the WEBAvtivity with the captured intent shows that it passes the extra to
		// WebView.loadUrl unchanged.
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_act_web)).getLastLoadedUrl());
	}

	/**
	 * Follows the wash button to the map screen, then the refuel button to the same activity with
	 * other data, and checks that both show shop counts, list rows and map markers.
	 */
	@Test
	public void serviceButtonShowsNearbyShopsOnMapAndList() throws Exception {
		MainPageActivity home = start(MainPageActivity.class);
		home.findViewById(R.id.wash_fragmentmain).performClick();
		Intent wash = waitStarted(home);
		assertEquals(MainActivity.class.getName(), wash.getComponent().getClassName());
		MainActivity map = start(MainActivity.class, wash);
		ListView lv = (ListView) map.findViewById(R.id.lv_mainActivity);
		// The list adapter is set only when the shop reply has been parsed, which is why the test
		// waits for it before counting rows.
		waitFor(() -> lv.getAdapter() != null);
		TextView bottom = (TextView) map.findViewById(R.id.tv_bottom_act_main);
		assertEquals("在您附近有3个洗车网点", bottom.getText().toString());
		// Row 0 of the adapter is the map header, so three shops give a count of 4 and the first
		// shop sits at position 1.
		assertEquals(4, lv.getAdapter().getCount()); // header + 3 wash shops
		StoreInfo first = (StoreInfo) lv.getAdapter().getItem(1);
		assertEquals("观音桥精洗车坊", first.getName()); // the nearest wash shop comes first
		var markers = ((MapView) map.findViewById(R.id.mapView_main)).getMap().getOverlays();
		assertEquals(3, markers.size());
		// The first overlay sits at the latitude of the first shop in the list, so the markers are
		// added in the same order as the sorted rows.
		assertEquals(Double.parseDouble(first.getLatitude()), ((MarkerOptions) markers.get(0)).getPosition().latitude, 1e-9);

		// the list panel slides
		MyDragLayout panel = (MyDragLayout) map.findViewById(R.id.dy_act_main);
		// Tapping the bottom bar makes the drag panel visible at offset 0.4; the header's text
		// view then switches the offset between 0.92 and 0.4 on each tap.
		bottom.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(0.4f, panel.mDragOffset, 0f);
		TextView listUp = (TextView) lv.findViewById(R.id.tv_listup_hearedmap);
		assertEquals("在您附近有3个洗车网点", listUp.getText().toString());
		listUp.performClick();
		assertEquals(0.92f, panel.mDragOffset, 0f);
		listUp.performClick();
		assertEquals(0.4f, panel.mDragOffset, 0f);

		// A tap on the header row at position 0 must not open a shop page; only shop rows start an
		// activity.
		lv.performItemClick(null, 0, 0); // the header row opens nothing
		assertNull(shadowOf(map).getNextStartedActivity());
		lv.performItemClick(null, 1, 1);
		Intent shop = shadowOf(map).getNextStartedActivity();
		assertEquals(ShangJiaActivity.class.getName(), shop.getComponent().getClassName());
		// The shop page gets the tapped StoreInfo as a serializable extra, together with the int
		// extra flag, which is 3 on this screen.
		assertEquals(first.getShop_id(), ((StoreInfo) shop.getSerializableExtra("info")).getShop_id());
		assertEquals(3, shop.getIntExtra("flag", 0));

		// refuel: a tap on a station asks the map app for a route; none is installed
		home.findViewById(R.id.refuel_fragmentmain).performClick();
		// The same MainActivity class, started from the refuel button, lists 2 stations; a station
		// tap starts no activity but shows the map-app install dialog.
		MainActivity fuel = start(MainActivity.class, waitStarted(home));
		ListView fuelList = (ListView) fuel.findViewById(R.id.lv_mainActivity);
		waitFor(() -> fuelList.getAdapter() != null);
		assertEquals("在您附近有2个加油站", ((TextView) fuel.findViewById(R.id.tv_bottom_act_main)).getText().toString());
		assertEquals(2, ((MapView) fuel.findViewById(R.id.mapView_main)).getMap().getOverlays().size());
		fuelList.performItemClick(null, 1, 1);
		assertNull(shadowOf(fuel).getNextStartedActivity());
		assertInstallDialog();
	}

	/**
	 * Covers the yellow-pages list on the home page: filtering by category, a tap while the filter
	 * reply is still pending, pull-to-refresh, and choosing a district.
	 */
	@Test
	public void shopDirectoryFiltersByCategoryRefreshesAndPicksDistrict() throws Exception {
		// The controller is kept so the home page can later be paused and restarted after the
		// district picker finishes.
		ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class);
		pastDoubleClick();
		MainPageActivity home = controller.setup().get();
		ListView lv = (ListView) home.findViewById(R.id.lv_fragment_yellow);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(10, rows(lv)); // every shop

		StoreInfo fourth = (StoreInfo) lv.getAdapter().getItem(4);
		home.findViewById(R.id.tv_xiala_yellow_fragment).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView categories = (ListView) popup.getContentView().findViewById(R.id.lv_pop_xiala);
		pastDoubleClick();
		categories.performItemClick(null, 1, 1); // 洗车
		assertEquals("洗车", ((TextView) home.findViewById(R.id.tv_xiala_yellow_fragment)).getText().toString());
		// Reads element 1 of the home activity's private list field by reflection and hands it to
		// waitQueued before the row tap, so that tap lands on the old unfiltered rows.
		waitQueued(((List<?>) ReflectionHelpers.getField(home, "list")).get(1));
		lv.performItemClick(null, 4, 4); // before the reply is shown: the row on screen
		assertEquals(fourth.getShop_id(), ((StoreInfo) waitStarted(home).getSerializableExtra("info")).getShop_id());
		waitFor(() -> rows(lv) == 3);
		// After the 洗车 filter the list holds 3 shops, and the first of them has "3" as its first
		// type code.
		assertEquals("3", ((StoreInfo) lv.getAdapter().getItem(1)).getType()[0]);

		// pull down to refresh: the list is loaded again
		Object before = lv.getAdapter();
		// A synthetic drag from y 20 down to y 300, 280 pixels, within 20 ms. The refresh is
		// recognised because a new adapter object replaces the old one, not because the row count
		// changes.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 20, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 300, 0));
		waitFor(() -> lv.getAdapter() != before);
		assertEquals(3, rows(lv));

		home.findViewById(R.id.btn_qiehuanchengshi_fragment_yellow).performClick();
		Intent pick = waitStarted(home);
		DingWeiSheZhi picker = start(DingWeiSheZhi.class, pick);
		AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.gv_act_dingweishezhi);
		// Grid position 4 is 渝中区. The tap writes both the district id and the district name into
		// static MyConfig, then finishes the picker.
		grid.performItemClick(null, 4, 4); // 渝中区
		assertEquals("500103", MyConfig.chengshi_id);
		assertEquals("渝中区", MyConfig.chengshi_name);
		assertTrue(picker.isFinishing());

		// Pausing and restarting the home page runs its resume path again, which reloads the list
		// with the new static district while the 洗车 filter stays in place.
		controller.pause().stop().restart().resume();
		waitFor(() -> rows(lv) == 1); // the one wash shop in 渝中区
		assertEquals("大坪美车洗护", ((StoreInfo) lv.getAdapter().getItem(1)).getName());
		assertEquals("渝中区", ((TextView) home.findViewById(R.id.btn_qiehuanchengshi_fragment_yellow)).getText().toString());
	}

	/**
	 * Opens the shop page for shop 101 while logged in. It checks the text fields, the favourite
	 * box, the map marker, the call, route, order and complaint actions, an offline start, and the
	 * refused order once logged out.
	 */
	@Test
	public void shopPageShowsShopAndOffersItsActions() throws Exception {
		login();
		StoreInfo info = shop("101");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangJiaActivity.class).putExtra("info", info);
		ShangJiaActivity page = start(ShangJiaActivity.class, intent);
		assertEquals("解放碑快修保养中心", text(page, R.id.tv_title));
		assertEquals("重庆市渝中区民族路168号", text(page, R.id.tv_dingwei_act_shaojiajieshao));
		assertEquals("023-63845521", text(page, R.id.tv_phonenum_act_shaojiajieshao));
		assertEquals("发动机维修、刹车系统、常规保养、机油更换", text(page, R.id.tv_fuwuxiangmu_act_shangjiajieshao));
		// The server gives a distance of 2647 metres; the page divides by 1000 and shows 2.647 千米.
		assertEquals("距您2.647千米", text(page, R.id.tv_juli_act_shaojiajieshao)); // 2647 m from the city centre
		// The image view keeps its requested url in a private mUrl field, read by reflection; it
		// is the file base url from MyConfig plus the shop's first image name.
		assertEquals(MyConfig.url_file_String + "shop101_1.jpg",
				ReflectionHelpers.getField(page.findViewById(R.id.img_title_act_shaojiajieshao), "mUrl"));

		// favourite: 101 is one; the box follows the server and a tap toggles it there
		CheckBox cb = (CheckBox) page.findViewById(R.id.cbx_sc_shaojiajieshao);
		// The box is checked only after the favourite reply arrives; it starts unchecked until
		// then.
		waitFor(() -> cb.isChecked());
		assertEquals("已收藏", cb.getText().toString());
		// Loading the page reads the favourite state without writing it: the server still reports
		// status "1".
		assertEquals("1", favourite("101")); // showing the state is no toggle

		// Each tap flips the server's favourite status, 1 to 0 and then back to 1. The test waits
		// on the server, not on the box, because the change is written asynchronously.
		pastDoubleClick();
		cb.performClick();
		waitFor(() -> "0".equals(favourite("101")));
		pastDoubleClick();
		cb.performClick();
		waitFor(() -> "1".equals(favourite("101")));
		assertEquals("已收藏", cb.getText().toString());

		// a location fix puts the shop's marker on the map
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(29.56);
		fix.setLongitude(106.55);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		var markers = ((MapView) page.findViewById(R.id.mapview_act_shaojiajieshao)).getMap().getOverlays();
		assertEquals(1, markers.size());
		// The marker's latitude, 29.5574, is the shop's position and not the fix, so the fix only
		// triggers the drawing.
		assertEquals(29.5574, ((MarkerOptions) markers.get(0)).getPosition().latitude, 1e-9);

		page.findViewById(R.id.tv_phonenum_act_shaojiajieshao).performClick();
		Intent call = waitStarted(page);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:023-63845521", call.getDataString());

		page.findViewById(R.id.btn_quzheli_title).performClick();
		assertInstallDialog();

		// While logged in, the send button opens the order form with the same StoreInfo. After the
		// preferences are cleared at the end, the same button only shows a toast.
		page.findViewById(R.id.btn_send_act_shaojiajieshao).performClick();
		Intent order = waitStarted(page);
		assertEquals(QueRenXiaDanActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("101", ((StoreInfo) order.getSerializableExtra("info")).getShop_id());

		page.findViewById(R.id.ly_tousu_act_shaojiajieshao).performClick();
		Intent complain = waitStarted(page);
		assertEquals("101", complain.getStringExtra("shop_id"));
		TouShuXinXiActivity form = start(TouShuXinXiActivity.class, complain);
		// An empty complaint is refused on the spot with a toast and the form stays open; a
		// non-empty one is posted and the form finishes only after the success toast.
		form.findViewById(R.id.btn_send_act_edt).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		((EditText) form.findViewById(R.id.edt_act_edt)).setText("服务态度差");
		form.findViewById(R.id.btn_send_act_edt).performClick();
		waitToast("投诉成功");
		assertTrue(form.isFinishing());

		failsOffline(() -> start(ShangJiaActivity.class, intent));

		// logged out: the order button is refused
		prefs().edit().clear().commit();
		page.findViewById(R.id.btn_send_act_shaojiajieshao).performClick();
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	/**
	 * Fills in the order form and submits it: first with no type, then with a type shop 101 does
	 * not offer, then with 保养. The new server order is checked field by field.
	 */
	@Test
	public void placeOrderSubmitsAndReturnsHome() throws Exception {
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueRenXiaDanActivity.class).putExtra("info", shop("101"));
		QueRenXiaDanActivity page = start(QueRenXiaDanActivity.class, intent);
		assertEquals("选择类型", text(page, R.id.tv_flagxiala_act_querenxiadan));
		page.findViewById(R.id.btn_send_act_querenxiadan).performClick();
		assertEquals("您还没有选择服务类型", ShadowToast.getTextOfLatestToast());
		// The seed data holds 5 orders; a refused submit must leave that count as it is.
		assertEquals(5, orders().length());

		// the shop list's 洗车 filter presets the type, which 101 refuses; the form starts on 上午
		MyConfig.DANGQIANFLAG = 3;
		page = start(QueRenXiaDanActivity.class, intent);
		assertEquals("洗车", text(page, R.id.tv_flagxiala_act_querenxiadan));
		assertTrue(((RadioButton) page.findViewById(R.id.rb_act_querenxiadan_1)).isChecked());
		page.findViewById(R.id.tv_time_act_querenxiadan).performClick();
		// Popup row 0 is today, so the label becomes 到店时间(今天); the radio button rb_2 then picks
		// the second time slot.
		pickFromPopup(0);
		assertEquals("到店时间(今天)", text(page, R.id.tv_time_act_querenxiadan));
		page.findViewById(R.id.rb_act_querenxiadan_2).performClick();

		page.findViewById(R.id.ly_beizhu_act_querenxiadan).performClick();
		Intent memoIntent = waitStarted(page);
		// The memo screen is started for a result with request code 48; the result intent is
		// passed back to the form by hand, and the form shows the text.
		assertEquals(48, shadowOf(page).getNextStartedActivityForResult().requestCode);
		EdtbeizhuAndFaopiao memo = start(EdtbeizhuAndFaopiao.class, memoIntent);
		((EditText) memo.findViewById(R.id.edt_act_edt)).setText("换机油");
		memo.findViewById(R.id.btn_send_act_edt).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(memo).getResultCode());
		shadowOf(page).receiveResult(memoIntent, Activity.RESULT_OK, shadowOf(memo).getResultIntent());
		assertEquals("换机油", text(page, R.id.tv_show_beizhu_act_querenxiadan));
		pastDoubleClick();
		page.findViewById(R.id.btn_send_act_querenxiadan).performClick();
		// The server refuses the 洗车 type for shop 101, so the count stays 5.
		waitToast("该商家不提供此项服务");
		assertEquals(5, orders().length());

		page.findViewById(R.id.tv_flagxiala_act_querenxiadan).performClick();
		// Popup row 1 is 保养, which the server stores as type "4".
		pickFromPopup(1); // 101 offers 维修 and 保养
		assertEquals("保养", text(page, R.id.tv_flagxiala_act_querenxiadan));
		pastDoubleClick();
		page.findViewById(R.id.btn_send_act_querenxiadan).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "您的订单已成功提交".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The new order is read as index 0 of the server's order array, and the array grows from 5
		// to 6.
		JSONObject order = orders().getJSONObject(0);
		assertEquals(6, orders().length());
		assertEquals("101", order.getString("shop_id"));
		assertEquals("4", order.getString("type"));
		assertEquals(1, order.getInt("status"));
		assertEquals("换机油", order.getString("memo"));
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Expected arrival is midnight today in epoch seconds plus 15 × 3600 = 54000. With
		// midnight at 1000000 s, arrive_time must be 1054000, so the second slot means 15:00
		// today.
		assertEquals(day.getTimeInMillis() / 1000 + 15 * 3600, order.getLong("arrive_time")); // today afternoon, once

		// Confirming the success dialog returns to the home page and finishes the form.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent back = waitStarted(page);
		assertEquals(MainPageActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	/**
	 * The insurance button opens a one-row list of insurer name and phone. A row tap dials the
	 * number; the title button opens the quote screen.
	 */
	@Test
	public void insurancePageListsInsurersAndDials() throws Exception {
		MainPageActivity home = start(MainPageActivity.class);
		home.findViewById(R.id.Insurance_fragmentmain).performClick();
		ShowBaoxiantel page = start(ShowBaoxiantel.class, waitStarted(home));
		ListView lv = (ListView) page.findViewById(R.id.lv_act_baoxian);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(1, lv.getAdapter().getCount());
		// The row is built with the platform's two-line ids text1 and text2, so it is read through
		// getView instead of the list's children.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("江北嘴车险服务点", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("023-67701234", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		lv.performItemClick(row, 0, 0);
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:023-67701234", call.getDataString());
		page.findViewById(R.id.btn_quzheli_title).performClick();
		assertEquals(HuoQuBaoJiaActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Checks the dialog the app shows when launching the map app for a route finds no suitable app
	 * installed.
	 */
	private static void assertInstallDialog() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您尚未安装百度地图app或app版本过低,点击确认安装？", shadowOf(dialog).getMessage().toString());
	}

	/**
	 * Taps one row of the latest popup's list and asserts the popup dismissed itself; the caller
	 * opens the popup first.
	 */
	private static void pickFromPopup(int position) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((ListView) popup.getContentView().findViewById(R.id.lv_pop_xiala)).performItemClick(null, position, position);
		assertFalse(popup.isShowing());
	}

	/** The shop as the lists get it from `shop`. */
	private static StoreInfo shop(String id) {
		// Reads the whole shop list the same way the app's lists do, with no query pairs, and
		// returns the first match by id. An absent id fails the test instead of returning null.
		for (StoreInfo s : new Gson().fromJson(Httpget.doGet("shop", new ArrayList<>(), 0, 0), InfoDataStore.class).getData()) {
			if (s.getShop_id().equals(id)) {
				return s;
			}
		}
		throw new AssertionError("no shop " + id);
	}

	/**
	 * The status string from favorite/<id> is "1" while the shop is a favourite and "0" once
	 * removed, as the toggle test shows.
	 */
	private static String favourite(String id) throws Exception {
		return new JSONObject(Httpget.doGet("favorite/" + id, new ArrayList<>(), 0, 0)).getString("status");
	}

	/**
	 * Returns the server's full order array; the order test reads index 0 as the newest order.
	 */
	private static JSONArray orders() throws Exception {
		return new JSONObject(Httpget.doGet("order", new ArrayList<>(), 0, 0)).getJSONArray("data");
	}
}
