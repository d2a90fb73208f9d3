package org.libsdl.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/*
 * Hosts the native engine: loads it, shows its surface with the splash image on top and tells it
 * when the app pauses and resumes.
 */
public class SDLActivity extends Activity 
{
    // The content view, holding the SDL surface and the splash image
    protected static ViewGroup mLayout;
    
    /**
     * These fields are static and reset by every onCreate, so they always hold the views of the
     * latest activity.
     */
    protected static SurfaceView mSurface;
    
    protected static ImageView mSplashImage;
    
    static 
    {
        // The library loads when the class is first used, so it is present before any native
        // method below can run.
        System.loadLibrary("main");
    }
    
    public static native void nativePause();
    
    public static native void nativeResume();
    
    public static native void ReportLocalIp(String ip);
    
    public static native void SetRootedDevice(int rooted);
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The surface takes the focus back from the overlay controls, as SDL's surface does.
        mSurface = new SurfaceView(this);
        mSurface.setFocusable(true);
        mSurface.setFocusableInTouchMode(true);
        mSplashImage = new ImageView(this);
        mSplashImage.setImageResource(R.drawable.splash_image);
        mSplashImage.setScaleType(ImageView.ScaleType.FIT_XY);
        
        mLayout = new RelativeLayout(this);
        mLayout.addView(mSurface, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The splash is added after the surface so it lies on top and hides it until
        // removeSplashImage takes it out.
        mLayout.addView(mSplashImage, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        setContentView(mLayout);
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
        nativePause();
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        nativeResume();
    }
    
    public SurfaceView getSDLSurface() 
    {
        return mSurface;
    }
    
    public void removeSplashImage() 
    {
        mLayout.removeView(mSplashImage);
    }
}
