/*
 * Runs an Android game as an OpenGL ES 1.1 renderer. init builds the window, the GLSurfaceView,
 * billing, ads, analytics and game services; each onDrawFrame then paces the frame, uploads queued
 * textures, replays queued touches, lets the scene manager draw, overlays the banner strip and the
 * interstitial fade, and applies any pending screen change. Sprites live in texture banks: a raw
 * image plus a companion text file whose lines fill imageTable with atlas rectangles. QuadRenderer
 * draws each sprite as a scaled unit quad whose texture matrix picks the atlas region. The
 * boundTexture cache and the sceneManager monitor are shared between the GL thread and lifecycle
 * or input calls. The constructor must run, then init, before the surface exists, because
 * onSurfaceCreated uses gameSurface and the touch queue that init creates.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.images.ImageManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * One live engine per process: the constructor stores itself in the static instance, and the
 * static helpers isDebugBuild, randomInt and reportCrash(Exception) read it from there.
 */
@TargetApi(5)
public class GameEngine implements GLSurfaceView.Renderer {

	public static boolean debugMode = false;
	static float[] matrixBuffer = new float[9];


	/**
	 * Besides tagging log lines, this names the private SharedPreferences file used by every
	 * get/put preference method; the constructor sets it to "Core".
	 */
	String logTag = "Core";

	public static GameEngine instance = null;

	protected BaseActivity activity;
	private boolean forcePremium = false;
	/**
	 * Set by requestReset and consumed at the start of the next drawScene under lock, so the
	 * viewport re-layout in applyReset runs on the GL thread.
	 */
	boolean resetPending = false;

	public int getPlatform() {
		return platform;
	}

	/**
	 * detectPlatform sets this to 0; init maps any value other than 0, 1, 2 or 4 back to 0, and
	 * queueTouch treats 4 specially by keeping only the latest event.
	 */
	private int platform = 0;
	/**
	 * Read by applyOrientation (1 landscape, 2 follows the user, anything else portrait) and by
	 * layoutRectScaled, which picks the portrait grid only for 0.
	 */
	int orientation = 0;

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Must be set before init, which both drops the title bar and requests immersive mode only
	 * when this is true.
	 */
	boolean fullscreen = true;

	/**
	 * Milliseconds between the last two drawScene passes, measured on the getPreciseMillis clock.
	 */
	protected double frameDelta;
	protected double lastFrameTime;

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	TurnGameManager turnGameManager = null;
	AccelerometerListener accelerometer = new AccelerometerListener();
	SoundPoolManager soundManager;

	/**
	 * Stamped on ACTION_DOWN and cleared to 0 whenever the touch ends or is swallowed by a waiting
	 * interstitial.
	 */
	long lastTouchTime = 0;
	/**
	 * 0 places the banner strip at the top and pushes content down by bottomBarHeight; any other
	 * value draws the strip at the bottom. Set it before init, because init passes it to
	 * adManager.loadBanner.
	 */
	int bannerPosition = 0;

	public void setBannerPosition(int bannerPosition) {
		this.bannerPosition = bannerPosition;
	}

	RenderQueue renderQueue;
	GameActivity sceneManager;
	String bannerUnitId = "";
	String interstitialUnitId = "";
	String rewardedUnitId = "";

	protected AdManager adManager = null;
	/**
	 * Pixel height reserved for the banner strip; getBottomBarHeight reports 0 instead while the
	 * premium version is active.
	 */
	int bottomBarHeight = 0;

	/**
	 * House banner sprite ("myad" in bank 0), drawn when no ad is loaded or when a screenshot is
	 * shared. bannerRect starts as a tiny off-screen rectangle until loadTextureBank or
	 * setBannerHeight sizes it.
	 */
	LayoutItem bannerImage = new LayoutItem();
	Rect bannerRect = new Rect(-10, -10, 1, 1);

	/**
	 * True only while a touch that began on the house banner has stayed inside bannerRect;
	 * handleTouch uses it to turn a release into a banner tap.
	 */
	boolean touchOnBanner = false;
	boolean bannerVisible = false;
	private boolean bannerWanted = false;

	/**
	 * This BillingManager decides isPremiumVersion. init creates it only on platform 0 with a
	 * settingsKey longer than 10 characters and forcePremium off.
	 */
	protected BillingManager ratingDialog = null;
	BannerManager bannerAd;
	/**
	 * Becomes bannerImage when a screenshot is shared, so later frames show the new house banner.
	 */
	LayoutItem nextBannerImage;
	private boolean adsRemoved = false;

	/**
	 * When still false at init, gameServices.onCreate is called.
	 */
	boolean analyticsReady = false;
	/**
	 * The default "0" is too short for init to set up billing, so a longer key must be supplied
	 * through setSettingsKey before init.
	 */
	String settingsKey = "0";

	SocialMedia socialMedia = null;

	GameServicesManager gameServices = new GameServicesManager();
	protected GameSurfaceView gameSurface = null;

	FirebaseAnalytics analytics = null;
	String screenPrefix = "";
	String screenSuffix = "";
	/**
	 * Last screen sent to analytics; trackScreen compares against it to skip repeated reports of
	 * the same screen.
	 */
	String currentScreenName = "";

	/**
	 * Every log helper here writes only when isDebugBuild is true and prefixes the tag with "AS ";
	 * logInfo goes through the verbose level.
	 */
	public static void logInfo(String tag, String text) {
		if (GameEngine.isDebugBuild()) {
			logVerbose(tag, text);
		}
	}

	public static void logVerbose(String tag, String text) {
		if (GameEngine.isDebugBuild()) {
			Log.v("AS " + tag, text);
		}
	}

	public static void logDebug(String tag, String text) {
		if (GameEngine.isDebugBuild()) {
			Log.d("AS " + tag, text);
		}
	}

	public static void logError(String tag, String text) {
		if (GameEngine.isDebugBuild()) {
			Log.e("AS " + tag, text);
		}
	}

	/**
	 * Makes isPremiumVersion return true and stops init from creating the billing manager, so it
	 * must be called before init to affect ads and analytics setup.
	 */
	public void setForcePremium(boolean forcePremium) {
		this.forcePremium = forcePremium;
	}

	public void setSettingsKey(String str) {
		settingsKey = str;
	}

	public void setAdUnitIds(String bannerUnitId, String interstitialUnitId) {
		this.bannerUnitId = bannerUnitId;
		this.interstitialUnitId = interstitialUnitId;
	}

	/**
	 * Screen changes go through the same deferred path as showScreenAfter with a 500 ms
	 * interstitial delay.
	 */
	public void changeScreen(int screen) {
		showScreenAfter(screen, 500);
	}

	/**
	 * Nothing switches here: the target is stored and drawScene calls sceneManager.onStateChange
	 * at the end of a frame in which no interstitial is waiting. Enabling the render loop
	 * guarantees such a frame comes; the delay is only handed to the interstitial request, which
	 * free versions make.
	 */
	public void showScreenAfter(int scene, int delay) {
		setRenderEnabled(true);

		nextScreen = scene;
		screenChangePending = true;
		if (adManager != null && !isPremiumVersion())
			adManager.requestInterstitial(delay);
	}

	public boolean isAdsRemoved() {
		return adsRemoved;
	}

	/**
	 * Ignored until onSurfaceChanged sets surfaceReady, and when the wanted state is unchanged.
	 * Hiding always zeroes the bar height; showing in the premium version changes only the flags,
	 * leaving the bar height as it was.
	 */
	public void setBannerWanted(boolean bannerWanted) {
		if (!surfaceReady)
			return;

		if (this.bannerWanted == bannerWanted)
			return;

		this.bannerWanted = bannerWanted;
		bannerVisible = bannerWanted;

		if (adManager == null)
			return;

		if (bannerWanted == false) {
			adManager.setBannerHidden(true);
			setBannerHeight(0);
		} else if (!isPremiumVersion()) {
			adManager.setBannerHidden(false);
			setBannerHeight(adManager.getBannerHeight());
		}
	}

	boolean familyDesigned = false;

	public boolean isDesignedForFamilies() {
		return familyDesigned;
	}

	public boolean isPremiumUnlocked() {
		return premiumUnlocked;
	}

	public void setScreenPrefixes(String scenePrefix, String sceneSuffix) {
		screenPrefix = scenePrefix;
		screenSuffix = sceneSuffix;
	}

	/**
	 * Analytics exists only in the free version, so premium builds report nothing. The name is
	 * recorded before the post, so a repeat of the same screen (compared case-insensitively) is
	 * dropped even if the posted call later fails. The work is posted to the surface view's
	 * handler so the analytics call runs on the UI thread rather than the GL thread.
	 */
	public void trackScreen(final String screenName) {
		try {
			if (analytics != null) {
				if (!currentScreenName.equalsIgnoreCase(screenName)) {
					currentScreenName = screenName;

					gameSurface.getHandler().post(new Runnable() {
						public void run() {
							try {
								analytics.setCurrentScreen(activity, screenName, null/* class override */);
								logInfo("Core", "Page: " + screenName);
							} catch (Exception e2) {
								logError("Core", "Error: while setting screen name");
							}
						}
					});
				}
			}
		} catch (Exception e) {
			logError("Core", "Error while setting screen name");
		}
	}

	/**
	 * Ids 1 to 14 map to fixed screen names; any other id is reported as "Unknow_" plus the
	 * number, for example 20 becomes "Unknow_20".
	 */
	public void trackScreenById(int id) {
		switch (id) {
		case 1:
			trackScreen("Main");
			break;

		case 2:
			trackScreen("Pause");
			break;

		case 3:
			trackScreen("Finish");
			break;

		case 4:
			trackScreen("Highscore");
			break;

		case 5:
			trackScreen("GameOver");
			break;

		case 6:
			trackScreen("Help");
			break;

		case 7:
			trackScreen("Easy");
			break;

		case 8:
			trackScreen("Medium");
			break;

		case 9:
			trackScreen("Hard");
			break;

		case 10:
			trackScreen("Levels");
			break;

		case 11:
			trackScreen("Game");
			break;

		case 12:
			trackScreen("Settings");
			break;

		case 13:
			trackScreen("Loading");
			break;

		case 14:
			trackScreen("Achievements");
			break;

		default:
			trackScreen("Unknow_" + String.valueOf(id));
			break;
		}
	}

	/**
	 * Shorthand for an event with no label and no value.
	 */
	public void trackEvent(int category, int action) {
		sendEvent(category, action, "", 0);
	}

	public void trackEventWithName(int category, int action, String label) {
		sendEvent(category, action, label, 0);
	}

	/**
	 * Builds the event name from the category, action and label, joining non-empty parts with "_".
	 * For example category 2, action 1, no label gives "SocialMedia_Share"; category 6, action 19,
	 * label "x" gives "RewardAd_Earn_x"; an unknown category with action 5 gives just "RateApp".
	 * If all three parts are empty nothing is logged, and any failure is swallowed.
	 */
	public void sendEvent(int category, int action, String label, long value) {
		try {
			if (analytics != null) {
				String categoryName = "";
				String actionName = "";
				String name = "";

				switch (category) {
				case 1:
					categoryName = "Game";
					break;
				case 2:
					categoryName = "SocialMedia";
					break;
				case 3:
					categoryName = "App";
					break;
				case 4:
					categoryName = "TurnBasedGame";
					break;
				case 5:
					categoryName = "Screenshot";
					break;
				case 6:
					categoryName = "RewardAd";
					break;
				}

				switch (action) {
				case 1:
					actionName = "Share";
					break;
				case 2:
					actionName = "Done";
					break;
				case 3:
					actionName = "Homepage";
					break;
				case 4:
					actionName = "MoreGames";
					break;
				case 5:
					actionName = "RateApp";
					break;
				case 6:
					actionName = "InAppBanner";
					break;
				case 7:
					actionName = "Start";
					break;
				case 8:
					actionName = "StartAuto";
					break;
				case 9:
					actionName = "Join";
					break;
				case 10:
					actionName = "JoinAuto";
					break;
				case 11:
					actionName = "Turn";
					break;
				case 12:
					actionName = "About";
					break;
				case 13:
					actionName = "Policy";
					break;
				case 14:
					actionName = "Terms";
					break;
				case 15:
					actionName = "Cookies";
					break;
				case 16:
					actionName = "Hint";
					break;
				case 17:
					actionName = "Ask";
					break;
				case 18:
					actionName = "Show";
					break;
				case 19:
					actionName = "Earn";
					break;
				case 20:
					actionName = "Store";
					break;
				default:
					actionName = "";
					break;
				}

				// The underscore is added only when a category name exists, so an unmapped
				// category never leaves a leading "_".
				if (actionName.length() > 0) {
					name = (categoryName.length() > 0 ? categoryName + "_" : categoryName) + actionName;
				} else {
					name = categoryName;
				}

				if (label.length() > 0) {
					if (name.length() > 0)
						name += "_";
					name += label;
				}

				if (name.length() > 0) {
					Bundle params = new Bundle();
					params.putString("item_id", "ASCore");
					params.putString("item_name", actionName);
					params.putString("item_category", categoryName);

					// A zero value is left out of the bundle rather than sent as 0.
					if (value != 0)
						params.putDouble("value", value);
					analytics.logEvent(name, params);
					logInfo("Core", "Event: " + name + " =  " + String.valueOf(value));

				}
			}

		} catch (Exception e) {
			logError("Core", "send Event Error");
		}
	}

	/**
	 * Only records references and the ReportSender hooks; all platform setup happens in init,
	 * which must follow.
	 */
	public GameEngine(BaseActivity activity, GameActivity sceneManager) {
		instance = this;

		logInfo("Core", "************ WELCOME TO ASGARD ************");
		this.activity = activity;
		this.sceneManager = sceneManager;

		logTag = "Core";
		ReportSender.reportStore = this.sceneManager;
		ReportSender.host = this;
	}

	/**
	 * Runs on the GL thread for every new EGL context, so GL state, buffers, texture names and the
	 * scene setup are all rebuilt here. surfaceReady is cleared until onSurfaceChanged reports a
	 * real size, and the update thread starts only after the scene is set up.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// The SeededRandom used by randomInt is seeded from wall-clock time each time a surface
		// is created.
		random.setSeed((int) currentMillis());

		Thread.currentThread().setName("ASCore");
		// The vertex and texture-coordinate buffers must exist before any QuadRenderer.drawQuad
		// call.
		QuadRenderer.createBuffers();

		int maxTexture[] = new int[1];
		GLES11.glGetIntegerv(GLES11.GL_MAX_TEXTURE_SIZE, maxTexture, 0);
		logInfo("Core", "GL_MAX_TEXTURE_SIZE " + String.valueOf(maxTexture[0]));

		// reportCrash only queues a modal dialog on the UI thread; setup here continues
		// regardless.
		if (maxTexture[0] < 2048)
		{	reportCrash("Unsupported texture size");}

		GLES11.glClearColor(0, 0, 0, 1);
		GLES11.glShadeModel(GLES11.GL_SMOOTH);
		GLES11.glClearDepthf(1.0f);
		GLES11.glDepthFunc(GLES11.GL_LEQUAL);
		GLES11.glDisable(GLES11.GL_DITHER);
		GLES11.glHint(GLES11.GL_PERSPECTIVE_CORRECTION_HINT, GLES11.GL_NICEST);
		GLES11.glDisable(GLES11.GL_DEPTH_TEST);
		GLES11.glEnable(GLES11.GL_BLEND);
		GLES11.glEnable(GLES11.GL_ALPHA);
		GLES11.glBlendFunc(GL10.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		// Only this second blend function stays in effect; drawScene switches to the premultiplied
		// GL_ONE mode through setBlendMode(true) before the scene draws.
		GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		GLES11.glDisable(GLES11.GL_CULL_FACE);
		GLES11.glDisable(GLES11.GL_ALPHA);
		GLES11.glDisable(GLES11.GL_ALPHA_TEST);
		// Reserves one texture name per bank (11 in all); a bank index is used directly as the
		// index into textureIds.
		GLES11.glGenTextures(maxTextures, textureIds, 0);
		resetViewport();


		// When a menu file is configured but reads as empty, the method returns here, before the
		// scene setup, the projection, the clock reset and the update thread start.
		if (menuFile.length() > 0) {
			String text = readRawText(menuFile);
			if (text.length() == 0) {
				logError("Core", "menu file empty");
				return;
			}

			menu = new MenuLayout(this);
			menu.load(text);
			menu.layout(getScreenWidth(), getContentHeight());
		}

		// The flag registry is cleared before sceneManager.setup, so it is filled from scratch for
		// each new surface; holding the sceneManager monitor keeps lifecycle calls from running in
		// between.
		synchronized (sceneManager) {
			Flaggable.registry.clear();
			sceneManager.setup();
			sceneManager.onViewportChanged(getScreenWidth(), getContentHeight());
			sceneManager.resume();
		}

		GLES11.glViewport(0, 0, screenWidth, screenHeight);
		GLES11.glMatrixMode(GLES11.GL_PROJECTION);
		GLES11.glLoadIdentity();
		// top 0 and bottom screenHeight give a top-left origin with y growing downward, one unit
		// per pixel, which all 2D drawing assumes.
		GLES11.glOrthof(0, screenWidth, screenHeight, 0, 0, 1);
		GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		// Zeroing startNanos makes the next nanoTime call restart the engine clock at 0.
		startNanos = 0;
		surfaceReady = false;
		gameSurface.startUpdateThread();

		if (turnGameManager != null)
			turnGameManager.registerListeners();
	}

	/**
	 * true selects premultiplied-alpha blending (source factor GL_ONE) for textured sprites; false
	 * selects straight alpha, which drawRect uses for flat colors.
	 */
	public void setBlendMode(boolean value) {
		if (value)
			GLES11.glBlendFunc(GL10.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		else
			GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * The size update runs under this object's lock and the scene relayout under the sceneManager
	 * monitor. Setting surfaceReady at the end is what lets resume, start and setBannerWanted act.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		logInfo("Core", "Screen size  " + String.valueOf(width) + " x " + String.valueOf(height));

		synchronized (this) {
			// This still uses the previous screen size; the glViewport call after the block
			// applies the new one.
			resetViewport();

			screenWidth = width;
			screenHeight = height;

			synchronized (sceneManager) {
				if (menu != null)
					menu.layout(getScreenWidth(), getContentHeight());

				sceneManager.onViewportChanged(getScreenWidth(), getContentHeight());
			}

			surfaceReady = true;
		}

		GLES11.glViewport(0, 0, screenWidth, screenHeight);
		GLES11.glMatrixMode(GLES11.GL_PROJECTION);
		GLES11.glLoadIdentity();
		GLES11.glOrthof(0, screenWidth, screenHeight, 0, 0, 1);
		GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
	}

	/**
	 * Shows an uncancelable dialog on the UI thread; its only button finishes the activity.
	 */
	void reportCrash(final String reportText) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Context contextThemeWrapper = new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
				AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);

				builder.setTitle("Sorry :-(");
				builder.setMessage(reportText);
				builder.setCancelable(false);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				});

				builder.show();
			}
		});
	}

	/**
	 * Frame pacing is active only when frameLimit is above 1. For example, with frameIntervalNanos
	 * at 33,333,333 and 20 ms since the last frame end, it waits about 13.3 ms: 1 ms sleeps for
	 * the first 80% of the wait, then yielding spins for precision at the end.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		if (frameLimit > 1) {
			frameEndNanos = System.nanoTime();
			long diference = frameEndNanos - lastFrameEnd;

			if (diference < frameIntervalNanos) {

				diference = frameIntervalNanos - diference;

				long start = System.nanoTime();
				long waitingTime = 0;

				while ((waitingTime = System.nanoTime() - start) < diference) {
					if (waitingTime < (diference * 0.8)) {

						try {

							Thread.sleep(1);
						} catch (Exception e) {
						}
					} else {

						Thread.yield();
					}
				}
			}
			lastFrameEnd = System.nanoTime();
		}

		// Setting the flag first and clearing it inside the loop makes one pass the normal case;
		// another pass runs only if redrawRequested is set again during drawScene.
		redrawRequested = true;

		while (redrawRequested == true) {
			redrawRequested = false;
			drawScene();
		}

		// Runs after drawing so glReadPixels captures the finished frame, which includes the house
		// banner because shareRequested forced it to be drawn.
		shareScreenshot();
	}

	private void shareScreenshot() {
		if (!shareRequested)
			return;

		shareRequested = false;
		bannerImage = nextBannerImage;

		Bitmap saveit = captureScreen(0, 0, screenWidth, screenHeight);

		File dir = activity.getApplicationContext().getExternalCacheDir();
		File localFile = new File(dir, "screen2share.png");

		try {
			if (localFile.exists())
				localFile.delete();

			FileOutputStream out = new FileOutputStream(localFile);
			saveit.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			return;
		}

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + localFile));

		try {
			activity.startActivity(Intent.createChooser(shareIntent, "Share photo"));
		} catch (Exception ex) {
			return;
		}

		trackEvent(5, 1);
	}

	/**
	 * glReadPixels fills bytes R, G, B, A, which on a little-endian device read as 0xAABBGGRR
	 * ints. The loop swaps bytes 0 and 2 to get Bitmap's ARGB layout, for example 0x11223344
	 * becomes 0x11443322. It also flips the rows, because GL's first row is the bottom one.
	 * Returns null if the read throws.
	 */
	private Bitmap captureScreen(int x, int y, int w, int h) {
		int b[] = new int[w * h];
		int bt[] = new int[w * h];

		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);

		Bitmap bitmap = null;

		try {
			GLES11.glReadPixels(x, y, w, h, GLES11.GL_RGBA, GLES11.GL_UNSIGNED_BYTE, ib);
			for (int i = 0, k = 0; i < h; i++, k++) {
				for (int j = 0; j < w; j++) {
					int pix = b[i * w + j];
					int pb = (pix >> 16) & 0xff;
					int pr = (pix << 16) & 0xff0000;
					int pix1 = (pix & 0xff00ff00) | pr | pb;
					bt[(h - k - 1) * w + j] = pix1;
				}
			}
		} catch (Exception e) {
			return bitmap;
		}

		bitmap = Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
		return bitmap;

	}

	/**
	 * The whole frame runs under lock. Pending reset and texture uploads come first, then timing,
	 * then input and scene drawing under the sceneManager monitor, then overlays, and last the
	 * deferred screen change.
	 */
	private void drawScene() {
		// Clear Screen And Depth Buffer
		GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT | GLES11.GL_DEPTH_BUFFER_BIT);

		synchronized (lock) {

			if (resetPending)
				applyReset();

			// Other GL code may have bound a texture since the last frame, so the bind cache is
			// invalidated up front.
			boundTexture = -1;
			// Lazily loaded banks only record a resource id in loadTextureBank; the decode and
			// upload happen here because GL calls need this thread.
			if (texturesPending) {
				for (int i = 0; i < maxTextures; i++) {
					if (pendingTextureIds[i] != -1) {
						loadTextureResource(pendingTextureIds[i], i, true);
						pendingTextureIds[i] = -1;
					}
				}

				texturesPending = false;
				boundTexture = -1;
			}

			// TextureImage objects queued in textureList are uploaded once and the list is
			// emptied.
			if (textureList.size > 0) {
				for (int i = 0; i < textureList.size; i++) {
					textureList.items[i].uploadTexture();
				}
				textureList.clear();
			}

			// getPreciseMillis returns milliseconds, so frameDelta and currentTime are in ms.
			currentTime = getPreciseMillis();
			frameDelta = currentTime - lastFrameTime;
			lastFrameTime = currentTime;
			// Distance per frame for a speed of one screen size per second, for example 16 ms on a
			// 1080-pixel-wide screen gives a scrollX of 17.28.
			scrollX = (float) (frameDelta * screenWidth) / 1000.0f;
			scrollY = (float) (frameDelta * screenHeight) / 1000.0f;

			// Once more than a second has passed, fps is frames divided by elapsed seconds, for
			// example 61 frames in 1.02 s gives 59, and a new window starts. The counter stops at
			// 100000 so it cannot grow without bound.
			double updateTime = (currentTime - fpsWindowStart) / 1000.0;
			if (updateTime > 1) {
				fps = (int) (frameCounter / (updateTime));
				if (fps < 0)
					fps = 1;
				frameCounter = 0;
				fpsWindowStart = currentTime;
			}

			if (frameCounter < 100000)
				frameCounter++;

			GLES11.glEnable(GLES11.GL_TEXTURE_2D);
			QuadRenderer.bindBuffers();
			GLES11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

			if (boundTexture != 0) {
				boundTexture = 0;
				GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureIds[0]);
			}

			// With a top banner in the free version, all quads are shifted down by the bar height
			// so game content starts below the strip.
			if (bannerPosition != 0 || isPremiumVersion())
				QuadRenderer.setOffset(new Point(0, 0));
			else
				QuadRenderer.setOffset(new Point(0, bottomBarHeight));

			// Queued touches are replayed here, on the GL thread and under the same monitor as
			// drawing, so the scene never sees input in the middle of a draw.
			synchronized (sceneManager) {
				dispatchTouches();

				if (menu != null)
					menu.drawBackgrounds();

				draw3D();

				setBlendMode(true);

				sceneManager.onDraw();

				if (menu != null)
					menu.drawPageItems();
			}

			// The banner strip and the overlays below use raw screen coordinates, so the content
			// offset is removed first.
			QuadRenderer.setOffset(new Point(0, 0));
			setColorInt(0, 0, 0);

			boolean bannerMissing = false;
			// && binds tighter than ||, so a share request draws the banner even in the premium
			// version; during a share the black strip is skipped and only the house image is
			// drawn.
			if (isPremiumVersion() == false && bannerVisible || shareRequested) {

				// When an ad is loaded, only the black strip is drawn here and the house image is
				// left out.
				if (adManager == null || adManager.isBannerLoaded() == false)
					bannerMissing = true;

				bannerRect.x = 0;
				bannerRect.y = 0;

				switch (bannerPosition) {
				case 0: {
					bannerRect.x = screenWidth / 2 - bannerRect.width / 2;

					if (!shareRequested)
						drawRect(0, 0, screenWidth, bottomBarHeight);

					setColor(1, 1, 1);
					if (bannerMissing == true || shareRequested)
						drawBanner(bannerRect);
				}
					break;

				default: {
					bannerRect.x = screenWidth / 2 - bannerRect.width / 2;
					bannerRect.y = screenHeight - bottomBarHeight;

					if (!shareRequested)
						drawRect(0, screenHeight - bottomBarHeight, screenWidth, bottomBarHeight);

					setColor(1, 1, 1);
					if (bannerMissing == true || shareRequested)
						drawBanner(bannerRect);
				}
					break;
				}

			}

			// True here only if a bank was queued again during this pass; the frame is covered in
			// black and the next pass uploads the bank.
			if (texturesPending == true) {
				setColor(0, 0, 0);
				drawRect(0, 0, screenWidth, screenHeight);
			}

			// While an interstitial waits to show, the screen is covered by the fading black
			// overlay and the deferred screen change is held back.
			boolean showInterstitial = false;
			if (adManager != null && adManager.interstitial != null && adManager.interstitial.waitingToShow) {
				float alpha = 1;

				// Fades to black over the interstitial's duration. Alpha reaches 1 at about 77% of
				// it; for example, 500 ms of a 1000 ms duration gives 0.65. The interstitial is
				// shown once the duration has passed.
				if (adManager.interstitial.showRequestedAt > 0) {
					// A showRequestedAt of 0 skips the timing and keeps the overlay fully black.
					long interval = getTimeMillis() - adManager.interstitial.showRequestedAt;

					float duration = (float) interval / adManager.interstitial.minIntervalMs;

					if (duration > 1) {
						adManager.interstitial.showInterstitial();
						adManager.interstitial.showRequestedAt = 0;
					}

					alpha = clampFloat(0, duration * 1.3F, 1);
				}

				setColorAlpha(0, 0, 0, alpha);

				drawRect(0, 0, screenWidth, screenHeight);
				resetColorOpaque();

				showInterstitial = true;
			}

			// The flag is forced on while an interstitial waits, so once it is no longer waiting,
			// onStateChange(nextScreen) fires on the next frame even if no new change was
			// requested.
			if (showInterstitial == true)
				screenChangePending = true;

			if (screenChangePending && !showInterstitial) {
				screenChangePending = false;
				sceneManager.onStateChange(nextScreen);
				logInfo("Core", "next Screen");
			}
		}
	}

	/**
	 * Both widths are limited to the screen width. During a share the house image is always drawn;
	 * otherwise bannerAd gets the first chance, and the house image is used when bannerAd is
	 * absent or showBanner returns false. drawSpriteRatio keeps the image's aspect ratio.
	 */
	void drawBanner(Rect rect) {
		if (bannerRect.width > screenWidth) {
			bannerRect.width = screenWidth;
		}

		if (rect.width > screenWidth) {
			rect.width = screenWidth;
		}

		if (shareRequested) {
			drawSpriteRatio(bannerImage, bannerRect);
		} else if (bannerAd == null || bannerAd.showBanner(rect) == false) {
			drawSpriteRatio(bannerImage, bannerRect);
		}
	}

	/**
	 * Always reports platform 0 and sizes texture decoding for a single bank.
	 */
	void detectPlatform() {
		platform = 0;
		computeSampleSize(1);
	}

	/**
	 * One 2048x2048 RGBA texture needs 16 MiB. When textureCount times that exceeds the heap
	 * limit, inSampleSize 2 halves decoded width and height, which quarters the memory. For
	 * example, one texture with a 256 MB limit keeps 1.
	 */
	public void computeSampleSize(int textureCount) {
		inSampleSize = 1;
		try {
			long maxMemory = Runtime.getRuntime().maxMemory();
			logInfo("Core", "Max Memory " + String.valueOf(maxMemory / 1024L / 1024L) + "MB");

			long neededMemory = textureCount * 2048 * 2048 * 4;
			logInfo("Core", "Needed Memory " + String.valueOf(neededMemory / 1024L / 1024L) + "MB");

			if (neededMemory > maxMemory)
				inSampleSize = 2;

			logInfo("Core", "InSampleSize " + String.valueOf(inSampleSize));
		} catch (Exception e) {
		}
	}

	/**
	 * Call once on the UI thread, after the setters and before the surface is created. The touch
	 * queue must exist before queueTouch runs, billing must exist before isPremiumVersion decides
	 * on ads, and window features must be requested before setContentView.
	 */
	public void init() {
		imageManager = ImageManager.create(activity);
		soundManager = new SoundPoolManager(activity);
		renderQueue = new RenderQueue();

		for (int i = 0; i < touchEvents.length; i++)
			touchEvents[i] = new TouchEvent();

		detectPlatform();

		switch (getPlatform()) {
		case 0:
			logInfo("Core", "System ANDROID");
			break;
		case 1:
			logInfo("Core", "System AMAZON");
			break;
		case 2:
			logInfo("Core", "System BLACKBERRY");
			break;
		case 4:
			logInfo("Core", "System WINDOWS");
			break;
		default:
			logInfo("Core", "System UNKNOWN force ANDROID");
			platform = 0;
			break;
		}

		sceneManager.loadSettings();
		logInfo("Core", "Settings '" + logTag + "'");

		// Billing is only set up on the Android platform with a real key, so forced-premium or
		// keyless builds have no billing manager.
		if (platform == 0 && settingsKey.length() > 10 && !forcePremium) {
			ratingDialog = new BillingManager();
			ratingDialog.setup(this, settingsKey);
		}

		logInfo("Core", "Init social media");
		socialMedia = new SocialMedia();
		socialMedia.attach(this);
		socialMedia.checkRatePrompt();
		accelerometer.start(this);

		// Every bank starts empty with no pending upload; -1 marks "nothing queued".
		for (int i = 0; i < maxTextures; i++) {
			imageCount[i] = 0;
			pendingTextureIds[i] = -1;
		}

		texturesPending = false;
		lastFrameTime = SystemClock.uptimeMillis();

		if (fullscreen) {
			logInfo("Core", "Switch to full screen");
			// Android accepts requestWindowFeature only before setContentView, which happens at
			// the end of this method.
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		applyOrientation();

		rootLayout = new RelativeLayout(activity);
		gameSurface = new GameSurfaceView(this);

		// Ads and analytics exist only if the version is free at this moment; a premium state
		// found later leaves adManager in place and lets isPremiumVersion checks suppress it.
		if (!isPremiumVersion()) {
			logInfo("Core", "Version FREE");
			adManager = new AdManager(this, bannerUnitId, interstitialUnitId, rewardedUnitId);
			analytics = FirebaseAnalytics.getInstance(activity);
		} else {
			logInfo("Core", "Version PREMIUM");
		}

		if (!analyticsReady)
			gameServices.onCreate();

		rootLayout.addView(gameSurface);

		// The banner view is attached to rootLayout before that layout becomes the content view.
		if (adManager != null)
			adManager.loadBanner(rootLayout, bannerPosition);

		activity.setContentView(rootLayout, fullLayoutParams);

		// Immersive mode failures are ignored; the window stays fullscreen from the flags set
		// above.
		try {
			if (fullscreen)
				enableImmersiveMode();
		} catch (Exception e) {
		}
	}

	private void enableImmersiveMode() {
		gameSurface.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
	}

	/**
	 * A positive height also marks the banner as wanted. bannerRect is rescaled to the bar height
	 * while keeping the house image's aspect ratio, for example a 320x50 image and a 100-pixel bar
	 * give 640x100; a bar of 1 or less uses 50. The rescale is skipped while bannerImage is 10
	 * pixels tall or less, and the scene is always laid out again.
	 */
	public void setBannerHeight(int height) {
		bottomBarHeight = height;

		if (height > 0)
			bannerWanted = true;

		if (bannerImage.getHeight() > 10) {
			float value = bottomBarHeight;
			if (value <= 1)
				value = 50;

			int bannerWidth = (int) ((value / bannerImage.getHeight()) * bannerImage.getWidth());
			bannerRect = new Rect(0, 0, bannerWidth, (int) value);
		}

		synchronized (sceneManager) {
			sceneManager.onViewportChanged(getScreenWidth(), getContentHeight());
		}
	}

	/**
	 * Fills touchEvents, which dispatchTouches drains on the GL thread. An event with the same
	 * action and pointer as the last queued one only overwrites its coordinates, so a burst of
	 * MOVE events for one finger keeps the newest position. At most 299 entries are kept; once
	 * full, new events overwrite the last entry.
	 */
	public void queueTouch(int x, int y, int action, int pointerId) {
		// While touch is disabled, only events with pointerId 0 are queued.
		if (touchEnabled == false && pointerId != 0)
			return;

		// on Windows only the latest event is kept
		if (platform == 4) {
			touchEvents[0].action = action;
			touchEvents[0].x = x;
			touchEvents[0].y = y;
			touchEvents[0].pointerId = pointerId;
			touchEventCount = 1;
		} else if (touchEventCount > 0 &&

				(touchEvents[touchEventCount - 1].action == action && touchEvents[touchEventCount - 1].pointerId == pointerId)) {
			touchEvents[touchEventCount - 1].x = x;
			touchEvents[touchEventCount - 1].y = y;
			touchEvents[touchEventCount - 1].pointerId = pointerId;
		} else {
			if (touchEventCount + 1 < 300) {
				touchEvents[touchEventCount].action = action;
				touchEvents[touchEventCount].x = x;
				touchEvents[touchEventCount].y = y;
				touchEvents[touchEventCount].pointerId = pointerId;
				touchEventCount++;
			} else {
				touchEvents[touchEventCount - 1].action = action;
				touchEvents[touchEventCount - 1].x = x;
				touchEvents[touchEventCount - 1].y = y;
				touchEvents[touchEventCount - 1].pointerId = pointerId;
			}
		}
	}

	public void setRenderEnabled(boolean enabled) {
		if (gameSurface != null)
			gameSurface.setRenderLoop(enabled);
	}

	public void setKeepScreenOn(final boolean keepOn) {
		if (gameSurface != null)
			activity.runOnUiThread(new Runnable() {
				public void run() {
					gameSurface.setKeepScreenOn(keepOn);
				}
			});
	}

	public void setInterval(int interval) {
		if (gameSurface != null)
			gameSurface.setInterval(interval);
	}

	/**
	 * Exceptions from the scene go to the crash handler, and the queue is emptied either way, so a
	 * failing event is not replayed on the next frame.
	 */
	private void dispatchTouches() {
		try {
			for (int index = 0; index < touchEventCount; index++) {
				this.handleTouch(touchEvents[index].x, touchEvents[index].y, touchEvents[index].action, touchEvents[index].pointerId);
			}

		} catch (Exception e) {
			reportCrash(e);
		}
		touchEventCount = 0;
	}

	/**
	 * While an interstitial waits, every touch is discarded and the touch state reset. ACTION_DOWN
	 * deliberately falls through into ACTION_MOVE to record the point and route it to the menu.
	 * ACTION_UP notifies the scene twice, first with the release position and then, after the
	 * switch, with the touch cleared; the final block resets flags whenever no touch is active.
	 */
	public void handleTouch(int x, int y, int action, int pointerId) {

		if (adManager != null && adManager.interstitial != null && adManager.interstitial.waitingToShow) {
			lastTouchTime = 0;
			downPoint.x = -1;
			downPoint.y = -1;
			Flaggable.registry.resetFlags();
			return;
		}

		touchPointerId = pointerId;
		switch (action) {

		case MotionEvent.ACTION_UP:

			touchPoint.x = x;
			touchPoint.y = y;

			if (menu != null)
				menu.onTouch(x, y);

			sceneManager.onTouch();

			// A banner tap needs the whole touch to stay on the house banner; bannerAd.tryRate
			// gets the first chance, and otherwise the more-games page opens.
			if (touchOnBanner && isPremiumVersion() == false && bannerRect.contains(x, y)) {
				if (!(bannerAd != null && bannerAd.tryRate()))
					showMoreGames();

			}

			touchPoint.x = -1;
			touchPoint.y = -1;
			downPoint.x = -1;
			downPoint.y = -1;
			touchOnBanner = false;
			if (menu != null)
				menu.releaseFocus();

			break;

		case MotionEvent.ACTION_DOWN:
			lastTouchTime = getTimeMillis();
			touchOnBanner = false;

			// Banner hits are tracked only while the house image is actually drawn, that is, with
			// no ad loaded.
			if (isPremiumVersion() == false && bannerVisible) {
				boolean missingBanner = adManager == null || adManager.isBannerLoaded() == false;
				if (missingBanner == true)
					touchOnBanner = bannerRect.contains(x, y);
			}

			downPoint.x = x;
			downPoint.y = y;

		case MotionEvent.ACTION_MOVE:
			touchPoint.x = x;
			touchPoint.y = y;

			if (touchOnBanner)
				touchOnBanner = bannerRect.contains(x, y);
			else if (menu != null)
				menu.onTouch(x, y);

			break;
		}

		sceneManager.onTouch();

		if (touchPoint.x == -1) {
			lastTouchTime = 0;
			downPoint.x = -1;
			downPoint.y = -1;
			Flaggable.registry.resetFlags();
		}
	}

	/**
	 * The parameter is ignored; both X and Y getters are kept only for their signature.
	 */
	public int getTouchX(int oldAttribute) {
		return getTouchXValue();
	}

	public int getTouchY(int oldAttribute) {
		return getTouchYValue();
	}

	public int isTouching() {
		return touchPoint.x != -1 ? 1 : 0;
	}

	public int getTouchXValue() {
		if (touchPoint.x != -1)
			return touchPoint.x;
		return 0;
	}

	/**
	 * With a top banner, Y is converted to content coordinates, for example a touch at 200 with a
	 * 50-pixel bar gives 150. With no touch it returns 0, which is also a valid coordinate, so
	 * check isTouching first.
	 */
	public int getTouchYValue() {
		if (touchPoint.y != -1) {
			if (bannerPosition == 0) {
				return touchPoint.y - getBottomBarHeight();
			} else {
				return touchPoint.y;
			}
		}

		return 0;
	}

	public double getFrameDelta() {
		return frameDelta;
	}

	/**
	 * Skipped during monkey testing so the test run is not ended.
	 */
	public void exit() {
		if (!ActivityManager.isUserAMonkey()) {
			activity.finish();
		}
	}

	public void applyOrientation() {

		if (orientation == 1) {
			logInfo("Core", "ScreenOrientation LANDSCAPE");
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		} else if (orientation == 2) {

			logInfo("Core", "ScreenOrientation PORTRAIT_AND_LANDSCAPE");
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

		} else {

			logInfo("Core", "ScreenOrientation PORTRAIT");
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Reads from the private preferences file named by logTag and falls back to defValue on any
	 * error; the put methods write with apply, which returns before the data reaches disk.
	 */
	public String getStringPref(String key, String defValue) {
		String result = defValue;
		try {
			SharedPreferences settings = activity.getSharedPreferences(logTag, Context.MODE_PRIVATE);
			result = settings.getString(key, defValue);
		} catch (Exception e) {

		}
		return result;
	}

	public void putStringPref(String key, String data) {
		SharedPreferences settings = activity.getSharedPreferences(logTag, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, data);
		editor.apply();
	}

	public int getIntPref(String key, int defValue) {
		int result = defValue;
		try {
			SharedPreferences settings = activity.getSharedPreferences(logTag, Context.MODE_PRIVATE);
			result = settings.getInt(key, defValue);
		} catch (Exception e) {

		}
		return result;
	}

	public void putIntPref(String key, int data) {
		SharedPreferences settings = activity.getSharedPreferences(logTag, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, data);
		editor.apply();
	}

	/**
	 * Monkey testing forces debug logging on. Otherwise the IS_DEBUG resource decides, and any
	 * failure, for example no instance yet, counts as false.
	 */
	public static boolean isDebugBuild() {
		boolean result = false;

		if (ActivityManager.isUserAMonkey()) {
			return true;
		}

		try {
			result = instance.getActivity().getResources().getBoolean(AppResources.BoolIds.IS_DEBUG);
		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * A duration of 0 does nothing, and failures to reach the vibrator are ignored.
	 */
	public void vibrate(int duration) {
		if (duration != 0) {
			try {
				Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null)
					vibrator.vibrate(duration);
			} catch (Exception e) {
			}
		}
	}

	public boolean hasVibrator() {
		boolean hasVibration = false;
		try {
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator == null) {
				hasVibration = false;
			} else {
				// Called through reflection so that the lookup failing on a device without the
				// method just yields false.
				Method method = vibrator.getClass().getMethod("hasVibrator");
				hasVibration = (Boolean) method.invoke(vibrator);
			}
		} catch (Exception e) {
		}

		return hasVibration;
	}

	/**
	 * -1 means no key. The scene receives keys as a (down, up) pair with -1 in the unused slot,
	 * and keys are dropped while an interstitial waits.
	 */
	public void onKeyDown(int key) {

		if (key != -1) {
			if (adManager != null && adManager.interstitial != null && adManager.interstitial.waitingToShow)
				return;

			if (sceneManager != null)
				sceneManager.onKey(key, -1);
		}
	}

	public void onKeyUp(int key) {
		if (key != -1) {
			if (adManager != null && adManager.interstitial != null && adManager.interstitial.waitingToShow)
				return;

			if (sceneManager != null)
				sceneManager.onKey(-1, key);
		}
	}

	/**
	 * Ignored until the surface has reported a size. It restarts the engine clock and the update
	 * thread, and resumes each clip on its own so one failing clip does not stop the rest.
	 */
	public void resume() {
		if (!surfaceReady) {
			return;
		}

		logInfo("Core", "Welcome back");

		startNanos = 0;

		if (adManager != null)
			adManager.resume();

		if (turnGameManager != null)
			turnGameManager.registerListeners();

		gameSurface.startUpdateThread();

		try {
			for (int i = 0; i < audioList.size; i++)
				try {
					audioList.items[i].resume();
				} catch (Exception e) {
				}
		} catch (Exception e) {

		}
	}

	/**
	 * Game services are attached even before the surface is ready; sound, the rate prompt and the
	 * scene resume wait for surfaceReady.
	 */
	public void start() {

		gameServices.attach(this);
		if (!surfaceReady)
			return;

		try {
			soundManager.resume();
		} catch (Exception e) {

		}

		if (socialMedia != null)
			socialMedia.checkRatePrompt();

		synchronized (sceneManager) {
			if (sceneManager != null) {
				sceneManager.resume();
			}
		}

		if (ActivityManager.isUserAMonkey())
			Toast.makeText(activity, "Start Monkey test", Toast.LENGTH_LONG).show();
	}

	/**
	 * Unlike pause, this also stops the update thread, the sound pool, the turn-game listeners and
	 * the accelerometer.
	 */
	public void stop() {
		gameSurface.stopUpdateThread();
		gameServices.onStop();
		try {
			soundManager.pause();
		} catch (Exception e) {

		}

		try {
			for (int i = 0; i < audioList.size; i++)
				try {
					audioList.items[i].pause();
				} catch (Exception e) {
				}
		} catch (Exception e) {

		}

		try {
			if (sceneManager != null) {
				synchronized (sceneManager) {
					sceneManager.stop();
				}
			}
		} catch (Exception e) {

		}

		if (turnGameManager != null)
			turnGameManager.unregisterListeners();

		if (accelerometer != null)
			accelerometer.stop();

		logInfo("Core", "bye");
	}

	public void destroy() {
		if (adManager != null)
			adManager.destroy();

		if (ratingDialog != null)
			ratingDialog.onDestroy();

		logInfo("Core", "bye bye");

		System.gc();
	}

	/**
	 * Pauses ads, the scene and clips but leaves the update thread and sensors running; stop does
	 * the full shutdown.
	 */
	public void pause() {
		if (adManager != null) {
			adManager.pause();
		}

		try {
			if (sceneManager != null) {
				synchronized (sceneManager) {
					sceneManager.stop();
				}
			}
		} catch (Exception e) {

		}

		try {
			for (int i = 0; i < audioList.size; i++)
				try {
					audioList.items[i].pause();
				} catch (Exception e) {
				}
		} catch (Exception e) {
		}
	}

	public BaseActivity getActivity() {
		return activity;
	}

	/**
	 * Reloads the banner into rootLayout and resizes the bar only if a banner is currently wanted.
	 */
	public void refreshBanner() {
		if (adManager != null && !isPremiumVersion()) {
			adManager.reloadBanner(rootLayout, bannerPosition);

			if (bannerWanted)
				setBannerHeight(adManager.getBannerHeight());
		}
	}

	public int getBottomBarHeight() {
		return isPremiumVersion() ? 0 : bottomBarHeight;
	}

	/**
	 * Truncates the millisecond value from getPreciseMillis.
	 */
	public long getTimeMillis() {
		return (long) getPreciseMillis();
	}

	/**
	 * Fractional milliseconds since the clock was last anchored, as returned by nanoTime below.
	 */
	public double getPreciseMillis() {
		return nanoTime() / 1000000.0;
	}

	/**
	 * The first call after startNanos is zeroed (onSurfaceCreated, resume) anchors the clock and
	 * returns 0; later calls measure from that point.
	 */
	private long nanoTime() {
		long time = System.nanoTime();

		if (startNanos == 0) {
			startNanos = time;
			return 0;
		}

		return time - startNanos;
	}

	/**
	 * Wall-clock time, unlike getPreciseMillis, which is relative and monotonic.
	 */
	public long currentMillis() {
		return System.currentTimeMillis();
	}

	public double currentSeconds() {
		return System.currentTimeMillis() / 1000.0;
	}

	public long getBestScore(String key) {
		return gameServices.getBestScore(key);
	}

	public boolean submitScore(String key, long value) {
		return gameServices.submitScore(key, value);
	}

	public void showLeaderboard(String key) {
		gameServices.showLeaderboard(key, false);
	}

	public boolean hasGameServices() {
		return gameServices.isAvailable();
	}

	public boolean isReady() {
		return true;
	}

	/**
	 * All four channels get the alpha, which matches premultiplied blending, so textured sprites
	 * fade as a whole; for example an int alpha of 128 gives about 0.502.
	 */
	public void setAlpha(float alpha) {
		GLES11.glColor4f(alpha, alpha, alpha, alpha);
	}

	public void setAlpha(int alpha) {
		setAlpha(alpha / 255.0f);
	}

	public void resetColor() {
		GLES11.glColor4f(1, 1, 1, 1);
	}

	public void resetColorOpaque() {
		GLES11.glColor4f(1, 1, 1, 1);
	}

	public void setColor(float r, float g, float b) {
		GLES11.glColor4f(r, g, b, 1);
	}

	public void setColorAlpha(float r, float g, float b, float a) {
		GLES11.glColor4f(r, g, b, a);
	}

	public void setColorInt(int r, int g, int b) {
		GLES11.glColor4f(r / 255.0f, g / 255.0f, b / 255.0f, 1);
	}

	/**
	 * Draws an untextured quad with straight-alpha blending, then restores texturing and
	 * premultiplied blending so later sprite draws are unaffected.
	 */
	public void drawRect(int x, int y, int width, int height) {
		GLES11.glDisable(GLES11.GL_TEXTURE_2D);
		setBlendMode(false);
		QuadRenderer.drawQuad(x, y, width, height, 0.0f);
		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		setBlendMode(true);
	}

	/**
	 * Applies the same banner content offset as drawScene and resets the GL viewport to the full
	 * screen.
	 */
	public void resetViewport() {
		if (bannerPosition != 0 || isPremiumVersion())
			QuadRenderer.setOffset(new Point(0, 0));
		else
			QuadRenderer.setOffset(new Point(0, bottomBarHeight));

		GLES11.glViewport(0, 0, screenWidth, screenHeight);
	}

	public void drawSprite(LayoutItem source, Rect rect) {
		drawSpriteAtRotated(source, rect.x, rect.y, rect.width, rect.height, 0);
	}

	public void drawSpriteAligned(LayoutItem source, Rect rect, int angle) {
		drawSpriteAtRotated(source, rect.x, rect.y, rect.width, rect.height, angle);
	}

	public void drawSpriteAt(LayoutItem source, int x, int y, int width, int height) {
		drawSpriteAtRotated(source, x, y, width, height, 0);
	}

	/**
	 * Binds the sprite's bank only when the cache says another one is bound. The texture matrix
	 * selects the atlas region, and the angle, in degrees, rotates around the quad's center.
	 */
	public void drawSpriteAtRotated(LayoutItem source, int x, int y, int width, int height, int angle) {
		if (boundTexture != source.bank) {
			boundTexture = source.bank;
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureIds[source.bank]);
		}

		QuadRenderer.setTextureMatrix(source.normLeft, source.normTop, source.normWidth, source.normHeight);
		QuadRenderer.drawQuad(x, y, width, height, angle);
	}

	public float drawSpriteRatio(LayoutItem source, Rect rect) {
		return drawSpriteFit(source, rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * Uses the smaller of the two scale ratios and centers the result in the box, for example a
	 * 100x50 sprite in a 200x200 box scales by 2 and draws 200x100 at y + 50. Returns the scale; a
	 * null source draws nothing and returns 1.
	 */
	public float drawSpriteFit(LayoutItem source, int x, int y, int availWidth, int availHeight) {
		if (source == null) {
			return 1;
		}

		float renderScale = (float) availWidth / source.bounds.width;
		float scaleY = (float) availHeight / source.bounds.height;
		renderScale = renderScale > scaleY ? scaleY : renderScale;

		float scaledWidth = source.bounds.width * renderScale;
		float scaledHeight = source.bounds.height * renderScale;

		if (boundTexture != source.bank) {
			boundTexture = source.bank;
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureIds[source.bank]);
		}

		QuadRenderer.setTextureMatrix(source.normLeft, source.normTop, source.normWidth, source.normHeight);

		float offsetX = availWidth / 2 + x - scaledWidth / 2.0f;
		float offsetY = availHeight / 2 + y - scaledHeight / 2.0f;

		QuadRenderer.drawQuad(offsetX, offsetY, scaledWidth, scaledHeight, 0.0f);

		return renderScale;
	}

	/**
	 * Binding a standalone texture invalidates the bank cache so the next sprite draw binds its
	 * bank again.
	 */
	public void bindTexture(TextureImage texture) {
		if (texture.loaded == false)
			return;

		boundTexture = -1;
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, texture.textureIds[0]);
	}

	public float drawTexture(TextureImage texture, Rect rect) {
		return drawTextureFit(texture, rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * Same fit-and-center logic as drawSpriteFit, but it draws the whole texture and returns 1
	 * without drawing for a missing or unloaded texture.
	 */
	public float drawTextureFit(TextureImage texture, int x, int y, int availWidth, int availHeight) {
		if (texture == null)
			return 1;

		if (texture.loaded == false)
			return 1;

		float renderScale = availWidth / (float) texture.width;
		float scaleY = availHeight / (float) texture.height;
		renderScale = renderScale > scaleY ? scaleY : renderScale;

		float scaledWidth = texture.width * renderScale;
		float scaledHeight = texture.height * renderScale;

		boundTexture = -1;
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, texture.textureIds[0]);
		QuadRenderer.setTextureMatrix(0, 0, 1, 1);

		float offsetX = availWidth / 2 + x - scaledWidth / 2.0f;
		float offsetY = availHeight / 2 + y - scaledHeight / 2.0f;

		QuadRenderer.drawQuad(offsetX, offsetY, scaledWidth, scaledHeight, 0.0f);

		return renderScale;
	}

	public LayoutItem getImage(String name) {
		return findImage(name, -1, true);
	}

	public LayoutItem getImageForBank(String name, int bankIndex) {
		return findImage(name, bankIndex, true);
	}

	/**
	 * Matches names case-insensitively. Bank -1 searches all banks in order and returns the first
	 * match; an out-of-range bank goes straight to the miss path. Every miss returns the same
	 * shared placeholder, which covers the whole of bank 0.
	 */
	public LayoutItem findImage(String name, int bankIndex, boolean warningFlag) {
		if (name == null) name = "return_tmp_img";
		if (bankIndex == -1) {
			for (int bank = 0; bank < maxTextures; bank++) {
				if (imageTable[bank] == null)
					continue;

				for (int entry = 0; entry < imageCount[bank]; entry++) {
					if (imageTable[bank][entry] != null && imageTable[bank][entry].name != null && imageTable[bank][entry].name.equalsIgnoreCase(name))
						return imageTable[bank][entry];
				}
			}
		} else if (bankIndex >= 0 && bankIndex < maxTextures && imageTable[bankIndex] != null) {
			for (int entry = 0; entry < imageCount[bankIndex]; entry++) {
				if (imageTable[bankIndex][entry] != null && imageTable[bankIndex][entry].name != null && imageTable[bankIndex][entry].name.equalsIgnoreCase(name))
					return imageTable[bankIndex][entry];
			}
		}

		if (placeholderImage == null) {
			placeholderImage = new LayoutItem();
			placeholderImage.normWidth = 1.0f;
			placeholderImage.normHeight = 1.0f;
			placeholderImage.bank = 0;
			placeholderImage.size = 1;
			placeholderImage.updateNormalized();
		}

		if (warningFlag) {
			logError("Core", "Image '" + name + "' not found");
		}

		return placeholderImage;
	}

	/**
	 * TypedValue.string holds the packaged path such as "res/raw/name.png"; stripping the folder
	 * leaves the file name used for external overrides.
	 */
	public String getResourceName(int id) {
		String resourceName = "";
		try {
			TypedValue t = new TypedValue();
			activity.getResources().getValue(id, t, true);

			String rawName = String.valueOf(t.string);
			resourceName = rawName.replaceAll("res/raw/", "");

		} catch (Exception e) {

		}
		return resourceName;

	}

	/**
	 * Must run on the GL thread. Decodes without density scaling at the current sample size,
	 * preferring a same-named file in the app's external files directory when externalTextures is
	 * on. It replaces the bank's GL texture and returns 1 on failure, or otherwise the
	 * full-resolution size: a 1024-wide decode at sample size 2 returns 2048, so atlas coordinates
	 * authored at full size stay correct.
	 */
	private int loadTextureResource(int resourceId, int textureIndex, boolean updatePositions) {
		System.gc();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize = inSampleSize;

		Bitmap bitmap = null;

		if (externalTextures) {
			try

			{
				File file = new File(new File(activity.getExternalFilesDir(null).getAbsolutePath()), getResourceName(resourceId));
				if (file.exists()) {
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
					if (bitmap != null) {
						logInfo("Core", "use external file " + file.getAbsolutePath());
					}
				}
			} catch (Exception e) {
				logError("Core", "Error while loading external file" + e.getMessage());
			}
		}

		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(activity.getResources(), resourceId, options);

		if (bitmap == null) {
			logError("Core", "The texture data empty");
			return 1;
		}

		GLES11.glDeleteTextures(1, textureIds, textureIndex);
		GLES11.glGenTextures(1, textureIds, textureIndex);

		System.gc();

		boundTexture = -1;

		if (boundTexture != textureIndex) {
			boundTexture = textureIndex;
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureIds[textureIndex]);
		}

		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);

		// Bank 0 holds the font and system images, so it is clamped instead of repeated
		if (textureIndex == 0) {
			GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
			GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
		} else {
			GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_REPEAT);
			GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_REPEAT);
		}

		// GL_GENERATE_MIPMAP must be enabled before the level-0 upload for the mipmap chain used
		// by the minifying filter to be built.
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, 1);
		int textureSize = bitmap.getWidth();

		int requiredSize = inSampleSize * textureSize;

		// A decoded width so small that the size falls below 10 is treated as empty and nothing is
		// uploaded.
		if (requiredSize < 10) {
			logError("Core", "The texture is empty");
			return 1;
		}

		boundTexture = textureIndex;
		GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);

		// Re-normalizes every atlas entry of the bank against the actual uploaded size.
		if (updatePositions) {
			for (int i = 0; i < imageCount[textureIndex]; i++) {
				imageTable[textureIndex][i].size = requiredSize;
				imageTable[textureIndex][i].updateNormalized();
			}
		}

		bitmap.recycle();
		System.gc();
		pendingTextureIds[textureIndex] = -1;

		return requiredSize;
	}

	public void loadTexture(String name) {
		loadTextureBank(name, 0, true);
	}

	/**
	 * The texture is the raw resource named by name, and its atlas lines come from the raw
	 * resource name + "c". In lazy mode the upload is deferred to the next frame and the size is
	 * assumed to be 2048 until then. Bank 0 also supplies the font, the system line trimmed 4
	 * pixels on each side, and the house banner, whose rectangle is sized from the bar height, 50
	 * when there is no bar.
	 */
	public void loadTextureBank(String name, int bankIndex, boolean lazyupload) {
		logInfo("Core", "Load texture '" + name + "'");

		int resourceId = -1;

		try {
			resourceId = activity.getResources().getIdentifier(name, "raw", activity.getPackageName());
		} catch (Exception e) {

		}

		if (resourceId <= 0) {
			logError("Core", " Texture '" + name + "'  not found");
			return;
		}

		int size = 2048;

		if (lazyupload) {
			pendingTextureIds[bankIndex] = resourceId;
			texturesPending = true;
		} else {
			size = loadTextureResource(resourceId, bankIndex, lazyupload);
		}

		String metaData = readRawText(name + "c");

		parseImageList(metaData, bankIndex, size);

		if (bankIndex == 0) {
			loadFont(0);

			systemLine = getImageForBank("system_line", bankIndex);
			systemLine.bounds.x += 4;
			systemLine.bounds.width -= 8;
			systemLine.updateNormalized();

			bannerImage = getImageForBank("myad", 0);
			bannerAd = new BannerManager();

			float value = getBottomBarHeight();
			if (value <= 1)
				value = 50;

			int bannerWidth = (int) ((value / bannerImage.getHeight()) * bannerImage.getWidth());
			bannerRect = new Rect(0, 0, bannerWidth, (int) value);
		}
	}

	/**
	 * Resets the bank's entry count, drops '\r' and '=', and turns each run of spaces into one ';'
	 * before handing complete lines to parseImageLine. For example "hero = 0 0 64 32" becomes
	 * "hero;0;0;64;32". A final line without a newline is parsed after the loop.
	 */
	public void parseImageList(String fileBuffer, int textureIndex, int textureSize) {
		final int length = fileBuffer.length();
		String line = "";

		imageCount[textureIndex] = 0;

		boolean seperatorFlag = false;
		for (int i = 0; i < length; i++) {
			char c = fileBuffer.charAt(i);
			switch (c) {
			case '\r':
				break;
			case '\n':
				parseImageLine(line, textureIndex, textureSize);
				line = "";
				break;
			case '=':
				break;

			// runs of spaces become a single separator
			case ' ':
				if (seperatorFlag == false) {
					line += ";";
					seperatorFlag = true;
				}
				break;

			default:
				line += c;
				seperatorFlag = false;
				break;
			}
		}
		parseImageLine(line, textureIndex, textureSize);
		System.gc();
	}

	/**
	 * A trailing ';' is added so the last field is closed like the others. Fields are name, x, y,
	 * width and height; extra fields are ignored, lines with fewer than five fields are dropped,
	 * and a non-numeric number field makes Integer.parseInt throw. Each bank holds up to 512
	 * entries.
	 */
	public void parseImageLine(String line, int bankIndex, int size) {
		String data = "";
		LayoutItem image = null;
		int lineSize = line.length();
		if (lineSize > 0) {
			line = line + ";";
			lineSize++;
			int field = 0;
			image = new LayoutItem();
			image.size = size;
			image.bank = bankIndex;

			for (int i = 0; i < lineSize; i++) {
				char c = line.charAt(i);
				switch (c) {
				case ';':
					switch (field) {
					case 0:
						image.name = data;
						break;
					case 1:
						image.bounds.x = Integer.parseInt(data);
						break;
					case 2:
						image.bounds.y = Integer.parseInt(data);
						break;
					case 3:
						image.bounds.width = Integer.parseInt(data);
						break;
					case 4:
						image.bounds.height = Integer.parseInt(data);
						break;
					}
					field++;
					data = "";
					break;
				default:
					data += c;
					break;
				}
			}

			if (field < 5 || image == null)
				return;
			image.updateNormalized();
			imageTable[bankIndex][imageCount[bankIndex]] = image;
			imageCount[bankIndex]++;
		}
	}

	public void shareApp() {
		if (socialMedia != null) {
			socialMedia.shareApp();

			trackEvent(2, 1);
		}
	}

	/**
	 * Read by drawScene and consumed by shareScreenshot on the GL thread.
	 */
	boolean shareRequested = false;

	/**
	 * Tells socialMedia whether the request came from the house banner and tracks it as
	 * SocialMedia_InAppBanner or SocialMedia_MoreGames.
	 */
	public void showMoreGames() {
		if (socialMedia != null) {
			socialMedia.showMoreGames(touchOnBanner, false);
			if (touchOnBanner == false) {
				trackEvent(2, 4);
			} else {
				trackEvent(2, 6);
			}
		}
	}

	public void showAbout() {
		AboutDialog.showAboutDialog();
	}

	public Rect layoutRect(int column, int line, int spanx, int spany) {
		return layoutRectScaled(column, line, spanx, spany, 1, 1);
	}

	/**
	 * Portrait (orientation 0) uses a 20x30-cell grid, every other orientation a 30x20 grid.
	 */
	public Rect layoutRectScaled(int column, int line, int spanx, int spany, int xAlign, int yAlign) {
		if (orientation == 0) {
			return layoutRectGrid(column, line, spanx, spany, xAlign, yAlign, 20, 30);
		} else {
			return layoutRectGrid(column, line, spanx, spany, xAlign, yAlign, 30, 20);
		}
	}

	/**
	 * Fits the grid into the screen minus the banner bar with a whole-pixel cell size and aligns
	 * the leftover space. For example 1080x1920 with a 150-pixel bar gives a height of 1770, a
	 * scale of min(54, 59) = 54 and a 1080x1620 grid; yAlign 1 then adds 75 to every y.
	 */
	public Rect layoutRectGrid(int column, int line, int spanx, int spany, int xAlign, int yAlign, int cellWidth, int cellHeight) {
		int renderHeight = screenHeight;

		if (!isPremiumVersion()) {
			renderHeight -= bottomBarHeight;
		}

		int scale = min(screenWidth / cellWidth, renderHeight / cellHeight);

		int realWidth = scale * cellWidth;
		int realHeight = scale * cellHeight;

		int blankWidth = screenWidth - realWidth;
		int blankHeigth = renderHeight - realHeight;

		int xDelta = 0;
		int yDelta = 0;

		// 1 centers, 2 aligns to the right or bottom
		if (xAlign == 1) {
			xDelta = blankWidth / 2;
		} else if (xAlign == 2) {
			xDelta = blankWidth;
		}

		if (yAlign == 1) {
			yDelta = blankHeigth / 2;
		} else if (yAlign == 2) {
			yDelta = blankHeigth;
		}

		Rect bounds = new Rect(column * scale + xDelta, line * scale + yDelta, spanx * scale, spany * scale);

		return bounds;
	}

	/**
	 * Returns "" when the resource is missing. The external override is used only when that file
	 * exists, and the whole stream is read in one call sized by available() and decoded with the
	 * platform default charset.
	 */
	public String readRawText(String name) {
		String data = "";
		InputStream inputStream = null;
		int resourceId = -1;

		try {
			resourceId = activity.getResources().getIdentifier(name, "raw", activity.getPackageName());
		} catch (Exception e) {

		}

		if (resourceId <= 0) {
			logError("Core", "Can not load file '" + name + "'");
			return data;
		}

		try {
			if (externalTextures) {
				File file = new File(new File(activity.getExternalFilesDir(null).getAbsolutePath()), getResourceName(resourceId));
				logInfo("Core", "use external file " + file.getAbsolutePath());
				if (file.exists()) {
					inputStream = new FileInputStream(file);

					if (inputStream != null) {
						logInfo("Core", "use external file " + file.getAbsolutePath());
					}
				}
			}

			if (inputStream == null) {
				inputStream = activity.getResources().openRawResource(resourceId);
			}

			byte[] reader = new byte[inputStream.available()];
			inputStream.read(reader);
			inputStream.close();
			data = new String(reader);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Glyphs are the bank's images named by character code "0" to "254"; codes without an image
	 * get the shared placeholder. The font height comes from the space glyph (code 32) and the
	 * line height from digit image "n0".
	 */
	public void loadFont(int texture) {
		fontTexture = texture;

		for (int index = 0; index < 255; index++) {
			LayoutItem t = findImage(String.valueOf(index), fontTexture, false);

			if (t != null) {
				charImages[index] = t;
			} else {
				charImages[index] = new LayoutItem();
			}
		}

		fontHeight = charImages[32].bounds.height;
		fontScale = 1;

		digitImages[0] = findImage("n0", fontTexture, false);
		digitImages[1] = findImage("n1", fontTexture, false);
		digitImages[2] = findImage("n2", fontTexture, false);
		digitImages[3] = findImage("n3", fontTexture, false);
		digitImages[4] = findImage("n4", fontTexture, false);
		digitImages[5] = findImage("n5", fontTexture, false);
		digitImages[6] = findImage("n6", fontTexture, false);
		digitImages[7] = findImage("n7", fontTexture, false);
		digitImages[8] = findImage("n8", fontTexture, false);
		digitImages[9] = findImage("n9", fontTexture, false);
		digitImages[10] = findImage("n10", fontTexture, false);
		digitImages[11] = findImage("n11", fontTexture, false);
		fontLineHeight = digitImages[0].getHeight();
	}

	/**
	 * size is half the wanted glyph height: fontHeight 40 and size 30 give a scale of 1.5, so
	 * glyphs draw 60 pixels tall. Invalid input leaves the scale at 1.
	 */
	public void setFontScaleFactor(int size) {
		fontScale = 1;

		if (fontHeight < 1 || size < 1) {
			return;
		}

		fontScale = (float) (size * 2) / (float) fontHeight;
	}

	/**
	 * The width sums each glyph width times fontScale, truncated per glyph as drawText advances.
	 * Characters outside 0 to 255 or with zero-width glyphs are measured as a space, and no font
	 * or null text gives an empty Rect.
	 */
	public Rect measureText(String text) {
		int width;
		Rect result;

		if (fontHeight < 1 || text == null) {
			result = new Rect();
		} else {
			try {
				width = 0;
				int height = (int) (fontHeight * fontScale);

				for (int index = 0; index < text.length(); index++) {
					char tempChar = text.charAt(index);

					if (tempChar < 0 || tempChar > 255) {
						tempChar = ' ';
					}

					if (charImages[tempChar] != null) {

						if (charImages[tempChar].bounds.width < 1) {
							tempChar = ' ';
						}

						width += (int) (charImages[tempChar].bounds.width * fontScale);
					}
				}

				result = new Rect(0, 0, width, height);
			} catch (Exception e) {
				result = new Rect();
			}
		}

		return result;
	}

	public void drawTextCentered(String text, Rect bounds) {
		drawTextAligned(text, bounds, 1);
	}

	/**
	 * The y passed on is the box's vertical center plus half the text height, which drawText
	 * treats as the baseline.
	 */
	public void drawTextAligned(String text, Rect bounds, int align) {
		Rect metrics = measureText(text);

		// 0 left, 2 right, anything else centered
		if (align == 0) {
			drawText(text, bounds.x, bounds.y + bounds.height / 2 + metrics.height / 2);
		} else if (align == 2) {
			drawText(text, bounds.x + bounds.width - metrics.width, bounds.y + bounds.height / 2 + metrics.height / 2);
		} else {
			drawText(text, bounds.x + bounds.width / 2 - metrics.width / 2, bounds.y + bounds.height / 2 + metrics.height / 2);
		}
	}

	/**
	 * y is a baseline: glyph quads start 80% of the rendered height above it, for example 16
	 * pixels for 20-pixel text. Only codes 0 to 254 are filled by loadFont; a null glyph draws
	 * nothing and does not advance x, which is stored as an int, so each advance is truncated.
	 */
	public void drawText(String text, int x, int y) {
		if (fontHeight < 1) {
			return;
		}

		if (boundTexture != fontTexture) {
			boundTexture = fontTexture;
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureIds[fontTexture]);
		}

		float renderHeight = (int) (fontHeight * fontScale);
		y = (int) (y - renderHeight * 0.8);

		for (int index = 0; index < text.length(); index++) {
			char tempChar = text.charAt(index);

			if (tempChar < 0 || tempChar > 255) {
				tempChar = ' ';
			}

			if (charImages[tempChar] != null) {

				if (charImages[tempChar].bounds.width < 1) {
					tempChar = ' ';
				}

				LayoutItem sprite = charImages[tempChar];

				float scaledWidth = sprite.bounds.width * fontScale;

				QuadRenderer.setTextureMatrix(sprite.normLeft, sprite.normTop, sprite.normWidth, sprite.normHeight);
				QuadRenderer.drawQuad(x, y, scaledWidth, renderHeight, 0.0f);

				x += scaledWidth;
			}
		}
	}

	/**
	 * Reseeded from wall-clock time in every onSurfaceCreated.
	 */
	SeededRandom random = new SeededRandom();

	boolean premiumUnlocked = false;

	/**
	 * Goes through the static instance, so it works only after the constructor has run.
	 */
	public static int randomInt(int limit) {
		return instance.random.nextInt(limit);
	}

	public int getDayOfYear() {
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Number of texture banks; the per-bank arrays below are sized from it.
	 */
	final int maxTextures = 11;

	public static String intToString(int value) {
		return String.valueOf(value);

	}

	/**
	 * Argument order is (min, value, max), unlike Math-style helpers.
	 */
	public static float clampFloat(float min, float value, float max) {
		return value < min ? min : (value > max ? max : value);
	}

	public static int min(int val1, int val2) {
		return val1 >= val2 ? val2 : val1;
	}

	public static float max(float val1, float val2) {
		return val1 > val2 ? val1 : val2;
	}

	public static int abs(int val1) {
		return val1 < 0 ? -val1 : val1;
	}

	protected MenuLayout menu = null;

	protected String menuFile = "";
	protected int screenWidth = 800;
	protected int screenHeight = 600;

	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Banner positions 0 and 1 subtract the bar from the usable height; other positions keep the
	 * full screen height.
	 */
	public int getContentHeight() {
		if (bannerPosition == 0 || bannerPosition == 1)
			return screenHeight - bottomBarHeight;
		return screenHeight;
	}

	boolean screenChangePending = false;
	int nextScreen = 0;

	/**
	 * Atlas entries per bank; imageCount holds how many slots of each row are filled.
	 */
	protected LayoutItem[][] imageTable = new LayoutItem[maxTextures][512];
	protected int[] imageCount = new int[maxTextures];

	protected int[] pendingTextureIds = new int[maxTextures];
	protected boolean texturesPending = false;
	ImageManager imageManager = null;

	/**
	 * Bank index currently bound, or -1 when unknown; any code that binds a texture other than a
	 * bank must reset it to -1.
	 */
	protected int boundTexture;
	GrowableArray<TextureImage> textureList = new GrowableArray<TextureImage>(TextureImage.class);
	GrowableArray<SoundClip> audioList = new GrowableArray<SoundClip>(SoundClip.class);

	/**
	 * -1 in x marks "no touch"; isTouching and the touch getters rely on it.
	 */
	protected Point touchPoint = new Point();
	protected Point downPoint = new Point();
	protected int touchPointerId = -1;
	/**
	 * While false, queueTouch keeps only pointer 0, so only one finger is tracked.
	 */
	protected boolean touchEnabled = false;

	protected int[] textureIds = new int[maxTextures];

	protected int fontTexture;
	protected int fontHeight = 12;
	protected int fontLineHeight;

	protected LayoutItem[] charImages = new LayoutItem[256];
	protected LayoutItem[] digitImages = new LayoutItem[12];
	protected float fontScale;
	protected int textureQuality = 1;

	protected LayoutItem systemLine = new LayoutItem();
	double currentTime = 0;
	float scrollX = 0;
	float scrollY = 0;

	/**
	 * 0 means the engine clock is not anchored yet; see nanoTime.
	 */
	long startNanos = 0;
	protected int frameCounter = 0;
	protected int fps = 30;
	double fpsWindowStart = 0;
	boolean useGl = false;

	boolean surfaceReady = false;
	final int maxTouchEvents = 1000;
	int touchEventCount = 0;
	/**
	 * init fills every slot with a reusable event so queueTouch only overwrites fields.
	 */
	TouchEvent[] touchEvents = new TouchEvent[300];
	int inSampleSize = 1;

	class TouchEvent {
		int action;
		int x;

		int y;
		int pointerId;
	}

	/**
	 * -1 leaves frame pacing off; onDrawFrame paces only for values above 1.
	 */
	int frameLimit = -1;
	long frameIntervalNanos;
	long frameEndNanos = 0;
	long lastFrameEnd = 0;
	boolean redrawRequested = true;

	/**
	 * Guards drawScene so a frame and a reset or texture change from another thread do not
	 * interleave.
	 */
	Object lock = new Object();
	int renderMode = 1;

	void setCrashHandler(CrashReporter reporter) {
		crashHandler = reporter;
	}

	/**
	 * Forwards to the installed handler as if the exception were uncaught on the current thread,
	 * without rethrowing; does nothing when no handler is set.
	 */
	static void reportCrash(Exception exception) {
		if (exception == null || GameEngine.instance.crashHandler == null)
			return;

		GameEngine.instance.crashHandler.uncaughtException(Thread.currentThread(), exception);
	}

	RelativeLayout rootLayout = null;
	final FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	LayoutItem placeholderImage = null;
	boolean externalTextures = false;

	CrashReporter crashHandler = null;

	/**
	 * Shared static state for drawing every 2D quad: one unit square, drawn as a 4-vertex triangle
	 * strip, that each draw moves and scales into place. Texture coordinates pair with vertices so
	 * bitmap row 0 appears at the top under the y-down projection.
	 */
	static class QuadRenderer {
		private static FloatBuffer vertexBuffer;
		private static FloatBuffer texCoordBuffer;
		public static float size = 0.5f;

		static float scaleX = 1.0f;
		static float scaleY = 1.0f;

		private static final float[] vertexData = { 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f };

		private static final float[] texCoordData = { 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f };

		/**
		 * Column-major 4x4 matrices; indices 12 and 13 hold the translation and are overwritten on
		 * every use, while indices 0 and 5 of textureMatrix hold the region's width and height.
		 */
		private static final float[] quadMatrix = { 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f };

		private static final float[] textureMatrix = { 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f };

		private static Point offset = new Point(0, 0);

		public static void createBuffers() {
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexData.length * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			vertexBuffer = byteBuffer.asFloatBuffer();
			vertexBuffer.put(vertexData);
			vertexBuffer.position(0);

			ByteBuffer texByteBuffer = ByteBuffer.allocateDirect(texCoordData.length * 4);
			texByteBuffer.order(ByteOrder.nativeOrder());
			texCoordBuffer = texByteBuffer.asFloatBuffer();
			texCoordBuffer.put(texCoordData);
			texCoordBuffer.position(0);
		}

		/**
		 * The offset is added to every later drawQuad until it is changed again.
		 */
		public static void setOffset(Point displacement) {
			offset = displacement;
		}

		/**
		 * Must run before drawQuad whenever other GL code has changed the client arrays, as
		 * drawScene and setupOrtho2D do.
		 */
		public static void bindBuffers() {
			GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
			GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, vertexBuffer);
			GLES11.glEnable(GLES11.GL_TEXTURE_2D);
			GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
			GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordBuffer);
		}

		/**
		 * Maps the unit texture coordinates onto an atlas region, s' = s * width + x; for example
		 * x 0.25 and width 0.125 sample s from 0.25 to 0.375. It ends in MODELVIEW mode, which
		 * drawQuad relies on.
		 */
		public static void setTextureMatrix(float x, float y, float width, float height) {
			GLES11.glMatrixMode(GLES11.GL_TEXTURE);

			textureMatrix[0] = width;
			textureMatrix[5] = height;

			textureMatrix[12] = x;
			textureMatrix[13] = y;

			GLES11.glLoadMatrixf(textureMatrix, 0);
			GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		}

		/**
		 * Loading the matrix replaces any earlier model-view transform, so each quad is placed
		 * independently. The offset is added to the position, the rotation turns about the quad's
		 * center, and the scale is applied last so the unit square becomes width by height.
		 */
		public static void drawQuad(float x, float y, float width, float height, float angle) {
			quadMatrix[12] = offset.x + x;
			quadMatrix[13] = offset.y + y;
			GLES11.glLoadMatrixf(quadMatrix, 0);

			if (angle != 0.0f) {
				float cx = width / 2.0f;
				float cy = height / 2.0f;

				GLES11.glTranslatef(cx, cy, 0.0f);
				GLES11.glRotatef(angle, 0.0f, 0.0f, 1.0f);
				GLES11.glTranslatef(-cx, -cy, 0.0f);
			}

			GLES11.glScalef(width, height, 1.0f);
			GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
		}
	}

	/**
	 * As written it returns false, so onPurchaseCheck does nothing unless a subclass overrides
	 * this.
	 */
	public boolean isBannerSupported() {
		return false;
	}

	/**
	 * forcePremium wins, then the billing manager's state; without a billing manager the version
	 * counts as free.
	 */
	public boolean isPremiumVersion() {

		if (forcePremium)
			return true;

		if (ratingDialog != null)
			return ratingDialog.isPremium();

		return false;
	}

	public boolean isFreeVersion() {
		return !isPremiumVersion();
	}

	public void onPurchaseCheck() {

		if (isBannerSupported() && ratingDialog != null)
			ratingDialog.launchUpgrade();
	}

	void requestReset() {
		resetPending = true;
	}

	/**
	 * Runs on the GL thread from drawScene. In the premium version it hides the banner and removes
	 * the bar before the scene is laid out again; errors are swallowed.
	 */
	void applyReset() {
		resetPending = false;
		try {

			if (isPremiumVersion() && adManager != null)
				adManager.setBannerHidden(true);

			if (isPremiumVersion())
				bottomBarHeight = 0;

			sceneManager.onViewportChanged(getScreenWidth(), getContentHeight());
		} catch (Exception e) {

		}
	}

	/**
	 * Offers the result to game services, then billing under this object's lock, then the
	 * turn-game manager; the first one that consumes it ends the chain with true.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (gameServices.onActivityResult(requestCode, resultCode, data))
			return true;

		synchronized (this) {
			if (ratingDialog != null && ratingDialog.onActivityResult(requestCode, resultCode, data)) {
				return true;
			}
		}

		try {
			if (turnGameManager != null && turnGameManager.onActivityResult(requestCode, resultCode, data)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	void onLeaderboard() {
		if (sceneManager != null) {
			sceneManager.onLeaderboard();
		}
	}

	void onMessage(int gameEvent, String newMessage) {
		if (sceneManager != null)
			sceneManager.onMessage(gameEvent, newMessage);
	}

	void onPageChanged() {
		if (sceneManager != null) {
			sceneManager.onPageChanged();
		}
	}

	/**
	 * Runs only when useGl is set. The scene fills and draws the render queue under a perspective
	 * projection; afterwards lighting is turned off, the texture matrix that sprite draws change
	 * is reset, and the 2D orthographic state and banner offset are restored.
	 */
	void draw3D() {
		if (useGl == false)
			return;

		renderQueue.reset();

		sceneManager.onBegin3D();
		GlRenderer.resetState();

		GLES11.glMatrixMode(GLES11.GL_PROJECTION);
		GLES11.glLoadIdentity();

		setPerspective(fovY, (float) screenWidth / (float) screenHeight, nearPlane, farPlane);

		GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		GLES11.glLoadIdentity();

		sceneManager.onDraw3D();
		renderQueue.draw();

		GlRenderer.endFrame();
		GlRenderer.setLighting(false);
		GLES11.glMatrixMode(GLES11.GL_TEXTURE);
		GLES11.glLoadIdentity();
		GLES11.glMatrixMode(GLES11.GL_MODELVIEW);

		setupOrtho2D();
		resetViewport();
	}

	float fovY = 65f;
	float nearPlane = 0.1f;
	float farPlane = 50f;
	FloatBuffer tempBuffer = null;

	/**
	 * Builds a symmetric frustum from the vertical field of view. For example 65 degrees, near 0.1
	 * and aspect 0.5625 give top of about 0.0637 and right of about 0.0358.
	 */
	public static void setPerspective(float fovy, float aspect, float zNear, float zFar) {
		// half the field of view, in radians
		float top = zNear * (float) Math.tan(fovy * 0.008726646259971648);
		float bottom = -top;
		float left = bottom * aspect;
		float right = top * aspect;

		GLES11.glFrustumf(left, right, bottom, top, zNear, zFar);
	}

	/**
	 * Restores what 2D drawing expects after 3D: no depth test, culling or fog, the pixel
	 * orthographic projection, bank 0 bound with the cache invalidated, and the quad buffers bound
	 * again.
	 */
	void setupOrtho2D() {
		GLES11.glDisable(GLES11.GL_DEPTH_TEST);
		GLES11.glDisable(GLES11.GL_CULL_FACE);

		GLES11.glMatrixMode(GLES11.GL_PROJECTION);
		GLES11.glLoadIdentity();
		GLES11.glOrthof(0, screenWidth, screenHeight, 0, 0, 1);
		GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
		GLES11.glLoadIdentity();
		GLES11.glDisable(GLES11.GL_FOG);

		boundTexture = -1;
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureIds[0]);

		GlRenderer.enableTextures();
		GlRenderer.disableClientStates();
		QuadRenderer.bindBuffers();
	}
}
