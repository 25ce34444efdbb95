/*
 * Checks three rules through the app's own code: Httpget turns a failed request into an error
 * reply with code 103, it sends its parameters encoded as UTF-8 and reads long replies intact, and
 * the quote form keeps each coverage checkbox, its radio group and its stored value in step. The
 * HTTP test runs a JDK HttpServer on a free port and points MyConfig.urlString at it. Each request
 * the app makes is recorded in a list, in order, as its raw query and its body. The form test
 * reads the activity's private info object by reflection after each click.
 */
package com.elvalin.hongcheche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioButton;

import com.elvalin.hongcheche.activity.HuoQuBaoJiaActivity;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: Httpget's requests and error replies, and the quote form's linkage. */
public class RulesTest extends AppTestBase {
	/**
	 * An unknown interface name and an unreachable server both give error_code 103. Only the
	 * description differs: the first names the method and path, and the second is the Json_Error
	 * string resource.
	 */
	@Test
	public void httpgetWrapsEveryFailureAsError103() throws Exception {
		JSONObject notFound = new JSONObject(Httpget.doGet("nosuch", null, 0, 0));
		assertEquals("103", notFound.getString("error_code"));
		assertEquals("没有这个接口: GET nosuch", notFound.getString("error_description"));

		// After offline(), a call on a real interface name must still give 103, now with the
		// resource text rather than the not-found text.
		offline();
		JSONObject refused = new JSONObject(Httpget.doGet("advertise", null, 0, 0));
		assertEquals("103", refused.getString("error_code"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Json_Error),
				refused.getString("error_description"));
	}

	/** What Httpget signs is what it sends, and a reply reads back whole, errors included. */
	@Test
	public void httpgetSendsItsParametersAndReadsWholeReplies() throws Exception {
		// 5000 copies of a character that takes three bytes in UTF-8 make a 15000-byte value. The
		// body therefore spans many reads of any small buffer, and a read can end inside a
		// character.
		StringBuilder big = new StringBuilder();
		for (int i = 0; i < 5000; i++) {
			big.append('重');
		}
		List<String> got = new ArrayList<>();
		// Port 0 lets the system choose a free port, and getAddress after create gives the port
		// actually bound.
		HttpServer http = HttpServer.create(new InetSocketAddress(0), 0);
		http.createContext("/", ex -> {
			// A request with no query logs the word null before the space, as the PUT check below
			// expects.
			got.add(ex.getRequestURI().getRawQuery() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// Only the path /big gets status 200 and the large JSON. Every other path gets 500
			// with a small message body, which tests how error replies are wrapped.
			boolean ok = ex.getRequestURI().getPath().equals("/big");
			ex.sendResponseHeaders(ok ? 200 : 500, 0); // chunked
			ex.getResponseBody().write((ok ? "{\"data\":\"" + big + "\"}" : "{\"message\":\"坏了\"}").getBytes(StandardCharsets.UTF_8));
			ex.close();
		});
		http.start();
		try {
			// Httpget builds each URL by appending the interface name to this static, so it must
			// be set before any call, trailing slash included.
			MyConfig.urlString = "http://localhost:" + http.getAddress().getPort() + "/";
			// The value holds a space, an ampersand, an equals sign and Chinese text, so it reads
			// back whole only if every one of these is encoded.
			JSONObject reply = new JSONObject(Httpget.doGet("big", pairs("q", "a b&c=重庆"), 0, 0));
			assertEquals(big.toString(), reply.getString("data")); // 3-byte characters across the reads
			// The split at the space keeps the raw query of the first request, which must decode
			// back to the value that was sent.
			assertEquals("a b&c=重庆", URLEncodedUtils.parse(got.get(0).split(" ")[0], StandardCharsets.UTF_8).get(0).getValue());

			// order/7 is not /big, so the 500 reply's raw body becomes error_description. The
			// parameters travel in the query and the body is empty, hence the trailing space in
			// the logged line.
			JSONObject failed = new JSONObject(Httpget.doDelete("order/7", pairs("reason", "重复")));
			assertEquals("{\"message\":\"坏了\"}", failed.getString("error_description"));
			assertEquals("reason=%E9%87%8D%E5%A4%8D ", got.get(1));
			// The result is not read. Only the request matters: it has no query, hence null, and
			// the parameters go form-encoded in the body.
			Httpget.newdoPut("user", pairs("name", "老王"));
			assertEquals("null name=%E8%80%81%E7%8E%8B", got.get(2));
		} finally {
			// stop(0) closes the server at once, and the finally block runs it even when an
			// assertion fails.
			http.stop(0);
		}
	}

	/**
	 * Third-party cover starts unchecked with its none radio chosen. A tap on the box picks the
	 * first amount, a second tap goes back to none and empties the field, and picking an amount
	 * checks the box. Glass and scratch follow the same pattern with their own first choices.
	 */
	@Test
	public void quoteFormLinksCoveragesAndAmounts() throws Exception {
		HuoQuBaoJiaActivity a = start(HuoQuBaoJiaActivity.class);
		Object info = get(a, "info");
		CheckBox third = (CheckBox) a.findViewById(R.id.cbx_disanzhezerenxian_act_huoqubaojia);
		assertFalse(third.isChecked());
		assertTrue(radio(a, R.id.rb_disanzhe_1).isChecked());

		radio(a, R.id.radio_qiangzhi_1).performClick(); // the compulsory cover first, as a user fills the form
		third.performClick(); // a plain tap picks the first amount
		assertTrue(third.isChecked());
		assertTrue(radio(a, R.id.rb_disanzhe_2).isChecked());
		// 5万 belongs to rb_disanzhe_2, the first amount after the none button rb_disanzhe_1.
		assertEquals("5万", get(info, "diSanZheZeRenXian"));

		third.performClick(); // off: back to "不投保", value cleared
		assertFalse(third.isChecked());
		assertTrue(radio(a, R.id.rb_disanzhe_1).isChecked());
		assertEquals("", get(info, "diSanZheZeRenXian"));

		radio(a, R.id.rb_disanzhe_4).performClick(); // an amount turns the coverage on and stays
		assertTrue(third.isChecked());
		assertTrue(radio(a, R.id.rb_disanzhe_4).isChecked());
		assertEquals("20万", get(info, "diSanZheZeRenXian"));

		CheckBox glass = (CheckBox) a.findViewById(R.id.cbx_boli_act_huoqubaojia);
		glass.performClick();
		// For glass the first choice is radio_boli_1, stored as 进口. Unchecking returns to
		// radio_boli_0 and an empty string.
		assertTrue(radio(a, R.id.radio_boli_1).isChecked());
		assertEquals("进口", get(info, "boliDanduxian"));
		glass.performClick();
		assertTrue(radio(a, R.id.radio_boli_0).isChecked());
		assertEquals("", get(info, "boliDanduxian"));

		CheckBox scratch = (CheckBox) a.findViewById(R.id.cbx_cheshenhuahenxian_act_huoqubaojia);
		// Picking radio_huahen_3 directly checks the box and stores 1万. A later recheck starts
		// again from radio_huahen_1 (2千), not from the last amount picked.
		radio(a, R.id.radio_huahen_3).performClick();
		assertTrue(scratch.isChecked());
		assertTrue(radio(a, R.id.radio_huahen_3).isChecked());
		assertEquals("1万", get(info, "huaHengXian"));
		scratch.performClick();
		assertTrue(radio(a, R.id.radio_huahen_0).isChecked());
		assertEquals("", get(info, "huaHengXian"));
		scratch.performClick();
		assertTrue(radio(a, R.id.radio_huahen_1).isChecked());
		assertEquals("2千", get(info, "huaHengXian"));

		CheckBox damage = (CheckBox) a.findViewById(R.id.cbx_cheliangsunshixian_act_huoqubaojia);
		damage.performClick();
		// Vehicle damage has no amounts: while the box is checked, the field holds its own name.
		assertEquals("cheLiangSunShiXian", get(info, "cheLiangSunShiXian"));
		damage.performClick();
		assertEquals("", get(info, "cheLiangSunShiXian"));

		a.findViewById(R.id.btn_reture_title).performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * Copying into an ArrayList gives a list that can grow, unlike the fixed-size view from
	 * Arrays.asList.
	 */
	private static List<NameValuePair> pairs(String name, String value) {
		return new ArrayList<>(Arrays.asList(new BasicNameValuePair(name, value)));
	}

	private static RadioButton radio(HuoQuBaoJiaActivity a, int id) {
		return (RadioButton) a.findViewById(id);
	}

	/**
	 * getDeclaredField finds only fields declared on the object's own class, not inherited ones,
	 * and throws NoSuchFieldException for any other name.
	 */
	private static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
