/*
 * Thin wrappers over android.util.Log: the one-argument i logs under the fixed ULLog tag, and the
 * others log under the caller's tag.
 */
package cn.norrovia.base;

import android.util.Log;

public class ULLog {
    private static final String TAG = "ULLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
