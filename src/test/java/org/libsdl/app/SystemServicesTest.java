/*
 * Tests the services the activity gives the engine: stored preferences and free disk space, a
 * blocking text prompt, starting an episode from a broadcast or a launch intent, device info
 * replies, and cloud data kept in shared preferences and flagged for backup. Each test drives the
 * activity through the base class's send or through the static native entry points. It then reads
 * the replies recorded for the engine with last, which the asserts expect to be null when nothing
 * was sent under that id.
 */
package org.libsdl.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import solrolix.FileManagerEnums;
import solrolix.NativeInfoManagerEnums;
import solrolix.ToolboxRunnerManagerEnums;

public class SystemServicesTest extends AppTestBase {

    @Test
    public void preferencesKeepWhatTheEngineSetsAndReportFreeSpace() {
        SlateMathV2Activity.nativeSetPref("level", "4");
        assertEquals("4", SlateMathV2Activity.nativeGetPref("level"));
        // An unknown key comes back as an empty string, not null.
        assertEquals("", SlateMathV2Activity.nativeGetPref("missing"));
        // The arguments are total, free and available blocks. With the shadow's 4096-byte blocks,
        // the 768 available blocks make 3,145,728 bytes, which is exactly 3 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 768, 768);
        assertEquals("3", SlateMathV2Activity.nativeGetPref("GET_AVAILABLE_DISK_SPACE_IN_MB"));
    }

    /** Answers the prompt with the button, or with the back key when button is 0. */
    private String prompt(int button, String typed) throws Exception {
        // A one-element array lets the lambda hand its result back to the test thread.
        final String[] result = new String[1];
        // The test treats the prompt call as blocking until the dialog is answered, so it runs on
        // its own thread rather than on the test thread.
        Thread engine = new Thread(() -> result[0] = SlateMathV2Activity.nativeShowPromptMessage("Name", "Your name?"));
        engine.start();
        // Polls until the engine thread parks in WAITING. Only then has the prompt been posted, so
        // looking for the dialog earlier could find none.
        while (engine.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        // Runs the main looper so that the posted dialog is shown.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(typed);
        if (button == 0) {
            dialog.onBackPressed();
        } else {
            dialog.getButton(button).performClick();
        }
        idle();
        // The 5-second bound makes an unanswered prompt fail the assert with a null result instead
        // of hanging the test.
        engine.join(5000);
        return result[0];
    }

    @Test
    public void promptGivesTheTypedTextOnOkAndNothingOnCancelOrBack() throws Exception {
        assertEquals("Ann", prompt(DialogInterface.BUTTON_POSITIVE, "Ann"));
        // Only the positive button returns the typed text; cancel and back both give an empty
        // string, not null.
        assertEquals("", prompt(DialogInterface.BUTTON_NEGATIVE, "Bob"));
        assertEquals("", prompt(0, "Cy"));
    }

    @Test
    public void toolboxBroadcastStartsAnEpisode() {
        // Each "_SP_" in the command stands for a space: "-episode_SP_12_SP_-lang_SP_en" is
        // expected back as "DummyAppName.apk -episode 12 -lang en".
        activity.sendBroadcast(new Intent("com.slatescience.Matific.START_EPISODE").putExtra("command", "-episode_SP_12_SP_-lang_SP_en"));
        idle();
        assertEquals("DummyAppName.apk -episode 12 -lang en", last(ToolboxRunnerManagerEnums.CMD_START_EPISODE));
    }

    private String toolboxLoaderCommand(Intent launch) {
        // Clears the recorded messages so that last sees only what this launch sends.
        ShadowSDLActivity.sMessages.clear();
        Robolectric.buildActivity(SlateMathV2Activity.class, launch).setup();
        return last("ToolboxLoader", -99199);
    }

    @Test
    public void launchWithStartEpisodeHandsTheCommandToTheToolboxLoader() {
        Intent launch = new Intent("com.slatescience.Matific.START_EPISODE");
        // A START_EPISODE launch without a command extra still reports, with "No Command".
        assertEquals("No Command", toolboxLoaderCommand(launch));
        // A launch command is passed on unchanged, with no "_SP_" translation and no app name
        // prefix.
        assertEquals("-episode 3", toolboxLoaderCommand(launch.putExtra("command", "-episode 3")));
        // A plain MAIN launch sends nothing to the loader.
        assertNull(toolboxLoaderCommand(new Intent(Intent.ACTION_MAIN)));
    }

    @Test
    public void deviceInfoAnswersEachRequest() {
        send(NativeInfoManagerEnums.REQUEST_DEVICE_LANGUAGE, "");
        assertEquals("en_US", last(NativeInfoManagerEnums.RETURN_DEVICE_LANGUAGE));
        send(NativeInfoManagerEnums.REQUEST_APP_VERSION, "");
        assertEquals("1.1.0", last(NativeInfoManagerEnums.RETURN_APP_VERSION));
        send(NativeInfoManagerEnums.REQUEST_APP_ID, "");
        assertEquals("com.matific.TempleOfMirrors", last(NativeInfoManagerEnums.RETURN_APP_ID));
        // The reply goes out only under RETURN_APP_ID; nothing is recorded under the request's own
        // id.
        assertNull(last(NativeInfoManagerEnums.REQUEST_APP_ID));
    }

    @Test
    public void cloudDataIsWrittenForBackupAndReadBack() {
        // The write request carries "key" and "value". The value lands in the "app_cloud_data"
        // preferences and the backup manager is told that data changed.
        send(FileManagerEnums.REQUEST_WRITE_TO_CLOUD, "{\"key\":\"progress\",\"value\":\"7\"}");
        assertEquals("7", activity.getSharedPreferences("app_cloud_data", Context.MODE_PRIVATE).getString("progress", null));
        assertTrue(shadowOf(new BackupManager(activity)).isDataChanged());
        send(FileManagerEnums.REQUEST_READ_FROM_CLOUD, "progress");
        // The read reply names the stored value "data", not "value".
        assertEquals("{\"key\":\"progress\",\"data\":\"7\"}", last(FileManagerEnums.RESPONSE_READ_FROM_CLOUD));
        send(FileManagerEnums.REQUEST_READ_FROM_CLOUD, "unknown");
        // An unknown key still gets a reply, with empty data.
        assertEquals("{\"key\":\"unknown\",\"data\":\"\"}", last(FileManagerEnums.RESPONSE_READ_FROM_CLOUD));
    }

    @Test
    public void backupAgentBacksUpTheCloudData() {
        MatificBackupAgent agent = Robolectric.setupBackupAgent(MatificBackupAgent.class);
        // Reads the agent's registered helpers by reflection, since the dispatcher does not expose
        // them.
        Map<String, ?> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
        // The "prefs" helper must back up exactly the "app_cloud_data" file, the one that cloud
        // writes go to.
        assertArrayEquals(new String[] {"app_cloud_data"}, ReflectionHelpers.getField(helpers.get("prefs"), "mPrefGroups"));
    }

    @Test
    public void malformedCloudWriteIsIgnored() {
        // A write without "value" stores nothing and does not flag a backup.
        send(FileManagerEnums.REQUEST_WRITE_TO_CLOUD, "{\"key\":\"progress\"}");
        assertFalse(activity.getSharedPreferences("app_cloud_data", Context.MODE_PRIVATE).contains("progress"));
        assertFalse(shadowOf(new BackupManager(activity)).isDataChanged());
    }
}
