/*
 * Writes info-level log lines under a fixed tag while enabled is true, printing "NULL" for null
 * text.
 */
package com.soldetia.companyoka.util;

import android.util.Log;

public class LogX {

    public static boolean enabled = true;
    public static final String TAG = "FindMyCar";

    public static void print(String logInfo) {
        if (enabled)
            Log.i(TAG, (null == logInfo ? "NULL" : logInfo));
    }

}
