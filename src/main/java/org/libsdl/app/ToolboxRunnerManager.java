/*
 * Turns toolbox broadcast commands into an episode-start message for native code.
 */
package org.libsdl.app;

import solrolix.ToolboxRunnerManagerEnums;

public class ToolboxRunnerManager extends CommunicationResponder {
    
    ToolboxBroadcastReceiver mToolboxReceiver;
       
    public ToolboxRunnerManager() 
    {
        mToolboxReceiver = new ToolboxBroadcastReceiver(this);
    }
    
    /**
     * Handles no messages coming from native code.
     */
    public boolean handleMessageFromApp(int msg, String data) 
    {
        return false;
    }
    
    public void handleToolboxCommand(String action, String command)
    {

        // Each _SP_ becomes a space after a fixed program name, e.g. a_SP_b gives DummyAppName.apk
        // a b.
        String cmd = "DummyAppName.apk "+command.replaceAll("_SP_", " ");
        // The message id is the enum constant's ordinal, so reordering that enum changes the id
        // sent.
        sendMessageToApp(ToolboxRunnerManagerEnums.CMD_START_EPISODE.ordinal(), cmd);
    }
    
    public ToolboxBroadcastReceiver getToolboxReceiver()
    {
        return mToolboxReceiver;
    }
}
