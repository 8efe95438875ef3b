// Stand-in for the hybrid-app runtime's SDK, which no registry serves: only what this module calls.
package io.dcloud.feature.uniapp.utils;

import android.util.Log;

/**
 * The runtime's log helper.
 */
public class UniLogUtils {
    public static void info(String msg) {
        Log.i("UniLogUtils", msg);
    }
}
