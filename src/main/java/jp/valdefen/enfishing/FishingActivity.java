/*
 * Hosts the Unity game view as the app's activity and wires banner and interstitial ads, in-app
 * billing, analytics, daily-present checks and screen-lock behaviour around it. onCreate builds
 * the shared Config and the helpers, onStart/onStop register the purchase observer and resume or
 * pause the player, and onResume/onPause pause and restart Unity sound through the static
 * AppHelper.soundResume flag and the unlock receiver. A purchase starts from
 * InAppBillingHelper.itemIndex and a terms dialog in onBillingSupported, and its results flow back
 * into Config, the ad banner and Unity messages. View changes from billing callbacks go through
 * the handler created in onCreate.
 */
package jp.valdefen.enfishing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.doubleclick.DfpInterstitialAd;
import com.unity3d.player.UnityPlayer;

import java.util.EnumMap;
import java.util.HashMap;

import jp.valdefen.inappbilling.BillingService;
import jp.valdefen.inappbilling.Consts;
import jp.valdefen.inappbilling.PurchaseDatabase;
import jp.valdefen.inappbilling.PurchaseObserver;
import jp.valdefen.inappbilling.PurchasedHistoryActivity;
import jp.valdefen.inappbilling.ResponseHandler;

public class FishingActivity extends Activity implements AdListener{

	private static final String TAG = "FishingActivity";

	/**
	 *  Unity Player オブジェクト
	 */
	public UnityPlayer mUnityPlayer;

	/** メニュー処理用ID型列挙 */
	private enum EOptionsMenu {
		/** アプリ終了ボタン */
		QUIT,
	}

	/** メニューハンドル用 ID定数(リソースのIDではない) */
	private static final EnumMap<EOptionsMenu, Integer> OPTIONS_MENU_ID;
	static {
		// IDs count up from 0 in enum order, so QUIT gets 0; onCreateOptionsMenu also uses each ID
		// as an index into the OptionsMenuLabels string array, so that array must list labels in
		// the same order.
		int i = 0;
		OPTIONS_MENU_ID = new EnumMap<EOptionsMenu, Integer>(EOptionsMenu.class);
		OPTIONS_MENU_ID.put(EOptionsMenu.QUIT, i++);
	}

	/** メニュー アイコンイメージ */
	private static final EnumMap<EOptionsMenu, Integer> OPTIONS_MENU_ICON;
	static {
		OPTIONS_MENU_ICON = new EnumMap<EOptionsMenu, Integer>(EOptionsMenu.class);
		OPTIONS_MENU_ICON.put(EOptionsMenu.QUIT, android.R.drawable.ic_menu_close_clear_cancel);

	}

	/** メニューID=>メニューキー用変換テーブル */
	private static final HashMap<Integer, EOptionsMenu> OPTIONS_MENU_VALUE = new HashMap<Integer, EOptionsMenu>();
	static {
		// This reverse table must be built after OPTIONS_MENU_ID is filled; static blocks run in
		// the order they are written.
		for(EOptionsMenu e : EOptionsMenu.values())
		{
			OPTIONS_MENU_VALUE.put(OPTIONS_MENU_ID.get(e), e);
		}
	}

	/**
	 * Time of the Menu key-down that last reset the long-press timing, or 0 while the key is up;
	 * static, so it is shared by every instance of this activity.
	 */
	private static long timer = 0;
	/**
	 * Milliseconds that must pass since timer before a repeated Menu key-down is consumed.
	 */
	private static final long LONG_PRESS_TIME = 200;

	private DfpInterstitialAd interstitial;
	public static final String ADMOB_INTERSTITIAL = "a150ec01017d47c";
	private AdView mAdView;

	public static final int REQUEST_SHOW_ITEM_LIST = 0x10;

	// インアプリ関係
	private ValdefenPurchaseObserver purchaseObserver;
	/**
	 * Created in onCreate on the main thread, so runnables posted here run on the UI thread;
	 * billing callbacks, enabledAd and UpdateScreenLock use it to change views.
	 */
	private Handler handler;
	private BillingService billingService;
	private TextView purchaseStatusText;

	// データ保持関係
	private Config config;
	/**
	 * Mirrors config.getEnableAdView(); set in onCreate and changed by enabledAd when the ad
	 * remover is purchased.
	 */
	private boolean enableAdView = true;

	// スクリーンロック設定用
	private Window mWindow;

	// 画面ロック解除の受信用
	private BroadcastReceiver receiver;

	/**
	 * ID of the last item added in onCreateOptionsMenu; onPrepareOptionsMenu finds the item by it,
	 * which works while QUIT is the only menu entry.
	 */
	private int menuID;
	
	/**
	 * Item code chosen in onBillingSupported and read later by the Continue button's click handler
	 * when it requests the purchase.
	 */
	private String itemId = "";
	/**
	 * Parallel to itemCodeId: the same index gives an item's display name here and its billing
	 * code there, so both arrays must keep the same length and order.
	 */
	static final int[] itemNameId = {
		
		R.string.item_name_removeads,
		R.string.item_name_drink1,
		R.string.item_name_drink3,
		R.string.item_name_drink9,
		R.string.item_name_rod0,
		R.string.item_name_rod1,
		R.string.item_name_rod2,
		R.string.item_name_rod3,
		R.string.item_name_rod4,
		R.string.item_name_rod5,
		R.string.item_name_reel0,
		R.string.item_name_reel1,
		R.string.item_name_reel2,
		R.string.item_name_reel3,
		R.string.item_name_reel4,
		R.string.item_name_reel5,
		R.string.item_name_lure0,
		R.string.item_name_lure1,
		R.string.item_name_lure2,
		R.string.item_name_lure3,
		R.string.item_name_lure4,
		R.string.item_name_lure5,
	};

	/**
	 * Assigned at the end of onCreate and used in resumeUnitySound to check whether the lock
	 * screen still blocks input.
	 */
	private KeyguardManager keyGuardMng;
	static final String[] itemCodeId = {
		Consts.ITEM_ID_ADS_REMOVER,
		Consts.ITEM_ID_DRINK1,
		Consts.ITEM_ID_DRINK2,
		Consts.ITEM_ID_DRINK3,
		Consts.ITEM_ID_ROD0,
		Consts.ITEM_ID_ROD1,
		Consts.ITEM_ID_ROD2,
		Consts.ITEM_ID_ROD3,
		Consts.ITEM_ID_ROD4,
		Consts.ITEM_ID_ROD5,
		Consts.ITEM_ID_REEL0,
		Consts.ITEM_ID_REEL1,
		Consts.ITEM_ID_REEL2,
		Consts.ITEM_ID_REEL3,
		Consts.ITEM_ID_REEL4,
		Consts.ITEM_ID_REEL5,
		Consts.ITEM_ID_LURE0,
		Consts.ITEM_ID_LURE1,
		Consts.ITEM_ID_LURE2,
		Consts.ITEM_ID_LURE3,
		Consts.ITEM_ID_LURE4,
		Consts.ITEM_ID_LURE5,
	};

	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look up UnityLayout,
        // adView and text_purchase_status in it.
        setContentView(R.layout.main);

        // ----- ここから コンフィグ関連 -----
        config = new Config(getApplicationContext());

        // Config is created first because AppHelper, RewardHelper and HttpHelper all receive this
        // same instance.
        AppHelper.init(this);
        AppHelper.setConfig(config);

        // -----ここから Unity関連 -----
        // KumaApi初期化
        KumaApiHelper.init(this);

        // Creating the player
        mUnityPlayer = new UnityPlayer(this);

        // GLES mode comes from the player's settings, falling back to 1 when unset; 8888 true
        // colour is turned off.
        int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
        boolean trueColor8888 = false;
        mUnityPlayer.init(glesMode, trueColor8888);

        FrameLayout unityLayout = (FrameLayout)findViewById(R.id.UnityLayout);
        unityLayout.addView(mUnityPlayer.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        // ----- インアプリ関連-----
        // ハンドラー登録
        handler = new Handler();
        // The observer only gets callbacks from ResponseHandler.register in onStart to unregister in onStop.
        purchaseObserver = new ValdefenPurchaseObserver(handler, this);

        // インアプリ
        billingService = new BillingService();
        billingService.setContext(this);
        // ヘルパー初期化
        InAppBillingHelper.init(billingService);

        // Look up the AdView as a resource and load a request.
        mAdView = (AdView)this.findViewById(R.id.adView);
        // The banner is requested whatever the purchase state; the ad remover only controls its
        // visibility.
        mAdView.loadAd(new AdRequest());

        // 広告を削除する場合の表示切り替え
		enableAdView = config.getEnableAdView();

		// Ad-remover buyers get INVISIBLE rather than GONE, so the banner still keeps its space in
		// the layout.
		if(enableAdView == true) {
			mAdView.setVisibility(View.VISIBLE);
		} else {
			mAdView.setVisibility(View.INVISIBLE);
		}

		// インアプ購入ステータスのテキストを非表示
		purchaseStatusText = (TextView)findViewById(R.id.text_purchase_status);
		// Stays hidden until onRequestPurchaseResponse shows it for a purchase with no matching
		// database record.
		purchaseStatusText.setVisibility(View.GONE);

		// アナリティクス初期化
		AnalyticsHelper.init(this);
		
		//インタースティシャル広告用
		 // Create the interstitial and set the adUnitId.
		// インタースティシャルを生成してAdUnitIdの設定
        interstitial = new DfpInterstitialAd(this, ADMOB_INTERSTITIAL);

        // Set its AdListener.
        // リスナーの設定
        interstitial.setAdListener(this);
        // The interstitial is loaded here; this activity's AdListener methods only log its events.
        interstitial.loadAd(new AdRequest());
        
        //リワードチェッカ初期化
 		// 報酬機能（広告のみ）関連
 		RewardHelper.init(this, config);
 		RewardHelper.checkInterstitialReward();
 		
 		// Sets up the daily-present state from Config; the server date check itself runs on each
 		// onResume.
 		HttpHelper.init(this, config);
 		
 		// 画面ロック解除時にサウンドを再開
 		receiver = new BroadcastReceiver() {
             @Override
             public void onReceive(Context context, Intent intent) {
                 String action = intent.getAction();
             
                 // The receiver is registered only for the unlock broadcast, in resumeUnitySound;
                 // if onPause paused the sound (soundResume == 1), it is resumed once and the flag
                 // cleared, so later unlocks do nothing.
                 if (action.equals("android.intent.action.USER_PRESENT")) 
                 {
     	           if(AppHelper.soundResume == 1){
     	           UnityPlayer.UnitySendMessage("sGameManager", "SoundPause", "false");
     	           AppHelper.soundResume = 0;
     	           }
                }
             }
         };
 		
         keyGuardMng=(KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
	 * Resumes the Unity sound if the screen is unlocked and registers the unlock receiver.
	 */
	private void resumeUnitySound()
	{
		// If the device is already unlocked when resuming, sound restarts here; if the keyguard is
		// still up, the flag stays 1 and the USER_PRESENT receiver restarts sound after unlock.
		if(!keyGuardMng.inKeyguardRestrictedInputMode() && AppHelper.soundResume == 1)
		{
		    UnityPlayer.UnitySendMessage("sGameManager", "SoundPause", "false");
	        AppHelper.soundResume = 0;
		}

	    IntentFilter filter = new IntentFilter();
	    filter.addAction(Intent.ACTION_USER_PRESENT);
	    // Registered on every onResume and unregistered on every onPause, so the two calls must
	    // stay paired; unregisterReceiver fails for a receiver that is not registered.
	    registerReceiver(receiver, filter);
	}
    
    @Override
    protected void onDestroy ()
    {
        ReleaseWakeLock();

        super.onDestroy ();
    }

	@Override
    protected void onResume()
    {
    	super.onResume();
    	// Starts a background HTTP check of the server date each time the activity resumes.
    	HttpHelper.runDailyPresentChecker();
		mUnityPlayer.resume();

		resumeUnitySound();

		AcquireWakeLock();
    }
    
    @Override
    protected void onPause()
    {
    	unregisterReceiver(receiver);
    	// Records that sound was paused here, so resumeUnitySound or the unlock receiver knows to
    	// send SoundPause false later.
    	AppHelper.soundResume = 1;
    	UnityPlayer.UnitySendMessage("sGameManager", "SoundPause", "true");
    	
        ReleaseWakeLock();
    	mUnityPlayer.pause();
    	super.onPause();
    	
        AnalyticsHelper.dispatch();
    }

    @Override
	protected void onStart() {
		super.onStart();
		mUnityPlayer.resume();

		// The screen-on flag is applied by a posted runnable, which runs after this method has set
		// mWindow below; before the first onStart the runnable finds mWindow null and does
		// nothing.
		AcquireWakeLock();

		// インアプリハンドラ登録
        ResponseHandler.register(purchaseObserver); // Observerを登録

        // 初回起動時は購入履歴を復元する
        if(config.getLastVersionCode() == 0) {
        	// Purchases are restored only while no version code is saved;
        	// onRestoreTransactionsResponse saves one on success, so later starts skip this.
        	billingService.restoreTransactions();
        }

        AdRequest request = new AdRequest();

        // Load the adView with the ad request.
        mAdView.loadAd(request);

        AnalyticsHelper.trackPageView("/start");
        AnalyticsHelper.dispatch();

		// ロック用設定
		mWindow = getWindow();
	}

    @Override
	protected void onStop()
    {
        ReleaseWakeLock();

        // Pairs with the register call in onStart, so the observer gets no callbacks while the
        // activity is stopped.
        ResponseHandler.unregister(purchaseObserver);

    	mUnityPlayer.pause();
    	super.onStop();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    /**
	 * Hardware key input processing
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        // Back goes to the player, Menu goes to the long-press timing, and all other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            ret = mUnityPlayer.onKeyDown(keyCode, event);
        else if (keyCode == KeyEvent.KEYCODE_MENU){

            // A key-down with timer 0 starts timing; a later key-down returns true (consumed) once
            // more than 200 ms have passed since timer, and otherwise restarts timing. Example:
            // down at 1000 sets timer to 1000; a repeat at 1150 (150 ms) resets it to 1150; a
            // repeat at 1400 (250 ms) returns true. All other Menu key-downs return false.
            if (timer == 0){
                timer = System.currentTimeMillis();
            }
            else {
                if (System.currentTimeMillis()-timer > LONG_PRESS_TIME) {
                    ret = true;
                }
                else {
                    timer = System.currentTimeMillis();
                }
            }
        }
        else
            ret = super.onKeyDown(keyCode, event);

		
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU){
            // Releasing Menu clears the timer, so the next press starts timing afresh.
            timer = 0;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK){
            return mUnityPlayer.onKeyUp(keyCode, event);
        }
        else
            return super.onKeyUp(keyCode, event);
    }

    /**
     * [option menu]
     * オプションメニュー初期化で呼ばれる
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        String[] optionsMenuLabel = getResources().getStringArray(R.array.OptionsMenuLabels);
        for(EOptionsMenu e : EOptionsMenu.values()) {
            this.menuID = OPTIONS_MENU_ID.get(e);
            MenuItem item = menu.add(0, this.menuID, 0, optionsMenuLabel[this.menuID]);
            item.setIcon(OPTIONS_MENU_ICON.get(e));
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * オプションメニューの選択イベントのハンドル
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = false;
        int id = item.getItemId();
        // IDs missing from the reverse table are left to the default handling, and its result is
        // returned.
        if(OPTIONS_MENU_VALUE.containsKey(id)) {
            switch(OPTIONS_MENU_VALUE.get(id))
            {
            case QUIT: // ショップモード時は購入履歴、それ以外はアプリケーション終了
            	// One menu entry does two things: in shop mode it opens the purchase history,
            	// otherwise it ends the app.
            	if(AppHelper.getShopMode()) {
            		Intent intent = new Intent(this, PurchasedHistoryActivity.class);
            		startActivity(intent);
            	} else {
	                super.finish();
	                mUnityPlayer.pause();
	                // After finishing and pausing the player, the whole process is killed, so
	                // nothing after this line runs.
	                android.os.Process.killProcess(android.os.Process.myPid());
            	}
            	break;
			default:
				break;
            }
            // Any known menu ID counts as handled, even when the switch takes no action.
            bRet = true;

        } else {
            bRet = super.onOptionsItemSelected(item);
        }
        return bRet;
    }


    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Retitles the single entry each time the menu opens, to match the branch
		// onOptionsItemSelected will take.
		MenuItem item = menu.findItem(this.menuID);
		if(AppHelper.getShopMode()) {
			item.setTitle(getString(R.string.menu_purchased_history));
		} else {
			item.setTitle(getString(R.string.menu_quit_app));
		}
		return true;
	}

	/**
	 * Receives billing callbacks while registered between onStart and onStop, and changes the
	 * activity's fields and views through the outer instance.
	 */
	private class ValdefenPurchaseObserver extends PurchaseObserver {
        private Activity mZombieActivity;
        private PurchaseDatabase mDb;

        public ValdefenPurchaseObserver(Handler handler, Activity ac) {
            super(ac, handler);
            // The purchase database lets onRequestPurchaseResponse look up an order by its
            // developer payload.
            mDb = new PurchaseDatabase(ac);
            mZombieActivity = ac;
        }

        @Override
        public void onBillingSupported(boolean supported) {
            Log.i(TAG, "supported: " + supported);

            // サポートしているときの処理
            if(supported) {
                // The index was set by InAppBillingHelper.requestMarket; it picks both the item
                // code and the display name from the parallel arrays.
                int index = InAppBillingHelper.itemIndex;
                itemId = itemCodeId[index];
                final String message = String.format(getString(R.string.dialog_message_terms_conditions), getString(itemNameId[index]) );

                AlertDialog.Builder builder = new AlertDialog.Builder(mZombieActivity);
                builder.setTitle(R.string.dialog_title_terms_conditions);
                builder.setMessage(message);
                builder.setNegativeButton(R.string.dialog_button_cancel, null);
                builder.setNeutralButton(R.string.dialog_button_terms_conditions_check_contract,
                	new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                            // 規約のURLを表示させる
	                            Uri uri = Uri.parse(getString(R.string.url_terms));
	                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
	                            startActivity(i);
	                        }
	        });
                builder.setPositiveButton(R.string.dialog_button_terms_conditions_continue ,
                		new DialogInterface.OnClickListener() {
                	  public void onClick(DialogInterface dialog, int which) {
                		  // The current time in milliseconds becomes the developer payload, which
                		  // onRequestPurchaseResponse later looks up in the purchase database;
                		  // itemId is read from the field when the button is clicked.
                		  billingService.requestPurchase(itemId, String.valueOf(System.currentTimeMillis()));
                	  }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
             } else {
                // Without billing support only a warning is shown, and no purchase is requested.
                AlertDialog.Builder builder = new AlertDialog.Builder(mZombieActivity);
                builder.setTitle(R.string.dialog_title_warning);
                builder.setMessage(R.string.dialog_message_unsupport_billing);
                builder.setPositiveButton(R.string.dialog_button_ok, null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
            Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId
                    + " " + purchaseState);

            // Any state change hides the purchase status text.
            hidePurchaseStatusText();

            // Only the PURCHASED state is acted on; other states are only logged.
            if(purchaseState.equals(Consts.PurchaseState.PURCHASED)){
            	// For the ad remover, the page view is tracked only while ads are still enabled,
            	// so a repeated notice for a purchase already applied is not tracked again; ads
            	// are then turned off in Config and on screen.
            	if(itemId.equals(Consts.ITEM_ID_ADS_REMOVER)) {
            		// アナリティクス
            		if(config.getEnableAdView()) {
            			AnalyticsHelper.trackPageView("/buy/" + itemId);
            		}

                  	// 広告を非表示にしてもらう
                    config.setEnableAdView(false);
                    enabledAd(false);
                } else {
                	AnalyticsHelper.trackPageView("/buy/" + itemId);
                }
            	// Every purchased item, the ad remover included, is also reported to the ItemShop
            	// object in Unity.
            	UnityPlayer.UnitySendMessage("ItemShop", "buyItem", itemId);
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
        		Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.i(TAG, "purchase was successfully sent to server");
                // A stored record with this payload hides the status text; with no record the
                // status text is shown.
                if(mDb.queryPurchasedItemsByDeveloperPayload(request.mDeveloperPayload) > 0){
                	hidePurchaseStatusText();
                }
                else{
                	purchaseStatusText.setVisibility(View.VISIBLE);
                }
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
	        	// ユーザーが購入をキャンセルした
	            Log.i(TAG, "user canceled purchase");
            } else if (responseCode == Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE) {            	
	            	Log.i(TAG, "service unavailable");
	            } else {
				Log.i(TAG, "purchase failed");
			}
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                // 復元済み: the next start does not restore again
                try {
                    // Saving the installed version code makes getLastVersionCode non-zero, so
                    // onStart stops restoring transactions; on failure nothing is saved and the
                    // next start tries again.
                    config.setLastVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.i(TAG, "no package info");
                }
            }
        }

        /**
         * 広告の表示切り替え
         * @param enable 表示する場合 true
         */
        private void enabledAd(final boolean enable) {
        	// The field changes at once; the view changes only when the posted runnable runs on
        	// the UI thread.
        	enableAdView = enable;
        	handler.post( new Runnable( ) {
        	        public void run() {
		                if(enable == true) {
		                	mAdView.setVisibility(View.VISIBLE);
		                } else {
		                	mAdView.setVisibility(View.INVISIBLE);
		                }
        		    }
        		}
        	);
        }

        /**
         * 購入ステータス記述を非表示に
         */
        private void hidePurchaseStatusText() {
        	handler.post( new Runnable( ) {
        	        public void run() {
	                	purchaseStatusText.setVisibility(View.GONE);
        		    }
        		}
        	);
        }

    }

	/**
	 * Like ReleaseWakeLock, this only posts UpdateScreenLock, which sets the screen-on window flag
	 * from Config.
	 */
	public void AcquireWakeLock()
	{
		UpdateScreenLock();
	}

	public boolean ReleaseWakeLock()
	{
		UpdateScreenLock();
        // Always returns false; callers in this class ignore the result.
        return false ;
	}

    private void UpdateScreenLock()
	    {
	    	handler.post( new Runnable( ) {
	    	        public void run() {
	    	        	// With screen-lock mode on, FLAG_KEEP_SCREEN_ON is cleared so the screen
	    	        	// may turn off; with it off, the flag keeps the screen on. mWindow is null
	    	        	// until the first onStart.
	    	        	if (config.getScreenLockMode()) {
	    	        		if(mWindow!=null) {
	    	        			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    	        		}
	    	        	} else {
	    	        		if(mWindow!=null) {
	    	        			mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    	        		}
	    	        	}
	    	    }
	    	}
	    	);
	}

	/**
	 * インタースティシャル広告表示後
	 */

	@Override
	public void onDismissScreen(Ad arg0) {
        // The interstitial's listener callbacks only write debug logs.
        Log.d("MY_TEST_LOG", "onDismissScreen");
	}

	/**
	 * インタースティシャル広告タップ時
	 */

	@Override
	public void onLeaveApplication(Ad arg0) {
        Log.d("MY_TEST_LOG", "onLeaveApplication");
	}

	/**
	 * インタースティシャル広告表示時
	 */
	@Override
	public void onPresentScreen(Ad arg0) {
        Log.d("MY_TEST_LOG", "onPresentScreen");
	}

	/**
	 * インタースティシャル広告受取時
	 */
	@Override
	public void onReceiveAd(Ad arg0) {
        Log.d("MY_TEST_LOG", "Did Receive Ad");		
	}

	/**
	 * インタースティシャル広告受取失敗時
	 */
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
        Log.d("MY_TEST_LOG", "failed to receive ad (" + arg1 + ")");		
	}
}
