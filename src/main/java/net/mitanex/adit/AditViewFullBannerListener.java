package net.mitanex.adit;

/**
 * Fired at most once per registration, by a timer, a close button, a click or a failure.
 */
public interface AditViewFullBannerListener {

	/**
	 * This event is fired when the FullBanner is ready to be hide.
	 */
	public void fullBannerReadyToBeHidden();
}
