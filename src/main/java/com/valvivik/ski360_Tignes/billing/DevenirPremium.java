/*
 * Sells the premium upgrade through the store's in-app billing service. onCreate binds to the
 * service; once it connects, the details of one product are queried and its productId is kept in
 * sku. Tapping the image asks the service for a purchase intent for that sku and launches it with
 * request code 1001, and onActivityResult, on success, saves the premium flag, marks the
 * application premium and returns RESULT_OK to the caller. The purchase tap relies on
 * onServiceConnected having set mService and sku first.
 */
package com.valvivik.ski360_Tignes.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.valvivik.ski360_Tignes.ApplicationInstance;
import com.valvivik.ski360_Tignes.R;
import com.valvivik.ski360_Tignes.divers.NavigationBar;
import com.valvivik.ski360_Tignes.divers.NavigationBar.NavigationBarListener;
import com.elletor.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DevenirPremium extends Activity
{
	private ImageView imageDevenirPremium;
	private NavigationBar nb;
	/**
	 * Set when the binding connects and cleared when it drops; null before that.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private Context context;
	/**
	 * Product id read from the first entry of the details list; used as the item to buy.
	 */
	private String sku;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.premium);
	
		context = this;
		
		mServiceConn = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				Toast.makeText(context, "PAS BIEN", Toast.LENGTH_LONG).show();
				
				mService = null;
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				mService = IInAppBillingService.Stub.asInterface(service);
				
				ArrayList<String>skuList = new ArrayList<String>() ;
				skuList.add("ski360.premium");
				Bundle query = new Bundle();
				query.putStringArrayList("ITEM_ID_LIST", skuList);
				Bundle skuDetails;
				try
				{
					// Billing API version 3 and item type "inapp"; the query bundle lists the
					// single product id.
					skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", query);
					int response = skuDetails.getInt("RESPONSE_CODE");
					// Response code 0 means success; any other code leaves sku unset.
					if (response == 0)
					{
						ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
						// Only the first details entry is read, matching the one id requested.
						JSONObject object = new JSONObject(responseList.get(0));
						System.out.println(object.toString());
						sku = object.getString("productId");
						mService.getPurchases(3, getPackageName(), "inapp", "");
					}
				} catch (RemoteException e)
				{
					e.printStackTrace();
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		};
		// The explicit package makes the bind intent target the store app; the connection object
		// is kept so onDestroy can unbind it.
		bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);
		
		imageDevenirPremium = (ImageView)findViewById(R.id.imageViewDevenirPremium);
		imageDevenirPremium.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// The returned bundle holds the purchase PendingIntent under "BUY_INTENT".
					Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku,"inapp","bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

					// Launches the store's purchase screen, whose result comes back to
					// onActivityResult with request code 1001; the three zeros mean no fill-in
					// flags and no extra flags.
					startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));

				} catch (RemoteException e)
				{
					e.printStackTrace();
				} catch (SendIntentException e)
				{
					e.printStackTrace();
				}
			
			}
		});
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.ll1);
		
		nb = new NavigationBar(this);
		
		nb.setLeftBarButton(R.drawable.retour);
		nb.setBarTitle("MEMBRE PREMIUM");
		NavigationBarListener nbl = new NavigationBarListener()
		{
			@Override
			public void OnNavigationButtonClick(int which)
			{
				if (which == 0)
				{
					DevenirPremium.this.finish();
				}
			}
		};
		nb.setNavigationBarListener(nbl);
		ll.addView(nb);
	
	}
	

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	
		// Releases the binding made in onCreate.
		if (mServiceConn != null) unbindService(mServiceConn);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the purchase flow started by the click listener uses 1001.
		if (requestCode == 1001)
		{
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			
			// On RESULT_OK the flag is saved under "premium" before the application is marked
			// premium; if saving throws IOException, the in-memory flag is not set and the
			// activity stays open, as it does for any other result.
			if (resultCode == RESULT_OK)
			{
				try
				{
					Utils.save("premium", "YES", context);
					((ApplicationInstance)getApplicationContext()).setPremium(true);
					this.setResult(RESULT_OK);
					this.finish();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
}
