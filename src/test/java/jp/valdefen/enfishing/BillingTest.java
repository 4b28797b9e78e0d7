/*
 * Checks the shop flow: requests go through InAppBillingHelper, the test answers the dialogs, and
 * results are read back from the Unity log, the purchase status text, the banner and the analytics
 * log. markPaid decides whether the store reports a payment.
 */
package jp.valdefen.enfishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;

import jp.valdefen.inappbilling.Consts;
import jp.valdefen.inappbilling.ResponseHandler;

import org.junit.Test;

public class BillingTest extends AppTestCase {
	@Test
	public void termsDialogNamesTheItemAndAnUnpaidPurchaseStaysPending() {
		launch();
		InAppBillingHelper.requestMarket(1);
		idle();
		AlertDialog terms = dialog();
		assertTrue(message(terms).contains("Energy drink x1"));
		click(terms, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Uri.parse(activity.getString(R.string.url_terms)),
				shadowOf(activity).getNextStartedActivity().getData());

		InAppBillingHelper.showItemList();
		idle();
		// With nothing marked paid, confirming leaves the status text shown and sends no buyItem
		// to Unity.
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.text_purchase_status).getVisibility());
		assertFalse(logs("Unity").contains("ItemShop.buyItem(" + Consts.ITEM_ID_DRINK1 + ")"));
	}

	@Test
	public void paidAdRemoverReachesUnityAndHidesTheBanner() {
		launch();
		// The paid record is written before the request, so the store returns the purchase once it
		// is confirmed.
		markPaid(Consts.ITEM_ID_ADS_REMOVER);
		InAppBillingHelper.requestMarket(0);
		idle();
		click(dialog(), AlertDialog.BUTTON_POSITIVE);

		assertTrue(logs("Unity").contains("ItemShop.buyItem(" + Consts.ITEM_ID_ADS_REMOVER + ")"));
		assertEquals(View.GONE, activity.findViewById(R.id.text_purchase_status).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(1, AppHelper.isAdsRemoved());
		AnalyticsHelper.dispatch();
		assertTrue(logs("Analytics").contains("page view /buy/" + Consts.ITEM_ID_ADS_REMOVER + "/a/1.0"));

		// The banner stays hidden after a relaunch, so the removal outlives the activity.
		close();
		launch();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void unsupportedBillingShowsTheWarning() {
		launch();
		ResponseHandler.checkBillingSupportedResponse(false);
		idle();
		assertEquals(activity.getString(R.string.dialog_message_unsupport_billing), message(dialog()));
	}

	@Test
	public void firstLaunchRestoresPurchasesAndTheNextDoesNot() {
		markPaid(Consts.ITEM_ID_ROD1);
		launch();
		assertTrue(logs("Unity").contains("ItemShop.buyItem(" + Consts.ITEM_ID_ROD1 + ")"));
		// The first launch records version code 10; the relaunch finds it and skips the restore.
		assertEquals(10, new Config(activity).getLastVersionCode());

		// close clears the logs, so the missing buyItem line belongs to the second launch alone.
		close();
		launch();
		assertFalse(logs("Unity").contains("ItemShop.buyItem(" + Consts.ITEM_ID_ROD1 + ")"));
	}
}
