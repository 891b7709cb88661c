/*
 * Runs the main screen through Robolectric, with fixes from the shadow LocationManager. The locale
 * decides the first-start unit. The fixes check needle targets, dropped fixes, stored distance
 * across a restart, the GPS-off and no-provider dialogs, and the timeout that drops the needles
 * after eight seconds without a fix. The needle angles are read back from each ImageView's matrix,
 * so the tests see what rotateNeedle drew, not only the helper's fields. A shadow subclass makes a
 * missing provider throw as it does on a phone.
 */
package com.zenmelio.speedometer_free;

import static com.zenmelio.speedometer_free.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** The main screen as the launcher starts it, fed by the shadow GPS. */
@RunWith(RobolectricTestRunner.class)
public class SpeedometerActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		newProcess();
	}

	private static SpeedometerActivity start(Locale locale)
	{
		// The default locale must be set before setup, because onCreate reads it on the first
		// start.
		Locale.setDefault(locale);
		return Robolectric.setupActivity(SpeedometerActivity.class);
	}

	private static String text(SpeedometerActivity a, int id)
	{
		return ((TextView)a.findViewById(id)).getText().toString();
	}

	private static int face(SpeedometerActivity a)
	{
		return shadowOf(((ImageView)a.findViewById(R.id.speed_unit)).getDrawable()).getCreatedFromResId();
	}

	/** The angle that a needle's image matrix turns it to, in 0..360. */
	private static float needleAngle(SpeedometerActivity a, int id)
	{
		float[] v = new float[9];
		((ImageView)a.findViewById(id)).getImageMatrix().getValues(v);
		// v[3] and v[0] of a pure rotation hold its sine and cosine. atan2 gives -180..180, and
		// adding 360 modulo 360 maps, for example, -90 to 270.
		return (float)((Math.toDegrees(Math.atan2(v[3], v[0])) + 360.0) % 360.0);
	}

	@Test
	public void firstStartInBritainShowsMphFaceNeedlesAndDistance()
	{
		SpeedometerActivity a = start(Locale.UK);

		assertEquals(1, Properties.getInstance().getSpeedUnit());
		assertFalse(Properties.getInstance().isfirstInit());
		assertEquals(R.drawable.mph_180, face(a));
		assertEquals("0.0", text(a, R.id.TextRightDistance));
		assertEquals("mi", text(a, R.id.TextRightDistanceUnit));
		assertEquals(RadiusTools.SPEED_START_ANGLE, needleAngle(a, R.id.speed_pointer), 0.01f);
		// Before any update, the accuracy needle rests at 180, one degree below the lowest target
		// accuracy_to_angle returns.
		assertEquals(180.0f, needleAngle(a, R.id.gps_accuracy_pointer), 0.01f);
	}

	@Test
	public void firstStartElsewhereIsKmhAndOnlyTheFirstStartChoosesTheUnit()
	{
		SpeedometerActivity a = start(Locale.GERMANY);
		assertEquals(0, Properties.getInstance().getSpeedUnit());
		assertEquals(R.drawable.kmh_220, face(a));
		assertEquals("km", text(a, R.id.TextRightDistanceUnit));

		// Properties survives this second start, and the first-start flag is already set, so the
		// US locale no longer chooses mph.
		a = start(Locale.US);
		assertEquals(0, Properties.getInstance().getSpeedUnit());
	}

	@Test
	public void fixesTurnTheNeedlesAndAnImplausibleFixIsDropped()
	{
		SpeedometerActivity a = start(Locale.GERMANY);
		// The first fix is only a reference. The second, one second later, is accepted, and five
		// idle seconds let both needles finish animating.
		fix(0, 48.0, 11.0, 8f, 20f);
		fix(1, 48.0, 11.0001, 10f, 10f);
		idle(Duration.ofSeconds(5));

		assertEquals(RadiusTools.speedToAngleDeg(10f), needleAngle(a, R.id.speed_pointer), 0.01f);
		assertEquals(RadiusTools.accuracy_to_angle(10f), needleAngle(a, R.id.gps_accuracy_pointer), 0.01f);

		// 10 to 40 m/s in one second: the fix is dropped and the last one's accuracy stays.
		fix(2, 48.0, 11.0002, 40f, 100f);
		idle(Duration.ofSeconds(5));
		assertEquals(RadiusTools.speedToAngleDeg(10f), needleAngle(a, R.id.speed_pointer), 0.01f);
		assertEquals(RadiusTools.accuracy_to_angle(10f), needleAngle(a, R.id.gps_accuracy_pointer), 0.01f);
	}

	@Test
	public void distanceAddsUpIsStoredAndShownAfterARestart() throws Exception
	{
		SpeedometerActivity a = start(Locale.GERMANY);
		fix(0, 48.0, 11.0, 10f, 5f);
		fix(10, 48.0, 11.002, 10f, 5f);
		fix(20, 48.0, 11.004, 10f, 5f);

		// 0.004 degrees of longitude at 48 degrees north are about 298 m.
		assertEquals(298, Properties.getInstance().getDistance_M(), 1);
		// 298 m show as 0.3 km.
		assertEquals("0.3", text(a, R.id.TextRightDistance));

		// Only the cached singleton goes. The stored 298 m come back, shown as 0.2 nmi (298 / 1852
		// = 0.16).
		newProcess();
		Properties.getInitInstance(RuntimeEnvironment.getApplication()).setSpeedUnit(2);
		SpeedometerActivity restarted = Robolectric.setupActivity(SpeedometerActivity.class);
		assertEquals("0.2", text(restarted, R.id.TextRightDistance));
		assertEquals("nmi", text(restarted, R.id.TextRightDistanceUnit));
		assertEquals(R.drawable.knot_60, face(restarted));
	}

	@Test
	public void gpsSwitchedOffShowsDialogOneWithSpeedZero()
	{
		SpeedometerActivity a = start(Locale.GERMANY);
		fix(0, 48.0, 11.0, 10f, 5f);
		fix(1, 48.0, 11.0001, 12f, 5f);

		// Disabling the provider leads to dialog 1 and the zero report: speed 0 gives the start
		// angle, and accuracy 200 gives 181.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		idle(Duration.ofSeconds(1));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(a.getString(R.string.gps_off), shadowOf(dialog).getMessage().toString());
		assertEquals(RadiusTools.SPEED_START_ANGLE, a.m_helper.m_speed_needle_angle, 0f);
		assertEquals(181f, a.m_helper.m_gps_accuracy_angle, 0f);
	}

	/** A phone's LocationManager refuses a provider that it does not have. */
	@Implements(LocationManager.class)
	public static class ShadowPhoneLocationManager extends ShadowLocationManager
	{
		@Implementation
		protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener)
		{
			if(!hasProvider(provider))
				throw new IllegalArgumentException("provider doesn't exist: " + provider);
			super.requestLocationUpdates(provider, minTime, minDistance, listener);
		}
	}

	@Test
	@Config(shadows = ShadowPhoneLocationManager.class)
	public void noGpsProviderShowsDialogThree()
	{
		// Only create runs first. The provider is removed before start and resume, so onResume's
		// startLocationServices finds no GPS provider.
		ActivityController<SpeedometerActivity> controller = Robolectric.buildActivity(SpeedometerActivity.class).create();
		shadowOf(locationManager()).removeProvider(LocationManager.GPS_PROVIDER);
		SpeedometerActivity a = controller.start().resume().visible().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, (int)shadowOf(a).getLastShownDialogId());
		assertEquals(a.getString(R.string.gps_not_available), shadowOf(dialog).getTitle().toString());
		assertEquals(a.getString(R.string.gps_not_available_message), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void eightSecondsWithoutAFixDropTheNeedles()
	{
		Locale.setDefault(Locale.GERMANY);
		ActivityController<SpeedometerActivity> controller = Robolectric.buildActivity(SpeedometerActivity.class).setup();
		SpeedometerActivity a = controller.get();
		fix(0, 48.0, 11.0, 10f, 5f);
		fix(1, 48.0, 11.0001, 12f, 5f);
		// Six seconds after the last fix, the needle still shows 12 m/s.
		idle(Duration.ofSeconds(6));
		assertEquals(RadiusTools.speedToAngleDeg(12f), a.m_helper.m_speed_needle_angle_onAnimate, 0f);

		// A paused screen gets no zero report; resumed, the 8 s count starts again.
		controller.pause();
		// While paused, eight seconds pass without a zero report.
		idle(Duration.ofSeconds(8));
		assertEquals(RadiusTools.speedToAngleDeg(12f), a.m_helper.m_speed_needle_angle, 0f);
		controller.resume();
		// After resume, six seconds are not enough. Six plus eight are, and the needles drop to
		// the start angle and 181.
		idle(Duration.ofSeconds(6));
		assertEquals(RadiusTools.speedToAngleDeg(12f), a.m_helper.m_speed_needle_angle, 0f);
		idle(Duration.ofSeconds(8));
		assertEquals(RadiusTools.SPEED_START_ANGLE, a.m_helper.m_speed_needle_angle_onAnimate, 0f);
		assertEquals(181f, a.m_helper.m_gps_accuracy_angle_onAnimate, 0f);
	}

	@Test
	public void shareDialogSendsEachButtonsIntent()
	{
		SpeedometerActivity a = start(Locale.GERMANY);
		click(a, R.id.share_dialog_button);
		// The share button shows managed dialog 2, a ShareExperienceDialog.
		ShareExperienceDialog dialog = (ShareExperienceDialog)ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.email_share_button).performClick();
		// The email button starts a chooser that wraps the mail intent.
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		assertEquals("Speedometer FREE", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("market.android.com/details?id=com.zenmelio.speedometer_free"));

		dialog.findViewById(R.id.twitter_t_logo_outline_button).performClick();
		assertTrue(nextStarted().getData().toString().startsWith("http://twitter.com/share?url="));
		dialog.findViewById(R.id.facebook_logo_button).performClick();
		assertTrue(nextStarted().getData().toString().startsWith("http://www.facebook.com/sharer.php?u="));
		dialog.findViewById(R.id.market_share_button).performClick();
		assertEquals(Uri.parse("market://details?id=com.zenmelio.speedometer_free"), nextStarted().getData());

		// With no market app the market button does nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		dialog.findViewById(R.id.market_share_button).performClick();
		assertNull(nextStarted());
	}

	@Test
	public void buttonsAndMenuStartTheOtherScreens()
	{
		SpeedometerActivity a = start(Locale.GERMANY);

		click(a, R.id.info_button);
		// Each button or menu item must start its screen by class name.
		assertEquals(InfoActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(a, R.id.plus_download_button);
		assertEquals(AdSpeedometerProActivity.class.getName(), nextStarted().getComponent().getClassName());
		shadowOf(a).clickMenuItem(R.id.settings);
		assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
		shadowOf(a).clickMenuItem(R.id.download);
		assertEquals(DownloadActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
