package com.zenmelio.speedometer_free;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

public class SpeedometerGPS implements LocationListener
{
   public LocationManager locationManager = null;
   public SpeedometerActivity m_speedometerActivity = null;
   
   public Location m_locationLast = null;
   
   
   public void startLocationServices()
   {
   	  // Once a fix has been received, the watchdog that stopLocationServices removed runs again.
   	  if(m_locationLast != null)
   	     handler.postAtTime(m_no_gps_detection, SystemClock.uptimeMillis() + 8000L);
   	  // Register the listener with the Location Manager to receive location updates
   	  try
   	  {
   	    // A minimum time and distance of 0 deliver every GPS fix. locationManager and
   	    // m_speedometerActivity must be set first. An invalid provider shows dialog 3.
   	    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
   	  }
   	  catch(IllegalArgumentException ie)
   	  {
   		 m_speedometerActivity.showDialog(3);
   	  }
   }

   public void stopLocationServices()
   {
   	if(locationManager != null)
   	{
       locationManager.removeUpdates(this);
       handler.removeCallbacks(m_no_gps_detection);
       // After stopping, locationManager must be set again before startLocationServices.
       locationManager = null;
   	}
   }

   private Handler handler = new Handler();

   /**************************************************************
     Reports zero speed and a bad accuracy if no gps location
     was received for some time
   **************************************************************/
   private Runnable m_no_gps_detection = new Runnable() 
   {
		public void run() 
		{
			m_speedometerActivity.onSpeedUpdate(0.0F, 0.0F, 200.0F, 200.0F, 0.0F, 0.0F, 0.0F);
	   }
   };
   
   
   /** Called when a new location (gps signal) is found by the gps location provider
     @param location - The updated location
   @exception NullPointerException - if location is null
   @see android.location.LocationListener#onLocationChanged(Location) */
   public void onLocationChanged(Location location) 
   {
	   // (re)start detection of no gps frames received
	   handler.removeCallbacks(m_no_gps_detection);
	   // Every fix pushes the watchdog 8 s ahead, so it fires once, 8 s after the last fix,
	   // reporting zero speed and 200 m accuracy.
	   handler.postAtTime(m_no_gps_detection, SystemClock.uptimeMillis() + 8000L);
	   
	   // The first fix, or any fix while no activity is attached, is only stored as the reference.
	   if(m_speedometerActivity != null && m_locationLast != null)
	   {
		     if(location.getSpeed() < 447.0F)
		     {
		        float updateTime = (location.getTime() - m_locationLast.getTime()) / 1000.0F;
		        // Rejects accelerations of 22.5 m/s² or more: 10 then 40 m/s one second apart
		        // gives 30 and is dropped. Decelerations always pass, even with equal timestamps.
		        if((location.getSpeed() - m_locationLast.getSpeed()) / updateTime < 22.50f)
		        {
			          // At 0.9 m/s or less, zero is reported and the reference is kept, so later
			          // deltas are measured from the last moving fix.
			          if(location.getSpeed() > 0.9F)
			          {
				         m_speedometerActivity.onSpeedUpdate(location.getSpeed(), m_locationLast.getSpeed(), 
			    		                                      location.getAccuracy(), m_locationLast.getAccuracy(), 
			    			                                  m_locationLast.distanceTo(location), (location.getTime() - m_locationLast.getTime())/1000.0F,
			    			                                  location.getBearing());
			    		 m_locationLast = location;
			          }
			          else
			          {
			             m_speedometerActivity.onSpeedUpdate(0.0F, 0.0F, location.getAccuracy(),
					                                      m_locationLast.getAccuracy(), 0.0F, 0.0F, m_locationLast.getBearing());
		             }
		        }
		        else
		        {
		    	   // acceleration too high -> ignore this location
		    	   location = m_locationLast;
		        }
		     }
		     else
		     {
		    	 location = m_locationLast;
		     }
	
	    	 // A rejected fix reports the accuracy of the last accepted fix.
	    	 m_speedometerActivity.onGPSAccuracyUpdate(location.getAccuracy());
	   }
	   else
	   {
	      m_locationLast = location;
	   }
   }

    /** Called when the provider is disabled. If requestLocationUpdates is called on an already disabled provider,
        this method is called immediately.
      @param provider - the name of the location provider associated with this update
    @see android.location.LocationListener#onProviderDisabled(java.lang.String) */
    public void onProviderDisabled(String provider) 
    {
    	// no gps -> show alert
        if(m_speedometerActivity != null)
        {
    	   // The same zero report as the watchdog, with 10 as the sixth argument, then dialog 1.
    	   m_speedometerActivity.onSpeedUpdate(0.0F, 0.0F, 200.0F, 200.0F, 0.0F, 10.0F, 0.0F);
    	   m_speedometerActivity.showDialog(1);
        }
    	 
   }

   /**
    * Called when the provider is enabled by the user.
    * @param provider - the name of the location provider associated with this update
    * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
    */
   public void onProviderEnabled(String provider) 
   {
   }
  
   /**
    * Called when the provider status changes. 
    * This method is called when a provider is unable to fetch a location 
    * or if the provider has recently become available after a period of unavailability.
    * @param provider - the name of the location provider associated with this update
    * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
    */
   public void onStatusChanged(String provider, int status, Bundle extras)
   {
   } 
   
   
}
