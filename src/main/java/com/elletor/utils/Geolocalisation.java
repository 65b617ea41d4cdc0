package com.elletor.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class Geolocalisation implements LocationListener {
	
	// Le location manager
    private LocationManager locationManager;
    private Location location;
    private LocationListener locationListener;
    private Callback callback;
    private boolean verifyTime;
    private boolean accuracyFine;
    private boolean altitudeRequired = false;
    
    
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    
    /**
     * Constructeur
     * 
     * @param context
     * 		Le context actuel
     * @param timeUpdate
     * 		Le temps minimum en ms
     * @param distanceUpdate
     * 		La distance minimum avant la mise ? jour en m
     */
    public Geolocalisation(Context context, long timeUpdate, float distanceUpdate) {
    	this(context, timeUpdate, distanceUpdate, false, false);
    }
    
    /**
     * Constructeur
     * 
     * @param context
     * 		Le context actuel
     * @param timeUpdate
     * 		Le temps minimum en ms
     * @param distanceUpdate
     * 		La distance minimum avant la mise ? jour en m
     * @param verifyTime
     * 		V?rifier si le temps ?coul? ?
     * @param accuracyFine
     * 		D?finir la position en mode pr?cis ou non
     */
    public Geolocalisation(Context context, long timeUpdate, float distanceUpdate, boolean verifyTime, boolean accuracyFine) {
    	// Sauvegarde la date pour la m?thode
    	this.verifyTime = verifyTime;
    	this.accuracyFine = accuracyFine;
    	
    	// R?cup?re le meilleur 'provider'
    	String provider = getBestProvider(context);
    	
    	// R?ception des signaux GPS en continu
        locationListener = this;
        if(provider != null) locationManager.requestLocationUpdates(provider, timeUpdate, distanceUpdate, locationListener);
        
        // Trouve la localisation actuelle
    	findLocalisation(context);
    }
    
    /**
     * Constructeur
     * 
     * @param context
     * 		Le context actuel
     */
    public Geolocalisation(Context context) {
    	this(context, 10, 500.0f);
    }
    
    /**
     * R?cup?re le meilleur provider
     * 
     * @param context
     * 		Le context actuel de l'application
     * @return
     * 		Le nom du meilleur
     */
    private String getBestProvider(Context context) {
    	String bestProvider = null;
    	
    	Criteria crit = new Criteria();
        crit.setAltitudeRequired(altitudeRequired);
        crit.setBearingRequired(false);
        crit.setCostAllowed(false);
        // Choisis le meilleur mode de localisation en fonction de la demande
        if(accuracyFine) crit.setAccuracy(Criteria.ACCURACY_FINE);
        
        // R?cup?re le Location Service
        if (locationManager == null) locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // R?cup?re le meilleur 'provider' en fonction des crit?res
        bestProvider = locationManager.getBestProvider(crit, true);
        
        return bestProvider;
    }
    
    /**
     * Trouve la localisation actuelle
     * 
     * @param context
     * 		Le context actuel de l'application
     */
    public void findLocalisation(Context context) {
        // R?cup?re le meilleur 'provider'
    	String bestProvider = getBestProvider(context);
    	
    	// R?cup?re la localisation
     	if(bestProvider != null) location = locationManager.getLastKnownLocation(bestProvider);
     	runCallback();
    	return ;
    }
    
    @Override
	public void onLocationChanged(Location location) {
		Log.e(null, "LOCATION !");
    	//Sauvegarde que si le changement de localisation a ?t? plus pr?cis que l'ancienne localisation
    	if (isBetterLocation(location, this.location)) {
            this.location = location;
            runCallback();
        }
    }
    
    private void runCallback() {
    	if (callback != null && location != null) callback.run(location);
    }

	@Override
	public void onProviderDisabled(String provider) { }

	@Override
	public void onProviderEnabled(String provider) { }

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { }
	
	/**
	 * D?finit la m?thode ? appeler quand la localisation a chang?
	 * 
	 * @param callback
	 * 		La m?thode ? appeler
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
		runCallback();
	}
	
	/**
	 * R?cup?re la localisation en cours
	 * 
	 * @return
	 * 		La localisation actuelle
	 */
	public Location getLocation() {
		return location;
	}

    /** 
     * D?termine si une nouvelle mise ? jour est meilleure qu'une ancienne ou non
     * @param location 
     * 		La nouvelle localisation
     * @param currentBestLocation 
     * 		L'ancienne localisation
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            // Une nouvelle localisation est toujours meilleure que pas de localisation
            return true;
        }

        // V?rifie si la nouvelle mise ? jour est plus r?cente ou ancienne
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = (verifyTime ? timeDelta > 0 : true);
        
        if(verifyTime) {
	        // Si c'est significativement plus r?cent ? partir de deux minutes, ce la doit ?tre meilleur puisque l'utilisateur peut ?tre devenu inactif ou a boug?
	        if (isSignificantlyNewer) return true;
	        // Si la nouvelle mise en cache est plus de deux minutes plus ancienne, ne la garder pas
	        if (isSignificantlyOlder) return false;
        }
        
        // V?rifie si la pr?cision de la mise ? jour est meilleure ou pire
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        
        // V?rifie si les deux localisations proviennent du m?me 'provider'
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
        
        // On d?termine le fait de sauvegarder ou non la nouvelle localisation
        return (isMoreAccurate || (isNewer && !isLessAccurate) || (isNewer && !isSignificantlyLessAccurate && isFromSameProvider));
        
    }

    // V?rifie si les 'providers' sont identiques ou non
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
          return provider2 == null;
        }
        return provider1.equals(provider2);
    }
    
    /**
     * Ferme correctement le listener
     */
    public void close() {
    	locationManager.removeUpdates(locationListener);
    }
    
    public void setAltitudeRequired(boolean altitudeRequired) {
    	this.altitudeRequired = altitudeRequired;
    }
}
