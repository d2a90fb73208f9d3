/*
 * Signs the user in with Google for the native app and returns an ID token and email, or signs
 * them out. A sign-in request picks a client ID, builds one GoogleApiClient and connects it;
 * onConnected then launches the sign-in screen, whose result comes back through onActivityResult
 * under RC_GET_TOKEN. Connection failures that have a resolution open a resolution screen, and its
 * result, under REQUEST_RESOLVE_ERROR, reconnects on success. Each outcome reaches the app as a
 * success or failure message, and failures carry an empty payload.
 */
package org.libsdl.app;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

import solrolix.GoogleSignInManagerEnums;

public class GoogleSignInManager extends CommunicationResponder implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Request code for the resolution screen; onActivityResult uses it to tell that result apart
	 * from RC_GET_TOKEN.
	 */
	private static final int REQUEST_RESOLVE_ERROR = 1001;
	private static final int RESULT_OK = Activity.RESULT_OK;

	private GoogleApiClient mGoogleApiClient;

	/**
	 * Set while a resolution screen is open so that further connection failures don't start a
	 * second one; the resolution result clears it.
	 */
	private boolean mResolvingError = false;
	private boolean mIntentInProgress = false;
	/**
	 * Chosen once, on the first login, from the debuggable flag; the client is built with it and
	 * is never rebuilt.
	 */
	private String mClientId = null;
	private static final int RC_GET_TOKEN = 1;

	/**
	 * True from launching the sign-in screen until any activity result reaches this manager.
	 */
	private boolean mWaitingForActivityResult = false;

	@Override
	public boolean handleMessageFromApp(int command, String message) {
		if (command == GoogleSignInManagerEnums.REQUEST_GOOGLE_SIGN_IN.ordinal()) {
			login();
		}
		if (command == GoogleSignInManagerEnums.REQUEST_GOOGLE_SIGN_OUT.ordinal()) {
			logout();
		}

		return true;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// While a resolution is pending, further failures are ignored until its result arrives.
		if (!mResolvingError) {
			if (result.hasResolution()) {
				try {
					mResolvingError = true;
					result.startResolutionForResult(mActivity, REQUEST_RESOLVE_ERROR);
				} catch (IntentSender.SendIntentException e) {
					// There was an error with the resolution intent. Try again.
					mGoogleApiClient.connect();
				}
			} else {
				// A failure with no resolution goes straight to the app as a sign-in failure.
				sendMessageToApp(GoogleSignInManagerEnums.RETURN_GOOGLE_SIGN_IN_FAILURE.ordinal(), "");
			}
		}
	}

	/**
	 * Called from onActivityResult to pass along the result for a resolution
	 * attempt.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared for every request code, including ones this manager doesn't handle.
		mWaitingForActivityResult = false;


		if (requestCode == REQUEST_RESOLVE_ERROR) {
			mResolvingError = false;
			// A cancelled or failed resolution is reported as a sign-in failure instead of
			// retrying.
			if (resultCode == RESULT_OK) {
				// Make sure the app is not already connected or attempting to connect
				if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
					mGoogleApiClient.connect();
				}
			} else {
				sendMessageToApp(GoogleSignInManagerEnums.RETURN_GOOGLE_SIGN_IN_FAILURE.ordinal(), "");
			}
		} else if (requestCode == RC_GET_TOKEN) {
			// A null result and an unsuccessful one are both reported as failure.
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			GoogleSignInAccount acct;
			if ((result != null) && result.isSuccess()) {
				acct = result.getSignInAccount();
				JSONObject response = new JSONObject();
				// A JSONException here is swallowed, and whatever fields were already put are
				// still sent as a success.
				try {
					response.put("token", acct.getIdToken());
					response.put("email", acct.getEmail());
				} catch (JSONException e) {
				}
				String responseString = response.toString();
				sendMessageToApp(GoogleSignInManagerEnums.RETURN_GOOGLE_SIGN_IN_SUCCESS.ordinal(), responseString);

			} else {
				sendMessageToApp(GoogleSignInManagerEnums.RETURN_GOOGLE_SIGN_IN_FAILURE.ordinal(), "");
			}
		}
	}

	/**
	 * Called when {@code mGoogleApiClient} is connected.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// Set before launching so the flag covers the whole time the sign-in screen is up.
		mWaitingForActivityResult = true;
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		Activity activity = SlateMathV2Activity.getActivity();
		activity.startActivityForResult(signInIntent, RC_GET_TOKEN);
		Log.i("SLATEMATH", "onConnected");
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i("SLATEMATH", "GoogleApiClient connection suspended - reconnect now");
		// Reconnecting leads back to onConnected, which launches the sign-in screen again.
		mGoogleApiClient.connect();
	}

	private void login() {
		if (mClientId == null) {

			// Debuggable builds use the debug client ID, and all others use the release ID.
			boolean isDebuggable =  ((SlateMathV2Activity.getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			if (isDebuggable) {
				mClientId = "YOUR_DEBUG_CLIENT_ID.apps.googleusercontent.com"; // DEBUG!
			} else {
				mClientId = "YOUR_RELEASE_CLIENT_ID.apps.googleusercontent.com"; // RELEASE!!!!
			}
		}

		// Builds the client only on the first call; later logins reuse it.
		initGoogleApiClient();
		// A client still connected from an earlier sign-in gets no new onConnected, so the
		// sign-in intent is started here.
		if (mGoogleApiClient.isConnected()) {
			onConnected(null);
		} else {
			mGoogleApiClient.connect();
		}
	}

	private void logout() {
		// Without a connected client nothing can be signed out; the app is told so.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			signOut();
		} else {
			sendMessageToApp(GoogleSignInManagerEnums.RETURN_GOOGLE_SIGN_OUT_FAILURE.ordinal(), "");
		}
	}

	private void signOut() {

		// The result arrives asynchronously. Only on success is the client disconnected, so a
		// failed sign-out leaves it connected and a retry can still reach signOut.
		Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {

			@Override
			public void onResult(Status status) {
				Log.i("SLATEMATH", "signOut:onResult:" + status);
				if (status.isSuccess()) {
					sendMessageToApp(GoogleSignInManagerEnums.RETURN_GOOGLE_SIGN_OUT_SUCCESS.ordinal(), "");
					mGoogleApiClient.disconnect();
				} else {
					sendMessageToApp(GoogleSignInManagerEnums.RETURN_GOOGLE_SIGN_OUT_FAILURE.ordinal(), "");
				}
			}
		});
	}

	private void initGoogleApiClient() {
		if (mGoogleApiClient == null) {
			// Asks for an ID token issued for mClientId plus the email address, the two fields
			// onActivityResult puts into the success reply.
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(mClientId)
					.requestEmail().build();

			mGoogleApiClient = new GoogleApiClient.Builder(SlateMathV2Activity.getActivity())
					.addApi(Auth.GOOGLE_SIGN_IN_API, gso).addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();
		}
	}
	
	public boolean isWaitingForActivityResult() {
		return mWaitingForActivityResult;
	}
}
