package com.elvalin.hongcheche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioButton;

import com.elvalin.hongcheche.activity.HuoQuBaoJiaActivity;
import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: Httpget's error replies and the quote form's linkage. */
public class RulesTest extends AppTestBase {
	@Test
	public void httpgetWrapsEveryFailureAsError103() throws Exception {
		JSONObject notFound = new JSONObject(Httpget.doGet("nosuch", null, 0, 0));
		assertEquals("103", notFound.getString("error_code"));
		assertEquals("没有这个接口: GET nosuch", notFound.getString("error_description"));

		ServerSocket socket = new ServerSocket(0);
		socket.close();
		MyConfig.urlString = "http://localhost:" + socket.getLocalPort() + "/";
		JSONObject refused = new JSONObject(Httpget.doGet("advertise", null, 0, 0));
		assertEquals("103", refused.getString("error_code"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Json_Error),
				refused.getString("error_description"));
	}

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
		assertTrue(radio(a, R.id.radio_boli_1).isChecked());
		assertEquals("进口", get(info, "boliDanduxian"));
		glass.performClick();
		assertTrue(radio(a, R.id.radio_boli_0).isChecked());
		assertEquals("", get(info, "boliDanduxian"));

		CheckBox scratch = (CheckBox) a.findViewById(R.id.cbx_cheshenhuahenxian_act_huoqubaojia);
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
		assertEquals("cheLiangSunShiXian", get(info, "cheLiangSunShiXian"));
		damage.performClick();
		assertEquals("", get(info, "cheLiangSunShiXian"));
	}

	private static RadioButton radio(HuoQuBaoJiaActivity a, int id) {
		return (RadioButton) a.findViewById(id);
	}

	private static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
