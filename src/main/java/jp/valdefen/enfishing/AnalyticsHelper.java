/*
 * Wraps one shared Google Analytics tracker in static methods. init starts the session, reads the
 * app's version name and tags the session with a stored install date, and every later page view
 * carries that version in its path. init must run first, because the other methods use the tracker
 * it assigns.
 */
package jp.valdefen.enfishing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnalyticsHelper {
	private static final String uacode = "UA-0000000-0";
	private static final String appid = "jp.valdefen.enfishing";
	private static String version;
	private static GoogleAnalyticsTracker tracker;

	private static final String SETTING_KEY_INSTALL_DATE = "install";
	
	public static void init(Activity ac) {
		// 初期化
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(uacode, 300, ac);
		
		// バージョン
		version = "";
		try {
			// If the package lookup fails, version stays empty and tracked paths end in "/a/".
			version = ac.getPackageManager().getPackageInfo(appid, PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Unused
		}
		
		try {
			// インストール日付を取得してカスタム変数をセット
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ac.getApplicationContext());
			// An empty default marks a run with no saved install date.
			String installDate = prefs.getString(SETTING_KEY_INSTALL_DATE, "");
			if(installDate == "") {
				trackPageView("/install");

				// インストール日付をセット
				SimpleDateFormat df = new SimpleDateFormat("yyMMdd", Locale.JAPAN);
				// Saved as six digits, two each for year, month and day, and reused on later runs
				// as the installDate custom variable in slot 1.
				installDate = df.format(new Date());
				prefs.edit().putString(SETTING_KEY_INSTALL_DATE, installDate).commit();
			}
			tracker.setCustomVar(1, "installDate", installDate);
		} catch(Exception e) {
			// Unused
		}
	}
	
	public static void trackPageView(String s) {
		// For example, "/install" with version name v becomes "/install/a/v".
		tracker.trackPageView(s + "/a/" + version);
	}
	
	public static void dispatch() {
		tracker.dispatch();
	}
	
	public static void stopSession() {
		tracker.stopSession();
	}
}
