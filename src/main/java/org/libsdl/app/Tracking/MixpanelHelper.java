/*
 * Sends events to Mixpanel with an "appPlatform" value of "Android" added to each event's
 * properties. flush pushes any queued events.
 */
package org.libsdl.app.Tracking;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.SlateMathV2Activity;

public class MixpanelHelper {
    private MixpanelAPI mMixpanel;

    public MixpanelHelper(String apiToken) {
        mMixpanel = MixpanelAPI.getInstance(SlateMathV2Activity.getActivity(), apiToken);
    }

    /**
     * Returns true only when the message parses and has a "data" object. Without "data", nothing
     * is tracked and the result is false.
     */
    public boolean trackEvent(String msg){
        boolean returnCode = false;

        try {
            JSONObject json = new JSONObject(msg);
            String type = json.getString("type");
            JSONObject data = json.optJSONObject("data");
            if(data != null)
            {
                data.put("appPlatform", "Android");
                // Locking on the shared client serialises track calls that arrive from different
                // threads.
                synchronized (mMixpanel)
                {
                    mMixpanel.track(type, data);
                    returnCode = true;
                }
            }
        }
        catch (JSONException ex)
        {
            returnCode = false;
        }

        return returnCode;
    }

    public void flush(){
        mMixpanel.flush();
    }
}
