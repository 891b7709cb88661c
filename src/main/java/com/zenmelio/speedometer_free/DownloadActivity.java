/*
 * Shows the download screen and routes both of its buttons through one shared listener. That
 * listener opens a market page: the product detail page for one button and a publisher search for
 * the other.
 */
package com.zenmelio.speedometer_free;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class DownloadActivity extends Activity {
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.download_view);
        
        Button b = (Button) findViewById(R.id.icon_1_botton);
        b.setOnClickListener(m_ButtonApps);       
        
        b = (Button) findViewById(R.id.download_icon_zenmelio_button);
        b.setOnClickListener(m_ButtonApps);
    }
	
    /**
     * The listener picks the market URI by the clicked view's id. If starting the activity throws,
     * for example because no app handles market URIs, the exception is swallowed and the click
     * does nothing. Ids other than the two handled cases match no branch of the switch.
     */
    public View.OnClickListener m_ButtonApps = new View.OnClickListener() {

		public void onClick(View v){
			Intent goMarket;
			
			try{
			
				switch(v.getId()){
				case R.id.icon_1_botton:
					goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenmelio.speedometer_pro"));
				    startActivity(goMarket);
				    break;
				case R.id.download_icon_zenmelio_button:
					goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleApps"));
					startActivity(goMarket);
					break;
				}
			}catch(Exception e){
				// no market app available: ignore the click
			}
			
		}
		
    };

}
