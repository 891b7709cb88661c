/*
 * Static helpers for the tests. They reset the Properties singleton through reflection, feed GPS
 * fixes through Robolectric's shadow LocationManager, advance the main looper, hand out the
 * intents the app started and click views by id.
 */
package com.zenmelio.speedometer_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import java.lang.reflect.Field;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: a new process for Properties, GPS fixes and the intents the app sends. */
final class AppTestSupport
{
	/** Robolectric keeps static fields between tests: each test starts as a new process would. */
	static void newProcess() throws Exception
	{
		// Only the cached object is cleared. Values already stored survive, as a restart's
		// distance test relies on.
		Field instance = Properties.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	static LocationManager locationManager()
	{
		return (LocationManager)RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** Sends one GPS fix taken at the given second and lets the handlers run for a second. */
	static void fix(double seconds, double latitude, double longitude, float speed, float accuracy)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		// The fix time is the given second in milliseconds. The app's filter compares the times of
		// fixes, so two fixes may share one second.
		location.setTime((long)(seconds * 1000));
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setSpeed(speed);
		location.setAccuracy(accuracy);
		shadowOf(locationManager()).simulateLocation(location);
		// One second of looper time lets the listener and any posted needle steps run before the
		// test asserts.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	static void idle(Duration duration)
	{
		ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	static Intent nextStarted()
	{
		// Removes the intent from Robolectric's queue. Returns null when nothing was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void click(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
	}

	private AppTestSupport()
	{
	}
}
