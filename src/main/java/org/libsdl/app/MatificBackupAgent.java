/*
 * Backup agent that registers the app_cloud_data shared-preferences file, the one FileManager
 * writes, with Android backup under the key "prefs".
 */
package org.libsdl.app;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class MatificBackupAgent extends BackupAgentHelper {
	static final String PREFS_BACKUP_KEY = "prefs";
	static final String CLOUD_DATA_PREFS = "app_cloud_data";

	@Override
	public void onCreate() {
		SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, CLOUD_DATA_PREFS);
		addHelper(PREFS_BACKUP_KEY, helper);
	}
}
