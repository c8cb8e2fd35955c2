/*
 * Replays a text file of calls against the plug-in inside a Robolectric-hosted Android. Each
 * non-blank line names a public GAPlugin method and its arguments. find picks the method by name
 * and argument count, and run converts the text to the method's parameter types before invoking it
 * on GAPlugin.instance().
 */
package com.elvobex.android.analytics;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part, with Robolectric hosting Android: sets UnityPlayer.currentActivity, then calls
 * GAPlugin.instance() by name as a game's scripts do, one line of the file named by -Dcalls a call:
 * the method's name, then its arguments, split by a tab or '|'. Android's log goes to standard
 * output. Run: mvn -q test -Dtest=UnityHostExample -Dcalls=src/test/resources/sample-calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.trim().isEmpty()) continue;
			// The -1 limit keeps trailing empty fields, so SendTiming|load|250|| gives SendTiming
			// four arguments, the last two empty.
			String[] words = line.split("[\t|]", -1);
			Method method = find(words[0].trim(), words.length - 1);
			Class<?>[] types = method.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; i < args.length; i++) {
				String word = words[i + 1];
				// Only long and boolean parameters are parsed, after trimming; any other parameter
				// gets the text as it stands, spaces included.
				if (types[i] == long.class) args[i] = Long.parseLong(word.trim());
				else if (types[i] == boolean.class) args[i] = Boolean.parseBoolean(word.trim());
				else args[i] = word;
			}
			System.out.println("> " + line);
			method.invoke(GAPlugin.instance(), args);
		}
	}

	/**
	 * getMethods includes the public methods GAPlugin inherits; the first match on name and count
	 * is used.
	 */
	private static Method find(String name, int argumentCount) {
		for (Method method : GAPlugin.class.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == argumentCount) return method;
		}
		throw new IllegalArgumentException("GAPlugin has no public method " + name + " taking " + argumentCount + " arguments");
	}
}
