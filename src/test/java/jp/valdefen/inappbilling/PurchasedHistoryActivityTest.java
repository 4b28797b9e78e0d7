/*
 * Opens the purchase history screen after one item has been marked paid, checks the single row it
 * lists field by field, and checks that its back button finishes the activity.
 */
package jp.valdefen.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import jp.valdefen.enfishing.AppTestCase;
import jp.valdefen.enfishing.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PurchasedHistoryActivityTest extends AppTestCase {
	@Test
	public void listsEveryRecordedPurchaseAndBackCloses() {
		markPaid(Consts.ITEM_ID_REEL2);
		launch();
		// Robolectric creates the activity and runs it through its start-up lifecycle before
		// returning it.
		PurchasedHistoryActivity history = Robolectric.setupActivity(PurchasedHistoryActivity.class);
		ListView list = history.getListView();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Reel 2", text(row, R.id.purchased_item_name));
		assertEquals("PURCHASED", text(row, R.id.purchased_state));
		// The billing stub builds order ids as the product id, a dot, then the purchase time, so
		// only the prefix is fixed.
		assertTrue(text(row, R.id.purchased_order_id).startsWith(Consts.ITEM_ID_REEL2 + "."));
		// The time is expected as the raw number, digits only, not as a formatted date.
		assertTrue(text(row, R.id.purchased_time).matches("[0-9]+"));

		history.findViewById(R.id.button_back).performClick();
		assertTrue(history.isFinishing());
	}

	/**
	 * Reads the text of the view with the given id inside one list row, which must be a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
