/*
 * Covers the bundled SDK paths on a phone with a SIM: MQTT push news, the analytics cache and
 * upload, the home-screen ad, and the boot shortcut. Push works in stages: launching Railway
 * requests PushService, which the test builds itself. A connectivity broadcast then leads it to
 * connect and subscribe. Messages published afterwards become notifications or stored news.
 * Analytics uploads are triggered by firing the scheduled alarm directly. SdkEndpoints.down is
 * static, so tearDown clears it. tearDown also destroys the service and closes the publisher when
 * a test created them.
 */
package railway.cellcom.gd.telecom.formal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import railway.cellcom.Environment;
import railway.cellcom.bus.db.PushNewsOperate;
import railwaystub.SdkEndpoints;
import us.melretix.bearing.Setting;
import us.melretix.bearing.push2.PushService;

/** Push news over MQTT, the analytics upload, the home screen's ad and the launcher shortcut. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

	private MyApp app;
	private ServiceController<PushService> push;
	private MqttClient publisher;

	@Before
	public void setUp() throws Exception {
		app = TestSupport.startServerOnPhone();
	}

	@After
	public void tearDown() throws Exception {
		// Static, so if it were left set, later tests would see a failing analytics endpoint.
		SdkEndpoints.down = false;
		if (push != null) {
			push.destroy();
		}
		if (publisher != null) {
			publisher.disconnect();
			publisher.close();
		}
	}

	@Test
	public void pushedMessagesBecomeNotificationsAndNews() throws Exception {
		Robolectric.buildActivity(Railway.class).setup();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records startService, so the service is built from that intent and
		// given a start command.
		push = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
		// A connectivity broadcast is what the service reacts to by connecting.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		final Setting.PushSetting setting = new Setting.PushSetting(app);
		TestSupport.waitFor(() -> setting.getLastUpdateTime() != 0); // connected and subscribed

		// A second client on the local broker publishes to the topic that the service subscribes
		// to.
		publisher = new MqttClient("tcp://127.0.0.1:1883", "sdktest-publisher", new MemoryPersistence());
		publisher.connect();
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// type 1 without an action: the tap opens the app
		publish(1, new JSONObject().put("title", "春运").put("description", "春运购票提醒"));
		TestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("内置推送通知:春运", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("春运购票提醒", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Without an action, the notification's tap intent targets Railway.
		assertEquals(Railway.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// type 1 with a URL: the tap views it
		publish(1, new JSONObject().put("title", "时刻").put("description", "新列车时刻表").put("action",
				"http://www.example.com/timetable"));
		TestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
		// Checks the notification by its text, because the order of getAllNotifications is not
		// asserted.
		for (Notification each : shadowOf(nm).getAllNotifications()) {
			if ("新列车时刻表".equals(each.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
				Intent view = shadowOf(each.contentIntent).getSavedIntent();
				assertEquals(Intent.ACTION_VIEW, view.getAction());
				assertEquals("http://www.example.com/timetable", view.getDataString());
			}
		}

		// type 0: a news item stored for the news center, no notification
		final int news = Environment.arraylist.size();
		publish(0, new JSONObject().put("description", "12月20日起调整列车运行图"));
		TestSupport.waitFor(() -> Environment.arraylist.size() == news + 1);
		assertEquals("12月20日起调整列车运行图", Environment.arraylist.get(news).getPushnewsContent());
		Cursor c = new PushNewsOperate(app).selectPushNews();
		List<String> stored = new ArrayList<String>();
		while (c.moveToNext()) {
			stored.add(c.getString(c.getColumnIndexOrThrow("pushContent")));
		}
		c.close();
		assertTrue(stored.contains("12月20日起调整列车运行图"));
		// A type 0 message adds no notification, so the count stays at two.
		assertEquals(2, shadowOf(nm).getAllNotifications().size());
	}

	private void publish(int type, JSONObject data) throws Exception {
		// The data object is nested as a string, not as a JSON object.
		String json = new JSONObject().put("type", type).put("data", data.toString()).toString();
		// The MD5 digest of the passphrase gives a 16-byte key, which is AES-128.
		byte[] key = MessageDigest.getInstance("MD5").digest("YOUR_PUSH_PAYLOAD_KEY".getBytes());
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		byte[] payload = Base64.getEncoder().encode(cipher.doFinal(json.getBytes("UTF-8")));
		// Published at QoS 1 and not retained, so only the connected subscriber receives it.
		publisher.publish("railway-app", payload, 1, false);
	}

	@Test
	public void analyticsCacheStaysOnFailureAndGoesAfterUpload() throws Exception {
		SdkEndpoints.down = true;
		final File cache = new File(app.getFilesDir(), "bearing_cache_" + app.getPackageName());
		// The truncated JSON is written before start-up, so the SDK must cope with an unfinished
		// cache file.
		Files.write(cache.toPath(), "{\"e\":[".getBytes("UTF-8")); // a cache cut off mid-write starts afresh
		ActivityController<Railway> railway = Robolectric.buildActivity(Railway.class).setup();
		railway.pause(); // leaving the home screen records its activity
		TestSupport.waitFor(() -> cache.exists() && read(cache).contains(Railway.class.getName()));

		// Snapshots the request count, so the wait below detects this test's own upload attempt.
		final int requests = SdkEndpoints.analyticsRequests;
		fireIntervalPost();
		TestSupport.waitFor(() -> SdkEndpoints.analyticsRequests > requests);
		// The failed upload keeps the cache file.
		assertTrue(cache.exists());

		SdkEndpoints.down = false;
		fireIntervalPost();
		// After a successful upload the cache file is deleted.
		TestSupport.waitFor(() -> !cache.exists());
		String got = SdkEndpoints.analytics.get(SdkEndpoints.analytics.size() - 1);
		// The upload's first line is a header; the JSON body follows the first newline.
		assertTrue(got.startsWith("railway-app|railway-key|android|"));
		JSONObject body = new JSONObject(got.substring(got.indexOf('\n') + 1));
		String install = body.getJSONArray("i").getString(0);
		// The install record carries the channel and the subscriber id that startServerOnPhone set
		// on the SIM.
		assertTrue(install.contains("|railway-channel|460030912345678|"));
		assertTrue(body.getJSONArray("e").toString().contains("|" + Railway.class.getName() + "|"));
	}

	private void fireIntervalPost() {
		// Fires the first scheduled alarm whose PendingIntent action ends in .action.IntervalPost.
		// If there is none, it throws an AssertionError.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith(".action.IntervalPost")) {
				alarms.fireAlarm(alarm);
				return;
			}
		}
		throw new AssertionError("no interval alarm");
	}

	private static String read(File file) {
		try {
			// Any read error gives an empty string, so waitFor keeps polling while the file is
			// absent.
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	public void homeScreenAdShowsAndItsTapDials() throws Exception {
		final Railway railway = Robolectric.buildActivity(Railway.class).setup().get();
		final ViewGroup ad = (ViewGroup) railway.findViewById(R.id.ad);
		// The ad view gets its child only after the ad request answers.
		TestSupport.waitFor(() -> ad.getChildCount() > 0);
		ViewGroup content = (ViewGroup) ad.getChildAt(0);
		assertEquals("广铁订票热线", ((TextView) content.findViewById(4)).getText().toString());
		assertEquals("拨打95105105订票", ((TextView) content.findViewById(2)).getText().toString());

		final int stats = SdkEndpoints.adStats.size();
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap on the ad content.
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent dial = shadowOf(railway).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:95105105", dial.getDataString());
		// Waits for a stat whose stat_type is 2, recorded after the dial intent.
		TestSupport.waitFor(() -> SdkEndpoints.adStats.size() > stats
				&& SdkEndpoints.adStats.get(SdkEndpoints.adStats.size() - 1).contains("\"stat_type\":2"));
		assertTrue(SdkEndpoints.adStats.get(SdkEndpoints.adStats.size() - 1).contains("\"ad_id\":101"));
	}

	@Test
	public void bootSendsOneShortcutToRailway() {
		// Two boot broadcasts still produce exactly one install-shortcut broadcast.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<Intent> shortcuts = new ArrayList<Intent>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcuts.add(sent);
			}
		}
		assertEquals(1, shortcuts.size());
		Intent target = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(Railway.class.getName(), target.getComponent().getClassName());
		// The shortcut's target must resolve to an activity that the app declares.
		assertFalse(app.getPackageManager().queryIntentActivities(target, 0).isEmpty());
	}
}
