/*
 * Exercises the order screens under Robolectric: viewing and cancelling a waiting order, the fee
 * list and coupon choice, paying by balance or through the Alipay PayTask, rating, the
 * notification list and the order tab. Tests open screens with InfoNoti or InfoAllDingDan extras
 * fetched from the server, tap through them, then read the order's status and the user's balance
 * back over Httpget to check what the server recorded. A cancel ends in status 6, payment moves
 * status 3 to 4 and rating 4 to 5. A nested shadow replaces PayTask's answer for one test, and
 * setDeduction edits a coupon inside the server object through reflection.
 */
package com.elvalin.hongcheche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elvalin.hongcheche.activity.DingDanZhiFuActivity;
import com.elvalin.hongcheche.activity.KeYongQuanActivity;
import com.elvalin.hongcheche.activity.MainPageActivity;
import com.elvalin.hongcheche.activity.PingFenActivity;
import com.elvalin.hongcheche.activity.QueRenFuKuanActivity;
import com.elvalin.hongcheche.activity.QueRenXiaDanActivity;
import com.elvalin.hongcheche.activity.TongZhiZhongXinActivity;
import com.elvalin.hongcheche.activity.ZhiFuJieGuoActivity;
import com.elvalin.hongcheche.adapter.FeiYongAdapter;
import com.elvalin.hongcheche.info.InFoFeiYong;
import com.elvalin.hongcheche.info.InfoAllDingDan;
import com.elvalin.hongcheche.info.InfoNoti;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Order detail and cancel, order to pay, pay, rate, notifications, order list. */
public class OrderTest extends AppTestBase {

	/** A waiting order opened from its notification is cancelled; reopened from the list it offers no cancel. */
	@Test
	public void detailFromNotificationCancelsWaitingOrder() throws Exception {
		login();
		InfoAllDingDan o = order("10001");
		// The screen is opened from the status "1" notification of order 10001, so it shows the
		// cancel title button once its data arrives.
		QueRenXiaDanActivity a = start(QueRenXiaDanActivity.class, intent(QueRenXiaDanActivity.class, "noti", noti("10001", "1")));
		TextView cancel = a.findViewById(R.id.btn_quzheli_title);
		waitFor(() -> cancel.getVisibility() == View.VISIBLE);
		assertEquals("取消订单", cancel.getText().toString());
		assertEquals("观音桥精洗车坊", text(a, R.id.tv_shopname_act_shangjiaxiangqing));
		assertEquals("洗车", text(a, R.id.tv_flagxiala_act_querenxiadan));
		assertEquals("等待商家接单", text(a, R.id.btn_send_act_querenxiadan));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.parseLong(o.getArrive_time()) * 1000);
		// arrive_time is in seconds, so it is multiplied by 1000 for Calendar; the month is
		// shifted by one because Calendar months start at 0.
		assertEquals("到店时间(" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日)",
				text(a, R.id.tv_time_act_querenxiadan));
		// The cancel tap is first tried with the server unreachable, then repeated online; only
		// the online tap gives the toast and status 6.
		failsOffline(() -> {
			pastDoubleClick();
			cancel.performClick();
		});
		pastDoubleClick();
		cancel.performClick();
		waitToast("取消成功");
		assertTrue(a.isFinishing());
		assertEquals(6, order("10001").getStatus());
		// reopened from the order list: cancelled, and no cancel button
		QueRenXiaDanActivity b = start(QueRenXiaDanActivity.class, intent(QueRenXiaDanActivity.class, "order_id", order("10001")));
		waitFor(() -> "订单已取消".equals(text(b, R.id.btn_send_act_querenxiadan)));
		assertEquals(View.INVISIBLE, b.findViewById(R.id.btn_quzheli_title).getVisibility());
	}

	/** Items, total and the preselected coupon; the picked coupon changes the total and goes on to payment. */
	@Test
	public void payScreenFromNotificationPicksCouponAndHandsItOn() throws Exception {
		login();
		InfoNoti n = noti("10002", "3");
		// An offline start is tried first; the working controller is then built online with the
		// same notification.
		failsOffline(() -> fuKuan("noti", n));
		ActivityController<QueRenFuKuanActivity> c = fuKuan("noti", n);
		QueRenFuKuanActivity a = c.get();
		ListView lv = a.findViewById(R.id.lv_feiyong_act_querentingdan);
		waitFor(() -> lv.getAdapter() != null && "10元通用抵用券".equals(text(row(lv, 0), R.id.tv_juan_act_querenfukuan)));
		// Four rows: the coupon header, two fee items of 120 and 30, and the total row.
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("更换刹车片", text(row(lv, 1), R.id.tv_cailiao_itemfeiyong));
		assertEquals("¥120元", text(row(lv, 1), R.id.tv_qian_itemfeiyong));
		assertEquals("¥30元", text(row(lv, 2), R.id.tv_qian_itemfeiyong));
		// 120 + 30 = 150, less the preselected 10 coupon, gives 140.
		assertEquals("总计:¥140元(抵用券10元)", text(row(lv, 3), R.id.tv_zongji_item_feiyong));
		assertEquals("去付款", text(a, R.id.btn_send_act_querenfukuan));
		// Paying before picking hands the preselected coupon, id "11", to the payment screen.
		a.findViewById(R.id.btn_send_act_querenfukuan).performClick(); // the preselected coupon is the one paid with
		assertEquals("11", ((InfoAllDingDan) waitStarted(a).getSerializableExtra("info_dingdan")).getCoupon_info().get(0).getId());
		// Row 1 of the picker is the 30 coupon: 150 − 30 = 120. The button still reads 去付款 because
		// something is left to pay.
		pickCoupon(c, 1);
		assertEquals("30元满100可用券", text(row(lv, 0), R.id.tv_juan_act_querenfukuan));
		assertEquals("总计:¥120元(抵用券30元)", text(row(lv, 3), R.id.tv_zongji_item_feiyong));
		assertEquals("去付款", text(a, R.id.btn_send_act_querenfukuan));
		a.findViewById(R.id.btn_send_act_querenfukuan).performClick();
		Intent pay = waitStarted(a);
		assertEquals(DingDanZhiFuActivity.class.getName(), pay.getComponent().getClassName());
		InfoAllDingDan info = (InfoAllDingDan) pay.getSerializableExtra("info_dingdan");
		assertEquals("10002", info.getOrder_id());
		assertEquals("12", info.getCoupon_info().get(0).getId());
	}

	/** A coupon that covers the price settles the order without the payment screen. */
	@Test
	public void couponCoveringPriceSettlesOrder() throws Exception {
		login();
		// The coupon's deduction is raised to 150, equal to the order's 150 price, so 0 is left to
		// pay.
		setDeduction("12", 150);
		ActivityController<QueRenFuKuanActivity> c = fuKuan("order_id", order("10002"));
		QueRenFuKuanActivity a = c.get();
		ListView lv = a.findViewById(R.id.lv_feiyong_act_querentingdan);
		waitFor(() -> lv.getAdapter() != null && "10元通用抵用券".equals(text(row(lv, 0), R.id.tv_juan_act_querenfukuan)));
		pickCoupon(c, 1);
		// With nothing left to pay the button reads 完成订单, and the tap settles the order on the
		// server: status 4, coupon "12" stored, and the balance untouched at 500.
		assertEquals("完成订单", text(a, R.id.btn_send_act_querenfukuan));
		failsOffline(() -> a.findViewById(R.id.btn_send_act_querenfukuan).performClick());
		a.findViewById(R.id.btn_send_act_querenfukuan).performClick();
		Intent done = waitStarted(a);
		assertEquals(ZhiFuJieGuoActivity.class.getName(), done.getComponent().getClassName());
		InfoAllDingDan o = order("10002");
		assertEquals(4, o.getStatus());
		assertEquals("12", o.getCoupon_info().get(0).getId());
		assertEquals(500, balance());
	}

	/** A paid order offers "去评价" (no coupon picker); the rating refuses empty text, then is sent. */
	@Test
	public void paidOrderIsRated() throws Exception {
		login();
		QueRenFuKuanActivity a = fuKuan("order_id", order("10003")).get();
		ListView lv = a.findViewById(R.id.lv_feiyong_act_querentingdan);
		waitFor(() -> "去评价".equals(text(a, R.id.btn_send_act_querenfukuan)));
		// A paid order's coupon header starts no picker, so the coupon can no longer change.
		row(lv, 0).findViewById(R.id.ly_tiyongjuan_act_querenxiadan).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.btn_send_act_querenfukuan).performClick();
		Intent rate = waitStarted(a);
		assertEquals(PingFenActivity.class.getName(), rate.getComponent().getClassName());
		PingFenActivity p = start(PingFenActivity.class, rate);
		assertEquals("三峡广场洗车养护店", text(p, R.id.tv_name_act_pingfen));
		p.findViewById(R.id.btn_send_act_pingfen).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// A refused empty rating leaves the order at status 4; only the sent rating moves it to 5.
		assertEquals(4, order("10003").getStatus());
		((EditText) p.findViewById(R.id.edt_act_pingfen)).setText("洗得很干净");
		((RatingBar) p.findViewById(R.id.rab_act_pingfen)).setRating(4);
		failsOffline(() -> p.findViewById(R.id.btn_send_act_pingfen).performClick());
		pastDoubleClick();
		p.findViewById(R.id.btn_send_act_pingfen).performClick();
		waitToast("评价成功");
		assertEquals(5, order("10003").getStatus());
		assertTrue(p.isFinishing());
	}

	/** Paying by balance posts pay_type 1, opens the result page and takes the balance. */
	@Test
	public void payByBalance() throws Exception {
		login();
		DingDanZhiFuActivity a = zhiFu(order("10002"));
		// Order 10002 costs 150 and carries no coupon here, so 150 is due; paying from the balance
		// takes 500 to 350.
		assertEquals("¥150元", text(a, R.id.tv_qian_act_dingdanzhifu));
		pay(a, 0);
		assertEquals(ZhiFuJieGuoActivity.class.getName(), waitStarted(a).getComponent().getClassName());
		assertEquals(350, balance());
		assertEquals(4, order("10002").getStatus());
	}

	/** A short balance refuses the balance row; Alipay (the stand-in) answers unpaid; nothing is paid. */
	@Test
	public void shortBalanceRefusedAndAlipayUnpaid() throws Exception {
		login();
		// Only the local preference balance is set to 100, below the 150 due, so the balance row
		// is marked and refused; the server balance stays 500.
		prefs().edit().putString("balance", "100").commit();
		DingDanZhiFuActivity a = zhiFu(order("10002"));
		ListView lv = a.findViewById(R.id.lv_disanfang_act_dingdanzhifu);
		assertEquals("余额不足", text(lv.getAdapter().getView(0, null, lv), R.id.tv_content_disanfang_item));
		lv.performItemClick(null, 0, 0);
		assertEquals("您的余额不足，请充值", ShadowToast.getTextOfLatestToast());
		pastDoubleClick();
		a.findViewById(R.id.btn_send_act_dingdanzhifu).performClick();
		// Sending with no payment row chosen gives the 选一个 toast.
		assertEquals("选一个", ShadowToast.getTextOfLatestToast());
		failsOffline(() -> pay(a, 1));
		// Without the shadow, PayTask's answer is read as unpaid, so the screen toasts 支付失败,
		// starts nothing and leaves status 3.
		pay(a, 1);
		waitToast("支付失败");
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(3, order("10002").getStatus());
		assertEquals(500, balance());
	}

	/** When Alipay answers paid (shadow below), the payment is confirmed by PUT and the result page opens. */
	@Test
	@Config(shadows = PaidPayTask.class)
	public void alipayPaidIsConfirmed() throws Exception {
		login();
		DingDanZhiFuActivity a = zhiFu(order("10002"));
		pay(a, 1);
		assertEquals(ZhiFuJieGuoActivity.class.getName(), waitStarted(a).getComponent().getClassName());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(4, order("10002").getStatus());
		assertEquals(500, balance());
	}

	@Implements(PayTask.class)
	public static class PaidPayTask {
		/**
		 * Ignores both arguments and returns a fixed result string that the payment screen takes
		 * as paid.
		 */
		@Implementation
		protected String pay(String orderInfo, boolean isShowPayLoading) {
			return "resultStatus={9000};result={success=\"true\"};memo={}";
		}
	}

	/** Rows from GET notification, the next page on scroll, taps open the order by status. */
	@Test
	public void notificationsPageAndOpenOrders() throws Exception {
		login();
		// Fourteen extra orders for shop 102 each add a notification, so the list is longer than
		// one page.
		for (int i = 0; i < 14; i++) {
			Httpget.doPost("order", Arrays.asList(new BasicNameValuePair("shop_id", "102"), new BasicNameValuePair("type", "3")));
		}
		failsOffline(() -> start(TongZhiZhongXinActivity.class));
		TongZhiZhongXinActivity a = start(TongZhiZhongXinActivity.class);
		ListView lv = a.findViewById(R.id.lv_act_tongzhizhongxin);
		// The first page fills at least 21 adapter rows; scrolling to the last row asks for the
		// next page, and the count becomes 22.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 21);
		// scrolled to the end, the next page (time_type 1 after the last create_time) brings the 21st
		Object shown = lv.getAdapter();
		pastDoubleClick();
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> lv.getAdapter().getCount() == 22);
		// The extra rows are appended to the same adapter object, not a new one, so the scroll
		// position is kept.
		assertSame("the list stays where it was scrolled", shown, lv.getAdapter());
		Set<String> times = new HashSet<>();
		for (int i = 1; i < 22; i++) {
			times.add(((InfoNoti) lv.getItemAtPosition(i)).getCreate_time());
		}
		// All 21 notification rows after row 0 have distinct create_time values, so the second
		// page repeats no row of the first.
		assertEquals(21, times.size());
		assertEquals("您在南坪汽车救援站的救援订单已提交，等待商家接单", text(lv.getAdapter().getView(21, null, lv), R.id.tv_content_itemtongzhi));
		// Which screen a row opens depends on the order's status: 10001 and 10005 open the order
		// form, 10002 opens the payment screen.
		assertEquals(QueRenXiaDanActivity.class, tapOpens(a, lv, 15, "10001"));
		assertEquals(QueRenFuKuanActivity.class, tapOpens(a, lv, 16, "10002"));
		assertEquals(QueRenXiaDanActivity.class, tapOpens(a, lv, 20, "10005"));
	}

	/** The order tab asks for login, then lists orders, opens them by status and removes a done one. */
	@Test
	public void orderListOpensAndRemovesOrders() throws Exception {
		MainPageActivity m = start(MainPageActivity.class);
		((RadioButton) m.findViewById(R.id.rb_order_main_page)).setChecked(true);
		// Choosing the order tab while logged out only shows a toast; after login the test
		// switches to home and back so the tab loads again.
		waitToast("您还没有登录");
		login();
		((RadioButton) m.findViewById(R.id.rb_home_main_page)).setChecked(true);
		((RadioButton) m.findViewById(R.id.rb_order_main_page)).setChecked(true);
		ListView lv = m.findViewById(R.id.lv_fragment_dingdan);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
		assertEquals("等待接单", text(lv.getAdapter().getView(0, null, lv), R.id.tv_dingdanflag_item_alldingdan));
		assertEquals("观音桥精洗车坊", text(lv.getAdapter().getView(0, null, lv), R.id.tv_name_item_alldingdan));
		assertEquals(QueRenXiaDanActivity.class, listTapOpens(m, lv, 0, "10001"));
		assertEquals(QueRenFuKuanActivity.class, listTapOpens(m, lv, 1, "10002"));
		assertEquals(QueRenXiaDanActivity.class, listTapOpens(m, lv, 4, "10005"));
		// Row 2 is order 10003, which is paid and not yet rated, so its rating icon is visible and
		// opens the rating screen with that order.
		View rate = lv.getAdapter().getView(2, null, lv).findViewById(R.id.img_pinglun_item_alldingdan);
		assertEquals(View.VISIBLE, rate.getVisibility()); // 10003, paid, to rate
		rate.performClick();
		Intent rating = waitStarted(m);
		assertEquals(PingFenActivity.class.getName(), rating.getComponent().getClassName());
		assertEquals("10003", ((InfoAllDingDan) rating.getSerializableExtra("info_dingdan")).getOrder_id());
		// an unfinished order can't be removed; a done one can
		assertEquals(View.INVISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.img_remove_item_alldingdan).getVisibility());
		// Row 3 is the finished order 10004: its remove icon is visible, and a tap drops it from
		// the list, leaving 4 rows without it.
		View done = lv.getAdapter().getView(3, null, lv).findViewById(R.id.img_remove_item_alldingdan);
		assertEquals(View.VISIBLE, done.getVisibility());
		done.performClick();
		waitFor(() -> lv.getAdapter().getCount() == 4);
		for (int i = 0; i < 4; i++) {
			assertNotEquals("10004", ((InfoAllDingDan) lv.getItemAtPosition(i)).getOrder_id());
		}
	}

	/** DingDanZhiFuActivity's amount due: price less the first coupon's deduction, floored at 0; no coupon = price. */
	@Test
	public void amountDueRule() throws Exception {
		// Sets the static preferences field and a balance of 500 first, since these pay screens
		// start without login or the home page.
		MainPageActivity.sharedPreferences = prefs();
		prefs().edit().putString("balance", "500").commit();
		// Only the first coupon counts: 150 − 30 = 120, and the 200 coupon is ignored. Then 20 −
		// 30 is floored to 0, and with no coupon 20 is due.
		assertEquals("¥120元", text(zhiFu(fake(150, "30", "200")), R.id.tv_qian_act_dingdanzhifu));
		assertEquals("¥0元", text(zhiFu(fake(20, "30")), R.id.tv_qian_act_dingdanzhifu));
		assertEquals("¥20元", text(zhiFu(fake(20)), R.id.tv_qian_act_dingdanzhifu));
	}

	/** FeiYongAdapter's total row: price less the deduction, floored at 0, noting the coupon only when above 0. */
	@Test
	public void feiYongTotalRow() throws Exception {
		// 150 − 30 = 120, noted with the coupon; 150 − 200 is floored to 0 but still notes 200; a
		// deduction of 0 leaves 150 and no note.
		assertEquals("总计:¥120元(抵用券30元)", total("150", "30"));
		assertEquals("总计:¥0元(抵用券200元)", total("150", "200"));
		assertEquals("总计:¥150元", total("150", "0"));
		// A null item list gives a count of 0, so the adapter accepts null.
		assertEquals(0, new FeiYongAdapter(RuntimeEnvironment.getApplication(), null, "0").getCount());
	}

	// ---- helpers ----

	private static String total(String price, String deduction) {
		// Draws one 总计 row at the given price through FeiYongAdapter with the given deduction and
		// returns the total view's text.
		InFoFeiYong row = new InFoFeiYong();
		row.setCailiao("总计");
		row.setQian(price);
		ListView lv = new ListView(RuntimeEnvironment.getApplication());
		View v = new FeiYongAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(row), deduction).getView(0, null, lv);
		return text(v, R.id.tv_zongji_item_feiyong);
	}

	private static InfoAllDingDan fake(int price, String... deductions) {
		// Builds the coupon array as JSON text, comma-separated; fake(150, "30", "200") gives
		// price 150 and two coupons, all with id "1".
		StringBuilder coupons = new StringBuilder();
		for (String d : deductions) {
			coupons.append(coupons.length() == 0 ? "" : ",").append("{\"id\":\"1\",\"name\":\"券\",\"deduction\":\"" + d + "\"}");
		}
		return new Gson().fromJson("{\"order_id\":\"1\",\"price\":" + price + ",\"coupon_info\":[" + coupons + "]}", InfoAllDingDan.class);
	}

	private static Intent intent(Class<?> cls, String key, java.io.Serializable extra) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, extra);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Row i of a list as its adapter draws it (row 0 of the pay screen is its header). */
	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	private static InfoAllDingDan order(String id) throws Exception {
		return new Gson().fromJson(Httpget.doGet("order/" + id, null, 0, 0), InfoAllDingDan.class);
	}

	/** The notification of this order with this status, as GET notification sends it. */
	private static InfoNoti noti(String orderId, String status) throws Exception {
		// Scans the notification array; each item holds its order fields under a nested data
		// object, matched on both order_id and status.
		JSONArray data = new JSONObject(Httpget.doGet("notification", null, 0, 0)).getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject d = data.getJSONObject(i).getJSONObject("data");
			if (d.getString("order_id").equals(orderId) && d.getString("status").equals(status)) {
				return new Gson().fromJson(data.getJSONObject(i).toString(), InfoNoti.class);
			}
		}
		throw new AssertionError("no notification");
	}

	private static int balance() throws Exception {
		// Reads balance from the JSON answer of a PUT to user with no form fields.
		return new JSONObject(Httpget.doPut("user", new ArrayList<>())).getInt("balance");
	}

	/** The stand-in server's coupon gets another deduction (no order in the seed is covered by a coupon). */
	private void setDeduction(String couponId, int deduction) throws Exception {
		// Reaches into the server object's private users map for the test account, then into that
		// user's coupon list, and sets the int field deduction on every coupon with the given id.
		Object user = ((Map<?, ?>) field(server, "users")).get("13800000000");
		for (Object coupon : (List<?>) field(user, "coupons")) {
			if (couponId.equals(field(coupon, "id"))) {
				Field f = coupon.getClass().getDeclaredField("deduction");
				f.setAccessible(true);
				f.setInt(coupon, deduction);
			}
		}
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static ActivityController<QueRenFuKuanActivity> fuKuan(String key, java.io.Serializable extra) throws Exception {
		pastDoubleClick();
		// setup runs create, start and resume, so the fee request is already sent when the
		// controller is returned.
		return Robolectric.buildActivity(QueRenFuKuanActivity.class, intent(QueRenFuKuanActivity.class, key, extra)).setup();
	}

	/** Opens the coupon picker, taps row i there, and returns to the pay screen. */
	private static void pickCoupon(ActivityController<QueRenFuKuanActivity> c, int i) throws Exception {
		ListView lv = c.get().findViewById(R.id.lv_feiyong_act_querentingdan);
		row(lv, 0).findViewById(R.id.ly_tiyongjuan_act_querenxiadan).performClick();
		Intent picker = waitStarted(c.get());
		assertEquals(KeYongQuanActivity.class.getName(), picker.getComponent().getClassName());
		// The pay screen is paused and stopped as if covered by the picker, then restarted and
		// resumed so it shows the coupon chosen there.
		c.pause().stop();
		KeYongQuanActivity k = Robolectric.buildActivity(KeYongQuanActivity.class, picker).setup().get();
		ListView klv = k.findViewById(R.id.lv_act_keyongquan);
		// The picker lists exactly the coupons in the static MyConfig.list_quan_keyong, so row i
		// there is entry i of that list.
		assertEquals(MyConfig.list_quan_keyong.size(), klv.getAdapter().getCount());
		klv.performItemClick(null, i, i);
		assertTrue(k.isFinishing());
		c.restart().resume();
		pastDoubleClick();
	}

	private static DingDanZhiFuActivity zhiFu(InfoAllDingDan info) throws Exception {
		// The payment screen is started without the home page, so the static preferences field is
		// set from prefs() first.
		MainPageActivity.sharedPreferences = prefs();
		return start(DingDanZhiFuActivity.class, intent(DingDanZhiFuActivity.class, "info_dingdan", info));
	}

	/** Picks payment row i and taps send. */
	private static void pay(DingDanZhiFuActivity a, int i) throws Exception {
		ListView lv = a.findViewById(R.id.lv_disanfang_act_dingdanzhifu);
		// The payment row is picked before the send tap, since the send button with no row picked
		// only shows a toast.
		lv.performItemClick(null, i, i);
		pastDoubleClick();
		a.findViewById(R.id.btn_send_act_dingdanzhifu).performClick();
	}

	/**
	 * Notification rows carry an InfoNoti extra under noti; the order id inside it is checked
	 * before the opened class is returned.
	 */
	private static Class<?> tapOpens(Activity a, ListView lv, int pos, String orderId) throws Exception {
		lv.performItemClick(null, pos, pos);
		Intent in = waitStarted(a);
		assertEquals(orderId, ((InfoNoti) in.getSerializableExtra("noti")).getData().getOrder_id());
		return Class.forName(in.getComponent().getClassName());
	}

	private static Class<?> listTapOpens(Activity a, ListView lv, int pos, String orderId) throws Exception {
		lv.performItemClick(null, pos, pos);
		Intent in = waitStarted(a);
		// Here the extra named order_id holds the whole InfoAllDingDan, not just the id string.
		assertEquals(orderId, ((InfoAllDingDan) in.getSerializableExtra("order_id")).getOrder_id());
		return Class.forName(in.getComponent().getClassName());
	}
}
