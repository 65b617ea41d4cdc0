/*
 * Shows the GPS challenge menu and greets the user with the Facebook name held by
 * ApplicationInstance. Most buttons open WebViewActivity through one shared intent whose "url" and
 * "title" extras are rewritten on each click. Most of those page addresses carry the user's
 * Facebook id and a device id from Utils.getUniqueId. Two buttons differ: "nouveau parcours"
 * starts NouveauxParcoursActivity, and the friend-challenge button opens a Facebook app-request
 * dialog. A NavigationBar appended to the layout closes the screen. onDestroy tells the
 * application that this screen may be launched again.
 */
package com.valvivik.ski360_Tignes.accueil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.valvivik.ski360_Tignes.ApplicationInstance;
import com.valvivik.ski360_Tignes.R;
import com.valvivik.ski360_Tignes.divers.NavigationBar;
import com.elletor.utils.Utils;

public class ChallengeActivity extends Activity{
	
	private Context context;
	private Button buttonParcours;
	private Button buttonClassement;
	private Button buttonChallenges;
	private Button buttonModeEmploi;
	private Button buttonDefierAmi;
	private Button buttonJeuConcours;
	private Button buttonNouveauParcours;

	private TextView textName;
	
	/** Facebook */
	private Facebook facebook;
	/**
	 * Passed to the Facebook constructor in onCreate; static, so it is shared by every instance of
	 * this activity.
	 */
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.challenge_activity);
		
		// Kept so the anonymous listeners can build intents and call Utils with the activity
		// instead of their own this.
		this.context = this;
	
		/** Les boutons */
		this.buttonParcours = (Button)findViewById(R.id.buttonParcours);
		this.buttonClassement = (Button)findViewById(R.id.buttonClassement);
		this.buttonChallenges = (Button)findViewById(R.id.buttonChallenges);		
		this.buttonModeEmploi = (Button)findViewById(R.id.buttonModeEmploi);
		this.buttonDefierAmi = (Button)findViewById(R.id.buttonDefierAmi);
		this.buttonJeuConcours = (Button)findViewById(R.id.buttonJeuConcours);
		
		this.textName = (TextView)findViewById(R.id.textViewChallengeTitre);
		
		/** On retire les backgrounds des boutons */
		this.buttonParcours.getBackground().setAlpha(0);
		// Alpha 0 hides each button's background drawable while the button stays clickable; each
		// id must exist in the layout, or getBackground throws on the null view.
		this.buttonClassement.getBackground().setAlpha(0);
		this.buttonChallenges.getBackground().setAlpha(0);
		this.buttonModeEmploi.getBackground().setAlpha(0);
		this.buttonDefierAmi.getBackground().setAlpha(0);
		this.buttonJeuConcours.getBackground().setAlpha(0);
		
		// Read once at creation; a name set later in ApplicationInstance is not shown until the
		// activity is recreated.
		this.textName.setText("Bonjour, " + ((ApplicationInstance) getApplicationContext()).getFacebookName() );
		
		this.buttonNouveauParcours = (Button)findViewById(R.id.buttonNouveauParcours);
		this.buttonNouveauParcours.getBackground().setAlpha(0);
		
		this.buttonNouveauParcours.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, NouveauxParcoursActivity.class);
				startActivity(i);
			}
		});
		
		// A single intent serves all web buttons; each click sets both "url" and "title", so the
		// previous button's values are always replaced before startActivity.
		final Intent i = new Intent(this.context, WebViewActivity.class);
		
		this.buttonParcours.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Facebook id and device id are read at click time, giving a query such as
				// fb=<id>&udid=<device id>.
				i.putExtra("url", "http://www.station-app.example/2013/parcours.php?fb=" + ((ApplicationInstance)getApplicationContext()).getFacebookId() + "&udid=" + Utils.getUniqueId(context));
				i.putExtra("title", "MES PARCOURS");
				startActivity(i);
			}
		});

		this.buttonClassement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				i.putExtra("url", "http://www.station-app.example/2013/classement.php?fb=" + ((ApplicationInstance)getApplicationContext()).getFacebookId() + "&udid=" + Utils.getUniqueId(context));
				i.putExtra("title", "MES CLASSEMENTS");
				startActivity(i);
			}
		});

		this.buttonChallenges.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				i.putExtra("url", "http://www.station-app.example/2013/challenge.php?fb=" + ((ApplicationInstance)getApplicationContext()).getFacebookId() + "&udid=" + Utils.getUniqueId(context));
				i.putExtra("title", "MES CHALLENGES");
				startActivity(i);
			}
		});	
		
		this.buttonModeEmploi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other pages, this address carries no user or device parameters.
				i.putExtra("url", "http://www.station-app.example/2013/gps_me.php");
				i.putExtra("title", "MODE D'EMPLOI");
				startActivity(i);
			}
		});	
		
		/** FACEBOOK */
		this.facebook = new Facebook(APP_ID);

		this.buttonDefierAmi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				params.putString("message", "Rejoins moi sur le 'Challenge GPS' de GLISSE APP");
				// Sends an "apprequests" dialog with the invitation message; only onComplete acts,
				// printing to standard output, and the other three callbacks do nothing.
				facebook.dialog(context, "apprequests", params, new DialogListener() {
					@Override
					public void onFacebookError(FacebookError error) {}
					@Override
					public void onError(DialogError e) {}
					@Override
					public void onComplete(Bundle values) {
						System.out.println("COMPLETE !!");
					}
					@Override
					public void onCancel() {}
				});
			}
		});	
		
		this.buttonJeuConcours.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds from=gps ahead of the same fb and udid parameters used by the other pages.
				i.putExtra("url", "http://www.station-app.example/2013/concoursgps.php?from=gps&fb=" + ((ApplicationInstance)getApplicationContext()).getFacebookId() + "&udid=" + Utils.getUniqueId(context));
				i.putExtra("title", "CONCOURS");
				startActivity(i);
			}
		});			
		
		
		
		
		/** BARRE DE NAVIGATION */
		LinearLayout ll = (LinearLayout) findViewById(R.id.frameLayoutChallenge);
		NavigationBar nb = new NavigationBar(this) ;
		nb.setLeftBarButton(R.drawable.retour) ;
		nb.setRightBarButton(R.drawable.stationsbtn);
		nb.setBarTitle("GPS CHALLENGE");
		
		NavigationBar.NavigationBarListener nbl = new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				// Only a which value of 0 is acted on, finishing the activity; any other value is
				// ignored.
				if (which == 0)
					finish();
			}
		};
		nb.setNavigationBarListener(nbl);
		
		// The bar is appended after whatever the layout already contains.
		ll.addView(nb);
	} 	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Hands every activity result to the Facebook SDK so it can complete an authorization flow
		// started from this screen.
		this.facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Runs on each destroy, including recreation after a configuration change, re-enabling
		// launches of this screen.
		super.onDestroy();
		((ApplicationInstance)getApplicationContext()).setCanLaunchChallengeActivity(true);
	}
		

}
