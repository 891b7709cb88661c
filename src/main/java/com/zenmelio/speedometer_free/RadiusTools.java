package com.zenmelio.speedometer_free;

/**
 * This class is used for the conversion between angles in degree and radius,
 * and for the trigonometric functions.
 *
 */
public class RadiusTools 
{	
	/** pi as a float variable. */
    final static float M_PI = 3.1415927f;
    
	/** rad to degree conversion factor. */
	final static float RAD_TO_DEG = 57.295776f;
	
	/** degree to radius conversion factor. */
	final static float DEG_TO_RAD = 0.017453294f;

	/** angle where the speed 0 should be displayed on the wheel. */
	final static float SPEED_START_ANGLE = 134.8835f;

	/** angle where the maximum speed should be displayed on the wheel. */
	public static float SPEED_END_ANGLE = 404.7783f;
	

	/**
	 * @param touch_x, touch_y   - touch event point
	 * @param center_x, center_y - speedometer wheel center point
	 * @return       distance of the touch point from the wheel center
	 */
	public static float touchRadiusOnWheel(float touch_x, float touch_y, float center_x, float center_y)
	{	
		// Euclidean distance, always zero or more.
		float x = touch_x - center_x;
	 	float y = touch_y - center_y;
			 	
	    return android.util.FloatMath.sqrt(x*x+y*y);		
	}


	/**
	 * @param touch_x, touch_y   - touch event point
	 * @param center_x, center_y - speedometer wheel center point
	 * @return       touch angle on the wheel in RAD
	 */
	public static float touchAngleOnWheelRad(float touch_x, float touch_y, float center_x, float center_y)
	{	
		float x = touch_x - center_x;
		float y = touch_y - center_y;

		float r = android.util.FloatMath.sqrt(x*x+y*y);

		double rad = 0;

		// Screen y grows downward. Points above the center (y < 0) give (π, 2π); points on or
		// below give 2π + acos, so the lower right continues past 360 degrees, as SPEED_END_ANGLE
		// does.
		if(y >= 0)
		{
			rad = M_PI*2 + Math.acos(x / r);

			// Past the start angle one turn on, the plain acos in [0, π] is used, so the lower
			// left keeps small angles.
			if(rad > M_PI*2 + SPEED_START_ANGLE*DEG_TO_RAD)
				rad = Math.acos(x / r);
		}

		if(y < 0)
			rad = M_PI + (M_PI - Math.acos(x / r));

		return (float)rad;
	}
	
	
	/**
	 * @param touch_x, touch_y   - touch event point
	 * @param center_x, center_y - speedometer wheel center point
	 * @return       touch angle on the wheel in DEG
	 */
	public static float touchAngleOnWheelDeg(float touch_x, float touch_y, float center_x, float center_y)
	{	
		return touchAngleOnWheelRad(touch_x, touch_y, center_x, center_y) * RAD_TO_DEG;
	}
	 
	
	/**
	 * @param angle   - angle in degree
	 * @param center_x, center_y - speedometer wheel center point.
	 * @param sp - scale factor
	 * @return touch point on the wheel
	 */
    public static Vector2D angleToTouchPositionOnWheel(float angle, float center_x, float center_y, float sp)
    {    
    	Vector2D pW = new Vector2D();
    	
    	float angle_rad = angle * DEG_TO_RAD;    	
    	
	    // The radius is 100 * sp. Example: angle 90 and sp 1.5 give (center_x, center_y + 150),
	    // below the center.
	    pW.m_x = android.util.FloatMath.cos(angle_rad)*100*sp + center_x;	
	    
	    float y_smal = android.util.FloatMath.sin(angle_rad);
	    pW.m_y = y_smal*100*sp + center_y;
	    
	    return pW;
    }
    
    
    
	/**
	 * This function translate the given speed value to angle
	 * on the speedometer wheel.
	 * @param m_s - speed in m/s. 
	 * @return speed to angle
	 */
    public static float speedToAngleDeg(float m_s)
    {
    	Properties p = Properties.getInstance();
    	
    	// a = 269.8948 degrees, so a speed of df m/s lands exactly on SPEED_END_ANGLE.
    	float a = SPEED_END_ANGLE - SPEED_START_ANGLE;
    	float df = 0.0f; 

    	if(p.getSpeedUnit() == 0)
    	   df = 61.11111f;
    	else if(p.getSpeedUnit() == 1)
    	   df = 80.45f;
    	else if(p.getSpeedUnit() == 2)
    	   df = 30.866667f;
    			
    	// A negative speed pins the needle to the start. Speeds above df are not clamped. The
    	// parameter is reused to hold the result.
    	if(m_s < 0)
    	  m_s = SPEED_START_ANGLE;
    	else
    	  m_s = SPEED_START_ANGLE + a / df * m_s;

    	return m_s;
    }
    
/**
 * This function translate the given angle value to speed
 * on the speedometer wheel.
 * @param alpha - angle in degree. 
 * @return angle to speed
 */
    public static float angleDegToSpeed(float alpha)
    {
    	Properties p = Properties.getInstance();
    	float Smax = 0.0f;
    	float b = SPEED_END_ANGLE - SPEED_START_ANGLE;

     	if(p.getSpeedUnit() == 0)
    	   Smax = 61.111f;
    	else if(p.getSpeedUnit() == 1)
    	   Smax = 80.47f;
    	else if(p.getSpeedUnit() == 2)
    	   Smax = 30.87f;
    	

    	// SPEED_START_ANGLE gives 0 and SPEED_END_ANGLE gives Smax. Angles below the start give
    	// negative speeds.
    	return Smax / b * (alpha - SPEED_START_ANGLE);
    }

  /**
   * Range limited version.
   */
		public static float angleDegToSpeed_RangeLimited(float alpha)
		{
		 	float alpha_limited = alpha;
		 	// Up to 450 degrees clamps to the maximum; anything further snaps back to the start,
		 	// giving speed 0.
		 	if(alpha > SPEED_END_ANGLE)
		 	{
		 		if(alpha > 450.0f)
		 			alpha_limited = SPEED_START_ANGLE;
		 		else
		 			alpha_limited = SPEED_END_ANGLE;
		 	}

		 	return angleDegToSpeed(alpha_limited);
		}  
		
    
    /**
     * This function translate the given gps accuracy in meter 
     * to angle on the speedometer wheel.
     * @param genauigkeit_meter - value in meter. 
     * @return angle
     */
    public static float accuracy_to_angle(float genauigkeit_meter)
    {
    	float angle;
    	// 0 m gives 360 degrees and 100 m gives 270. 200 m or more gives 181.
    	if(genauigkeit_meter < 200.0f)
    		angle = 180.0f + (180.0f - (genauigkeit_meter / 200.0f) * 180.0f);
    	else
    		angle = 181.0f;
    	
    	return angle;
    }

  
    /**
     * This function is used by the textview "N","S" etc. (white text area)
     * @param course_degree
     * @return  x-position on window
     */
    public static float calc_x_pos_for_textview_courseDirection(float course_degree)
    {
        float sinAngle = android.util.FloatMath.sin(course_degree / 360.0f * 2.0f * M_PI);
		// Course 0 gives 30, 90 gives 70 and 270 gives -10.
		return 30.0f + (sinAngle*40.0f);
    }
    
    /**
     * @param course_degree
     * @return scale factor of text
     */
    public static float calc_scale_for_textview_courseDirection(float course_degree)
    {
       float cosAngle = android.util.FloatMath.cos(-course_degree / 360.0f * 2.0f * M_PI);

       // 1 at courses 0 and 180, 0 at 90 and 270.
       return cosAngle * cosAngle;
    }

}
