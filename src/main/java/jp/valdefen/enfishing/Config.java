/*
 * Persists the game's settings in the app's default SharedPreferences, with one key per setting.
 * Each getter and setter opens the preferences afresh from the context given to the constructor.
 * Getters fall back to fixed defaults when nothing is saved. Setters write with commit, which
 * blocks until the value is stored.
 */
package jp.valdefen.enfishing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Config {
	private Context context;
	private static final String SETTING_KEY_ENABLE_AD_VIEW = "enableAdView";
	private static final String SETTING_KEY_SCREEN_LOCK_MODE = "screenLockMode";
	private static final String SETTING_KEY_LAST_VERSION_CODE = "lastVersionCode";

	/**
	 * Boot times are kept under two separate keys, one for the server value and one for the local
	 * value, and isLocal chooses between them.
	 */
	private static final String LAST_BOOT_TIME_SERVER = "lastBootTimeServer";
	private static final String LAST_BOOT_TIME_LOCAL = "lastlBootTimeLocal";
	
	public Config(Context context) {
		this.context = context;
	}
	
	public boolean getEnableAdView() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true, so ads count as enabled until false is saved.
		return prefs.getBoolean(SETTING_KEY_ENABLE_AD_VIEW, true);
	}
	public void setEnableAdView(boolean enableAdView) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		prefs.edit().putBoolean(SETTING_KEY_ENABLE_AD_VIEW, enableAdView).commit();
	}

	public boolean getMaxZombiePurchased(String speakerId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The id passed in is itself the preference key, so each id has its own flag, which is
		// false until set.
		return prefs.getBoolean(speakerId, false);
	}
	public void setMaxZombiePurchased(String speakerId, boolean purchaseState) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		prefs.edit().putBoolean(speakerId, purchaseState).commit();
	}

	public int getLastVersionCode() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 0 when no version code has been stored yet.
		return prefs.getInt(SETTING_KEY_LAST_VERSION_CODE, 0);
	}
	public void setLastVersionCode(int lastVersionCode) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putInt(SETTING_KEY_LAST_VERSION_CODE, lastVersionCode).commit();
	}

	// スクリーンロックの有効状態の取得と保存
	public boolean getScreenLockMode() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true when never set.
		return prefs.getBoolean(SETTING_KEY_SCREEN_LOCK_MODE, true);
	}
	public void setScreenLockMode(boolean flag) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean(SETTING_KEY_SCREEN_LOCK_MODE, flag).commit();
	}
	
	// 最終起動日時を取得
	public String getLastBootTime(boolean isLocal){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns "" when no time is stored. The string is saved and returned exactly as given,
		// with no format check.
		return prefs.getString((isLocal?LAST_BOOT_TIME_LOCAL:LAST_BOOT_TIME_SERVER), "");
	}
	
	// 最終起動日時を保存
	public void setLastBootTime(boolean isLocal, String lastBootTime){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString((isLocal?LAST_BOOT_TIME_LOCAL:LAST_BOOT_TIME_SERVER), lastBootTime).commit();
	}
}
