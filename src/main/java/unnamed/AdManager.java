/*
 * Wraps the Google Mobile Ads SDK for one activity: a banner placed at the top or bottom of a
 * RelativeLayout, an optional interstitial and an optional rewarded video. The constructor
 * initializes and mutes the SDK and builds each holder only when its unit id is long enough.
 * resume, pause and destroy fan out to the holders and the banner. Interstitial requests must pass
 * a persisted warm-up counter and a time gap before anything is shown or loaded. Banner and
 * interstitial requests come from buildAdRequest, which switches between test-device and release
 * settings.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.security.MessageDigest;

public class AdManager {

    private AdView bannerView = null;
    private Activity activity = null;

    /**
     * Set by the banner listener: true after an ad arrives, false after a failed load.
     */
    private boolean bannerLoaded = false;

    String bannerUnitId = "";

    /**
     * Pixel height of the smart banner, filled by loadBanner; while it is 0, getBannerHeight falls
     * back to 50 dp.
     */
    int bannerHeight = 0;

    public int getBannerHeight() {
        // Example: at a density of 2.0 the 50 dp default becomes 100 px; once loadBanner has
        // stored a positive smart-banner height, that value is returned instead.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
        if (bannerHeight > 0) size = bannerHeight;
        GameEngine.logInfo("AdManager", "ret banner size = " + String.valueOf(size));
        return size;
    }

    /**
     * Keeps one InterstitialAd loaded and gates when it may be shown; adLoaded mirrors the
     * listener callbacks, while the SDK's own isLoaded and isLoading are checked on the UI thread
     * before any reload.
     */
    class InterstitialHolder {
        InterstitialAd interstitialAd = null;

        boolean adLoaded = false;

        /**
         * Pending-show marker: set when an accepted request finds an ad ready, cleared when the ad
         * closes, a UI-thread check finds none loaded, or the holder resumes or is destroyed.
         */
        boolean waitingToShow = false;
        long showRequestedAt = 0;

        int minIntervalMs = 2000;
        /**
         * Minimum number of seconds between lastShowTime and the next request that
         * scheduleInterstitial accepts.
         */
        int waitSeconds = 180;

        /**
         * showCount is persisted and only counts the first three requests; lastShowTime is in
         * seconds since boot and starts at 0, so the first real request is held back only on a
         * device that has been up for less than 180 seconds.
         */
        int showCount = 0;
        int lastShowTime = 0;

        InterstitialHolder(InterstitialAd ad) {
            interstitialAd = ad;
            // Negative stored values are clamped so the warm-up check still counts up to 3.
            showCount = GameEngine.instance.getIntPref("ad_interstitial_count", 0);
            if (showCount < 0) showCount = 0;
            // The listener is attached before the first loadAd below, so the first load already
            // reports to it; closing an ad requests the next one right away.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adLoaded = true;
                    GameEngine.logInfo("AdManager", "interstitial ad loaded");
                }

                @Override
                public void onAdClosed() {
                    adLoaded = false;
                    interstitialAd.loadAd(buildAdRequest());
                    waitingToShow = false;
                    showRequestedAt = 0;
                }
            });
            adLoaded = false;
            interstitialAd.loadAd(buildAdRequest());

        }

        int currentSeconds() {
            // Whole seconds of SystemClock.uptimeMillis, which counts from boot and does not
            // advance during deep sleep.
            return (int) (SystemClock.uptimeMillis() / 1000);
        }

        /**
         * Decides whether a show request is accepted; it never calls show itself. The first three
         * calls, counted across launches, only bump the persisted counter. Later calls within
         * waitSeconds of the last show are dropped with a log: last shown at 1000 s and now 1100 s
         * gives 100 s and logs "wait 80 sec". An accepted call marks a pending show if an ad is
         * loaded, otherwise it reloads on the UI thread.
         */
        public void scheduleInterstitial(int ms) {

            minIntervalMs = ms;
            if (interstitialAd == null) return;


            if (showCount < 3) {
                showCount++;
                GameEngine.instance.putIntPref("ad_interstitial_count", showCount);
                GameEngine.logInfo("AdManager", "ignore interstitial");
                return;
            }

            int secondsFromLastShow = currentSeconds() - lastShowTime;
            if (secondsFromLastShow < waitSeconds) {
                GameEngine.logInfo("AdManager", "wait " + String.valueOf(waitSeconds - secondsFromLastShow) + " sec before showing the next interstitial ad");
                return;
            }


            if (adLoaded) {
                waitingToShow = true;
                showRequestedAt = GameEngine.instance.getTimeMillis();
            } else {
                // InterstitialAd calls are made on the main thread, where the SDK's real state is
                // checked; a load starts only when nothing is loaded or loading, so requests don't
                // pile up.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (!interstitialAd.isLoaded()) {
                                waitingToShow = false;
                                showRequestedAt = 0;
                                if (!interstitialAd.isLoading()) {
                                    adLoaded = false;
                                    interstitialAd.loadAd(buildAdRequest());
                                }
                            }
                        } catch (Exception e) {
                            waitingToShow = false;
                            showRequestedAt = 0;
                        }
                    }
                });
            }
        }

        /**
         * Shows the ad at once if the SDK reports it loaded, muting ad audio first; otherwise it
         * starts a load. lastShowTime is updated on every call, so the 180-second gap restarts
         * even when nothing was shown.
         */
        public void showInterstitial() {
            if (interstitialAd == null) return;
            if (adLoaded) waitingToShow = true;

            lastShowTime = currentSeconds();

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (!interstitialAd.isLoaded()) {
                            waitingToShow = false;
                            if (!interstitialAd.isLoading()) {
                                adLoaded = false;
                                interstitialAd.loadAd(buildAdRequest());
                            }
                        } else {
                            GameEngine.logInfo("AdManager", "show interstitial ad");
                            muteAds();
                            interstitialAd.show();
                        }
                    } catch (Exception e) {
                        waitingToShow = false;
                        showRequestedAt = 0;
                    }
                }
            });
        }

        public void resume() {
            // reload the interstitial if none is loaded or loading
            waitingToShow = false;
            showRequestedAt = 0;
            try {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
                                adLoaded = false;
                                interstitialAd.loadAd(buildAdRequest());
                            }
                        } catch (Exception ex) {
                        }
                    }
                });

            } catch (Exception e) {
            }
        }

        public void pause() {
        }

        public void destroy() {
            // Only clears the pending-show state; the InterstitialAd object itself is kept.
            waitingToShow = false;
            showRequestedAt = 0;
        }
    }

    InterstitialHolder interstitial = null;

    /**
     * Owns the rewarded video instance and is its listener: a reward is passed to the scene
     * manager, and closing the video requests the next one. rewardReady is true only between a
     * successful load and the next load request.
     */
    public class RewardedHolder implements RewardedVideoAdListener {
        private RewardedVideoAd rewardedAd = null;

        private String rewardedUnitId = "";

        boolean rewardReady = false;

        RewardedHolder(String rewardAd) {
            rewardedUnitId = rewardAd;
            // An id shorter than 5 characters leaves rewardedAd null, which turns every other
            // method into a no-op.
            if (rewardedUnitId.length() < 5) return;
            rewardedAd = MobileAds.getRewardedVideoAdInstance(GameEngine.instance.getActivity());
            rewardedAd.setRewardedVideoAdListener(this);
            loadRewardedAd();
        }

        /**
         * The rewarded request is built directly, without the test-device and family settings from
         * buildAdRequest.
         */
        private void loadRewardedAd() {
            rewardReady = false;
            if (rewardedAd != null)
                rewardedAd.loadAd(rewardedUnitId,
                        new AdRequest.Builder().build());

        }

        public void resume() {
            if (rewardedAd != null) rewardedAd.resume(GameEngine.instance.getActivity());
        }

        public void pause() {
            if (rewardedAd != null) rewardedAd.pause(GameEngine.instance.getActivity());
        }

        public void destroy() {
            if (rewardedAd != null) rewardedAd.destroy(GameEngine.instance.getActivity());
        }


        @Override
        public void onRewarded(RewardItem reward) {
            // Exceptions from the game's reward handler are swallowed so they don't escape the SDK
            // callback.
            try {
                GameEngine.instance.sceneManager.onReward(reward.getType(), reward.getAmount());
                GameEngine.instance.trackEvent(6, 19);
            } catch (Exception e) {
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // The next video is requested before the game is told, so rewardReady is already false
            // while the game handles the close.
            loadRewardedAd();
            try {
                GameEngine.instance.sceneManager.onRewardClosed();
            } catch (Exception e) {
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            // No other callback sets this flag, so a failed load leaves rewardReady false.
            rewardReady = true;
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoStarted() {
        }

    }
    RewardedHolder rewarded = null;

    /**
     * Sets the SDK's app volume to zero; called before each interstitial is shown, when a banner
     * ad first loads and whenever the banner is shown again.
     */
    public static void muteAds(){
        try {
            MobileAds.setAppVolume(0.0f);
        } catch (Exception e) {
            GameEngine.logVerbose("AdManager", "ERROR " + e.getMessage());
        }
    }

    /**
     * Unit ids of 5 characters or fewer disable that format; the banner id is only checked later,
     * in loadBanner, which needs more than 10 characters. SDK initialization errors are logged and
     * the ad objects are still built.
     */
    public AdManager(GameEngine engine, String bannerId, String interstitialId, String rewardedId) {
        activity = engine.getActivity();

        bannerUnitId = bannerId;

        try {
            MobileAds.initialize(engine.getActivity().getApplicationContext(), bannerId);
            MobileAds.setAppVolume(0.0f);
        } catch (Exception e) {
            GameEngine.logVerbose("AdManager", "ERROR " + e.getMessage());
        }

        if (interstitialId.length() > 5) {
            InterstitialAd inner = new InterstitialAd(activity);
            inner.setAdUnitId(interstitialId);
            interstitial = new InterstitialHolder(inner);
        }
        if (rewardedId.length() > 5) {
            rewarded = new RewardedHolder(rewardedId);
        }
    }

    /**
     * ms is passed through to the interstitial holder; without an interstitial unit id this does
     * nothing.
     */
    public void requestInterstitial(int ms) {
        if (interstitial != null)
            interstitial.scheduleInterstitial(ms);
    }

    public void resume() {
        GameEngine.logInfo("AdManager", "resume ad view");
        if (interstitial != null)
            interstitial.resume();

        if (rewarded != null)
            rewarded.resume();

        try {
            if (bannerView != null)
                bannerView.resume();
        } catch (Exception e) {
        }
    }


    public void destroy() {
        GameEngine.logInfo("AdManager", "destroy ad view");
        if (interstitial != null)
            interstitial.destroy();

        if (rewarded != null)
            rewarded.destroy();

        try {
            if (bannerView != null)
                bannerView.destroy();
        } catch (Exception e) {
        }
    }

    public void pause() {
        GameEngine.logInfo("AdManager", "pause ad view");
        if (interstitial != null)
            interstitial.pause();

        if (rewarded != null)
            rewarded.pause();

        try {
            if (bannerView != null)
                bannerView.pause();
        } catch (Exception e) {
        }
    }

    public boolean isBannerLoaded() {
        return bannerLoaded;
    }

    /**
     * Creates the AdView on first use and places it full-width at the top when posY is 0, at the
     * bottom otherwise. With banRoot null the view only gets layout params and is not attached.
     * The listener is added only when the view was just made, so repeated calls don't add more
     * listeners.
     */
    public void loadBanner(RelativeLayout banRoot, int posY) {
        if (bannerUnitId == null) return;
        if (bannerUnitId.length() <= 10) return;
        boolean make = false;
        if (bannerView == null) {
            GameEngine.logInfo("AdManager", "Init ad view");
            bannerView = new AdView(activity);
            if (bannerView == null) return;
            bannerView.setAdUnitId(bannerUnitId);
            make = true;
        }
        if (posY == 0) {
            // The smart banner height is stored first so getBannerHeight returns it for the layout
            // height; the two branches differ only in the top or bottom rule.
            bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(activity);
            bannerView.setAdSize(AdSize.SMART_BANNER);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adParams.height = getBannerHeight();
            adParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            if (banRoot != null)
                banRoot.addView(bannerView, adParams);
            else {
                bannerView.setLayoutParams(adParams);
            }

        } else {
            bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(activity);
            bannerView.setAdSize(AdSize.SMART_BANNER);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.height = getBannerHeight();
            adParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            if (banRoot != null)
                banRoot.addView(bannerView, adParams);
            else {
                bannerView.setLayoutParams(adParams);
            }
        }
        GameEngine.logInfo("AdManager", "set new banner size = " + String.valueOf(bannerHeight));
        if (make) {
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Only the first successful load mutes ad audio and raises the banner above
                    // its sibling views; later loads just keep bannerLoaded true.
                    if (!bannerLoaded) {
                        muteAds();
                        bannerView.bringToFront();
                    }
                    bannerLoaded = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    bannerLoaded = false;
                }
            });
        }

        // The ad is loaded ahead for users who have not removed ads; the view stays hidden until
        // setBannerHidden(false) shows it.
        if (!GameEngine.instance.isAdsRemoved())
        {
            bannerView.loadAd(buildAdRequest());
        }
        bannerView.setVisibility(View.INVISIBLE);

    }

    /**
     * Debug builds register the current device as a test device, identified by the uppercase MD5
     * hex of its ANDROID_ID. Release builds tag the request with the engine's family and
     * child-directed settings instead.
     */
    AdRequest buildAdRequest() {
        AdRequest.Builder b = new AdRequest.Builder();

        if (GameEngine.isDebugBuild()) {
            @SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(GameEngine.instance.getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            b.addTestDevice(md5Hex(android_id).toUpperCase());
            GameEngine.logInfo("AdManager", "use debug mode");
        } else {
            b.setIsDesignedForFamilies(GameEngine.instance.isDesignedForFamilies());
            b.tagForChildDirectedTreatment(GameEngine.instance.isPremiumUnlocked());
        }

        return b.build();
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the message's default-charset bytes, or an
     * empty string if hashing fails, a null message included. 0xFF & hash[i] turns the signed byte
     * into 0..255, so byte -1 gives "ff", and the loop pads single digits, so 10 gives "0a".
     */
    public static final String md5Hex(String message) {
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] hash = md.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                String byteStr = Integer.toHexString(0xFF & hash[i]);
                while (byteStr.length() < 2) {
                    byteStr = "0" + byteStr;
                }
                hexString.append(byteStr);
            }

            digest = hexString.toString();

        } catch (Exception e) {
        }

        return digest;
    }

    /**
     * Only acts when a banner exists. The old view is detached, destroyed and the field nulled, so
     * loadBanner builds a new AdView with its own listener and the size for the current screen.
     */
    public void reloadBanner(RelativeLayout root, int y) {
        if (bannerView != null) {
            root.removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
            loadBanner(root, y);
        }
    }

    // true hides the banner, false shows it and loads a new ad
    public void setBannerHidden(boolean hide) {
        // View.getHandler returns null while the view is not attached to a window; the resulting
        // exception lands in the outer catch and is logged. The posted runnables change visibility
        // on the UI thread, and each show also requests a new ad.
        try {
            if (bannerView != null) {
                synchronized (bannerView) {
                    if (hide) {
                        bannerView.getHandler().post(new Runnable() {
                            public void run() {
                                try {
                                    bannerView.setVisibility(View.INVISIBLE);
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        bannerView.getHandler().post(new Runnable() {
                            public void run() {
                                try {
                                    bannerView.setVisibility(View.VISIBLE);
                                    bannerView.loadAd(buildAdRequest());
                                    muteAds();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            GameEngine.logError("AdManager", "Error while hidding/showing ad view");
        }
    }

}
