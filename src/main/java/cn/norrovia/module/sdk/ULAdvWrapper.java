/*
 * Base for one ad unit of a module. It holds the activity, the callback that reports to the
 * module, the unit's key and the loading, showing and clicked flags, and it copies per-request
 * fields out of the request JSON. Subclasses supply load, show, init and destroy.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

/**
 * One ad unit of one module. The constructor calls init(); advJson and the fields taken from it
 * belong to the request that the wrapper is serving.
 */
public abstract class ULAdvWrapper {
    protected Activity activity;
    protected ULIAdvWrapperCallBack callBack;
    private String advKey;
    protected JsonObject advJson;
    protected String advId = "";
    protected String advGroupId = "";
    protected String advEventDesc = "";
    protected boolean isStopDispatch;
    private boolean loading;
    private boolean showing;
    private boolean clicked;

    public ULAdvWrapper(Activity activity, String advKey, ULIAdvWrapperCallBack callBack) {
        this.activity = activity;
        this.advKey = advKey;
        this.callBack = callBack;
        // init runs inside this constructor, before the subclass's own field initialisers and
        // constructor body, so init can rely only on the three fields set above.
        init();
    }

    public String getAdPlatformId() {
        return advKey;
    }

    public void setAdvJson(JsonObject advJson) {
        this.advJson = advJson;
        advId = ULTool.GetJsonVal(advJson, "advId", "");
        // The group comes from the config's baseAdvInfo, not from the request. Each call replaces
        // all four fields, so they describe the last request given.
        advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
        advEventDesc = ULTool.GetJsonVal(advJson, "tag", "");
        isStopDispatch = ULTool.GetJsonValBoolean(advJson, "isStopDispatch", false);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public abstract void load();

    public abstract void show(JsonObject advObj);

    protected abstract void init();

    public abstract void destroy();
}
