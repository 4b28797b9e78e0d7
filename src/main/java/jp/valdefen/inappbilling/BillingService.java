/*
 * Passes in-app billing requests to PlayStoreBilling and reports each result through
 * ResponseHandler. Every purchase the store returns is recorded and announced as PURCHASED, and
 * then the request itself is answered with RESULT_OK. setContext has to run first: both fields
 * stay null until then, so any request method would throw NullPointerException on mStore.
 */
package jp.valdefen.inappbilling;

import android.content.Context;

import com.android.vending.billing.PlayStoreBilling;

/**
 * Sends billing requests to the Play Store's billing service and hands every answer and purchase
 * state on through ResponseHandler.
 */
public class BillingService {
	private Context mContext;
	private PlayStoreBilling mStore;

	/** 購入リクエスト */
	public class RequestPurchase {
		public final String mProductId;
		public final String mDeveloperPayload;

		public RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}
	}

	/** 購入履歴の復元リクエスト */
	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
		// The context is kept for purchaseStateChanged, which hands it to ResponseHandler so that
		// it can open the purchase database.
		mStore = new PlayStoreBilling(context);
	}

	public boolean checkBillingSupported() {
		ResponseHandler.checkBillingSupportedResponse(mStore.isBillingSupported());
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		RequestPurchase request = new RequestPurchase(productId, developerPayload);
		PlayStoreBilling.Purchase purchase = mStore.requestPurchase(productId, developerPayload);
		// A null purchase skips the state report, but the request is still answered with RESULT_OK
		// just after.
		if (purchase != null) {
			purchaseStateChanged(purchase);
		}
		ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_OK);
		return true;
	}

	public boolean restoreTransactions() {
		for (PlayStoreBilling.Purchase purchase : mStore.restoreTransactions()) {
			purchaseStateChanged(purchase);
		}
		ResponseHandler.responseCodeReceived(new RestoreTransactions(), Consts.ResponseCode.RESULT_OK);
		return true;
	}

	private void purchaseStateChanged(PlayStoreBilling.Purchase purchase) {
		ResponseHandler.purchaseResponse(mContext, Consts.PurchaseState.PURCHASED, purchase.productId,
				purchase.orderId, purchase.purchaseTime, purchase.developerPayload);
	}
}
