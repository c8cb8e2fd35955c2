/*
 * Links the plugin to the Unity player through reflection, so the code still loads when Unity
 * classes are absent. The constructor looks up the UnityPlayer class, its currentActivity field
 * and its UnitySendMessage method. getActivity and UnitySendMessage use these when they were found
 * and fall back otherwise. The class also holds the shared static debug switches, the singleton
 * accessor and a helper that turns JSON into a map.
 */
package com.elvobex.android.analytics;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GAPluginBase {
	/** Tag for log reporting. */
	protected static final String TAG = "MPLC";

	/** Reference to the activity. */
	public static Activity _activity;

	protected RelativeLayout _layout;

	/** Reference to the UnityPlayer class. */
	private Class<?> _unityPlayerClass;

	/** Reference to the UnitySendMessage method. */
	private Method _unitySendMessageMethod;

	/** Reference to the currentActivity field in the UnityPlayer class. */
	private Field _unityPlayerActivityField;

	/** Debug. */
	protected static boolean Toast_Show = false;
	/**
	 * Static, so the switches set through one instance apply to all of them.
	 */
	protected static boolean Debug_Show = false;

	/** Singleton instance. */
	private static GAPlugin _instance;

	/**
	 * Created on the first call as the GAPlugin subclass, so callers get the full plugin.
	 */
	public static GAPlugin instance() {
		if (_instance == null)
			_instance = new GAPlugin();

		return _instance;
	}


	/**
	 * Each failure is only logged; if the class is missing, all three references stay null.
	 */
	public GAPluginBase() {
		// first, locate the UnityPlayer class
		try {
			_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
			_unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
		} catch (ClassNotFoundException e) {
			Log.i(TAG, "could not find UnityPlayer class: " + e.getMessage());
		} catch (NoSuchFieldException e) {
			Log.i(TAG, "could not find currentActivity field: " + e.getMessage());
		} catch (Exception e) {
			Log.i(TAG, "unkown exception occurred locating getActivity(): " + e.getMessage());
		}
	}


	protected Activity getActivity() {
		if (_unityPlayerActivityField != null) {
			try {
				// currentActivity is static, so the argument passed to get is not used to find the
				// value.
				return (Activity)_unityPlayerActivityField.get(_unityPlayerClass);
			} catch (Exception e) {
				Log.i(TAG, "error getting currentActivity: " + e.getMessage());
			}
		}

		// Used when reflection failed; _activity must be set by the host or the result is null.
		return _activity;
	}


	protected void UnitySendMessage(String go, String m, String p) {
		if (_unitySendMessageMethod != null) {
			try {
				// The receiver is null because UnitySendMessage is static.
				_unitySendMessageMethod.invoke(null, go, m, p);
			} catch (IllegalArgumentException e) {
				Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
			} catch (IllegalAccessException e) {
				Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
			} catch (InvocationTargetException e) {
				Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
			}
		} else {
			// Without Unity, the message is only logged.
			Log.i(TAG, "UnitySendMessage: " + go + ", " + m + ", " + p);
		}
	}


	/**
	 * Returns null for null, empty or unparsable input; otherwise maps each key to its value as a
	 * string, so {"a":1,"b":"x"} gives a="1", b="x"; keys whose value can't be read are logged and
	 * skipped.
	 */
	protected Map<String, String> fromJSON(String userInfoJSON) {
		Map<String, String> userInfo = null;
		if (userInfoJSON != null && userInfoJSON.length() != 0) {
			userInfo = new HashMap<String,String>();
			final JSONObject jObject;
			try {
				jObject = new JSONObject(userInfoJSON);
			} catch (JSONException e) {
				tracer(TAG, "failed to parse userInfoJSON: " + e.getMessage());
				return null;
			}
			Iterator<String> iter = jObject.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				try {
					String value = jObject.getString(key);
					userInfo.put(key, value);
				} catch (JSONException e) {
					tracer(TAG, "failed to extract userInfo paramter for key: " + key + ", error: " + e.getMessage());
				}
			}
		}

		return userInfo;
	}

	/**
	 * Writes to logcat only when Debug_Show is set.
	 */
	protected void tracer(String tagtxt, String msg) { if (Debug_Show) Log.i(tagtxt,msg); }
}
