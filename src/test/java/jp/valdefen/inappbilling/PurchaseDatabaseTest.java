/*
 * Checks that the purchase store counts only rows in the PURCHASED state when asked for one
 * developer payload, while its query of all purchased items is expected to return every inserted
 * row.
 */
package jp.valdefen.inappbilling;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDatabaseTest {
	@Test
	public void onlyPurchasedRowsCountForThePayload() {
		PurchaseDatabase db = new PurchaseDatabase(RuntimeEnvironment.getApplication());
		db.insertPurchase("o1", Consts.ITEM_ID_ROD0, Consts.PurchaseState.CANCELED, 1, "p1");
		// The only row so far is CANCELED, so payload p1 must count zero.
		assertEquals(0, db.queryPurchasedItemsByDeveloperPayload("p1"));
		db.insertPurchase("o2", Consts.ITEM_ID_ROD0, Consts.PurchaseState.PURCHASED, 2, "p1");
		db.insertPurchase("o3", Consts.ITEM_ID_ROD1, Consts.PurchaseState.PURCHASED, 3, "p2");
		// p1 now has one canceled and one purchased row, and the p2 row must not be counted, so
		// the expected count is 1.
		assertEquals(1, db.queryPurchasedItemsByDeveloperPayload("p1"));
		// All three inserted rows are expected back, the canceled one included.
		assertEquals(3, db.queryAllPurchasedItems().getCount());
		db.close();
	}
}
