/*
 * Builds a VideoView through the base adapter, starts the named raw resource playing at once, and
 * swaps visibility between the video and the SDL surface through setVideoVisibility. A completion
 * listener reports VIDEO_FINISHED_PLAYING, and an optional polling thread reports VIDEO_HIDDEN
 * once playback passes a time limit.
 */
package org.libsdl.app.Adapters;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.NativeOverlayManager;
import org.libsdl.app.SlateMathV2Activity;

import solrolix.NativeOverlayManagerEnums;

/**
 * Plays a raw resource video over the SDL surface, hiding that surface while the video shows and
 * restoring it when playback completes (if hideOnCompletion is set) or is auto-hidden.
 */
public class VideoAdapter extends SMBaseAdapter {
    protected ButtonAdapter mButtonAdapter;
    /**
     * Static, so it is shared by every VideoAdapter: starting another auto-hiding video or
     * removing any adapter affects every polling loop. Volatile so the background loop sees writes
     * made on the UI thread.
     */
    static volatile boolean keepPlaying;

    public VideoAdapter(NativeOverlayManager manager, ViewGroup container, String Tag, JSONObject properties) throws JSONException {
        super(manager, container, Tag, properties, new VideoView(manager.getActivity()));
        VideoView video = (VideoView) _ctrl;

        // "hideOnCompletion" is required and throws if absent.
        final boolean hiddenOnCompletion = properties.getBoolean("hideOnCompletion");
        String videoPath = properties.optString("video");

        try {
            // Builds an android.resource URI naming the app's raw resource given by "video".
            String pathname = "android.resource://" + manager.getActivity().getPackageName() + "/raw/" + videoPath;
            Uri videoURI = Uri.parse(pathname);
            video.setVideoURI(videoURI);

            video.start();

            setVideoVisibility(true);
    
            video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (hiddenOnCompletion) {
                        setVideoVisibility(false);
                    }
                    mManager.videoEvent(NativeOverlayManagerEnums.VIDEO_FINISHED_PLAYING);
                }
            });
    
            // Required: a missing key throws JSONException, which the outer catch prints, leaving
            // the adapter built without the polling thread.
            final int autoHideVideoTimeMilliSeconds = properties.getInt("autoHideVideoTimeMilliSeconds");

            if (autoHideVideoTimeMilliSeconds > 0) {
                keepPlaying = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Every 100 ms the loop queues a position check on the UI thread. With a
                        // limit of 3000, the first check that sees a position past 3000 ms clears
                        // the flag, shows the SDL surface and reports VIDEO_HIDDEN, and the loop
                        // exits on its next test.
                        while (keepPlaying) {
                            try {
                                SlateMathV2Activity.mInstance.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int pos = video.getCurrentPosition();
                                        if (pos > autoHideVideoTimeMilliSeconds) {
                                            keepPlaying = false;
                                            mManager.getActivity().getSDLSurface().setVisibility(View.VISIBLE);
                                            mManager.videoEvent(NativeOverlayManagerEnums.VIDEO_HIDDEN);
                                        }
                                    }
                                });

                                // have a check every 100 miliseconds
                                Thread.sleep(100); 
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
    

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setButtonAdapter(ButtonAdapter adapter) {
        mButtonAdapter = adapter;
    }

    /**
     * Sets the video's own visibility at once, then from a worker thread sets the SDL surface to
     * the opposite. Showing waits 500 ms first, while hiding does not.
     */
    void setVideoVisibility(final boolean visible) {

        final VideoView video = (VideoView) _ctrl;
        video.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (visible) {
                        Thread.sleep(500);
                    }
                    SlateMathV2Activity.mInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Follows the video as it is now, so a hide during the wait is not undone.
                            mManager.getActivity().getSDLSurface().setVisibility(video.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void remove() {
        // Stops any polling loop first, then hides the video so the SDL surface is scheduled to
        // show again, before playback stops and the base adapter removes the view.
        keepPlaying = false;
        setVideoVisibility(false);

        VideoView video = (VideoView) _ctrl;
        video.stopPlayback();
        
        super.remove();
    }
}
