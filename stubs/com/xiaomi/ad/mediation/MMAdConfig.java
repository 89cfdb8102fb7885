/*
 * Stand-in for Xiaomi's ad SDK (an ad service that no registry serves), not the real SDK: only
 * the members that this module calls, so that its code runs.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

/** What an ad request asks for. */
public class MMAdConfig {
    public enum Orientation {
        ORIENTATION_VERTICAL, ORIENTATION_HORIZONTAL
    }

    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int rewardCount;
    public String rewardName;
    public String userId;
    public Orientation videoOrientation;
    private Activity insertActivity;
    private Activity rewardVideoActivity;
    private ViewGroup bannerContainer;

    public void setInsertActivity(Activity activity) {
        insertActivity = activity;
    }

    public Activity getInsertActivity() {
        return insertActivity;
    }

    public void setRewardVideoActivity(Activity activity) {
        rewardVideoActivity = activity;
    }

    public Activity getRewardVideoActivity() {
        return rewardVideoActivity;
    }

    /**
     * This stub drops the activity, while the real SDK keeps it for showing the banner.
     */
    public void setBannerActivity(Activity activity) {
    }

    public void setBannerContainer(ViewGroup container) {
        bannerContainer = container;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }
}
