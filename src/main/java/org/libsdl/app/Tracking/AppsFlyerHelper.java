/*
 * Forwards app events to the AppsFlyer SDK. The constructor initialises and starts tracking with
 * the dev key, using the application context of SlateMathV2Activity's activity, so that activity
 * must exist by then. trackEvent turns a JSON message of "type" plus an optional "data" object
 * into an event name and a string-valued parameter map.
 */
package org.libsdl.app.Tracking;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.SlateMathV2Activity;

public class AppsFlyerHelper {
    public AppsFlyerHelper(String devKey){
        AppsFlyerLib.getInstance().init(
                devKey,
                null,
                SlateMathV2Activity.getActivity().getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(SlateMathV2Activity.getActivity().getApplication(), devKey);
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    /**
     * Returns false only when msg is not valid JSON or lacks "type". A missing or non-object
     * "data" sends an empty map. For example, {"type":"x","data":{"level":3}} sends level as "3",
     * because getString converts numbers to text.
     */
    public boolean trackEvent(String msg){
        boolean returnCode = false;

        try {
            JSONObject json = new JSONObject(msg);
            String type = json.getString("type");
            JSONObject data = json.optJSONObject("data");
            Map<String, Object> params = new HashMap<String, Object>();

            if (data != null) {
                Iterator<?> keys = data.keys();

                while( keys.hasNext() ) {
                    String key = (String) keys.next();
                    params.put(key,data.getString(key));
                }
            }
            AppsFlyerLib.getInstance().trackEvent(SlateMathV2Activity.getActivity().getApplicationContext(), type, params);
            returnCode = true;
        }
        catch (JSONException ex)
        {
            returnCode = false;
        }

        return returnCode;
    }
}
