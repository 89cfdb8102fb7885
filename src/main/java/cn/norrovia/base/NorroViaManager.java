/*
 * Starts and ends the SDK. init loads config.json into ULConfig and builds each module class
 * listed under "modules" by reflection. It then runs onInitModule and initModuleAdv on every
 * registered module and dispatches eventOnInitSdkInMainActivity. dispose runs onDisposeModule on
 * each module and clears both the module list and the event bus, so init can run again. All state
 * is static: the activity here, the config in ULConfig and the modules in ULModuleBaseAdv.modules.
 */
package cn.norrovia.base;

import android.app.Activity;

import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonValue;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's start and end, called from the game's main activity.
 */
public class NorroViaManager {
    private static final String TAG = "NorroViaManager";
    private static Activity gameActivity;

    /**
     * Reads config.json from the activity's assets, creates the modules it names (in that order,
     * which is their priority), initialises them and tells them the main activity is ready.
     */
    public static void init(Activity activity) {
        gameActivity = activity;
        // A missing or malformed file is only logged. The config then keeps its previous value, an
        // empty object on the first run, which has no "modules" entry, so no module is built.
        try (Reader reader = new InputStreamReader(activity.getAssets().open("config.json"), StandardCharsets.UTF_8)) {
            ULConfig.configJsonObject = Json.parse(reader).asObject();
        } catch (Exception e) {
            ULLog.e(TAG, "config.json could not be read: " + e);
        }
        JsonValue modules = ULConfig.getConfigJsonObject().get("modules");
        if (modules != null) {
            for (JsonValue name : modules.asArray()) {
                try {
                    // ULModuleBaseAdv's constructor registers the module.
                    Class.forName(name.asString()).getConstructor().newInstance();
                } catch (Exception e) {
                    // A bad class name is logged and skipped; the remaining modules are still
                    // built and keep their relative order.
                    ULLog.e(TAG, "module " + name + " could not be created: " + e);
                }
            }
        }
        // Every module is constructed before any is initialised, so all are registered before the
        // first onInitModule runs.
        for (ULModuleBaseAdv module : ULModuleBaseAdv.modules) {
            module.onInitModule();
            module.initModuleAdv();
        }
        ULEventDispatcher.getInstance().dispatchEventWith("eventOnInitSdkInMainActivity", null);
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * Disposes every module, then forgets the modules and every event listener, so that a later
     * init() starts afresh.
     */
    public static void dispose() {
        for (ULModuleBaseAdv module : ULModuleBaseAdv.modules) {
            module.onDisposeModule();
        }
        ULModuleBaseAdv.modules.clear();
        ULEventDispatcher.getInstance().removeAllEventListeners();
    }
}
