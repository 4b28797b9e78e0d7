package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics tracker (the analytics service is not part of this project): it
 * keeps the page views it is given and logs them under the tag "Analytics" on dispatch.
 */
public class GoogleAnalyticsTracker {
	private static final String TAG = "Analytics";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private final List<String> pageViews = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		Log.i(TAG, "session " + accountId);
	}

	public synchronized void trackPageView(String page) {
		pageViews.add(page);
	}

	public boolean setCustomVar(int index, String name, String value) {
		Log.i(TAG, "custom var " + index + " " + name + "=" + value);
		return true;
	}

	public synchronized boolean dispatch() {
		for (String page : pageViews) {
			Log.i(TAG, "page view " + page);
		}
		pageViews.clear();
		return true;
	}

	public void stopSession() {
		dispatch();
	}
}
