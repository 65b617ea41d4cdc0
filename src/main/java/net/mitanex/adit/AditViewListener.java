package net.mitanex.adit;

public interface AditViewListener {

	public void requestDidStart(AditView paramAditView);
	public void didFailToReceiveAd(AditView paramAditView);
	public void didReceiveAd(AditView paramAditView);
	public void didDisplayAd(AditView paramAditView);
	
}
