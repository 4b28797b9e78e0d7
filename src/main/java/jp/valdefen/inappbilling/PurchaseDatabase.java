/*
 * Keeps a SQLite history table of purchase states. insertPurchase writes one row per report,
 * queryAllPurchasedItems returns every row in insertion order, and
 * queryPurchasedItemsByDeveloperPayload counts the PURCHASED rows for one payload. Each call gets
 * its database through the helper, which creates the table on first use, and close releases it.
 */
package jp.valdefen.inappbilling;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 購入履歴DB: one row for each purchase state that billing reports.
 */
public class PurchaseDatabase {
	private static final String DATABASE_NAME = "purchase.db";
	private static final int DATABASE_VERSION = 1;
	private static final String HISTORY_TABLE = "history";

	// PurchasedHistoryActivity binds the columns of queryAllPurchasedItems by position.
	private static final String[] HISTORY_COLUMNS = {
		"_id", "orderId", "purchasedTime", "productId", "state",
	};

	private final DatabaseHelper mDatabaseHelper;

	public PurchaseDatabase(Context context) {
		mDatabaseHelper = new DatabaseHelper(context);
	}

	/** 購入状態を記録 */
	public void insertPurchase(String orderId, String productId, Consts.PurchaseState state,
			long purchaseTime, String developerPayload) {
		ContentValues values = new ContentValues();
		values.put("orderId", orderId);
		values.put("productId", productId);
		// The state is stored as its enum ordinal, so PURCHASED is 0; reordering PurchaseState
		// would change what existing rows mean.
		values.put("state", state.ordinal());
		values.put("purchasedTime", purchaseTime);
		values.put("developerPayload", developerPayload);
		mDatabaseHelper.getWritableDatabase().insert(HISTORY_TABLE, null, values);
	}

	/** 全購入履歴 */
	public Cursor queryAllPurchasedItems() {
		// Sorting by the autoincrement _id gives insertion order, and developerPayload is left out
		// because HISTORY_COLUMNS does not list it.
		return mDatabaseHelper.getReadableDatabase().query(HISTORY_TABLE, HISTORY_COLUMNS,
				null, null, null, null, "_id");
	}

	/** Counts the purchased rows recorded for the payload. */
	public int queryPurchasedItemsByDeveloperPayload(String developerPayload) {
		// The ordinal is bound as text, and SQLite converts it for comparison with the INTEGER
		// state column, so "0" matches a stored 0. The long count is narrowed to int.
		return (int) DatabaseUtils.queryNumEntries(mDatabaseHelper.getReadableDatabase(),
				HISTORY_TABLE, "developerPayload = ? AND state = ?",
				new String[] { developerPayload, String.valueOf(Consts.PurchaseState.PURCHASED.ordinal()) });
	}

	public void close() {
		mDatabaseHelper.close();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + HISTORY_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " orderId TEXT, productId TEXT, state INTEGER, purchasedTime INTEGER,"
					+ " developerPayload TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
