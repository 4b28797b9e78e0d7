/*
 * Base class for billing listeners. The package-private post methods, called by ResponseHandler,
 * each wrap one abstract callback in a Runnable and post it to the handler given at construction,
 * so the subclass runs on that handler's thread rather than on the caller's.
 */
package jp.valdefen.inappbilling;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the answers of billing; ResponseHandler hands each one on, and it reaches the
 * subclass on the handler given here.
 */
public abstract class PurchaseObserver {
	/**
	 * Every callback goes through this handler, which runs posted tasks in the order they were
	 * posted, so callbacks keep the order of the reports.
	 */
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	void postBillingSupported(final boolean supported) {
		// The arguments are captured as finals, and the method returns at once, before
		// onBillingSupported has run.
		mHandler.post(new Runnable() {
			public void run() {
				onBillingSupported(supported);
			}
		});
	}

	void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}

	void postRequestPurchaseResponse(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	void postRestoreTransactionsResponse(final BillingService.RestoreTransactions request,
			final Consts.ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			public void run() {
				onRestoreTransactionsResponse(request, responseCode);
			}
		});
	}
}
