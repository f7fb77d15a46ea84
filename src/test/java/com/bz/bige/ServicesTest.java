/*
 * Robolectric tests for Google Play Games, AdMob, AppLovin and Facebook. Each test builds
 * CartoonDuel, takes the object the start handed to native, and calls it as native would. It then
 * checks both the service's recorded state and the native calls that follow. started marks how
 * many calls setup already recorded, so nativeCalls lists only what the test itself caused, after
 * the main looper has been idled.
 */
package com.bz.bige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.knockbackworks.cartoonduel.CartoonDuel;
import com.knockbackworks.cartoonduel.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Google Play Games, ads and Facebook, through what the start created and handed to native. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private final List<String> calls = ShadowBigeJNI.calls;
	private ActivityController<CartoonDuel> controller;
	private CartoonDuel app;
	private bzOesRoot root;
	/**
	 * The size of calls right after setup, used as the starting offset for nativeCalls.
	 */
	private int started;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(CartoonDuel.class).setup();
		app = controller.get();
		// The root comes from the activity's getter; CartoonDuelTest checks that this is the same
		// object native received.
		root = app.getOesRoot();
		started = calls.size();
	}

	private List<String> nativeCalls() {
		shadowOf(Looper.getMainLooper()).idle();
		// A fresh view from started on each call, taken after idling, so a later call also
		// includes calls made since the previous read.
		return calls.subList(started, calls.size());
	}

	private Object handed(String name) {
		return ShadowBigeJNI.last(name)[0];
	}

	@Test
	public void googlePlayGames() {
		root.gcReportScore(99, "lb_before");
		root.gcShowAchievement();
		// Before sign-in, reporting a score and showing achievements have no effect: no score is
		// stored and no activity is started.
		assertNull(Games.Leaderboards.scores.get("lb_before"));
		assertNull(shadowOf(app).getNextStartedActivity());

		root.gcSignIn();
		// A successful sign-in reports processGameCenterAuth(0); sign-out and a failed connection
		// each report 1.
		assertEquals(Arrays.asList("processGameCenterAuth(0)"), nativeCalls());
		assertTrue(root.gcIsSignedIn());
		assertNotNull(root.gcGetPlayerId());

		root.gcReportScore(1200, "lb_wins");
		assertEquals(Long.valueOf(1200), Games.Leaderboards.scores.get("lb_wins"));
		root.gcShowLeaderboard("");
		assertEquals(Games.ACTION_SHOW_ALL_LEADERBOARDS, shadowOf(app).getNextStartedActivity().getAction());
		root.gcShowLeaderboard("lb_wins");
		assertEquals("lb_wins", shadowOf(app).getNextStartedActivity().getStringExtra(Games.EXTRA_LEADERBOARD_ID));
		root.gcShowAchievement();
		assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, shadowOf(app).getNextStartedActivity().getAction());
		root.gcSubmitAchievement("first_win", 100);
		assertTrue(Games.Achievements.unlocked.contains("first_win"));

		root.gcSignOut();
		// Index 1, because the sign-in entry stays at index 0 of the list counted from started.
		assertEquals("processGameCenterAuth(1)", nativeCalls().get(1));
		assertFalse(root.gcIsSignedIn());
		// A full stop/restart cycle does not sign the player back in after an explicit sign-out.
		controller.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(root.gcIsSignedIn());

		// The next connection fails with NETWORK_ERROR, so the root reports 1, stays signed out
		// and shows the sign_in_other_error message.
		GoogleApiClient.failNextConnection(new ConnectionResult(ConnectionResult.NETWORK_ERROR, null));
		root.gcSignIn();
		assertEquals("processGameCenterAuth(1)", nativeCalls().get(nativeCalls().size() - 1));
		assertFalse(root.gcIsSignedIn());
		assertEquals(app.getString(R.string.sign_in_other_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void admobRewardedVideo() throws Exception {
		bzAdmobManager admob = (bzAdmobManager) handed("nativeSetAdmobManager");
		admob.showAdmobAds("never_loaded");
		// Showing a unit that was never loaded makes no native call.
		assertTrue(nativeCalls().isEmpty());

		admob.admobLoadRequest(false, "unit_reward");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(admob.isCanShowAdmobAds("unit_reward"));
		assertFalse(admob.isCanShowAdmobAds("unit_bonus"));
		admob.showAdmobAds("unit_reward");
		// Showing a loaded ad reports the completion and then the close, in that order.
		assertEquals(Arrays.asList("nativeOnAdmobVideoCompleted(reward, 1)", "nativeOnAdmobVideoClosed()"), nativeCalls());

		FutureTask<Boolean> asked = new FutureTask<>(() -> admob.isCanShowAdmobAds("unit_reward"));
		new Thread(asked).start();
		// The check runs on another thread, and the loop keeps idling the main looper until the
		// task finishes, so work that the check waits on can run. The ad shown above is used up,
		// so the answer is false.
		while (!asked.isDone())
			shadowOf(Looper.getMainLooper()).idle();
		assertFalse(asked.get());

		Thread game = new Thread(() -> {
			admob.admobLoadRequest(false, "unit_a");
			admob.admobLoadRequest(false, "unit_b");
		});
		game.start();
		game.join();
		shadowOf(Looper.getMainLooper()).idle();
		// Two load requests made back to back from one background thread both take effect once the
		// main looper runs.
		assertTrue(admob.isCanShowAdmobAds("unit_a"));
		assertTrue(admob.isCanShowAdmobAds("unit_b"));
	}

	@Test
	public void applovinRewardedVideo() {
		bzApplovinManager applovin = (bzApplovinManager) handed("nativeSetApplovinManager");
		applovin.loadRewardedAd();
		// The preload answers on the main looper, so the ad is ready only after idling. Showing it
		// reports completion and then close, and uses the ad up.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(applovin.isCanShowRewarded());
		applovin.showRewardedAd();
		assertEquals(Arrays.asList("nativeOnApplovinVideoCompleted(true)", "nativeOnApplovinVideoClosed()"), nativeCalls());
		assertFalse(applovin.isCanShowRewarded());
	}

	@Test
	public void facebookLoginProfileCancelAndLogout() {
		bzFacebookManager facebook = (bzFacebookManager) handed("nativeSetFacebookManager");
		ShadowActivity activity = shadowOf(app);

		facebook.login();
		Intent login = activity.getNextStartedActivityForResult().intent;
		// login starts an activity for result. An OK result carrying a token and user JSON reports
		// nativechangeLoginState(true, false).
		activity.receiveResult(login, Activity.RESULT_OK, new Intent()
				.putExtra(LoginManager.EXTRA_TOKEN, "token-ann")
				.putExtra(LoginManager.EXTRA_USER, "{\"id\":\"1001\",\"email\":\"ann@example.com\",\"name\":\"Ann\",\"birthday\":\"x\"}"));
		assertEquals("nativechangeLoginState(true, false)", nativeCalls().get(0));
		assertTrue(facebook.is_loginned());
		facebook.update_facebook_login_info();
		// The login info sends id, email and name from the user fields, followed by true; the
		// birthday field is not passed on.
		assertEquals("nativeupdateLoginInfo(1001, ann@example.com, Ann, true)", nativeCalls().get(1));

		facebook.login();
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// A cancelled result reports (false, false).
		assertEquals("nativechangeLoginState(false, false)", nativeCalls().get(2));

		facebook.logout();
		assertFalse(facebook.is_loginned());
		facebook.update_facebook_login_info();
		// After logout, the login info sends three empty fields and false.
		assertEquals("nativeupdateLoginInfo(, , , false)", nativeCalls().get(3));
	}
}
