/*
 * Connects the native app to the Play billing service, bound through IInAppBillingService at API
 * version 3, for one-time "inapp" products. Until onServiceConnected sets mService, purchase and
 * restore requests answer with failure and price queries send nothing. A purchase request asks for
 * a buy intent and launches it; the outcome arrives through onActivityResult under
 * PURCHASE_REQUEST_CODE, with mCurrentProductId holding the requested product between those steps.
 * Price queries run on a new thread and reply with a product-to-price JSON object, and restore
 * replies with a JSON array of owned product IDs.
 */
package org.libsdl.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrolix.InAppPurchaseManagerEnums;

public class InAppPurchaseManager extends CommunicationResponder {

	/**
	 * Only activity results carrying this code are treated as purchase outcomes.
	 */
	private final int PURCHASE_REQUEST_CODE = 1001;

	// start constant block
	public final static int BILLING_RESPONSE_RESULT_OK = 0; // Success
	public final static int BILLING_RESPONSE_RESULT_USER_CANCELED = 1; // User pressed back or canceled a dialog
	public final static int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3; // Billing API version is not supported for the type requested
	public final static int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4; // Requested product is not available for purchase
	public final static int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5; // Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for in-app billing in Google Play, or does not have the necessary permissions in its manifest
	public final static int BILLING_RESPONSE_RESULT_ERROR = 6; // Fatal error during the API action
	public final static int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7; // Failure to purchase since item is already owned
	public final static int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8; // Failure to consume since item is not owned
	/**
	 * handlePurchaseRequest reports this code as a purchase failure, like the other unavailability
	 * codes.
	 */
	public final static int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
	// end constant block

	private String mCurrentProductId;
	/**
	 * Null until the service connects and again after it disconnects; each request handler checks
	 * it before calling the service.
	 */
	private IInAppBillingService mService;
	/**
	 * One connection object is kept so that unbind passes the same instance that bind used.
	 */
	ServiceConnection mServiceConn;
	private boolean mWaitingForActivityResult = false;

	

	public InAppPurchaseManager() {
		mServiceConn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
			}
		};
	}

	public void bindInAppPurchaseService() {
		// The action plus an explicit package restricts the bind to the Play Store's billing
		// service.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		Activity activity = SlateMathV2Activity.getActivity();
		// Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if it isn't already
		// running.
		activity.bindService(serviceIntent, mServiceConn, 1);
	}

	public void unbindInAppPurchaseService() {
		Activity activity = SlateMathV2Activity.getActivity();
		// mService is left as it is here; only onServiceDisconnected sets it to null.
		activity.unbindService(mServiceConn);
	}

	@Override
	public boolean handleMessageFromApp(int command, String message) {

		if (command == InAppPurchaseManagerEnums.REQUEST_IAP_PURCHASE.ordinal()) {
			handlePurchaseRequest(message);
		} else if (command == InAppPurchaseManagerEnums.REQUEST_IAP_UPDATE_PRICES.ordinal()) {
			handleUpdatePricesRequest(message);
		} else if (command == InAppPurchaseManagerEnums.REQUEST_IAP_RESTORE_PURCHASES.ordinal()) {
			handleRestorePurchasesRequest();
		}
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared for every request code, before the code is checked.
		mWaitingForActivityResult = false;
		Activity activity = SlateMathV2Activity.getActivity();
		String purchaseData, signature;
		JSONObject jo = null;
		if (requestCode == PURCHASE_REQUEST_CODE) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			// Success depends on resultCode alone. The reply copies productId and purchaseToken
			// out of INAPP_PURCHASE_DATA and leaves the signature out.
			if (resultCode == Activity.RESULT_OK) {
				try {
					jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					String purchaseToken = jo.getString("purchaseToken");
					JSONObject response = new JSONObject();
					response.put("productId", sku);
					response.put("purchaseToken", purchaseToken);
					sendMessageToApp(InAppPurchaseManagerEnums.EVENT_PURCHASE_SUCCESS.ordinal(), response.toString());
				}catch (JSONException e){
					// Unparsable purchase data, or a missing field, is reported as a failure for
					// the requested product.
					sendMessageToApp(InAppPurchaseManagerEnums.EVENT_PURCHASE_FAILURE.ordinal(), mCurrentProductId);
				}
			} else {
				sendMessageToApp(InAppPurchaseManagerEnums.EVENT_PURCHASE_FAILURE.ordinal(), mCurrentProductId);
			}
		}
		// Reset after every result, whatever its request code.
		mCurrentProductId = "";
	}

	private void handlePurchaseRequest(String message) {
		Bundle buyIntentBundle = null;
		try {
			Activity activity = SlateMathV2Activity.getActivity();
			// Remembered so that onActivityResult can name the product in a failure.
			mCurrentProductId = message;

			if (mService == null) {
				sendMessageToApp(InAppPurchaseManagerEnums.EVENT_PURCHASE_FAILURE.ordinal(), mCurrentProductId);
			} else {
				// Asks for API version 3 and product type inapp; the last argument is the
				// developer payload. A RemoteException here ends the request with no reply.
				buyIntentBundle = mService.getBuyIntent(3, activity.getPackageName(), mCurrentProductId, "inapp",
						"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
				int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
				JSONArray purchaseToRestore;
				// Codes 5 and 8, and any value not listed, match no case and send no reply.
				switch (responseCode) {
					case InAppPurchaseManager.BILLING_RESPONSE_RESULT_OK:
						purchase(buyIntentBundle);
						break;
					case InAppPurchaseManager.BILLING_RESPONSE_RESULT_USER_CANCELED:
						sendMessageToApp(InAppPurchaseManagerEnums.EVENT_PURCHASE_CANCELLED.ordinal(), mCurrentProductId);
						break;
					case InAppPurchaseManager.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
						sendMessageToApp(InAppPurchaseManagerEnums.EVENT_PURCHASE_FAILURE.ordinal(), mCurrentProductId);
						break;
					case InAppPurchaseManager.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
						sendMessageToApp(InAppPurchaseManagerEnums.EVENT_PURCHASE_FAILURE.ordinal(), mCurrentProductId);
						break;
					case InAppPurchaseManager.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
						sendMessageToApp(InAppPurchaseManagerEnums.EVENT_PURCHASE_FAILURE.ordinal(), mCurrentProductId);
						break;
					case InAppPurchaseManager.BILLING_RESPONSE_RESULT_ERROR:
						sendMessageToApp(InAppPurchaseManagerEnums.EVENT_PURCHASE_FAILURE.ordinal(), mCurrentProductId);
						break;
					case InAppPurchaseManager.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
						//Now we use this message type to indicate that already have that IAP
						purchaseToRestore = new JSONArray();
						purchaseToRestore.put(mCurrentProductId);
						// The app gets a one-element array, such as ["gems_pack"], in the same
						// form as a full restore.
						sendMessageToApp(InAppPurchaseManagerEnums.EVENT_RESTORE_PURCHASES_SUCCESS.ordinal(), purchaseToRestore.toString());
						break;
				}
			}
		}
		catch (RemoteException e) {

		}
	}

	private void purchase(final Bundle b) {
		try {
			// Set before launching so it stays true while the purchase screen is up;
			// onActivityResult clears it.
			mWaitingForActivityResult = true;
			PendingIntent pendingIntent = b.getParcelable("BUY_INTENT");
			Activity activity = SlateMathV2Activity.getActivity();
			// The empty Intent and the three zeros add no fill-in data and change no flags.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), PURCHASE_REQUEST_CODE, new Intent(),
					Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
		}
		catch (IntentSender.SendIntentException e) {

		}
	}

	private void handleUpdatePricesRequest(String message) {
		try {
			// The message is a JSON array of product IDs such as ["a","b"]; a malformed array
			// drops the request without a reply.
			JSONArray jsonProductsIds = new JSONArray(message);
			ArrayList< String > productsIds = new ArrayList<>();
			for (int i = 0; i < jsonProductsIds.length(); i++) {
				productsIds.add(jsonProductsIds.getString(i));
			}
			queryProductsPrice(productsIds);
		}
		catch (JSONException e) {

		}
	}

	private void queryProductsPrice(final ArrayList< String > productsIds) {
		// The blocking service call runs on a new thread for each request, and the reply is sent
		// from that thread.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Activity activity = SlateMathV2Activity.getActivity();
				Bundle skuDetails;
				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", productsIds);
				try {
					JSONObject json;
					JSONObject object;
					String sku;
					String price;
					if (mService != null) {
						skuDetails = mService.getSkuDetails(3, activity.getPackageName(), "inapp", querySkus);
						// A non-zero code, a missing service, or any parse or remote error sends
						// no reply at all.
						if (skuDetails.getInt("RESPONSE_CODE") == 0) {
							ArrayList< String > responseList = skuDetails.getStringArrayList("DETAILS_LIST");
							json = new JSONObject();
							for (String response : responseList) {
								object = new JSONObject(response);
								sku = object.getString("productId");
								price = object.getString("price");
								// Builds, for example, {"a":"$0.99","b":"$1.99"}; a product ID
								// listed twice keeps its last price.
								json.put(sku, price);
							}
							sendMessageToApp(InAppPurchaseManagerEnums.RESPONSE_PRODUCT_PRICES.ordinal(), json.toString());
						}
					}
				}
				catch (JSONException | RemoteException e) {

				}
			}
		};
		Thread t = new Thread(runnable);
		t.start();
	}

	private void handleRestorePurchasesRequest() {
		Bundle bundle;
		int response;
		ArrayList< String > ownedSkus;
		try {
			if (mService == null) {
				// Failure is sent with a null payload.
				sendMessageToApp(InAppPurchaseManagerEnums.EVENT_RESTORE_PURCHASES_FAILURE.ordinal(), null);
			} else {
				// The null continuation token asks for the first page, and only that page is read.
				bundle = mService.getPurchases(3, SlateMathV2Activity.getActivity().getPackageName(), "inapp", null);
				response = bundle.getInt("RESPONSE_CODE");
				// A non-zero response code sends no reply at all.
				if (response == 0) {
					ownedSkus = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					// Becomes, for example, ["a","b"], the same shape handlePurchaseRequest sends
					// for an already-owned product.
					JSONArray jsonArray = new JSONArray(ownedSkus);
					sendMessageToApp(InAppPurchaseManagerEnums.EVENT_RESTORE_PURCHASES_SUCCESS.ordinal(), jsonArray.toString());
				}
			}
		}
		catch (RemoteException e) {
			sendMessageToApp(InAppPurchaseManagerEnums.EVENT_RESTORE_PURCHASES_FAILURE.ordinal(), null);
		}
	}

	public boolean isWaitingForActivityResult() {
		return mWaitingForActivityResult;
	}
}
