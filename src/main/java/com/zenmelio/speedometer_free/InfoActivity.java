/*
 * Shows the info screen and attaches one shared click listener to five buttons. These buttons send
 * an email, open web share pages, or open market pages for this app or its publisher. The product
 * link text is linkified for web URLs. On destroy, the listeners are detached and the scroll
 * layout's view tree is walked to release drawable callbacks and remove every child view. After
 * that the screen's views are gone and the activity cannot be reused.
 */
package com.zenmelio.speedometer_free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class InfoActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.info_view);
        
        
        Button b = (Button) findViewById(R.id.email_share);
        b.setOnClickListener(m_ButtonShare);
        
        b = (Button) findViewById(R.id.twitter_share);
        b.setOnClickListener(m_ButtonShare);
        
        b = (Button) findViewById(R.id.facebook_share);
        b.setOnClickListener(m_ButtonShare);
        
        b = (Button) findViewById(R.id.review_animation);
        b.setOnClickListener(m_ButtonShare);
        // Multiplying by the opaque colour 0xFF6666FF gives only this button a blue tint, and the
        // other buttons keep their default backgrounds.
        b.getBackground().setColorFilter( 0xFF6666FF, PorterDuff.Mode.MULTIPLY ); 
        
        b = (Button) findViewById(R.id.icon_zenmelio);
        b.setOnClickListener(m_ButtonShare);
        
        TextView text = (TextView) findViewById(R.id.product_link);
	    // Only web URLs become links, so any email address or phone number in this text stays
	    // plain.
	    Linkify.addLinks(text, Linkify.WEB_URLS);
	    
	 
    }
	
	/**
	 * One listener dispatches all five buttons by view id. The review and publisher-search
	 * branches catch a failed startActivity, so without a market app their clicks do nothing.
	 */
	public View.OnClickListener m_ButtonShare = new View.OnClickListener() {
	        
	
			public void onClick(View v){
				if(R.id.email_share == v.getId()){
					
					String subject = getString(R.string.app_name_full);
					String look = getString(R.string.look);
					
					String hello = getString(R.string.hello);
					// The HTML string is turned into styled text by Html.fromHtml for EXTRA_TEXT.
					// getPackageName makes the market link point to whatever package this build is
					// installed as.
					String message = hello + "<br><br> " + look+ " " + subject + " Android App<br><br> <a href=http://www.sampleapps.example/android/speedometer-free>http://www.sampleapps.example/android/speedometer-free<a><br><br>  <a href=http://market.android.com/details?id=" + getPackageName()+"> http://market.android.com/details?id="+ getPackageName();
					// If the chooser for the message/rfc822 type throws, the same subject and text
					// are sent again with type text/html. An exception on that second attempt is
					// not caught here.
					try{
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.setType("message/rfc822");
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
						
						emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
						   
						startActivity(Intent.createChooser(emailIntent, "Email:"));
					       
					}catch (Exception e) {
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.setType("text/html");
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
						
						emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
						
						startActivity(Intent.createChooser(emailIntent, "Email:"));
					}
				
				}else if(R.id.twitter_share == v.getId()){
					
					Uri uri = Uri.parse("http://twitter.com/share?url=http://www.sampleapps.example/android/speedometer-free&text=Speedometer%20FREE%20for%20Android:%20%20");
					Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(myIntent);
						
				}else if(R.id.facebook_share == v.getId()){
					// The shared URL embeds the market link for this package, so it follows the
					// installed package name.
					Uri uri = Uri.parse("http://www.facebook.com/sharer.php?u=http://market.android.com/details?id="+ getPackageName());
					Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(myIntent);
				
				}else if(R.id.review_animation == v.getId()){
					Intent goMarket;
					goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ getPackageName()));
					try{
						startActivity(goMarket);
					}catch (Exception e) {
						// no market app available: ignore the click
					}
				    
				}else if(R.id.icon_zenmelio == v.getId()){
					Intent goMarket;
					
					goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleApps"));
					try{
						startActivity(goMarket);
					}catch (Exception e) {
						// no market app available: ignore the click
					}
				}
					
			}
			
	};
	
	@Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	
    	Button b;
        
        b = (Button) findViewById(R.id.email_share);
        b.setOnClickListener(null);
        
        b = (Button) findViewById(R.id.twitter_share);
        b.setOnClickListener(null);
        
        b = (Button) findViewById(R.id.facebook_share);
        b.setOnClickListener(null);
        
        b = (Button) findViewById(R.id.review_animation);
        b.setOnClickListener(null);
        b.getBackground().setColorFilter( 0xFF6666FF, PorterDuff.Mode.MULTIPLY ); 
        
        b = (Button) findViewById(R.id.icon_zenmelio);
        b.setOnClickListener(null);
        
        // The anonymous listener holds a reference to this activity, so clearing the field drops
        // that link as well.
        m_ButtonShare = null;
        
    	unbindDrawables(findViewById(R.id.info_layout_scroll));
		
		System.gc();
    }	
	
	/**
	 * Clears the callback of each background drawable, depth first, then empties every ViewGroup.
	 * removeAllViews runs after the loop so that getChildCount stays stable while the children are
	 * visited. The view passed in must be non-null.
	 */
	public void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	        view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	}
}
