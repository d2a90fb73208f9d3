/*
 * Tests two ways of showing video. One is an overlay VideoView added by NativeOverlayManager:
 * completion, hiding on completion, the auto-hide time and removal. The other is a full-screen
 * VideoActivity started by VideoManager: stopping at a set time and skipping. Playback is faked by
 * registering media info with the shadow media player and by calling the surface callbacks and the
 * completion listener directly.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.libsdl.app.Video.VideoActivity;
import org.libsdl.app.Video.VideoManager;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import solrolix.NativeOverlayManagerEnums;
import solrolix.VideoManagerEnums;

public class VideoTest extends AppTestBase {

    private VideoView addVideo(boolean hideOnCompletion, int autoHideMs) {
        // The video is always added under tag "v" with 320 by 200 bounds at the origin.
        send(NativeOverlayManagerEnums.REQUEST_ADD_VIDEO, "{\"tag\":\"v\",\"video\":\"intro\",\"hideOnCompletion\":" + hideOnCompletion
                + ",\"autoHideVideoTimeMilliSeconds\":" + autoHideMs + ",\"bounds\":{\"x\":0,\"y\":0,\"width\":320,\"height\":200}}");
        View view = lastAdded();
        assertTrue(view instanceof VideoView);
        return (VideoView) view;
    }

    private static void complete(VideoView video) {
        // Fires the completion listener directly, with a null player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
    }

    @Test
    public void overlayVideoReportsItsEndAndHidesOnlyWhenAsked() throws Exception {
        VideoView video = addVideo(true, 0);
        assertEquals(View.VISIBLE, video.getVisibility());
        complete(video);
        // With hideOnCompletion the video hides at its end and reports VIDEO_FINISHED_PLAYING with
        // empty data.
        assertEquals(View.INVISIBLE, video.getVisibility());
        assertEquals("", last(NativeOverlayManagerEnums.VIDEO_FINISHED_PLAYING));
        // Ended before the 500 ms the surface waits to hide: the engine stays shown.
        Thread.sleep(700);
        idle();
        assertEquals(View.VISIBLE, activity.getSDLSurface().getVisibility());

        send(NativeOverlayManagerEnums.REQUEST_REMOVE_UI_CTRL, "v");
        assertNull(video.getParent());

        // Clears the messages so that the finished report must come from the second video.
        ShadowSDLActivity.sMessages.clear();
        video = addVideo(false, 0);
        complete(video);
        // Without hideOnCompletion the video stays visible yet still reports its end.
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("", last(NativeOverlayManagerEnums.VIDEO_FINISHED_PLAYING));
    }

    @Test
    public void overlayVideoPastItsAutoHideTimeShowsTheEngineAgain() throws Exception {
        VideoView video = addVideo(false, 1000);
        // While the video plays, the engine surface is expected to be hidden.
        waitFor(() -> activity.getSDLSurface().getVisibility() == View.INVISIBLE);
        // Seeking to 1500 ms goes past the 1000 ms auto-hide time, which should report
        // VIDEO_HIDDEN and show the engine again.
        video.seekTo(1500);
        waitFor(() -> last(NativeOverlayManagerEnums.VIDEO_HIDDEN) != null);
        assertEquals("", last(NativeOverlayManagerEnums.VIDEO_HIDDEN));
        assertEquals(View.VISIBLE, activity.getSDLSurface().getVisibility());
        send(NativeOverlayManagerEnums.REQUEST_REMOVE_ALL, "");
        assertNull(video.getParent());
    }

    private VideoActivity playVideo(String stopAfter) {
        // stopAfter is spliced raw, so it must be empty or end with a comma.
        send(VideoManagerEnums.REQUEST_PLAY_VIDEO, "{\"video\":\"/sdcard/intro.mp4\"," + stopAfter
                + "\"bounds\":{\"width\":320},\"isSkippable\":true}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(320, intent.getIntExtra("width", 0));
        // Only a width is sent, and the missing height reaches the activity as -1.
        assertEquals(-1, intent.getIntExtra("height", 0));
        // Registers a 10,000 ms duration with no preparation delay, so the shadow player can
        // prepare this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/intro.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        SurfaceView surface = (SurfaceView) video.findViewById(R.id.video_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // Fires surfaceCreated on every registered callback, which the activity is expected to
        // answer by attaching and starting the shared static player.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle();
        assertTrue(VideoManager.mediaPlayer.isPlaying());
        return video;
    }

    @Test
    public void fullScreenVideoStopsAfterAFractionOfASecond() throws Exception {
        VideoActivity video = playVideo("\"stopAfter\":2.5,");
        // Moves the main looper's clock 2600 ms ahead, past the 2.5 s stop time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        waitFor(() -> last(VideoManagerEnums.RESPONSE_VIDEO_TIME_UPDATE) != null);
        // Stopped at the first check past 2.5 s, before a whole 3 s.
        float reported = Float.parseFloat(last(VideoManagerEnums.RESPONSE_VIDEO_TIME_UPDATE));
        // The reported time must be at least 2.5 s and under 3 s.
        assertTrue(reported >= 2.5f && reported < 3f);
        assertTrue(video.isFinishing());
    }

    @Test
    public void skippingTheVideoTellsTheEngine() {
        VideoActivity video = playVideo("");
        // The skip button shows because the request set isSkippable.
        assertEquals(View.VISIBLE, video.findViewById(R.id.skip_button).getVisibility());
        video.findViewById(R.id.skip_button).performClick();
        // The click reports "1000", closes the activity and stops the player.
        assertEquals("1000", last(VideoManagerEnums.RESPONSE_VIDEO_SKIP_CLICKED));
        assertTrue(video.isFinishing());
        assertFalse(VideoManager.mediaPlayer.isPlaying());
    }
}
