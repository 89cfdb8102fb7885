/*
 * Stand-in for Xiaomi's ad SDK (an ad service that no registry serves), not the real SDK: only
 * the members that this module calls, so that its code runs.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAdView;

/** A loaded rewarded video, shown once: it plays for 15 s of main-looper time, then earns its reward. */
public class MMRewardVideoAd {
    private static final long PLAY_MILLIS = 15000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardVideoAdInteractionListener listener;
    private StandInAdView adView;
    private boolean completed;
    private boolean shown;
    private final Runnable complete = () -> {
        completed = true;
        listener.onAdVideoComplete(this);
        listener.onAdReward(this, new MMAdReward());
    };

    MMRewardVideoAd() {
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        boolean spent = shown;
        shown = true;
        if (spent || activity.isFinishing() || activity.isDestroyed()) {
            listener.onAdError(this, new MMAdError(-1, spent ? "ad already shown" : "activity is finishing"));
            return;
        }
        adView = new StandInAdView(activity, "Video ad", v -> listener.onAdClicked(this), v -> {
            adView.remove();
            handler.removeCallbacks(complete);
            if (!completed) {
                listener.onAdVideoSkipped(this);
            }
            listener.onAdClosed(this);
        });
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShown(this);
        // This stub counts a fixed 15 s as the whole video, while the real SDK reports completion
        // when the video itself ends.
        handler.postDelayed(complete, PLAY_MILLIS);
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }
}
