/*
 * Shows a dialog whose four buttons share the app by email, through two social sharing pages or
 * through the store listing. onCreate inflates the layout and registers the dialog itself as the
 * click listener of each button, and onClick dispatches on the view id. Every sharing branch reads
 * resources and starts activities through getOwnerActivity(), so the dialog needs an owner
 * activity set before a button is clicked.
 */
package com.zenmelio.speedometer_free;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

/**
 * The "Share your experience" dialog (email, Facebook,...)
 *
 */
public class ShareExperienceDialog extends Dialog implements android.view.View.OnClickListener
{
    public ShareExperienceDialog(Context context) 
    {
        super(context);
    }

    /** Called when the dialog is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
       super.onCreate(savedInstanceState);
                           
       setContentView(R.layout.share_dialog);
       
       setTitle(R.string.share);
       // A tap outside the dialog window cancels it.
       setCanceledOnTouchOutside(true);
       
       // add click listener
       // Email-Button    
       Button email_share_button = (Button)findViewById(R.id.email_share_button);         
       email_share_button.setOnClickListener(this);
      
       // Twitter-Button
       Button twitter_t_logo_outline_button = (Button)findViewById(R.id.twitter_t_logo_outline_button);
       twitter_t_logo_outline_button.setOnClickListener(this);
      
       // Facebook-Button
       Button facebook_logo_button = (Button)findViewById(R.id.facebook_logo_button);
       facebook_logo_button.setOnClickListener(this);
       
       // android market icon button 
       Button market_share_button = (Button)findViewById(R.id.market_share_button);
       market_share_button.setOnClickListener(this);
       

    }

	public void onClick(View view) 
	{
		if(R.id.email_share_button == view.getId())
		{
			String app_name = getOwnerActivity().getString(R.string.app_name_full); 
			String sLook = getOwnerActivity().getString(R.string.look);
			String sHello = getOwnerActivity().getString(R.string.hello);
			
			// Builds an HTML body with a greeting, the app name and two links, the second built
			// from the package name so it points at this app's own store listing.
			String message = sHello + "<br><br> " + sLook + " " + app_name + " Android App<br><br> <a href=http://www.gauge-studio.example/android/speedometer-free>http://www.gauge-studio.example/android/speedometer-free<a>" +
					         "<br><br>  " + "<a href=http://market.android.com/details?id=" + getOwnerActivity().getPackageName() + "> http://market.android.com/details?id=" + getOwnerActivity().getPackageName() + "<a>";
			// First offers a chooser for the message/rfc822 type; if that throws, the same subject
			// and text are sent again typed as text/html.
			try
		    {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");
	            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, app_name);
	            // Html.fromHtml turns the markup into styled text, so the receiving app gets links
	            // rather than raw tags.
	            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message));
	            getOwnerActivity().startActivity(Intent.createChooser(emailIntent, "Email:"));  	
	        }
	        catch(Exception ex)
	        {
	        	Intent emailIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
	            emailIntent.setType("text/html");
	            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, app_name);
	            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message));
	            getOwnerActivity().startActivity(Intent.createChooser(emailIntent, "Email:"));  		
	        }
		}
		else if(R.id.twitter_t_logo_outline_button == view.getId())
		{
	        // Opens the sharing page via ACTION_VIEW; the URL already carries the page link and
	        // the URL-encoded share text.
	        Uri uri = Uri.parse("http://twitter.com/share?url=http://www.gauge-studio.example/android/speedometer-free&text=Speedometer%20FREE%20for%20Android:%20%20");
        	 
	        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
	        getOwnerActivity().startActivity(myIntent);			
		}
		else if(R.id.facebook_logo_button == view.getId())
		{
	        Uri uri = Uri.parse("http://www.facebook.com/sharer.php?u=http://www.gauge-studio.example/android/speedometer-free");
        	 
	        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
	        getOwnerActivity().startActivity(myIntent);		
		}	
		else if(R.id.market_share_button == view.getId())
		{
			final String APP_PACKAGE_NAME = getOwnerActivity().getPackageName();
			
			// The market: scheme opens the store app's page for this package.
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PACKAGE_NAME));
			// Without an app to handle the intent, startActivity throws; the exception is
			// swallowed, so the click then does nothing.
			try 
			{
				getOwnerActivity().startActivity(marketIntent);  
			}
		    catch (Exception e) 
		    {
		      // Market was not installed on your phone					
			}	
		}
		else
		{
			// Any other view routed to this listener closes the dialog.
			dismiss();
		}
	}
}
