/*
 * Holds the speedometer's needle animation state and offers static unit conversions driven by the
 * speed unit stored in Properties. Each dial has a target angle and an on-animate angle; the
 * calcNext methods move the on-animate angle one step toward the target per call and report
 * whether it is still moving, so a caller can repeat until they return false. The static helpers
 * convert metres per second and metres to km/h, mph or knots with one decimal, cap speeds to the
 * dial range and inspect the locale and screen.
 */
package com.zenmelio.speedometer_free;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * This class is a container for helper variables and functions
 * used by the speedometer.
 *
 */
public class SpeedometerHelperVariable 
{
	/**
	 * RadiusTools.SPEED_START_ANGLE is speed 0. 180 is the accuracy angle approached near 200 m.
	 */
	public float m_speed, 
		         m_speed_needle_angle = RadiusTools.SPEED_START_ANGLE, 
		         m_speed_needle_angle_onAnimate = RadiusTools.SPEED_START_ANGLE,
		         m_gps_accuracy_angle = 180.0f, 
		         m_gps_accuracy_angle_onAnimate = 180.0f,
		         m_travel_time_sec = 0.0f;
	
	public double m_distance_meter;
	
	/**
	 * Package-private and empty; all state comes from the field initialisers, so both needles
	 * start at rest on their start angles.
	 */
	SpeedometerHelperVariable()
	{
	}
	
    /**
     * This function returns true if the phone's country is
     * Great Britain: "GB" or USA: "US"
     */
	public static boolean isMilFirstInit()
   {
   	   boolean is_mil = false;
      
       // check for e.g. GB, USA:
       String sLang = Locale.getDefault().getCountry();
       // Compares the locale's country code, not its language; an empty or any other code gives
       // false.
       if((sLang.compareTo("US") == 0) || (sLang.compareTo("GB") == 0))
       {
          is_mil = true;        
       }
       
       return is_mil;
   }

   public boolean calcNextSpeedNeedlePosOnAnimation()
   {
	   // The needle eases in: each call adds one 55th of the remaining gap, at least 0.3 degrees,
	   // and snaps to the target once within 0.3. From 134.88 to 200 the first step is 65.12 / 55
	   // ≈ 1.18; with 10 degrees left, 10 / 55 ≈ 0.18 is raised to 0.3.
	   float deltaAngel = m_speed_needle_angle - m_speed_needle_angle_onAnimate;
	   boolean is_on_animations = false;
	   
	   if(Math.abs(deltaAngel) < 0.3)
	   {
		  m_speed_needle_angle_onAnimate = m_speed_needle_angle;
		  is_on_animations = false;
	   }
	   else
	   {
		  is_on_animations = true;
		  float deltaAdd = deltaAngel / 55.0f;
		   
		  // The gap is at least 0.3 in this branch, so the minimum step cannot carry the needle
		  // past the target.
		  if(Math.abs(deltaAdd) < 0.3)
		  {
			  if(deltaAdd < 0)
			     m_speed_needle_angle_onAnimate += -0.3f;
			  else
				 m_speed_needle_angle_onAnimate += 0.3f; 
		  }
		  else
		  {
		     m_speed_needle_angle_onAnimate += deltaAdd;
		  }
		   
	   }
	   
	   return is_on_animations;
   }
   
   
   public static float m_s_to_unit(float m_s)
   {
       float speed_in_unit = 0.0f;
       
       Properties p = Properties.getInstance();
       
       // Units 0, 1 and 2 use 1000, 1609 and 1852 metres; 10 m/s gives 36.0 km/h or 22.4 mph after
       // rounding to one decimal. Any other unit returns 0.0.
       if(p.getSpeedUnit() == 0)
          speed_in_unit = m_s * 3600.0f/1000.0f;
       else if(p.getSpeedUnit() == 1)
          speed_in_unit = m_s * 3600.0f/1609.0f;	              	 
       else if(p.getSpeedUnit() == 2)
          speed_in_unit = m_s * 3600.0f/1852.0f;
       
       return (float)(Math.round(speed_in_unit * 10.0f) / 10.0D);
   }

   /**
    * Caps m/s at the dial maximum for the unit: 61.111 is about 220 km/h, 80.47 about 180 mph and
    * 30.87 about 60 knots, the same full-scale speeds RadiusTools.angleDegToSpeed uses.
    */
   public static float m_s_to_range_limited(float m_s)
   {
       float m_s_adjusted = m_s;
       Properties p = Properties.getInstance();
       
       if(p.getSpeedUnit() == 0)
       {
     	   if(m_s_adjusted > 61.111f)
    	      m_s_adjusted = 61.111f;
       }
       else if(p.getSpeedUnit() == 1)
       {
    	   if(m_s_adjusted > 80.47f)
    	      m_s_adjusted = 80.47f;		
       }
       else if(p.getSpeedUnit() == 2)
       {
    	   if(m_s_adjusted > 30.87f)
    	      m_s_adjusted = 30.87f;		 
       }	 
       
       // Values under 0.01, negatives included, become exactly 0.
       if(m_s_adjusted < 0.01D)
          m_s_adjusted = 0.0f;
       
       return m_s_adjusted;
   }


   /**
    * Same unit table as m_s_to_unit without the time factor; 12345 m in unit 2 gives 6.666, shown
    * as 6.7.
    */
   public static double m_to_unit(double meter)
   {
	   Properties p = Properties.getInstance();
	   
       double distance_in_unit = 0.0D;

   	   if(p.getSpeedUnit() == 0)
          distance_in_unit = meter / 1000.0D;
       else if(p.getSpeedUnit() == 1)
          distance_in_unit = meter / 1609.0D;	              	 
       else if(p.getSpeedUnit() == 2)
          distance_in_unit = meter / 1852.0D;
       	        		
   	   return Math.round(distance_in_unit * 10.0D) / 10.0D;
   }

   
   /**
    * Same easing as the speed needle but faster: one 20th of the gap per call, at least 0.6
    * degrees, snapping to the target within 0.6.
    */
   public boolean calcNextGPSNeedlePosOnAnimation()
   {
	   boolean is_on_animations = false;
	   float deltaAngel = m_gps_accuracy_angle - m_gps_accuracy_angle_onAnimate;
	   
	   if(Math.abs(deltaAngel) < 0.6)
	   {
		  m_gps_accuracy_angle_onAnimate = m_gps_accuracy_angle;
	      is_on_animations = false;
	   }
	   else
	   {
		  is_on_animations = true;
		  float deltaAdd = deltaAngel / 20.0f;
		   
		  if(Math.abs(deltaAdd) < 0.6)
		  {
			  if(deltaAdd < 0)
			     m_gps_accuracy_angle_onAnimate += -0.6f;
			  else
				 m_gps_accuracy_angle_onAnimate += 0.6f; 
		  }
		  else
		  {
		     m_gps_accuracy_angle_onAnimate += deltaAdd;
		  }
	   }
	   
	   return is_on_animations;
   }

   
	/**
	 * Checks and returns if device is a tablet or not.
	 * @param activityContext Activity context
	 * @return True if device is a tablet, else false
	 */
	public static boolean isTabletDevice(Context activityContext) 
	{
		// Verifies if the Generalized Size of the device is XLARGE
	    boolean device_large = ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		  
	    // If XLarge, checks if the Generalized Density is one of the known densities
	    if (device_large) 
	    {
	        DisplayMetrics metrics = new DisplayMetrics();
	        // The cast needs an Activity context whenever the screen is XLARGE; smaller screens
	        // return false before reaching it.
	        Activity activity = (Activity) activityContext;
	        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	          
	        // An XLARGE screen counts as a tablet only with one of these listed densities; any
	        // other density gives false.
	        return (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
	                    || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
	                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
	                    || metrics.densityDpi == DisplayMetrics.DENSITY_TV
	                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH);
	    }
		  
	    // Returns false by default
	    return false;
	}


}
