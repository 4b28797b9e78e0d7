package jp.valdefen.inappbilling;

/**
 * In-app billing constants: the product ids of the items on sale, the purchase states that the
 * store reports and the response codes of its requests.
 */
public class Consts {
	// 商品ID
	public static final String ITEM_ID_ADS_REMOVER = "ads_remover";
	public static final String ITEM_ID_DRINK1 = "drink1";
	public static final String ITEM_ID_DRINK2 = "drink2";
	public static final String ITEM_ID_DRINK3 = "drink3";
	public static final String ITEM_ID_ROD0 = "rod0";
	public static final String ITEM_ID_ROD1 = "rod1";
	public static final String ITEM_ID_ROD2 = "rod2";
	public static final String ITEM_ID_ROD3 = "rod3";
	public static final String ITEM_ID_ROD4 = "rod4";
	public static final String ITEM_ID_ROD5 = "rod5";
	public static final String ITEM_ID_REEL0 = "reel0";
	public static final String ITEM_ID_REEL1 = "reel1";
	public static final String ITEM_ID_REEL2 = "reel2";
	public static final String ITEM_ID_REEL3 = "reel3";
	public static final String ITEM_ID_REEL4 = "reel4";
	public static final String ITEM_ID_REEL5 = "reel5";
	public static final String ITEM_ID_LURE0 = "lure0";
	public static final String ITEM_ID_LURE1 = "lure1";
	public static final String ITEM_ID_LURE2 = "lure2";
	public static final String ITEM_ID_LURE3 = "lure3";
	public static final String ITEM_ID_LURE4 = "lure4";
	public static final String ITEM_ID_LURE5 = "lure5";

	/** 購入状態: the database stores the ordinal. */
	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED;

		public static PurchaseState valueOf(int index) {
			return values()[index];
		}
	}

	/** リクエストの応答コード */
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
	}
}
