/*
 * Exercises the web API features (invite codes, serial numbers, ranking) and the loading and
 * message dialogs against the test server. request plays a second player by calling the same API
 * with another user key, so an invite can be created or used from the other side. Results are read
 * from dialog messages, stored preferences and the Unity log.
 */
package jp.valdefen.enfishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class KumaApiHelperTest extends AppTestCase {
	/** Another player's request to the web API, as their own app would send it. */
	private static String request(String method, String user, String rewardKey) {
		// The params are app_id, user_key and reward_key, and the method name chooses between
		// create and input.
		List<NameValuePair> params = new ArrayList<NameValuePair>(Arrays.asList(
				new BasicNameValuePair("app_id", KumaApiHelper.APP_ID),
				new BasicNameValuePair("user_key", user),
				new BasicNameValuePair("reward_key", rewardKey)));
		return KumaApiHelper.RequestBase("Invite", method, params);
	}

	@Test
	public void inviteCodeIsCreatedShownReadOnlyAndSharedByMail() {
		launch();
		String code = KumaApiHelper.RequestInviteCreate();
		// A created code is eight digits and is shown in the dialog's field, which has no key
		// listener, so the code cannot be edited.
		assertTrue(code.matches("[0-9]{8}"));
		AlertDialog dialog = dialog();
		assertEquals(code, field(dialog).getText().toString());
		assertNull(field(dialog).getKeyListener());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Confirming opens a chooser whose wrapped intent carries the code in its text.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(code));
	}

	@Test
	public void storedInviteCodeIsReusedWithoutTheServer() {
		launch();
		// With a code already stored, RequestInviteCreate returns it unchanged and shows it.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString(KumaApiHelper.SETTING_KEY_INVITE_CODE, "55555555").commit();
		assertEquals("55555555", KumaApiHelper.RequestInviteCreate());
		assertEquals("55555555", field(dialog()).getText().toString());
	}

	@Test
	public void serverErrorStoresNoInviteCodeAndInputTellsTheUser() throws InterruptedException {
		// The wrong URL is set only for the launch, yet RequestInviteCreate still returns null
		// after the property is restored, and input then fails too.
		System.setProperty(KumaApiHelper.SETTING_URL, server.url() + "no-such-api/");
		launch();
		System.setProperty(KumaApiHelper.SETTING_URL, server.url());
		assertNull(KumaApiHelper.RequestInviteCreate());
		KumaApiHelper.StartInviteInput();
		AlertDialog input = dialog();
		field(input).setText("12345678");
		submit(input);
		assertEquals(activity.getString(R.string.invite_input_error), message(dialog()));
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString(KumaApiHelper.SETTING_KEY_INVITE_CODE, ""));
	}

	@Test
	public void friendsInviteCodeIsAcceptedOnceAndOthersRejected() throws InterruptedException {
		launch();
		// The regex keeps only the digits of reward_key from the create answer, which is the
		// friend's new code.
		String friendsCode = request("create", "friend", "").replaceAll(".*\"reward_key\":\"([0-9]+)\".*", "$1");

		KumaApiHelper.StartInviteInput();
		AlertDialog input = dialog();
		// Confirming an empty field keeps the same input dialog open.
		click(input, AlertDialog.BUTTON_POSITIVE);
		assertSame(input, dialog());

		KumaApiHelper.StartInviteInput();
		input = dialog();
		field(input).setText("no-such-code");
		submit(input);
		assertEquals(activity.getString(R.string.invite_input_error), message(dialog()));

		// The friend's code is accepted once and tells Unity OK; a second use is refused as
		// already entered.
		assertTrue(KumaApiHelper.RequestInviteInput(friendsCode));
		assertEquals(activity.getString(R.string.invite_complete), message(dialog()));
		assertTrue(logs("Unity").contains("ItemShop.InvitationSucceed(OK)"));

		assertFalse(KumaApiHelper.RequestInviteInput(friendsCode));
		assertEquals(activity.getString(R.string.invite_input_error_already), message(dialog()));
	}

	@Test
	public void ownerIsToldOfEachNewReward() {
		launch();
		String code = KumaApiHelper.RequestInviteCreate();
		// A check before any use reports nothing. After each new use a check reports the running
		// count once, and a repeat check with no new use reports nothing, which gives exactly (1)
		// and (2).
		KumaApiHelper.CheckInviteOwnerStatus();
		request("input", "friend1", code);
		KumaApiHelper.CheckInviteOwnerStatus();
		KumaApiHelper.CheckInviteOwnerStatus();
		request("input", "friend2", code);
		KumaApiHelper.CheckInviteOwnerStatus();
		List<String> rewards = new ArrayList<String>();
		for (String message : logs("Unity")) {
			if (message.startsWith("ItemShop.InvitationOwnerSucceed")) {
				rewards.add(message);
			}
		}
		assertEquals(Arrays.asList("ItemShop.InvitationOwnerSucceed(1)", "ItemShop.InvitationOwnerSucceed(2)"), rewards);
	}

	@Test
	public void serialNumberTakesDigitsAndEachAnswerHasItsMessage() throws InterruptedException {
		launch();
		KumaApiHelper.ShowSerialNumberInputDialog();
		AlertDialog input = dialog();
		EditText field = field(input);
		// A text containing a non-digit is refused as a whole, leaving the field empty rather than
		// just dropping the letter.
		field.setText("12a4");
		assertEquals("", field.getText().toString());
		field.setText("1000200030004000");
		submit(input);
		assertEquals(activity.getString(R.string.serialNumber_complete), message(dialog()));
		assertTrue(logs("Unity").contains("ItemShop.SerialNumberSucceed(OK)"));

		// Each pair is a code and the message that the server's answer to it produces; the first
		// is the code just used above.
		String[][] answers = {
			{ "1000200030004000", activity.getString(R.string.serialNumber_is_used) },
			{ "2000300040005000", activity.getString(R.string.serialNumber_is_not_started_error) },
			{ "3000400050006000", activity.getString(R.string.serialNumber_end_error) },
			{ "999", activity.getString(R.string.serialNumber_incorrect_error) },
		};
		for (String[] answer : answers) {
			assertTrue(KumaApiHelper.RequestSerialNumberInput(answer[0]));
			assertEquals(answer[1], message(dialog()));
		}
	}

	@Test
	public void rankingSendsNameScoreAndTheSameUniqueId() {
		launch();
		KumaApiHelper.ShowRankingInputDialog();
		// Confirming an empty name sends nothing; the named entry after it sends
		// sendDataAndUserCreate with the name.
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		KumaApiHelper.ShowRankingInputDialog();
		field(dialog()).setText("Taro");
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		KumaApiHelper.ShowRankingDialog();
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		KumaApiHelper.getUniqueIdOnUnity();
		KumaApiHelper.getUniqueIdOnUnity();

		assertFalse(logs("Unity").contains("RankingController.sendDataAndUserCreate()"));
		String id = KumaApiHelper.getUniqueId();
		// The unique id is at least 64 lowercase hex digits and is the same each time Unity asks
		// for it.
		assertTrue(id.matches("[0-9a-f]{64,}"));
		// The last four Unity lines, in order, are the ranking entry, the send, and the id twice.
		assertEquals(Arrays.asList("RankingController.sendDataAndUserCreate(Taro)", "RankingController.sendData()",
				"RankingController.getUniqueId(" + id + ")", "RankingController.getUniqueId(" + id + ")"),
				logs("Unity").subList(logs("Unity").size() - 4, logs("Unity").size()));
	}

	@Test
	public void loadingSpinnerAndMessagesShow() {
		launch();
		KumaApiHelper.LoadingStart();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// The loading dialog cannot be cancelled and shows the ranking loading caption until
		// LoadingStop.
		assertFalse(shadowOf(loading).isCancelable());
		assertEquals(activity.getString(R.string.ranking_loading_caption), shadowOf(loading).getMessage().toString());
		KumaApiHelper.LoadingStop();
		assertFalse(loading.isShowing());

		KumaApiHelper.ShowMessage("Title", "Text", "Button");
		assertEquals("Title", shadowOf(dialog()).getTitle().toString());
		assertEquals("Text", message(dialog()));
		assertEquals("Button", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// ShowMessageDialog shows its text the same way as ShowMessage.
		KumaApiHelper.ShowMessageDialog("Title 2", "Text 2", "OK");
		assertEquals("Text 2", message(dialog()));
	}
}
