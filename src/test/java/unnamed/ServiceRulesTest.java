/*
 * Each test launches a fresh AppHost and works on its engine and activity directly, without
 * tapping screens. Results are read from Robolectric shadows: the FirebaseAnalytics log, the
 * TelephonyManager shadow, the main looper clock and the list of shown dialogs. BillingHelper's
 * selling flag and owned items are static, so @After turns selling off and clears them after every
 * test, passed or failed. Without that, a purchase made in one test could carry into the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;
import java.util.TimeZone;

/** The rules under the platform jobs: event names, consent, interstitial throttle, rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {
	AppHost host;
	GameEngine engine;

	/**
	 * UTC is set before launching because under a European zone the launch shows the consent
	 * dialog instead of building an engine, and engine would then be null.
	 */
	@Before
	public void launch() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/UTC"));
		host = AppHost.launch();
		engine = host.engine;
	}

	@After
	public void storeUnpaid() {
		BillingHelper.setSelling(false);
		BillingHelper.owned.clear();
	}

	/**
	 * Clears the captured log, sends one event and returns the first FirebaseAnalytics message, or
	 * "none" when nothing was logged, so an event that logs several lines is judged by its first.
	 */
	String event(int category, int action, String label, long value) {
		ShadowLog.reset();
		engine.sendEvent(category, action, label, value);
		return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).findFirst().orElse("none");
	}

	@Test
	public void eventNamesJoinCategoryActionAndLabel() {
		// Category 2 with action 1 gives SocialMedia_Share, and category 4, action 8 and label
		// Easy join with underscores into TurnBasedGame_StartAuto_Easy; the trailing space shows
		// nothing more is added to the name.
		assertTrue(event(2, 1, "", 0).startsWith("event SocialMedia_Share Bundle"));
		assertTrue(event(4, 8, "Easy", 0).startsWith("event TurnBasedGame_StartAuto_Easy "));
		// Unknown numbers drop out of the name: 99 with action 20 leaves Store, action 99 under
		// category 6 leaves RewardAd, and with both unknown only the label x is left.
		assertTrue(event(99, 20, "", 0).startsWith("event Store "));
		assertTrue(event(6, 99, "", 0).startsWith("event RewardAd "));
		assertTrue(event(99, 99, "x", 0).startsWith("event x "));
		// With no known part and an empty label, nothing is logged at all.
		assertEquals("none", event(99, 99, "", 0));
		// A value of 0 adds no value parameter, while 12 is logged as the double 12.0.
		assertFalse(event(2, 5, "", 0).contains("value"));
		assertTrue(event(2, 5, "", 12).contains("value=12.0"));
	}

	boolean eu(String sim, String network, int phoneType, String zone) {
		BaseActivity activity = host.activity;
		activity.getSharedPreferences("localPreferences", Context.MODE_PRIVATE).edit().putBoolean("isCookieMSGDone", true).commit();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setSimCountryIso(sim);
		phone.setNetworkCountryIso(network);
		phone.setPhoneType(phoneType);
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
		return activity.isEuUser();
	}

	@Test
	public void consentIsAskedForEuSimNetworkOrEuropeanTimeZone() {
		int gsm = TelephonyManager.PHONE_TYPE_GSM, cdma = TelephonyManager.PHONE_TYPE_CDMA;
		// A lower-case EU SIM country is enough, even in UTC.
		assertTrue(eu("de", "", gsm, "Etc/UTC"));
		// For a GSM phone a non-EU SIM still passes when the network country is EU; for CDMA the
		// same network country is ignored.
		assertTrue(eu("US", "fr", gsm, "America/New_York"));
		assertFalse("CDMA skips the network", eu("us", "fr", cdma, "America/New_York"));
		// A three-letter code is not matched, so only two-letter SIM codes count.
		assertFalse(eu("deu", "", gsm, "Etc/UTC"));
		// With no country codes the zone decides: Europe/Berlin counts but Europe/Minsk does not,
		// so a Europe/ prefix alone is not the rule.
		assertTrue(eu("", "", gsm, "Europe/Berlin"));
		assertFalse(eu("", "", gsm, "Europe/Minsk"));
		assertFalse(eu("", "", gsm, "America/Chicago"));

		// Once isCookieMSGDone is false, the answer is false whatever the phone reports, here the
		// empty codes and America/Chicago left from the last call.
		host.activity.getSharedPreferences("localPreferences", Context.MODE_PRIVATE).edit().putBoolean("isCookieMSGDone", false).commit();
		assertFalse("consent given", ((BaseActivity) host.activity).isEuUser());
	}

	@Test
	public void interstitialsSkipTheFirstThreeThenWait180Seconds() {
		AdManager.InterstitialHolder ads = engine.adManager.interstitial;
		// The first three requests only raise the stored ad_interstitial_count to 1, 2 and 3 and
		// never start showing.
		for (int i = 1; i <= 3; i++) {
			ads.scheduleInterstitial(500);
			assertFalse(ads.waitingToShow);
			assertEquals(i, engine.getIntPref("ad_interstitial_count", 0));
		}
		ads.scheduleInterstitial(500);
		assertFalse("too soon after start", ads.waitingToShow);

		// 181 seconds of main-looper time passes the 180-second gap, so the next request sets
		// waitingToShow.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		ads.scheduleInterstitial(500);
		assertTrue(ads.waitingToShow);
		// The stub ad closes as soon as it is shown; idling lets any posted close handling run
		// before the check.
		ads.showInterstitial();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("closed", ads.waitingToShow);
		// A request right after a show is held back again, so the 180 seconds also count from the
		// last show. The stored count stays at 3 through all of this, as the new holder below
		// reads back.
		ads.scheduleInterstitial(500);
		assertFalse("too soon after the last show", ads.waitingToShow);

		// The count is read back on the next start; a negative one counts as none.
		assertEquals(3, engine.adManager.new InterstitialHolder(new InterstitialAd(host.activity)).showCount);
		engine.putIntPref("ad_interstitial_count", -4);
		assertEquals(0, engine.adManager.new InterstitialHolder(new InterstitialAd(host.activity)).showCount);
	}

	/**
	 * Counts every dialog shown so far whose title is the rate dialog's, so the number only grows;
	 * the test compares it before and after each check.
	 */
	int rateDialogs() {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getTitle() != null
					&& shadowOf((AlertDialog) dialog).getTitle().toString().equals(host.activity.getString(AppResources.StringIds.rta_dialog_title)))
				count++;
		return count;
	}

	/**
	 * Clicks a button of the latest dialog, then idles the main looper so the click's handling
	 * runs before the test goes on.
	 */
	void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ratePromptCountsPremiumLaunchesAndDays() {
		SocialMedia social = engine.socialMedia;
		int start = engine.getIntPref("social_media_start_counts", 1);
		social.checkRatePrompt();
		assertEquals("the free version does not count", start, engine.getIntPref("social_media_start_counts", 1));

		// Once premium is bought, thirteen checks show no prompt and the fourteenth shows it.
		BillingHelper.setSelling(true);
		engine.ratingDialog.launchUpgrade();
		for (int i = 1; i < 14; i++)
			social.checkRatePrompt();
		assertEquals(0, rateDialogs());
		social.checkRatePrompt();
		assertEquals(1, rateDialogs());
		answer(DialogInterface.BUTTON_NEUTRAL);

		// Later: the count starts again from 0, and more than 7 days bring it back sooner.
		for (int i = 1; i < 15; i++)
			social.checkRatePrompt();
		assertEquals(1, rateDialogs());
		social.checkRatePrompt();
		assertEquals(2, rateDialogs());
		answer(DialogInterface.BUTTON_NEUTRAL);
		// With the start day exactly 7 days back one check shows nothing; with 8 days back the
		// next check shows the prompt.
		engine.putIntPref("social_media_start_day", social.getDays() - 7);
		social.checkRatePrompt();
		assertEquals(2, rateDialogs());
		engine.putIntPref("social_media_start_day", social.getDays() - 8);
		social.checkRatePrompt();
		assertEquals(3, rateDialogs());

		// Negative ends the prompts: twenty checks with the start day 30 days back show no new
		// dialog.
		answer(DialogInterface.BUTTON_NEGATIVE);
		engine.putIntPref("social_media_start_day", social.getDays() - 30);
		for (int i = 0; i < 20; i++)
			social.checkRatePrompt();
		assertEquals("No stops it", 3, rateDialogs());
	}
}
