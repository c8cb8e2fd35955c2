/*
 * Stand-in for Unity's UnityPlayer, the host's class, which GAPluginBase finds by reflection.
 * Unity sets currentActivity; here the caller does.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	/**
	 * Only logs here; Unity's own method delivers the message to that game object's method.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", "UnitySendMessage " + gameObject + " " + methodName + " " + message);
	}
}
