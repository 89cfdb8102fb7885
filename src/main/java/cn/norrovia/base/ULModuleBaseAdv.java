/*
 * Routes ad requests to ad modules. The first module constructed adds the only listener for
 * "/c/openAdv". Each request is recorded with ULRequestManager, its advId is mapped through the
 * config's baseAdvInfo to an advType, and the first registered module that has not disabled that
 * type is asked to show it. Modules report back through showAdv, showClicked, showClose and
 * showFailed, each of which answers the request through ULRequestManager, and showNextAdv hands a
 * request on down the list. NorroViaManager fills the static list by construction, initialises it
 * and clears it on dispose.
 */
package cn.norrovia.base;

import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of every ad module. Modules register in the order they are created, which is their
 * priority: a "/c/openAdv" request goes to the first module that has not disabled its ad kind,
 * and showNextAdv passes it on to the next one.
 */
public abstract class ULModuleBaseAdv {
    private static final String TAG = "ULModuleBaseAdv";
    private static final String OPEN_ADV = "/c/openAdv";
    private static final String CLOSE_ADV = "/c/closeAdv";

    public enum advType {
        typeVideo, typeBanner, typeInterstitial, typeSplash, typeUrl, typeIcon, typeGift, typeEmbedded
    }

    /**
     * Registered modules in construction order, where the index is the priority. Only the
     * constructor adds to it, and NorroViaManager.dispose clears it.
     */
    static final List<ULModuleBaseAdv> modules = new ArrayList<>();

    /**
     * Types this module declines; findModule skips the module for these, both on a first request
     * and when a request is passed on.
     */
    private final Set<advType> disabledTypes = new HashSet<>();

    public ULModuleBaseAdv() {
        // Only the first module adds the listener, so each request is routed once however many
        // modules exist. After dispose clears both the list and the listeners, the next first
        // module adds it again.
        if (modules.isEmpty()) {
            ULEventDispatcher.getInstance().addEventListener(OPEN_ADV, 0, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent e) {
                    // The cast assumes the event carries a JsonValue, and openAdv then calls
                    // asObject on it.
                    openAdv((JsonValue) e.data);
                }
            });
        }
        modules.add(this);
        onConstructorAdv();
    }

    private static void openAdv(JsonValue data) {
        JsonObject json = data.asObject();
        // The request is recorded before routing, so an answer given during the show call already
        // finds and removes its task.
        ULRequestManager.addRequestTask(OPEN_ADV, json);
        advType type = null;
        // Example: baseAdvInfo {"1001":{"type":"Video"}} maps advId 1001 to "Video", and
        // "typeVideo" below matches advType.typeVideo ignoring case. An advId with no slot matches
        // nothing, so type stays null.
        String typeName = getBaseAdvInfoTypeById(ULTool.GetJsonVal(json, "advId", ""));
        for (advType t : advType.values()) {
            if (t.name().equalsIgnoreCase("type" + typeName)) {
                type = t;
            }
        }
        // With no type, or with every module having disabled it, the request is answered "failed"
        // at once and no module is asked.
        ULModuleBaseAdv module = type == null ? null : findModule(type, 0);
        if (module == null) {
            ULLog.e(TAG, "no module serves " + json);
            ULRequestManager.response(OPEN_ADV, json, "failed");
        } else {
            module.showAdvByType(type, data);
        }
    }

    /** The first module from index on that has not disabled type, or null. */
    private static ULModuleBaseAdv findModule(advType type, int index) {
        // This is a linear scan from index. An index at the end, as from the last module in
        // showNextAdv, returns null.
        for (int i = index; i < modules.size(); i++) {
            if (!modules.get(i).disabledTypes.contains(type)) {
                return modules.get(i);
            }
        }
        return null;
    }

    private void showAdvByType(advType type, JsonValue data) {
        // Every advType except typeEmbedded has its own case, so the default branch serves only
        // typeEmbedded.
        switch (type) {
            case typeVideo:
                showVideoAdv(data);
                break;
            case typeBanner:
                showBannerAdv(data);
                break;
            case typeInterstitial:
                showInterstitialAdv(data);
                break;
            case typeSplash:
                showSplashAdv(data);
                break;
            case typeUrl:
                showUrlAdv(data);
                break;
            case typeIcon:
                showIconAdv(data);
                break;
            case typeGift:
                showGiftAdv(data);
                break;
            default:
                showEmbeddedAdv(data);
                break;
        }
    }

    /**
     * Types are only ever added, never removed; a repeated type changes nothing because the store
     * is a set.
     */
    public void setDisableAdvPriority(advType... types) {
        disabledTypes.addAll(Arrays.asList(types));
    }

    /**
     * type is not used here: the answer always goes out under "/c/openAdv".
     */
    public void showAdv(advType type, JsonObject json) {
        ULRequestManager.response(OPEN_ADV, json, "show");
    }

    public void showClicked(advType type, JsonObject json) {
        ULRequestManager.response(OPEN_ADV, json, "click");
    }

    /**
     * The "close" answer is dispatched before onShowSuccess runs, so listeners see it first;
     * showFailed below keeps the same order.
     */
    public void showClose(advType type, JsonObject json) {
        ULRequestManager.response(OPEN_ADV, json, "close");
        onShowSuccess(type);
    }

    public void showFailed(advType type, JsonObject json) {
        ULRequestManager.response(OPEN_ADV, json, "failed");
        onShowFailed(type);
    }

    /**
     * Unless isStopDispatch, the next module after this one that has not disabled type gets the
     * request; otherwise, or when there is none, the request fails.
     */
    public void showNextAdv(advType type, JsonObject json, boolean isStopDispatch) {
        // Example: with modules [A, B, C] and only B having disabled typeVideo, A passing on a
        // video request reaches C. C passing it on finds no module and fails it. indexOf gives
        // this module's place in the shared list.
        ULModuleBaseAdv next = isStopDispatch ? null : findModule(type, modules.indexOf(this) + 1);
        if (next == null) {
            showFailed(type, json);
        } else {
            // The request is handed on as it is and is not recorded again with ULRequestManager,
            // so its original task is still the open one.
            next.showAdvByType(type, json);
        }
    }

    public void showCloseResultSuccess(JsonValue value) {
        // value must be a JSON object; both close results answer under "/c/closeAdv".
        ULRequestManager.response(CLOSE_ADV, value.asObject(), "success");
    }

    public void showCloseResultFailed(JsonValue value) {
        ULRequestManager.response(CLOSE_ADV, value.asObject(), "failed");
    }

    /**
     * These two only dispatch events; any listener of eventPauseSound or eventResumeSound decides
     * what follows.
     */
    public void pauseSound() {
        ULEventDispatcher.getInstance().dispatchEventWith("eventPauseSound", null);
    }

    public void resumeSound() {
        ULEventDispatcher.getInstance().dispatchEventWith("eventResumeSound", null);
    }

    /** The "type" of the advId's slot in the config's "baseAdvInfo", "" when unknown. */
    public static String getBaseAdvInfoTypeById(String advId) {
        return getBaseAdvInfo(advId, "type");
    }

    /** The "groupId" of the advId's slot in the config's "baseAdvInfo", "" when unknown. */
    public static String getBaseAdvInfoGroupIdById(String advId) {
        return getBaseAdvInfo(advId, "groupId");
    }

    private static String getBaseAdvInfo(String advId, String key) {
        JsonValue baseAdvInfo = ULConfig.getConfigJsonObject().get("baseAdvInfo");
        // A missing baseAdvInfo section, a missing slot and a missing key all give the same
        // default.
        JsonValue info = baseAdvInfo == null ? null : baseAdvInfo.asObject().get(advId);
        return info == null ? "" : ULTool.GetJsonVal(info.asObject(), key, "");
    }

    /**
     * NorroViaManager.init calls onInitModule and then initModuleAdv for each module, in priority
     * order, after every module has been constructed.
     */
    public abstract void initModuleAdv();

    public abstract void onInitModule();

    /**
     * This runs from the base constructor after the module is registered, so the subclass's own
     * field initialisers and constructor body have not run yet.
     */
    public abstract void onConstructorAdv();

    /**
     * The show methods receive the request as openAdv routed it or as showNextAdv passed it on.
     */
    public abstract void showVideoAdv(JsonValue data);

    public abstract void showBannerAdv(JsonValue data);

    public abstract void showInterstitialAdv(JsonValue data);

    public abstract void showSplashAdv(JsonValue data);

    public abstract void showUrlAdv(JsonValue data);

    public abstract void showIconAdv(JsonValue data);

    public abstract void showGiftAdv(JsonValue data);

    public abstract void showEmbeddedAdv(JsonValue data);

    public abstract void closeAdv(JsonValue data);

    /**
     * NorroViaManager.dispose calls this before it clears the module list.
     */
    public abstract void onDisposeModule();

    public abstract String onJsonRpcCall(String data);

    public abstract JsonObject onResultChannelInfo(JsonObject object);

    public abstract String onJsonAPI(String method);

    /**
     * showClose calls onShowSuccess and showFailed calls onShowFailed; nothing in this class calls
     * onShowCancel.
     */
    public abstract void onShowSuccess(advType type);

    public abstract void onShowCancel(advType type);

    public abstract void onShowFailed(advType type);
}
