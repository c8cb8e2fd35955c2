/*
 * Stand-in for the EasyTracker of Google Analytics' v2 SDK for Android, which no registry serves:
 * it tracks with the app's ga_trackingId while more activities have started than stopped.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	private static Tracker tracker;
	private static int activitiesStarted;

	public static EasyTracker getInstance() {
		return instance;
	}

	public void activityStart(Context context) {
		if (activitiesStarted++ != 0) return;
		int id = context.getResources().getIdentifier("ga_trackingId", "string", context.getPackageName());
		tracker = GoogleAnalytics.getInstance(context).getTracker(context.getString(id));
	}

	/** The last stop ends the tracking: there is no tracker until the next start. */
	public void activityStop(Context context) {
		if (--activitiesStarted == 0) tracker = null;
	}

	public static Tracker getTracker() {
		return tracker;
	}
}
