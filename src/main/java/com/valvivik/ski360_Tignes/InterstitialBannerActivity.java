/*
 * Shows a full-screen Adit advertising banner and, once the ad reports it can be hidden, hands
 * control to MainActivity. The activity registers itself for both the general ad callbacks and the
 * full-banner callback before requesting the ad. A failed ad request only shows a toast, while
 * fullBannerReadyToBeHidden is the one callback that leaves this screen.
 */
package com.valvivik.ski360_Tignes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valvivik.ski360_Tignes.accueil.MainActivity;

import net.mitanex.adit.AditView;
import net.mitanex.adit.AditViewFullBannerListener;
import net.mitanex.adit.AditViewListener;

/**
 * Shows an interstitial Adit advertising banner, then opens MainActivity.
 * 
 */
public class InterstitialBannerActivity extends Activity implements AditViewFullBannerListener, AditViewListener
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.full_banner_html5_example);

        // Get the full banner view from the layout
        AditView advertisingBanner = (AditView) findViewById(R.id.fullBannerHtml5);

        // Set this activity as full banner listener and ad view listener for the advertisingBanner
        advertisingBanner.setAditViewListener(this);
        advertisingBanner.setAditViewFullBannerListener(this);

        advertisingBanner.showAd();
    }

	@Override
	public void requestDidStart(AditView aditView) {
	}

	@Override
	public void didReceiveAd(AditView aditView) {
	}

	@Override
	public void didFailToReceiveAd(AditView aditView) {
		// The Adit callback may arrive off the main thread, and a Toast has to be shown from the
		// UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(InterstitialBannerActivity.this, "Error while getting advertising", Toast.LENGTH_SHORT).show();
				
			}
		});
		
	}

	@Override
	public void didDisplayAd(AditView aditView) {
	}

	@Override
	public void fullBannerReadyToBeHidden() {
		// Finishing after starting MainActivity removes the ad screen from the back stack, so Back
		// from the main screen does not return to the banner.
		startActivity(new Intent(InterstitialBannerActivity.this, MainActivity.class));
		finish();		
	}
}
