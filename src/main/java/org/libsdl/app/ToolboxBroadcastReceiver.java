/*
 * Broadcast receiver that hands each intent's action and command extra to the toolbox runner
 * manager that created it; the activity registers it on resume and unregisters it on pause.
 */
package org.libsdl.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ToolboxBroadcastReceiver extends BroadcastReceiver {

    ToolboxRunnerManager mToolboxRunnerManager;
    
    public ToolboxBroadcastReceiver(ToolboxRunnerManager toolboxRunnerManager) 
    {
       mToolboxRunnerManager = toolboxRunnerManager;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        String action = intent.getAction();
        String command = intent.getExtras().getString("command");
        
        mToolboxRunnerManager.handleToolboxCommand(action, command);
        
    }
}
