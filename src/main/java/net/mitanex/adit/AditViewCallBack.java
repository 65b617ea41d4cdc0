/*
 * Lets the metadata response push banner content and display options into AditView through these
 * setters, then report success or failure.
 */
package net.mitanex.adit;

/**
 * Saves values from metadata callback
 *
 */
interface AditViewCallBack {
	/**
	 * AditView reads the stored format and banner URL here, so the setters must run first; a
	 * format other than image, video or html5 only reports receipt.
	 */
	public abstract void bannerDataReceived() ;
	/**
	 * On a full banner this also notifies the full-banner listener so the host can hide it.
	 */
	public abstract void bannerDataReceptionFailed();
	public abstract void setAlertBeforeShowAd(boolean alertBeforeShowAd);
	public abstract void setBannerURL(String bannerURLContent);
	public abstract void setDelayBeforeMovieSkipButton(long videoSkipButtonDelay);
	public abstract void setDelayBeforeSkipButton(long skipButtonDelay);
	public abstract void setDisplayMovieSkipButton(boolean displayMovieSkipButton);
	public abstract void setDisplaySkipButton(boolean displaySkipButton);
	public abstract void setFormat(String format);
	/**
	 * Seconds: AditView multiplies by 1000 before posting its hide timer.
	 */
	public abstract void setFullBannerDelay(int fullBannerDelay);
	public abstract void setMovieVolume(double movieVolume);
	public abstract void setRedirectionURL(String redirectionURL);
	public abstract void setShowMuteButton(boolean showMuteButton);
	public abstract void setShowURLInApp(boolean showURLInApp);
	public abstract void setTimeoutDelay(long timeoutDelay);
	public abstract void setVideoIsMuted(boolean videoIsMuted);
}
