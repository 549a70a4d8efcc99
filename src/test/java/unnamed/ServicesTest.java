/*
 * The tests tap the launched app's menu buttons and check the service each button reaches: the
 * share chooser, the about dialog and its links, and the leaderboard. They also cover the EU
 * consent dialog, buying and restoring premium, the rate prompt, and the banner and interstitial
 * around the pause screen. Every test launches its own AppHost after @Before sets the default zone
 * to UTC; the consent test sets Berlin before launching instead. @After resets BillingHelper's
 * static store state. The helpers read results from shadows: the next started activity, the log by
 * tag, the latest alert dialog, and the AdView among the engine's root children.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bririmex.stickmanrun.App;
import com.bririmex.stickmanrun.AppScreen;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.TimeZone;

/** Jobs 9, 10 and 12 to 16, played from App through the host's part. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * This is the leaderboard id carried by the Score button's Intent, and the key of the stub's
	 * best-score map.
	 */
	static final String BOARD = "CgkI7uj9keYSEAIQAQ";
	AppHost host;

	@Before
	public void utc() {
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/UTC"));
	}

	@After
	public void storeUnpaid() {
		BillingHelper.setSelling(false);
		BillingHelper.owned.clear();
	}

	void launch() throws Exception {
		host = AppHost.launch();
	}

	void tap(String button) {
		AppScreen.tap(host, button);
	}

	int state() {
		return AppScreen.state(host);
	}

	/**
	 * Pops the next activity the host started, so each call uses up one Intent and calls must
	 * follow the order of the starts. Asserting non-null makes a missing start fail here.
	 */
	Intent started() {
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertNotNull("an activity was started", intent);
		return intent;
	}

	/**
	 * Prefix match over every message logged under the tag since the last ShadowLog.reset; an
	 * empty prefix matches any message, which the premium test uses to show nothing was logged.
	 */
	boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(message));
	}

	/**
	 * launchUpgrade buys only while the store is selling; the two frames run before the test reads
	 * the premium state.
	 */
	void buyPremium() {
		BillingHelper.setSelling(true);
		host.engine.ratingDialog.launchUpgrade();
		host.frames(2);
	}

	/**
	 * Returns null unless the latest alert dialog is still showing and carries the rate title, so
	 * an older or dismissed dialog does not count.
	 */
	AlertDialog rateDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing())
			return null;
		CharSequence title = shadowOf(dialog).getTitle();
		return title != null && title.toString().equals(host.activity.getString(AppResources.StringIds.rta_dialog_title)) ? dialog : null;
	}

	/**
	 * Returns the first AdView among the root layout's direct children, or null when there is
	 * none.
	 */
	AdView banner() {
		for (int i = 0; i < host.engine.rootLayout.getChildCount(); i++)
			if (host.engine.rootLayout.getChildAt(i) instanceof AdView)
				return (AdView) host.engine.rootLayout.getChildAt(i);
		return null;
	}

	@Test
	public void shareOpensAChooserWithTheStoreLink() throws Exception {
		launch();
		tap("Share");
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The text is the store link plus a URL-encoded referrer, whose utm_source is the package
		// name with dots turned to underscores and whose utm_medium is Share.
		assertEquals("https://play.google.com/store/apps/details?id=com.bririmex.stickmanrun"
				+ "&referrer=utm_source%3Dcom_bririmex_stickmanrun%26utm_medium%3DShare", share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(logged("FirebaseAnalytics", "event SocialMedia_Share "));
	}

	@Test
	public void aboutShowsTitleVersionAndCopyrightWithItsLinks() throws Exception {
		launch();
		tap("About");
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog && about.isShowing());
		assertEquals("Stickman Run", ((TextView) about.findViewById(AppResources.ViewIds.about_title)).getText().toString());
		String text = ((TextView) about.findViewById(AppResources.ViewIds.about_text)).getText().toString();
		assertTrue(text, text.startsWith("Version: 1.0") && text.contains("Copyright"));

		about.findViewById(AppResources.ViewIds.policy).performClick();
		assertEquals("https://studio.example/index.php?page=impressum#PrivacyPolicy", started().getDataString());
		about.findViewById(AppResources.ViewIds.more_games).performClick();
		assertTrue(started().getDataString().startsWith("market://dev?id="));
		assertTrue(logged("FirebaseAnalytics", "event App_About "));

		// After OK closes the dialog, the activity is expected back in landscape.
		about.findViewById(AppResources.ViewIds.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(about.isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.activity.getRequestedOrientation());
	}

	@Test
	public void scoreSignsInOpensTheBoardAndBestsAreSubmitted() throws Exception {
		launch();
		assertTrue(AppScreen.shown(host, "Score"));
		tap("Score");
		Intent board = started();
		assertEquals(Games.ACTION_SHOW_LEADERBOARD, board.getAction());
		assertEquals(BOARD, board.getStringExtra(Games.EXTRA_LEADERBOARD_ID));

		// Removing the stored best first makes 7 a new best whatever an earlier test submitted,
		// since the stub keeps only higher scores in a static map.
		Games.Leaderboards.bestScores.remove(BOARD);
		host.engine.submitScore(BOARD, 7);
		assertEquals(Long.valueOf(7), Games.Leaderboards.bestScores.get(BOARD));
	}

	@Test
	public void euUsersAreAskedForConsentBeforeTheGameStarts() throws Exception {
		// A European zone before launch makes the app ask for consent instead of building an
		// engine.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		launch();
		assertNull("no engine", host.engine);
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(consent.isShowing());
		assertEquals(host.activity.getString(AppResources.StringIds.cookie_msg), shadowOf(consent).getMessage().toString());

		// Neutral opens the privacy policy page. Positive then asks for App to be started again,
		// as the component of the relaunch Intent shows.
		consent.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://studio.example/PrivacyPolicy.html", started().getDataString());
		consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent relaunch = started();
		assertEquals(App.class.getName(), relaunch.getComponent().getClassName());

		// The new start gets past the consent check, builds the engine and shows the main menu.
		host = AppHost.start();
		assertNotNull("the game starts", host.engine);
		assertEquals(AppScreen.MAINMENU, AppScreen.state(host));
	}

	@Test
	public void premiumIsBoughtOnlyWhenTheStoreSellsAndIsRestoredWithoutAds() throws Exception {
		launch();
		assertFalse(host.engine.isPremiumVersion());
		assertNotNull(host.engine.adManager);
		// With the store not selling, the upgrade ends unpaid. The purchase flag is cleared before
		// the second attempt, which buyPremium makes with selling on.
		host.engine.ratingDialog.launchUpgrade();
		assertFalse("the store answers unpaid", host.engine.isPremiumVersion());

		host.engine.ratingDialog.setPurchaseInFlight(false);
		buyPremium();
		assertTrue(host.engine.isPremiumVersion());
		// Premium takes away the bottom bar, so its height is 0.
		assertEquals(0, host.engine.getBottomBarHeight());

		// The next launch finds the purchase in the store's inventory.
		RuntimeEnvironment.getApplication().getSharedPreferences("App", Context.MODE_PRIVATE).edit().clear().commit();
		// Because App's preferences were cleared, premium after relaunch can only come from the
		// store. A premium launch then creates neither an ad manager nor analytics and logs
		// nothing to FirebaseAnalytics.
		ShadowLog.reset();
		host = host.relaunch();
		assertTrue(host.engine.isPremiumVersion());
		assertNull(host.engine.adManager);
		assertNull(host.engine.analytics);
		assertFalse(logged("FirebaseAnalytics", ""));
	}

	@Test
	public void premiumUsersAreAskedToRateAfterFourteenLaunches() throws Exception {
		launch();
		buyPremium();
		// The free launch does not count, so relaunches 1 to 13 after the purchase show no prompt
		// and the fourteenth does.
		for (int i = 1; i < 14; i++) {
			host = host.relaunch();
			assertNull("launch " + i, rateDialog());
		}
		host = host.relaunch();
		AlertDialog rate = rateDialog();
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(rate.isShowing());
		assertEquals("market://details?id=com.bririmex.stickmanrun", started().getDataString());
		// Positive opens the store page for the package and stores -10000 as the launch count, far
		// below the 14 launches that brought the prompt.
		assertEquals(-10000, host.engine.getIntPref("social_media_start_counts", 0));
	}

	@Test
	public void theBannerBarShowsOnPauseAndInterstitialsFadeBeforeTheScreenChanges() throws Exception {
		// A stored count of 3 uses up the three skipped interstitials before launch, so the first
		// request after 180 seconds can show one.
		RuntimeEnvironment.getApplication().getSharedPreferences("Core", Context.MODE_PRIVATE).edit().putInt("ad_interstitial_count", 3).commit();
		launch();
		assertTrue("the banner's ad is loaded ahead", host.engine.adManager.isBannerLoaded());
		tap("Play");
		host.waitFor("run", 6000, () -> state() == AppScreen.GAME);
		assertEquals(View.INVISIBLE, banner().getVisibility());
		tap("Home");
		assertEquals(AppScreen.PAUSE, state());
		// Pause shows the banner and shrinks the content by its height; going back to the game
		// hides the banner and restores the full AppHost.HEIGHT.
		assertEquals(View.VISIBLE, banner().getVisibility());
		assertEquals(AppHost.HEIGHT - banner().getLayoutParams().height, host.engine.getContentHeight());
		tap("Back");
		assertEquals(View.INVISIBLE, banner().getVisibility());
		assertEquals(AppHost.HEIGHT, host.engine.getContentHeight());

		// After 181 seconds, the first Home pauses the game and the second asks for the menu. An
		// interstitial is then scheduled, and the screen stays on pause while it fades.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		tap("Home");
		tap("Home");
		assertTrue("fading", host.engine.adManager.interstitial.waitingToShow);
		assertEquals(AppScreen.PAUSE, state());
		// The stub counts each shown ad in interstitialsShown, and the menu comes only after that
		// one show.
		int shown = MobileAds.interstitialsShown;
		host.waitFor("menu after the interstitial", 2000, () -> state() == AppScreen.MAINMENU);
		assertEquals(shown + 1, MobileAds.interstitialsShown);
	}
}
