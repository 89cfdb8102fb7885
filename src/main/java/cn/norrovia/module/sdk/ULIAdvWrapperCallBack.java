/*
 * Lists the calls a wrapper uses to report back. ULModuleBaseAdv has methods with the same
 * signatures, which turn each call into an answer under "/c/openAdv" or "/c/closeAdv", or into a
 * sound event.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULModuleBaseAdv.advType;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * What a wrapper reports to its module.
 */
public interface ULIAdvWrapperCallBack {
    void showAdv(advType type, JsonObject advData);

    void showClicked(advType type, JsonObject advData);

    void showClose(advType type, JsonObject advData);

    void showFailed(advType type, JsonObject advData);

    void showNextAdv(advType type, JsonObject advData, boolean isStopDispatch);

    void showCloseResultSuccess(JsonValue value);

    void showCloseResultFailed(JsonValue value);

    void pauseSound();

    void resumeSound();
}
