package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AboutDialog extends Dialog {

    /**
     * Set by onCreate only when it really unlocked the orientation, so onDismiss never overwrites
     * an orientation that was left undefined.
     */
    boolean restoreOrientation = false;
    int savedOrientation = 0;

    /**
     * Callable from any thread: the dialog is created and shown on the UI thread through a
     * Handler, while the event is tracked at once on the caller's thread, before the dialog
     * appears.
     */
    public static void showAboutDialog() {
        new Handler(GameEngine.instance.getActivity().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AboutDialog dialog = new AboutDialog(GameEngine.instance.getActivity());
                dialog.setTitle("About");
                // The no-title feature has to be requested before show(), because show() runs
                // onCreate, which sets the content view, and Android rejects feature requests
                // after content is set.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
            }
        });
        GameEngine.instance.trackEvent(3, 12);
    }

    public AboutDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        // The transparent window background leaves the look of the full-screen dialog to the
        // layout's own drawables.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * The anchor is appended as the URL fragment, so openPolicyPage("PrivacyPolicy") targets that
     * section of the page in whatever app handles ACTION_VIEW.
     */
    void openPolicyPage(String anchor) {

        String url = "https://studio.example/index.php?page=impressum#" + anchor;
        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        GameEngine.instance.getActivity().startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Only an orientation that is actually set gets unlocked. restoreOrientation tells onDismiss
        // to put the saved value back.
        savedOrientation = GameEngine.instance.orientation;
        if (savedOrientation != Configuration.ORIENTATION_UNDEFINED) {
            GameEngine.instance.setOrientation(Configuration.ORIENTATION_UNDEFINED);
            GameEngine.instance.applyOrientation();
            restoreOrientation = true;
        }
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (restoreOrientation) {
                    GameEngine.instance.setOrientation(savedOrientation);
                    GameEngine.instance.applyOrientation();
                }
            }
        });

        PackageManager manager = GameEngine.instance.getActivity().getPackageManager();
        String text = "";
        String cyear = "2016";
        // Any failure in this block leaves text with whatever was added so far and keeps the
        // fallback year; the dialog still opens.
        try {
            PackageInfo info = manager.getPackageInfo(GameEngine.instance.getActivity().getApplicationInfo().packageName, 0);
            text = "Version: " + info.versionName + "<br>";

            long bits = BuildInfo.readBuildTimestamp(GameEngine.instance.getActivity());
            // readBuildTimestamp returns 0 when the resource is missing or not a number, so the
            // build line and the derived year are only added for a real timestamp.
            if (bits > 1) {
                // The stamp is treated as epoch milliseconds and followed by the version code in
                // uppercase hex; for example, version code 255 adds "FF" after the trailing
                // underscore of the formatted date and time.
                String build = BuildInfo.formatTimestamp("yyyy_MM_dd_HH_mm_ss_", bits) + Integer.toHexString(info.versionCode).toUpperCase();
                text += "Build: " + build + "<br>";
                text += "<br>";

                cyear = BuildInfo.formatTimestamp("yyyy", bits);
            }

        } catch (Exception e) {
        }

        // The text is HTML: <br> gives line breaks and <b> bold, which Html.fromHtml turns into
        // spans further down.
        text += "Copyright \u00a9 " + cyear + ", Example Studio GmbH. All rights reserved. <br><br>";
        text += "<b>https://www.studio.example</b><br>";
        text += "<br>";
        text += "<br>";
        text += "<br>";

        // The layout has to be set before any findViewById call, which returns null until then.
        setContentView(R.layout.as_about);
        Button btn = (Button) findViewById(R.id.ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn = (Button) findViewById(R.id.policy);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPolicyPage("PrivacyPolicy");
                GameEngine.instance.trackEvent(3, 13);
            }
        });
        btn = (Button) findViewById(R.id.more_games);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameEngine.instance.showMoreGames();
            }
        });

        // The fixed heading is kept when the label lookup throws, returns a null ApplicationInfo
        // or yields an empty label.
        String appName = "About this App";
        TextView title = (TextView) findViewById(R.id.about_title);
        try {
            ApplicationInfo ai = manager.getApplicationInfo(GameEngine.instance.getActivity().getApplicationInfo().packageName, 0);
            appName = ai != null ? manager.getApplicationLabel(ai).toString() : "About this App";
            if (appName.length() <= 0) appName = "About this App";
        } catch (Exception e) {
        }
        title.setText(appName);

        try {
            // If the icon can't be loaded the exception is ignored and the layout's default image
            // stays.
            ImageView imgv = (ImageView) findViewById(R.id.about_icon);
            imgv.setImageDrawable(GameEngine.instance.getActivity().getPackageManager().getApplicationIcon(GameEngine.instance.getActivity().getApplicationContext().getPackageName()));
        } catch (Exception e) {

        }

        TextView tv = (TextView) findViewById(R.id.about_text);

        tv.setText(Html.fromHtml(text));
        // Linkify runs after setText because it scans the text already in the view; this makes the
        // bold web address clickable.
        Linkify.addLinks(tv, Linkify.WEB_URLS);
    }

    static class BuildInfo {

        public static long readBuildTimestamp(Context ctx) {
            long rv = 0;
            try {
                // getIdentifier returns 0 when no string resource of this name exists;
                // getString(0) then throws and the method returns 0, as it also does for text that
                // isn't a valid long.
                int id = ctx.getResources().getIdentifier("AS_BUILD_TIMESTAMP", "string", ctx.getPackageName());
                String timestampStr = ctx.getResources().getString(id).trim();
                rv = Long.parseLong(timestampStr);
            } catch (Exception e) {
            }
            return rv;
        }

        public static String formatTimestamp(String fmt, long ts) {
            // A new formatter is built per call with the default locale, and formatting uses the
            // device's default time zone, so build line and year follow local time.
            SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.getDefault());
            return sdf.format(ts);
        }
    }


};
