/*
 * Connects the game's invite, serial-number and ranking features to an HTTP API and to Unity.
 * Request methods build form parameters (app_id plus a per-device user_key from getUniqueId), POST
 * them through RequestBase to mEndpointURL plus "controller/method", parse the JSON reply with
 * Gson into one of the small inner classes, and report results through Android dialogs and
 * UnitySendMessage. All state is static: init must run first to set activity and the endpoint, and
 * invite progress lives in the default SharedPreferences under the SETTING_KEY_ keys. Dialogs are
 * built on the UI thread via runOnUiThread, while requests started from dialog buttons run on new
 * threads.
 */
package jp.valdefen.enfishing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.widget.EditText;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.valdefen.util.Crypto;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class KumaApiHelper
{
	/**
	 * Gson target for Invite/create replies; fields are filled by JSON name. A reply without
	 * status leaves the boxed Boolean null, so the caller's status test throws and lands in its
	 * catch.
	 */
	class InviteCode {
		String message;
		String reward_key;
		Boolean status;
	}
	
	/**
	 * Gson target for Invite/input replies; callers read only status.
	 */
	class Reward {
		String message;
		Boolean status;
	}
	
	/**
	 * Gson target for Invite/status replies; CheckInviteOwnerStatus compares reward_count with the
	 * count stored in preferences.
	 */
	class InviteOwnerStatus {
		String message;
		Boolean status;
		int reward_limit;
		int reward_count;
	}
	
	/**
	 * Gson target for Serialnumber/input replies; when status is false, message is matched against
	 * fixed English strings to pick the error text.
	 */
	class SerialNumber {
		String message;
		Boolean status;
	}
	
	public static final String TAG = "KumaApiHelper";
	
	/**
	 * Assigned by LoadingStart's UI-thread runnable and dismissed by LoadingStop, so it holds a
	 * dialog only after that runnable has run.
	 */
	private static ProgressDialog mProgressDialog = null;
	
	/**
	 * Set by init; every method that reads preferences or strings or shows a dialog dereferences
	 * it.
	 */
	private static FishingActivity activity;
	/**
	 * Base URL expected to end with a slash, because RequestBase appends "controller/method"
	 * directly.
	 */
	private static String mEndpointURL;
	/**
	 * Latest known invite code; the create dialog's mail button reads it when clicked, not when
	 * the dialog is built.
	 */
	private static String mInviteCode;
	
	/**
	 * Sent as app_id with every request in this class.
	 */
	public static final String APP_ID = "4";
	public static final String URL_MAIN = "https://invite-api.example/";
	// 接続先の設定 (system property), URL_MAIN by default
	public static final String SETTING_URL = "enfishing.api.url";
	/**
	 * The stored invite code also decides which id source getUniqueId uses.
	 */
	public static final String SETTING_KEY_INVITE_CODE = "KUMA_API_INVITE_CODE";
	public static final String SETTING_KEY_INVITE_USED = "KUMA_API_INVITE_USED";
	/**
	 * Set true after a successful invite input; RequestInviteInput checks it first and refuses
	 * repeats.
	 */
	public static final String SETTING_KEY_INVITE_ALREADY = "KUMA_API_INVITED_ALREADY";
	public static final String SETTING_KEY_INVITE_LIMIT = "KUMA_API_INVITE_LIMIT";
	/**
	 * Last reward_count forwarded to Unity, so the same count is not reported twice.
	 */
	public static final String SETTING_KEY_INVITE_COUNT = "KUMA_API_INVITE_COUNT";
	
	/**
	 * Receives every message sent through UnitySendMessage.
	 */
	public static final String UNITY_GAME_OBJECT = "ItemShop";
	public static final String UNITY_METHOD_INVITATION = "GetInvitationCode";

	/**
	 * Must run before any other method; the endpoint comes from the system property when set,
	 * otherwise URL_MAIN.
	 */
	public static void init(FishingActivity ac) {
		mEndpointURL = System.getProperty(SETTING_URL, URL_MAIN);
		activity = ac;
	}
	
	/**
	 * Returns the stored invite code and shows it, or asks Invite/create for a new one. The
	 * request blocks the calling thread; on any failure, or a reply whose status is false, it
	 * returns null.
	 */
	public static String RequestInviteCreate() {
		String json, aCurrentInviteCode;
		List<NameValuePair> post_params;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity.getApplicationContext() );
		
		aCurrentInviteCode = prefs.getString( SETTING_KEY_INVITE_CODE ,"" );
		if ( aCurrentInviteCode != "" ) {
			mInviteCode = aCurrentInviteCode;
			ShowInviteCodeCreateDialog(mInviteCode);
			return aCurrentInviteCode;
		} else {
			// create invite_code
			post_params = new ArrayList<NameValuePair>();
			post_params.add(new BasicNameValuePair("app_id", APP_ID));
			post_params.add(new BasicNameValuePair("user_key", getUniqueId()));

			try {
				// When RequestBase fails it throws, and the catch below returns null with no dialog.
				json = RequestBase("Invite", "create", post_params);
				Gson gson = new Gson();
				InviteCode reward_key = gson.fromJson(json, InviteCode.class);
				// A parsed reply with status false falls through to the final return null without
				// showing anything.
				if ( reward_key != null && reward_key.status ) {
					// Only a code that the server accepted is stored and shown.
					prefs.edit().putString( SETTING_KEY_INVITE_CODE, reward_key.reward_key ).commit();
					mInviteCode = reward_key.reward_key;
					ShowInviteCodeCreateDialog(mInviteCode);
					return mInviteCode;
				}
			} catch(Exception e) {
				Log.d(TAG,e.toString());
			}
		}
		return null;
	}
	
	public static void StartInviteInput() {
		ShowInviteCodeInputDialog();
	}
		
	/**
	 * Order: refuse if this device already entered a code, make sure the device owns a code of its
	 * own, then send the entered code to Invite/input. Returns true whenever the input reply
	 * parsed, even when status is false, and false when refused, on an exception, or for a null
	 * reply.
	 */
	public static boolean RequestInviteInput( String InviteCode ) {
		String json, aCurrentInviteCode;
		List<NameValuePair> post_params;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity.getApplicationContext() );
		
		if ( prefs.getBoolean( SETTING_KEY_INVITE_ALREADY ,false ) ) {
			ShowMessageDialog( activity.getString(R.string.invite_title) ,activity.getString(R.string.invite_input_error_already) ,"OK");
			return false;
		}
		
		aCurrentInviteCode = prefs.getString( SETTING_KEY_INVITE_CODE ,"" );
		if ( aCurrentInviteCode != "" ) {
			mInviteCode = aCurrentInviteCode;
		} else {
			// create invite_code
			post_params = new ArrayList<NameValuePair>();
			post_params.add(new BasicNameValuePair("app_id", APP_ID));
			post_params.add(new BasicNameValuePair("user_key", getUniqueId()));

			try {
				json = RequestBase("Invite", "create", post_params);
				Gson gson = new Gson();
				InviteCode reward_key = gson.fromJson(json, InviteCode.class);
				// A parsed create reply with status false throws nothing, so the flow goes on and
				// still sends the entered code.
				if ( reward_key != null && reward_key.status ) {
					prefs.edit().putString( SETTING_KEY_INVITE_CODE, reward_key.reward_key ).commit();
					mInviteCode = reward_key.reward_key;
				}
			} catch(Exception e) {
				Log.d(TAG,e.toString());
				// If creating this user's own code fails or its response cannot be parsed, the
				// entered code is never sent.
				ShowMessageDialog( activity.getString(R.string.invite_title) ,activity.getString(R.string.invite_input_error) ,"OK");
				return false;
			}
		}
		
		// The entered code goes out as reward_key alongside this device's user_key.
		post_params = new ArrayList<NameValuePair>();
		post_params.add(new BasicNameValuePair("app_id", APP_ID));
		post_params.add(new BasicNameValuePair("user_key", getUniqueId()));
		post_params.add(new BasicNameValuePair("reward_key", InviteCode));

		try {
			json = RequestBase("Invite", "input", post_params);
			Gson gson = new Gson();
			Reward reward = gson.fromJson(json, Reward.class);
			if ( reward != null ) {
				if ( reward.status ) {
					// The flag is committed before the dialog and the Unity message, so any later
					// call stops at the first check.
					prefs.edit().putBoolean(SETTING_KEY_INVITE_ALREADY, true).commit();
					ShowMessageDialog( activity.getString(R.string.invite_title) ,activity.getString(R.string.invite_complete) ,"OK");
					UnitySendMessage( "InvitationSucceed", "OK" );
				} else {
					ShowMessageDialog( activity.getString(R.string.invite_title) ,activity.getString(R.string.invite_input_error) ,"OK");
				}
				// True here means the server answered, not that the invitation was accepted.
				return true;
			}
		} catch(Exception e) {
			ShowMessageDialog( activity.getString(R.string.invite_title) ,activity.getString(R.string.invite_input_error) ,"OK");
			Log.d(TAG,e.toString());
		}
		return false;
	}
		
	/**
	 * Empty input is ignored; anything else is passed to RequestInviteInput on a new thread.
	 */
	public static void ShowInviteCodeInputDialog( ) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final EditText editText = new EditText(activity);
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
				alertBuilder.setTitle( R.string.invite_title );
				alertBuilder.setMessage( R.string.invite_input_description );
				alertBuilder.setView(editText);
				alertBuilder.setNegativeButton( R.string.dialog_button_cancel, null );
				alertBuilder.setPositiveButton( R.string.invite_input_submit ,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface DialogInterface, int which) {
						if ( editText.getText().toString().length()<=0 ) return;
						final String code = editText.getText().toString();
						// The request runs off the UI thread; its answer is shown by ShowMessageDialog.
						new Thread(new Runnable() {
							public void run() {
								RequestInviteInput(code);
							}
						}).start();
					}
				});
				AlertDialog alertDialog = alertBuilder.create();
				alertDialog.show();
			}
		});
	}
	
	/**
	 * Asks Invite/status how many rewards this device's code has earned and tells Unity only when
	 * the count has grown. Example: stored 2, server 3, so 3 is stored and "3" is sent; a second
	 * call that again gets 3 sends nothing. Every failure is silently swallowed.
	 */
	public static void CheckInviteOwnerStatus() {
		String json, uniqueId;
		List<NameValuePair> post_params;
		uniqueId = getUniqueId();
		if ( uniqueId == null ) return;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity.getApplicationContext() );
		
		// get invite's status
		post_params = new ArrayList<NameValuePair>();
		post_params.add(new BasicNameValuePair("app_id", APP_ID));
		post_params.add(new BasicNameValuePair("user_key", uniqueId));
		
		
		try {
			json = RequestBase("Invite", "status", post_params);
			Gson gson = new Gson();
			InviteOwnerStatus inviteOwner = gson.fromJson(json, InviteOwnerStatus.class);
			if ( inviteOwner != null ) {
				// Unboxing status throws if the reply lacks it; the empty catch below absorbs
				// that.
				if (inviteOwner.status) {
					if (inviteOwner.reward_count > prefs.getInt( SETTING_KEY_INVITE_COUNT, 0 )) {
						prefs.edit().putInt(SETTING_KEY_INVITE_COUNT, inviteOwner.reward_count).commit();
						UnitySendMessage( "InvitationOwnerSucceed", "" + inviteOwner.reward_count );
					}
				}
			}
		} catch(Exception e) { }
	}
	
	/**
	 * Shows the code in an EditText whose key listener is removed so it cannot be typed over; the
	 * mail button opens a share chooser with a plain-text message.
	 */
	public static void ShowInviteCodeCreateDialog( final String InviteCode ) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final EditText editText = new EditText(activity);
				editText.setText(InviteCode);
				editText.setKeyListener(null);
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
				alertBuilder.setTitle( R.string.invite_title );
				alertBuilder.setMessage( R.string.invite_description );
				alertBuilder.setView(editText);
				alertBuilder.setNegativeButton( R.string.dialog_button_cancel, null );
				alertBuilder.setPositiveButton( R.string.invite_mail_button ,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface DialogInterface, int which) {
						Intent emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.setType("text/plain");
						emailIntent.putExtra(Intent.EXTRA_SUBJECT , activity.getString(R.string.invite_mail_title));
						
						// The body text comes from a format resource with the current mInviteCode
						// substituted.
						String mailBody = String.format(activity.getString(R.string.invite_mail_body), mInviteCode);
						emailIntent.putExtra(Intent.EXTRA_TEXT , mailBody);

						activity.startActivity(Intent.createChooser(emailIntent, "Mail"));
					}
				});
				AlertDialog alertDialog = alertBuilder.create();
				alertDialog.show();
			}
		});
	}
	
	/**
	 * Can be called from worker threads, because building and showing the dialog is posted to the
	 * UI thread.
	 */
	public static void ShowMessageDialog( final String Title, final String Message, final String PositiveButtonCaption ) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
				alertBuilder.setTitle( Title );
				alertBuilder.setMessage( Message );
				alertBuilder.setPositiveButton( PositiveButtonCaption, null );
				
				AlertDialog alertDialog = alertBuilder.create();
				alertDialog.show();
			}
		});
	}
	
	/**
	 * Forwards to the ItemShop object; argv is passed as a string, as UnitySendMessage needs.
	 */
	public static void UnitySendMessage( String Method, String argv ) {
		UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, Method, argv);
	}
	
	/**
	 * Sends the typed text to RankingController.sendDataAndUserCreate; no network call happens
	 * here and empty input is ignored.
	 */
	public static void ShowRankingInputDialog( ) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final EditText editText = new EditText(activity);
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
				alertBuilder.setTitle( R.string.ranking_title );
				alertBuilder.setMessage( R.string.ranking_input_description );
				alertBuilder.setView(editText);
				alertBuilder.setNegativeButton( R.string.dialog_button_cancel, null );
				alertBuilder.setPositiveButton( R.string.invite_input_submit ,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface DialogInterface, int which) {
						if ( editText.getText().toString().length()<=0 ) return;
						UnityPlayer.UnitySendMessage("RankingController", "sendDataAndUserCreate", editText.getText().toString());
					}
				});
				AlertDialog alertDialog = alertBuilder.create();
				alertDialog.show();
			}
		});
	}
	
	/**
	 * The confirm button asks RankingController.sendData with an empty argument.
	 */
	public static void ShowRankingDialog( ) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final EditText editText = new EditText(activity);
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
				alertBuilder.setTitle( R.string.ranking_title );
				alertBuilder.setMessage( R.string.ranking_description );
				alertBuilder.setNegativeButton( R.string.dialog_button_cancel, null );
				alertBuilder.setPositiveButton( R.string.invite_input_submit ,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface DialogInterface, int which) {
						UnityPlayer.UnitySendMessage("RankingController", "sendData", "");
					}
				});
				AlertDialog alertDialog = alertBuilder.create();
				alertDialog.show();
			}
		});
	}
	
	/**
	 * Registers a serial number via Serialnumber/input and maps the result to a dialog. Returns
	 * true when a reply parsed, whether success or a known error, and false on an exception or
	 * null reply. A status-false reply with no message makes equals throw, so the catch shows the
	 * incorrect-number dialog and returns false.
	 */
	public static boolean RequestSerialNumberInput( String SerialNumber ) {
		String json;
		List<NameValuePair> post_params;
		
		// register serial number
		post_params = new ArrayList<NameValuePair>();
		post_params.add(new BasicNameValuePair("app_id", APP_ID));
		post_params.add(new BasicNameValuePair("user_key", getUniqueId()));
		post_params.add(new BasicNameValuePair("serial_number", SerialNumber));
		// target_name is a fixed value sent with every serial number.
		post_params.add(new BasicNameValuePair("target_name", "appliStyle"));
	
		Log.d(TAG,"SerialNumber = "+SerialNumber);
		Log.d(TAG,"app_id = "+APP_ID);


		try {
			json = RequestBase("Serialnumber", "input", post_params);
			Gson gson = new Gson();
			SerialNumber serial = gson.fromJson(json, SerialNumber.class);
			if ( serial != null ) {
				if ( serial.status ) {
					ShowMessageDialog( activity.getString(R.string.serialNumber_title) ,activity.getString(R.string.serialNumber_complete) ,"OK");
					UnitySendMessage( "SerialNumberSucceed", "OK" );
					return true;
				} else {
					// Known server messages pick specific texts; any other message gets the
					// generic incorrect-number text.
					if(serial.message.equals("distribution is not started")) {
						ShowMessageDialog( activity.getString(R.string.serialNumber_title) ,activity.getString(R.string.serialNumber_is_not_started_error) ,"OK");
					} else if(serial.message.equals("SerialNumber is used already")) {
						ShowMessageDialog( activity.getString(R.string.serialNumber_title) ,activity.getString(R.string.serialNumber_is_used) ,"OK");
					} else if(serial.message.equals("distribution end")) {
						ShowMessageDialog( activity.getString(R.string.serialNumber_title) ,activity.getString(R.string.serialNumber_end_error) ,"OK");
					} else {
						ShowMessageDialog( activity.getString(R.string.serialNumber_title) ,activity.getString(R.string.serialNumber_incorrect_error) ,"OK");
					}
				}
				return true;
			}
		} catch(Exception e) {
			ShowMessageDialog( activity.getString(R.string.serialNumber_title) ,activity.getString(R.string.serialNumber_incorrect_error) ,"OK");
		}
		return false;
	}
	
	public static void ShowSerialNumberInputDialog( ) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final EditText editText = new EditText(activity);
				// Rejects a whole inserted chunk if any character is not a digit: typing "7" is
				// kept, pasting "12a4" inserts nothing. A deletion passes an empty source, which
				// fails the pattern, and returning "" still deletes as asked.
				InputFilter inputFilter = new InputFilter() {
						@Override
						public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
							String str = source.toString();
							if (!str.matches("^[0-9]+$")) {
								return "";
							}
							return source;
						}
					};
				InputFilter[] filters = new InputFilter[] { inputFilter };
				editText.setFilters(filters);
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
				alertBuilder.setTitle( R.string.serialNumber_title );
				alertBuilder.setMessage( R.string.serialNumber_input_description );
				alertBuilder.setView(editText);
				alertBuilder.setNegativeButton( R.string.dialog_button_cancel, null );
				alertBuilder.setPositiveButton( R.string.invite_input_submit ,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface DialogInterface, int which) {
						// Empty input is ignored; the request runs on a new thread because it
						// blocks on the network.
						if ( editText.getText().toString().length()<=0 ) return;
						final String number = editText.getText().toString();
						// The request runs off the UI thread; its answer is shown by ShowMessageDialog.
						new Thread(new Runnable() {
							public void run() {
								RequestSerialNumberInput(number);
							}
						}).start();
					}
				});
				AlertDialog alertDialog = alertBuilder.create();
				alertDialog.show();
			}
		});
	}
	
	/**
	 * Shows a spinner that the user cannot cancel; it stays until LoadingStop.
	 */
	public static void LoadingStart() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mProgressDialog = new ProgressDialog(activity);
				mProgressDialog.setMessage(activity.getResources().getString(R.string.ranking_loading_caption));
				mProgressDialog.setCancelable(false);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.show();
			}
		});
	}
	
	/**
	 * Dismisses on the calling thread without posting, and needs LoadingStart's runnable to have
	 * already run, since mProgressDialog is null before then.
	 */
	public static void LoadingStop() {
		mProgressDialog.dismiss();
	}
	
	/**
	 * Same behaviour as ShowMessageDialog.
	 */
	public static void ShowMessage( final String Title, final String Message, final String PositiveButtonCaption ) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
				alertBuilder.setTitle( Title );
				alertBuilder.setMessage( Message );
				alertBuilder.setPositiveButton( PositiveButtonCaption, null );
				
				AlertDialog alertDialog = alertBuilder.create();
				alertDialog.show();
			}
		});
    }
	
	/**
	 * Generates an id once, a random UUID followed by Crypto.getGuestSeed(), stores it, and
	 * returns the stored value on every later call.
	 */
	private static String getDeviceIdFromUUID() {
		String deviceUUIDKey = "KUMA_API_DEVICE_ID_UUID";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity.getApplicationContext() );
		String deviceid = prefs.getString( deviceUUIDKey, "" );
		if (deviceid.length() == 0) {
			String guestSeed = Crypto.getGuestSeed();
			deviceid = UUID.randomUUID().toString() + guestSeed;
			prefs.edit().putString( deviceUUIDKey, deviceid ).commit();
		}
		return deviceid;
	}
	
	/**
	 * Sends the same encrypted id that requests use to RankingController.getUniqueId.
	 */
	public static void getUniqueIdOnUnity() {
		String uniqueId = getUniqueId();
		UnityPlayer.UnitySendMessage("RankingController", "getUniqueId", uniqueId);
	}
	
	/**
	 * Picks a raw device id, hashes it with a seed, prefixes a version and encrypts the result;
	 * requests send this as user_key. If either Crypto call throws, it returns an empty string.
	 */
	public static String getUniqueId() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity.getApplicationContext() );
		String aInviteCode , deviceid, createdDeviceIdByUUID;
		
		aInviteCode = prefs.getString(SETTING_KEY_INVITE_CODE, "");
		createdDeviceIdByUUID = prefs.getString("KUMA_API_DEVICE_ID_UUID", "");
		// users who already have an invite code keep the telephony-based id
		if ( aInviteCode != "" && createdDeviceIdByUUID == "" ) {
			TelephonyManager manager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
			// Without a telephony manager it returns an empty, unencrypted string.
			if ( manager == null ) return "";
			deviceid = manager.getDeviceId();
			if ( deviceid == null ) {
				deviceid = manager.getSimSerialNumber();
			}
			if ( deviceid == null ) {
				deviceid = manager.getSubscriberId();
			}
			if ( deviceid == null ) {
				deviceid = manager.getLine1Number();
			}
			if ( deviceid == null ) {
				deviceid = getDeviceIdFromUUID();
			}
		} else {
			deviceid = getDeviceIdFromUUID();
		}

		String deviceid_enc = "";
		String seed = "DEVICE_ID_SALT_PLACEHOLDER";
		try {
			deviceid_enc = Crypto.encryptMD5(deviceid + ":" + seed);
			// The version prefix is joined with ":" before the second encryption step.
			String ver = "4";
			deviceid_enc = Crypto.encrypt(ver + ":" + deviceid_enc);

		} catch (Exception e) {
			e.printStackTrace();
			deviceid_enc = "";
		}

		return deviceid_enc;
	}
	
	/**
	 * Sends a blocking form-encoded POST to mEndpointURL + controller + "/" + method with a new
	 * client per call and returns the body as UTF-8 text on 200. A 404 throws
	 * RuntimeException("NoData"), any other status throws "Error", and I/O or protocol errors are
	 * wrapped, so callers must catch.
	 */
	public static String RequestBase(String controller, String method, List<NameValuePair> requestParams){
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost request = new HttpPost(mEndpointURL + controller + "/" + method);
		
		String response = null;
		try {
			request.setEntity(new UrlEncodedFormEntity(requestParams, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// unreachable
			e.printStackTrace();
		}
		try{
			HttpResponse result = httpClient.execute(request);

			switch (result.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_OK:
					HttpEntity entity = result.getEntity();
					response = EntityUtils.toString(entity, "UTF-8");
					break;
				case HttpStatus.SC_NOT_FOUND:
					throw new RuntimeException("NoData");
				default:
					throw new RuntimeException("Error");
			}
		} catch (ClientProtocolException e){
			throw new RuntimeException("Error", e);
		} catch (IOException e){
			throw new RuntimeException("Error", e);
		}
		finally { 
			// Runs on every path, closing the per-call client's connections even when an exception
			// is thrown.
			httpClient.getConnectionManager().shutdown();
		}
		
		return response;

	}
}
