/*
 * Runs a horizontal carousel of seven image panels, each with a caption, scaled so that a 320-unit
 * design width fills the screen width. One float, mid_pos_images_float, is the carousel position
 * on a 2240-unit looping track. setPositionAds is the only place it changes, and from it come
 * every image's translation, the caption fading, the dot counts on the side buttons and the
 * visibility of the altitude overlay. Motion comes from Runnables posted on one Handler:
 * autoRotateAds eases toward next_pos_images_float and moves on one panel every three seconds,
 * m_RotateAdAnimation snaps to the nearest panel after a swipe, and two more loops blink the
 * speed-alert overlay and count the altitude readout up and down. Touches and the arrow buttons
 * cancel pending rotation before moving, the download buttons fire an ACTION_VIEW intent for a
 * market details URI, and onDestroy removes every callback before dropping the handler.
 */
package com.zenmelio.speedometer_free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class AdSpeedometerProActivity extends Activity implements View.OnTouchListener{
	public ImageView max_avg_img;
	public TextView ad_max_avg_txt;
	public ImageView altitude_mountain_sun_img;
	public FrameLayout altitude_intstrument_framelayout;
	public TextView ad_altitude_txt;
	public ImageView acceleration_img;
	public TextView ad_acceleration_txt;
	public ImageView speed_alert_img;
	public TextView ad_speed_alert_txt;
	public ImageView range_img;
	public TextView ad_digital_numbers_txt;
	public ImageView direction_img;
	public TextView ad_travel_direction_txt;
	public ImageView hud_explain_img;
	public TextView ad_hud_explain_txt;

	/**
	 * Touch surface for swiping; onTouch receives its events, and onDestroy detaches the listener
	 * and unbinds its children.
	 */
	FrameLayout m_touchable_main_layout_active_childs_ads;
	/**
	 * Raw x in pixels of the previous touch event, so each ACTION_MOVE can turn the finger's
	 * travel into a step.
	 */
	public float pos_x_last;
	/**
	 * Carousel position in design units on a track that wraps at 2240 (7 panels × 320). Panel k is
	 * centred when the value is about 160 + 320·k. The start value 641 lies near the edge of panel
	 * 2, and autoRotateAds then glides to the 1121 target, panel 3.
	 */
	public float mid_pos_images_float = 320f+320f+1f;
	/**
	 * Target position for autoRotateAds; buttons shift it by ±320, and m_RotateAdAnimation resets
	 * it to the current position after a swipe.
	 */
	public float next_pos_images_float = 1121f;
	/**
	 * Set by any button click so that autoRotateAds stops at the reached target instead of
	 * scheduling the next panel.
	 */
	public boolean m_set_by_button_shift_b = false;
	public ImageView speed_alert_flash_img;
	/**
	 * Simulated altitude; comparing it with altitude_sim_pos_last gives the counting direction, so
	 * 100 and 99 start the count going upward.
	 */
	public int altitude_sim_pos = 100;
	public int altitude_sim_pos_last = 99;

	/**
	 * Panel index last written into the side-button texts; speereButtonSwitch rebuilds the texts
	 * only when the index differs from it.
	 */
	public int m_pos_ads_int = 0;

	public float m_scalePercent;
	/**
	 * Pixels per design unit, width/100 × 0.3125 = width/320, so 320 design units span the full
	 * screen width.
	 */
	public float m_sp_percent;
	/**
	 * Display density factor; text sizes are divided by it because setTextSize(float) takes scaled
	 * units, not pixels.
	 */
	public float m_sp;
	public float m_scaleHight = 0;
	public float m_scaleWidth = 0;
	public int m_hightDisplay = 0;
	public int m_widthDisplay = 0;
	/**
	 * 0.3125 equals 100/320, which turns a percent of the screen width into the size of one of the
	 * 320 design units.
	 */
	public float m_defalut_pixel_to_percent = 0.3125f;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The display metrics are read before any layout or matrix work, because initCodetLayout
        // and setPositionAds both depend on m_sp_percent.
        m_hightDisplay = getBaseContext().getResources().getDisplayMetrics().heightPixels;
        m_widthDisplay = getBaseContext().getResources().getDisplayMetrics().widthPixels;
        m_sp = getBaseContext().getResources().getDisplayMetrics().density;
        // Example: a width of 480 px gives m_scalePercent 4.8 and m_sp_percent 1.5; a width of 720
        // px gives 2.25. In both cases 320 units × m_sp_percent equals the screen width.
        m_scalePercent = (float)m_widthDisplay / 100.0f;
        m_sp_percent = m_defalut_pixel_to_percent * m_scalePercent;

        m_scaleHight = ((float)m_hightDisplay)/854f;
        m_scaleWidth = ((float)m_widthDisplay)/480f;

        setContentView(R.layout.main_pro_ads);
        
        max_avg_img = (ImageView) findViewById(R.id.max_avg_img);
        altitude_mountain_sun_img = (ImageView) findViewById(R.id.altitude_mountain_sun_img);
        altitude_intstrument_framelayout = (FrameLayout) findViewById(R.id.altitude_intstrument_framelayout);
        acceleration_img = (ImageView) findViewById(R.id.acceleration_img);
        range_img = (ImageView) findViewById(R.id.range_img);
        direction_img = (ImageView) findViewById(R.id.direction_img);
        speed_alert_img = (ImageView) findViewById(R.id.speed_alert_img);
        speed_alert_flash_img = (ImageView) findViewById(R.id.speed_alert_flash_img);
        hud_explain_img = (ImageView) findViewById(R.id.hud_explain_img); 
        
        ad_max_avg_txt = (TextView) findViewById(R.id.ad_max_avg_txt);
        ad_altitude_txt = (TextView) findViewById(R.id.ad_altitude_txt);
        ad_acceleration_txt = (TextView) findViewById(R.id.ad_acceleration_txt);
        ad_speed_alert_txt = (TextView) findViewById(R.id.ad_speed_alert_txt);
        ad_digital_numbers_txt = (TextView) findViewById(R.id.ad_digital_numbers_txt);
        ad_travel_direction_txt = (TextView) findViewById(R.id.ad_travel_direction_txt);
        ad_hud_explain_txt = (TextView) findViewById(R.id.ad_hud_explain_txt);
        
        // A speed unit of 0 selects km/h, 1 selects mph and any other value knots. The first
        // comparison goes through getInitInstance with the application context; the later branches
        // call getInstance and run only after it.
        if(Properties.getInitInstance(getApplicationContext()).getSpeedUnit()==0){
        	ad_digital_numbers_txt.setText("[140 | 220 | 280 | 440 | 999] km/h");
        }else if(Properties.getInstance().getSpeedUnit()==1){
        	ad_digital_numbers_txt.setText("[100 | 180 | 220 | 360 | 999] mph");
        }else{
        	ad_digital_numbers_txt.setText("[30 | 60 | 90 | 120 | 999] knot");
        }

        
        m_touchable_main_layout_active_childs_ads = (FrameLayout)findViewById(R.id.main_layout_active_childs_ads); 
        // The layout gets the touch listener directly, so a swipe anywhere on it drags the
        // carousel.
        m_touchable_main_layout_active_childs_ads.setOnTouchListener(this);
        
        
        Button left_switch_button = (Button)findViewById(R.id.left_switch_button);
        Button right_switch_button = (Button)findViewById(R.id.right_switch_button);
        
        // MULTIPLY with an opaque colour tints the button backgrounds while keeping their shading;
        // each button's own background drawable is filtered.
        left_switch_button.getBackground().setColorFilter(0xff6666ff, PorterDuff.Mode.MULTIPLY);
        right_switch_button.getBackground().setColorFilter(0xff6666ff, PorterDuff.Mode.MULTIPLY);

        left_switch_button.setOnClickListener(m_ButtonSwitchLeftRight);
        right_switch_button.setOnClickListener(m_ButtonSwitchLeftRight);
        
        // Draws the first frame at the start position (641) before any animation runs. This also
        // sets the button dots for panel 2, because m_pos_ads_int starts at 0.
        setPositionAds(0);
        
        Button download_button_ads = (Button)findViewById(R.id.download_button_ads);
        Button download_left_button = (Button)findViewById(R.id.download_left_button);
        Button download_right_button = (Button)findViewById(R.id.download_right_button);

        // The download buttons share the arrow listener; the switch in onClick tells them apart by
        // view id.
        download_button_ads.setOnClickListener(m_ButtonSwitchLeftRight);
        download_right_button.setOnClickListener(m_ButtonSwitchLeftRight);
        download_left_button.setOnClickListener(m_ButtonSwitchLeftRight);
    	

    	//set size of all layouts at first
    	initCodetLayout();
        
    	//start animations
    	autoRotateAds.run();
    	// The flash and altitude loops each post themselves again on the handler forever; only
    	// onDestroy removes them. autoRotateAds, started just before, stops at times and is
    	// restarted by the button clicks.
    	m_speed_alert_flash_img_AdAnimation.run();
    	altitudeUpDown.run();
    }
    
    /**
     * Sizes and places the views in design units multiplied by m_sp_percent, so the layout scales
     * with screen width. It runs from onCreate before the first layout pass, so editing the
     * LayoutParams objects in place takes effect when the views are first measured.
     */
    private void initCodetLayout(){

		//main layout ads
    	FrameLayout main_layout_active_childs_ads = (FrameLayout) findViewById(R.id.main_layout_active_childs_ads);
    	ViewGroup.LayoutParams layout_param_tmp = main_layout_active_childs_ads.getLayoutParams();
    	// Example: with m_sp_percent 1.5 the carousel area becomes 675 px tall and 480 px wide, a
    	// 450 × 320 design box.
    	layout_param_tmp.height = (int)((450f) * m_sp_percent);
    	layout_param_tmp.width = (int)((320f) * m_sp_percent);
    	
    	
    	//max avg image
    	ViewGroup.MarginLayoutParams margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) max_avg_img.getLayoutParams();
        // The cast requires the parent layout to supply MarginLayoutParams; any other kind throws
        // ClassCastException.
        margin_layout_param_tmp.setMargins(
        		0,
        		(int)(  (18f) * m_sp_percent ),
        		0,0);
    	layout_param_tmp = max_avg_img.getLayoutParams();
    	// Only the height is set; the width stays as the layout XML declares it, and the image
    	// placement comes from the matrix in setPositionAds.
    	layout_param_tmp.height = (int)((480f) * m_sp_percent);
    	
    	//altitude_mountain_sun_img 
    	margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) altitude_mountain_sun_img .getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		(int)(  (18f) * m_sp_percent ),
        		0,0);
    	layout_param_tmp = altitude_mountain_sun_img .getLayoutParams();
    	layout_param_tmp.height = (int)((480f) * m_sp_percent);
    	
    	
    	//altitude_intstrument_framelayout
    	margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) altitude_intstrument_framelayout .getLayoutParams();
        // Shifts the altitude overlay 100 design units in from the left, over the altitude panel;
        // setPositionAds decides whether it is visible.
        margin_layout_param_tmp.setMargins(
        		(int)(  (100f) * m_sp_percent ),
        		0,
        		0,0);

 
        
        // digital altitude numbers
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "SDigitIta.ttf");
        // One Typeface loaded from the SDigitIta.ttf asset is shared by the readout and its
        // background text; onDestroy resets both to null.
        TextView TextAltitudeBackground = (TextView)this.findViewById(R.id.TextAltitudeBackground);
        TextAltitudeBackground.setTypeface(myTypeface);
        TextView TextAltitude = (TextView)this.findViewById(R.id.TextAltitude);
        TextAltitude.setTypeface(myTypeface);
    	
    	
    	//acceleration_img
    	margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) acceleration_img.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		(int)(  (38f) * m_sp_percent ),
        		0,0);
    	layout_param_tmp = acceleration_img .getLayoutParams();
    	layout_param_tmp.height = (int)((480f) * m_sp_percent);
    	

    	//range_img 
    	margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) range_img .getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		(int)(  (40f) * m_sp_percent ),
        		0,0);
    	layout_param_tmp = range_img .getLayoutParams();
    	layout_param_tmp.height = (int)((400f) * m_sp_percent);
    	
    	
    	//direction_img
    	margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) 
    			direction_img.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		(int)(  (40f) * m_sp_percent ),
        		0,0);
    	layout_param_tmp = direction_img.getLayoutParams();
    	layout_param_tmp.height = (int)((480f) * m_sp_percent);
    	
    	
    	//hud_explain_img 
    	margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) hud_explain_img.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		(int)(  (40f) * m_sp_percent ),
        		0,0);
    	layout_param_tmp = hud_explain_img.getLayoutParams();
    	layout_param_tmp.height = (int)((480f) * m_sp_percent);

    	
    	//speed_alert_img
    	margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) speed_alert_img.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		(int)(  (40f) * m_sp_percent ),    
        		0,0);
    	layout_param_tmp = speed_alert_img.getLayoutParams();
    	layout_param_tmp.height = (int)((375f) * m_sp_percent);


    	//speed_alert_flash_img
    	margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) speed_alert_flash_img.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		(int)(  (40f) * m_sp_percent ),    
        		0,0);
    	layout_param_tmp = speed_alert_flash_img.getLayoutParams();
    	layout_param_tmp.height = (int)((375f) * m_sp_percent);
        
        
        // button section left and right button section
        FrameLayout button_frame = (FrameLayout) findViewById(R.id.button_frame);
        layout_param_tmp = button_frame.getLayoutParams();
        layout_param_tmp.height = (int)((200f) * m_sp_percent);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) button_frame.getLayoutParams();
        // Top margin 280 units and bottom margin 10 units place the 200-unit-high button strip
        // near the bottom of the 450-unit area.
        margin_layout_param_tmp.setMargins(
        		0,
        		(int)(  (280f) * m_sp_percent ),
        		0,
        		(int)(  (10f) * m_sp_percent ));

        
        // background images of the top section
        ImageView image_view_background_ads_top = (ImageView) findViewById(R.id.image_view_background_ads_top);
        layout_param_tmp = image_view_background_ads_top.getLayoutParams();
        layout_param_tmp.height = (int)((140f) * m_sp_percent);
        layout_param_tmp.width = (int)((320f) * m_sp_percent);

        ImageView image_view_background_ads_elements_top = (ImageView) findViewById(R.id.image_view_background_ads_elements_top);
        layout_param_tmp = image_view_background_ads_elements_top.getLayoutParams();
        // The background images get widths and heights in design units too, so their aspect
        // follows the screen width and not the screen height.
        layout_param_tmp.height = (int)((76.66f) * m_sp_percent);
        layout_param_tmp.width = (int)((320f) * m_sp_percent);

        
        // title texts
        TextView title = (TextView)findViewById(R.id.title);
        // Dividing by the density turns the wanted pixel size back into scaled units. Example:
        // m_sp_percent 1.5 and m_sp 1.5 give 25 sp, which is 37.5 px at a font scale of 1, or 25
        // design units.
        title.setTextSize((25.0f) * m_sp_percent / m_sp);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		(int)(  (5f) * m_sp_percent ),
        		(int)(  (100f) * m_sp_percent ),
        		0);

        title = (TextView)findViewById(R.id.title_pro);
        title.setTextSize((25f) * m_sp_percent / m_sp);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		(int)(  (225f) * m_sp_percent ),
        		(int)(  (5f) * m_sp_percent ),
        		0,
        		0);
        
        title = (TextView)findViewById(R.id.title_ad_by);
        title.setTextSize((10f) * m_sp_percent / m_sp);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		(int)(  (40f) * m_sp_percent ),
        		0,
        		0);

        title = (TextView)findViewById(R.id.title_ad_marked);
        title.setTextSize((10f) * m_sp_percent / m_sp);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		(int)(  (135f) * m_sp_percent ),
        		0,
        		0);

        
        // ad texts
        TextView ad_max_avg_txt = (TextView)findViewById(R.id.ad_max_avg_txt);
        // Every caption gets the same size and a 50-unit bottom margin; only the caption of the
        // centred panel is drawn visible (see setPositionAd_Text).
        ad_max_avg_txt.setTextSize((15f) * m_sp_percent / m_sp);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) ad_max_avg_txt.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		0,
        		0,
        		(int)(  (50f) * m_sp_percent ));

        TextView ad_altitude_txt = (TextView)findViewById(R.id.ad_altitude_txt);
        ad_altitude_txt.setTextSize((15f) * m_sp_percent / m_sp);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) ad_altitude_txt.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		0,
        		0,
        		(int)(  (50f) * m_sp_percent ));
		
        TextView ad_acceleration_txt = (TextView)findViewById(R.id.ad_acceleration_txt);
        ad_acceleration_txt.setTextSize((15f) * m_sp_percent / m_sp);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) ad_acceleration_txt.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		0,
        		0,
        		(int)(  (50f) * m_sp_percent ));

        TextView ad_speed_alert_txt = (TextView)findViewById(R.id.ad_speed_alert_txt);
        ad_speed_alert_txt.setTextSize((15f) * m_sp_percent / m_sp);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) ad_speed_alert_txt.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		0,
        		0,
        		(int)(  (50f) * m_sp_percent ));

        TextView ad_digital_numbers_txt = (TextView)findViewById(R.id.ad_digital_numbers_txt);
        ad_digital_numbers_txt.setTextSize((15f) * m_sp_percent / m_sp);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) ad_digital_numbers_txt.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		0,
        		0,
        		(int)(  (50f) * m_sp_percent ));

        TextView ad_travel_direction_txt = (TextView)findViewById(R.id.ad_travel_direction_txt);
        ad_travel_direction_txt.setTextSize((15f) * m_sp_percent / m_sp);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) ad_travel_direction_txt.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		0,
        		0,
        		(int)(  (50f) * m_sp_percent ));

        TextView ad_hud_explain_txt = (TextView)findViewById(R.id.ad_hud_explain_txt);
        ad_hud_explain_txt.setTextSize((15f) * m_sp_percent / m_sp);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) ad_hud_explain_txt.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		0,
        		0,
        		(int)(  (50f) * m_sp_percent ));

        //left and right Buttons
        TextView left_switch_button = (TextView)findViewById(R.id.left_switch_button);
        // The buttons are looked up as TextView, which Button extends, so that the same text-size
        // and margin code applies.
        left_switch_button.setTextSize((15f) * m_sp_percent / m_sp);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) left_switch_button.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		(int)(  (66f) * m_sp_percent ),
        		(int)(  (10f) * m_sp_percent ),
        		0);

        TextView right_switch_button = (TextView)findViewById(R.id.right_switch_button);
        right_switch_button.setTextSize((15f) * m_sp_percent / m_sp);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) right_switch_button.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		(int)(  (66f) * m_sp_percent ),
        		0,
        		0);
		

		//download button
        TextView download_button_ads = (TextView)findViewById(R.id.download_button_ads);
        layout_param_tmp = download_button_ads.getLayoutParams();
        // The main download button is a 66.66-unit square; the two corner download buttons below
        // are 40-unit squares, 5 units in from the top corners.
        layout_param_tmp.height = (int)((66.66f) * m_sp_percent);
        layout_param_tmp.width = (int)((66.66f) * m_sp_percent);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) download_button_ads.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		(int)(  (66f) * m_sp_percent ),
        		0,
        		0);

        TextView download_left_button = (TextView)findViewById(R.id.download_left_button);
        layout_param_tmp = download_left_button.getLayoutParams();
        layout_param_tmp.height = (int)((40f) * m_sp_percent);
        layout_param_tmp.width = (int)((40f) * m_sp_percent);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) download_left_button.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		(int)(  (5f) * m_sp_percent ),
        		(int)(  (5f) * m_sp_percent ),
        		0,
        		0);

        TextView download_right_button = (TextView)findViewById(R.id.download_right_button);
        layout_param_tmp = download_right_button.getLayoutParams();
        layout_param_tmp.height = (int)((40f) * m_sp_percent);
        layout_param_tmp.width = (int)((40f) * m_sp_percent);
        margin_layout_param_tmp = (ViewGroup.MarginLayoutParams) download_right_button.getLayoutParams();
        margin_layout_param_tmp.setMargins(
        		0,
        		(int)(  (5f) * m_sp_percent ),
        		(int)(  (5f) * m_sp_percent ),
        		0);
    }
    
    /**
     * Shows which panel is near the centre through dot strings on the two arrow buttons. The panel
     * index is the position divided by 320, cut to an int, and the texts are rebuilt only when
     * that index changes.
     */
    public void speereButtonSwitch()
    {
    	int text_nr = (int)(mid_pos_images_float / (640f/2f));

    	if(m_pos_ads_int != text_nr){
    		m_pos_ads_int = text_nr;

    		Button btn_right = (Button)findViewById(R.id.right_switch_button);
    		Button btn_left = (Button)findViewById(R.id.left_switch_button);
    		

    		// switching between buttons
    		String point_str = getString(R.string.ad_right_switch_point);
    		String left_speere_str = getString(R.string.ad_left_switch_speere);
    		String right_speere_str = getString(R.string.ad_right_switch_speere);


    		// The right button gets text_nr point strings before its label and the left gets 6 −
    		// text_nr after its label, so there are always six dots in all. Example: position 1121
    		// gives index 3, three dots on each side. Index 7, at a position of exactly 2240,
    		// matches no case and leaves the texts as they were.
    		switch (text_nr)
	        {
	            case 0:
	                btn_right.setText(right_speere_str);
			    	btn_left.setText(left_speere_str+point_str+point_str+point_str+point_str+point_str+point_str);
	                break;
	            case 1:
	            	btn_right.setText(point_str+right_speere_str);
			    	btn_left.setText(left_speere_str+point_str+point_str+point_str+point_str+point_str);
	                break;
	            case 2:
	            	btn_right.setText(point_str+point_str+right_speere_str);
			    	btn_left.setText(left_speere_str+point_str+point_str+point_str+point_str);
	                break;
	            case 3:
	            	btn_right.setText(point_str+point_str+point_str+right_speere_str);
			    	btn_left.setText(left_speere_str+point_str+point_str+point_str);
	                break;
	            case 4:
	            	btn_right.setText(point_str+point_str+point_str+point_str+right_speere_str);
			    	btn_left.setText(left_speere_str+point_str+point_str);
	                break;
	            case 5:
	            	btn_right.setText(point_str+point_str+point_str+point_str+point_str+right_speere_str);
			    	btn_left.setText(left_speere_str+point_str);
	                break;
	            case 6:
	            	btn_right.setText(point_str+point_str+point_str+point_str+point_str+point_str+right_speere_str);
			    	btn_left.setText(left_speere_str);
	                break;
	        }
			

    		btn_left.invalidate();
    		btn_right.invalidate();
    		
    	}
    }
    
    /**
     * One snap step toward the centre of the panel below. delta_pos_x is the offset past the
     * centre, 0–160. Each step covers 1/11 of the offset. Once that falls below 0.5 (offset under
     * 5.5) it covers the whole rest, lands on the centre and returns false to end the loop.
     */
    public boolean oneAdRotateLeft(float delta_pos_x)
    {

		float absolute_pos = Math.abs(delta_pos_x);
		// Example: an offset of 100 gives a step of 9.09 and returns true; an offset of 5 gives
		// 0.45, so the step becomes the full 5.
		float delta_x = (float)((absolute_pos/11.0));
		boolean is_on_animations = (delta_x < 0.5)?false:true;
    	delta_x = (delta_x < 0.5)?absolute_pos:delta_x;
		
		setPositionAds(-delta_x);
		
    	return is_on_animations;
    }
    
    /**
     * One snap step toward the centre of the next panel up. The remaining distance is 320 −
     * offset, taken in 1/11 steps, and it finishes exactly once a step would be under 0.5.
     * Example: an offset of 300 steps 1.82; 316 steps the final 4, since (position + 160) mod 320
     * then becomes 0.
     */
    public boolean oneAdRotateRight(float delta_pos_x)
    {

		float absolute_pos = Math.abs(delta_pos_x);
		float delta_x = (float)((320f-absolute_pos)/11.0);
		boolean is_on_animations = (delta_x < 0.5)?false:true;
		delta_x = (delta_x < 0.5)?(320f-absolute_pos):delta_x;

		setPositionAds(delta_x);
		
    	return is_on_animations;
    }
    
    
    /**
     * Moves the carousel by x_delta design units, wraps the track and redraws every panel. The
     * button dots and caption alphas are computed from the position before this step's change, so
     * they trail the images by one step.
     */
    public void setPositionAds(float x_delta)
    {
    	speereButtonSwitch();
    	setPositionAd_Text(mid_pos_images_float);
    	
    	
    	
    	
    	mid_pos_images_float += x_delta;


		// Crossing the end of the track in either direction moves the position by 2240 (2.5 + 4.5
		// panel widths, seven panels in all). Example: 2230 + 15 = 2245 becomes 5. A step landing
		// exactly on 2240 does not wrap.
		if(x_delta > 0 && mid_pos_images_float > 1920f+320f)
		{
			mid_pos_images_float = mid_pos_images_float - 320f*5f/2f - 320*9f/2f;
		}
		if(x_delta <= 0 && mid_pos_images_float < 0f)
		{
			mid_pos_images_float = mid_pos_images_float + 320f*5f/2f + 320*9f/2f;
		}

		// One scale, used for every image, from the image's own units to the design scale. Its
		// pivot is at x 0 and at the 18-unit top margin given to the images.
		Matrix ms = new Matrix();
		ms.setScale(	//scale back for all images,
				(m_sp_percent/m_sp),
				(m_sp_percent/m_sp),
				0,
				(18f) * m_sp_percent);

		
    	// setTranslate discards what the matrix held, and setConcat(m, ms) gives m × ms, so each
    	// image is scaled first and then shifted. The matrix object comes from the ImageView and
    	// is handed back through setImageMatrix.
    	Matrix m = max_avg_img.getImageMatrix();
    	// Panel k sits at the position − 160 − 320·k design units, so it is at 0 (centred) when
    	// the position is 160 + 320·k. This first panel has one extra unit subtracted, which
    	// matches the odd start values 641 and 1121.
    	float pos = mid_pos_images_float - 320f/2f - 1f;
    	m.setTranslate(m_sp_percent * pos,0);
    	m.setConcat(m, ms);
    	max_avg_img.setImageMatrix(m);
    	max_avg_img.invalidate();
    	
    	m = altitude_mountain_sun_img.getImageMatrix();
    	pos = mid_pos_images_float - 320f/2f - 320f;
    	m.setTranslate(m_sp_percent * pos,0);
    	m.setConcat(m, ms);
		altitude_mountain_sun_img.setImageMatrix(m);
		altitude_mountain_sun_img.invalidate();
		
		// The altitude overlay shows only while the altitude panel is within 100 units of centred,
		// that is a position between 380 and 580. altitudeUpDown checks this visibility before
		// updating the readout.
		if(Math.abs(mid_pos_images_float - 320f/2f - 320f) < 100f){
			altitude_intstrument_framelayout.setVisibility(View.VISIBLE);
		} else {
			altitude_intstrument_framelayout.setVisibility(View.INVISIBLE);
		}
		
		// The panel order is max_avg, altitude, acceleration, hud_explain, speed_alert, range,
		// direction; setPositionAd_Text pairs the captions in the same order.
		m = acceleration_img.getImageMatrix();
    	pos = mid_pos_images_float - 320f/2f - 320f - 320f;
    	m.setTranslate(m_sp_percent * pos,0);
    	m.setConcat(m, ms);
    	acceleration_img.setImageMatrix(m);
    	acceleration_img.invalidate();

		m = hud_explain_img.getImageMatrix();
    	pos = mid_pos_images_float - 320f/2f - 320f - 320f - 320f;
    	m.setTranslate(m_sp_percent * pos,0);
    	m.setConcat(m, ms);
    	hud_explain_img.setImageMatrix(m);
    	hud_explain_img.invalidate();
    	
		
		
		m = speed_alert_img.getImageMatrix();
    	pos = mid_pos_images_float - 320f/2f - 320f - 320f - 320f - 320f;
    	m.setTranslate(m_sp_percent * pos,0);
    	m.setConcat(m, ms);
    	speed_alert_img.setImageMatrix(m);
    	speed_alert_img.invalidate();
    	
    	// The flash image takes the same offset as speed_alert_img, so it stays over that panel
    	// while the blinking loop toggles its visibility.
    	m = speed_alert_flash_img.getImageMatrix();
    	pos = mid_pos_images_float - 320f/2f - 320f - 320f - 320f - 320f;
    	m.setTranslate(m_sp_percent * pos,0);
    	m.setConcat(m, ms);
    	speed_alert_flash_img.setImageMatrix(m);
    	speed_alert_flash_img.invalidate();
    	
    	
    	m = range_img.getImageMatrix();
    	pos = mid_pos_images_float - 320f/2f - 320f - 320f - 320f - 320f - 320f;
    	m.setTranslate(m_sp_percent * pos,0);
    	m.setConcat(m, ms);
    	range_img.setImageMatrix(m);
    	range_img.invalidate();
		

		m = direction_img.getImageMatrix();
    	pos = mid_pos_images_float - 320f/2f - 320f - 320f - 320f - 320f - 320f - 320f;
    	m.setTranslate(m_sp_percent * pos,0);
    	m.setConcat(m, ms);
    	direction_img.setImageMatrix(m);
    	direction_img.invalidate();
    }
    
    /**
     * Fades the caption of the panel at pos. Alpha is highest at the panel centre and falls to
     * zero at its edges, and every other caption is fully transparent.
     */
    public void setPositionAd_Text(float pos)
    {
    	int text_nr = (int)(pos / (640f/2f));
    	// (pos + 160) mod 320 is the distance from the centre and, once folded at 160, runs 0–160.
    	// Example: pos 1121 gives 1; 1 ÷ 160 × 250 → 1, so the alpha byte is 249 (0xf9ffffff). pos
    	// 641 gives 161, folded to 159, which gives 248 and alpha 2.
    	int alpha = (int) ((pos + 160.0) % 320.0);
    	
    	if(alpha > 160)
    	{
        	alpha = 320 - alpha;
    	}
    	
    	alpha = (int)(alpha / 160f * 250f);
    	// white text, opaque in the centre of an ad and transparent at its edges
    	alpha = (250 - alpha) * 0x01000000 + 0xffffff;
    	// 0xffffff has an alpha byte of 0, so the captions that are not chosen are drawn white but
    	// fully transparent.
    	int alpha_0 = 0xffffff;
    	int alpha_1 = 0xffffff;
    	int alpha_2 = 0xffffff;
    	int alpha_3 = 0xffffff;
    	int alpha_4 = 0xffffff;
    	int alpha_5 = 0xffffff;
    	int alpha_6 = 0xffffff;
    	
        switch (text_nr)
        {
            case 0:
            	alpha_0 = alpha;
                break;
            case 1:
            	alpha_1 = alpha;
                break;
            case 2:
            	alpha_2 = alpha;
                break;
            case 3:
            	alpha_3 = alpha;
                break;
            case 4:
            	alpha_4 = alpha;
                break;
            case 5:
            	alpha_5 = alpha;
                break;
            case 6:
            	alpha_6 = alpha;
                break;
        }
    	// The caption order must match the panel order in setPositionAds, or a panel would show
    	// another panel's caption.
    	ad_max_avg_txt.setTextColor(alpha_0);
    	ad_altitude_txt.setTextColor(alpha_1);
    	ad_acceleration_txt.setTextColor(alpha_2);
    	ad_hud_explain_txt.setTextColor(alpha_3);
    	ad_speed_alert_txt.setTextColor(alpha_4);
    	ad_digital_numbers_txt.setTextColor(alpha_5);
    	ad_travel_direction_txt.setTextColor(alpha_6);
    }
    
    /**
     * Shared click handler for the two arrows and the three download buttons. It cancels both
     * rotation loops, acts on the clicked view, then restarts autoRotateAds in its stop-at-target
     * mode.
     */
    public View.OnClickListener m_ButtonSwitchLeftRight = new View.OnClickListener() {    	
        @Override
        public void onClick(View v)
        {
        	
        	// Removing both loops first keeps only one chain of rotation posts alive, since
        	// autoRotateAds.run() below posts a new one.
        	handler.removeCallbacks(autoRotateAds);
        	handler.removeCallbacks(m_RotateAdAnimation);
        	
        	try{
	        	switch(v.getId()){
	        	case R.id.left_switch_button:
	                 // Arrow presses accumulate: two quick presses move the target 640 units.
	                 // autoRotateAds moves the target back by 2240 when the position has wrapped.
	                 next_pos_images_float += 320f;
	        		 break;
	        	case R.id.right_switch_button:
	                 next_pos_images_float -= 320f;
	        		 break;
	        	case R.id.download_button_ads:
	        		// Each download button fires the same ACTION_VIEW intent; an exception from
	        		// startActivity, such as when no app handles the URI, falls through to the
	        		// empty catch.
	        		Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.zenmelio.speedometer_pro"));
	        		startActivity(marketIntent);
	       		 break;
	        	case R.id.download_left_button:
	        		Intent marketIntent1 = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.zenmelio.speedometer_pro"));
	        		startActivity(marketIntent1);
	       		 break;
	        	case R.id.download_right_button:
	        		Intent marketIntent2 = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.zenmelio.speedometer_pro"));
	        		startActivity(marketIntent2);
	       		 break;
	        	}
        	}catch(Exception e){
        		// no market app available: ignore the click
        	}
            // Set after every click, download buttons included, so the restarted loop stops once
            // it reaches the target.
            m_set_by_button_shift_b = true;

         	autoRotateAds.run();
        }
    };

    /**
     * Drags the carousel with the finger and snaps to a panel on release. autoRotateAds is
     * cancelled on every event and is not restarted here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	handler.removeCallbacks(autoRotateAds);

    	if(event.getAction()==MotionEvent.ACTION_DOWN){
    		// A new press stops a snap that is still running so it cannot fight the drag.
    		handler.removeCallbacks(m_RotateAdAnimation);
    	}
    	if(event.getAction()==MotionEvent.ACTION_MOVE){


			// Delta is the change in touch x since the previous event, turned from pixels into
			// design units so the images follow the finger. pos_x_last is updated on every event,
			// ACTION_DOWN included, so the first move measures from the press point.
			float delta = (event.getX() - pos_x_last) / m_sp_percent;


			// The finger moving right gives a positive delta, which raises the position and shifts
			// every image right by the same number of units.
			setPositionAds(delta);
    	}
    	if(event.getAction()==MotionEvent.ACTION_UP){

        	// Starts the snap loop on release; the loop also sets next_pos_images_float to
        	// wherever it stops.
        	m_RotateAdAnimation.run();
    	}
    	
        pos_x_last = event.getX();
    	// Returning true consumes the press, which is what makes the later MOVE and UP events of
    	// the gesture arrive here.
    	return true;
    }
    
    
    /**
     * The single Handler for all four loops. It is created with the activity, so its Runnables run
     * on the activity's thread.
     */
    private Handler handler = new Handler();
    
    /**
     * Counts the altitude readout up and down every 400 ms while the overlay is visible, and keeps
     * polling while it is hidden.
     */
    private Runnable altitudeUpDown = new Runnable() {
        public void run() {
        	if(altitude_intstrument_framelayout .getVisibility() == View.VISIBLE){
        		// A last value greater than the current one means counting down. Trace: upward
        		// from 100 in steps of 2 to 302, where last is set to 303, which flips to counting
        		// down. Downward to 98, where last is set to 97, which flips back up.
        		if(altitude_sim_pos_last > altitude_sim_pos)
        		{
        			altitude_sim_pos_last = altitude_sim_pos;
            		altitude_sim_pos -= 2;
            		if(altitude_sim_pos<100){
            			altitude_sim_pos_last = altitude_sim_pos - 1;
            		}
        		}else{
        			altitude_sim_pos_last = altitude_sim_pos;
            		altitude_sim_pos += 2;
            		if(altitude_sim_pos>300){
            			altitude_sim_pos_last = altitude_sim_pos + 1;
            		}
        		}
        		TextView TextAltitude = (TextView)findViewById(R.id.TextAltitude);
        		// The shown value is three times the counter, so it swings between 294 and 906.
        		TextAltitude.setText(String.valueOf(altitude_sim_pos*3));
        	}
        	
        	handler.postDelayed(this, 400);
        }
    };
    
    /**
     * Eases the position toward next_pos_images_float. Each 30 ms it covers a tenth of the
     * distance left; once within 0.5 it either stops (after a button) or moves the target on one
     * panel and waits 3 s.
     */
    private Runnable autoRotateAds = new Runnable() {
        public void run() {
			// When the position wraps, the target is shifted by the same 2240 so it stays on the
			// same panel. Example: target 2401 with the position wrapped below 160 becomes 161.
			// The position has wrapped when it lies more than 2240 from a target beyond the track
			// end, however far the last step went (several button presses make large steps).
			if(next_pos_images_float > 2220f && mid_pos_images_float < next_pos_images_float - 2240f)
			{
				next_pos_images_float -= 2240f;

			}
			if(next_pos_images_float < 20f && mid_pos_images_float > next_pos_images_float + 2240f)
			{
				next_pos_images_float += 2240f;
			}
			// Example: 480 units away, the steps are 48, 43.2, … and the distance falls under 0.5
			// after about 66 steps, roughly two seconds.
			float delta_x = (next_pos_images_float - mid_pos_images_float) / 10f;
			
			setPositionAds(delta_x);
            
			// Both bounds are tested after the step, so a target reached exactly or overshot by
			// under half a unit counts as arrived.
			if(next_pos_images_float+0.5 > mid_pos_images_float  && next_pos_images_float -0.5 < mid_pos_images_float)
			{
				if(m_set_by_button_shift_b)
				{
					//moved by a button: stop here without scheduling the next rotation
					m_set_by_button_shift_b = false;
				}else
				{
	                // The next target is one panel up; when it passes the end of the track, the
	                // wrap adjustment above brings it back.
	                next_pos_images_float += 320f;
	            	
	            	handler.postDelayed(this, 3000);
				}
			}
        	else
        	{
            	handler.postDelayed(this, 30);
        	}
        }
    };


    /**
     * Snaps the position to the nearest panel centre after a swipe, one step every 30 ms until
     * oneAdRotateLeft or oneAdRotateRight reports that it has landed. It does not restart
     * autoRotateAds.
     */
    private Runnable m_RotateAdAnimation = new Runnable() {
        public void run() {
    		boolean is_on_animations = false;
    		// At a panel centre (160 + 320·k) this gives 0, and at the boundary between panels it
    		// gives 160. Example: position 300 gives 140, which snaps down to 160; position 340
    		// gives 180, which snaps up to 480.
    		float absolute_pos = (float)((mid_pos_images_float + 320f/2f)%(320.0));//this is a value between 0 and 320
    		// No step happens when already centred (0) or exactly on a boundary (160). In both
    		// cases is_on_animations stays false and the loop ends.
    		if(absolute_pos != 320f/2f && absolute_pos>0)
    		{
        		if(absolute_pos>320f/2f)
        		{
    				is_on_animations = oneAdRotateRight(absolute_pos);
        		}else
        		{
    				is_on_animations = oneAdRotateLeft(absolute_pos);
        		}
    		}
    		
    		// Keeps the autoRotateAds target equal to the current position, so a later button
    		// press moves one panel from where the swipe ended.
    		next_pos_images_float = mid_pos_images_float;
            if(is_on_animations){
            	handler.postDelayed(this, 30);
            }
        }
    };
    
    

    /**
     * Blinks the speed-alert overlay, toggling its visibility every second for a two-second cycle.
     */
    private Runnable m_speed_alert_flash_img_AdAnimation = new Runnable() {
        public void run() {
        	if(	speed_alert_flash_img.getVisibility()	== View.VISIBLE){
        		speed_alert_flash_img.setVisibility(View.INVISIBLE);
        	}else{
        		speed_alert_flash_img.setVisibility(View.VISIBLE);
        	}
        	handler.postDelayed(this, 1000);
        }
    };
    

    /**
     * Stops every loop and lets go of views, listeners and drawables. The callbacks are removed
     * before the handler is set to null, because a pending Runnable reposts itself through that
     * field.
     */
    @Override
    protected void onDestroy() {
    	
		handler.removeCallbacks(altitudeUpDown);
		altitudeUpDown = null;
		handler.removeCallbacks(autoRotateAds);
		autoRotateAds = null;
		handler.removeCallbacks(m_RotateAdAnimation);
		m_RotateAdAnimation = null;
		handler.removeCallbacks(m_speed_alert_flash_img_AdAnimation);
		m_speed_alert_flash_img_AdAnimation = null;
		handler = null;
		// The view lookups after super.onDestroy() still use the content view that setContentView
		// attached.
		super.onDestroy();
        
		TextView TextAltitudeBackground = (TextView)this.findViewById(R.id.TextAltitudeBackground);
		TextView TextAltitude = (TextView)this.findViewById(R.id.TextAltitude);
		
		// Clears the asset typeface from both readout texts.
		TextAltitudeBackground.setTypeface(null);
		TextAltitude.setTypeface(null);
		
		
		
        Button left_switch_button = (Button)findViewById(R.id.left_switch_button);
        Button right_switch_button = (Button)findViewById(R.id.right_switch_button);

        left_switch_button.setOnClickListener(null);
        right_switch_button.setOnClickListener(null);
        
        Button download_button_ads = (Button)findViewById(R.id.download_button_ads);
        Button download_left_button = (Button)findViewById(R.id.download_left_button);
        Button download_right_button = (Button)findViewById(R.id.download_right_button);

    	download_left_button.setText(null);
    	download_right_button.setText(null);
    	

        download_button_ads.setOnClickListener(null);
        download_right_button.setOnClickListener(null);
        download_left_button.setOnClickListener(null);
        
        // Set to null only after all five buttons have dropped it as their click listener.
        m_ButtonSwitchLeftRight = null;
    	m_touchable_main_layout_active_childs_ads.setOnTouchListener(null);

		// Unbinding the main layout clears backgrounds through its whole tree and then removes its
		// children. The calls after it clear each image's own background through its field.
		unbindDrawables(m_touchable_main_layout_active_childs_ads);
		m_touchable_main_layout_active_childs_ads = null;
		unbindDrawables(max_avg_img);
		max_avg_img = null;
		unbindDrawables(altitude_mountain_sun_img);
		altitude_mountain_sun_img = null;
		unbindDrawables(altitude_intstrument_framelayout);
		altitude_intstrument_framelayout = null;
		unbindDrawables(acceleration_img);
		acceleration_img = null;
		unbindDrawables(speed_alert_img);
		speed_alert_img = null;
		unbindDrawables(speed_alert_flash_img);
		speed_alert_flash_img = null;
		unbindDrawables(range_img);
		range_img = null;
		unbindDrawables(direction_img);
		direction_img = null;
		unbindDrawables(hud_explain_img);
		hud_explain_img = null;
		
		ad_max_avg_txt = null;
		ad_altitude_txt = null;
		ad_acceleration_txt = null;
		ad_speed_alert_txt = null;
		ad_digital_numbers_txt = null;
		ad_travel_direction_txt = null;
		ad_hud_explain_txt = null;
		
		// A hint for the VM to collect now; the runtime may ignore it.
		System.gc();
    }
	/**
	 * Clears the background drawable's callback on the view and all its descendants, depth first.
	 * A null view is ignored.
	 */
	public void unbindDrawables(View view) {
		if(view != null){

	        if (view.getBackground() != null) {
	            view.getBackground().setCallback(null);
	        }
	        if (view instanceof ViewGroup) {
	            // Children are visited before removeAllViews, since they can no longer be reached
	            // from this group once they have been removed.
	            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            	unbindDrawables(((ViewGroup) view).getChildAt(i));
	            }
	            ((ViewGroup) view).removeAllViews();
	        }
		}
    }
}
