/*
 * Answers the native app's requests for the device locale, the installed version name and the
 * package name, each with one reply message, and offers a static root check that returns 1 or 0.
 * handleMessageFromApp returns true for every command, unknown ones included, because each helper
 * also returns true.
 */
package org.libsdl.app;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import solrolix.NativeInfoManagerEnums;

public class NativeInfoManager extends CommunicationResponder {

	public NativeInfoManager() {
	}
	
	@Override
	public boolean handleMessageFromApp(int command, String message) {
		boolean result = true;
		if (command == NativeInfoManagerEnums.REQUEST_DEVICE_LANGUAGE.ordinal()) {
			result = getDeviceLanguage();
		} else if (command == NativeInfoManagerEnums.REQUEST_APP_VERSION.ordinal()) {
			result = getAppVersion();
		} else if (command == NativeInfoManagerEnums.REQUEST_APP_ID.ordinal()) {
			result = getAppId();
		}
		return result;
	}

	private boolean getDeviceLanguage() {
		// Locale.toString joins language and country with an underscore, as in "en_US", or gives
		// just "en" when there is no country.
		String language = Locale.getDefault().toString();
		sendMessageToApp(NativeInfoManagerEnums.RETURN_DEVICE_LANGUAGE.ordinal(), language);
		return true;
	}
	
	private boolean getAppVersion() {
	    Activity activity = SlateMathV2Activity.getActivity();
	    try {
	        // Flag 0 asks for no extra package details, since only versionName is read. If the
	        // package isn't found, no reply is sent.
	        PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
	        sendMessageToApp(NativeInfoManagerEnums.RETURN_APP_VERSION.ordinal(), pInfo.versionName);
	    } catch (PackageManager.NameNotFoundException e) {}
		return true;
	}
	
	private boolean getAppId() {
		Activity activity = SlateMathV2Activity.getActivity();
		sendMessageToApp(NativeInfoManagerEnums.RETURN_APP_ID.ordinal(), activity.getPackageName());
		return true;
	}

    /**
     * Returns 1 for rooted and 0 otherwise. The checks run cheapest first, and each later one runs
     * only if the earlier ones found nothing.
     */
    public static int getDeviceIsRooted() {
	    boolean isRooted = false;

	    String buildTags = Build.TAGS;
	    // A build signed with test keys counts as rooted without any further check.
	    if (buildTags != null && buildTags.contains("test-keys")) {
            isRooted = true;
        }
	    else {
            List<String> possiblePlaces = Arrays.asList(
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
            );
            // Any single existing path is enough; /sbin/su alone, for example, makes the result 1.
            for (String place : possiblePlaces) {
                File f = new File(place);
                if (f.exists()) {
                    isRooted = true;
                    break;
                }
            }

            if (!isRooted) {
                Process process = null;
                try {
                    // Runs "which su"; any output line means an su binary was found on the PATH.
                    process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
                    BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    if (in.readLine() != null) {
                        isRooted = true;
                    }
                }
                catch (Throwable e) {
                    // A failed lookup counts as not rooted.
                }
                finally {
                    if (process != null) {
                        // The process is destroyed whether or not the lookup succeeded, so it
                        // isn't left running.
                        process.destroy();
                    }
                }
            }
        }

	    return isRooted ? 1 : 0;
    }
}
