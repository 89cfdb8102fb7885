/*
 * Holds the parsed config.json as one process-wide object, which NorroViaManager.init replaces and
 * the rest of the SDK reads.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

/**
 * The game's config.json, loaded by NorroViaManager.init.
 */
public class ULConfig {
    static JsonObject configJsonObject = new JsonObject();

    public static JsonObject getConfigJsonObject() {
        return configJsonObject;
    }
}
