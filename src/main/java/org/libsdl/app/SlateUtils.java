/*
 * Returns the absolute path of the device's primary external storage.
 */
package org.libsdl.app;

import android.os.Environment;

public class SlateUtils 
{
    public static String getExternalStoragePath() 
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
