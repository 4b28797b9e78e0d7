/*
 * Keeps the BillingService and a Handler, both set by init, which FishingActivity calls from
 * onCreate, and posts billing-support checks through that handler. requestMarket first stores the
 * item index that the activity's purchase observer reads in onBillingSupported; showItemList
 * leaves the index unchanged.
 */
package jp.valdefen.enfishing;

import android.os.Handler;

import jp.valdefen.inappbilling.BillingService;

public class InAppBillingHelper {

	// 購入対象アイテムの番号
	public static int itemIndex = -1;

	// 変数
	private static BillingService billingService;
	private static Handler handler;

	/**
	 * 初期化
	 * @param _billingService
	 */
	public static void init(BillingService _billingService) {
		billingService = _billingService;
		handler = new Handler();
	}

	/**
	 * インアプリ一覧画面
	 */
	public static void showItemList() {
		handler.post( new Runnable( ) {
				public void run() {
						billingService.checkBillingSupported();
				    }
				});
	}

	/**
	 * アイテム購入
	 */

	public static void requestMarket(int i_index) {
		itemIndex = i_index;
		handler.post( new Runnable( ) {
			public void run() {
				billingService.checkBillingSupported();
		    }
		});
	}

}
