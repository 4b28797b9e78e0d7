/*
 * Static relay between BillingService and a single registered PurchaseObserver. Every method is
 * synchronized on the class, so registering and reporting never interleave.
 */
package jp.valdefen.inappbilling;

import android.content.Context;

/**
 * Hands the answers of BillingService on to the registered PurchaseObserver. A purchase state is
 * recorded in PurchaseDatabase before the observer hears of it.
 */
public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	/**
	 * Only the currently registered observer is cleared, so an old observer that unregisters after
	 * a newer one registered leaves the newer one in place.
	 */
	public static synchronized void unregister(PurchaseObserver observer) {
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	public static synchronized void checkBillingSupportedResponse(boolean supported) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postBillingSupported(supported);
		}
	}

	public static synchronized void purchaseResponse(Context context, Consts.PurchaseState purchaseState,
			String productId, String orderId, long purchaseTime, String developerPayload) {
		// Each report opens and closes its own PurchaseDatabase, and the row is written even when
		// no observer is registered, so the history keeps purchases that nobody was listening for.
		PurchaseDatabase db = new PurchaseDatabase(context);
		db.insertPurchase(orderId, productId, purchaseState, purchaseTime, developerPayload);
		db.close();
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, 1, purchaseTime,
					developerPayload);
		}
	}

	public static synchronized void responseCodeReceived(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
		}
	}

	public static synchronized void responseCodeReceived(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRestoreTransactionsResponse(request, responseCode);
		}
	}
}
