/*
 * Forwards analytics calls from a Unity-hosted app to the Google Analytics tracking library. Each
 * public method logs through tracer on the calling thread and then posts its work to the
 * activity's UI thread. There, the three use flags decide which trackers get the hit, and every
 * tracker whose flag is set receives it. StartMutualTracker or EasyTrackerOnStart has to run
 * first, because until then SendView, SendEvent and SendTiming send nothing. SetLogParam sets the
 * static switches that turn logcat logging and toasts on or off.
 */
package com.elvobex.android.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

/** 
 * Google Analytics for Unity Android Plugin
 * com.elvobex.android.analytics
 */

public class GAPlugin extends GAPluginBase {
	/**
	 * Set by EasyTrackerOnStart and cleared by EasyTrackerOnStop; every read and write of these
	 * flags happens inside a UI-thread runnable, so they are never touched from two threads at
	 * once.
	 */
	private boolean useEasyTracker = false;
	/**
	 * Set once by StartMutualTracker and never cleared, so later calls with other ids are ignored.
	 */
	private boolean useMutualTracker = false;
	/**
	 * True only when a second, non-empty id was given at tracker start.
	 */
	private boolean useMutualTrackerAnother = false;

	private GoogleAnalytics mGaInstance;
	/**
	 * Null until StartMutualTracker runs; the flags above guard every use.
	 */
	private Tracker mGaTracker;
	private Tracker mGaTrackerAnother;

	public void SetLogParam(boolean debug) {
		SetLogParam(debug, false);
	}
	/**
	 * Debug_Show is read when the trackers start, so it must be set before StartMutualTracker to
	 * turn on the library's debug mode.
	 */
	public void SetLogParam(boolean debug, boolean toast) {
		Debug_Show = debug;
		Toast_Show = toast;
	}

	public void StartMutualTracker(String id) {
		// An empty second id means only one mutual tracker is created.
		StartMutualTracker(id, "");
	}
	public void StartMutualTracker(final String id, final String idAnother) {
		tracer(TAG,"StartMutualTracker");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Makes repeated starts a no-op, so the first id pair stays in use.
				if ( !useMutualTracker ) {
					tracerS("StartMutualTracker : "+id+" & " +idAnother);
					useMutualTracker = true;
					mGaInstance = GoogleAnalytics.getInstance(getActivity());
					if (Debug_Show) mGaInstance.setDebug(true);
					mGaTracker = mGaInstance.getTracker(id);
					// The empty string, as passed by the one-argument overload, means there is no
					// second tracker.
					if (!"".equals(idAnother)) {
						useMutualTrackerAnother = true;
						mGaTrackerAnother = mGaInstance.getTracker(idAnother);
					}
				}
			}
		});
	}

	public void EasyTrackerOnStart() {
		tracer(TAG,"EasyTracker onStart");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The flag keeps activityStart from running twice without a matching activityStop.
				if ( !useEasyTracker ) {
					tracerS("EasyTracker onStart");
					useEasyTracker = true;
					EasyTracker.getInstance().activityStart(getActivity());
				}
			}
		});
	}
	public void EasyTrackerOnStop() {
		tracer(TAG,"EasyTracker onStop");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A stop without an earlier start does nothing.
				if ( useEasyTracker ) {
					tracerS("EasyTracker onStop");
					useEasyTracker = false;
					EasyTracker.getInstance().activityStop(getActivity());
				}
			}
		});
	}

	///////// For Google Analytics ////////////////
	public void SendView(final String page) {
		tracer(TAG,"SendView");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tracerS("SendView");
				// The same page goes to each enabled tracker, so with both mutual trackers and
				// EasyTracker on, one call sends three hits.
				if (useMutualTracker) mGaTracker.sendView(page);
				if (useMutualTrackerAnother) mGaTrackerAnother.sendView(page);
				if (useEasyTracker) EasyTracker.getTracker().sendView(page);
			}
		});
	}

	public void SendEvent(final String Category, final String Action, final String Label) {
		// The value defaults to 0.
		SendEvent(Category, Action, Label, 0);
	}
	public void SendEvent(final String Category, final String Action, final String Label, final long Value) {
		tracer(TAG,"SendEvent");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tracerS("SendEvent");
				if (useMutualTracker) mGaTracker.sendEvent(Category, Action, Label, Value);
				if (useMutualTrackerAnother) mGaTrackerAnother.sendEvent(Category, Action, Label, Value);
				if (useEasyTracker) EasyTracker.getTracker().sendEvent(Category, Action, Label, Value);
			}
		});
	}

	public void SendTiming(String Category, long Interval) {
		// Name and label default to empty strings.
		SendTiming(Category, Interval, "", "");
	}
	public void SendTiming(final String Category, final long Interval, final String Name, final String Label) {
		tracer(TAG,"SendTiming");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tracerS("SendTiming");
				if (useMutualTracker) mGaTracker.sendTiming(Category, Interval, Name, Label);
				if (useMutualTrackerAnother) mGaTrackerAnother.sendTiming(Category, Interval, Name, Label);
				if (useEasyTracker) EasyTracker.getTracker().sendTiming(Category, Interval, Name, Label);
			}
		});
	}

	public void Dispatch() {
		tracer(TAG,"DispatchFunc");
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tracerS("DispatchFunc");
				// Sends the queued hits now, whichever trackers are in use.
				GAServiceManager.getInstance().dispatch();
			}
		});
	}
	//////////////////////////////////////////////

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A null result means there is no active network, which counts as unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	private void tracerL(String msg) { if (Toast_Show)                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();  }
	/**
	 * Toasts need the UI thread, and tracerS is only called inside the UI-thread runnables.
	 */
	private void tracerS(String msg) { if (Toast_Show) { Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();  } }
}
