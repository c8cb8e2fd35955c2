/*
 * Stand-in for Google Analytics' v2 SDK for Android (libGoogleAnalyticsV2.jar), which no registry
 * serves: only the members that GAPlugin calls. A game ships the real SDK instead.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	boolean debug;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) instance = new GoogleAnalytics();
		return instance;
	}

	/** With debug set, each hit is also logged as it is queued. */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/** One tracker an id, made on first use. */
	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId, this);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}
}
