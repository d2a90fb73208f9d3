/*
 * Stores and reads small key/value strings for the native app in the shared-preferences file that
 * MatificBackupAgent registers for backup, and reports free external storage. A write request
 * carries JSON with "key" and "value", and after saving it tells the backup manager the data
 * changed, so initBackupManager must run before the first write. A read request's message is the
 * key itself, and the reply is JSON with "key" and "data".
 */
package org.libsdl.app;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import org.json.JSONException;
import org.json.JSONObject;

import solrolix.FileManagerEnums;

public class FileManager extends CommunicationResponder {

	BackupManager mBackupManager = null;

	public void initBackupManager() {
		mBackupManager = new BackupManager(SlateMathV2Activity.getActivity().getApplicationContext());
	}

	@Override
	public boolean handleMessageFromApp(int command, String message) {
		if (command == FileManagerEnums.REQUEST_WRITE_TO_CLOUD.ordinal()) {
			handleWriteToCloud(message);
		} else if (command == FileManagerEnums.REQUEST_READ_FROM_CLOUD.ordinal()) {
			handleReadFromCloud(message);
		}
		return true;
	}

	public static String getAvailableDiskSpaceInMB() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

		long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();

		// Integer division rounds down: 5,000,000 free bytes give "4".
		long megAvailable = bytesAvailable / (1024 * 1024);
		return "" + megAvailable;
	}

	private void handleWriteToCloud(String message) {
		SlateMathV2Activity activity = SlateMathV2Activity.getActivity();
		SharedPreferences prefs = activity.getSharedPreferences(MatificBackupAgent.CLOUD_DATA_PREFS, Context.MODE_PRIVATE);
		try {
			// Malformed JSON, or a missing "key" or "value", throws before anything is stored, and
			// the request is dropped without a reply.
			JSONObject json = new JSONObject(message);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString(json.getString("key"), json.getString("value"));
			prefsEditor.apply();
			// Marks the preferences for the next backup pass so the new value gets copied off the
			// device.
			mBackupManager.dataChanged();
		} catch (JSONException e) {
		}
	}

	private void handleReadFromCloud(String message) {
		SlateMathV2Activity activity = SlateMathV2Activity.getActivity();
		SharedPreferences prefs = activity.getSharedPreferences(MatificBackupAgent.CLOUD_DATA_PREFS, Context.MODE_PRIVATE);
		// A key that was never written yields an empty string rather than null, so the reply
		// always has a "data" field.
		String cloudData = prefs.getString(message, "");

		JSONObject json;
		try {
			json = new JSONObject();
			json.put("key", message);
			json.put("data", cloudData);

 			sendMessageToApp(FileManagerEnums.RESPONSE_READ_FROM_CLOUD.ordinal(), json.toString());
		} catch (JSONException e) {
 			// If building the reply fails, the app still gets a response, with an empty payload.
 			sendMessageToApp(FileManagerEnums.RESPONSE_READ_FROM_CLOUD.ordinal(), "");
		}
	}
}
