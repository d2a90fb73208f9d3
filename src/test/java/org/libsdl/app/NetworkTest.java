/*
 * Tests the app's replies to the engine's network requests. Device proxy settings come from the
 * http.proxyHost and http.proxyPort system properties unless credentials were stored. The proxy
 * password dialog is checked, along with reachability from the connectivity service, the local
 * address from DHCP and cookie clearing. Each test sends a request as the engine would, then reads
 * the last reply the engine got under the matching id.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.webkit.CookieManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import solrolix.NetworkManagerEnums;

public class NetworkTest extends AppTestBase {

    /**
     * Proxy properties are JVM-wide, so they are cleared after every test to keep one test's proxy
     * from leaking into the next.
     */
    @After
    public void clearDeviceProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void storedProxySettingsWinOverTheDevicesOwn() {
        System.setProperty("http.proxyHost", "proxy.lan");
        System.setProperty("http.proxyPort", "3128");
        send(NetworkManagerEnums.REQUEST_DEVICE_PROXY_SETTINGS, "");
        assertTrue(last(NetworkManagerEnums.SET_DEVICE_PROXY_SETTINGS).contains("\"ProxyHostName\":\"proxy.lan\""));

        // Once a user name is stored, the reply is that stored JSON as sent, not the device proxy,
        // even though both properties are still set.
        send(NetworkManagerEnums.REQUEST_STORE_PROXY_USER_AND_PASSWORD, "{\"ProxyUserName\":\"ann\"}");
        send(NetworkManagerEnums.REQUEST_DEVICE_PROXY_SETTINGS, "");
        assertEquals("{\"ProxyUserName\":\"ann\"}", last(NetworkManagerEnums.SET_DEVICE_PROXY_SETTINGS));
    }

    /**
     * The device proxy is sent with fromDeviceSettings "true", proxyType "manual" and the port as
     * a string; the user name is empty because no credentials were stored in this test.
     */
    @Test
    public void deviceProxyIsSentAsManualSettings() throws Exception {
        System.setProperty("http.proxyHost", "proxy.lan");
        System.setProperty("http.proxyPort", "3128");
        send(NetworkManagerEnums.REQUEST_DEVICE_PROXY_SETTINGS, "");
        JSONObject json = new JSONObject(last(NetworkManagerEnums.SET_DEVICE_PROXY_SETTINGS));
        assertEquals("true", json.getString("fromDeviceSettings"));
        assertEquals("manual", json.getString("proxyType"));
        assertEquals("3128", json.getString("ProxyPort"));
        assertEquals("", json.getString("ProxyUserName"));
    }

    /**
     * No properties, a host without a port and a port without a host all leave the reply id empty
     * across three requests.
     */
    @Test
    public void noReplyWithoutAUsableDeviceProxy() {
        send(NetworkManagerEnums.REQUEST_DEVICE_PROXY_SETTINGS, "");
        System.setProperty("http.proxyHost", "proxy.lan");
        send(NetworkManagerEnums.REQUEST_DEVICE_PROXY_SETTINGS, "");
        System.clearProperty("http.proxyHost");
        System.setProperty("http.proxyPort", "3128");
        send(NetworkManagerEnums.REQUEST_DEVICE_PROXY_SETTINGS, "");
        assertNull(last(NetworkManagerEnums.SET_DEVICE_PROXY_SETTINGS));
    }

    /**
     * A second request while the first dialog shows leaves that same dialog as the latest; its
     * neutral button dismisses it, and only then does a new request open a new dialog.
     */
    @Test
    public void proxyFailureShowsOneDialogAtATimeAndAgainAfterDismissal() {
        send(NetworkManagerEnums.REQUEST_PROXY_PASSWORD, "");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        send(NetworkManagerEnums.REQUEST_PROXY_PASSWORD, "");
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());

        first.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The dismissal is handled on the main looper, so idling lets it finish before the next
        // request.
        idle();
        send(NetworkManagerEnums.REQUEST_PROXY_PASSWORD, "");
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Sets the wifi and mobile states on the shadow connectivity service and broadcasts
     * CONNECTIVITY_ACTION, so the app's receiver reports the change to the engine.
     */
    private void connect(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true,
                mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * Wifi wins when both networks are connected, mobile alone gives ReachableViaWWAN and neither
     * gives NotReachable. Changes arrive unasked under NETWORK_REACHABILITY_CHANGE, while
     * SET_REACHABILITY_STATUS only answers a request.
     */
    @Test
    public void reachabilityFollowsConnectivityWithWifiFirst() {
        send(NetworkManagerEnums.REQUEST_REACHABILITY_STATUS, "");
        assertEquals("NotReachable", last(NetworkManagerEnums.SET_REACHABILITY_STATUS));

        connect(true, true);
        assertEquals("ReachableViaWiFi", last(NetworkManagerEnums.NETWORK_REACHABILITY_CHANGE));
        connect(false, true);
        assertEquals("ReachableViaWWAN", last(NetworkManagerEnums.NETWORK_REACHABILITY_CHANGE));
        send(NetworkManagerEnums.REQUEST_REACHABILITY_STATUS, "");
        assertEquals("ReachableViaWWAN", last(NetworkManagerEnums.SET_REACHABILITY_STATUS));
        connect(false, false);
        assertEquals("NotReachable", last(NetworkManagerEnums.NETWORK_REACHABILITY_CHANGE));
    }

    @Test
    public void localIpIsReadLowestByteFirst() {
        DhcpInfo dhcp = new DhcpInfo();
        // The first octet sits in the lowest byte: 192 in bits 0 to 7, 168 in 8 to 15, 1 in 16 to
        // 23 and 20 in 24 to 31. Read lowest byte first, this must give 192.168.1.20.
        dhcp.ipAddress = (20 << 24) | (1 << 16) | (168 << 8) | 192;
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        send(NetworkManagerEnums.REQUEST_LOCAL_IP, "");
        assertEquals("192.168.1.20", last(NetworkManagerEnums.SET_LOCAL_IP));
    }

    @Test
    public void cookiesAreCleared() {
        // A cookie is set first, so the null afterwards shows it was cleared and not that none
        // existed.
        CookieManager.getInstance().setCookie("https://example.org", "session=1");
        send(NetworkManagerEnums.REQUEST_CLEAR_COOKIES, "");
        assertNull(CookieManager.getInstance().getCookie("https://example.org"));
    }
}
