/*
 * Connects a Xiaomi ad provider to the framework's base ad module. On init it registers event
 * listeners: one creates the video, banner and interstitial wrappers from config once the
 * main-activity SDK init event fires, and the others route show and close requests into this
 * class. Each show request moves to the main thread, picks one configured id, gets or creates the
 * matching wrapper through ULAdvWrapperManager under this class's TAG, and reports the request; it
 * then shows the wrapper, or falls back to the next ad and reports failure. Wrapper notifications
 * return through one shared callback object, and disposing the module destroys the cached
 * wrappers.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.ULRequestManager;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.modulecheck.MCULManager;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULXiaomiAdv extends ULModuleBaseAdv implements ULILifeCycle, ULISplashLifeCycle {
    /**
     * TAG also serves as the card id in ULAdvWrapperManager, so all of this module's wrappers
     * share one inner map, and getAdvJsonById and hideBanner lookups depend on this value.
     */
    private static final String TAG = "ULXiaomiAdv";
    /**
     * These three fields hold the wrapper most recently chosen by the matching show method; each
     * request overwrites the field, and it is null when the lookup failed.
     */
    private ULXiaomiVideoWrapper videoWrapper;
    private ULXiaomiBannerWrapper bannerWrapper;
    private ULXiaomiInterstitialWrapper interstitialWrapper;

    @Override
    public void initModuleAdv() {
        ULLog.i(TAG, "initModuleAdv");
        addListener();
    }

    /**
     * The single callback instance handed to every wrapper this module creates; each method
     * forwards to the same-named method of the enclosing module.
     */
    private ULIAdvWrapperCallBack callBack = new ULIAdvWrapperCallBack() {
        @Override
        public void showAdv(advType type,JsonObject advData) {
            ULXiaomiAdv.this.showAdv(type,advData);
        }

        @Override
        public void showClicked(advType type,JsonObject advData) {
            ULXiaomiAdv.this.showClicked( type, advData);
        }

        @Override
        public void showClose(advType type,JsonObject advData) {
            ULXiaomiAdv.this.showClose( type, advData);
        }

        @Override
        public void showFailed(advType type,JsonObject advData) {
            ULXiaomiAdv.this.showFailed(type,advData);
        }

        @Override
        public void showNextAdv(advType type,JsonObject advData, boolean isStopDispatch) {
            ULXiaomiAdv.this.showNextAdv(type,advData,isStopDispatch);
        }

        @Override
        public void showCloseResultSuccess(JsonValue value) {
            ULXiaomiAdv.this.showCloseResultSuccess(value);
        }

        @Override
        public void showCloseResultFailed(JsonValue value) {
            ULXiaomiAdv.this.showCloseResultFailed(value);
        }

        @Override
        public void pauseSound() {
            ULXiaomiAdv.this.pauseSound();
        }

        @Override
        public void resumeSound() {
            ULXiaomiAdv.this.resumeSound();
        }
    };

    @Override
    public void onInitModule() {
        MCULManager.putExtraAdvModule("ULXiaomiTemplateAdv");
    }

    @Override
    public void onConstructorAdv() {
        // Splash, url, icon, gift and embedded ads are passed to setDisableAdvPriority here, and
        // their show methods below have empty bodies.
        setDisableAdvPriority(advType.typeSplash, advType.typeUrl, advType.typeIcon, advType.typeGift, advType.typeEmbedded);
    }

    /**
     * All listeners are registered with priority -1. The three show listeners call
     * stopImmediatePropagation, so other listeners of those events do not receive them. The close
     * listener does not, so "/c/closeAdv" still reaches other listeners.
     */
    private void addListener() {
        ULEventDispatcher.getInstance().addEventListener("eventShowXiaomiInterAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent e) {
                e.stopImmediatePropagation();
                showInterstitialAdv((JsonValue) e.data);
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventShowXiaomiVideoAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent e) {
                e.stopImmediatePropagation();
                showVideoAdv((JsonValue) e.data);
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventShowXiaomiBannerAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent e) {
                e.stopImmediatePropagation();
                showBannerAdv((JsonValue) e.data);
            }
        });
        // Pre-creates wrappers for every id configured for each of the three kinds, all under the
        // TAG card, using the game activity current when the event fires.
        ULEventDispatcher.getInstance().addEventListener("eventOnInitSdkInMainActivity", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent e) {
                ULAdvWrapperManager.createMultiAdvWrapperByIdConfig(NorroViaManager.getGameActivity(), TAG, "s_sdk_adv_xiaomi_videoid", callBack, ULXiaomiVideoWrapper.class);
                ULAdvWrapperManager.createMultiAdvWrapperByIdConfig(NorroViaManager.getGameActivity(), TAG, "s_sdk_adv_xiaomi_bannerid", callBack, ULXiaomiBannerWrapper.class);
                ULAdvWrapperManager.createMultiAdvWrapperByIdConfig(NorroViaManager.getGameActivity(), TAG, "s_sdk_adv_xiaomi_interid", callBack, ULXiaomiInterstitialWrapper.class);
            }
        });
        ULEventDispatcher.getInstance().addEventListener("/c/closeAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent e) {
                closeAdv((JsonValue) e.data);
            }
        });

    }

    @Override
    public void showInterstitialAdv(JsonValue data) {
        // asObject throws if the event data is not a JSON object, and this happens before anything
        // is posted.
        final JsonObject json = data.asObject();
        /** 在主线程中显示 */
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String ids = ULTool.getCopOrConfigString("s_sdk_adv_xiaomi_interid", "");
                String probabilities = ULTool.getCopOrConfigString("s_sdk_adv_xiaomi_fullscreenid_probability", "");
                // showid is the single id that ULTool.getProbabilityParamBySplit returns for the
                // pipe-separated id and probability config strings.
                String showid= ULTool.getProbabilityParamBySplit(ids, probabilities,"\\|");
                // The result is the cached wrapper or a newly built one; it is null for an empty
                // or "0" id or a reflection failure, which sends the request down the fallback
                // branch.
                interstitialWrapper = (ULXiaomiInterstitialWrapper) ULAdvWrapperManager.getAdvWrapper(NorroViaManager.getGameActivity(), TAG, showid, callBack, ULXiaomiInterstitialWrapper.class);
                // The request JSON must contain "advId"; if it is absent, get returns null and
                // asString throws a NullPointerException inside the posted Runnable.
                String advId = json.get("advId").asString();
                String type=getBaseAdvInfoGroupIdById(advId);
                String tag = ULTool.GetJsonVal(json, "tag", "");
                boolean isStopDispatch = ULTool.GetJsonValBoolean(json, "isStopDispatch", false);

                // The request is reported before its outcome is known. The array layout is "3",
                // TAG, ad kind, "branchAdvRequest", "", group id, advId, tag, "", showid, and the
                // failure report below reuses it with "failed" and a message.
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray(String.valueOf(3), TAG, "interstitial",
                                "branchAdvRequest", "",type, advId, tag, "",showid));
                // Without a wrapper, the request goes to showNextAdv, then a front-end message is
                // sent on "eventShowXiaomiAdvCallBack", and then the failure is reported.
                if (interstitialWrapper == null) {
                    showNextAdv(advType.typeInterstitial,json, isStopDispatch);
                    /**前台错误提示 */
                    ULEventDispatcher.getInstance().dispatchEventWith(
                            "eventShowXiaomiAdvCallBack", "无法获取小米插屏请求对象:interId="+showid);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                            ULTool.getStrArray(String.valueOf(3), TAG, "interstitial",
                                    "failed", "无法获取小米插屏请求对象:interId="+showid,type, advId, tag, "",showid));

                } else {
                    interstitialWrapper.show(json);
                }

            }
        });

    }

    @Override
    public void showVideoAdv(JsonValue data) {
        final JsonObject json = data.asObject();
        /** 在主线程中显示 */
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // The video flow is the same as showInterstitialAdv, but it uses the video id and
                // probability config keys and the "video" kind.
                String ids = ULTool.getCopOrConfigString("s_sdk_adv_xiaomi_videoid", "");
                String probabilities = ULTool.getCopOrConfigString("s_sdk_adv_xiaomi_videoid_probability", "");
                String showid= ULTool.getProbabilityParamBySplit(ids, probabilities,"\\|");
                videoWrapper = (ULXiaomiVideoWrapper) ULAdvWrapperManager.getAdvWrapper(NorroViaManager.getGameActivity(), TAG, showid, callBack, ULXiaomiVideoWrapper.class);

                String advId = json.get("advId").asString();
                String type=getBaseAdvInfoGroupIdById(advId);
                String tag = ULTool.GetJsonVal(json, "tag", "");
                boolean isStopDispatch = ULTool.GetJsonValBoolean(json, "isStopDispatch", false);
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray(String.valueOf(3), TAG, "video",
                                "branchAdvRequest", "",type, advId, tag, "",showid));

                // The fallback passes typeVideo with the same isStopDispatch flag, so a missing
                // video wrapper hands the request on in the same way as for interstitials.
                if (videoWrapper == null) {
                    showNextAdv(advType.typeVideo,json, isStopDispatch);
                    /**前台错误提示 */
                    ULEventDispatcher.getInstance().dispatchEventWith(
                            "eventShowXiaomiAdvCallBack", "无法获取小米视频请求对象:videoId="+showid);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                            ULTool.getStrArray(String.valueOf(3), TAG, "video",
                                    "failed", "无法获取小米视频请求对象:videoId="+showid,type, advId, tag, "",showid));

                } else {
                    videoWrapper.show(json);
                }
            }
        });
    }

    @Override
    public void showBannerAdv(JsonValue data) {
        final JsonObject json = data.asObject();
        /** 在主线程中显示 */
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // The banner flow is the same again, using the banner config keys and the "banner"
                // kind; the wrapper is stored in bannerWrapper.
                String ids = ULTool.getCopOrConfigString("s_sdk_adv_xiaomi_bannerid", "");
                String probabilities = ULTool.getCopOrConfigString("s_sdk_adv_xiaomi_bannerid_probability", "");
                String showid= ULTool.getProbabilityParamBySplit(ids, probabilities,"\\|");
                bannerWrapper = (ULXiaomiBannerWrapper) ULAdvWrapperManager.getAdvWrapper(NorroViaManager.getGameActivity(), TAG, showid, callBack, ULXiaomiBannerWrapper.class);

                String advId = json.get("advId").asString();
                String type=getBaseAdvInfoGroupIdById(advId);
                String tag = ULTool.GetJsonVal(json, "tag", "");
                boolean isStopDispatch = ULTool.GetJsonValBoolean(json, "isStopDispatch", false);

                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray(String.valueOf(3), TAG, "banner",
                                "branchAdvRequest", "",type, advId, tag, "",showid));
                if (bannerWrapper == null) {
                    showNextAdv(advType.typeBanner,json, isStopDispatch);
                    /**前台错误提示 */
                    ULEventDispatcher.getInstance().dispatchEventWith(
                            "eventShowXiaomiAdvCallBack", "无法获取小米banner请求对象:bannerId="+showid);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                            ULTool.getStrArray(String.valueOf(3), TAG, "banner",
                                    "failed", "无法获取小米banner请求对象:bannerId="+showid,type, advId, tag, "",showid));

                } else {
                    // The whole request JSON is handed to the wrapper, which is what
                    // getAdvJsonById and closeAdv later look up by advId.
                    bannerWrapper.show(json);
                }

            }
        });
    }

    /**
     * Url, icon, splash, gift and embedded requests do nothing, matching the types disabled in
     * onConstructorAdv.
     */
    @Override
    public void showUrlAdv(JsonValue data) {
    }

    @Override
    public void showIconAdv(JsonValue data) {
    }

    @Override
    public void showSplashAdv(JsonValue data) {
    }

    @Override
    public void showGiftAdv(JsonValue data) {
    }

    @Override
    public void showEmbeddedAdv(JsonValue data) {
    }

    @Override
    public void closeAdv(JsonValue data) {
        // Only requests whose advId the base class maps to type "banner" are handled; any other
        // type returns without action.
        final JsonObject json = data.asObject();
        String advId = ULTool.GetJsonVal(json, "advId", "");
        String type = getBaseAdvInfoTypeById(advId);
        if ("banner".equals(type)) {
            // The wrapper's stored advJson is used instead of the close request, because the
            // open-request state is keyed by the data the banner was opened with.
            JsonObject advData=ULAdvWrapperManager.getAdvJsonById(TAG,advId);
            if (advData == null) {
                ULLog.e(TAG, "advData==null");
                return;
            }
            // If ULRequestManager reports a "/c/openAdv" task still active for this banner,
            // showFailed is called for it before hiding.
            if (ULRequestManager.getRequestTaskState("/c/openAdv", advData)) {
                ULLog.e(TAG, "banner请求中被强制中断,直接返回失败");
                showFailed(advType.typeBanner, advData);
            }
            // Hides every banner under TAG, not only the one with this advId, passes the close
            // request's JSON, and dispatches (true).
            ULAdvWrapperManager.hideBanner(TAG, json, true);
        }
    }

    @Override
    public void onDisposeModule() {
        // ULAdvWrapperManager.destroy clears the whole static map, so wrappers cached under other
        // card ids are destroyed too.
        ULAdvWrapperManager.destroy();
    }

    /**
     * Returns null: no RPC, channel-info or API calls are handled by this module.
     */
    @Override
    public String onJsonRpcCall(String data) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject object) {
        return null;
    }

    @Override
    public String onJsonAPI(String method) {
        return null;
    }

    /**
     * Activity lifecycle callbacks do nothing; the wrappers are released only through
     * onDisposeModule.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onAttachedToWindow() {
    }

    /**
     * Show-result hooks are empty; results reach the base class through the wrapper callback
     * instead.
     */
    @Override
    public void onShowSuccess(advType type) {
    }

    @Override
    public void onShowCancel(advType type) {
    }

    @Override
    public void onShowFailed(advType type) {
    }

    /**
     * Splash lifecycle hooks are empty, consistent with splash ads being disabled in
     * onConstructorAdv.
     */
    @Override
    public void onSplashCreate() {
    }

    @Override
    public void onSplashStart() {
    }

    @Override
    public void onSplashRestart() {
    }

    @Override
    public void onSplashResume() {
    }

    @Override
    public void onSplashPause() {
    }

    @Override
    public void onSplashStop() {
    }

    @Override
    public void onSplashDestroy() {
    }

    @Override
    public void onSplashDispatchTouchEvent(MotionEvent ev) {
    }

    @Override
    public void onSplashActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
