/*
 * Opens the pro-version carousel through the main screen's plus button and checks its timed
 * turning, the switch buttons, swipes, position wrap-around, text fading, the altitude panel and
 * the scale numbers. Positions are read from mid_pos_images_float. The asserted values show panel
 * centres 320 apart on a range of 2240 that wraps around. AppTestSupport.idle advances the main
 * looper, so the timers and animations run inside each test.
 */
package com.zenmelio.speedometer_free;

import static com.zenmelio.speedometer_free.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The pro-version carousel, opened by the main screen's plus button. */
@RunWith(RobolectricTestRunner.class)
public class AdSpeedometerProActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		// A fresh Properties singleton per test, and a German locale, so the first start picks
		// km/h.
		newProcess();
		Locale.setDefault(Locale.GERMANY);
	}

	private static ActivityController<AdSpeedometerProActivity> open()
	{
		// Starting from the main screen's button lets nextStarted supply the intent that screen
		// really sends.
		click(Robolectric.setupActivity(SpeedometerActivity.class), R.id.plus_download_button);
		return Robolectric.buildActivity(AdSpeedometerProActivity.class, nextStarted()).setup();
	}

	private static String text(AdSpeedometerProActivity a, int id)
	{
		return ((TextView)a.findViewById(id)).getText().toString();
	}

	private static void touch(View v, int action, float x)
	{
		// The y position is fixed at 200. Down and event times are equal and no meta keys are set.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 200f, 0));
	}

	@Test
	public void carouselTurnsOnePanelEveryThreeSecondsAndTheLabelsFollow()
	{
		AdSpeedometerProActivity a = open().get();
		assertEquals("< ••••", text(a, R.id.left_switch_button));
		assertEquals("•• >", text(a, R.id.right_switch_button));

		// After three seconds, one turn has moved the carousel one panel, and one dot has passed
		// from the left label to the right.
		idle(Duration.ofSeconds(3));
		assertEquals(1121f, a.mid_pos_images_float, 0.5f);
		assertEquals("< •••", text(a, R.id.left_switch_button));
		assertEquals("••• >", text(a, R.id.right_switch_button));

		idle(Duration.ofSeconds(5));
		// At eight seconds, two turns have happened: 1121 + 320 = 1441.
		assertEquals(1441f, a.mid_pos_images_float, 0.5f);
		assertEquals("< ••", text(a, R.id.left_switch_button));
	}

	@Test
	public void switchButtonsMoveOnePanelAndStopTheTurning()
	{
		ActivityController<AdSpeedometerProActivity> controller = open();
		AdSpeedometerProActivity a = controller.get();
		idle(Duration.ofSeconds(1));
		click(a, R.id.left_switch_button);
		// Ten quiet seconds without another move show that a button press stops the timed turning.
		idle(Duration.ofSeconds(10));
		assertEquals(1441f, a.mid_pos_images_float, 0.5f);

		click(a, R.id.right_switch_button);
		idle(Duration.ofSeconds(10));
		assertEquals(1121f, a.mid_pos_images_float, 0.5f);

		// All three download buttons send the same market details intent for the pro package.
		for(int id : new int[] {R.id.download_button_ads, R.id.download_left_button, R.id.download_right_button})
		{
			click(a, id);
			assertEquals("market://details?id=com.zenmelio.speedometer_pro", nextStarted().getDataString());
		}

		// Three presses at once to the first panel, then three quick ones round past the wrap.
		for(int press = 0; press < 3; press++)
			click(a, R.id.right_switch_button);
		idle(Duration.ofSeconds(10));
		assertEquals(161f, a.mid_pos_images_float, 0.5f);
		// Spaced 150 ms apart, the presses wrap: 161 - 960 = -799, plus 2240 is 1441.
		for(int press = 0; press < 3; press++)
		{
			click(a, R.id.right_switch_button);
			idle(Duration.ofMillis(150));
		}
		idle(Duration.ofSeconds(10));
		assertEquals(1441f, a.mid_pos_images_float, 0.5f);

		// Without a market app the download buttons do nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for(int id : new int[] {R.id.download_button_ads, R.id.download_left_button, R.id.download_right_button})
			click(a, id);
		assertNull(nextStarted());
		// Tears down with timers possibly still posted, to check that destruction copes with them.
		controller.pause().stop().destroy();
	}

	private static float imageX(AdSpeedometerProActivity a)
	{
		float[] v = new float[9];
		// The horizontal translation of the image matrix shows how far max_avg_img has moved.
		a.max_avg_img.getImageMatrix().getValues(v);
		return v[Matrix.MTRANS_X];
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void aSwipeFollowsTheFingerAndEndsSnappedOnAPanelCentre()
	{
		AdSpeedometerProActivity a = open().get();
		idle(Duration.ofSeconds(3));
		float imageStart = imageX(a);
		View panels = a.findViewById(R.id.main_layout_active_childs_ads);
		touch(panels, MotionEvent.ACTION_DOWN, 300f);
		touch(panels, MotionEvent.ACTION_MOVE, 225f);
		touch(panels, MotionEvent.ACTION_MOVE, 180f);
		assertEquals(1041f, a.mid_pos_images_float, 0.5f);
		assertEquals(-120f, imageX(a) - imageStart, 1f);

		// On release it snaps to the nearest centre, 1120.
		touch(panels, MotionEvent.ACTION_UP, 180f);
		idle(Duration.ofSeconds(10));
		assertEquals(1120f, a.mid_pos_images_float, 0.5f);

		// A 75 px swipe to the right is 50 dp, to 1170. That is nearer 1120 than 1440, so it snaps
		// back.
		touch(panels, MotionEvent.ACTION_DOWN, 150f);
		touch(panels, MotionEvent.ACTION_MOVE, 225f);
		touch(panels, MotionEvent.ACTION_UP, 225f);
		idle(Duration.ofSeconds(10));
		assertEquals(1120f, a.mid_pos_images_float, 0.5f);
	}

	@Test
	public void positionWrapsAndOnlyTheCurrentPanelsTextShows()
	{
		AdSpeedometerProActivity a = open().get();
		// 2200 + 200 = 2400 wraps to 160 on the 2240 range, and 160 - 200 = -40 wraps back to
		// 2200.
		a.mid_pos_images_float = 2200f;
		a.setPositionAds(200f);
		assertEquals(160f, a.mid_pos_images_float, 0.01f);
		a.setPositionAds(-200f);
		assertEquals(2200f, a.mid_pos_images_float, 0.01f);

		// Only the text of the panel at the given position gets a visible colour. At 1280, midway
		// between centres, the speed-alert text is fully transparent.
		a.setPositionAd_Text(1120f);
		assertEquals(0xfaffffff, ((TextView)a.findViewById(R.id.ad_hud_explain_txt)).getCurrentTextColor());
		assertEquals(0x00ffffff, ((TextView)a.findViewById(R.id.ad_acceleration_txt)).getCurrentTextColor());
		a.setPositionAd_Text(1280f);
		assertEquals(0x00ffffff, ((TextView)a.findViewById(R.id.ad_speed_alert_txt)).getCurrentTextColor());
	}

	@Test
	public void altitudeTurnsWhileItsPanelShowsAndTheAlertFlashes()
	{
		AdSpeedometerProActivity a = open().get();
		View panels = a.findViewById(R.id.main_layout_active_childs_ads);
		// The touch down and up around the move stand in for a drag. The move lands the position
		// exactly on 480.
		touch(panels, MotionEvent.ACTION_DOWN, 0f);
		a.setPositionAds(480f - a.mid_pos_images_float);
		touch(panels, MotionEvent.ACTION_UP, 0f);
		assertEquals(View.VISIBLE, a.altitude_intstrument_framelayout.getVisibility());

		Set<String> shown = new HashSet<>();
		Set<Integer> flash = new HashSet<>();
		// 250 ticks of 400 ms sample the altitude text over 100 s. It must reach 294, 600 and 906
		// but never 288 or 912, and the flash image must take two visibilities.
		for(int tick = 0; tick < 250; tick++)
		{
			idle(Duration.ofMillis(400));
			shown.add(text(a, R.id.TextAltitude));
			flash.add(a.speed_alert_flash_img.getVisibility());
		}
		assertTrue(shown.contains("294") && shown.contains("906") && shown.contains("600"));
		assertFalse(shown.contains("288") || shown.contains("912"));
		assertEquals(2, flash.size());

		// Moving one panel away hides the altitude frame and stops its counter.
		a.setPositionAds(320f);
		assertEquals(View.INVISIBLE, a.altitude_intstrument_framelayout.getVisibility());
		String frozen = text(a, R.id.TextAltitude);
		idle(Duration.ofSeconds(2));
		assertEquals(frozen, text(a, R.id.TextAltitude));
	}

	@Test
	public void scaleNumbersFollowTheUnit()
	{
		// Each unit is stored before the activity is started directly, without an intent.
		String[] scale = {"[140 | 220 | 280 | 440 | 999] km/h", "[100 | 180 | 220 | 360 | 999] mph", "[30 | 60 | 90 | 120 | 999] knot"};
		for(int unit = 0; unit < 3; unit++)
		{
			Properties.getInitInstance(RuntimeEnvironment.getApplication()).setSpeedUnit(unit);
			AdSpeedometerProActivity a = Robolectric.setupActivity(AdSpeedometerProActivity.class);
			assertEquals(scale[unit], text(a, R.id.ad_digital_numbers_txt));
		}
	}
}
