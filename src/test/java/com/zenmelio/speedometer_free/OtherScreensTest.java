/*
 * Opens the settings, info and download screens through the main screen's real buttons and menu,
 * then checks what each screen stores, shows and starts. The main screen is built in setUp, and
 * open() turns the next started intent into the target activity. The settings test pauses and
 * resumes the main screen, so its onResume reloads the unit and distance that settings changed.
 * activity checking is turned on to check that market buttons do nothing when no market app
 * exists.
 */
package com.zenmelio.speedometer_free;

import static com.zenmelio.speedometer_free.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Settings, info and downloads, opened from the main screen as the user opens them. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest
{
	private ActivityController<SpeedometerActivity> m_main;

	@Before
	public void setUp() throws Exception
	{
		newProcess();
		Locale.setDefault(Locale.GERMANY);
		m_main = Robolectric.buildActivity(SpeedometerActivity.class).setup();
	}

	private static <T extends Activity> T open(Class<T> screen)
	{
		// Consumes the intent queued by the last click or menu item.
		return Robolectric.buildActivity(screen, nextStarted()).setup().get();
	}

	private static String text(Activity a, int id)
	{
		return ((TextView)a.findViewById(id)).getText().toString();
	}

	private static String checkedUnits(Activity a)
	{
		// Concatenates the checked toggles, so exactly one checked unit reads as, for example,
		// "mph ", and a second check would show up as extra text.
		return (((ToggleButton)a.findViewById(R.id.btn_kmh)).isChecked() ? "kmh " : "")
				+ (((ToggleButton)a.findViewById(R.id.btn_mph)).isChecked() ? "mph " : "")
				+ (((ToggleButton)a.findViewById(R.id.btn_knot)).isChecked() ? "knot " : "");
	}

	@Test
	public void settingsChooseTheUnitResetTheDistanceAndOpenThePages()
	{
		// 12345 m are stored before settings opens, so the shown distance can be checked in each
		// unit.
		Properties.getInstance().setDistance_M(12345L);
		shadowOf(m_main.get()).clickMenuItem(R.id.settings);
		// Paused here so the resume at the end runs onResume and reloads what settings changed.
		m_main.pause();
		SettingsActivity s = open(SettingsActivity.class);
		assertEquals("kmh ", checkedUnits(s));
		assertEquals("12.3 km", text(s, R.id.text_value_distance) + " " + text(s, R.id.text_unit_distance));

		// The unit is stored at once, and 12345 m are redisplayed as 7.7 mi.
		click(s, R.id.btn_mph);
		assertEquals("mph ", checkedUnits(s));
		assertEquals(1, Properties.getInstance().getSpeedUnit());
		assertEquals("7.7 mi", text(s, R.id.text_value_distance) + " " + text(s, R.id.text_unit_distance));

		// A second press on the active unit keeps it checked instead of clearing it.
		click(s, R.id.btn_knot);
		click(s, R.id.btn_knot);
		assertEquals("knot ", checkedUnits(s));
		assertEquals(2, Properties.getInstance().getSpeedUnit());
		assertEquals("6.7 nmi", text(s, R.id.text_value_distance) + " " + text(s, R.id.text_unit_distance));

		click(s, R.id.faq_button);
		assertEquals(Uri.parse("http://www.gauge-studio.example/android/speedometer-free/faq"), nextStarted().getData());
		click(s, R.id.feedback_button);
		assertEquals(Uri.parse("http://www.gauge-studio.example/android/speedometer-free/feedback"), nextStarted().getData());

		// The reset zeroes both the shown text and the stored distance.
		click(s, R.id.button_distance_reset);
		assertEquals("0.0", text(s, R.id.text_value_distance));
		assertEquals(0L, Properties.getInstance().getDistance_M());

		SpeedometerActivity main = m_main.resume().get();
		// The resumed main screen shows the knot face and 0.0 nmi.
		assertEquals(R.drawable.knot_60, shadowOf(((ImageView)main.findViewById(R.id.speed_unit)).getDrawable()).getCreatedFromResId());
		assertEquals("0.0 nmi", text(main, R.id.TextRightDistance) + " " + text(main, R.id.TextRightDistanceUnit));
	}

	@Test
	public void settingsCheckTheStoredUnit()
	{
		Properties.getInstance().setSpeedUnit(1);
		shadowOf(m_main.get()).clickMenuItem(R.id.settings);
		assertEquals("mph ", checkedUnits(open(SettingsActivity.class)));
	}

	@Test
	public void infoSharesAndLinksTheProduct()
	{
		click(m_main.get(), R.id.info_button);
		InfoActivity info = open(InfoActivity.class);

		// The email is wrapped in a chooser, so the mail intent is read from EXTRA_INTENT. Its
		// body is a Spanned carrying two links.
		click(info, R.id.email_share);
		Intent email = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		assertEquals("Speedometer FREE", email.getStringExtra(Intent.EXTRA_SUBJECT));
		Spanned body = (Spanned)email.getCharSequenceExtra(Intent.EXTRA_TEXT);
		assertTrue(body.toString().startsWith("Hello,"));
		URLSpan[] links = body.getSpans(0, body.length(), URLSpan.class);
		assertEquals("http://www.sampleapps.example/android/speedometer-free", links[0].getURL());
		assertEquals("http://market.android.com/details?id=com.zenmelio.speedometer_free", links[1].getURL());

		click(info, R.id.twitter_share);
		assertTrue(nextStarted().getDataString().startsWith("http://twitter.com/share?url=http://www.sampleapps.example/android/speedometer-free&text="));
		click(info, R.id.facebook_share);
		assertEquals("http://www.facebook.com/sharer.php?u=http://market.android.com/details?id=com.zenmelio.speedometer_free", nextStarted().getDataString());
		click(info, R.id.review_animation);
		assertEquals("market://details?id=com.zenmelio.speedometer_free", nextStarted().getDataString());
		click(info, R.id.icon_zenmelio);
		assertEquals("market://search?q=pub:SampleApps", nextStarted().getDataString());

		URLSpan[] productLink = ((TextView)info.findViewById(R.id.product_link)).getUrls();
		assertEquals("http://www.sampleapps.example/android/speedometer-free", productLink[0].getURL());

		// Without a market app the review and publisher's apps buttons do nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(info, R.id.review_animation);
		click(info, R.id.icon_zenmelio);
		assertNull(nextStarted());
		// A fresh info screen is built and destroyed to check its teardown.
		Robolectric.buildActivity(InfoActivity.class).setup().destroy();
	}

	@Test
	public void downloadsOpenTheMarketOrDoNothingWithoutIt()
	{
		shadowOf(m_main.get()).clickMenuItem(R.id.download);
		DownloadActivity d = open(DownloadActivity.class);

		click(d, R.id.icon_1_botton);
		assertEquals("market://details?id=com.zenmelio.speedometer_pro", nextStarted().getDataString());
		click(d, R.id.download_icon_zenmelio_button);
		assertEquals("market://search?q=pub:SampleApps", nextStarted().getDataString());

		// The same check for the two download buttons.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(d, R.id.icon_1_botton);
		click(d, R.id.download_icon_zenmelio_button);
		assertNull(nextStarted());
	}
}
