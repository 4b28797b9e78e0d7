/*
 * Drives FishingActivity through its lifecycle, menus, keys, launch links and settings. It checks
 * the effects through the view tree, started intents, window flags and the Unity and Analytics
 * logs. Many tests launch, act, then close and launch again to see what a second start remembers
 * or repeats. close clears the logs, so a line missing after a relaunch is missing from that
 * launch alone.
 */
package jp.valdefen.enfishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Collections;

import jp.valdefen.inappbilling.PurchasedHistoryActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class FishingActivityTest extends AppTestCase {
	/**
	 * Only this host and path give the reward; onlyTheAppsOwnLaunchLinkGivesTheReward shows that
	 * another host or another path gives 0.
	 */
	private static final String LINK = "enfishing://jp.valdefen.enfishing/ktbapp?from=mail";

	@Test
	public void launchShowsUnityAndBannerAndTracksTheInstallOnce() {
		launch();
		FrameLayout unityLayout = (FrameLayout) activity.findViewById(R.id.UnityLayout);
		assertEquals(activity.mUnityPlayer.getView(), unityLayout.getChildAt(0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.text_purchase_status).getVisibility());
		assertTrue(logs("Analytics").contains("page view /install/a/1.0"));
		assertTrue(logs("Analytics").contains("page view /start/a/1.0"));
		// the interstitial reports to the activity, its listener
		assertTrue(logs("MY_TEST_LOG").contains("failed to receive ad (NO_FILL)"));

		close();
		launch();
		// The install page view is sent on the first launch only, while the start page view is
		// sent on every launch.
		assertFalse(logs("Analytics").contains("page view /install/a/1.0"));
		assertTrue(logs("Analytics").contains("page view /start/a/1.0"));
	}

	@Test
	public void pauseStopsTheSoundAndResumeOrUnlockStartsItOnce() {
		launch();
		// Clearing the logs after launch leaves only what pause and resume write.
		ShadowLog.reset();
		controller.pause();
		assertTrue(logs("Unity").contains("sGameManager.SoundPause(true)"));
		assertTrue(logs("Unity").contains("pause"));
		controller.resume();
		// Exactly one SoundPause(false) shows that resume restarts the sound once.
		assertEquals(1, Collections.frequency(logs("Unity"), "sGameManager.SoundPause(false)"));

		ShadowLog.reset();
		controller.pause();
		// With the keyguard in restricted input mode, resume leaves the sound paused. USER_PRESENT
		// then restarts it, and the second broadcast must not restart it again.
		shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		controller.resume();
		assertFalse(logs("Unity").contains("sGameManager.SoundPause(false)"));
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertEquals(1, Collections.frequency(logs("Unity"), "sGameManager.SoundPause(false)"));
	}

	@Test
	public void menuQuitsOrInShopModeOpensThePurchaseHistory() {
		launch();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		// Outside shop mode the prepared menu has one item, Quit.
		assertEquals(1, menu.size());
		assertEquals("Quit", menu.getItem(0).getTitle().toString());

		AppHelper.setShopMode(true);
		activity.onPrepareOptionsMenu(menu);
		assertEquals("Purchase history", menu.getItem(0).getTitle().toString());
		// In shop mode the same item opens PurchasedHistoryActivity and leaves the activity
		// running.
		assertTrue(activity.onOptionsItemSelected(menu.getItem(0)));
		assertEquals(PurchasedHistoryActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(activity.isFinishing());

		AppHelper.setShopMode(false);
		// Out of shop mode again, the item quits: the activity finishes and the process is killed.
		activity.onOptionsItemSelected(menu.getItem(0));
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void launchLinkEnablesTheRewardUntilItIsSetToZero() {
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
		assertEquals(1, AppHelper.getInterstitialRewardEnable());
		// Setting the flag to 0 is remembered, so relaunching with the same link does not enable
		// the reward again.
		AppHelper.setInterstitialRewardEnable(0);
		assertEquals(0, AppHelper.getInterstitialRewardEnable());

		close();
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
		assertEquals(0, AppHelper.getInterstitialRewardEnable());
	}

	@Test
	public void onlyTheAppsOwnLaunchLinkGivesTheReward() {
		launch();
		assertEquals(0, AppHelper.getInterstitialRewardEnable());
		close();
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse("enfishing://other.app/ktbapp")));
		assertEquals(0, AppHelper.getInterstitialRewardEnable());
		close();
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse("enfishing://jp.valdefen.enfishing/shop")));
		assertEquals(0, AppHelper.getInterstitialRewardEnable());
	}

	@Test
	public void screenLockModeFalseKeepsTheScreenOnAndIsRemembered() {
		launch();
		// The screen lock mode defaults to "true", which lets the screen turn off; "false" sets
		// FLAG_KEEP_SCREEN_ON and is stored across launches.
		assertEquals("true", AppHelper.getScreenLockMode());
		AppHelper.setScreenLockMode("false");
		// Idling runs whatever the setter posted to the main looper before the window flag is
		// read.
		idle();
		assertTrue(keepsScreenOn());

		close();
		launch();
		assertEquals("false", AppHelper.getScreenLockMode());
		assertTrue(keepsScreenOn());
		AppHelper.setScreenLockMode("true");
		idle();
		assertFalse(keepsScreenOn());
	}

	private boolean keepsScreenOn() {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void reviewDialogOpensTheMarketAndTracksIt() {
		launch();
		AppHelper.goReview();
		AlertDialog dialog = dialog();
		assertEquals("Would you write a review of this game?", message(dialog));
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		// Confirming opens the store page for the app's own package id.
		assertEquals(Uri.parse("market://details?id=jp.valdefen.enfishing"),
				shadowOf(activity).getNextStartedActivity().getData());
		AnalyticsHelper.dispatch();
		assertTrue(logs("Analytics").contains("page view /special_review/a/1.0"));
	}

	@Test
	public void developerSiteDialogIsTrackedAndOpensTheSite() {
		launch();
		AppHelper.goDeveloperSite();
		// The page view is recorded when the dialog is shown, before any button is clicked.
		AnalyticsHelper.dispatch();
		assertTrue(logs("Analytics").contains("page view /more_games/a/1.0"));
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Uri.parse(activity.getString(R.string.url_developer_site)),
				shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void backGoesToUnityAndMenuIsTimed() throws InterruptedException {
		launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back is consumed in both directions, and each key event is passed on to Unity with its
		// key code.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		assertTrue(logs("Unity").contains("onKeyDown " + KeyEvent.KEYCODE_BACK));
		assertTrue(logs("Unity").contains("onKeyUp " + KeyEvent.KEYCODE_BACK));

		KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		// Key-up starts the timing, so the key-down right after it is not consumed.
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, menu);
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
		// a repeat within 200 ms restarts the timing; one after it is consumed
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
		Thread.sleep(250);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
		// Another key-up restarts the timing, so the next immediate key-down is again not
		// consumed.
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, menu);
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
	}
}
