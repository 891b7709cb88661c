/*
 * Keeps one process-wide wrapper around the private preferences file SpeedometerProperties. It
 * offers typed getters with defaults and setters that write through one shared editor.
 * getInitInstance must run before getInstance, which otherwise returns null. Only the context
 * passed on the first call is kept, and later contexts are ignored.
 */
package com.zenmelio.speedometer_free;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

public class Properties extends ContextWrapper {
	
	private static Properties instance = null;
	public static final String PROP_NAME = "SpeedometerProperties";
	public SharedPreferences settings                          = null;
    public SharedPreferences.Editor editor                     = null;	
	
	private Properties(Context base){
		super(base);
		settings = getSharedPreferences(PROP_NAME, MODE_PRIVATE);
		editor = settings.edit();
	}
	
	
	public static Properties getInitInstance(Context base) {
		if (instance == null) {
			instance = new Properties(base);
		}
		return instance;
	}
	
	public static Properties getInstance() {
		return instance;
	}
	
	public int getSpeedUnit(){
		return settings.getInt("SpeedUnit", 0);
	}
	
	public float getFirstVersion(){
	    // Returns 2.0 when no value has been stored under this key.
	    return settings.getFloat("FirstVersion",  2.0f);
	}
	
	public long getDistance_M(){
	    return settings.getLong("Distance_M_long", 0);
	}
	
	public boolean isfirstInit(){
	    // Defaults to true until setIsfirstInit stores false, so a fresh install reports a first
	    // init.
	    return settings.getBoolean("firstInit", true);
	}
	
	public boolean didAdPlusPress(){
		return settings.getBoolean("adPlusPress", false);
	}
	
	public void setAdPlusPress(){
		editor.putBoolean("adPlusPress", true);
        editor.commit();
	}
	
	public boolean getShareButtonsOn(){
		return settings.getBoolean("shareButtonsOn", false);
	}
	
	/**
	 * This setter only stages the value in the shared editor. The value is persisted when a later
	 * setter calls commit on that same editor.
	 */
	public void setShareButtonsOn(boolean on){
	    editor.putBoolean("shareButtonsOn", on);
	}
	
	public void setSpeedUnit(int unit){
	    editor.putInt("SpeedUnit", unit);
        editor.commit();
	}
	
	public void setIsfirstInit(){
	    editor.putBoolean("firstInit", false);
        editor.commit();
	}
	
	public void setDistance_M(long d_M){
	    editor.putLong("Distance_M_long", d_M);
        editor.commit();
	}
}
