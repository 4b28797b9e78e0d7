/*
 * Runs the app once under Robolectric and prints what happened. It starts the web API server,
 * points both URL settings at it, and launches FishingActivity with ACTION_MAIN or, if launch.link
 * is set, with ACTION_VIEW on that link. It then prints the view tree and the reward flag, pauses
 * and stops the activity, and prints the Unity and Analytics log lines.
 */
package jp.valdefen.enfishing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import webapi.WebApiServer;

/**
 * The start: Robolectric, the Android host here, launches FishingActivity (with the launch link
 * given as -Dlaunch.link, if any) against the web API stand-in, prints what the screen shows and
 * what reached Unity, then pauses and stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	public static void main(String[] args) {
		// The single test runs through JUnitCore so the class can start from a plain main;
		// failures print their traces and make the exit status 1.
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		WebApiServer server = WebApiServer.start();
		System.setProperty(KumaApiHelper.SETTING_URL, server.url());
		System.setProperty(HttpHelper.SETTING_URL, server.url());
		String link = System.getProperty("launch.link", "");
		// An empty property means a plain launch; any other value is parsed as the intent's data
		// URI.
		Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));

		ActivityController<FishingActivity> controller = Robolectric.buildActivity(FishingActivity.class, intent).setup();
		// Idling the main looper runs tasks the launch posted, such as observer callbacks, before
		// the screen is printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen:");
		print(controller.get().getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		System.out.println("Launch-link reward: " + AppHelper.getInterstitialRewardEnable());
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();

		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("Unity") || item.tag.equals("Analytics")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
		server.stop();
	}

	private static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// A view that is neither visible nor gone is invisible, the third visibility value.
		String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
