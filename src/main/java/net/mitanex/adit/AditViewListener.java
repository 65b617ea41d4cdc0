/*
 * Host callbacks for one ad request: started, received or failed, displayed.
 */
package net.mitanex.adit;

public interface AditViewListener {

	public void requestDidStart(AditView aditView);
	public void didFailToReceiveAd(AditView aditView);
	public void didReceiveAd(AditView aditView);
	public void didDisplayAd(AditView aditView);
	
}
