package net.mitanex.adit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.mitanex.adit.AditConstant.BannerType;
import net.mitanex.adit.AditConstant.Gender;

import org.OpenUDID.LDM_OpenUDID_manager;

/**
 * This class handles all operation of the SDK.
 * It will compute variable (exceptionnaly device id, open udid, mac wifi...), request for banner information and act as a delegate for all its internal class with their callback(s)
 *
 */
public class AditView extends RelativeLayout implements RequestURLBinaryDataCallBack, AditViewCallBack, AditViewEventListenerCallBack {

	/**
	 * Shared by all instances. It is read from the application meta-data whenever it is still null
	 * at initialization, so a missing entry is looked up again for each new view.
	 */
	static String ENV = null;
	/**
	 * These identifiers are static, so each is computed once per process and shared by every
	 * AditView. A null result, such as one caused by a missing permission, is retried on the next
	 * call.
	 */
	private static String userAgent = null;
	private static String deviceId = null;
	private static String androidId = null;
	private static String openUdid = null;
	private static String macWifi = null;
	
	private Drawable iconClose;
	
	/**
	 * Only one full-banner listener exists across all views. It is cleared after it fires once.
	 */
	private static AditViewFullBannerListener aditViewFullBannerListener;
	AditViewListener aditViewListener;
		
	// XML namespace
	private final String namespace = "http://schemas.android.com/apk/res/"+ getContext().getPackageName();
	// Mandatory parameters
	private String pageId = null;
	/**
	 * Stays null when no valid type is given. In that case initialization stops before
	 * metaDataGetter is created.
	 */
	private BannerType bannerType = null;
	
	// Optional parameters
	boolean alertBeforeShowAd = true;
	boolean useFullBannerTimer = true;
	boolean showURLInApp = false;

	// banner timeout
	int fullBannerDelay = 5;
	
	// The delay after which the skip button is displayed on a FULL_BANNER image.
	boolean displaySkipButton = false;
	/**
	 * In seconds. It is multiplied by 1000 before being posted, so 5 gives 5000 ms.
	 */
	long skipButtonDelay = 5;
	
	// The delay after which the skip button is displayed during the video.
	boolean displayMovieSkipButton = true;
	/**
	 * In seconds. It is passed unchanged to MoviePlayerActivity as "closeDelay".
	 */
	long videoSkipButtonDelay = 5;
	
	// The delay of error when the buffering takes too long
	long timeoutDelay = 10;
	boolean showMuteButton = true;
	boolean videoIsMuted = false;
	double movieVolume = 0.0;
		
	// Recommended parameters
	private String country;
	private String age;
	private String area;
	private String language;
	private String birthDate;
	private Gender gender;
	private String latitude;
	private String longitude;
	private String accuracy;
		
	// Banner content
	String format = null;
	String bannerURLContent = null;
	String redirectionURL = null;
	
	private ImageButton closeButton;
	MetaDataGetter metaDataGetter;
	private ImageView imageView = null;
    
	/**
	 * Both handlers post to the thread that creates the view.
	 */
	private final Handler timer = new Handler();
	private final Handler timerSkipButton = new Handler();
	public AditView(Context context, AttributeSet attrs) {
		// initializeAditView casts getContext() to Activity, so the top context must be an
		// Activity.
		super(AditUtils.getTopContext(context), attrs);
		
		// Attributes must be parsed first because they supply bannerType and pageId for
		// initialization.
		parseXMLAttributes(attrs);
		initializeAditView(bannerType, pageId);
	}

	public AditView(Context context, BannerType bannerType, String pageId) {
		super(AditUtils.getTopContext(context));
		
		AditLogger.printLog("AditView constructor (pageid:'"+pageId+"')");

		initializeAditView(bannerType, pageId);
	}
	
	/**
	 * Displays an AditView on the current Context
	 * @param view
	 */
	private void displayAd(View view) {

		// Placing the view in the middle of the AditView
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The ad is centered. For FULL_BANNER it is then stretched to fill the AditView.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setLayoutParams(params);		
		
		// setting the AditView to a black background... just for the good look (better this that a totally transparent one)
		setBackgroundColor(Color.BLACK);
		
		addView(view);
		
		// set a timer to raise the event
		// only on FULL_BANNER
		if (BannerType.FULL_BANNER.equals(bannerType)) {

			// placing the view on top
			getLayoutParams().height = LayoutParams.FILL_PARENT;
			getLayoutParams().width = LayoutParams.FILL_PARENT;
			
			// The AditView must already have layout params, which means it has been added to a
			// parent, before a full banner is displayed.
			view.getLayoutParams().height = LayoutParams.FILL_PARENT;
			view.getLayoutParams().width = LayoutParams.FILL_PARENT;
			
			// When it fires, the shared full-banner listener is told the banner can be hidden. A
			// click cancels it.
			if (useFullBannerTimer)
				timer.postDelayed(fullBannerTimerComplete, fullBannerDelay*1000);
			
			// set a timer for the skip button
			if (displaySkipButton) {
				setupFullBannerCloseButton(view);
				// The button is added after the ad view so it is drawn above it. It stays hidden
				// until showSkipButton runs.
				addView(closeButton);
				
				timerSkipButton.postDelayed(showSkipButton, skipButtonDelay*1000);
			}
		}
		
		// Called only after the view has been attached.
		if (aditViewListener!=null)
			aditViewListener.didDisplayAd(this);
	}
	
	/*
	 * Call the view listener, if has attached
	 */
	static void fullBannerReadyToBeHidden() {
		// Fires at most once per registration. Later timer, click or failure events do nothing
		// until a listener is set again.
		if (aditViewFullBannerListener != null) {
				aditViewFullBannerListener.fullBannerReadyToBeHidden();
				aditViewFullBannerListener=null;
		}
	}
	
	/**
	 * Gets the default user agent format
	 * @return the user agent
	 */
	private String getUserAgentString()
	{
		// A temporary WebView is built only to read the default user agent. It has to be created
		// on the UI thread.
		WebView wv = new WebView(getContext().getApplicationContext());
		WebSettings settings = wv.getSettings();
		return settings.getUserAgentString();
	}
	
	/**
	 * Initialize this object
	 * @param bannerType
	 * @param pageId
	 */
	private void initializeAditView(BannerType bannerType, String pageId) {
		// The sync starts here so that getOpenUDID can return a value once the manager reports it
		// is initialized.
		LDM_OpenUDID_manager.sync(getContext());
		
		if (ENV==null) {
			ENV = AditUtils.getMetaData(getContext().getApplicationContext(), "net.mitanex.adit.env");
		}
		
		if (pageId == null)
			AditLogger.printLog("Error - PAGE ID IS NOT SET");
		else {
			this.pageId = pageId;

			if (bannerType == null)
				AditLogger.printLog("Error - BANNER TYPE IS NOT SET");
			else {
				this.bannerType = bannerType;
				
				// setup close image
				DisplayMetrics metrics = new DisplayMetrics();
			    ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			    // Screens below high density get the small close icon. All others get the large
			    // one.
			    if (metrics.densityDpi < DisplayMetrics.DENSITY_HIGH)
			    	iconClose = AditUtils.getDrawableFromJar("net/mitanex/adit/media/close.png");
			    else
			    	iconClose = AditUtils.getDrawableFromJar("net/mitanex/adit/media/close_big.png");

				// Width is always sent. Height is sent only for FULL_BANNER and is an empty string
				// otherwise.
				String width = String.valueOf(((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth());
				String height = ""; // depends of banner type
				if (this.bannerType.equals(BannerType.FULL_BANNER)) {
					height = String.valueOf(((Activity) getContext()).getWindowManager().getDefaultDisplay().getHeight());
				}
				
			    // metaDataGetter exists only when both pageId and bannerType are non-null, and
			    // showAd depends on this.
			    metaDataGetter = new MetaDataGetter(this, this.pageId, getUserAgent(), getDeviceId(), width, height);
			}
		}
	}
	
	/**
	 * Parsing the XML attribute, only values that are set by the user are assigned. no default value is needed
	 * @param attrs
	 */
	private void parseXMLAttributes(AttributeSet attrs) {
		AditLogger.SHOW_LOG = attrs.getAttributeBooleanValue(namespace, "showLog", false);
		pageId = attrs.getAttributeValue(namespace, "pageId");
		// A value starting with "@" is treated as a decimal resource id and resolved to its
		// string. A non-numeric suffix throws NumberFormatException.
		if (pageId != null && pageId.startsWith("@")) {
			int id = Integer.parseInt(pageId.substring(1)); 
			pageId = getContext().getResources().getString(id); 
		}
		String bannerTypeParam = attrs.getAttributeValue(namespace, "bannerType");
		// 0, 1 and 2 map to FULL, TOP and SPLIT. Any other number leaves bannerType null, so
		// initialization stops. A non-numeric value throws.
		if (bannerTypeParam != null)
		switch (Integer.parseInt(bannerTypeParam))
		{
		case 0: this.bannerType = BannerType.FULL_BANNER;
				break;
		case 1: this.bannerType = BannerType.TOP_BANNER;
				break;
		case 2: this.bannerType = BannerType.SPLIT_BANNER;
				break;
		}
		
		country = attrs.getAttributeValue(namespace, "country");
		area = attrs.getAttributeValue(namespace, "area");
		language = attrs.getAttributeValue(namespace, "language");
		birthDate= attrs.getAttributeValue(namespace, "birthdate");
		age = attrs.getAttributeValue(namespace, "age");
		String genderParam = attrs.getAttributeValue(namespace, "gender"); 
		// 1 means MAN and 2 means WOMAN. Any other number gives ALL. A missing attribute leaves
		// gender null.
		if (genderParam != null)
		switch (Integer.parseInt(genderParam))
		{
			case 1: gender = Gender.MAN;
					break;
			case 2: gender = Gender.WOMAN;
					break;
			default: gender = Gender.ALL;
					break;
		}
	}
	

	/**
	 * Setup the close button for the FULL_BANNER.
	 * @param view the view the close button is aligned with
	 */
	private void setupFullBannerCloseButton(View view) {
		// The button starts hidden. A click only notifies the shared full-banner listener.
		closeButton = new ImageButton(view.getContext());
		closeButton.setBackgroundDrawable(iconClose);
		closeButton.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The button sits at the top right, aligned with the ad view's top edge through its id.
		params.addRule(RelativeLayout.ALIGN_TOP, view.getId());
		closeButton.setLayoutParams(params);
		
		closeButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				fullBannerReadyToBeHidden();
			}
		});
	}
	

	/**
	 * Listening the Listeners. Those is called first by the metadata callback, which comes with all the view parameter merged to this object. Define the good view to be shown for all BannerType, start asynchronous calls if needed and set listeners if needed.
	 */
	
	public void bannerDataReceived() {
		// Runs after the metadata setters have filled format and the URLs. An unrecognized format
		// reports didReceiveAd but displays nothing.
		if (aditViewListener!=null) {
			aditViewListener.didReceiveAd(this);
		}
		
		/*
		 *  image / html5 / video ?
		 *  register attribute needed for the movie
		 */
		if ("image".equals(format)) {
	        // just push it on the AditView with a LaunchURI on a click event

	        // load the image in the AditView			
			new RequestURLBinaryData(this).execute(bannerURLContent);
			
			// The listener is set before the image arrives. Its constructor calls replace on
			// redirectionURL, so that value must be non-null here.
			this.setOnClickListener(new AditViewEventListener(this, this.redirectionURL, this.showURLInApp, this.alertBeforeShowAd));
		} else if ("video".equals(format)) {
			// start a movieplayer activity
			Intent i = new Intent(getContext().getApplicationContext(), MoviePlayerActivity.class);
			i.putExtra("movieURL", bannerURLContent);
			i.putExtra("closeDelay", this.videoSkipButtonDelay);
			i.putExtra("movieVolume", this.movieVolume);
			i.putExtra("redirectionURL", redirectionURL);
			i.putExtra("showInApp", showURLInApp);
			i.putExtra("alertBeforeShowAd", alertBeforeShowAd);
			i.putExtra("showMuteButton", showMuteButton);
			i.putExtra("displayMovieSkipButton", displayMovieSkipButton);
			i.putExtra("videoIsMuted", videoIsMuted);
			i.putExtra("timeoutDelay", timeoutDelay);
			getContext().startActivity(i);
		} else if ("html5".equals(format)) {
			
			// Links to other hosts are sent to the event listener. Same-host links load inside
			// this WebView.
			WebView wv = new WebView(getContext().getApplicationContext());
			AditWebViewClientHTML5 webViewClient = new AditWebViewClientHTML5(new AditViewEventListener(this, this.redirectionURL, this.showURLInApp, this.alertBeforeShowAd));
			wv.setWebViewClient(webViewClient);
			
			wv.getSettings().setDefaultTextEncodingName("UTF-8");
			wv.getSettings().setJavaScriptEnabled(true);
	        
			wv.loadUrl(bannerURLContent);
			
			displayAd(wv);
		}

		
	}
	

	public void bannerDataReceptionFailed() {
		if (aditViewListener!=null)
			aditViewListener.didFailToReceiveAd(this);
		// A failed full banner is reported as ready to hide so the host can dismiss it.
		if (BannerType.FULL_BANNER.equals(bannerType)) 
			fullBannerReadyToBeHidden();
	}
	

	public void binaryDataReceived(Bitmap bitmap) {
		// check we got something
		if (bitmap == null)
			AditLogger.printLog("drawable is null");
		
		// remove current view if previously added
		if (imageView!=null)
			removeView(imageView);
		
		imageView = new ImageView(getContext().getApplicationContext());
		imageView.setImageBitmap(bitmap);

		displayAd(imageView);
	}
	
	public void binaryDataReceptionFailed() {
		bannerDataReceptionFailed();
	}

	public void clickPerformed() {
		// A click cancels auto-hide, so the banner stays until the redirection hides it.
		if (bannerType.equals(BannerType.FULL_BANNER))
			timer.removeCallbacks(fullBannerTimerComplete);
	}
	
	
	public String getAccuracy() {
		return accuracy;
	}
	public String getAge() {
		return age;
	}

	/**
	 * Gets the android id or creates it if necessary
	 * @return the android id
	 */
	String getAndroidId() {
		// The value is cached in a static field after the first lookup.
		if (androidId==null)
			androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId;
	}
	public String getArea() {
		return area;
	}
	
	public String getBirthDate() {
		return birthDate;
	}
	
	public String getCountry() {
		return country;
	}
	
	/**
	 * Gets the device id or creates it if necessary
	 * @return the device id
	 */
	
	String getDeviceId() {
		// Stays null without READ_PHONE_STATE, so the permission check is repeated on each call.
		if (deviceId == null)
			if (getContext().checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED) {
				TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
			} else
				AditLogger.printLog("Can't access phone state. Add android.permission.READ_PHONE_STATE to AndroidManifest.");
		return deviceId;
	}
	
	public Gender getGender() {
		return gender;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public String getLatitude() {
		return latitude;
	}
	
	public String getLongitude() {
		return longitude;
	}
	
	/**
	 * Gets the wifi mac adress if authorized by the user, or creates it if necessary
	 * @return the mac adress if allowed
	 */
	
	String getMacWifi() {
		// Stays null without ACCESS_WIFI_STATE, so the permission check is repeated on each call.
		if (macWifi==null)
			if (getContext().checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE)==PackageManager.PERMISSION_GRANTED) {
				WifiManager wm = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
				macWifi = wm.getConnectionInfo().getMacAddress();
			} else
				AditLogger.printLog("Can't access wifi state. Add android.permission.ACCESS_WIFI_STATE to AndroidManifest.");
		return macWifi;
	}
	
	
	/**
	 * Gets the OpenUDID or creates it if necessary
	 * @return the OpenUDID
	 */
	
	String getOpenUDID() {
		// Stays null until the OpenUDID manager is initialized, and is retried on each call until
		// then.
		if (openUdid == null && LDM_OpenUDID_manager.isInitialized())
			openUdid = LDM_OpenUDID_manager.getOpenUDID();
		
		return openUdid;
	}
	
	public String getPageId() {
		return pageId;
	}
	
	/**
	 * Gets the Redirection URL
	 * @return
	 */
	String getRedirectionURL() {
		return redirectionURL;
	}
	
	/**
	 * Gets the User-Agent or creates it if necessary
	 * @return the User-Agent
	 */
	
	String getUserAgent() {
		
		// getting the value once for all
		if (userAgent == null) {
			AditLogger.printLog("UserAgent unknown. Getting it...");
			try {
				// Stored URL-encoded as UTF-8. If encoding fails, the value stays null and is
				// retried next time.
				userAgent = URLEncoder.encode(getUserAgentString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			AditLogger.printLog("UserAgent known: " + userAgent);
		}
		return userAgent;
	}
	
	public boolean isShowLog() {
		return AditLogger.SHOW_LOG;
	}
	
	/**
	 * Is the application supposed to display url in an internal webview, or to launch external webview.
	 * @return is the application supposed to display url in an internal webview
	 */
	boolean isShowURLInApp() {
		return showURLInApp;
	}
	

	/**
	 * Allows the user to set the {@link #aditViewFullBannerListener}. It is a static variable common to all AditViews, it is raised when an event returns (a timer or a click), then sets to null.
	 * @param aditViewFullBannerListener
	 */
	public void setAditViewFullBannerListener(AditViewFullBannerListener aditViewFullBannerListener) {
		// Only a FULL_BANNER view can register. Registering replaces any listener set earlier by
		// another view.
		if (this.bannerType == BannerType.FULL_BANNER) {
			AditView.aditViewFullBannerListener = aditViewFullBannerListener;
		} else {
			AditLogger.printLog("Error - Trying to register on full banner listener with another banner type : register aborted");
		}
	}
	
	/**
	 * Registers the listener for requests events
	 * @param aditViewListener
	 */
	public void setAditViewListener(AditViewListener aditViewListener) {
		this.aditViewListener = aditViewListener;
	}
	
	public void setAge(String age) {
		this.age = age;
	}	
	
	public void setAlertBeforeShowAd(boolean alertBeforeShowAd) {
		this.alertBeforeShowAd = alertBeforeShowAd;
	}
	
	public void setArea(String area) {
		this.area = area;
	}
	
	
	/*
	 * BANNER CONTENT METHODS
	 */
	public void setBannerURL(String bannerURL) {
		this.bannerURLContent = bannerURL;
	}
	
	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	public void setDelayBeforeMovieSkipButton(long videoSkipButtonDelay) {
		this.videoSkipButtonDelay = videoSkipButtonDelay;
	}
		
	public void setDelayBeforeSkipButton(long skipButtonDelay) {
		this.skipButtonDelay = skipButtonDelay;
	}
	public void setDisplayMovieSkipButton(boolean displayMovieSkipButton) {
		this.displayMovieSkipButton = displayMovieSkipButton;
	}

	public void setDisplaySkipButton(boolean displaySkipButton) {
		this.displaySkipButton = displaySkipButton;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	
	public void setFullBannerDelay(int fullBannerDelay) {
		this.fullBannerDelay = fullBannerDelay;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	
	/**
	 * The values are stored as text, so a latitude of 48.85 becomes "48.85".
	 */
	public final void setLocationParameters(double latitude, double longitude, double accuracy) {
		this.latitude = String.valueOf(latitude);
		this.longitude = String.valueOf(longitude);
		this.accuracy = String.valueOf(accuracy);
	}

	public void setMovieVolume(double movieVolume) {
		this.movieVolume = movieVolume;
	}

	
	public void setRedirectionURL(String redirectionURL) {
		this.redirectionURL = redirectionURL;
	}

	public void setShowLog(boolean showLog) {
		AditLogger.SHOW_LOG = showLog;
	}
	
	public void setShowMuteButton(boolean showMuteButton) {
		this.showMuteButton = showMuteButton;
	}
	

	public void setShowURLInApp(boolean showURLInApp) {
		this.showURLInApp = showURLInApp;
	}
	
	public void setTimeoutDelay(long timeoutDelay) {
		this.timeoutDelay = timeoutDelay;
	}
	
	public void setVideoIsMuted(boolean videoIsMuted) {
		this.videoIsMuted = videoIsMuted;
	}

	/**
	 * Sets all the parameter of the metadata. The parameters are used in createRequestURL
	 * This also launch the asynchronous metadata request.
	 */
	public void showAd() {		

		// Null when initialization was skipped because pageId or bannerType was missing.
		if (metaDataGetter!=null) {
			if (aditViewListener!=null)
				aditViewListener.requestDidStart(this);
			
			metaDataGetter.setAge(age);
			metaDataGetter.setArea(area);
			metaDataGetter.setBirthDate(birthDate);
			metaDataGetter.setCountry(country);
			metaDataGetter.setGender(gender);
			metaDataGetter.setLanguage(language);
			metaDataGetter.setLocationParameters(latitude, longitude, accuracy);
			// Identifiers are read at request time, so permissions granted after construction are
			// picked up.
			metaDataGetter.setDeviceId(getDeviceId());
			metaDataGetter.setAndroidId(getAndroidId());
			metaDataGetter.setMacWifi(getMacWifi());
			metaDataGetter.setOpenUDID(getOpenUDID());
			
			// Starts the asynchronous request. The results come back through the AditViewCallBack
			// methods.
			metaDataGetter.getInventory();
		} else {
			AditLogger.printLog("Error - An error has occured during AditView instantiation (maybe missing mandatory parameters) : Request aborted");
		}
	}
	

	/**
	 * The auto-hide task. clickPerformed removes it.
	 */
	private final Runnable fullBannerTimerComplete = new Runnable()
	{ public void run() { fullBannerReadyToBeHidden(); }};

	
	
	/**
	 * Count down for displaying the close button on the FullBanner
	 */
	
	
	private final Runnable showSkipButton = new Runnable() { public void run() { closeButton.setVisibility(View.VISIBLE); }};
}
