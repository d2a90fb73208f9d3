/*
 * Main activity that hosts the native SDL app and routes messages between native code and a set of
 * Java managers. The constructor registers each manager under its simple class name and stores the
 * single instance in mInstance, which the static native entry points use; lifecycle callbacks then
 * look managers up by that name to bind services, register receivers and forward activity results.
 * Native calls are handed to the UI thread before dispatch, and the activity keeps itself
 * fullscreen with the navigation bar hidden.
 */
package org.libsdl.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Hashtable;
import java.util.Map;

import org.libsdl.app.Tracking.TrackingManager;
import org.libsdl.app.Video.VideoManager;

public class SlateMathV2Activity extends SDLActivity 
{

    // Our instance
    public static SlateMathV2Activity mInstance;
    
    // Text entered in the prompt dialog
    protected final String[] promptResult = new String[1];
    
    /**
     * Kept in a field as well as in the registry because onResume and onPause need its broadcast
     * receiver directly.
     */
    private ToolboxRunnerManager mToolboxRunnerManager;
    
    // Communication responders
    private Map mManagers = new Hashtable();
    
    public SlateMathV2Activity() 
    {
        super();
        
        // Registration order does not affect lookup, but two managers of the same class would
        // share a key and the later one would win.
        mToolboxRunnerManager = new ToolboxRunnerManager();
        RegisterManager(mToolboxRunnerManager);
        RegisterManager(new NetworkManager());
        RegisterManager(new NativeInfoManager());
        RegisterManager(new NativeOverlayManager());
        RegisterManager(new TrackingManager());
        RegisterManager(new GoogleSignInManager());
        RegisterManager(new InAppPurchaseManager());
        RegisterManager(new FileManager());
        RegisterManager(new VideoManager());
        RegisterManager(new EpisodeManager());
        
        // Set last, so mInstance points to this activity only once every manager is registered.
        mInstance = this;
    }
    
    // This should be the single point for any native to java communication.
    public static boolean nativeHandleMessageFromApp(final String manager, final int msg, final String data) {
        // Returns true straight away; the message is handled later on the UI thread, so callers
        // get no result from the handler.
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInstance.handleMessageFromApp(manager, msg, data);
            }
        }); 
            
        return true;
    }
    
    public static boolean nativeSetPref(String key, String value) 
    {
        SharedPreferences sharedPref = SlateMathV2Activity.getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before this returns.
        editor.commit();
        return true;
    }
    
    public static String nativeGetPref(String key) 
    {
        String result;
        // This one key is computed on each call rather than read from preferences.
        if(key.equals("GET_AVAILABLE_DISK_SPACE_IN_MB"))
        {
            result = FileManager.getAvailableDiskSpaceInMB();
        }
        else
        {
            SharedPreferences sharedPref = SlateMathV2Activity.getActivity().getPreferences(Context.MODE_PRIVATE);
            // Missing keys read as an empty string.
            result = sharedPref.getString(key, "");
        }
        
        return result;
    }
    
    /**
     * Blocks the calling thread until the Ok, Cancel or dismiss handler calls notify; Ok returns
     * the typed text, and the other paths return the empty string set first. The caller must run
     * off the UI thread, because the dialog is shown there and waiting on that thread would stop
     * the handlers from running.
     */
    public static String nativeShowPromptMessage(final String title, final String msg) 
    {        
        mInstance.promptResult[0]="";
        final AlertDialog.Builder alert = new AlertDialog.Builder(mInstance);

        alert.setTitle(title);
        alert.setMessage(msg);

        final EditText input = new EditText(mInstance);
        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            mInstance.promptResult[0] =  input.getText().toString();
            synchronized(mInstance.promptResult) {
                mInstance.promptResult.notify();
            }
            return;
        }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            synchronized(mInstance.promptResult) {
                mInstance.promptResult.notify();
            }
        return;   // Canceled.
        }
        });

        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            synchronized(mInstance.promptResult) {
                mInstance.promptResult.notify();
            }
        }
        });
        
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alert.show();
            }
        });         
       
        synchronized(mInstance.promptResult) {
            try {
                // An interrupt abandons the prompt and returns an empty string while the dialog
                // may still be showing.
                mInstance.promptResult.wait();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                return "";
            }
        }
        return mInstance.promptResult[0];
    }
    
    /**
     * Sends a message into the native app; implemented in native code.
     */
    public static native int nativeSendMessageToApp(String manager, int msg, String data);
    
    public static SlateMathV2Activity getActivity() 
    {
        return mInstance;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
                
        // Managers are fetched by simple class name, matching the keys RegisterManager stored.
        InAppPurchaseManager iapManager = (InAppPurchaseManager)mManagers.get(InAppPurchaseManager.class.getSimpleName());
        FileManager fileManager = (FileManager)mManagers.get(FileManager.class.getSimpleName());
        TrackingManager trackingManager = (TrackingManager)mManagers.get(TrackingManager.class.getSimpleName());
        
        iapManager.bindInAppPurchaseService();
        
        fileManager.initBackupManager();
        
        trackingManager.initialize();
        
        ReportLocalIp(NetworkManager.getLocalIp());
        
        SetRootedDevice(NativeInfoManager.getDeviceIsRooted());
        
        Intent intent = getIntent();

        String action = intent.getAction();

        // Only the episode-start action forwards its command to native code; when the intent has
        // no extras the text No Command is sent instead.
        if(action != null && action.equals("com.slatescience.Matific.START_EPISODE"))
        {
            String command = "No Command";
            if(intent.getExtras() != null)
                command = intent.getExtras().getString("command");
            
            Log.e("SlateLogAndroid",action+" : "+command);
            nativeSendMessageToApp("ToolboxLoader", -99199, command);
        }
        
        hideNavigationBar();
        setSystemVisibilityChangeListener();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);
        
        if(hasFocus)
        {
            // The immersive flags are reapplied whenever the window regains focus.
            hideNavigationBar();
        }
    }
    
    private void setSystemVisibilityChangeListener()
    {
        final View decorView = getWindow().getDecorView();
        
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {                
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The fullscreen flag is cleared when the system bars reappear, so they are hidden
                // again.
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                {
                    hideNavigationBar();
                }
            }
        });
    }
    
    private void hideNavigationBar()
    {
        // Sticky immersive mode lets a swipe reveal the bars briefly, after which they hide again
        // without these flags being cleared.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
                                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    
    @Override
    protected void onStart() 
    {
        super.onStart();
    }
    
    @Override
    public void onResume() 
    {
        super.onResume();
        
        IntentFilter filter = new IntentFilter("com.slatescience.Matific.START_EPISODE");
        // Registered here and unregistered in onPause, so both receivers only listen while the
        // activity is in the foreground; the pairing matters because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        registerReceiver( mToolboxRunnerManager.getToolboxReceiver(), filter);
        
        NetworkManager networkManager = (NetworkManager)mManagers.get(NetworkManager.class.getSimpleName());
        registerReceiver(networkManager.getReachabilityMonitor(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        
        hideNavigationBar();
    }
    
    @Override
    public void onPause() 
    {
        super.onPause();
        
        NetworkManager networkManager = (NetworkManager)mManagers.get(NetworkManager.class.getSimpleName());
        unregisterReceiver(networkManager.getReachabilityMonitor());
        unregisterReceiver(mToolboxRunnerManager.getToolboxReceiver());
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        
        TrackingManager trackingManager = (TrackingManager)mManagers.get(TrackingManager.class.getSimpleName());
        InAppPurchaseManager iapManager = (InAppPurchaseManager)mManagers.get(InAppPurchaseManager.class.getSimpleName());
               
        // Undoes the service binding and the tracking setup made in onCreate.
        iapManager.unbindInAppPurchaseService();
        
        trackingManager.onDestroy();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {

        super.onActivityResult(requestCode, resultCode, data);
        
        GoogleSignInManager googleSignInManager = (GoogleSignInManager)mManagers.get(GoogleSignInManager.class.getSimpleName());
        InAppPurchaseManager iapManager = (InAppPurchaseManager)mManagers.get(InAppPurchaseManager.class.getSimpleName());
        NativeOverlayManager nativeOverlayManager = (NativeOverlayManager)mManagers.get(NativeOverlayManager.class.getSimpleName());
        
        // Each manager that reports it is waiting gets the result, so more than one can receive
        // the same result.
        if (googleSignInManager.isWaitingForActivityResult()) {
            googleSignInManager.onActivityResult(requestCode, resultCode, data);
        }
        
        if (iapManager.isWaitingForActivityResult()) {
            iapManager.onActivityResult(requestCode, resultCode, data);
        }
        
        if (nativeOverlayManager.isWaitingForActivityResult()) {
            nativeOverlayManager.onActivityResult(requestCode, resultCode, data);
        }
        
    }
    
    // The back button is ignored.
    @Override
    public void onBackPressed() {
        // Returning without calling super keeps the activity from closing.
        return;
    }

    // Provide access to mLayout, which is declared in SDLActivity but cannot be accessed publicly.
    public ViewGroup getLayout() {
        return mLayout;
    }
    
    // This should be the single point for handling messages arriving from the native code.
    public void handleMessageFromApp(String manager, int msg, String data)
    {        
        // Registered managers take priority; names that are neither registered nor the reserved
        // name below are ignored.
        if( mManagers.containsKey(manager))
        {
            CommunicationResponder cr = (CommunicationResponder)mManagers.get(manager);
            
            if(cr != null)
                cr.handleMessageFromApp(msg, data);
        }
        else if(manager.equals("SlateApplication"))
        {
            if(data.equals("LoadingStarted"))
            {
                // Hide the splash image.
                removeSplashImage();
            }
        }
    }
    
    /**
     * The key is the runtime class's simple name, which is what lookups elsewhere pass;
     * setActivity gives the manager this activity.
     */
    public void RegisterManager(CommunicationResponder cr)
    {
        mManagers.put(cr.getClass().getSimpleName(), cr);
        cr.setActivity(this);
    }
    
    public static void forceNativeLoopResume()
    {
        // Resumes SDL's native loop outside the normal lifecycle callbacks.
        SDLActivity.nativeResume();
    }
    
    public static void forceNativeLoopPause()
    {
        SDLActivity.nativePause();
    }
    
}
