package com.google.ads.doubleclick;

import android.app.Activity;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

/**
 * Stand-in for the ad SDK's interstitial (the ad service is not part of this project): it serves
 * no ads, so each load reports NO_FILL to its listener.
 */
public class DfpInterstitialAd implements Ad {
	private AdListener listener;

	public DfpInterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}
