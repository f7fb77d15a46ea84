/*
 * Robolectric tests of the CartoonDuel activity as a whole. They cover what its start hands to
 * native, the lifecycle calls that follow, session counting through bzAnalytics, the wake lock
 * held for keep-awake, and the store refusing to start. Each test builds its own activity. calls
 * is shared across tests, so lastCall reads only the newest entry, after idling the main looper.
 */
package com.knockbackworks.cartoonduel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;

import com.bz.bige.BigeMain;
import com.bz.bige.ShadowBigeJNI;
import com.bz.bige.bzStoreKitManager;
import com.bz.bige.track.bzAnalytics;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class CartoonDuelTest {
	private final List<String> calls = ShadowBigeJNI.calls;

	private String lastCall() {
		shadowOf(Looper.getMainLooper()).idle();
		return calls.get(calls.size() - 1);
	}

	/** The README's start: created, started, resumed, paused and stopped, each step reaching native. */
	@Test
	public void startAndLifecycleReachNative() {
		ActivityController<CartoonDuel> controller = Robolectric.buildActivity(CartoonDuel.class).setup();
		CartoonDuel app = controller.get();

		// The getter returns the same root that was handed to native; ServicesTest relies on this.
		assertSame(app.getOesRoot(), ShadowBigeJNI.last("nativeSetOesRoot")[0]);
		// The start passes the files dir as the archive dir, version 1 and version string "1.0",
		// and hands every listed manager to native.
		assertTrue(calls.contains("nativeSetArchiveDir(" + app.getFilesDir() + ")"));
		assertTrue(calls.contains("nativeSetVersion(1)"));
		assertTrue(calls.contains("nativeSetVersionString(1.0)"));
		for (String name : new String[] { "nativeSetAndroidFile", "nativeSetAnalytics", "nativeSetStoreKitManager",
				"nativeSetAdmobManager", "nativeSetApplovinManager", "nativeSetFacebookManager" })
			assertNotNull(name, ShadowBigeJNI.last(name));
		// The start creates the notification channel that the scheduled local notifications post
		// on.
		assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("channel_local_notice"));
		// After resume the newest recorded call is nativeOnStart, and after stop it is
		// nativeOnStop.
		assertEquals("nativeOnStart()", lastCall());

		controller.pause().stop();
		assertEquals("nativeOnStop()", lastCall());
		controller.destroy();
	}

	@Test
	public void analyticsCountsSessionsAndTheirLength() {
		ActivityController<CartoonDuel> controller = Robolectric.buildActivity(CartoonDuel.class).setup();
		// idleFor advances the clock that SystemClock.elapsedRealtime reads. The first session
		// lasts 30 s, the restart begins a second session of 12 s, and the total is 30000 + 12000
		// = 42000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		controller.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		controller.pause().stop();

		SharedPreferences prefs = controller.get().getSharedPreferences(bzAnalytics.PREFS, 0);
		// Each stop counts one session, so the count is 2. Stop also removes SESSION_START, so the
		// key is absent at the end.
		assertEquals(2, prefs.getInt(bzAnalytics.SESSION_COUNT, 0));
		assertEquals(42000, prefs.getLong(bzAnalytics.SESSION_TIME, 0), 500);
		assertFalse(prefs.contains(bzAnalytics.SESSION_START));
	}

	@Test
	public void keepAwakeHoldsTheWakeLockWhileResumed() {
		ActivityController<CartoonDuel> controller = Robolectric.buildActivity(CartoonDuel.class).setup();
		controller.get().getOesRoot().setIdleTimerDisabled(true);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());

		// While keep-awake is on, pause releases the lock and resume takes it again. Turning
		// keep-awake off releases the lock.
		controller.pause();
		assertFalse(lock.isHeld());
		controller.resume();
		assertTrue(lock.isHeld());

		controller.get().getOesRoot().setIdleTimerDisabled(false);
		assertFalse(lock.isHeld());
	}

	@Test
	public void storeRefusesWithoutThePublicKey() {
		ActivityController<CartoonDuel> controller = Robolectric.buildActivity(CartoonDuel.class).setup();
		bzStoreKitManager store = (bzStoreKitManager) ShadowBigeJNI.last("nativeSetStoreKitManager")[0];
		assertSame(BigeMain.mStoreKitManager, store);
		// Without a public key, initStoreKit throws a RuntimeException that mentions "public key".
		// After that, the store reports it cannot be used and requestProductData answers false.
		try {
			store.initStoreKit();
			fail("initStoreKit ran without a public key");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("public key"));
		}
		assertFalse(store.isCanUseStore());
		assertFalse(store.requestProductData("gem_pack"));
		controller.pause().stop().destroy();
	}
}
