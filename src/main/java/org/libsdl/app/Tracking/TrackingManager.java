/*
 * Routes tracking messages from the app, by message-type ordinal, to the Mixpanel or AppsFlyer
 * helper. initialize must run before messages arrive. Otherwise both helpers are null and every
 * event is dropped while still returning true. onDestroy flushes queued Mixpanel events.
 */
package org.libsdl.app.Tracking;

import org.libsdl.app.CommunicationResponder;

import solrolix.TrackingManagerEnums;

public class TrackingManager extends CommunicationResponder {

    private static final String MIXPANEL_TOKEN = "MIXPANEL_TOKEN_PLACEHOLDER";
    private static final String APPS_FLYER_DEV_KEY = "APPS_FLYER_DEV_KEY_PLACEHOLDER";

    private MixpanelHelper mMixpanel;
    private AppsFlyerHelper mAppsFlyer;

    @Override
    public boolean handleMessageFromApp(int messageType, String msg) {
        // Unknown message types return true, as if they had been handled.
        return (messageType == TrackingManagerEnums.REQUEST_TRACK_MIXPANEL_EVENT.ordinal()) ? handleTrackMixpanelEvent(msg) :
                (messageType == TrackingManagerEnums.REQUEST_TRACK_APPS_FLYER_EVENT.ordinal()) ? handleTrackAppsFlyerEvent(msg) : true;
    }

    public void initialize() {
        // Each helper is created only when its key is non-empty. An absent helper makes its
        // handler a no-op that returns true.
        if(!MIXPANEL_TOKEN.isEmpty())
            mMixpanel = new MixpanelHelper(MIXPANEL_TOKEN);

        if(!APPS_FLYER_DEV_KEY.isEmpty())
            mAppsFlyer = new AppsFlyerHelper(APPS_FLYER_DEV_KEY);
    }

    private boolean handleTrackMixpanelEvent(String msg) {
        return mMixpanel != null ? mMixpanel.trackEvent(msg) : true;
    }

    private boolean handleTrackAppsFlyerEvent(String msg) {
        return mAppsFlyer != null ? mAppsFlyer.trackEvent(msg) : true;
    }

    public void onDestroy() {
        if(mMixpanel != null)
            mMixpanel.flush();
    }
}
