/*
 * Drives the user's screens from end to end: the Me tab, login, registration and password reset by
 * SMS code, name change, feedback, favourites, coupons, points and balance histories, and the
 * expired-login path. Requests go to the server object inherited from AppTestBase. Its codeFor
 * gives the code issued for a number, or null when none was issued, and its expireTokens makes the
 * stored login stale. Results are read back from shared preferences, from started intents and, for
 * the server's own lists, from its users map by reflection. Replies come back asynchronously, so
 * most checks poll through waitFor, waitToast or waitStarted.
 */
package com.elvalin.hongcheche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvalin.hongcheche.activity.ChongzhiActivity;
import com.elvalin.hongcheche.activity.FanKuiActivity;
import com.elvalin.hongcheche.activity.Gaimingzi;
import com.elvalin.hongcheche.activity.JiFenActivity;
import com.elvalin.hongcheche.activity.LoginActivity;
import com.elvalin.hongcheche.activity.MainPageActivity;
import com.elvalin.hongcheche.activity.MyJuanActivity;
import com.elvalin.hongcheche.activity.PWDActivity;
import com.elvalin.hongcheche.activity.QueRenFuKuanActivity;
import com.elvalin.hongcheche.activity.RegsiterOKActivity;
import com.elvalin.hongcheche.activity.RegsitstActivity;
import com.elvalin.hongcheche.activity.ShangJiaActivity;
import com.elvalin.hongcheche.activity.ShouCangActivity;
import com.elvalin.hongcheche.activity.WangjiMiMaActivity;
import com.elvalin.hongcheche.activity.YuEActivity;
import com.elvalin.hongcheche.info.Infoyuelist;
import com.elvalin.hongcheche.info.StoreInfo;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The user's own screens and the expired-login path. */
public class UserTest extends AppTestBase {
	/**
	 * loginWith signs in with this number, and mine looks up the server's data for that user under
	 * it.
	 */
	private static final String ME = "13800000000";

	/**
	 * Logged out, the tab shows only the login button, which opens LoginActivity. Logged in, it
	 * shows name, balance and points, and each row opens its own screen.
	 */
	@Test
	public void meTabShowsLoginOrUserAndOpensEachScreen() throws Exception {
		MainPageActivity out = meTab();
		View login = out.findViewById(R.id.btn_login_fragment_my);
		assertEquals(View.VISIBLE, login.getVisibility());
		assertEquals(View.GONE, out.findViewById(R.id.ly_user_fragment_my).getVisibility());
		login.performClick();
		assertEquals(LoginActivity.class.getName(), waitStarted(out).getComponent().getClassName());

		login();
		MainPageActivity in = meTab();
		assertEquals(View.GONE, in.findViewById(R.id.btn_login_fragment_my).getVisibility());
		assertEquals("测试用户", text(in, R.id.tv_name_fragment_my));
		assertEquals("余额 500元", text(in, R.id.tv_balance_fragment_my));
		assertEquals("积分 120", text(in, R.id.tv_score_fragment_my));
		// rows and screens are parallel arrays: tapping rows[i] must start screens[i].
		int[] rows = { R.id.tv_name_fragment_my, R.id.tv_balance_fragment_my, R.id.tv_score_fragment_my, R.id.tv_juan_fragment_my,
				R.id.tv_shoucang_fragment_my, R.id.tv_fankui_fragment_my, R.id.tv_pwd_fragment_my };
		Class<?>[] screens = { Gaimingzi.class, YuEActivity.class, JiFenActivity.class, MyJuanActivity.class, ShouCangActivity.class,
				FanKuiActivity.class, PWDActivity.class };
		for (int i = 0; i < rows.length; i++) {
			in.findViewById(rows[i]).performClick();
			Intent started = waitStarted(in);
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Index 1 is the balance row and index 2 the points row; each passes its number
			// without the 余额 or 积分 prefix shown on screen.
			if (i == 1) assertEquals("500", started.getStringExtra("balance"));
			if (i == 2) assertEquals("120", started.getStringExtra("score"));
		}
	}

	@Test
	public void loginStoresUserAndFinishes() throws Exception {
		LoginActivity a = start(LoginActivity.class);
		tap(a.findViewById(R.id.btn_quzheli_title));
		assertEquals(RegsitstActivity.class.getName(), waitStarted(a).getComponent().getClassName());
		tap(a.findViewById(R.id.btn_forgetpwd_act_login));
		assertEquals(WangjiMiMaActivity.class.getName(), waitStarted(a).getComponent().getClassName());

		// With a mobile number but no password, sending shows an empty toast and moves focus to
		// the password field.
		type(a, R.id.edt_name_act_login, ME);
		tap(a.findViewById(R.id.btn_send_act_login));
		waitToast("");
		assertTrue(a.findViewById(R.id.edt_pwd_act_login).isFocused());
		type(a, R.id.edt_pwd_act_login, "000000");
		tap(a.findViewById(R.id.btn_send_act_login));
		waitToast("密码错误");
		// A wrong password stores no token and leaves the screen open.
		assertEquals("", token());
		assertFalse(a.isFinishing());
		failsOffline(() -> tap(a.findViewById(R.id.btn_send_act_login)));

		type(a, R.id.edt_pwd_act_login, "123456");
		tap(a.findViewById(R.id.btn_send_act_login));
		// A good password finishes the screen once the token, name and balance are in preferences.
		waitFor(a::isFinishing);
		assertNotEquals("", token());
		assertEquals("测试用户", prefs().getString("name", null));
		assertEquals("500", prefs().getString("balance", null));
	}

	@Test
	public void registrationBySmsCodeStoresTheNewUser() throws Exception {
		String mobile = "13900000001";
		RegsitstActivity r = start(RegsitstActivity.class);
		View get = r.findViewById(R.id.btn_getyingzhengma_act_regsit), next = r.findViewById(R.id.btn_send_act_login);
		// A ten-digit number is refused both when asking for a code and when going on, and the
		// server issues no code for it.
		type(r, R.id.edt_name_act_login, "1390000000");
		tap(get);
		waitToast("电话号码为11位");
		tap(next);
		waitToast("手机号不能少于11位");
		assertNull(server.codeFor("1390000000"));

		type(r, R.id.edt_name_act_login, mobile);
		failsOffline(() -> tap(get));
		tap(get);
		waitToast("短信已发送");
		String code = server.codeFor(mobile);
		// Types six digits other than the issued code: 654321 when the code happens to be 123456,
		// otherwise 123456. The wrong-code case therefore holds whatever code was issued.
		type(r, R.id.edt_pwd_act_login, code.equals("123456") ? "654321" : "123456");
		tap(next);
		waitToast("验证码错误");
		type(r, R.id.edt_pwd_act_login, code);
		tap(next);
		// The right code starts the next screen with the number in num, and that intent is then
		// used to start RegsiterOKActivity directly.
		Intent ok = waitStarted(r);
		assertEquals(mobile, ok.getStringExtra("num"));

		RegsiterOKActivity o = start(RegsiterOKActivity.class, ok);
		type(o, R.id.edt_mingzi_act_login, "新车主");
		type(o, R.id.edt_pwd_act_login, "abcdef");
		failsOffline(() -> tap(o.findViewById(R.id.btn_send_act_login)));
		tap(o.findViewById(R.id.btn_send_act_login));
		// Finishing the profile step must close both screens, including the code screen.
		waitFor(() -> o.isFinishing() && r.isFinishing());
		assertNotEquals("", token());
		assertEquals("新车主", prefs().getString("name", null));
		assertEquals(mobile, prefs().getString("mobile", null));
	}

	@Test
	public void forgottenPasswordIsResetBySmsCode() throws Exception {
		WangjiMiMaActivity w = start(WangjiMiMaActivity.class);
		// An unregistered number is refused before any code is sent.
		type(w, R.id.edt_num_act_forgotpwd, "13900000009");
		tap(w.findViewById(R.id.btn_getyingzhengma1_act_regsit));
		waitToast("该手机号未注册");
		type(w, R.id.edt_num_act_forgotpwd, ME);
		tap(w.findViewById(R.id.btn_send_act_login));
		waitToast("验证码错误"); // 确定 after a failed code request resets, not asks for a code
		failsOffline(() -> tap(w.findViewById(R.id.btn_send_act_login)));
		tap(w.findViewById(R.id.btn_getyingzhengma1_act_regsit));
		// waitReply holds until the server has a code for ME and the progress dialog is gone, so
		// the code read next is the one just issued.
		waitReply(ME);
		type(w, R.id.edt_name_act_login, server.codeFor(ME));
		type(w, R.id.edt_pwd_act_login, "654321");
		tap(w.findViewById(R.id.btn_send_act_login));
		waitToast("设置成功");
		assertTrue(w.isFinishing());
		// loginWith clears Httpget's cached token and signs in again, which shows that the new
		// password took effect on the server.
		assertTrue(loginWith("654321").has("access_token"));
	}

	@Test
	public void changedPasswordNeedsTheSmsCode() throws Exception {
		login();
		PWDActivity p = start(PWDActivity.class);
		// Asking for the code keeps the screen open; the code and the new password are typed
		// afterwards.
		tap(p.findViewById(R.id.btn_getyingzhengma1_act_regsit));
		waitReply(ME);
		assertFalse("the screen stays for the code", p.isFinishing());
		String code = server.codeFor(ME);
		// The same wrong-code choice as in registration.
		type(p, R.id.edt_name_act_login, code.equals("123456") ? "654321" : "123456");
		type(p, R.id.edt_pwd_act_login, "abcdef");
		tap(p.findViewById(R.id.btn_send_act_login));
		waitToast("验证码错误");
		assertFalse(p.isFinishing());
		failsOffline(() -> tap(p.findViewById(R.id.btn_send_act_login)));
		type(p, R.id.edt_name_act_login, code);
		tap(p.findViewById(R.id.btn_send_act_login));
		waitToast("修改成功");
		assertTrue(p.isFinishing());
		assertTrue(loginWith("abcdef").has("access_token"));
	}

	@Test
	public void changeNameStoresTheNewName() throws Exception {
		login();
		Gaimingzi g = start(Gaimingzi.class);
		// An empty name is refused, and the stored name stays as it was.
		tap(g.findViewById(R.id.btn_send_act_xiugainame));
		waitToast("名字不能为空");
		assertEquals("测试用户", prefs().getString("name", null));
		assertFalse(g.isFinishing());
		type(g, R.id.edt_act_gaimingzi, "老王");
		failsOffline(() -> tap(g.findViewById(R.id.btn_send_act_xiugainame)));
		tap(g.findViewById(R.id.btn_send_act_xiugainame));
		waitToast("修改成功");
		assertEquals("老王", prefs().getString("name", null));
		assertTrue(g.isFinishing());
	}

	@Test
	public void feedbackShowsHistoryAndSendsText() throws Exception {
		login();
		FanKuiActivity f = start(FanKuiActivity.class);
		ListView lv = f.findViewById(R.id.lv_act_fankui);
		// The demo history holds three entries, the first being the welcome text.
		waitFor(() -> rows(lv) == 3);
		assertEquals("欢迎使用红车车！有任何问题或建议，请在这里告诉我们。", text(lv, 0, R.id.tv_ren_item_fankui));
		// Sending with the box still empty adds nothing, as the later count of four (three plus
		// one) shows.
		tap(f.findViewById(R.id.btn_send_act_fankui));
		type(f, R.id.edt_act_fankui, "希望增加夜间救援");
		failsOffline(() -> tap(f.findViewById(R.id.btn_send_act_fankui)));
		tap(f.findViewById(R.id.btn_send_act_fankui));
		waitFor(() -> rows(lv) == 4);
		assertEquals("希望增加夜间救援", text(lv, 3, R.id.tv_zj_item_fankui));
		assertEquals("", text(f, R.id.edt_act_fankui));
		// The server's own history has grown to four as well.
		assertEquals(4, new JSONObject(Httpget.doGet("feedback", null, 0, 0)).getJSONArray("data").length());

		// Emptying the server's feedback list shows that a new screen shows zero rows for an empty
		// history.
		mine("feedback").clear();
		ListView none = start(FanKuiActivity.class).findViewById(R.id.lv_act_fankui);
		waitFor(() -> rows(none) == 0);
	}

	@Test
	public void favouritesFilterRefreshAndOpenShop() throws Exception {
		// Without a login the screen only shows a toast.
		start(ShouCangActivity.class);
		waitToast("您还没有登录");

		login();
		ShouCangActivity s = start(ShouCangActivity.class);
		ListView lv = s.findViewById(R.id.lv_act_shoucang);
		waitFor(() -> rows(lv) == 2);
		// Position 0 is a header, so the two shops sit at positions 1 and 2.
		assertEquals("解放碑快修保养中心", text(lv, 1, R.id.itemmain_tv_name_store));
		assertEquals("三峡广场洗车养护店", text(lv, 2, R.id.itemmain_tv_name_store));

		// The filter menu is found through the latest popup window. Item 1 (洗车) sets the label and
		// asks for a filtered list.
		s.findViewById(R.id.tv_xiala_act_shoucang).performClick();
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_pop_xiala);
		pastDoubleClick();
		menu.performItemClick(null, 1, 1);
		assertEquals("洗车", text(s, R.id.tv_xiala_act_shoucang));
		waitQueued(s);
		lv.performItemClick(null, 2, 2); // before the reply is shown: the row on screen
		assertEquals("105", ((StoreInfo) waitStarted(s).getSerializableExtra("info")).getShop_id());
		// Once the filtered reply arrives, only the car-wash shop is left.
		waitFor(() -> rows(lv) == 1);
		assertEquals("三峡广场洗车养护店", text(lv, 1, R.id.itemmain_tv_name_store));

		// A favourite is added directly through Httpget, outside the screen. A drag down from y 10
		// to y 400 over 200 ms then pulls the list to refresh.
		post("favorite", "shop_id", "102");
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
		waitFor(() -> rows(lv) == 2);
		// The refreshed list shows the newly added shop first, with shop 105 still at position 2.
		assertEquals("观音桥精洗车坊", text(lv, 1, R.id.itemmain_tv_name_store));

		lv.performItemClick(null, 2, 2);
		Intent shop = waitStarted(s);
		assertEquals(ShangJiaActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("105", ((StoreInfo) shop.getSerializableExtra("info")).getShop_id());
	}

	@Test
	public void couponsShowThreePagesWithCounts() throws Exception {
		login();
		MyJuanActivity j = start(MyJuanActivity.class);
		RadioButton wei = j.findViewById(R.id.rb_weishiyong), guoqi = j.findViewById(R.id.rb_yiguoqi),
				yiyong = j.findViewById(R.id.rb_yishiyong);
		ViewPager pager = j.findViewById(R.id.fragment_v4_juan);
		// Each tab's label carries its count once the reply is in: two unused, one expired and one
		// used.
		waitFor(() -> "未使用(2)".equals(wei.getText().toString()));
		assertEquals("已过期(1)", guoqi.getText().toString());
		assertEquals("已使用(1)", yiyong.getText().toString());
		// coupons returns null until the page's fragment has a view with a filled list, so this
		// wait also covers the page being created.
		waitFor(() -> coupons(pager, 0) != null);
		assertEquals(List.of("10元通用抵用券", "30元满100可用券"), coupons(pager, 0));
		// Tapping a tab's radio moves the pager to the matching page.
		guoqi.performClick();
		waitFor(() -> pager.getCurrentItem() == 1 && coupons(pager, 1) != null);
		assertEquals(List.of("50元新春抵用券"), coupons(pager, 1));
		yiyong.performClick();
		waitFor(() -> pager.getCurrentItem() == 2 && coupons(pager, 2) != null);
		assertEquals(List.of("20元保养抵用券"), coupons(pager, 2));
		wei.performClick();
		waitFor(() -> pager.getCurrentItem() == 0);
	}

	@Test
	public void pointsHistoryLoadsTheNextPageOnScroll() throws Exception {
		login();
		JiFenActivity a = start(JiFenActivity.class, new Intent(RuntimeEnvironment.getApplication(), JiFenActivity.class)
				.putExtra("score", "120"));
		ListView lv = a.findViewById(R.id.lv_act_yu_e);
		waitFor(() -> rows(lv) == 4);
		// Position 0 is the header showing the score from the intent, so entries start at position
		// 1.
		assertEquals("120", text(lv, 0, R.id.tv_qian_act_yu_e));
		assertEquals("订单积分", text(lv, 1, R.id.tv_title_item_yue));
		assertEquals("+4", text(lv, 1, R.id.tv_qian_item_yue));
		pastDoubleClick();
		// Scrolling to the last row asks for the next page. That request is seen only as the
		// logged URL with time_type=1 and a time_flag value.
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> ShadowLog.getLogsForTag("tag").stream()
				.anyMatch(l -> l.msg.startsWith("Url=" + MyConfig.urlString + "user_score?time_type=1&time_flag=")));

		// Emptying the server's scores list shows that a new screen shows no rows.
		mine("scores").clear();
		ListView none = start(JiFenActivity.class).findViewById(R.id.lv_act_yu_e);
		waitFor(() -> rows(none) == 0);
	}

	/** An error reply (the expired login, renewed on the way) shows its text on the history screens. */
	@Test
	public void historiesShowErrorReplies() throws Exception {
		login();
		for (Class<? extends Activity> screen : List.of(MyJuanActivity.class, JiFenActivity.class, YuEActivity.class)) {
			// The login is expired before each screen, so every start meets the expired-login
			// reply. The toast reset makes the toast found come from this screen.
			server.expireTokens();
			ShadowToast.reset();
			start(screen);
			waitToast("登录已过期，请重新登录");
		}
	}

	@Test
	public void balanceHistoryPagesOpensOrdersAndRecharges() throws Exception {
		login();
		// Twenty recharges of 1, each a POST that creates a payment followed by a PUT with its id,
		// are made so that the first page shows exactly 20 rows.
		for (int i = 0; i < 20; i++) {
			String id = new JSONObject(post("user_payment", "amount", "1", "pay_type", "2")).getString("payment_id");
			Httpget.doPut("user_payment", pairs("payment_id", id));
		}
		pastDoubleClick();
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<YuEActivity> screen = Robolectric.buildActivity(YuEActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), YuEActivity.class).putExtra("balance", "500")).setup();
		YuEActivity a = screen.get();
		ListView lv = a.findViewById(R.id.lv_act_yu_e);
		waitFor(() -> rows(lv) == 20);
		assertEquals("500", text(lv, 0, R.id.tv_qian_act_yu_e));
		pastDoubleClick();
		lv.setSelection(lv.getCount() - 1);
		// Scrolling to the end loads a second page and brings the list to 24 rows.
		waitFor(() -> rows(lv) == 24);
		assertEquals("订单支付-三峡广场洗车养护店", text(lv, 21, R.id.tv_title_item_yue));

		// Position 20 opens nothing, while 21, an order payment, opens the payment screen for
		// order 10003.
		lv.performItemClick(null, 20, 20);
		assertNull(shadowOf(a).getNextStartedActivity());
		lv.performItemClick(null, 21, 21);
		Intent order = waitStarted(a);
		assertEquals(QueRenFuKuanActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("10003", ((Infoyuelist) order.getSerializableExtra("yueactivity")).getOrder_id());

		// The recharge button lives in the header row at position 0.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_send_act_yu_e).performClick();
		ChongzhiActivity c = start(ChongzhiActivity.class, waitStarted(a));
		tap(c.findViewById(R.id.btn_send_act_chongzhi));
		waitToast("请输入充值金额");
		type(c, R.id.edt_act_chongzhi, "100");
		tap(c.findViewById(R.id.btn_send_act_chongzhi));
		// PayTask answers every payment with resultStatus 6001, never 9000, so the recharge of 100
		// ends in 支付失败.
		waitToast("支付失败");
		pastDoubleClick();
		screen.pause().stop().restart().start().resume(); // back on the screen: the first page again
		waitFor(() -> rows(lv) == 20);
	}

	@Test
	public void expiredLoginIsRenewed() throws Exception {
		login();
		String old = token();
		server.expireTokens();
		start(FanKuiActivity.class);
		// The renewal ends by dropping Httpget's cached token; until then the old one is sent.
		waitFor(() -> !token().equals(old) && !token().isEmpty() && Httpget.token == null);
		assertEquals("测试用户", prefs().getString("name", null));
		// A request made after the renewal succeeds with the new token.
		assertTrue(new JSONObject(Httpget.doGet("feedback", null, 0, 0)).has("data"));
	}

	@Test
	public void failedRenewalLogsOutAndClosesTheApp() throws Exception {
		// A bogus token whose renewal fails must clear the token and the name and close the main
		// page as well.
		prefs().edit().putString("access_token", "bogus").putString("name", "测试用户").commit();
		MainPageActivity main = start(MainPageActivity.class);
		start(FanKuiActivity.class);
		waitFor(main::isFinishing);
		assertEquals("", token());
		assertNull(prefs().getString("name", null));
	}

	/**
	 * Starts the main page, switches to the Me tab and waits until the tab's login button exists.
	 */
	private static MainPageActivity meTab() throws Exception {
		MainPageActivity main = start(MainPageActivity.class);
		main.findViewById(R.id.rb_me_main_page).performClick();
		waitFor(() -> main.findViewById(R.id.btn_login_fragment_my) != null);
		return main;
	}

	private static void tap(View v) throws Exception {
		pastDoubleClick();
		v.performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Text of a view in the list's row at this adapter position (headers count). */
	private static String text(ListView lv, int position, int id) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/**
	 * Returns the titles on one coupon page. It returns null while the fragment has no view or its
	 * list has no adapter, which lets waitFor poll it.
	 */
	private static List<String> coupons(ViewPager pager, int page) {
		View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
		ListView lv = v == null ? null : (ListView) v.findViewById(R.id.lv_juan_fragment);
		if (lv == null || lv.getAdapter() == null) return null;
		List<String> names = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) names.add(text(lv, i, R.id.tv_title_item_quan));
		return names;
	}

	/** The demo user's list of this name on the stand-in server. */
	private List<?> mine(String name) {
		// The server's private users map is keyed by mobile number, and the named field is then
		// read from that user's entry.
		return ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(server, "users")).get(ME), name);
	}

	/**
	 * Gives an empty string when no token is stored, which is the value the tests expect after a
	 * failed login or a logout.
	 */
	private static String token() {
		return prefs().getString("access_token", "");
	}

	/** Waits for the SMS code to reach the server and the screen to take the reply. */
	private void waitReply(String mobile) throws Exception {
		waitFor(() -> server.codeFor(mobile) != null && !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Takes names and values alternately; with an odd count, the last name has no value and kv[i +
	 * 1] throws ArrayIndexOutOfBoundsException.
	 */
	private static List<NameValuePair> pairs(String... kv) {
		List<NameValuePair> list = new ArrayList<>();
		for (int i = 0; i < kv.length; i += 2) list.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return list;
	}

	private static String post(String api, String... kv) throws Exception {
		return Httpget.doPost(api, pairs(kv));
	}

	private static JSONObject loginWith(String password) throws Exception {
		Httpget.token = null;
		return new JSONObject(post("access_token", "mobile", ME, "password", password));
	}
}
