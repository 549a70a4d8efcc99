/*
 * Launches App against the local promo and crash servers that AppHost starts. The tests check the
 * banner used when no ad fills, what is stored and when the server is asked again. They also check
 * how a crash is reported or only passed on, depending on whether the upgrade was bought. Each
 * test installs its own default uncaught exception handler to record what the app passes on, and
 * restore puts back the handler, ad and billing flags so tests stay independent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bririmex.stickmanrun.App;
import com.bririmex.stickmanrun.AppScreen;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import servers.PromoServer;

/** Jobs 17 and 18 against the maker's servers' stand-ins on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
	/**
	 * Saved at construction, before device replaces it, so restore can put it back.
	 */
	final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
	final List<Throwable> passedOn = new ArrayList<Throwable>();
	AppHost host;

	@Before
	public void device() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/UTC"));
		// The runtime's own handler, which a crash reporter passes crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
		AppHost.servers();
		// The servers live for the whole JVM, so reports from earlier tests are cleared.
		AppHost.crash.reports.clear();
	}

	@After
	public void restore() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(original);
		MobileAds.noFill = false;
		BillingHelper.setSelling(false);
		BillingHelper.owned.clear();
	}

	@Test
	public void promoBannerIsFetchedStoredAndShownWhenNoAdFills() throws Exception {
		// No ad fills, and the test expects the promo banner to be shown in its place.
		MobileAds.noFill = true;
		int asked = AppHost.promo.requests;
		host = AppHost.launch();
		GameEngine engine = host.engine;
		host.waitFor("banner loaded", 10000, () -> engine.bannerAd.banner != null && engine.bannerAd.banner.loaded);
		// Exactly two requests reach the promo server during this launch.
		assertEquals(asked + 2, AppHost.promo.requests);
		assertEquals("com.example.promoted", engine.getStringPref("banner_id", ""));
		assertEquals(3, engine.getIntPref("banner_days", 0));
		// banner_time holds the day of year of the fetch; together with banner_days it marks the
		// period in which the server is not asked again.
		assertEquals(engine.getDayOfYear(), engine.getIntPref("banner_time", 0));
		assertTrue(new File(engine.getStringPref("banner_name", ""), "banner.png").isFile());

		AppScreen.tap(host, "Play");
		host.waitFor("run", 6000, () -> AppScreen.state(host) == AppScreen.GAME);
		AppScreen.tap(host, "Home");
		assertTrue(engine.bannerVisible);
		assertFalse(engine.adManager.isBannerLoaded());
		assertTrue(engine.bannerAd.showBanner(engine.bannerRect));
		// A tap in the middle of the banner bar opens the store page for the promoted package.
		host.tap(AppHost.WIDTH / 2, engine.getBottomBarHeight() / 2);
		Intent store = shadowOf(host.activity).getNextStartedActivity();
		assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=com.example.promoted&referrer="));

		// Within the stored period the server is not asked again.
		host = host.relaunch();
		// Ten frames give the new launch the chance to ask if it were going to.
		host.frames(10);
		assertEquals(asked + 2, AppHost.promo.requests);

		// A day field with spaces or that is no number is read, or falls back to one day.
		BannerManager.BannerImageTask parse = host.engine.bannerAd.bitmapTask;
		// The day field is trimmed before parsing, so " 5 " gives 5.
		assertTrue(parse.parseAndDownload("APP:com.example.promoted: 5 ") != null && parse.bannerDays == 5);
		assertTrue(parse.parseAndDownload("APP:com.example.promoted:x") != null && parse.bannerDays == 1);
	}

	@Test
	public void anAnswerOtherThanAnAppStoresNothing() throws Exception {
		// A server built with no data, whose answer is not an app line.
		PromoServer none = new PromoServer(null, 0, null);
		String promoServer = AppHost.promoServer;
		AppHost.promoServer = none.start();
		try {
			host = AppHost.launch();
			host.waitFor("asked", 5000, () -> none.requests == 1);
			host.frames(10);
			assertEquals("", host.engine.getStringPref("banner_id", ""));
			assertEquals("", host.engine.getStringPref("banner_name", ""));
			assertEquals(-100, host.engine.getIntPref("banner_time", -100));
		} finally {
			// Restored in finally so later launches are not pointed at this server, which is then
			// stopped.
			AppHost.promoServer = promoServer;
			none.stop();
		}
	}

	/** A crash on a worker thread while the main looper runs on, as on a device. */
	void crash() throws Exception {
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom");
		}, "worker");
		worker.start();
		// The main looper is idled while waiting, so any work the crash posts there still runs.
		while (worker.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void premiumCrashesAreReported() throws Exception {
		host = AppHost.launch();
		// With selling on, launchUpgrade makes this a premium install, whose crashes are reported.
		BillingHelper.setSelling(true);
		host.engine.ratingDialog.launchUpgrade();
		crash();
		// The report is posted before the crash is passed on to end the process.
		assertEquals(1, AppHost.crash.reports.size());
		assertEquals(1, passedOn.size());
		Map<String, String> report = AppHost.crash.reports.get(0);
		assertEquals("A-35", report.get("SYSTEM"));
		assertTrue(report.get("STACK").startsWith("java.lang.IllegalStateException: boom"));
		assertEquals("1", report.get("VERSION"));
		assertEquals("com.bririmex.stickmanrun", report.get("APP"));
		assertEquals("worker", report.get("THREAD"));
	}

	@Test
	public void aPostHandsTheServersAnswerAndStatusToItsListener() throws Exception {
		host = AppHost.launch();
		final List<String> answers = new ArrayList<String>();
		ReportSender report = new ReportSender();
		// An anonymous App serves only as the listener, and the status and body arrive through
		// onHttpResult.
		report.sender.listener = new App() {
			@Override
			public void onHttpResult(String text, int status) {
				answers.add(status + " " + text);
			}
		};
		report.addParam("APP", "x");
		report.send(AppHost.crashServer);
		host.waitFor("answer", 5000, () -> !answers.isEmpty());
		// HTTP status 200 from the crash server, followed by its answer text.
		assertTrue(answers.get(0), answers.get(0).startsWith("200 "));
	}

	@Test
	public void freeVersionCrashesArePassedOnUnreported() throws Exception {
		host = AppHost.launch();
		crash();
		// Ten frames give any report time to be posted before checking that none was.
		host.frames(10);
		assertEquals(1, passedOn.size());
		assertEquals("boom", passedOn.get(0).getMessage());
		assertTrue(AppHost.crash.reports.isEmpty());
	}
}
