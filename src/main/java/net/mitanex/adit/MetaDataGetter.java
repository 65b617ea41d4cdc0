/*
 * Builds the query for an ad-inventory request, sends it, and turns the JSON reply into settings
 * on the banner callback. The constructor fills getInventoryParameters with defaults and the
 * banner size, and the public setters then add or remove targeting keys in that same map.
 * getInventory stamps the current time, serializes the map with generateGetInventoryRequest and
 * runs it on a RequestHTTPURL task. The task later calls dataReceived or dataReceptionFailed,
 * which report to aditViewCallback as either bannerDataReceptionFailed or a series of setters
 * followed by bannerDataReceived.
 */
package net.mitanex.adit;

import android.os.Build;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Allow to generate a getData request
 */
class MetaDataGetter implements RequestHTTPURLCallBack{

    /**
     * Every setter and the constructor write into this one map, and generateGetInventoryRequest
     * turns its entries into the query string, so a key that is present here is sent with each
     * later request.
     */
    public HashMap<String,String> getInventoryParameters= new HashMap<String, String>();
    AditViewCallBack aditViewCallback;

    //Constructor
    public MetaDataGetter(AditViewCallBack aditViewCallback, String pageId, String mobUA, String UDID, String bannerWidth, String bannerHeight){
        this.aditViewCallback = aditViewCallback;
        initializeGetInventoryParameters(pageId, mobUA, UDID, bannerWidth, bannerHeight);
    }

    /**
     * An empty or null value removes the key, so a value cleared later does not linger from an
     * earlier call.
     */
    private void setInventoryParameter(String key, String value) {
        if (isEmpty(value)) {
            getInventoryParameters.remove(key);
        } else {
            getInventoryParameters.put(key, value);
        }
    }

    /**
     * Three replies count as failures: a null body, a body that is not JSON or has no bannerList
     * key (getString throws JSONException), and a bannerList holding the literal string "null".
     */
    @Override
    public void dataReceived(final String data) {

        if(data == null) {
            AditLogger.printLog("Error - response from server is empty");
            aditViewCallback.bannerDataReceptionFailed();
            return;
        }

        JSONObject json;
        try{
            json = new JSONObject(data);
            AditLogger.printLog("Banner info: " + json.toString());
            if("null".equals(json.getString("bannerList"))) {
                AditLogger.printLog("Error - No banner to display");
                aditViewCallback.bannerDataReceptionFailed();
                return;
            } else {
                parseBanner(json);
            }
        }catch(JSONException e){
            AditLogger.printLog("Error - could not read JSON" + e);
            aditViewCallback.bannerDataReceptionFailed();
            return;
        }

        // This runs only after parseBanner has pushed every recognized field into the callback, so
        // the view gets all its settings before the success notice.
        aditViewCallback.bannerDataReceived();

    }

    @Override
    public void dataReceptionFailed() {
        if (aditViewCallback != null) {
            aditViewCallback.bannerDataReceptionFailed();
        }
    }

    //Generate Get Inventory request
    public String generateGetInventoryRequest() {
        // HashMap.toString yields "{k1=v1, k2=v2}". Each ", " becomes "&" and the braces are
        // dropped, so a map holding output=json and ip=NULL becomes "output=json&ip=NULL" after
        // the server prefix. Pair order follows HashMap iteration and is not fixed.
        return AditUtils.getAditServer().concat(getInventoryParameters.toString().replace(", ", "&")).replace("{","").replace("}","");
    }

    /**
     * Only "true" (in any case) or "1" gives true. Anything else, null included, gives false.
     */
    final boolean getBoolean(String value) {
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        return false;
    }


    public void getInventory() {
        // Seconds since the epoch, rounded rather than truncated, so 1500 ms gives 1.5 and then 2.
        // The timestamp is set before the query is built so each request carries a fresh "ts".
        setTimestamp(String.valueOf(Math.round(new Date().getTime()/1000d)));

        //Lancer la requête http
        RequestHTTPURL requestFromURL = new RequestHTTPURL(this);
        requestFromURL.execute(generateGetInventoryRequest());
    }

    //Initialize getInventory parameters with default values
    public void initializeGetInventoryParameters(String pageId, String mobUA, String UDID, String bannerWidth, String bannerHeight){
        getInventoryParameters.put("page_id", pageId);
        getInventoryParameters.put("ip", "NULL");
        getInventoryParameters.put("output", "json");
        getInventoryParameters.put("register_stats", "1");
        getInventoryParameters.put("banner_format", "auto");
        getInventoryParameters.put("mob_ua", mobUA);
        getInventoryParameters.put("udid", UDID);
        getInventoryParameters.put("sdkv_android", "1.3.3");
        getInventoryParameters.put("osv", Build.VERSION.RELEASE);
        // Width is always stored. Height is stored only when non-empty.
        setMeasure(bannerWidth, bannerHeight);
    }

    boolean isEmpty(String i_value) {
        return i_value == null || i_value.isEmpty();
    }

    /**
     * Accepts any non-empty string of at most 3 characters. Content is not checked, so "abc"
     * passes.
     */
    public boolean isValidAge(String age) {
        if (isEmpty(age) || age.length() > 3) {
            return false;
        }
        return true;
    }

    public boolean isValidArea(String area) {
        if (isEmpty(area) || area.length() > 3) {
            return false;
        }
        return true;
    }

    /**
     * Only the length is checked: exactly 8 characters.
     */
    public boolean isValidBirthDate(String birthDate) {
        if (isEmpty(birthDate) || birthDate.length() != 8) {
            return false;
        }
        return true;
    }

    public boolean isValidCountry(String country) {
        if (isEmpty(country) || country.length() > 2) {
            return false;
        }
        return true;
    }

    public boolean isValidLanguage(String language) {
        if (isEmpty(language) || language.length() > 2) {
            return false;
        }
        return true;
    }

    public boolean isValidLocation(String latitude, String longitude) {
        // Bounds are exclusive, so latitude "90" or longitude "-180" is rejected while "89.9" is
        // accepted.
        if (isEmpty(latitude) || isEmpty(longitude) || Double.parseDouble(latitude) <= -90 || Double.parseDouble(latitude) >= 90 || Double.parseDouble(longitude) <= -180 || Double.parseDouble(longitude) >= 180) {
            return false;
        }
        return true;
    }


    /**
     * Walks the keys of one JSON object and recurses into two wrappers. For "bannerList" only the
     * first array element is read, and "banner" holds a JSON string that is parsed again as an
     * object. Unknown keys are ignored, and a value of the wrong type throws JSONException to
     * dataReceived.
     */
    public void parseBanner(final JSONObject element) throws JSONException {
        if (element != null) {
            for(Iterator it = element.keys(); it.hasNext();) {
                String key = (String) it.next();
                if(key.equals("bannerList")) {
                    parseBanner(element.getJSONArray(key).getJSONObject(0));
                } else if (key.equals("banner")) {
                    parseBanner(new JSONObject(element.getString(key)));
                } else if(key.equals("format")) {
                    aditViewCallback.setFormat(element.getString(key));
                } else if(key.equals("bannerUrl")) {
                    aditViewCallback.setBannerURL(element.getString(key));
                } else if(key.equals("redirectionUrl")) {
                    aditViewCallback.setRedirectionURL(element.getString(key));
                } else if(key.equals("fullbannerdelaytimer")) {
                    aditViewCallback.setFullBannerDelay(element.getInt(key));
                } else if(key.equals("delaybeforeshowskipbutton")) {
                    aditViewCallback.setDelayBeforeSkipButton(element.getLong(key));
                } else if(key.equals("displayskipbutton")) {
                    aditViewCallback.setDisplaySkipButton(getBoolean(element.getString(key)));
                } else if(key.equals("displaymovieskipbutton")) {
                    aditViewCallback.setDisplayMovieSkipButton(getBoolean(element.getString(key)));
                } else if(key.equals("delaybeforeshowmovieskipbutton")) {
                    aditViewCallback.setDelayBeforeMovieSkipButton(element.getLong(key));
                } else if(key.equals("movievolume")) {
                    aditViewCallback.setMovieVolume(element.getDouble(key));
                } else if(key.equals("showurlinapp")) {
                    aditViewCallback.setShowURLInApp(getBoolean(element.getString(key)));
                } else if(key.equals("alertbeforeshowad")) {
                    aditViewCallback.setAlertBeforeShowAd(getBoolean(element.getString(key)));
                } else if(key.equals("showmutebutton")) {
                    aditViewCallback.setShowMuteButton(getBoolean(element.getString(key)));
                } else if(key.equals("videoismuted")) {
                    aditViewCallback.setVideoIsMuted(getBoolean(element.getString(key)));
                } else if(key.equals("timeoutdelay")) {
                    aditViewCallback.setTimeoutDelay(element.getLong(key));
                }
            }
        } else {
            AditLogger.printLog("Error - jsonObject received is null");
            aditViewCallback.bannerDataReceptionFailed();
        }
    }


    //set

    public final void setAge(String age) {
        // A rejected value removes any age stored by an earlier call instead of leaving it in
        // place.
        if (isValidAge(age)) {
            getInventoryParameters.put("age", age);
        } else {
            getInventoryParameters.remove("age");
        }
    }

    /**
     * Returns this so the package-level setters can be chained.
     */
    MetaDataGetter setAndroidId(String androidId) {
        setInventoryParameter("andid", androidId);
        return this;
    }

    public final void setArea(String area) {
        if (isValidArea(area)) {
            getInventoryParameters.put("area", area);
        } else {
            getInventoryParameters.remove("area");
        }
    }

    public final void setBirthDate(String birthDate) {
        if (isValidBirthDate(birthDate)) {
            getInventoryParameters.put("bornon", birthDate);
        } else {
            getInventoryParameters.remove("bornon");
        }
    }

    public final void setCountry(String country) {
        if (isValidCountry(country)) {
            getInventoryParameters.put("country", country);
        } else {
            getInventoryParameters.remove("country");
        }
    }

    MetaDataGetter setDeviceId(String deviceId) {
        setInventoryParameter("did", deviceId);
        return this;
    }

    public final void setGender(AditConstant.Gender gender) {
        if (gender != null) {
            // MAN sends "1", WOMAN sends "2" and ALL sends "0". A null gender leaves any earlier
            // value unchanged.
            switch (gender) {
                case MAN:
                    getInventoryParameters.put("gender","1");
                    break;
                case WOMAN:
                    getInventoryParameters.put("gender","2");
                    break;
                case ALL:
                    getInventoryParameters.put("gender","0");
                    break;
                // Any other Gender constant drops the key.
                default:
                    getInventoryParameters.remove("gender");
                    break;
            }
        }
    }

    public final void setLanguage(String language) {
        if (isValidLanguage(language)) {
            getInventoryParameters.put("lang", language);
        } else {
            getInventoryParameters.remove("lang");
        }
    }

    public final void setLocationParameters(String latitude, String longitude, String accuracy) {
        // Latitude, longitude and accuracy are kept or dropped together. Accuracy is sent only
        // alongside a valid position, and an invalid position clears all three.
        if (isValidLocation(latitude, longitude)) {
            getInventoryParameters.put("lat", latitude);
            getInventoryParameters.put("long", longitude);
            if (!isEmpty(accuracy)) {
                getInventoryParameters.put("accuracy",accuracy);
            } else {
                getInventoryParameters.remove("accuracy");
            }
        } else {
            getInventoryParameters.remove("lat");
            getInventoryParameters.remove("long");
            getInventoryParameters.remove("accuracy");
        }
    }

    MetaDataGetter setMacWifi(String mac) {
        setInventoryParameter("mac", mac);
        return this;
    }




    public final void setMeasure(String bannerWidth, String bannerHeight) {
        getInventoryParameters.put("banner_width",bannerWidth);
        // An empty height leaves any earlier banner_height in the map.
        if (!isEmpty(bannerHeight)) {
            getInventoryParameters.put("banner_height",bannerHeight);
        }
    }

    MetaDataGetter setOpenUDID(String openUDID) {
        setInventoryParameter("oudid", openUDID);
        return this;
    }

    MetaDataGetter setTimestamp(String timeStamp) {
        setInventoryParameter("ts", timeStamp);
        return this;
    }
}
