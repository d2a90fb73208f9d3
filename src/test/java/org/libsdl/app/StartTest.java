/*
 * Tests how the app starts and stops. On launch the engine hears the local address, the rooted
 * flag and a resume. Receivers and a service binding are set up with the lifecycle and torn down
 * with it. Other checks cover back press being ignored, forced pauses of the native loop and when
 * the splash image comes off.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;

import solrolix.EpisodeManagerEnums;
import solrolix.NativeInfoManagerEnums;

public class StartTest extends AppTestBase {

    @Test
    public void startsReportsToEngineAndStopsCleanly() {
        assertSame(activity, SlateMathV2Activity.getActivity());
        assertNotNull(lastNative("ReportLocalIp"));
        // The test device is not rooted, which is reported as "0".
        assertEquals("0", lastNative("SetRootedDevice"));
        assertNotNull(lastNative("nativeResume"));
        assertEquals(1, shadowOf(activity.getApplication()).getBoundServiceConnections().size());
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("com.slatescience.Matific.START_EPISODE")));
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertSame(activity.getSDLSurface().getParent(), activity.getLayout());
        assertSame(activity.getLayout(), SDLActivity.mSplashImage.getParent());

        send(NativeInfoManagerEnums.REQUEST_APP_VERSION, "");
        assertEquals("1.1.0", last(NativeInfoManagerEnums.RETURN_APP_VERSION));

        // Back is consumed, so the activity stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Pausing reaches the engine through nativePause and unregisters the connectivity
        // receiver; destroying unbinds the one bound service.
        controller.pause();
        assertNotNull(lastNative("nativePause"));
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        controller.stop().destroy();
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void engineForcesItsLoopToPauseAndResume() {
        // Launch messages are cleared so that the nativeResume from onResume cannot satisfy the
        // null check below.
        ShadowSDLActivity.sMessages.clear();
        SlateMathV2Activity.forceNativeLoopPause();
        assertNotNull(lastNative("nativePause"));
        assertNull(lastNative("nativeResume"));
        SlateMathV2Activity.forceNativeLoopResume();
        assertNotNull(lastNative("nativeResume"));
    }

    @Test
    public void loadingStartedRemovesTheSplashImage() {
        send(EpisodeManagerEnums.LOADING_STARTED, "");
        assertNull(SDLActivity.mSplashImage.getParent());
    }

    @Test
    public void slateApplicationRemovesTheSplashOnlyWhenLoadingStarts() {
        // Messages to "SlateApplication" with id 0 remove the splash for the data
        // "LoadingStarted"; other data, such as "Other", leaves it in place.
        SlateMathV2Activity.nativeHandleMessageFromApp("SlateApplication", 0, "Other");
        idle();
        assertNotNull(SDLActivity.mSplashImage.getParent());
        SlateMathV2Activity.nativeHandleMessageFromApp("SlateApplication", 0, "LoadingStarted");
        idle();
        assertNull(SDLActivity.mSplashImage.getParent());
    }
}
