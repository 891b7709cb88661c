/*
 * Replays a scripted GPS trace through the app's launcher activity under Robolectric and logs the
 * speedometer state after each script step. The single test launches the activity, then for each
 * line either disables the GPS provider or advances the main looper up to the fix time and injects
 * the fix through AppTestSupport. After each step it reads the needle fields of screen.m_helper
 * and two TextViews through text(). The variable last carries simulated time from one fix to the
 * next, so looper idling follows the spacing of the fixes.
 */
package com.zenmelio.speedometer_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app's launcher activity on Robolectric's phone and feeds it the GPS fixes of the
 * file named by -Dfixes: one fix a line (seconds, latitude, longitude, speed m/s, accuracy m), or
 * "off" to switch the GPS off. After each line it prints what the main screen shows, and at the
 * end it writes the screen to target/speedometer.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeedometerRun
{
	@Test
	public void run() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class comes from the manifest's launch intent, and the cast below throws
		// ClassCastException unless that class is a SpeedometerActivity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		SpeedometerActivity screen = (SpeedometerActivity)Robolectric.buildActivity(launcher, launch).setup().get();

		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("fixes", "examples/fixes.txt")));
		// The looper has run up to this time; after a fix it is the fix time plus one second, so
		// fixes at 0 and 3 idle 0 ms and then 2000 ms.
		double last = 0;
		for(String line : lines)
		{
			line = line.trim();
			if(line.isEmpty() || line.startsWith("#"))
				continue;
			if(line.equals("off"))
			{
				shadowOf(AppTestSupport.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
				// Five seconds of handlers run so the screen can react to the disabled provider
				// before it is printed.
				ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			}
			else
			{
				// Commas and whitespace both separate fields, and a fix line with fewer than five
				// fields throws ArrayIndexOutOfBoundsException.
				String[] f = line.split("[,\\s]+");
				double seconds = Double.parseDouble(f[0]);
				// The handlers run for the time that passed since the last fix.
				ShadowLooper.idleMainLooper((long)((seconds - last) * 1000), TimeUnit.MILLISECONDS);
				AppTestSupport.fix(seconds, Double.parseDouble(f[1]), Double.parseDouble(f[2]), Float.parseFloat(f[3]), Float.parseFloat(f[4]));
				last = seconds + 1;
			}
			// This may be a dialog from an earlier step, so it is printed only while it is still
			// showing.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.printf("%-40s speed %5.1f m/s, needle %6.1f deg (target %6.1f), accuracy needle %5.1f deg, distance %s %s%s%n",
					line, screen.m_helper.m_speed, screen.m_helper.m_speed_needle_angle_onAnimate, screen.m_helper.m_speed_needle_angle,
					screen.m_helper.m_gps_accuracy_angle_onAnimate, text(screen, R.id.TextRightDistance), text(screen, R.id.TextRightDistanceUnit),
					dialog != null && dialog.isShowing() ? ", dialog: " + shadowOf(dialog).getMessage() : "");
		}

		View decor = screen.getWindow().getDecorView();
		// Native graphics mode makes this draw real pixels, and the decor must already be laid out
		// because a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// This throws FileNotFoundException if the target directory does not exist.
		try(FileOutputStream png = new FileOutputStream("target/speedometer.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("screen written to target/speedometer.png");
	}

	/**
	 * Throws NullPointerException if no view has this id, or ClassCastException if the view is not
	 * a TextView.
	 */
	private static String text(Activity activity, int id)
	{
		return ((TextView)activity.findViewById(id)).getText().toString();
	}
}
