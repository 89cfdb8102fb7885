/*
 * A banner unit that manages its own views. init adds a full-window FrameLayout over the
 * activity's content and prepares a container at its bottom centre; the banner goes into the
 * container, which addContainerToRoot attaches. hide keeps the container attached but GONE, so
 * redisplay can show it again without a new load. close empties and detaches the container. Both
 * hide and close answer a "/c/closeAdv" request only when isDispatch is set, with "success" if a
 * banner was held.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.ULModuleBaseAdv;

import com.eclipsesource.json.JsonObject;

/**
 * A banner unit. init() lays a full-window root over the game view; the banner goes into a
 * container at the root's bottom centre.
 */
public abstract class ULBannerWrapper extends ULAdvWrapper {
    private FrameLayout bannerRoot;
    private FrameLayout bannerContainer;

    public ULBannerWrapper(Activity activity, String advKey, ULIAdvWrapperCallBack callBack) {
        super(activity, advKey, callBack);
    }

    @Override
    protected void init() {
        bannerRoot = new FrameLayout(activity);
        // Because init runs from the ULAdvWrapper constructor, each wrapper adds one root of its
        // own to the activity.
        activity.addContentView(bannerRoot, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bannerContainer = new FrameLayout(activity);
        bannerContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public ViewGroup getBannerRoot() {
        return bannerRoot;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void addContainerToRoot() {
        // The parent check stops a second call from adding the container twice, which
        // ViewGroup.addView would reject with an exception.
        if (bannerContainer.getParent() == null) {
            bannerRoot.addView(bannerContainer);
        }
        bannerContainer.setVisibility(View.VISIBLE);
    }

    public void removeBannerView() {
        bannerContainer.removeAllViews();
        bannerRoot.removeView(bannerContainer);
    }

    private boolean holdsBanner() {
        // A banner counts as held only while the container is attached to this root and has a
        // child, whether visible or not.
        return bannerContainer.getParent() == bannerRoot && bannerContainer.getChildCount() > 0;
    }

    @Override
    public boolean isShowing() {
        return holdsBanner() && bannerContainer.getVisibility() == View.VISIBLE;
    }

    /** Makes a hidden banner visible again and answers the request with showAdv. */
    public boolean redisplay() {
        // Example: after hide, the container is attached and holds the banner but is GONE, so this
        // call shows it and returns true. After close the container holds nothing, so the call
        // returns false.
        if (!holdsBanner() || isShowing()) {
            return false;
        }
        bannerContainer.setVisibility(View.VISIBLE);
        callBack.showAdv(ULModuleBaseAdv.advType.typeBanner, advJson);
        return true;
    }

    /** Hides the banner, keeping it for redisplay. */
    public void hide(JsonObject json, boolean isDispatch) {
        // held is read before the views change, because close empties the container and the answer
        // depends on what was there before.
        boolean held = holdsBanner();
        bannerContainer.setVisibility(View.GONE);
        dispatchCloseResult(json, isDispatch, held);
    }

    /** Removes the banner. */
    public void close(JsonObject json, boolean isDispatch) {
        boolean held = holdsBanner();
        removeBannerView();
        dispatchCloseResult(json, isDispatch, held);
    }

    private void dispatchCloseResult(JsonObject json, boolean isDispatch, boolean held) {
        if (!isDispatch) {
            return;
        }
        if (held) {
            callBack.showCloseResultSuccess(json);
        } else {
            callBack.showCloseResultFailed(json);
        }
    }
}
