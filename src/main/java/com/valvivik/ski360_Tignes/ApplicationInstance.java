package com.valvivik.ski360_Tignes;

import android.app.Application;

/**
 * Application-wide holder for station, Facebook and premium state. Values live only in these
 * fields, so they return to their defaults when the process restarts.
 */
public class ApplicationInstance extends Application {

	private String stationName="";
	private String stationId="";
	private String facebookName="";
	/**
	 * Unlike the three strings above, which start empty, facebookId starts null, so readers must
	 * check for null.
	 */
	private String facebookId;
	private boolean isPremium;
	/**
	 * Starts true, so the challenge activity can be opened before any setter has run.
	 */
	private boolean canLaunchChallengeActivity=true;

	/**
	 * @return the isPremium
	 */
	public boolean isPremium() {
		return isPremium;
	}

	/**
	 * @param isPremium the isPremium to set
	 */
	public void setPremium(boolean isPremium) {
		this.isPremium = isPremium;
	}

	/**
	 * @return the canLaunchChallengeActivity
	 */
	public boolean canLaunchChallengeActivity() {
		return canLaunchChallengeActivity;
	}

	/**
	 * @param canLaunchChallengeActivity the canLaunchChallengeActivity to set
	 */
	public void setCanLaunchChallengeActivity(boolean canLaunchChallengeActivity) {
		this.canLaunchChallengeActivity = canLaunchChallengeActivity;
	}

	/**
	 * @return the stationName
	 */
	public String getStationName() {
		return stationName;
	}

	/**
	 * @return the facebookName
	 */
	public String getFacebookName() {
		return facebookName;
	}

	/**
	 * @param facebookName the facebookName to set
	 */
	public void setFacebookName(String facebookName) {
		this.facebookName = facebookName;
	}

	/**
	 * @param stationName
	 *            the stationName to set
	 */
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	/**
	 * @return the stationId
	 */
	public String getStationId() {
		return stationId;
	}

	/**
	 * @param stationId
	 *            the stationId to set
	 */
	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	/**
	 * @return the facebookId
	 */
	public String getFacebookId() {
		return facebookId;
	}

	/**
	 * @param facebookId
	 *            the facebookId to set
	 */
	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}
}
