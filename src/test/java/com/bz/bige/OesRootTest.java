/*
 * Robolectric tests that build the CartoonDuel activity and take the bzOesRoot object its start
 * passed to nativeSetOesRoot. Each test calls that object the way native code would and checks the
 * Android effect that follows: a toast, a vibration, a started intent, HTTP traffic to a local
 * server, an alarm or notification, the audio volume, or a dialog. Dialog answers are checked by
 * reading the newest string recorded in ShadowBigeJNI.calls after the main looper has been idled.
 * The asset test takes bzAndroidFile the same way, from nativeSetAndroidFile.
 */
package com.bz.bige;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.knockbackworks.cartoonduel.CartoonDuel;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The jobs that native asks of bzOesRoot and bzAndroidFile, through the objects the start handed it. */
@RunWith(RobolectricTestRunner.class)
public class OesRootTest {
	/**
	 * An ordered list of recorded native calls, held as strings such as "nativeOnClickDialogBox(4,
	 * 1)". The tests compare its newest entry against the expected call.
	 */
	private final List<String> calls = ShadowBigeJNI.calls;
	private ActivityController<CartoonDuel> controller;
	private CartoonDuel app;
	private bzOesRoot root;

	@Before
	public void start() {
		// setup() runs create, start and resume, so every object the start hands to native is
		// already recorded before each test.
		controller = Robolectric.buildActivity(CartoonDuel.class).setup();
		app = controller.get();
		// The root under test is the first argument of the latest nativeSetOesRoot call, so the
		// tests drive the same object native received.
		root = (bzOesRoot) ShadowBigeJNI.last("nativeSetOesRoot")[0];
	}

	private String lastCall() {
		// Idling first lets any native call that was posted to the main thread get recorded before
		// the tail is read. Without it, the assertion could see an older entry.
		shadowOf(Looper.getMainLooper()).idle();
		return calls.get(calls.size() - 1);
	}

	@Test
	public void deviceInfoAndOneIdForTheInstallation() throws Exception {
		// Robolectric's default locale is English (US), and the root reports it as language and
		// country joined by a hyphen.
		assertEquals("en-US", root.getCountryCode());
		assertFalse(root.isTablet());

		String id = root.getUUID();
		// fromString throws if the id is not UUID text, which fails the test.
		UUID.fromString(id);
		assertEquals(id, root.getUUID());
		// The id is exactly the UTF-8 content of the INSTALLATION file in the files dir, which
		// Installation writes on the first call.
		assertEquals(id, new String(Files.readAllBytes(new File(app.getFilesDir(), "INSTALLATION").toPath()), StandardCharsets.UTF_8));
		// A second activity finds that file and reads it instead of making a new id, so the id
		// stays the same across starts.
		Robolectric.buildActivity(CartoonDuel.class).setup();
		assertEquals(id, ((bzOesRoot) ShadowBigeJNI.last("nativeSetOesRoot")[0]).getUUID());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenIsATablet() {
		assertTrue(root.isTablet());
	}

	@Test
	public void toastVibrateAndOpenUrl() {
		// A duration argument of 5 comes out as Toast.LENGTH_LONG, as the next assertion checks.
		root.showToast("Round one", 5);
		assertEquals("Round one", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		root.vibrate();
		// vibrate asks the system Vibrator for 300 ms.
		assertEquals(300, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());

		root.openUrl("https://example.com/duel");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/duel"), view.getData());
	}

	@Test
	public void httpGetPostAndDownload() throws Exception {
		// Port 0 lets the OS pick a free port, which is read back below to build the base URL. A
		// backlog of 0 means the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The handler echoes the method, the decoded path and the body, so each assertion
			// shows the request the root actually sent. The path "/missing" answers 404 and every
			// other path answers 200.
			byte[] body = (exchange.getRequestMethod() + " " + path + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// For a GET the echo ends in a space before the empty body, yet the expected string
			// has no trailing space, so the returned text comes back without it.
			assertEquals("GET /rank", root.connectHttpServerAndReceiveStringViaGet(base + "/rank", true));
			assertEquals("POST /score name=ann&score=7",
					root.connectHttpServerAndReceiveStringViaPost(base + "/score", "name=ann&score=7", true));

			// The URL holds a space, and the server still sees the path "/pack 1.dat". The saved
			// file keeps the trailing space of the echo, so the body is written byte for byte.
			assertTrue(root.downloadFileFromUrlWrapper(base + "/pack 1.dat", "pack.dat"));
			assertEquals("GET /pack 1.dat ", new String(Files.readAllBytes(new File(app.getFilesDir(), "pack.dat").toPath()), StandardCharsets.UTF_8));

			// On a 404 the download answers false and leaves no file behind.
			assertFalse(root.downloadFileFromUrlWrapper(base + "/missing", "missing.dat"));
			assertFalse(new File(app.getFilesDir(), "missing.dat").exists());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void networkStatus() {
		// Robolectric starts with an active, connected mobile network, so the first answer is
		// NET_STATE_MOBILE.
		assertEquals(bzOesRoot.NET_STATE_MOBILE, root.getNetworkStatus());

		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// Removing the mobile info and adding a connected Wi-Fi info switches the answer to Wi-Fi.
		// Removing Wi-Fi and the active network then gives NET_STATE_NONE.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(bzOesRoot.NET_STATE_WIFI, root.getNetworkStatus());

		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(bzOesRoot.NET_STATE_NONE, root.getNetworkStatus());
	}

	@Test
	public void localNotificationIsPostedOnlyWhenTheAppIsNotRunning() {
		root.scheduleNotificationWithItem(7, "", "Energy refills soon", "Play", 30);
		// The second schedule reuses id 7 and replaces the first one: only the 60 s alarm remains,
		// and after cancelling ids 7 and 8 no alarm is left.
		root.scheduleNotificationWithItem(7, "", "Your energy is full", "Play", 60);
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The trigger time is now plus the delay times 1000, so 60 gives 60000 ms. The 5 s slack
		// covers the test's own running time.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - 60000) < 5000);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		// The title argument was empty, and the alarm intent carries "Cartoon Duel" in its place.
		assertEquals("Cartoon Duel", fired.getStringExtra("title"));

		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// While the activity is resumed the receiver posts nothing. Once it is paused, the same
		// intent posts notification 7 on channel_local_notice with the message as its text.
		new bzAlarmReceiver().onReceive(app, fired);
		assertEquals(0, shadowOf(notifications).size());

		controller.pause();
		new bzAlarmReceiver().onReceive(app, fired);
		Notification notice = shadowOf(notifications).getNotification(7);
		assertEquals("channel_local_notice", notice.getChannelId());
		assertEquals("Your energy is full", shadowOf(notice).getContentText());

		root.scheduleNotificationWithItem(8, "Duel", "msg", "", 60);
		// Cancelling by id removes the pending alarm for both ids, so none is left scheduled.
		root.cancelNotification(8);
		root.cancelNotification(7);
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void systemVolume() {
		// The volume is set on and read from STREAM_MUSIC, and comes back as a float.
		root.setSystemVolume(7);
		assertEquals(7f, root.getSystemVolume(), 0f);
		assertEquals(7, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void messageBoxAnswersReachNative() throws Exception {
		// showMessageBox returns an id at once. The positive button reports
		// nativeOnClickDialogBox(id, 1) and the negative button reports (id, 0).
		int ok = root.showMessageBox("Quit", "Leave the duel?", "OK", "Cancel");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("nativeOnClickDialogBox(" + ok + ", 1)", lastCall());

		int cancel = root.showMessageBox("Quit", "Leave the duel?", "OK", "Cancel");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("nativeOnClickDialogBox(" + cancel + ", 0)", lastCall());

		// An empty negative label hides that button. Back counts as the negative answer, reporting
		// 0, and dismisses the dialog.
		int back = root.showMessageBox("Info", "Saved", "OK", "");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Info", shadowOf(dialog).getTitle().toString());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("nativeOnClickDialogBox(" + back + ", 0)", lastCall());
		assertFalse(dialog.isShowing());

		int[] ids = new int[2];
		// Calls from a non-main thread show their dialogs only once the main looper runs, and in
		// call order, so the second-to-last shown dialog is the first call.
		Thread game = new Thread(() -> {
			ids[0] = root.showMessageBox("Round", "Round over", "OK", "");
			ids[1] = root.showMessageBox("Record", "New record", "OK", "");
		});
		game.start();
		game.join();
		shadowOf(Looper.getMainLooper()).idle();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		AlertDialog first = (AlertDialog) shown.get(shown.size() - 2);
		assertEquals("Round over", shadowOf(first).getMessage().toString());
		assertEquals("Round", shadowOf(first).getTitle().toString());
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Each returned id stays tied to its own dialog: Back on the first dialog reports ids[0],
		// not the newer ids[1].
		assertEquals("nativeOnClickDialogBox(" + ids[0] + ", 0)", lastCall());
	}

	@Test
	public void assetFiles() throws Exception {
		// The file helper is taken the same way as the root, from the latest nativeSetAndroidFile
		// call.
		bzAndroidFile files = (bzAndroidFile) ShadowBigeJNI.last("nativeSetAndroidFile")[0];
		byte[] hello = "hello asset\n".getBytes(StandardCharsets.UTF_8);

		assertTrue(files.isExistAssetFile("hello.txt"));
		assertArrayEquals(hello, files.getFileData("hello.txt"));
		// getFileSize takes no name and reports the size from the latest getFileData call. That is
		// 12 bytes for "hello asset\n" here, and -1 after the failed read below.
		assertEquals(hello.length, files.getFileSize());
		try (InputStream in = files.getFileInputStream("hello.txt")) {
			assertArrayEquals(hello, in.readAllBytes());
		}
		try (AssetFileDescriptor fd = files.getAssetFileDescriptor("hello.txt")) {
			assertEquals(hello.length, fd.getLength());
		}

		// A missing asset gives false, null, -1 and null instead of throwing.
		assertFalse(files.isExistAssetFile("missing.png"));
		assertNull(files.getFileData("missing.png"));
		assertEquals(-1, files.getFileSize());
		assertNull(files.getAssetFileDescriptor("missing.png"));
	}
}
