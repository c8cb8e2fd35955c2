/*
 * Stand-in for the Tracker of Google Analytics' v2 SDK for Android, which no registry serves:
 * each send queues one hit for GAServiceManager to dispatch.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	private final String trackingId;
	private final GoogleAnalytics analytics;

	Tracker(String trackingId, GoogleAnalytics analytics) {
		this.trackingId = trackingId;
		this.analytics = analytics;
	}

	public void sendView(String appScreen) {
		send("view", "screen=" + appScreen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		send("event", "category=" + category + " action=" + action + " label=" + label + " value=" + value);
	}

	public void sendTiming(String category, long intervalInMilliseconds, String name, String label) {
		send("timing", "category=" + category + " interval=" + intervalInMilliseconds + " name=" + name + " label=" + label);
	}

	private void send(String kind, String fields) {
		String hit = trackingId + " " + kind + " " + fields;
		GAServiceManager.getInstance().queue(hit);
		if (analytics.debug) Log.d(GAServiceManager.DEBUG_TAG, "queued " + hit);
	}
}
