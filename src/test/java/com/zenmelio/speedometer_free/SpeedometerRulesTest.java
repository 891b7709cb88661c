/*
 * Checks the rules the main screen rests on, mostly without its lifecycle. These cover the GPS fix
 * filter, unit conversion, the needle angle ranges, the animation step sizes, the wheel geometry,
 * the choice of miles by locale, Properties persistence and tablet detection. setUp marks the
 * first start done, so the locale never picks the unit here. The expected numbers are worked
 * values, for example 10 m/s as 36 km/h or the 220 km/h scale end as 61.111 m/s.
 */
package com.zenmelio.speedometer_free;

import static com.zenmelio.speedometer_free.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules that the main screen rests on: the GPS filter, the units, the needles and the wheel. */
@RunWith(RobolectricTestRunner.class)
public class SpeedometerRulesTest
{
	private Properties m_p;

	@Before
	public void setUp() throws Exception
	{
		newProcess();
		m_p = Properties.getInitInstance(RuntimeEnvironment.getApplication());
		// Marks the first start done, so SpeedometerActivity keeps the stored unit whatever the
		// test locale is.
		m_p.setIsfirstInit();
	}

	@Test
	public void gpsFilterDropsTooFastFixesAndHoldsSlowOnes()
	{
		SpeedometerActivity a = Robolectric.setupActivity(SpeedometerActivity.class);
		fix(0, 48.0, 11.0, 10f, 5f);
		// The first fix is only the reference.
		assertEquals(RadiusTools.SPEED_START_ANGLE, a.m_helper.m_speed_needle_angle, 0f);

		// 447 m/s one second after a 10 m/s reference is dropped. Neither the speed target nor the
		// accuracy target changes.
		fix(1, 48.0, 11.0001, 447f, 50f);
		assertEquals(RadiusTools.SPEED_START_ANGLE, a.m_helper.m_speed_needle_angle, 0f);
		assertEquals(RadiusTools.accuracy_to_angle(5f), a.m_helper.m_gps_accuracy_angle, 0f);

		// A slow fix reads 0 and adds no distance; the next moving fix measures from the reference.
		fix(10, 48.0, 11.001, 0.9f, 30f);
		assertEquals(RadiusTools.SPEED_START_ANGLE, a.m_helper.m_speed_needle_angle, 0f);
		assertEquals(RadiusTools.accuracy_to_angle(30f), a.m_helper.m_gps_accuracy_angle, 0f);
		assertEquals(0, m_p.getDistance_M());

		// Measured from the 11.0 reference, 0.002 degrees of longitude at 48 degrees north are
		// about 149 m.
		fix(20, 48.0, 11.002, 9f, 5f);
		assertEquals(RadiusTools.speedToAngleDeg(9f), a.m_helper.m_speed_needle_angle, 0f);
		assertEquals(149, m_p.getDistance_M(), 1);

		// A deceleration always passes.
		fix(20, 48.0, 11.0021, 2f, 5f);
		assertEquals(RadiusTools.speedToAngleDeg(2f), a.m_helper.m_speed_needle_angle, 0f);
	}

	@Test
	public void unitsConvertSpeedAndDistance()
	{
		// 10 m/s is 36 km/h, 22.4 mph or 19.4 knots. Unit 3 converts both speed and distance to 0.
		float[] perHour = {36.0f, 22.4f, 19.4f, 0f};
		double[] distance = {12.3, 7.7, 6.7, 0.0};
		for(int unit = 0; unit < 4; unit++)
		{
			m_p.setSpeedUnit(unit);
			assertEquals(perHour[unit], SpeedometerHelperVariable.m_s_to_unit(10f), 0f);
			assertEquals(distance[unit], SpeedometerHelperVariable.m_to_unit(12345), 0.0);
		}
	}

	@Test
	public void speedNeedleEndsAtTheScaleEndOfEachUnit()
	{
		// Scale ends in m/s: 220 km/h, 180 mph and 60 knots.
		float[] cap = {61.111f, 80.47f, 30.87f};
		for(int unit = 0; unit < 3; unit++)
		{
			m_p.setSpeedUnit(unit);
			assertEquals(cap[unit], SpeedometerHelperVariable.m_s_to_range_limited(500f), 0f);
			assertEquals(RadiusTools.SPEED_END_ANGLE, RadiusTools.speedToAngleDeg(cap[unit]), 0.1f);
			// 420 degrees lies past the end angle and is capped to the scale end. 451 wraps to
			// speed 0. The unlimited angleDegToSpeed gives a negative speed below the start angle,
			// as at 100 degrees.
			assertEquals(cap[unit], RadiusTools.angleDegToSpeed_RangeLimited(420f), 0.001f);
		}
		assertEquals(0f, SpeedometerHelperVariable.m_s_to_range_limited(-3f), 0f);
		assertEquals(0f, SpeedometerHelperVariable.m_s_to_range_limited(0.005f), 0f);
		assertEquals(RadiusTools.SPEED_START_ANGLE, RadiusTools.speedToAngleDeg(-1f), 0f);
		assertEquals(0f, RadiusTools.angleDegToSpeed_RangeLimited(451f), 0f);
		assertTrue(RadiusTools.angleDegToSpeed(100f) < 0f);
	}

	@Test
	public void accuracyNeedleSpansTheUpperHalf()
	{
		// 360 - 0.9 x accuracy, floored at 181: 200 m would give 180, and 5000 m would go far
		// lower, so both read 181.
		assertEquals(360f, RadiusTools.accuracy_to_angle(0f), 0f);
		assertEquals(270f, RadiusTools.accuracy_to_angle(100f), 0f);
		assertEquals(181f, RadiusTools.accuracy_to_angle(200f), 0f);
		assertEquals(181f, RadiusTools.accuracy_to_angle(5000f), 0f);
	}

	@Test
	public void needlesStepTowardTheirTargetsAndSnap()
	{
		// A new helper starts its animated speed angle at SPEED_START_ANGLE.
		SpeedometerHelperVariable h = new SpeedometerHelperVariable();
		h.m_speed_needle_angle = h.m_speed_needle_angle_onAnimate + 110f;
		assertTrue(h.calcNextSpeedNeedlePosOnAnimation());
		// 110 degrees away, the speed needle moves 2. 11 degrees away it moves 0.3, and within
		// 0.29 it snaps and reports done.
		assertEquals(RadiusTools.SPEED_START_ANGLE + 2f, h.m_speed_needle_angle_onAnimate, 0.001f);
		h.m_speed_needle_angle = h.m_speed_needle_angle_onAnimate - 11f;
		assertTrue(h.calcNextSpeedNeedlePosOnAnimation());
		assertEquals(h.m_speed_needle_angle + 10.7f, h.m_speed_needle_angle_onAnimate, 0.001f);
		h.m_speed_needle_angle = h.m_speed_needle_angle_onAnimate + 0.29f;
		assertFalse(h.calcNextSpeedNeedlePosOnAnimation());
		assertEquals(h.m_speed_needle_angle, h.m_speed_needle_angle_onAnimate, 0f);

		h.m_gps_accuracy_angle = 220f;
		// The GPS needle starts at 180. 40 degrees away it moves 2, 6 degrees away it moves 0.6,
		// and at its target it reports done.
		assertTrue(h.calcNextGPSNeedlePosOnAnimation());
		assertEquals(182f, h.m_gps_accuracy_angle_onAnimate, 0.001f);
		h.m_gps_accuracy_angle = 176f;
		assertTrue(h.calcNextGPSNeedlePosOnAnimation());
		assertEquals(181.4f, h.m_gps_accuracy_angle_onAnimate, 0.001f);
		h.m_gps_accuracy_angle = 181f;
		assertFalse(h.calcNextGPSNeedlePosOnAnimation());
		assertEquals(181f, h.m_gps_accuracy_angle_onAnimate, 0f);
	}

	@Test
	public void wheelGeometry()
	{
		// A 3-4-5 triangle from the centre (10, 20).
		assertEquals(5f, RadiusTools.touchRadiusOnWheel(13f, 24f, 10f, 20f), 0f);
		// Above the centre: pi to 2 pi.
		assertEquals(270f, RadiusTools.touchAngleOnWheelDeg(10f, 10f, 10f, 20f), 0.01f);
		// Lower right goes on past 360 degrees, lower left keeps the plain angle.
		assertEquals(405f, RadiusTools.touchAngleOnWheelDeg(11f, 21f, 10f, 20f), 0.01f);
		assertEquals(135f, RadiusTools.touchAngleOnWheelDeg(9f, 21f, 10f, 20f), 0.01f);

		// At 90 degrees with factor 1.5, the point lies straight below the centre at distance 150.
		Vector2D p = RadiusTools.angleToTouchPositionOnWheel(90f, 10f, 20f, 1.5f);
		assertEquals(10f, p.m_x, 0.001f);
		assertEquals(170f, p.m_y, 0.001f);

		// At 90 degrees, x is 70 and scale 0. At 270 degrees, x is -10. At 180 degrees, scale is
		// 1.
		assertEquals(70f, RadiusTools.calc_x_pos_for_textview_courseDirection(90f), 0.001f);
		assertEquals(-10f, RadiusTools.calc_x_pos_for_textview_courseDirection(270f), 0.001f);
		assertEquals(1f, RadiusTools.calc_scale_for_textview_courseDirection(180f), 0.001f);
		assertEquals(0f, RadiusTools.calc_scale_for_textview_courseDirection(90f), 0.001f);
	}

	@Test
	public void milesOnlyForUsAndBritain()
	{
		Locale.setDefault(Locale.US);
		assertTrue(SpeedometerHelperVariable.isMilFirstInit());
		Locale.setDefault(Locale.FRANCE);
		assertFalse(SpeedometerHelperVariable.isMilFirstInit());
		// A language without a country gives km/h.
		Locale.setDefault(new Locale("en"));
		assertFalse(SpeedometerHelperVariable.isMilFirstInit());
	}

	@Test
	public void propertiesKeepTheFirstContextAndStageShareButtons() throws Exception
	{
		// A second init with another context returns the first instance.
		assertSame(m_p, Properties.getInitInstance(Robolectric.setupActivity(Activity.class)));

		// Set alone, the share-buttons flag is not kept across a restart. Set together with
		// setAdPlusPress, it is, and both read true after the reset.
		m_p.setShareButtonsOn(true);
		newProcess();
		m_p = Properties.getInitInstance(RuntimeEnvironment.getApplication());
		assertFalse(m_p.getShareButtonsOn());

		m_p.setShareButtonsOn(true);
		m_p.setAdPlusPress();
		newProcess();
		m_p = Properties.getInitInstance(RuntimeEnvironment.getApplication());
		assertTrue(m_p.getShareButtonsOn());
		assertTrue(m_p.didAdPlusPress());
		assertFalse(m_p.isfirstInit());
	}

	@Test
	public void aPhoneIsNoTablet()
	{
		// Default phone configuration. The next two tests show that an xlarge screen counts as a
		// tablet at mdpi but not at xxhdpi.
		assertFalse(SpeedometerHelperVariable.isTabletDevice(Robolectric.setupActivity(Activity.class)));
	}

	@Test
	@Config(qualifiers = "xlarge-mdpi")
	public void anExtraLargeScreenAtAKnownDensityIsATablet()
	{
		assertTrue(SpeedometerHelperVariable.isTabletDevice(Robolectric.setupActivity(Activity.class)));
	}

	@Test
	@Config(qualifiers = "xlarge-xxhdpi")
	public void anExtraLargeScreenAtAnotherDensityIsNoTablet()
	{
		assertFalse(SpeedometerHelperVariable.isTabletDevice(Robolectric.setupActivity(Activity.class)));
	}
}
