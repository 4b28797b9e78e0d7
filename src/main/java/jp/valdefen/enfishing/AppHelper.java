/*
 * Acts as a static bridge between the game and Android: it holds the current activity and a
 * Config, and answers setting queries as ints or "true"/"false" strings. It also shows the review
 * and developer-site dialogs on the UI thread. init and setConfig must be called before any method
 * that uses activity or config, or those methods hit null fields. Screen-lock changes are saved
 * through Config and then applied to the wake lock of that same activity.
 */
package jp.valdefen.enfishing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class AppHelper {
	public static Activity activity;
	private static boolean shopMode = false;
	public static int soundResume;

	//================================================================================
	// Config
	//================================================================================
	private static Config config;

	// 広告バー表示、無効化切り替え
	public static int isAdsRemoved() {
		// The result is inverted: 0 while ads are enabled (the stored default), 1 once they are
		// turned off.
		return (config.getEnableAdView()) ? 0 : 1;
	}
	
	// デイリーギフトの取得可能判定
	public static int isDailyPresentEnable() {
		// Reads a static flag kept by HttpHelper, where 1 means the daily gift can be taken.
		return (HttpHelper.dailyPresentEnable) ? 1 : 0;
	}
	
	// 最終起動時間を取得
	public static String getApplicationBootTime(){
		// Returns the server-side entry (isLocal false), or "" if none was saved.
		return config.getLastBootTime(false);
	}
	
	// インタースティシャル広告リワード設定
	public static int getInterstitialRewardEnable() {
		return RewardHelper.getInterstitialRewardEnable()?1:0;
	}
	
	public static void setInterstitialRewardEnable(int enable) {
		// Any nonzero value counts as enabled.
		RewardHelper.setInterstitialRewardEnable(enable != 0);
	}

	public static void init(Activity ac) {
		activity = ac;
	}

	public static void setShopMode(boolean flag) {
		shopMode = flag;
	}

	public static boolean getShopMode() {
		return shopMode;
	}

	public static void setConfig(Config conf) {
		config = conf;
	}

	public static void goReview() {
		// Dialogs are built on the UI thread, so the work is posted there and this method returns
		// at once.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
				alertBuilder.setTitle(activity.getString(R.string.dialog_title_review));
				alertBuilder.setMessage(activity.getString(R.string.dialog_message_review));

				alertBuilder.setPositiveButton(activity.getString(R.string.dialog_button_review), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// directly open marketplace
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
						activity.startActivity(browserIntent);

                        // Google Analytics
                        AnalyticsHelper.trackPageView("/special_review");
					}
				});

				alertBuilder.setNegativeButton(activity.getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel
						Log.i(null, "Cancel");
					}
				});
				AlertDialog alertDialog = alertBuilder.create();
				alertDialog.show();
			}
		});
	}

	public static void goDeveloperSite() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
				alertBuilder.setTitle(activity.getString(R.string.dialog_title_site));
				alertBuilder.setMessage(activity.getString(R.string.dialog_message_site));

				alertBuilder.setPositiveButton(activity.getString(R.string.dialog_button_site), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Developer Site
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.url_developer_site)));
						activity.startActivity(browserIntent);
					}
				});

				alertBuilder.setNegativeButton(activity.getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel
						Log.i(null, "Cancel");
					}
				});
				// Unlike goReview, this page view is counted each time the dialog is shown,
				// whichever button is then chosen.
				AnalyticsHelper.trackPageView("/more_games");
				AlertDialog alertDialog = alertBuilder.create();
				alertDialog.show();
			}
		});
	}

	// スクリーンロックモードの変更と取得
	public static String getScreenLockMode() {
		return (config.getScreenLockMode()) ? "true" : "false";
	}

	public static void setScreenLockMode(String flag) {
		// Only the exact lowercase string "true" turns lock mode on, and flag must not be null
		// since equals is called on it.
		boolean f = flag.equals("true");
		config.setScreenLockMode(f);
		
		// The activity given to init must be a FishingActivity, or this cast throws.
		FishingActivity ac = (FishingActivity)activity;
		// With lock mode on, the activity's wake lock is released; with it off, the wake lock is
		// acquired.
		if (f) {
			ac.ReleaseWakeLock();
		} else {
			ac.AcquireWakeLock();
		}
	}

	public static int getSoundResume() {
		// Returns the public field as it stands, which is 0 until something assigns it.
		return soundResume;
	}
}
