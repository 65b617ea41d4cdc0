/*
 * Records a ski run: a play/pause button drives a chronometer, and location fixes arriving through
 * a Geolocalisation callback are counted only while playing, adding to a running distance and a
 * comma-separated position string. A stop button offers to send the run to a web service. The
 * anonymous listeners share state through the activity fields: isPlaying gates the location
 * callback, currentBase carries elapsed time across pauses, and loc and firstLoc mark the latest
 * fix and the first fix of the current track. Saving needs a network connection, at least one fix
 * and a non-zero distance.
 */
package com.valvivik.ski360_Tignes.accueil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivik.ski360_Tignes.ApplicationInstance;
import com.valvivik.ski360_Tignes.R;
import com.valvivik.ski360_Tignes.divers.NavigationBar;
import com.valvivik.ski360_Tignes.divers.NavigationBar.NavigationBarListener;
import com.elletor.utils.Callback;
import com.elletor.utils.CustomAlert;
import com.elletor.utils.Geolocalisation;
import com.elletor.utils.Utils;
import com.elletor.utils.Webservices;

public class NouveauxParcoursActivity extends Activity {

	private Geolocalisation geo;
	private ImageView imageStop,imagePlay;
	private Chronometer chronometer;
	/**
	 * loc is the most recent fix received, whether playing or not; firstLoc is the first fix of
	 * the current track and is the altitude reference when saving.
	 */
	private Location loc,firstLoc;
	/**
	 * Longitude, latitude and altitude of each counted fix, each value followed by a comma, e.g.
	 * "6.9,45.4,2100.0,", sent as-is in the save request.
	 */
	private String positions;
	private TextView textViewDistance;
	/**
	 * Running distance in metres, since Location.distanceTo returns metres; it is shown divided by
	 * 1000 as km.
	 */
	private float distance;
	/**
	 * Zero or negative: minus the elapsed milliseconds at the last pause, so adding it to the
	 * clock on resume keeps the elapsed time.
	 */
	private long currentBase;
	private Context context;
	
	/**
	 * Toggled by the play button; location fixes only accumulate while true.
	 */
	private boolean isPlaying;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nouveau_parcours_activity);
		
		context = this;
		
		imageStop = (ImageView)findViewById(R.id.imageViewStop);
		imagePlay = (ImageView)findViewById(R.id.imageViewPlay);
		chronometer = (Chronometer)findViewById(R.id.chronometerGpsChallenge);
		textViewDistance = (TextView)findViewById(R.id.textViewDistance);
		
		textViewDistance.setText("0 km");
		chronometer.setText("00'00'00");
				
		positions = "";
		distance = 0;
		currentBase = 0;
		
		geo = new Geolocalisation(context,10,10,false,true);
		geo.setAltitudeRequired(true);
		geo.setCallback(new Callback() {
			@Override
			public void run(Object param) {
				System.out.println(((Location)param).getProvider());
				if (isPlaying) {
					
				
					// On the first fix both references point to it, so the distance added below is
					// zero.
					if(loc == null)
						loc = (Location)param;
					if(firstLoc == null)
						firstLoc = (Location)param;

					// more than 1 km between the first and the last fix: tracking restarts
					if(firstLoc.distanceTo(loc)/1000 > 1f){
						firstLoc = null;
						loc = null;
					}else{
						positions += ((Location)param).getLongitude()+","+((Location)param).getLatitude()+","+((Location)param).getAltitude()+",";
						// loc still holds the previous fix here, since it is replaced only at the
						// end of the callback.
						distance += loc.distanceTo((Location)param);
						textViewDistance.setText(String.format("%.2f", distance/1000)+" km");
					}
				}
				// Runs even when paused, so the first counted fix after resuming is measured from
				// the last fix seen while paused, not from the last fix before the pause.
				loc = (Location)param;
			}
		});
		
		chronometer.setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				
				// shows the time as hh'mm'ss
				CharSequence chronoText = NouveauxParcoursActivity.this.chronometer.getText();
				// Chronometer text is "MM:SS" (5 chars) below an hour and "H:MM:SS" (7 chars) from
				// one to nine hours; e.g. "12:34" becomes "00'12'34" and "1:02:03" becomes
				// "01'02'03", while other lengths are left unformatted.
				if(chronoText.length() == 5)
					NouveauxParcoursActivity.this.chronometer.setText("00'"+chronoText.toString().replace(":", "'"));
				else if(chronoText.length() == 7)
					NouveauxParcoursActivity.this.chronometer.setText("0"+chronoText.toString().replace(":", "'"));
			}
		});
		
		isPlaying = false;
		imagePlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isPlaying){
					chronometer.stop();
					// E.g. paused after 90 s: base is now minus 90000, so currentBase becomes
					// -90000.
					currentBase = chronometer.getBase() - SystemClock.elapsedRealtime();
					imagePlay.setImageResource(R.drawable.start);
				}else{
					// With currentBase -90000 the base moves 90 s into the past and the display
					// resumes at 01'30; on the first start currentBase is 0.
					chronometer.setBase(SystemClock.elapsedRealtime()+currentBase);
					chronometer.start();
					imagePlay.setImageResource(R.drawable.pause);
					
				}
				isPlaying = !isPlaying;
				
				
			}
		});
		
		imageStop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				
				// The save dialog is offered only with a connection; without one, a run in
				// progress is discarded.
				if(Utils.isNetworkAvailable(context)){
					
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("Attention !");
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setMessage("Voulez-vous enregistrer votre Parcours ?");
					// Discards the run: stops and zeroes the chronometer and clears the
					// accumulated track.
					builder.setNegativeButton("Non",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							chronometer.stop();
							chronometer.setBase(SystemClock.elapsedRealtime());
							imagePlay.setImageResource(R.drawable.start);
							isPlaying = false;
							chronometer.setText("00'00'00");
				
							positions = "";
							distance = 0;
							firstLoc = null;
							currentBase = 0;
							textViewDistance.setText("0 km");
							dialog.dismiss();
						}
					});
					builder.setPositiveButton("Oui",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							// Saving needs at least one fix and some distance covered; otherwise
							// the user is told no GPS data arrived and Ok closes the activity.
							if(firstLoc != null && distance != 0){
								// when paused, the stopped chronometer's time is kept in currentBase
								double duree = (isPlaying ? SystemClock.elapsedRealtime()-chronometer.getBase() : -currentBase)/1000;
								
								// duree is in whole seconds, because the long millisecond count is
								// divided by 1000 before it widens to double.
								String wsUrl = "http://www.piste-app.example/2012/addparcours.php";
								
								wsUrl += "?station="+((ApplicationInstance)getApplicationContext()).getStationId();
								wsUrl += "&fbid="+((ApplicationInstance)getApplicationContext()).getFacebookId();
								wsUrl += "&duree="+duree;
								wsUrl += "&distance="+distance;
								double km = distance/1000;
								// Average speed in km/h: e.g. 3000 m over 600 s gives 3 /
								// (600/3600) = 18.
								double vitesse = km/(duree/3600);
								// Absolute height difference in metres between the first fix of
								// the track and the latest fix.
								wsUrl += "&denivelle="+Math.abs(firstLoc.getAltitude()-loc.getAltitude());
								wsUrl += "&vitesse="+vitesse;
								wsUrl += "&udid="+Utils.getUniqueId(context);
								wsUrl += "&positions="+positions;
								
								Log.e("WSRETOUR", wsUrl);

								// When the web-service callback runs, a confirmation is shown and
								// its Ok button closes the activity.
								Webservices.executeQuery(context,wsUrl,new Callback() {
									@Override
									public void run(Object param) {
										String[] buttons = {"Ok"};
										Callback[] callbacks = {new Callback() {
															public void run(Object param) {
																NouveauxParcoursActivity.this.finish();
															}
														}};
										CustomAlert.showMessage(context, "Ski 360", "Votre parcours a bien été enregistré", buttons, callbacks);
									}
								});

							}else{
								String[] buttons = {"Ok"};
								Callback[] callbacks = {new Callback() {
								
														public void run(Object param) {
															NouveauxParcoursActivity.this.finish();
														}
													}};
								CustomAlert.showMessage(context, "Ski 360", "Impossible d'enregistrer votre parcours car aucune donnée GPS n'a été reçu.", buttons, callbacks);
							}
							// This reset runs once either branch has issued its request or its
							// message.
							chronometer.stop();
							chronometer.setBase(SystemClock.elapsedRealtime());
							imagePlay.setImageResource(R.drawable.start);
							isPlaying = false;
							chronometer.setText("00'00'00");
				
							positions = "";
							distance = 0;
							textViewDistance.setText("0 km");
						}
					});
					builder.show();
				}else{
					// Ok has no action attached.
					String[] buttons = {"Ok"};
					Callback[] callbacks = {null};
					CustomAlert.showMessage(context, "Ski 360", "Pas de connexion internet, veuillez réessayer plus tard", buttons, callbacks);
					
					if(isPlaying){
						chronometer.stop();
						chronometer.setBase(SystemClock.elapsedRealtime());
						imagePlay.setImageResource(R.drawable.start);
						isPlaying = false;
						chronometer.setText("00'00'00");
			
						positions = "";
						distance = 0;
						firstLoc = null;
						currentBase = 0;
						textViewDistance.setText("0 km");
					}
				}
			}
		});
		
		 LinearLayout ll = (LinearLayout)findViewById(R.id.linearLayoutNouveauxParcours);
		 NavigationBar nb = new NavigationBar(this);

		 nb.setLeftBarButton(R.drawable.retour);
		 nb.setRightBarButton(R.drawable.stationsbtn);
		 nb.setBarTitle("NOUVEAU PARCOURS");
		 NavigationBarListener nbl = new NavigationBarListener() {
			
			@Override
			public void OnNavigationButtonClick(int which) {
				if(which == 0)
					NouveauxParcoursActivity.this.finish();
			}
		};
		 nb.setNavigationBarListener(nbl);
		 ll.addView(nb);
		 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closes the Geolocalisation opened in onCreate.
		geo.close();
	}

}
