/*
 * Creates the game engine and forwards the Android lifecycle to it, after first handling a consent
 * prompt for users it judges to be in the EU. onCreate builds the engine, installs a crash
 * reporter and initializes the engine only when isEuUser returns false. Otherwise host stays null,
 * every lifecycle forward is skipped and onStart shows the prompt. Accepting the prompt stores a
 * flag that makes isEuUser return false and restarts the app's launch activity, so a new onCreate
 * can create the engine. Subclasses supply the game through createGame.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public abstract class BaseActivity extends Activity {
    GameEngine host = null;
    AlertDialog cookieDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GameEngine.logInfo("ASActivity", "onCreate()");
        super.onCreate(savedInstanceState);

        try {
            // Loads and initializes the AsyncTask class on the thread running onCreate; a failure
            // is only logged.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable t) {
            GameEngine.logInfo("ASActivity", "catch android.os.AsyncTask");
        }

        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);


        if(!isEuUser()) {
            // Clearing isCookieMSGDone makes later isEuUser calls return false, so no prompt is
            // shown once the engine has started.
            getSharedPreferences("localPreferences", Context.MODE_PRIVATE).edit().putBoolean("isCookieMSGDone", false).apply();
            host = new GameEngine(this, createGame());

            try {
                // The crash reporter is both handed to the engine and made the default handler for
                // uncaught exceptions on all threads; if creating it fails, the engine still
                // starts without it.
                CrashReporter crashReporter = new CrashReporter(BaseActivity.this, host);
                host.setCrashHandler(crashReporter);
                Thread.setDefaultUncaughtExceptionHandler(crashReporter);
            } catch (Exception c) {
            }

            host.init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (host != null)
            host.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (host != null)
            host.stop();
        // onStart shows the prompt again, so the one on screen is closed here.
        if (cookieDialog != null)
            cookieDialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (host != null)
            host.start();
        // Runs on every start, not only at creation, so the prompt comes back each time the
        // activity returns to the foreground until consent is stored.
        showCookieConsent();
    }

    @Override
    public void onDestroy() {
        if (host != null)
            host.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (host != null)
            host.pause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The engine gets the first chance at the result; the framework's handling runs only when
        // there is no engine or it reports the result as not handled.
        if (host == null || !host.onActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This only runs for configuration changes the manifest lets the activity handle itself;
        // the engine then refreshes the banner.
        if (host != null) {
            host.refreshBanner();
        }
    }

    /**
     * Returns false for automated monkey runs, debug mode, or once isCookieMSGDone is false; the
     * stored default is true. Otherwise it checks the SIM country, then the network country
     * (skipped on CDMA phones), then the time zone, and returns true at the first match.
     */
    boolean isEuUser() {
        if (ActivityManager.isUserAMonkey()) return false;
        if (GameEngine.debugMode) return false;

        if(!getSharedPreferences("localPreferences",Context.MODE_PRIVATE).getBoolean("isCookieMSGDone",true)) return false;

        List euCountries = new ArrayList<String>();
        euCountries.add("AT");
        euCountries.add("BE");
        euCountries.add("BG");
        euCountries.add("HR");
        euCountries.add("CY");
        euCountries.add("CZ");
        euCountries.add("DK");
        euCountries.add("EE");
        euCountries.add("FI");
        euCountries.add("FR");
        euCountries.add("GF");
        euCountries.add("PF");
        euCountries.add("TF");
        euCountries.add("DE");
        euCountries.add("GR");
        euCountries.add("HU");
        euCountries.add("IE");
        euCountries.add("IT");
        euCountries.add("LV");
        euCountries.add("LT");
        euCountries.add("LU");
        euCountries.add("MT");
        euCountries.add("NL");
        euCountries.add("PL");
        euCountries.add("PT");
        euCountries.add("RO");
        euCountries.add("SK");
        euCountries.add("SI");
        euCountries.add("ES");
        euCountries.add("SE");
        euCountries.add("ES");
        euCountries.add("GB");

        // err only decides whether the final log line is written. It turns false once the SIM
        // lookup finishes without throwing, and back to true on a network-check exception, a
        // time-zone exception or a zone ID under 10 characters.
        boolean err = true;
        try {

            TelephonyManager telephony = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            String countryCodeValue = telephony.getSimCountryIso();
            if (countryCodeValue != null && countryCodeValue.length() == 2) {
                // Example: SIM ISO "de" becomes "DE" and matches; codes that are not exactly two
                // characters are skipped.
                String cc = countryCodeValue.toUpperCase();
                for (int i = 0; i < euCountries.size(); i++)
                    if (((String) euCountries.get(i)).equalsIgnoreCase(cc)) {
                        GameEngine.logInfo("ASActivity", "is EU User (sim)");
                        return true;
                    }
            }
            err = false;
        } catch (Exception e) {
        }

        try {
            TelephonyManager telephony = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            if (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String countryCodeValue = telephony.getNetworkCountryIso();
                if (countryCodeValue != null && countryCodeValue.length() == 2) {
                    String cc = countryCodeValue.toUpperCase();
                    for (int i = 0; i < euCountries.size(); i++)
                        if (((String) euCountries.get(i)).equalsIgnoreCase(cc)) {
                            GameEngine.logInfo("ASActivity", "is EU User (net)");
                            return true;
                        }
                }
            }
        } catch (Exception e) {
            err = true;
        }

        String tz = "";
        try {
            tz = TimeZone.getDefault().getID().toLowerCase();
            if (tz.length() < 10) {
                err = true;
            } else {
                // Example: "Europe/Berlin" lowercases to "europe/berlin", which contains "euro"
                // and returns true; "Europe/Minsk" is excluded, and short IDs such as "UTC" only
                // set err.
                if ((tz.contains("euro")) && !tz.contains("minsk")) {
                    GameEngine.logInfo("ASActivity", "is EU User (time)");
                    return true;
                }
            }
        } catch (Exception e) {
            err = true;
        }

        if (err) GameEngine.logInfo("ASActivity", "is EU User (err)");
        return false;
    }

    /**
     * Builds a non-cancelable themed alert, so the user has to pick a button; the dialog is kept
     * in cookieDialog so onStop can dismiss it.
     */
    void showCookieConsent() {
        if (isEuUser()) {
            Context ctx = new ContextThemeWrapper(BaseActivity.this, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            final SharedPreferences pref = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
            AlertDialog.Builder b = new AlertDialog.Builder(ctx)
                    .setTitle(R.string.cookie_msg_title)
                    .setMessage(R.string.cookie_msg)
                    .setPositiveButton(R.string.cookie_msg_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // isCookieMSGDone set to false makes isEuUser return false in the
                            // restarted activity, so the engine gets created there.
                            pref.edit().putBoolean("isCookieMSGDone", false).apply();
                            pref.edit().putBoolean("isCookieDone", false).apply();
                            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mStartActivity);
                        }
                    })
                    .setNeutralButton(R.string.cookie_msg_details, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Opens the privacy policy page in a browser; if it can't be
                                // started the error is only logged.
                                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://studio.example/PrivacyPolicy.html"));
                                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                startActivity(i);
                            } catch (Exception e) {
                                Log.e("ASActivity", "show cookie error", e);
                            }
                            isEuUser();
                        }
                    });
            try {
                b.setIcon(getPackageManager().getApplicationIcon(getApplicationContext().getPackageName()));
            } catch (Exception e) {
            }
            b.setCancelable(false);
            cookieDialog = b.show();
        }
    }


    public abstract GameActivity createGame();
}
