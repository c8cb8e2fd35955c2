/*
 * Stand-in for the EasyTracker of Google Analytics' v2 SDK for Android, which no registry serves:
 * it tracks with the app's ga_trackingId between activityStart and activityStop.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	private static Tracker tracker;

	public static EasyTracker getInstance() {
		return instance;
	}

	public void activityStart(Context context) {
		int id = context.getResources().getIdentifier("ga_trackingId", "string", context.getPackageName());
		tracker = GoogleAnalytics.getInstance(context).getTracker(context.getString(id));
	}

	/** Ends the tracking: there is no tracker until the next start. */
	public void activityStop(Context context) {
		tracker = null;
	}

	public static Tracker getTracker() {
		return tracker;
	}
}
