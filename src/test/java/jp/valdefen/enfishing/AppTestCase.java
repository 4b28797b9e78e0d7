package jp.valdefen.enfishing;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import webapi.WebApiServer;

/** Launches FishingActivity as Android does, with both settings pointed at the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static WebApiServer server;
	protected ActivityController<FishingActivity> controller;
	protected FishingActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		server = WebApiServer.start();
		System.setProperty(KumaApiHelper.SETTING_URL, server.url());
		System.setProperty(HttpHelper.SETTING_URL, server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void leaveShopMode() {
		AppHelper.setShopMode(false);
	}

	protected void launch(Intent intent) {
		controller = Robolectric.buildActivity(FishingActivity.class, intent).setup();
		activity = controller.get();
		idle();
	}

	protected void launch() {
		launch(new Intent(Intent.ACTION_MAIN));
	}

	/** Closes the activity and forgets the logs, as before the next start. */
	protected void close() {
		controller.pause().stop().destroy();
		idle();
		ShadowLog.reset();
	}

	/** Writes a paid record into the Play Store stand-in's preferences, as the store keeps one after a payment. */
	protected static void markPaid(String productId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("play_store_billing", Context.MODE_PRIVATE)
				.edit().putLong(productId, System.currentTimeMillis()).commit();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app's request threads (unnamed, so Java calls them Thread-N), then runs what they posted. */
	protected static void awaitRequests() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Thread-")) {
				thread.join(5000);
			}
		}
		idle();
	}

	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	protected static EditText field(AlertDialog dialog) {
		return (EditText) shadowOf(dialog).getView();
	}

	protected static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** Presses submit, sees that its click leaves the request off the UI thread (no answer yet), and waits for the answer. */
	protected static void submit(AlertDialog input) throws InterruptedException {
		idle();
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertSame(input, dialog());
		awaitRequests();
	}
}
