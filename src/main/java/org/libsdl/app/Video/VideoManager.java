/*
 * Handles play-video requests from the app. It parses the JSON request, launches VideoActivity
 * with the path, size and skip flag, and arms a prepared listener on a new static MediaPlayer. The
 * code here sets no data source and never prepares that player. So the 200 ms polling for the
 * optional "stopAfter" limit starts only once other code prepares VideoManager.mediaPlayer.
 * stopVideo and the poller share the static player and future.
 */
package org.libsdl.app.Video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.CommunicationResponder;
import org.libsdl.app.SlateMathV2Activity;

import solrolix.VideoManagerEnums;

public class VideoManager extends CommunicationResponder {
    /**
     * Public and static, so other classes reach the player through VideoManager.mediaPlayer. Each
     * play request replaces it with a new instance.
     */
    public static MediaPlayer mediaPlayer;
    private static ScheduledFuture<?> mTimeUpdateScheduledFuture;
    private ScheduledExecutorService mScheduledExecutorService = Executors.newScheduledThreadPool(1);

    @Override
    public boolean handleMessageFromApp(int messageType, String msg) {
        return (messageType == VideoManagerEnums.REQUEST_PLAY_VIDEO.ordinal()) ?
                playVideo(msg) : true;
    }

    /**
     * Tells the app the skip button was pressed, with the value "1000", before stopping playback.
     */
    public static void skipVideo() {
        SlateMathV2Activity.nativeSendMessageToApp("VideoManager",
                VideoManagerEnums.RESPONSE_VIDEO_SKIP_CLICKED.ordinal(),
                String.valueOf(1000));
        stopVideo();
    }

    /**
     * Stopping a player in an invalid state throws IllegalStateException. That exception is
     * ignored here, and then the polling future is not cancelled.
     */
    public static void stopVideo() {
        try {
            mediaPlayer.stop();
            mTimeUpdateScheduledFuture.cancel(true);
        }
        catch (IllegalStateException ex) {
        }
    }

    /**
     * Always returns true. If "video", "bounds" or "isSkippable" is missing, no activity is
     * launched, but the new player has already replaced the old one.
     */
    private boolean playVideo(String msg) {
        boolean returnValue = true;
        mediaPlayer = new MediaPlayer();

        try {
            JSONObject json = new JSONObject(msg);

            String path = json.getString("video");
            // -1 means no time limit. Width and height likewise default to -1 when absent from
            // "bounds".
            float stopAfter = (float) json.optDouble("stopAfter", -1);

            JSONObject bounds = json.getJSONObject("bounds");
            int videoWidth = bounds.optInt("width", -1);
            int videoHeight = bounds.optInt("height", -1);

            boolean isSkippable = json.getBoolean("isSkippable");

            setTimeUpdateListener(mediaPlayer, stopAfter);
            playVideo(path, videoWidth, videoHeight, isSkippable);
        }
        catch (JSONException ex) {
        }

        return returnValue;
    }

    private void playVideo(String videoFilePath, int videoWidth, int videoHeight, boolean isSkippable) {
        Activity activity = SlateMathV2Activity.getActivity();

        // Start the video activity over the current activity
        Intent videoActivityIntent = new Intent(activity, VideoActivity.class);
        videoActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        videoActivityIntent.putExtra("video", videoFilePath);
        videoActivityIntent.putExtra("width", videoWidth);
        videoActivityIntent.putExtra("height", videoHeight);
        videoActivityIntent.putExtra("isSkippable", isSkippable);
        activity.startActivity(videoActivityIntent);
    }

    private void setTimeUpdateListener(MediaPlayer player, float stopAfter) {
        if (player != null) {
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer preparedPlayer) {
                    // This no-argument Handler binds to the looper of the thread running
                    // onPrepared. The executor only posts messages, so each check runs on that
                    // thread. For example, stopAfter 5 with position 5200 ms gives 5.2 seconds,
                    // which is at least 5: the activity closes, "5.2" is sent and the player
                    // stops.
                    Handler monitorHandler =  new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                if(VideoManager.mediaPlayer.isPlaying()){
                                    float playedSeconds = VideoManager.mediaPlayer.getCurrentPosition()/1000f;
                                    final VideoActivity videoActivity = (VideoActivity) VideoActivity.getActivity();

                                    if(stopAfter != -1 && playedSeconds >= stopAfter) {
                                        if (videoActivity != null){
                                            videoActivity.finish();
                                            videoActivity.overridePendingTransition(0, 0);
                                            sendMessageToApp(VideoManagerEnums.RESPONSE_VIDEO_TIME_UPDATE.ordinal(),
                                                    String.valueOf(playedSeconds));
                                            VideoManager.mediaPlayer.stop();
                                        }
                                        // Cancels even when no VideoActivity exists, so polling
                                        // stops once the limit is reached.
                                        mTimeUpdateScheduledFuture.cancel(true);
                                    }
                                }
                            }
                            catch (IllegalStateException ex) { }
                        }
                    };

                    // Polls immediately and then every 200 ms after each run ends. The future is
                    // kept static so stopVideo can cancel it.
                    mTimeUpdateScheduledFuture = mScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
                        @Override
                        public void run() {
                            monitorHandler.sendMessage(monitorHandler.obtainMessage());
                        }
                    }, 0, 200, TimeUnit.MILLISECONDS );
                }
            });
        }
    }
}
