/*
 * Keeps a list of extra ad module names without duplicates. putExtraAdvModule logs every call
 * under the MCULManager tag, including calls with a repeated name.
 */
package cn.norrovia.module.modulecheck;

import cn.norrovia.base.ULLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The module check: keeps the names of the extra ad modules that the SDK's modules bring.
 */
public class MCULManager {
    private static final String TAG = "MCULManager";
    private static final List<String> extraAdvModules = new ArrayList<>();

    public static void putExtraAdvModule(String name) {
        if (!extraAdvModules.contains(name)) {
            extraAdvModules.add(name);
        }
        ULLog.i(TAG, "putExtraAdvModule:" + name);
    }
}
