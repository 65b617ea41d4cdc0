// Stand-in for the Play store's billing service (billing service, not rebuilt). It is handed to the app's
// bindService as the store would hand it, gives the details of the asked SKUs, holds no purchase, makes a
// buy intent, and answers every purchase unpaid: only a test's own call to answerPaid() makes it answer paid.
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;

public class PlayStore extends IInAppBillingService.Stub {

	public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

	private final Application application;
	private boolean paid = false;
	private String buying;

	private PlayStore(Application application) {
		this.application = application;
	}

	/** Hands a new store to the app's bindService */
	public static PlayStore install(Application application) {
		PlayStore store = new PlayStore(application);
		Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
		return store;
	}

	/** For a test only: the purchases that follow are paid */
	public void answerPaid() {
		paid = true;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			details.add(json("productId", sku, "type", type));
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		if (sku == null) {
			answer.putInt("RESPONSE_CODE", 4); // item unavailable
			return answer;
		}
		buying = sku;
		Intent intent = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
		answer.putInt("RESPONSE_CODE", 0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	/** The store's answer to the buy intent the activity launched for requestCode */
	public void answer(Activity activity, int requestCode) {
		Intent data = new Intent();
		if (paid) {
			data.putExtra("RESPONSE_CODE", 0);
			data.putExtra("INAPP_PURCHASE_DATA", json("productId", buying, "purchaseState", "0"));
			data.putExtra("INAPP_DATA_SIGNATURE", "");
		} else {
			data.putExtra("RESPONSE_CODE", 1);
		}
		Shadows.shadowOf(activity).callOnActivityResult(requestCode, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
	}

	private static String json(String... pairs) {
		try {
			JSONObject object = new JSONObject();
			for (int i = 0; i < pairs.length; i += 2)
				object.put(pairs[i], pairs[i + 1]);
			return object.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
