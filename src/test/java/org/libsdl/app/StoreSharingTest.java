/*
 * Tests the requests that send the user out of the app: store and developer pages, device
 * settings, email, link sharing and going to the background. Two plain queries are also checked.
 * Store pages are started for a result with request code 22222, and closing one reports
 * RESPONSE_APP_STORE_CLOSED with empty data. The settings screen is started the same way but
 * reports nothing.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import solrolix.NativeOverlayManagerEnums;

public class StoreSharingTest extends AppTestBase {

    /**
     * Registers packageName as able to handle the intent, so the app's resolution check finds an
     * activity for it.
     */
    private void canOpen(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Checks that the store screen started with code 22222 and that closing it, even cancelled
     * with no data, reports an empty RESPONSE_APP_STORE_CLOSED; messages are then cleared so the
     * next call starts from none.
     */
    private ShadowActivity.IntentForResult storeClosesAfter(NativeOverlayManagerEnums request, String data) {
        send(request, data);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(22222, started.requestCode);
        assertNull(last(NativeOverlayManagerEnums.RESPONSE_APP_STORE_CLOSED));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", last(NativeOverlayManagerEnums.RESPONSE_APP_STORE_CLOSED));
        ShadowSDLActivity.sMessages.clear();
        return started;
    }

    @Test
    public void storePagesOpenAndReportWhenClosed() {
        // Empty data opens a default package's details page in the market scheme, while the
        // developer page uses a web address.
        assertEquals("market://details?id=com.matific.TempleOfMirrors",
                storeClosesAfter(NativeOverlayManagerEnums.REQUEST_OPEN_APP_STORE, "").intent.getDataString());
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID",
                storeClosesAfter(NativeOverlayManagerEnums.REQUEST_OPEN_DEVELOPER_PAGE, "").intent.getDataString());

        send(NativeOverlayManagerEnums.REQUEST_OPEN_DEVICE_SETTINGS, "");
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(last(NativeOverlayManagerEnums.RESPONSE_APP_STORE_CLOSED));
    }

    @Test
    public void storeFallsBackToTheWebWithoutAMarketApp() {
        // With activity checking on, the market link resolves to nothing and only a browser
        // handles the web address, so the request falls back to it; non-empty data names the
        // package.
        shadowOf(activity.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.example.other";
        canOpen(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), "com.android.browser");
        assertEquals(web, storeClosesAfter(NativeOverlayManagerEnums.REQUEST_OPEN_APP_STORE, "com.example.other").intent.getDataString());
    }

    @Test
    public void emailOpensAChooserWithAnEncodedMailto() {
        // Address and subject are percent-encoded into a mailto URI, with "@" as %40, spaces as
        // %20 and "&" as %26, followed by an empty body.
        send(NativeOverlayManagerEnums.REQUEST_SEND_EMAIL, "{\"email\":\"help@example.org\",\"subject\":\"Hi there & bye\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("mailto:help%40example.org?subject=Hi%20there%20%26%20bye&body=", send.getDataString());
    }

    @Test
    public void facebookLinkGoesToTheAppOrElseTheWebSharer() {
        // With no app taking a plain-text send, the link goes to the web sharer, encoded with %3A,
        // %2F and %20 for the space.
        send(NativeOverlayManagerEnums.REQUEST_SHARE_LINK_ON_FACEBOOK, "https://example.org/a b");
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=https%3A%2F%2Fexample.org%2Fa%20b",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Once an app in that package can take a plain-text send, the share goes straight to it
        // with the link as EXTRA_TEXT.
        canOpen(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.org/"), "com.facebook.katana");
        send(NativeOverlayManagerEnums.REQUEST_SHARE_LINK_ON_FACEBOOK, "https://example.org/");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("https://example.org/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void systemRequestsAreAnswered() {
        // Each query is answered under its own response id, the existence check as JSON with the
        // app id and a boolean.
        send(NativeOverlayManagerEnums.REQUEST_IS_APP_IN_STORE, "com.example.other");
        assertEquals("{\"appId\":\"com.example.other\",\"exists\":true}", last(NativeOverlayManagerEnums.RESPONSE_IS_APP_IN_STORE));
        send(NativeOverlayManagerEnums.REQUEST_EXTERNAL_STORAGE_PATH, "");
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), last(NativeOverlayManagerEnums.EXTERNAL_STORAGE_PATH));

        // Going to the background starts the home screen with FLAG_ACTIVITY_NEW_TASK set.
        send(NativeOverlayManagerEnums.REQUEST_SEND_APP_TO_BACKGROUND, "");
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
