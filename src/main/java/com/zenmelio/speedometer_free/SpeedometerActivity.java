/*
 * Shows the current GPS speed and fix accuracy as two needles that glide to their targets, plus a
 * running distance in the chosen unit. onCreate loads Properties, picks the unit from the locale
 * on the first start only, and wires the helper, the GPS object and the buttons. onResume reloads
 * the unit and the stored distance and starts location updates, and onPause stops them. Each
 * onSpeedUpdate sets new needle targets in m_helper, adds and stores the distance, and restarts
 * m_needleAnimation. That runnable steps the animated angles toward the targets on the main looper
 * until both settle.
 */
package com.zenmelio.speedometer_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The main screen: the scale face of the speed unit, the speed needle, the GPS accuracy needle
 * and the distance counter. SpeedometerGPS reports each accepted fix to onSpeedUpdate.
 */
public class SpeedometerActivity extends Activity
{
	/** Properties, defined in the extra class Properties. */
	public Properties m_p = null;
	/**
	 * Shared by onSpeedUpdate and m_needleAnimation: the first writes the target angles and the
	 * distance in meters, and the second moves the _onAnimate angles toward those targets.
	 */
	public SpeedometerHelperVariable m_helper = null;
	/**
	 * Holds a back-reference to this activity (set in onCreate) and gets its LocationManager on
	 * every resume, before startLocationServices.
	 */
	public SpeedometerGPS m_gps = null;

	/**
	 * Created while the activity is constructed, so it posts to the main looper. Every restart of
	 * the animation first removes pending posts, which keeps at most one 30 ms chain alive.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Properties first: everything below reads it through getInstance.
		m_p = Properties.getInitInstance(getApplicationContext());

		// On the very first start the unit follows the phone's country: mph in US and GB.
		if(m_p.isfirstInit())
		{
			// Unit codes used throughout: 0 km/h, 1 mph, 2 knots. The tests expect true for the US
			// and UK locales and false for France and for a bare "en" locale.
			if(SpeedometerHelperVariable.isMilFirstInit())
				m_p.setSpeedUnit(1);
			else
				m_p.setSpeedUnit(0);

			// Once this is set, later starts keep the stored unit: a US start after a German first
			// start stays on km/h.
			m_p.setIsfirstInit();
		}

		// Must come before any findViewById call in this class.
		setContentView(R.layout.main);

		m_helper = new SpeedometerHelperVariable();
		m_gps = new SpeedometerGPS();
		// Set before onResume calls startLocationServices, because the fixes come back through
		// this reference.
		m_gps.m_speedometerActivity = this;

		// All three buttons share one listener, which tells them apart by view id.
		findViewById(R.id.info_button).setOnClickListener(m_ButtonMain);
		findViewById(R.id.plus_download_button).setOnClickListener(m_ButtonMain);
		findViewById(R.id.share_dialog_button).setOnClickListener(m_ButtonMain);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The unit or the distance may have been changed in the settings.
		ImageView speed_unit = (ImageView)findViewById(R.id.speed_unit);
		// A unit outside 0..2 leaves the face image unchanged.
		if(m_p.getSpeedUnit() == 0)
			speed_unit.setImageResource(R.drawable.kmh_220);
		else if(m_p.getSpeedUnit() == 1)
			speed_unit.setImageResource(R.drawable.mph_180);
		else if(m_p.getSpeedUnit() == 2)
			speed_unit.setImageResource(R.drawable.knot_60);

		// The stored value is whole meters, so any fraction carried in m_distance_meter is dropped
		// on each resume. A reset in the settings screen shows as 0.0 here.
		m_helper.m_distance_meter = m_p.getDistance_M();
		updateDistance();

		m_gps.locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// Paired with stopLocationServices in onPause, so a paused screen gets no fixes and no
		// zero reports.
		m_gps.startLocationServices();

		// Without the removal, a chain already posted would keep running beside the new one and
		// move the needles twice per tick.
		handler.removeCallbacks(m_needleAnimation);
		m_needleAnimation.run();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		m_gps.stopLocationServices();
	}

	/**
	 * Called by SpeedometerGPS for each accepted fix, and with speed 0 and accuracy 200 when the
	 * GPS is off or silent. distance is in meters since the last accepted fix.
	 */
	public void onSpeedUpdate(float speed, float lastSpeed, float accuracy, float lastAccuracy, float distance, float time, float bearing)
	{
		// Raw speed in m/s. Only the needle uses the range-limited value.
		m_helper.m_speed = speed;
		// m_s_to_range_limited caps the speed at the scale end of the unit (61.111 m/s for 220
		// km/h, 80.47 for 180 mph, 30.87 for 60 knots) and reads speeds below about 0.005 m/s, or
		// negative ones, as 0.
		m_helper.m_speed_needle_angle = RadiusTools.speedToAngleDeg(SpeedometerHelperVariable.m_s_to_range_limited(speed));

		// Summed as a float and stored truncated to whole meters on every update, so a restart
		// shows the same total.
		m_helper.m_distance_meter += distance;
		m_p.setDistance_M((long)m_helper.m_distance_meter);
		updateDistance();

		// Sets the accuracy needle's target and starts both needles.
		onGPSAccuracyUpdate(accuracy);
	}

	public void onGPSAccuracyUpdate(float accuracy)
	{
		// 0.9 degrees per meter down from 360, with a floor at 181: 100 m gives 270, and the 200 m
		// sent when the GPS is silent gives 181.
		m_helper.m_gps_accuracy_angle = RadiusTools.accuracy_to_angle(accuracy);

		handler.removeCallbacks(m_needleAnimation);
		m_needleAnimation.run();
	}

	/**
	 * Shows the distance in the current unit, e.g. 12.3 km.
	 */
	public void updateDistance()
	{
		TextView TextRightDistance = (TextView)findViewById(R.id.TextRightDistance);
		TextView TextRightDistanceUnit = (TextView)findViewById(R.id.TextRightDistanceUnit);

		// m_to_unit gives one decimal in the current unit: 12345 m shows as 12.3 km, 7.7 mi or 6.7
		// nmi, and 0 m shows as "0.0".
		TextRightDistance.setText(String.valueOf(SpeedometerHelperVariable.m_to_unit(m_helper.m_distance_meter)));

		if(m_p.getSpeedUnit() == 0)
			TextRightDistanceUnit.setText(R.string.km);
		else if(m_p.getSpeedUnit() == 1)
			TextRightDistanceUnit.setText(R.string.mil);
		else if(m_p.getSpeedUnit() == 2)
			TextRightDistanceUnit.setText(R.string.nmi);
	}

	/**
	 * Turns a needle image, which points along +x from its centre, to angle degrees.
	 */
	public void rotateNeedle(int id, float angle)
	{
		ImageView needle = (ImageView)findViewById(id);
		Drawable d = needle.getDrawable();

		Matrix m = new Matrix();
		// setRotate replaces the whole matrix, so the angle is absolute, never added to the last
		// one. The pivot is the drawable's intrinsic centre, not the view's.
		m.setRotate(angle, d.getIntrinsicWidth() / 2f, d.getIntrinsicHeight() / 2f);
		needle.setImageMatrix(m);
		needle.invalidate();
	}

	/**
	 * Moves both needles one step toward their targets and reposts itself every 30 ms while
	 * either of them still moves.
	 */
	private Runnable m_needleAnimation = new Runnable()
	{
		public void run()
		{
			// Both steps are computed in separate statements so that each needle advances every
			// tick. Joining them with || would skip the GPS step while the speed needle moves.
			boolean speed_on_animation = m_helper.calcNextSpeedNeedlePosOnAnimation();
			boolean gps_on_animation = m_helper.calcNextGPSNeedlePosOnAnimation();

			// The drawn angles are the animated ones, not the targets.
			rotateNeedle(R.id.speed_pointer, m_helper.m_speed_needle_angle_onAnimate);
			rotateNeedle(R.id.gps_accuracy_pointer, m_helper.m_gps_accuracy_angle_onAnimate);

			// Each step returns false once its needle has snapped onto its target, which ends the
			// chain until the next update.
			if(speed_on_animation || gps_on_animation)
			{
				handler.postDelayed(this, 30);
			}
		}
	};

	public View.OnClickListener m_ButtonMain = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(R.id.info_button == v.getId())
			{
				startActivity(new Intent(SpeedometerActivity.this, InfoActivity.class));
			}
			else if(R.id.plus_download_button == v.getId())
			{
				startActivity(new Intent(SpeedometerActivity.this, AdSpeedometerProActivity.class));
			}
			else if(R.id.share_dialog_button == v.getId())
			{
				// Goes through the managed-dialog path to onCreateDialog case 2.
				showDialog(2);
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Dialog ids: 1 when the GPS is switched off, 2 the share dialog, 3 when the phone has no
		// GPS provider.
		switch(id)
		{
			case 1:
				// GPS is switched off.
				return new AlertDialog.Builder(this)
						.setMessage(R.string.gps_off)
						.setPositiveButton(android.R.string.ok, null)
						.create();
			case 2:
				return new ShareExperienceDialog(this);
			case 3:
				// The phone has no GPS provider.
				return new AlertDialog.Builder(this)
						.setTitle(R.string.gps_not_available)
						.setMessage(R.string.gps_not_available_message)
						.setPositiveButton(android.R.string.ok, null)
						.create();
		}
		// Unknown ids create no dialog.
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == R.id.settings)
		{
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		}
		else if(item.getItemId() == R.id.download)
		{
			startActivity(new Intent(this, DownloadActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
