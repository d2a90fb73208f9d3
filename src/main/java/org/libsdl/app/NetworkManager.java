/*
 * Answers the app's network requests and replies through sendMessageToApp, matching each incoming
 * message ID against the ordinal of a NetworkManagerEnums constant. The handlers report the local
 * Wi-Fi IP, report or store proxy settings, warn about failed proxy authentication and clear
 * WebView cookies. Proxy settings the app stored as preferences are returned before the device's
 * own proxy settings. The inner ReachabilityMonitor receiver is the only writer of the shared
 * mReachabilityStatus field: it updates the field on each connectivity broadcast and pushes the
 * change at once, while status requests just read the cached value.
 */
package org.libsdl.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

import solrolix.NetworkManagerEnums;

public class NetworkManager extends CommunicationResponder {

    /**
     * Holds one of "NotReachable", "ReachableViaWiFi" or "ReachableViaWWAN"; it keeps the initial
     * value until the monitor handles its first connectivity broadcast.
     */
    private String mReachabilityStatus = "NotReachable";

    private ReachabilityMonitor mReachabilityReceiver = new ReachabilityMonitor();
    /**
     * True from show until dismiss, so repeated password requests never stack dialogs.
     */
    private boolean mDisplayingProxyDialog = false;

    public ReachabilityMonitor getReachabilityMonitor() {
        return mReachabilityReceiver;
    }

    /**
     * IDs are compared with enum ordinals, so both sides must keep the same constant order; an
     * unmatched ID does nothing, true is returned either way, and msg is read only by the store
     * request.
     */
    @Override
    public boolean handleMessageFromApp(int msgID, String msg) {
        if (msgID == NetworkManagerEnums.REQUEST_DEVICE_PROXY_SETTINGS.ordinal()) {
            handleRequestDeviceProxySettings();
        } else if (msgID == NetworkManagerEnums.REQUEST_PROXY_PASSWORD.ordinal()) {
            handleRequestProxyPassword();
        } else if (msgID == NetworkManagerEnums.REQUEST_STORE_PROXY_USER_AND_PASSWORD.ordinal()) {
            handleRequestStoreProxyUserAndPassword(msg);
        } else if (msgID == NetworkManagerEnums.REQUEST_REACHABILITY_STATUS.ordinal()) {
            handleRequestReachabilityStatus();
        } else if (msgID == NetworkManagerEnums.REQUEST_LOCAL_IP.ordinal()) {
            handleRequestLocalIp();
        } else if (msgID == NetworkManagerEnums.REQUEST_CLEAR_COOKIES.ordinal()) {
                clearCookies();
        }

        return true;
    }

    /**
     * Get the Wi-Fi IP address from the DHCP info
     *
     * @return address or empty string if it is not available
     */
    public static String getLocalIp() {
        // Stays empty when there is no DHCP info or when any step throws.
        String localIp = "";

        try {
            WifiManager wifiManager = (WifiManager)SlateMathV2Activity.mInstance.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifiManager.getDhcpInfo();
            if (dhcp != null) {
                // the address int holds the lowest byte first
                int ipAddress = dhcp.ipAddress;
                byte[] quads = new byte[4];
                for (int k = 0; k < 4; k++)
                    quads[k] = (byte) ((ipAddress >> k * 8) & 0xFF);
                localIp = InetAddress.getByAddress(quads).toString().replace("/","");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return localIp;
    }

    private void handleRequestLocalIp() {
        String localIp = NetworkManager.getLocalIp();
        // Sent even when the address is empty, so the app always gets a reply.
        sendMessageToApp(NetworkManagerEnums.SET_LOCAL_IP.ordinal(), localIp);
    }

    private void handleRequestStoreProxyUserAndPassword(String msg) {
        // store proxy details as preferences
        try {
            Log.d(TAG, "REQUEST_STORE_PROXY_USER_AND_PASSWORD");

            SharedPreferences settings = mActivity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = settings.edit();
            // The string is stored as given, not parsed, and replaces any earlier value; the
            // device-settings handler returns it ahead of the system proxy.
            prefsEditor.putString("proxySettings", msg);
            // commit writes synchronously, so a following settings request already sees the new
            // value.
            prefsEditor.commit();
        } catch (Exception e) {
            Log.e(TAG, "REQUEST_STORE_PROXY_USER_AND_PASSWORD - exception: " + e.getMessage());
        }
    }

    private void handleRequestProxyPassword() {
        // let the user know why things are failing
        if (!mDisplayingProxyDialog) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Authentication Failed");
            alertDialog.setMessage("Proxy authentication failed.\nPlease enter the correct user name and password in the app's proxy settings.");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    // Runs however the dialog closes, button or otherwise, so the next failure can
                    // show a new dialog.
                    mDisplayingProxyDialog = false;
                }
            });
            alertDialog.show();

            // Set while the dialog shows, so only one is shown at a time.
            mDisplayingProxyDialog = true;
        }
    }

    private void handleRequestDeviceProxySettings() {
        // try to re-send the last settings saved by the user
        try {
            SharedPreferences settings = mActivity.getPreferences(Context.MODE_PRIVATE);
            // The empty default stands for "nothing saved"; an exception here is logged and falls
            // through to the device proxy.
            String savedProxySettings = settings.getString("proxySettings", "");
            Log.d(TAG, "0:REQUEST_DEVICE_PROXY_SETTINGS");
            if (!savedProxySettings.equals("")) {
                sendMessageToApp(NetworkManagerEnums.SET_DEVICE_PROXY_SETTINGS.ordinal(), savedProxySettings);
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "REQUEST_DEVICE_PROXY_SETTINGS - exception: " + e.getMessage());
        }

        // try to send the proxy settings from the device
        boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

        String proxyAddress;
        int    proxyPort;
        // From ICS on, the proxy is read from the JVM system properties; older releases ask
        // android.net.Proxy for the activity's context.
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            if (portStr == null) {
                // A missing port becomes -1 so the positive-port check below rejects it.
                portStr = "-1";
            }
            proxyPort = Integer.parseInt(portStr);
        } else {
            proxyAddress = Proxy.getHost(getActivity());
            proxyPort = Proxy.getPort(getActivity());
        }

        // Without a non-empty host and a positive port nothing is sent, so the app gets no reply
        // to this request.
        if ((proxyAddress != null) && (proxyAddress.length() > 0) && (proxyPort > 0)) {
            try {
                JSONObject jsonObject = new JSONObject();

                // All values are strings, the port included (8080 is sent as "8080"); credentials
                // and PAC URL are left blank because the device settings do not provide them.
                jsonObject.put("fromDeviceSettings", "true");
                jsonObject.put("proxyType", "manual");
                jsonObject.put("ProxyHostName", proxyAddress);
                jsonObject.put("ProxyPort", "" + proxyPort);
                jsonObject.put("ProxyPassword", "");
                jsonObject.put("ProxyUserName", "");
                jsonObject.put("ProxyPACUrl", "");

                String msg = jsonObject.toString();

                Log.d(TAG, "1:REQUEST_DEVICE_PROXY_SETTINGS : " + msg);

                sendMessageToApp(NetworkManagerEnums.SET_DEVICE_PROXY_SETTINGS.ordinal(), msg);
            } catch (JSONException e) {
                Log.e(TAG, "REQUEST_DEVICE_PROXY_SETTINGS - JSON exception: " + e.getMessage());
            }
        }
    }

    private void handleRequestReachabilityStatus() {
        sendMessageToApp(NetworkManagerEnums.SET_REACHABILITY_STATUS.ordinal(), mReachabilityStatus);
    }

    private void clearCookies()
    {
        CookieManager cookieManager = CookieManager.getInstance();

        // Before Lollipop, removal is synchronous and wrapped in a CookieSyncManager sync so the
        // change is persisted; later releases remove cookies asynchronously.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(SlateMathV2Activity.getActivity());
            cookieSyncMngr.startSync();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        } else {
            // The callbacks ignore the result, so removal may still be in progress when this
            // method returns.
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean b) {
                    // ignore
                }
            });
            cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean b) {
                    // ignore
                }
            });
        }
    }

    /**
     * Non-static inner class, so it writes the outer status field and reaches the outer
     * sendMessageToApp.
     */
    public class ReachabilityMonitor extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action is ignored.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                checkNetworkConnectivity(context);
            }
        }

        private void checkNetworkConnectivity(Context context) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            boolean connectedMobile = false;
            boolean connectedWifi = false;

            // A missing manager or NetworkInfo leaves both flags false, which gives
            // "NotReachable".
            if (connectivityManager != null) {
                NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileNetworkInfo != null) {
                    connectedMobile = mobileNetworkInfo.isConnected();
                }

                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetworkInfo != null) {
                    connectedWifi = wifiNetworkInfo.isConnected();
                }
            }

            String reachabilityStatus = "NotReachable"; // default

            // Wi-Fi wins when both links are connected.
            if (connectedWifi) {
                reachabilityStatus = "ReachableViaWiFi";
            } else if (connectedMobile) {
                reachabilityStatus = "ReachableViaWWAN";
            }

            mReachabilityStatus = reachabilityStatus;
            // The change is pushed on every broadcast, even when the status is the same as before.
            sendMessageToApp(NetworkManagerEnums.NETWORK_REACHABILITY_CHANGE.ordinal(), reachabilityStatus);
        }
    }
}
