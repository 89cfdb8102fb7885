/*
 * Stand-in for Xiaomi's ad SDK (an ad service that no registry serves), not the real SDK: only
 * the members that this module calls, so that its code runs.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/** A rewarded video unit: each load answers later on the main looper with a new ad. */
public class MMAdRewardVideo {

    /**
     * This stub ignores the context and ad unit id, while the real SDK requests ads for that unit
     * from its ad service.
     */
    public MMAdRewardVideo(Context context, String adUnitId) {
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.getRewardVideoActivity() == null) {
                listener.onRewardVideoAdLoadError(new MMAdError(-1, "no reward video activity"));
            } else {
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
            }
        });
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError error);

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
    }
}
