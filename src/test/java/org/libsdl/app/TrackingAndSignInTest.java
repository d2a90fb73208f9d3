/*
 * Tests tracking requests and Google sign-in. Mixpanel events are checked by reading the SDK's
 * local "mixpanel" database, and AppsFlyer events by searching the captured log; both are polled
 * with waitFor because they show up later. For sign-in, the GoogleSignInManager is taken from the
 * activity's mManagers map. Its onConnected and the sign-in activity's result are then driven by
 * hand.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import solrolix.GoogleSignInManagerEnums;
import solrolix.TrackingManagerEnums;

public class TrackingAndSignInTest extends AppTestBase {

    /**
     * Maps each stored event name to its properties, so a later row with the same name replaces an
     * earlier one. Returns an empty map when the database has not been created yet.
     */
    private Map<String, JSONObject> mixpanelEvents() throws Exception {
        Map<String, JSONObject> events = new HashMap<String, JSONObject>();
        if (activity.getDatabasePath("mixpanel").exists()) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("mixpanel").getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor cursor = db.rawQuery("SELECT data FROM events", null)) {
                while (cursor.moveToNext()) {
                    // Each row's data column holds the whole event as JSON, with "event" and
                    // "properties".
                    JSONObject event = new JSONObject(cursor.getString(0));
                    events.put(event.getString("event"), event.getJSONObject("properties"));
                }
            }
            db.close();
        }
        return events;
    }

    @Test
    public void mixpanelEventsWithDataReachTheSdkTaggedWithThePlatform() throws Exception {
        // An event without "data" is expected never to reach the SDK.
        send(TrackingManagerEnums.REQUEST_TRACK_MIXPANEL_EVENT, "{\"type\":\"no_data\"}");
        send(TrackingManagerEnums.REQUEST_TRACK_MIXPANEL_EVENT, "{\"type\":\"level_done\",\"data\":{\"level\":3}}");
        waitFor(() -> mixpanelEvents().containsKey("level_done"));
        Map<String, JSONObject> events = mixpanelEvents();
        // The platform tag is added alongside the event's own data.
        assertEquals("Android", events.get("level_done").getString("appPlatform"));
        assertEquals(3, events.get("level_done").getInt("level"));
        assertFalse(events.containsKey("no_data"));
    }

    private boolean appsFlyerLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Log items with a null message are skipped; any message containing the text counts.
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void appsFlyerEventsReachTheSdk() throws Exception {
        send(TrackingManagerEnums.REQUEST_TRACK_APPS_FLYER_EVENT, "{\"type\":\"purchase_done\",\"data\":{\"sku\":\"pack\"}}");
        waitFor(() -> appsFlyerLogged("sendTrackingWithEvent: purchase_done"));
        assertTrue(appsFlyerLogged("sendTrackingWithEvent: purchase_done"));
    }

    private GoogleSignInManager signIn() {
        send(GoogleSignInManagerEnums.REQUEST_GOOGLE_SIGN_IN, "");
        // The manager is stored in mManagers under the key "GoogleSignInManager".
        return (GoogleSignInManager) ((Map<?, ?>) ReflectionHelpers.getField(activity, "mManagers")).get("GoogleSignInManager");
    }

    @Test
    public void signOutBeforeSignInAndSignInWithoutPlayServicesFail() throws Exception {
        // Signing out before any sign-in fails, with empty data.
        send(GoogleSignInManagerEnums.REQUEST_GOOGLE_SIGN_OUT, "");
        assertEquals("", last(GoogleSignInManagerEnums.RETURN_GOOGLE_SIGN_OUT_FAILURE));
        GoogleSignInManager manager = signIn();
        // The failure comes later, so the test polls for it.
        waitFor(() -> last(GoogleSignInManagerEnums.RETURN_GOOGLE_SIGN_IN_FAILURE) != null);
        assertEquals("", last(GoogleSignInManagerEnums.RETURN_GOOGLE_SIGN_IN_FAILURE));
        // After the failure the manager is not waiting for a result and has started no activity.
        assertFalse(manager.isWaitingForActivityResult());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(last(GoogleSignInManagerEnums.RETURN_GOOGLE_SIGN_IN_SUCCESS));
    }

    @Test
    public void signInResultGivesTokenAndEmailOrFailure() throws Exception {
        GoogleSignInManager manager = signIn();
        waitFor(() -> last(GoogleSignInManagerEnums.RETURN_GOOGLE_SIGN_IN_FAILURE) != null);
        // Clears the first attempt's failure so that the checks below see only this round.
        ShadowSDLActivity.sMessages.clear();
        // Play services would call onConnected once connected.
        manager.onConnected(null);
        // onConnected starts the sign-in activity for a result; its intent is needed to deliver
        // that result.
        Intent signInIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Builds an account from JSON carrying the token and email that the success reply should
        // pass on.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1\",\"tokenId\":\"tok\",\"email\":\"ann@example.org\","
                + "\"expirationTime\":\"0\",\"obfuscatedIdentifier\":\"o\",\"grantedScopes\":[]}");
        // The account is handed back in the "googleSignInAccount" extra.
        shadowOf(activity).receiveResult(signInIntent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        JSONObject reply = new JSONObject(last(GoogleSignInManagerEnums.RETURN_GOOGLE_SIGN_IN_SUCCESS));
        assertEquals("tok", reply.getString("token"));
        assertEquals("ann@example.org", reply.getString("email"));

        manager.onConnected(null);
        // A second round that is cancelled reports failure with empty data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("", last(GoogleSignInManagerEnums.RETURN_GOOGLE_SIGN_IN_FAILURE));
    }
}
