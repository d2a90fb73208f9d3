package org.libsdl.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/*
 * Starts the main activity.
 */
public class SplashScreenActivity extends Activity 
{    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Let the base activity do it's work.
        super.onCreate(savedInstanceState);
        
        // Starts the main activity straight away; nothing else happens here.
        startActivity(new Intent(this, SlateMathV2Activity.class));
    }
}
