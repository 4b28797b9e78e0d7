package com.android.vending.billing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Store's in-app billing service (the store is not part of this project).
 * Billing is supported and every request is accepted, but no payment is taken: every item stays
 * unpaid. The store reads its paid records (product id to purchase time) from its own preferences
 * on the device, and nothing here writes one; only the tests do. A paid item is reported by a
 * purchase request for it and by a restore.
 */
public class PlayStoreBilling {
	private static final String PAYLOAD_PREFIX = "payload/";

	private final SharedPreferences store;

	public static class Purchase {
		public final String orderId;
		public final String productId;
		public final long purchaseTime;
		public final String developerPayload;

		Purchase(String productId, long purchaseTime, String developerPayload) {
			this.orderId = productId + "." + purchaseTime;
			this.productId = productId;
			this.purchaseTime = purchaseTime;
			this.developerPayload = developerPayload;
		}
	}

	public PlayStoreBilling(Context context) {
		store = context.getSharedPreferences("play_store_billing", Context.MODE_PRIVATE);
	}

	public boolean isBillingSupported() {
		return true;
	}

	/** Accepts the request; returns the purchase if the item is paid, or null while it is unpaid. */
	public Purchase requestPurchase(String productId, String developerPayload) {
		if (!store.contains(productId)) {
			return null;
		}
		store.edit().putString(PAYLOAD_PREFIX + productId, developerPayload).commit();
		return purchase(productId);
	}

	/** Every paid item. */
	public List<Purchase> restoreTransactions() {
		List<Purchase> purchases = new ArrayList<Purchase>();
		for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
			if (!entry.getKey().startsWith(PAYLOAD_PREFIX)) {
				purchases.add(purchase(entry.getKey()));
			}
		}
		return purchases;
	}

	private Purchase purchase(String productId) {
		return new Purchase(productId, store.getLong(productId, 0),
				store.getString(PAYLOAD_PREFIX + productId, ""));
	}
}
