/*
 * Runs App in Robolectric as a device would. launch grants the manifest's permissions and writes
 * the local server addresses into the Core preferences; start builds the activity, finds the
 * engine it created and replays surface creation and sizing on the GL thread. Each frame runs
 * onDrawFrame there, idles the main looper and sleeps out the rest of 33 ms. Every gesture is
 * followed by a frame so the game sees it. Time-based helpers count real milliseconds and stop
 * early once the activity is finishing.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.bririmex.stickmanrun.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import servers.CrashServer;
import servers.PromoServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as a device plays it: installs and launches App on a 1920 x 1080 landscape
 * screen, plays the GL thread (surface created, surface changed, then a frame about every 33 ms
 * on that thread) and turns gestures into MotionEvents and KeyEvents for the GameSurfaceView.
 * The main looper is idled after every frame.
 */
public class AppHost {
	public static final int WIDTH = 1920;
	public static final int HEIGHT = 1080;
	/**
	 * This gives about 30 frames a second; frame sleeps only what is left of this after its own
	 * work.
	 */
	public static final int FRAME_MS = 33;
	/** The maker's servers' stand-ins, on this machine, and the settings that point the app at them. */
	public static PromoServer promo;
	public static CrashServer crash;
	public static String promoServer;
	public static String crashServer;

	public ActivityController<App> controller;
	public App activity;
	public GameEngine engine;
	public App game;
	/**
	 * Set on every ACTION_DOWN and reused for the later events of the same gesture, which share
	 * one down time.
	 */
	long downTime;

	/** Starts the servers' stand-ins once. */
	public static void servers() throws Exception {
		// A set promo marks the servers as started; later launches in the same JVM reuse them and
		// their addresses.
		if (promo == null) {
			promo = PromoServer.fromData();
			promoServer = promo.start();
			crash = new CrashServer();
			crashServer = crash.start();
		}
	}

	/** Installs the app (normal permissions granted, servers set) and launches it. */
	public static AppHost launch() throws Exception {
		servers();
		Application app = RuntimeEnvironment.getApplication();
		// requestedPermissions lists what the manifest asks for. Granting all of it keeps
		// permission checks from failing during the test.
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		// commit writes synchronously, so the addresses are stored before the activity starts and
		// reads them.
		app.getSharedPreferences("Core", Context.MODE_PRIVATE).edit().putString("promo_server", promoServer).putString("crash_server", crashServer).commit();
		return start();
	}

	/** Starts App through its launcher intent; with an engine, the GL thread starts too. */
	public static AppHost start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		AppHost host = new AppHost();
		host.controller = Robolectric.buildActivity(App.class, intent).setup();
		host.activity = host.controller.get();
		// The engine is taken only if the singleton belongs to this activity. A leftover one from
		// an earlier launch is ignored, and then game stays null and the GL setup is skipped.
		host.engine = GameEngine.instance != null && GameEngine.instance.activity == host.activity ? GameEngine.instance : null;
		if (host.engine != null) {
			host.game = (App) host.engine.sceneManager;
			host.onGl(new Runnable() {
				public void run() {
					host.engine.onSurfaceCreated(null, null);
					host.engine.onSurfaceChanged(null, WIDTH, HEIGHT);
				}
			});
			// Two frames run before returning, so the first draws have happened when a test acts.
			host.frames(2);
		}
		return host;
	}

	/** Closes this launch of App and starts it again, as a user does. */
	public AppHost relaunch() throws Exception {
		// The old activity is destroyed before the new one starts, so only stored state carries
		// over.
		controller.pause().stop().destroy();
		return start();
	}

	/** Runs the task on the GL thread and waits for it; a failure there fails the caller. */
	public void onGl(final Runnable task) {
		final CountDownLatch done = new CountDownLatch(1);
		// A one-element array lets the GL thread hand its throwable back. The latch's countDown
		// and await order the write before the read.
		final Throwable[] failure = new Throwable[1];
		engine.gameSurface.queueEvent(new Runnable() {
			public void run() {
				try {
					task.run();
				} catch (Throwable t) {
					failure[0] = t;
				}
				// countDown also runs after a failure, so a throwing task never leaves the caller
				// waiting out the timeout.
				done.countDown();
			}
		});
		try {
			// 20 seconds bounds a hung GL thread, and the caller then fails instead of blocking
			// forever.
			if (!done.await(20, TimeUnit.SECONDS))
				throw new AssertionError("the GL thread did not answer");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (failure[0] != null)
			throw new AssertionError("GL thread: " + failure[0], failure[0]);
	}

	/** One frame on the GL thread, then the main looper's posted work. */
	public void frame() {
		long start = System.nanoTime();
		onGl(new Runnable() {
			public void run() {
				engine.onDrawFrame(null);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// A frame whose work took 10 ms sleeps 23 ms more, and one that took over 33 ms does not
		// sleep.
		long left = FRAME_MS - (System.nanoTime() - start) / 1000000;
		try {
			if (left > 0)
				Thread.sleep(left);
		} catch (InterruptedException e) {
		}
	}

	public void frames(int count) {
		for (int i = 0; i < count && !finished(); i++)
			frame();
	}

	/** Frames for about ms milliseconds of real time. */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end && !finished())
			frame();
	}

	/** Frames until the condition holds, at most ms milliseconds; fails the caller if it never does. */
	public void waitFor(String what, long ms, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end && !finished())
			frame();
		// The condition is tested once more after the loop. A timeout or a finishing activity
		// fails the caller unless the condition turned true on the last frame.
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out waiting for " + what);
	}

	public boolean finished() {
		return activity.isFinishing();
	}

	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			downTime = now;
		// The event is recycled right after dispatch, so nothing may keep a reference to it.
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		engine.gameSurface.dispatchTouchEvent(event);
		event.recycle();
	}

	public void down(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
	}

	public void move(int x, int y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
		frame();
	}

	public void up(int x, int y) {
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	public void tap(int x, int y) {
		down(x, y);
		up(x, y);
	}

	/** Down at the start, three moves to the end, then the finger lifts there. */
	public void swipe(int x1, int y1, int x2, int y2) {
		down(x1, y1);
		for (int i = 1; i <= 3; i++)
			move(x1 + (x2 - x1) * i / 3, y1 + (y2 - y1) * i / 3);
		up(x2, y2);
	}

	public void back() {
		// Down then up, as a real key press, then a frame so the game handles it.
		engine.gameSurface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		engine.gameSurface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/** Plays one gesture line: tap X Y, swipe X1 Y1 X2 Y2, back, wait MS. */
	public void play(String line) {
		String[] f = line.trim().split("\\s+");
		switch (f[0]) {
		case "tap":
			tap(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
			break;
		case "swipe":
			swipe(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]));
			break;
		case "back":
			back();
			break;
		case "wait":
			run(Long.parseLong(f[1]));
			break;
		default:
			// Blank lines, which split into one empty word, and lines starting with # are skipped;
			// any other unknown word throws.
			if (f[0].length() > 0 && !f[0].startsWith("#"))
				throw new IllegalArgumentException("unknown gesture: " + line);
		}
	}
}
