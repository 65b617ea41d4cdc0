package com.elletor.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Registers itself for location updates in the constructor. close() must be called to stop them.
 */
public class Geolocalisation implements LocationListener {
	
	// Le location manager
    private LocationManager locationManager;
    private Location location;
    private LocationListener locationListener;
    private Callback callback;
    private boolean verifyTime;
    private boolean accuracyFine;
    private boolean altitudeRequired = false;
    
    
    /**
     * 1000 * 60 * 2 = 120,000 ms, compared against Location.getTime() deltas.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    
    /**
     * Constructeur
     * 
     * @param context
     * 		Le context actuel
     * @param timeUpdate
     * 		Le temps minimum en ms
     * @param distanceUpdate
     * 		La distance minimum avant la mise à jour en m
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
     * 		La distance minimum avant la mise à jour en m
     * @param verifyTime
     * 		Vérifier si le temps écoulé ?
     * @param accuracyFine
     * 		Définir la position en mode précis ou non
     */
    public Geolocalisation(Context context, long timeUpdate, float distanceUpdate, boolean verifyTime, boolean accuracyFine) {
    	// Sauvegarde la date pour la méthode
    	this.verifyTime = verifyTime;
    	// Must be assigned before getBestProvider reads it to build the criteria.
    	this.accuracyFine = accuracyFine;
    	
    	// Récupère le meilleur 'provider'
    	String provider = getBestProvider(context);
    	
    	// Réception des signaux GPS en continu
        locationListener = this;
        // If no enabled provider matches, no updates are requested and location stays at the last
        // known value or null.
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
    	// Defaults to a 10 ms minimum time and a 500 m minimum distance.
    	this(context, 10, 500.0f);
    }
    
    /**
     * Récupère le meilleur provider
     * 
     * @param context
     * 		Le context actuel de l'application
     * @return
     * 		Le nom du meilleur
     */
    private String getBestProvider(Context context) {
    	String bestProvider = null;
    	
    	// getBestProvider(crit, true) only returns enabled providers and can return null.
    	Criteria crit = new Criteria();
        crit.setAltitudeRequired(altitudeRequired);
        crit.setBearingRequired(false);
        crit.setCostAllowed(false);
        // Choisis le meilleur mode de localisation en fonction de la demande
        if(accuracyFine) crit.setAccuracy(Criteria.ACCURACY_FINE);
        
        // Récupère le Location Service
        if (locationManager == null) locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Récupère le meilleur 'provider' en fonction des critères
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
        // Récupère le meilleur 'provider'
    	String bestProvider = getBestProvider(context);
    	
    	// Récupère la localisation
     	if(bestProvider != null) location = locationManager.getLastKnownLocation(bestProvider);
     	// Inside the constructor callback is still null, so nothing runs. setCallback later
     	// delivers the cached location right away.
     	runCallback();
    	return ;
    }
    
    @Override
	public void onLocationChanged(Location location) {
		Log.e(null, "LOCATION !");
    	//Sauvegarde que si le changement de localisation a été plus précis que l'ancienne localisation
    	if (isBetterLocation(location, this.location)) {
            this.location = location;
            runCallback();
        }
    }
    
    private void runCallback() {
    	// The callback never receives a null location.
    	if (callback != null && location != null) callback.run(location);
    }

	@Override
	public void onProviderDisabled(String provider) { }

	@Override
	public void onProviderEnabled(String provider) { }

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { }
	
	/**
	 * Définit la méthode à appeler quand la localisation a changé
	 * 
	 * @param callback
	 * 		La méthode à appeler
	 */
	public void setCallback(Callback callback) {
		// Calls back at once when a location is already known.
		this.callback = callback;
		runCallback();
	}
	
	/**
	 * Récupère la localisation en cours
	 * 
	 * @return
	 * 		La localisation actuelle
	 */
	public Location getLocation() {
		return location;
	}

    /** 
     * Détermine si une nouvelle mise à jour est meilleure qu'une ancienne ou non
     * @param location 
     * 		La nouvelle localisation
     * @param currentBestLocation 
     * 		L'ancienne localisation
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        // Returns true when there is no previous fix, without reading currentBestLocation.
        if (currentBestLocation == null) {
            // Une nouvelle localisation est toujours meilleure que pas de localisation
            return true;
        }

        // Vérifie si la nouvelle mise à jour est plus récente ou ancienne
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        // When verifyTime is false every fix counts as newer, so accuracy alone decides and the
        // two-minute checks are skipped.
        boolean isNewer = (verifyTime ? timeDelta > 0 : true);
        
        if(verifyTime) {
	        // Si c'est significativement plus récent à partir de deux minutes, ce la doit être meilleur puisque l'utilisateur peut être devenu inactif ou a bougé
	        if (isSignificantlyNewer) return true;
	        // Si la nouvelle mise en cache est plus de deux minutes plus ancienne, ne la garder pas
	        if (isSignificantlyOlder) return false;
        }
        
        // Vérifie si la précision de la mise à jour est meilleure ou pire
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        // accuracyDelta is truncated to int, so 12.7 m against 12.2 m gives 0 and the two fixes
        // count as equally accurate.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // Means worse by more than 200 m. Such a fix is still accepted if it is newer and comes
        // from the same provider.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        
        // Vérifie si les deux localisations proviennent du même 'provider'
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
        
        // On détermine le fait de sauvegarder ou non la nouvelle localisation
        return (isMoreAccurate || (isNewer && !isLessAccurate) || (isNewer && !isSignificantlyLessAccurate && isFromSameProvider));
        
    }

    // Vérifie si les 'providers' sont identiques ou non
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers compare equal. A null and a non-null provider do not.
        if (provider1 == null) {
          return provider2 == null;
        }
        return provider1.equals(provider2);
    }
    
    /**
     * Ferme correctement le listener
     */
    public void close() {
    	// Unregisters this instance, which is the listener registered in the constructor.
    	locationManager.removeUpdates(locationListener);
    }
    
    /**
     * Only affects provider selection in later findLocalisation calls, because the constructor has
     * already chosen a provider.
     */
    public void setAltitudeRequired(boolean altitudeRequired) {
    	this.altitudeRequired = altitudeRequired;
    }
}
