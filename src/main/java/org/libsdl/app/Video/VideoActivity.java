/*
 * Plays a video through the media player held by VideoManager. onCreate sizes the surface and
 * registers for its callbacks, so nothing is played until surfaceCreated gives the player a live
 * holder. The source comes from the "video" extra. The skip button tells VideoManager before
 * closing the screen, and any player error also closes it. A static field exposes the showing
 * instance to other code until that instance is destroyed.
 */
package org.libsdl.app.Video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.IOException;

import org.libsdl.app.R;

/**
 * Shows VideoManager's player full screen, sized by the "width" and "height" extras (-1 fills),
 * with a skip button when the video is skippable.
 */
public class VideoActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Set to each newly created instance and cleared in onDestroy only while it still points to
     * that same instance, so an older screen destroyed after a newer one started leaves the newer
     * one in place.
     */
    private static Activity mActivity;

    public static Activity getActivity() {
        return mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        mActivity = this;

        Intent intent = getIntent();
        SurfaceView videoView = (SurfaceView) findViewById(R.id.video_view);
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = intent.getIntExtra("width", -1);
        params.height = intent.getIntExtra("height", -1);
        videoView.setLayoutParams(params);
        videoView.getHolder().addCallback(this);

        Button skipButton = (Button) findViewById(R.id.skip_button);
        skipButton.setVisibility(intent.getBooleanExtra("isSkippable", false) ? View.VISIBLE : View.GONE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VideoManager is told about the skip before the screen closes.
                VideoManager.skipVideo();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivity == this) {
            mActivity = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player keeps the OnPreparedListener that VideoManager set on it.
        try {
            // Data source, display, prepare and start must run in this order on the player;
            // prepare is synchronous, so the main thread waits here until the video is ready.
            VideoManager.mediaPlayer.setDataSource(getIntent().getStringExtra("video"));
            VideoManager.mediaPlayer.setDisplay(holder);
            VideoManager.mediaPlayer.prepare();
            VideoManager.mediaPlayer.start();
        }
        catch (IOException | IllegalStateException ex) {
            // A source that cannot be opened, or a player in the wrong state, closes the screen;
            // nothing else is reported from here.
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
