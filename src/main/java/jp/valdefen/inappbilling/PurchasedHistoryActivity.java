/*
 * Lists the purchase records held in PurchaseDatabase. onCreate queries every purchased item and
 * binds four columns to row views through a SimpleCursorAdapter, using this activity as the
 * ViewBinder. setViewValue turns the product ID into a localized item name through CATALOG_MAP and
 * turns the stored state int into a Consts.PurchaseState name. The back button finishes the
 * activity, and onDestroy closes the database opened in onCreate.
 */
package jp.valdefen.inappbilling;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.valdefen.enfishing.R;

/**
 * 購入履歴Activity
 */
public class PurchasedHistoryActivity extends ListActivity implements SimpleCursorAdapter.ViewBinder, View.OnClickListener {

	private PurchaseDatabase mPurchaseDatabase;

	/**
	 * Cursor column positions that setViewValue switches on; they must match the column order
	 * returned by queryAllPurchasedItems.
	 */
	private static final int COLUMN_ORDER_ID = 1;
	private static final int COLUMN_PURCHASED_TIME = 2;
	private static final int COLUMN_ITEM_NAME = 3;
	private static final int COLUMN_STATE = 4;


	// product id -> item name string resource
	private static final Map<String, Integer> CATALOG_MAP =
			Collections.unmodifiableMap(new HashMap<String,Integer>() {
	    		private static final long serialVersionUID = -3330065313092572245L;
	    	{
	    		put(Consts.ITEM_ID_ADS_REMOVER, R.string.item_name_removeads);
	        	put(Consts.ITEM_ID_DRINK1, R.string.item_name_drink1);
	        	put(Consts.ITEM_ID_DRINK2, R.string.item_name_drink3);
	        	put(Consts.ITEM_ID_DRINK3, R.string.item_name_drink9);
	        	put(Consts.ITEM_ID_ROD0, R.string.item_name_rod0);
	            put(Consts.ITEM_ID_ROD1, R.string.item_name_rod1);
	            put(Consts.ITEM_ID_ROD2, R.string.item_name_rod2);
	            put(Consts.ITEM_ID_ROD3, R.string.item_name_rod3);
	            put(Consts.ITEM_ID_ROD4, R.string.item_name_rod4);
	            put(Consts.ITEM_ID_ROD5, R.string.item_name_rod5);
	            put(Consts.ITEM_ID_REEL0, R.string.item_name_reel0);
	            put(Consts.ITEM_ID_REEL1, R.string.item_name_reel1);
	            put(Consts.ITEM_ID_REEL2, R.string.item_name_reel2);
	            put(Consts.ITEM_ID_REEL3, R.string.item_name_reel3);
	            put(Consts.ITEM_ID_REEL4, R.string.item_name_reel4);
	            put(Consts.ITEM_ID_REEL5, R.string.item_name_reel5);
	            put(Consts.ITEM_ID_LURE0, R.string.item_name_lure0);
	            put(Consts.ITEM_ID_LURE1, R.string.item_name_lure1);
	            put(Consts.ITEM_ID_LURE2, R.string.item_name_lure2);
	            put(Consts.ITEM_ID_LURE3, R.string.item_name_lure3);
	            put(Consts.ITEM_ID_LURE4, R.string.item_name_lure4);
	            put(Consts.ITEM_ID_LURE5, R.string.item_name_lure5);
	        }
        });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, which is why it sits on this line.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    	setContentView(R.layout.purchased_history);

        // By default, the list view caches its children in
        // the video memory to improve performance. Since
        // the content of the list view is variable, we must
        // turn off the cache.
        getListView().setScrollingCacheEnabled(false);

        mPurchaseDatabase = new PurchaseDatabase(this);
        Cursor logs = mPurchaseDatabase.queryAllPurchasedItems();
        // Lets the activity manage the cursor's lifecycle along with its own.
        startManagingCursor(logs);
        // Pairs by position with the view IDs in "to": orderId fills purchased_order_id, state
        // fills purchased_state, and so on.
        String[] from = new String[]{
                "orderId",
                "state",
                "purchasedTime",
                "productId",
        };
        int[] to = new int[]{
                R.id.purchased_order_id,
                R.id.purchased_state,
                R.id.purchased_time,
                R.id.purchased_item_name,
        };

        SimpleCursorAdapter history = new SimpleCursorAdapter(this,
                R.layout.purchased_history_row, logs, from, to);
        // Every bound view goes through setViewValue first; whenever it returns false, the adapter
        // falls back to its default text binding.
        history.setViewBinder(this);
        getListView().setAdapter(history);

        ImageButton b = (ImageButton)findViewById(R.id.button_back);
        b.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Closes the database opened in onCreate, after the superclass teardown.
    	mPurchaseDatabase.close();
    }

    @Override
    public void onClick(View v) {
    	// Only button_back registers this listener, so any click means "go back".
    	finish();
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        boolean result = false;

        // Dispatch uses the cursor column index, not the column name; unlisted columns return
        // false.
        switch (columnIndex) {
            case COLUMN_ORDER_ID:
                TextView 	orderIdView = (TextView)view;
                		orderIdView.setText(cursor.getString(columnIndex));
                result = true;
                break;
            case COLUMN_PURCHASED_TIME:
                TextView 	purchasedTimeView = (TextView)view;
                		purchasedTimeView.setText(cursor.getString(columnIndex));
                result = true;
                break;
            case COLUMN_ITEM_NAME:
            	TextView 	purchasedItemNameView = (TextView)view;
            	// Converts the stored product ID into its string resource, then into text for the
            	// current locale.
            	purchasedItemNameView.setText(getString(CATALOG_MAP.get(cursor.getString(columnIndex))));
            	result = true;
            	break;
            case COLUMN_STATE:
            	TextView 	purchasedStateView = (TextView)view;
            	// Converts the stored int into a PurchaseState constant and shows that constant's
            	// name.
            	purchasedStateView.setText(Consts.PurchaseState.valueOf(cursor.getInt(columnIndex)).toString());
            	result = true;
            	break;
            default:
                break;
        }
        return result;
    }
}
