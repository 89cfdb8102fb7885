/*
 * Wraps the Xiaomi full-screen interstitial. init builds the SDK loader and two listeners, then
 * starts a preload. load asks for an ad only when none is loading and no unexpired ad is held;
 * show plays the held ad, or starts a load and fails the request at once. The load listener stores
 * each loaded ad and also appends it to historyAd, which destroy walks to call onDestroy on each
 * entry. The interaction listener drives the showing and clicked flags and reports to callBack and
 * ULEventDispatcher. After a close or a render failure it drops the held ad and calls load again,
 * so a later show can find one ready.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen interstitial wrapper. mmFullScreenInterstitialAd holds at most one loaded ad; it is
 * set by onFullScreenInterstitialAdLoaded and cleared on close, render failure or load error.
 */
public class ULXiaomiInterstitialWrapper extends ULInterstitialWrapper {
    private static final String TAG = "ULXiaomiAdv";
    private static final String PRE_TAG = "showInterstitialAdv(FullScreen)------";
    private MMAdFullScreenInterstitial mmAdFullScreenInterstitial;
    private MMFullScreenInterstitialAd mmFullScreenInterstitialAd;
    private MMAdFullScreenInterstitial.FullScreenInterstitialAdListener adListener;
    private MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener interactionListener;
    /**
     * Grows by one for each successful load until destroy clears it, and keeps ads even after
     * mmFullScreenInterstitialAd has been replaced or nulled.
     */
    private List<MMFullScreenInterstitialAd> historyAd = new ArrayList<>();

    public ULXiaomiInterstitialWrapper(Activity activity, String advKey, ULIAdvWrapperCallBack wrapperCallBack) {
        super(activity, advKey, wrapperCallBack);
    }

    @Override
    public void load() {
        if (isLoading()) {
            ULLog.i(TAG, PRE_TAG + "视频正在加载中");
            return;
        }
        // Once a load succeeds, later load calls from show, onAdClosed or onAdRenderFail return
        // here until the ad expires or is dropped, so a second ad is not fetched on top of the
        // first.
        if (mmFullScreenInterstitialAd != null && !mmFullScreenInterstitialAd.isExpired()) {
            ULLog.i(TAG, PRE_TAG + "已有可用全屏视频广告，暂不需要加载");
            return;
        }
        setLoading(true);
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // A 1080x1920 image is requested in both orientations; only videoOrientation follows the
        // config.
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.setInsertActivity(activity);
        // A missing screen_orientation defaults to "portrait"; any other value, such as
        // "landscape", selects horizontal.
        if (ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "screen_orientation", "portrait").equals("portrait")) {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL; //竖屏
        } else {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;//横屏
        }
        // The loading flag set above is cleared only by adListener's loaded or error callback.
        mmAdFullScreenInterstitial.load(adConfig, adListener);
    }

    @Override
    public void show(JsonObject advObj) {
        // isShowing becomes true in onAdShown and false in onAdClosed or onAdRenderFail.
        if (!isShowing()) {
            // Stored before showAd so the interaction callbacks report against this request's
            // advert JSON.
            setAdvJson(advObj);
            if (mmFullScreenInterstitialAd != null && !mmFullScreenInterstitialAd.isExpired()) {
                // The listener is attached at each show, since each load yields a new ad object.
                mmFullScreenInterstitialAd.setInteractionListener(interactionListener);
                mmFullScreenInterstitialAd.showAd(activity);
            } else {
                // With no unexpired ad ready, a load is started for a later call and this request
                // fails at once instead of waiting.
                load();
                callBack.showFailed(ULModuleBaseAdv.advType.typeInterstitial, advObj);
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiAdvCallBack", "广告未准备好");
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray(String.valueOf(3),
                                TAG, "interstitial", "failed", "广告未准备好",
                                advGroupId, advId, advEventDesc, "", getAdPlatformId()));
            }
        } else {
            // Each failure path reports a showFailed callback, an eventShowXiaomiAdvCallBack
            // message and an eventULAccountTask array starting with "3".
            callBack.showFailed(ULModuleBaseAdv.advType.typeInterstitial, advObj);
            ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiAdvCallBack", "插屏展示中请勿重复请求");
            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                    ULTool.getStrArray(String.valueOf(3),
                            TAG, "interstitial", "failed", "插屏展示中请勿重复请求",
                            advGroupId, advId, advEventDesc, "", ""));
        }
    }

    @Override
    protected void init() {
        ULLog.i(TAG,
                PRE_TAG + "初始化小米全屏视频请求对象:" + getAdPlatformId());
        // The SDK loader is keyed by getAdPlatformId, and onCreate is called right after
        // construction.
        mmAdFullScreenInterstitial = new MMAdFullScreenInterstitial(activity, getAdPlatformId());
        mmAdFullScreenInterstitial.onCreate();
        adListener = new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                ULLog.i(TAG, PRE_TAG + "onFullScreenInterstitialAdLoaded");
                setLoading(false);
                // The outer this is needed because the parameter shadows the field of the same
                // name.
                ULXiaomiInterstitialWrapper.this.mmFullScreenInterstitialAd = mmFullScreenInterstitialAd;
                // Recorded so destroy can call onDestroy on it later, even after the field is
                // cleared.
                historyAd.add(mmFullScreenInterstitialAd);
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                ULLog.e(TAG, PRE_TAG + "onFullScreenInterstitialAdLoadError:" + mmAdError.toString());
                // Clearing loading lets the next load call, from show or a callback, try again.
                setLoading(false);
                //广告失败，本次没有广告
                ULXiaomiInterstitialWrapper.this.mmFullScreenInterstitialAd = null;
            }
        };
        interactionListener = new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                ULLog.i(TAG, PRE_TAG + "onAdShown:");
                // Clicked is reset for each shown ad, so its first click is reported.
                setClicked(false);
                setShowing(true);
                callBack.showAdv(ULModuleBaseAdv.advType.typeInterstitial, advJson);
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray(String.valueOf(3),
                                TAG, "interstitial", "success", "",
                                advGroupId, advId, advEventDesc, "", getAdPlatformId()));
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                ULLog.i(TAG, PRE_TAG + "onAdClicked");
                // The flag is set before reporting, so only the first click per shown ad reaches
                // showClicked.
                if (!isClicked()) {
                    setClicked(true);
                    callBack.showClicked(ULModuleBaseAdv.advType.typeInterstitial, advJson);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                            ULTool.getStrArray(String.valueOf(3),
                                    TAG, "interstitial", "clicked", "",
                                    advGroupId, advId, advEventDesc, "", getAdPlatformId()));
                } else {
                    ULLog.i(TAG, PRE_TAG + "全屏视频点击过了");
                }
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                // Completion and skipping (below) only log; the showing state ends in onAdClosed.
                ULLog.i(TAG, PRE_TAG + "onAdVideoComplete");
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                ULLog.i(TAG, PRE_TAG + "onAdClosed");
                // The ad is nulled and showing is cleared before load, so load's guard at the
                // expired-or-null check lets a fresh request through and a later show is not
                // rejected as a duplicate.
                ULXiaomiInterstitialWrapper.this.mmFullScreenInterstitialAd = null;
                callBack.showClose(ULModuleBaseAdv.advType.typeInterstitial, advJson);
                setShowing(false);
                load();
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                ULLog.i(TAG, PRE_TAG + "onAdVideoSkipped");
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int code, String msg) {
                String errMsg = "渲染失败:code=" + code + ";msg=" + msg;
                ULLog.e(TAG, PRE_TAG + "onAdRenderFail:" + errMsg);
                // Showing is cleared first so the next show is not rejected while the next advert
                // takes over.
                setShowing(false);
                // A render failure drops the ad, passes the request to the next advert, then preloads.
                ULXiaomiInterstitialWrapper.this.mmFullScreenInterstitialAd = null;
                callBack.showNextAdv(ULModuleBaseAdv.advType.typeInterstitial, advJson, isStopDispatch);
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiAdvCallBack", errMsg);
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray(String.valueOf(3),
                                TAG, "interstitial", "failed", errMsg,
                                advGroupId, advId, advEventDesc, "", getAdPlatformId()));
                // With the field already null, this load passes its guard and fetches a
                // replacement.
                load();
            }
        };
        // init ends with a preload so an ad may be ready before the first show.
        load();
    }

    @Override
    public void destroy() {
        // Every ad ever recorded is released here, then the list is emptied so a second destroy
        // does nothing.
        for (MMFullScreenInterstitialAd interstitialAd : historyAd) {
            interstitialAd.onDestroy();
        }
        historyAd.clear();
    }
}
