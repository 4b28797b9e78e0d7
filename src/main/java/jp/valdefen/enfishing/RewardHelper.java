/*
 * Decides whether a one-time interstitial reward may be granted, from two sources: the intent that
 * launched the activity and an int stored under "InterstitialRewardReceived" in the default
 * SharedPreferences. init must run first, because every other method reads the static activity.
 * checkInterstitialReward sets the in-memory flag from the intent. getInterstitialRewardEnable
 * combines that flag with the stored value, and setInterstitialRewardEnable updates both.
 */
package jp.valdefen.enfishing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

public class RewardHelper {
	private static final String PREFS_KEY_INTER_REWARD_RECV = "InterstitialRewardReceived";
	private static final String KTBAPP_PATH_IDENTIFIER = "/ktbapp";

	private static Activity activity;
	private static Config config;
	public static boolean isInterstitialRewardEnable = false;

	public static void init(Activity ac, Config conf) {
		activity = ac;
		config = conf;
	}

	/**
	 * 
	 * リワードの判定を行う
	 * 
	 */
	public static void checkInterstitialReward() {
		// Reset first so a flag left over from an earlier check never survives; while the stored
		// value is 1, nothing below can set it again.
		isInterstitialRewardEnable = false;
		if (getInterstitialRewardReceived() != 1) {
			Intent intent = activity.getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (Intent.ACTION_VIEW.equals(action)) {
					Uri uri = intent.getData();
					if (uri != null) {
						String host = uri.getHost();
						String path = uri.getPath();
						Log.i("RewardHelper", "URL Scheme" + host + path);
						if (host != null && host != ""
								&& path != null
								&& path != "") {
							// Only a link to this package qualifies; for example, path "/ktbapp/x"
							// matches the prefix, while "/other" does not.
							if (host.equals(activity.getPackageName())
									&& path.startsWith(KTBAPP_PATH_IDENTIFIER)) {
								Log.i("RewardHelper","Reward is enable");
								isInterstitialRewardEnable = true;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 
	 * インタースティシャルリワード有効か判定する
	 * 
	 * @return boolean
	 */
	public static boolean getInterstitialRewardEnable() {
		// The stored value must be exactly 0; a missing key also reads as 0 (see the default in
		// getInterstitialRewardReceived).
		return isInterstitialRewardEnable && getInterstitialRewardReceived() == 0;
	}

	/**
	 * 
	 * インタースティシャルリワードフラグをセットする
	 * 
	 * @param flag
	 */
	public static void setInterstitialRewardEnable(boolean flag) {
		isInterstitialRewardEnable = flag;
		// true stores 0 and false stores 1; after false, checkInterstitialReward stops enabling
		// the reward until true is set again.
		setInterstitialRewardReceived(flag?0:1);
	}

	/**
	 * 
	 * インタースティシャルリワード受け取り状態を取得
	 * 
	 * @return int
	 */
	private static int getInterstitialRewardReceived() {
		Context context = activity.getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
				context);
		return prefs.getInt(PREFS_KEY_INTER_REWARD_RECV, 0);
	}

	/**
	 * 
	 * インタースティシャルリワード受け取り状態を保存
	 * 
	 * @param value
	 */
	private static void setInterstitialRewardReceived(int value) {
		Context context = activity.getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
				context);
		// commit writes synchronously, so the value is already saved when this returns.
		prefs.edit().putInt(PREFS_KEY_INTER_REWARD_RECV, value).commit();
	}

}
