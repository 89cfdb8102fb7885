/*
 * Stand-in for Xiaomi's ad SDK (an ad service that no registry serves), not the real SDK: only
 * the members that this module calls, so that its code runs.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/** An interstitial unit: each load answers later on the main looper with a new ad. */
public class MMAdFullScreenInterstitial {

    /**
     * This stub ignores the context and ad unit id, while the real SDK requests ads for that unit
     * from its ad service.
     */
    public MMAdFullScreenInterstitial(Context context, String adUnitId) {
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.getInsertActivity() == null) {
                listener.onFullScreenInterstitialAdLoadError(new MMAdError(-1, "no insert activity"));
            } else {
                listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
            }
        });
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoadError(MMAdError error);

        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);
    }
}
