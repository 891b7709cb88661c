/*
 * Lets the user pick the speed unit and reset the stored distance, and opens FAQ or feedback
 * pages. onCreate fetches the shared Properties instance, inflates the layout and calls
 * initButtons, which attaches the listener fields to the views and mirrors the stored unit into
 * three toggle buttons. Every unit change or distance reset writes to Properties first and then
 * calls updateChangeableValues, so the distance label is recomputed from the stored metres in the
 * newly stored unit. Units are stored as 0, 1 and 2 for km/h, mph and knots.
 */
package com.zenmelio.speedometer_free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * This class is for setting the measurement unit for the used speed-values
 * (km/h, mph etc.).
 */
public class SettingsActivity extends Activity
{
    /** Properties, defined in the extra class Properties. */  
   Properties m_p = null;     
   SettingsActivity m_this = this;

    
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// getInitInstance receives the application context rather than the activity, and must run
		// before initButtons because every handler reads m_p.
		m_p = Properties.getInitInstance(getApplicationContext());  
		
		setContentView(R.layout.settings_view);
		         
        initButtons();
	}

   /**
	*  Init all buttons in the UI or change values according to the properties.
	*/
   public void initButtons()
	{
		// Button "Knots/kmh/mph"
		ToggleButton btn_kmh = (ToggleButton)findViewById(R.id.btn_kmh);
		ToggleButton btn_mph = (ToggleButton)findViewById(R.id.btn_mph);
		ToggleButton btn_knot = (ToggleButton)findViewById(R.id.btn_knot);

		// All three toggles share one listener, which tells them apart by view id.
		btn_kmh.setOnClickListener(m_ButtonUnit);
		btn_mph.setOnClickListener(m_ButtonUnit);
		btn_knot.setOnClickListener(m_ButtonUnit);
		
		// Checks only the toggle matching the stored unit; any other stored value leaves all three
		// unchecked.
		if(m_p.getSpeedUnit() == 0)
			   btn_kmh.setChecked(true);
		else if(m_p.getSpeedUnit() == 1)
			   btn_mph.setChecked(true);
		
		if(m_p.getSpeedUnit() == 2)
			   btn_knot.setChecked(true);
		
		Button button_distance_reset = (Button)findViewById(R.id.button_distance_reset);
		button_distance_reset.setOnClickListener(m_ButtonResetDistance);
		
		// Button(s) "FAQ" and "Feedback"
		Button feedback_button = (Button)findViewById(R.id.feedback_button);
	    Button faq_button = (Button)findViewById(R.id.faq_button);
	    // MULTIPLY tints the existing button background with the colour instead of replacing the
	    // drawable.
	    faq_button.getBackground().setColorFilter(0xff6666ff, PorterDuff.Mode.MULTIPLY);
	    feedback_button.getBackground().setColorFilter(0xff6666ff, PorterDuff.Mode.MULTIPLY);
	    faq_button.setOnClickListener(m_ButtonFeedback);
	    feedback_button.setOnClickListener(m_ButtonFeedback);
        
	    // Fills the distance label once so it shows the stored value before any click.
	    updateChangeableValues();
	}
	
	
	/**
	 * Stores the chosen unit and makes the three toggles behave as a radio group, with only the
	 * clicked one left checked.
	 */
	public View.OnClickListener m_ButtonUnit = new View.OnClickListener() 
	{
		public void onClick(View view) 
		{
			ToggleButton btn = (ToggleButton)view;
			
			switch (view.getId())
			{  
				// Button(s) "knot/km/h/mph"  
				case R.id.btn_kmh:   	
				case R.id.btn_mph :
				case R.id.btn_knot :
					
					if(view.getId() == R.id.btn_kmh)
					   m_p.setSpeedUnit(0);
					else if(view.getId() == R.id.btn_mph)
					   m_p.setSpeedUnit(1);
					else if(view.getId() == R.id.btn_knot)
					   m_p.setSpeedUnit(2);
						
					// A ToggleButton flips its own state on click, so tapping the already selected
					// unit would uncheck it; forcing true keeps a selection visible.
					btn.setChecked(true);
					
					// Looked up again because the listener keeps no references to the views found
					// in initButtons.
					ToggleButton btn_kmh = (ToggleButton)findViewById(R.id.btn_kmh);
					ToggleButton btn_mph = (ToggleButton)findViewById(R.id.btn_mph);
					ToggleButton btn_knot = (ToggleButton)findViewById(R.id.btn_knot);

					if(view.getId() == R.id.btn_kmh)
					{
						btn_mph.setChecked(false);
						btn_knot.setChecked(false);
					}
					else if(view.getId() == R.id.btn_mph)
					{
						btn_kmh.setChecked(false);
						btn_knot.setChecked(false);
					}
					else if(view.getId() == R.id.btn_knot)
					{
						btn_kmh.setChecked(false);
						btn_mph.setChecked(false);
					}
					break;
					
				default:
					break;
	 		}      
	    
			// Runs after every click, so the distance label switches to the new unit at once.
			updateChangeableValues();
		}
	};


   /**
     * Open the FAQ or the feedback web site. 
     */
	public View.OnClickListener m_ButtonFeedback = new View.OnClickListener() 
	{
		public void onClick(View view) 
		{
			// Both buttons open a web page in whichever app handles ACTION_VIEW for the URI; the
			// view id picks the page.
			if(R.id.faq_button == view.getId())
			{	
		        Uri uri = Uri.parse("http://www.gauge-studio.example/android/speedometer-free/faq");
		                            
		        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
		        startActivity(myIntent);
			}
			else if(R.id.feedback_button == view.getId())
			{
				Uri uri = Uri.parse("http://www.gauge-studio.example/android/speedometer-free/feedback");
                              
		        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
		        startActivity(myIntent);
			}
		 }
	};


	/**
	 * Zeroes the stored distance and redraws the label, which then reads 0.0.
	 */
	public View.OnClickListener m_ButtonResetDistance = new View.OnClickListener() 
	{
		public void onClick(View view) 
		{
			m_p.setDistance_M(0L);
			
			updateChangeableValues();
		}
	};
	

	/**
	 * Converts the stored metres with 1000, 1609 or 1852 metres per unit and shows one decimal:
	 * 12345 m in unit 0 gives 12.345, times 10 rounds to 123, shown as 12.3. An unknown unit
	 * leaves the unit text untouched and shows 0.0.
	 */
	public void updateChangeableValues()
	{
		// show the distance in the current speed unit
		TextView text_value_distance = (TextView)findViewById(R.id.text_value_distance);
		TextView text_unit_distance = (TextView)findViewById(R.id.text_unit_distance);
		
		double distance_in_unit = 0.0D;
		
		if(m_p.getSpeedUnit() == 0)
		{
			   text_unit_distance.setText(R.string.km);
			   distance_in_unit = m_p.getDistance_M() / 1000.0D;
		}
		else if(m_p.getSpeedUnit() == 1)
		{
			   text_unit_distance.setText(R.string.mil);
			   distance_in_unit = m_p.getDistance_M() / 1609.0D;
		}

		if(m_p.getSpeedUnit() == 2)
		{
			   text_unit_distance.setText(R.string.nmi);
			   distance_in_unit = m_p.getDistance_M() / 1852.0D;
		}
	        	        		
		text_value_distance.setText(String.valueOf(Math.round(distance_in_unit * 10.0D)/10.0D));
	}
	

    /**
     * Drops references to Properties and the listeners, then requests a garbage collection; the
     * views still hold the listener objects they were given, so nulling the fields does not detach
     * them.
     */
    protected void onDestroy() 
    {
       super.onDestroy();
       
   	   m_p = null;
   	   m_this = null;
   	   m_ButtonUnit = null;
   	   m_ButtonFeedback = null;
   	   m_ButtonResetDistance = null;
   	   
   	   System.gc();
    }
	
}
