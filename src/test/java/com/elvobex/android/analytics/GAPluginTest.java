/*
 * Drives GAPlugin as a Unity game would and checks the hits that reach the log: a send only queues
 * its hit, and plugin.Dispatch() writes the queue under the GAHit tag as tracking id, kind, then
 * fields. The plug-in and the stubs keep static state between tests, so setUp clears the
 * singleton, stops the stub EasyTracker, turns logging off and flushes the shared queue before
 * each test.
 */
package com.elvobex.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Calls GAPlugin as a Unity game does and reads the hits that Dispatch hands on to the log. */
@RunWith(RobolectricTestRunner.class)
public class GAPluginTest {
	/**
	 * Must match the ga_trackingId string resource that the stub EasyTracker reads at its first
	 * start; only EasyTracker hits carry it.
	 */
	private static final String EASY_ID = "UA-00000000-1";
	private GAPlugin plugin;

	@Before
	public void setUp() throws Exception {
		// The plug-in's singleton and flags outlive a test in Robolectric's sandbox.
		Field instance = GAPluginBase.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		// The first null is the target object, as the field is static.
		instance.set(null, null);
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		while (EasyTracker.getTracker() != null) EasyTracker.getInstance().activityStop(UnityPlayer.currentActivity);
		plugin = GAPlugin.instance();
		// Turns off the logging and toasts an earlier test may have left on.
		plugin.SetLogParam(false, false);
		// Flushes hits an earlier test left in the shared queue before the log is cleared; in the
		// other order they would show up in this test's dispatched().
		GAServiceManager.getInstance().dispatch();
		ShadowLog.reset();
	}

	private static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	/**
	 * The log is not cleared between calls, so a second call returns the earlier hits again plus
	 * any new ones.
	 */
	private List<String> dispatched() {
		plugin.Dispatch();
		return logged("GAHit");
	}

	@Test
	public void setLogParamTracesToTheLogAndToasts() {
		plugin.SendView("home");
		assertEquals(0, logged("MPLC").size());

		// With one argument, each call is logged under MPLC by its method name and the SDK's queue
		// log appears under GAV2, but no toast is shown; (true, true) adds a toast of the same
		// name.
		plugin.SetLogParam(true);
		plugin.StartMutualTracker("UA-1");
		plugin.SendView("home");
		assertTrue(logged("MPLC").contains("SendView"));
		assertTrue(logged("GAV2").contains("queued UA-1 view screen=home"));
		assertNull(ShadowToast.getTextOfLatestToast());

		plugin.SetLogParam(true, true);
		plugin.SendView("home");
		assertEquals("SendView", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startMutualTrackerWithOneIdSendsViewsToThatTrackerOnly() {
		plugin.StartMutualTracker("UA-1");
		plugin.SendView("home");
		assertEquals(Arrays.asList("UA-1 view screen=home"), dispatched());
	}

	@Test
	public void startMutualTrackerWithTwoIdsSendsToBoth() {
		plugin.StartMutualTracker("UA-1", "UA-2");
		plugin.SendView("home");
		assertEquals(Arrays.asList("UA-1 view screen=home", "UA-2 view screen=home"), dispatched());
	}

	@Test
	public void startMutualTrackerTakesEffectOnce() {
		plugin.StartMutualTracker("UA-1");
		plugin.StartMutualTracker("UA-2", "UA-3");
		plugin.SendView("home");
		assertEquals(Arrays.asList("UA-1 view screen=home"), dispatched());
	}

	@Test
	public void easyTrackerSendsWithTheAppsTrackingIdFromStartToStop() {
		plugin.EasyTrackerOnStart();
		plugin.SendView("home");
		plugin.EasyTrackerOnStop();
		plugin.SendView("away");
		assertEquals(Arrays.asList(EASY_ID + " view screen=home"), dispatched());
	}

	@Test
	public void easyTrackerStartAndStopStayPaired() {
		// Expects a repeated start or stop to be ignored: with the stub's counting, two starts
		// reaching EasyTracker would keep the tracker past one stop.
		plugin.EasyTrackerOnStart();
		plugin.EasyTrackerOnStart();
		plugin.EasyTrackerOnStop();
		assertNull(EasyTracker.getTracker());
		plugin.EasyTrackerOnStop();
		plugin.EasyTrackerOnStart();
		plugin.SendView("restarted");
		assertEquals(Arrays.asList(EASY_ID + " view screen=restarted"), dispatched());
	}

	@Test
	public void sendEventWithAndWithoutValue() {
		plugin.StartMutualTracker("UA-1");
		plugin.SendEvent("game", "win", "level1", 30);
		// Without a value the hit is expected to carry 0, not the null that a missing Long would
		// print.
		plugin.SendEvent("game", "lose", "level2");
		assertEquals(Arrays.asList("UA-1 event category=game action=win label=level1 value=30",
				"UA-1 event category=game action=lose label=level2 value=0"), dispatched());
	}

	@Test
	public void sendTimingWithAndWithoutNameAndLabel() {
		plugin.StartMutualTracker("UA-1");
		plugin.SendTiming("load", 1500, "level", "first");
		plugin.SendTiming("load", 250);
		assertEquals(Arrays.asList("UA-1 timing category=load interval=1500 name=level label=first",
				"UA-1 timing category=load interval=250 name= label="), dispatched());
	}

	@Test
	public void dispatchHandsOnEveryTrackersHitsInOrderAndOnlyThen() {
		plugin.StartMutualTracker("UA-1");
		plugin.EasyTrackerOnStart();
		plugin.SendView("home");
		plugin.SendTiming("load", 250);
		assertEquals(0, logged("GAHit").size());
		// Each send goes to the mutual tracker first, then to EasyTracker's.
		assertEquals(Arrays.asList("UA-1 view screen=home", EASY_ID + " view screen=home",
				"UA-1 timing category=load interval=250 name= label=",
				EASY_ID + " timing category=load interval=250 name= label="), dispatched());
		// The first Dispatch emptied the queue, so the log still holds just the same four hits.
		assertEquals(4, dispatched().size());
	}

	@Test
	public void sendsWithNoActiveTrackerAreDropped() {
		plugin.SendView("home");
		plugin.SendEvent("game", "win", "level1", 30);
		plugin.SendTiming("load", 250);
		assertEquals(0, dispatched().size());
	}
}
