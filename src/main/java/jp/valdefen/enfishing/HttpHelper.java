package jp.valdefen.enfishing;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.DateUtils;

/**
 * Decides the daily present from the HTTP Date header of a server (the setting SETTING_URL), not from the device
 * clock.
 */
public class HttpHelper {
	
	// ログ出力
	private static final String TAG = "jp.valdefen.enfishing.HttpHelper";
	
	private static Config config;
	private static long checkSpan;

	// サーバー日付の取得先
	private static final String url = "https://www.google.com";
	// 接続先の設定 (system property), url by default
	public static final String SETTING_URL = "enfishing.date.url";

	public static volatile boolean dailyPresentEnable;
	public static volatile String lastBootTimeLocal;
	public static volatile String lastBootTimeServer;
	
	/**
	 * 初期化
	 * @param activity
	 */
	public static void init(final Activity activity, Config conf) {

		config = conf;
		dailyPresentEnable = false;
		lastBootTimeLocal = config.getLastBootTime(true);
		lastBootTimeServer = config.getLastBootTime(false);

		// 24 h = 86,400,000 ms.
		checkSpan = 1000 * 60 * 60 * 24;	// 24時間

		// 初回アクセスの場合のみ
		if(lastBootTimeServer.equals("")) {
			dailyPresentEnable = true;
		}
	}
	
	public static void runDailyPresentChecker() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpGet get = new HttpGet(System.getProperty(SETTING_URL, url));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				try {
					String result = httpClient.execute(get, new ResponseHandler<String>() {
						@Override
						public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException
						{
							// "Failed" is the sentinel for a non-200 status or a missing Date
							// header.
							switch (response.getStatusLine().getStatusCode()) {
							case HttpStatus.SC_OK:
								Header [] headers = response.getAllHeaders();

								for(Header h : headers){
									String name = h.getName();
									if(name.equals("Date")) {
										// 成功
										return h.getValue();
									}
								}

								// Date ヘッダなし
								return "Failed";

							// その他失敗
							case HttpStatus.SC_NOT_FOUND:
							default:
									return "Failed";
							}
						}
					});

					// result はサーバーの日付が記述
					if(!result.equals("Failed")) {
						// 初回アクセスの場合のみ
						if(lastBootTimeServer.equals("")) {
							dailyPresentEnable = true;
							lastBootTimeServer = result;
						} else {
							// サーバーの経過時間が、1日に達した => dailyPresentEnableがつく
							Date now = new Date();
							Date server = new Date();
							// If parsing fails, both dates keep the nearly equal times they were
							// created with, so the difference is about 0 and no present is
							// granted.
							try {
								now 	= 	DateUtils.parseDate(result);
								server 	= 	DateUtils.parseDate(lastBootTimeServer);
							} catch (Exception e) {
							    Log.i(TAG, e.getMessage());
							}
							// The server time is saved only by a check that grants the present, so
							// the span is measured from the last grant. Example: granted 10:00, now
							// 10:01 the next day, 86,460,000 > 86,400,000, so the present is granted.
							long ret = now.getTime() - server.getTime();
							if(ret>checkSpan) {
								dailyPresentEnable = true;
								lastBootTimeServer = result;
							}
						}
						// サーバー日付保存
						config.setLastBootTime(false, lastBootTimeServer);
					} else {
						// ネットワークの対応やweb server error
						dailyPresentEnable = false;
					}
				} catch (ClientProtocolException e) {
				    Log.i(TAG, e.getMessage());
				} catch (IOException e) {
					Log.i(TAG, e.getMessage());
				} finally {
					// When HttpClient instance is no longer needed, shut down the
					// connection manager to ensure immediate deallocation of all
					// system resources
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();		
	}

}
