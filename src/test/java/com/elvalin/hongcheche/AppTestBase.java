package com.elvalin.hongcheche;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalin.hongcheche.utils.Httpget;
import com.elvalin.hongcheche.utils.MyConfig;
import com.elvalin.hongcheche.utils.ToolMethod;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Starts the stand-in server on a free port for each test, points the app at it and resets the
 * app's static state; helpers wait on the paused main looper as the app runs its workers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		online();
		MyConfig.url_file_String = MyConfig.urlString + "file/";
		MyConfig.list_activity.clear();
		MyApplication.sAllActivitys.clear();
		MyConfig.DANGQIANFLAG = 0;
		MyConfig.chengshi_id = null;
		MyConfig.xuanzhedequan = null;
		Httpget.token = null;
		Httpget.sharedPreferences = null;
		Httpget.context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Points the app at a port where nothing listens, so every request fails to connect. */
	protected static void offline() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		MyConfig.urlString = "http://localhost:" + socket.getLocalPort() + "/";
	}

	protected void online() {
		MyConfig.urlString = "http://localhost:" + server.port() + "/";
	}

	/** Does this with no server to reach and waits for the screen to say 数据解析错误, then reconnects. */
	protected void failsOffline(Action action) throws Exception {
		offline();
		action.run();
		waitToast("数据解析错误");
		online();
	}

	protected interface Action {
		void run() throws Exception;
	}

	/** Waits, without running the main looper, until this screen's worker has queued its reply (message 2). */
	protected static void waitQueued(Object screen) throws Exception {
		Handler handler = ReflectionHelpers.getField(screen, "mHandler");
		for (int i = 0; i < 200 && !handler.hasMessages(2); i++) {
			Thread.sleep(50);
		}
	}

	/** The app's "UserInfo" preferences. */
	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}

	/** Logs the demo user in as LoginActivity does: every reply field stored as a string. */
	protected static void login() throws Exception {
		JSONObject json = new JSONObject(Httpget.doPost("access_token", java.util.Arrays.asList(
				new BasicNameValuePair("mobile", "13800000000"), new BasicNameValuePair("password", "123456"))));
		SharedPreferences.Editor editor = prefs().edit().putString("access_token", json.getString("access_token"));
		JSONObject user = json.getJSONObject("user_info");
		for (java.util.Iterator<String> keys = user.keys(); keys.hasNext();) {
			String key = keys.next();
			editor.putString(key, user.get(key).toString());
		}
		editor.commit();
		Httpget.sharedPreferences = prefs();
	}

	/** Runs the main looper until the condition holds (about 10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		assertTrue("timed out waiting", condition.call());
	}

	/** Waits past ToolMethod.isFastDoubleClick's window so the next tap counts. */
	protected static void pastDoubleClick() throws Exception {
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		pastDoubleClick();
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) throws Exception {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Waits for a toast with this text. */
	protected static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Rows of a list below its header views, -1 before it has an adapter. */
	protected static int rows(ListView lv) {
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	/** Waits for the next activity this one starts and returns its intent. */
	protected static Intent waitStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}
}
