/*
 * Stand-in for the GAServiceManager of Google Analytics' v2 SDK for Android, which no registry
 * serves: it holds the queued hits, and the log stands in for the Analytics server.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GAServiceManager {
	static final String DEBUG_TAG = "GAV2";
	/** The tag under which dispatched hits are logged. */
	static final String HIT_TAG = "GAHit";

	private static final GAServiceManager instance = new GAServiceManager();

	private final List<String> hits = new ArrayList<String>();

	public static GAServiceManager getInstance() {
		return instance;
	}

	synchronized void queue(String hit) {
		hits.add(hit);
	}

	/** Hands every queued hit on, in order, then empties the queue. */
	public synchronized void dispatch() {
		for (String hit : hits) Log.i(HIT_TAG, hit);
		hits.clear();
	}
}
