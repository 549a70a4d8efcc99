/*
 * Offers the user a rating prompt, the app's rating page, a share chooser and a "more games" page
 * for the engine, building store or web URIs from the package name and launching them as intents.
 * attach must run first: it stores the engine in the static host, which every other method checks,
 * and which lets the static openRatePage be called from the dialog's button listener.
 * checkRatePrompt keeps a call count and a start day in two int prefs and calls showRateDialog
 * once a threshold is reached. Errors from launching intents are caught, and the code then falls
 * back to a web page or logs them.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;

import java.util.Calendar;

public class SocialMedia {

	/**
	 * Static, so one engine is shared by all instances and by the static openRatePage.
	 */
	static GameEngine host = null;
	static String appLabel = "this app";
	/**
	 * Overwritten by attach with the real package name; every store and web URL below is built
	 * from it.
	 */
	static String packageName = "com.example.core";
	static String TAG = "AS SocialMedia";

	public void attach(GameEngine engine) {
		host = engine;

		packageName = engine.getActivity()
					.getApplicationContext().getPackageName();

		PackageManager pm = engine.getActivity().getPackageManager();
		// If the package lookup fails, the empty catch leaves appLabel at its previous value.
		try {
			ApplicationInfo en = pm.getApplicationInfo(
					packageName, 0);
			String applicationName = (String) (en != null ? pm
					.getApplicationLabel(en) : "this app");
			appLabel = applicationName;
		} catch (final PackageManager.NameNotFoundException e) {
		}
	}

	/**
	 * Returns whole days from 1 February 2000 (Calendar months count from zero) to now. Cloning
	 * now keeps the current time of day in the reference, so the difference is close to a whole
	 * number of days, e.g. a delay of 172,800,000 ms gives 2.
	 */
	int getDays() {
		Calendar now = Calendar.getInstance();
		Calendar reference = (Calendar) now.clone();
		reference.set(2000, 1, 1);

		long delay = now.getTimeInMillis() - reference.getTimeInMillis();
		int days = (int) (delay / 1000 / 3600 / 24);
		return days;
	}

	/**
	 * Prompt the user for ratings
	 */
	public void checkRatePrompt() {
		if (host != null && !host.isFreeVersion()) {
			// The default of 1 means the first call stores a count of 2.
			int state = host.getIntPref("social_media_start_counts", 1);
			int lastShowDay = host.getIntPref("social_media_start_day", 0);
			// A stored day of 0 means no start day was ever saved, so today becomes the start of
			// the first interval.
			if (lastShowDay == 0) {
				host.putIntPref("social_media_start_day", getDays()); 
				lastShowDay = getDays();
			}
			// A negative count, written as -10000 by the dialog's OK and No buttons, stops all
			// counting and prompting.
			if (state >= 0) {
				state++;
				host.putIntPref("social_media_start_counts", state);
				int elapsedDays = getDays() - lastShowDay;
				// The prompt appears on the call that raises the count to 15, or on the first call
				// more than 7 days after the start day; e.g. a start day of 100 and today 108
				// gives 8 and prompts.
				if (state >= 15 || elapsedDays > 7) {
					// Resetting both prefs before showing the dialog starts a new interval, so
					// closing it with the neutral button lets the prompt return later.
					host.putIntPref("social_media_start_counts", 0);
					host.putIntPref("social_media_start_day", getDays());
					if (!host.isFreeVersion()) {
						showRateDialog();
					}
				}
			}
		}
	}
	/**
	 * Show Dialog
	 */
	void showRateDialog() {
		if (host != null) {
			try {
				// Wraps the activity in a light device-default dialog theme so the AlertDialog
				// uses it.
				ContextThemeWrapper context = new ContextThemeWrapper(
						host.getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setTitle(AppResources.StringIds.rta_dialog_title);
				builder.setMessage(AppResources.StringIds.rta_dialog_message);
				// A failed icon lookup is swallowed, so the dialog still shows, just without an
				// icon.
				try {
					final PackageManager pm = host.getActivity()
							.getPackageManager();
					Drawable icon = pm
							.getApplicationIcon(host.getActivity()
									.getApplicationContext().getPackageName());
					builder.setIcon(icon);
				} catch (Exception e) {
				}
				builder.setPositiveButton(AppResources.StringIds.rta_dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								try {
					// Disables further prompts before leaving for the rating page.
					host.putIntPref("social_media_start_counts", -10000);
									SocialMedia.openRatePage();
									dialog.cancel();
								} catch (Exception e) {
								}
							}
						});
				// Only closes the dialog; the count stays at the 0 set in checkRatePrompt, so
				// prompting resumes.
				builder.setNeutralButton(
						AppResources.StringIds.rta_dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								try {
									dialog.cancel();
								} catch (Exception e) {
								}
							}
						});
				builder.setNegativeButton(AppResources.StringIds.rta_dialog_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								try {
				// Writes the same -10000 as the OK button, so declining also ends all prompting.
				host.putIntPref("social_media_start_counts", -10000);
									dialog.cancel();
								} catch (Exception e) {
								}
							}
						});
				builder.show();
			} catch (Exception e) {
				Log.e(TAG, "error while showing the rate dialog", e);
			}
		}
	}

	/**
	 * open the rate page of the app
	 */
	static void openRatePage() {
		if (host != null) {
			try {
				// A tracking failure is ignored so that rating still goes ahead.
				host.trackEvent(2, 5);
			} catch (Exception e) {
			}
			try {
				// The sys value stays "android" for platform 0 and for any platform number not
				// matched below.
				String url = "android";
				if (host.getPlatform() == 0) {
					try {
						// On success the method returns; if the market intent throws, control
						// falls through to the web page with sys=android.
						host.getActivity().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri
										.parse("market://details?id="
												+ packageName)));
						return;
					} catch (Exception e2) {
						// just open the browser
					}
				} else {
					if (host.getPlatform() == 2)
						url = "blackberry";
					else if (host.getPlatform() == 4)
						url = "windows";
					else if (host.getPlatform() == 1)
						url = "amazon";
				}
				Intent i = new Intent(android.content.Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://games.example/rate.php?id="
						+ packageName + "&sys=" + url));
				i.setFlags(570425344);
				host.getActivity().startActivity(i);
			} catch (Exception ex) {
				Log.e(TAG, "error while rating", ex);
			}
		}
	}

	/**
	 * share the app using the default sharing method
	 */
	public void shareApp() {
		if (host != null) {
			// Platform 1 shares an Amazon link and platform 2 skips straight to the web share
			// page. Every other platform shares a Play link; if either chooser throws, the web
			// page below is opened.
			if (host.getPlatform() == 1) {
				try {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							"http://www.amazon.com/gp/mas/dl/android?p="
									+ packageName);
					host.getActivity().startActivity(
							Intent.createChooser(shareIntent, "Share"));
					return;
				} catch (Exception e) {
					Log.e(TAG, "share amazon error", e);
				}
			} else if (host.getPlatform() == 2) {
				// currently there is no blackberry share
			} else {
				// android only
				try {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					// Dots become underscores inside an encoded referrer; for com.example.core the
					// text ends in
					// details?id=com.example.core&referrer=utm_source%3Dcom_example_core%26utm_medium%3DShare.
					String googleAnalytics = "&referrer=utm_source%3D"
							+ packageName.replace('.', '_');
					googleAnalytics += "%26utm_medium%3DShare";
					shareIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									"https://play.google.com/store/apps/details?id="
											+ packageName + googleAnalytics);
					host.getActivity().startActivity(
							Intent.createChooser(shareIntent, "Share"));
					return;
				} catch (Exception e) {
					Log.e(TAG, "share error", e);
				}
			}
			// Reached only for platform 2 or after a chooser launch failed, because each
			// successful branch returns.
			try {
				Intent i = new Intent(android.content.Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://games.example/share.php?id="
						+ packageName));
				i.setFlags(570425344);
				host.getActivity().startActivity(i);
			} catch (Exception ex) {
				Log.e(TAG, "share default android error", ex);
			}
		}
	}

	/**
	 * show more games with the market application (android, amazon or blackberry)
	 * @param banner			when true the banner source is added for Google Analytics
	 * @param fromStore			when a store page is opened (Google Analytics)
	 */
	public void showMoreGames(boolean banner, boolean fromStore) {
		if (host != null) {
			// Platforms 1, 2 and 4 each open their own web page; any other platform gets the Play
			// developer page.
			if (host.getPlatform() == 1) {
				try {
					Intent i = new Intent(android.content.Intent.ACTION_VIEW);
					i.setData(Uri.parse("https://games.example/GetPage.php?page=amazon"));
					i.setFlags(570425344);
					host.getActivity().startActivity(i);
				} catch (Exception e) {
					Log.e(TAG, "show more games on amazon error", e);
				}
			} else if (host.getPlatform() == 2) {
				try {
					Intent i = new Intent(android.content.Intent.ACTION_VIEW);
					i.setData(Uri.parse("https://games.example/GetPage.php?page=blackberry"));
					i.setFlags(570425344);
					host.getActivity().startActivity(i);
				} catch (Exception e) {
					Log.e(TAG, "show more games on blackberry error", e);
				}
			} else if (host.getPlatform() == 4) {
				try {
					Intent i = new Intent(android.content.Intent.ACTION_VIEW);
					i.setData(Uri.parse("https://games.example/GetPage.php?page=windows"));
					i.setFlags(570425344);
					host.getActivity().startActivity(i);
				} catch (Exception e) {
					Log.e(TAG, "show more games on blackberry error", e);
				}
			} else {
				String googleAnalytics = "&referrer=utm_source%3D" +
					packageName.replace('.', '_');
				// banner takes precedence over fromStore when both are true; with neither, the
				// medium is the more-games value.
				if (banner) {
					googleAnalytics += "%26utm_medium%3DBanner";
				} else if (fromStore) {
					googleAnalytics += "%26utm_medium%3DStore";	
				} else {
					googleAnalytics += "%26utm_medium%3DMore%2520Games";
				}
				try {
					Intent i = new Intent(android.content.Intent.ACTION_VIEW);
					// The market URI is tried first; if it throws, the same query is opened as an
					// https Play page.
					i.setData(Uri.parse("market://dev?id=YOUR_DEVELOPER_ID" + googleAnalytics));
					host.getActivity().startActivity(i);
				} catch (Exception e) {
					try {
						Intent i = new Intent(android.content.Intent.ACTION_VIEW);
						i.setData(Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID" + googleAnalytics));
						host.getActivity().startActivity(i);
					} catch (Exception e2) { 
						Log.e(TAG, "show more games an android error", e2);
					}
				}
			}
		}
	}

}
