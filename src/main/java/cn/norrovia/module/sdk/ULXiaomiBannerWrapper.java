/*
 * Wraps the Xiaomi mediation banner for the shared banner wrapper base. init builds the MMAdBanner
 * and a single interaction listener, whose callbacks update the loading and clicked state and
 * report to callBack and ULEventDispatcher. show turns a request away while a banner is showing or
 * loading. Otherwise it stores the advert JSON, brings the root to the front, and calls load only
 * when redisplay returns false. load attaches the container and hands everything to one
 * loadAndShow call; init must run first, since load dereferences mmAdBanner and
 * interactionListener.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.banner.MMAdBanner;

public class ULXiaomiBannerWrapper extends ULBannerWrapper {

    private static final String TAG = "ULXiaomiAdv";
    private static final String PRE_TAG = "showBannerAdv---";
    private MMAdBanner mmAdBanner;
    private MMAdBanner.BannerAdInteractionListener interactionListener;

    public ULXiaomiBannerWrapper(Activity activity, String advKey, ULIAdvWrapperCallBack wrapperCallBack) {
        super(activity, advKey, wrapperCallBack);
    }

    @Override
    public void load() {
        // The loading flag stays true until onAdLoad or onError clears it, so a second loadAndShow
        // can't start while one is pending.
        if (isLoading()) {
            ULLog.i(TAG, PRE_TAG + "banner正在加载中");
            return;
        }
        setLoading(true);
        // The container is attached to the root before the config takes getBannerContainer, so the
        // SDK is given a view already in the hierarchy.
        addContainerToRoot();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // A 640x320 image (2:1) is requested for a 600x90 view; these fixed sizes go to the SDK
        // unchanged.
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        adConfig.setBannerContainer(getBannerContainer());
        adConfig.setBannerActivity(activity);
        // Fetching and displaying happen in this one SDK call; this class has no separate show
        // step for the banner.
        mmAdBanner.loadAndShow(adConfig, interactionListener);
    }

    @Override
    public void show(JsonObject advObj) {
        // Each rejection reports the failure three ways: an eventULAccountTask array starting with
        // "3" then tag, type, status and reason, a showFailed callback, and an
        // eventShowXiaomiAdvCallBack message.
        if (isShowing()) {
            ULLog.e(TAG, PRE_TAG + "当前已有banner展示,请关闭后重新请求");
            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                    ULTool.getStrArray(String.valueOf(3),
                            TAG, "banner", "failed", "banner is currently on display",
                            advGroupId, advId, advEventDesc, "", getAdPlatformId()));
            callBack.showFailed(ULModuleBaseAdv.advType.typeBanner, advObj);
            ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiAdvCallBack",
                    "当前已有banner展示,请关闭后重新请求");
        } else if (isLoading()) {
            ULLog.e(TAG, PRE_TAG + "banner正在加载中");
            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                    ULTool.getStrArray(String.valueOf(3),
                            TAG, "banner", "failed", "banner is currently on loading",
                            advGroupId, advId, advEventDesc, "", getAdPlatformId()));
            callBack.showFailed(ULModuleBaseAdv.advType.typeBanner, advObj);
            ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiAdvCallBack",
                    "当前已有banner正在请求,请稍等");
        } else {
            // advJson is replaced before any load, so the listener callbacks report against this
            // request.
            setAdvJson(advObj);
            getBannerRoot().bringToFront();
            // A true result from redisplay means the existing banner is reused and no SDK request
            // is made.
            if (!redisplay()) {
                load();
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        ULLog.i(TAG, PRE_TAG + "初始化小米banner请求对象:" + getAdPlatformId());
        // The SDK object is keyed by getAdPlatformId, and onCreate is called right after
        // construction.
        mmAdBanner = new MMAdBanner(activity, getAdPlatformId());
        mmAdBanner.onCreate();
        // One listener instance serves every load, so each callback reads the advJson set by the
        // latest accepted show.
        interactionListener = new MMAdBanner.BannerAdInteractionListener() {
            @Override
            public void onAdLoad() {
                ULLog.i(TAG, PRE_TAG + "onAdLoad");
                setLoading(false);
            }

            @Override
            public void onError(MMAdError mmAdError) {
                ULLog.e(TAG, PRE_TAG + "onError:" + mmAdError.toString());
                // The view is removed and loading is cleared before showNextAdv, so the next
                // advert in the chain starts from a clean state; isStopDispatch is passed through
                // unchanged.
                removeBannerView();
                setLoading(false);
                callBack.showNextAdv(ULModuleBaseAdv.advType.typeBanner, advJson, isStopDispatch);
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiAdvCallBack",
                        "onError:" + mmAdError.toString());
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray(String.valueOf(3),
                                TAG, "banner", "failed", "onError:" + mmAdError.toString(),
                                advGroupId, advId, advEventDesc, "", getAdPlatformId()));
            }

            @Override
            public void onAdShow() {
                ULLog.i(TAG, PRE_TAG + "onAdShow");
                // Clearing clicked on each show lets the first click on a newly shown banner be
                // reported.
                setClicked(false);
                callBack.showAdv(ULModuleBaseAdv.advType.typeBanner, advJson);
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray(String.valueOf(3),
                                TAG, "banner", "success", "",
                                advGroupId, advId, advEventDesc, "", getAdPlatformId()));
            }

            @Override
            public void onAdClicked() {
                ULLog.i(TAG, PRE_TAG + "onAdClicked");
                // Only the first click after a show is reported; setClicked(true) runs after
                // either branch, so a second click lands in the else branch.
                if (!isClicked()) {
                    callBack.showClicked(ULModuleBaseAdv.advType.typeBanner, advJson);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                            ULTool.getStrArray(String.valueOf(3),
                                    TAG, "banner", "clicked", "", advGroupId, advId,
                                    advEventDesc, "", getAdPlatformId()));
                } else {
                    ULLog.i(TAG, PRE_TAG + "banner已经点击过了");
                }
                setClicked(true);
            }

            @Override
            public void onAdDismissed() {
                ULLog.i(TAG, PRE_TAG + "onAdDismissed");
                // Close is reported before the view is removed.
                callBack.showClose(ULModuleBaseAdv.advType.typeBanner, advJson);
                removeBannerView();
            }
        };
    }

    @Override
    public void destroy() {
        // The null check lets destroy run more than once; both fields are nulled so the destroyed
        // objects are no longer held.
        if (mmAdBanner != null) {
            mmAdBanner.destroy();
            mmAdBanner = null;
            interactionListener = null;
        }
    }
}
