/*
 * Sets up the home screen as a swipeable pager of six fragment pages, stores the station id from
 * resources in the application object, and runs the Facebook sign-in that leads to the GPS
 * challenge. loginToFacebook starts authorization; when it completes, a background thread fetches
 * the "me" profile and then posts back to the main thread, which stores the id and name in the
 * application object and, if the application's flag allows it, clears the flag and opens
 * ChallengeActivity. The Facebook object made in onCreate is shared with onActivityResult, which
 * must forward results for the sign-in to finish.
 */
package com.valvivik.ski360_Tignes.accueil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.elletor.utils.CustomAlert;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.valvivik.ski360_Tignes.ApplicationInstance;
import com.valvivik.ski360_Tignes.R;

import org.json.JSONObject;

/**
 * Les six pages d'accueil, une par glissement
 */
public class MainActivity extends FragmentActivity {

	private Facebook facebook;
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		((ApplicationInstance) getApplicationContext()).setStationId(getString(R.string.station_id));
		// Created once per activity and used by both loginToFacebook and onActivityResult, so
		// onCreate must have run before either is called.
		this.facebook = new Facebook(APP_ID);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Positions 0 to 4 get their own page and every other position, 5 included, falls
				// to the last page; getCount keeps positions at 5 or below.
				switch (position) {
				case 0: return new Accueil_0Fragment();
				case 1: return new Accueil_1Fragment();
				case 2: return new Accueil_2Fragment();
				case 3: return new Accueil_3Fragment();
				case 4: return new Accueil_4Fragment();
				default: return new Accueil_5Fragment();
				}
			}

			@Override
			public int getCount() {
				// Must match the cases of getItem: a higher count without a new case would show
				// the last page again at the extra positions.
				return 6;
			}
		});
	}

	/**
	 * Connexion à Facebook, puis ouverture du challenge GPS
	 */
	public void loginToFacebook() {
		facebook.authorize(this, new DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				// La requête passe par le réseau : hors du thread principal, puis retour sur celui-ci
				new Thread() {
					public void run() {
						final String id, name;
						try {
							// A failed request, unreadable JSON or a profile without "id" or
							// "name" all land in the catch below.
							JSONObject me = new JSONObject(facebook.request("me"));
							id = me.getString("id");
							name = me.getString("name");
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									CustomAlert.showErrorMessage(MainActivity.this, "Ski 360", "Impossible de récupérer votre profil Facebook, veuillez réessayer plus tard");
								}
							});
							// Returning here keeps the success post below from running, since id
							// and name were never assigned on this path.
							return;
						}
						runOnUiThread(new Runnable() {
							public void run() {
								ApplicationInstance instance = (ApplicationInstance) getApplicationContext();
								instance.setFacebookId(id);
								instance.setFacebookName(name);
								// The flag is cleared before starting the activity, so a later
								// sign-in opens no second ChallengeActivity until the flag is set
								// again elsewhere.
								if (instance.canLaunchChallengeActivity()) {
									instance.setCanLaunchChallengeActivity(false);
									startActivity(new Intent(MainActivity.this, ChallengeActivity.class));
								}
							}
						});
					}
				}.start();
			}
			// Facebook errors, dialog errors and a cancel are all ignored: no message is shown and
			// no challenge opens.
			@Override
			public void onFacebookError(FacebookError error) {}
			@Override
			public void onError(DialogError e) {}
			@Override
			public void onCancel() {}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result on to the Facebook object so the sign-in started by authorize can
		// report back to its listener.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
}
