/*
 * Stand-in for Xiaomi's ad SDK (an ad service that no registry serves), not the real SDK: only
 * the members that this module calls, so that its code runs.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.StandInAdView;

/** A loaded interstitial: showAd lays a plain full-window ad over the activity, once. */
public class MMFullScreenInterstitialAd {
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000L;
    private final long loadTime = SystemClock.uptimeMillis();
    private FullScreenInterstitialAdInteractionListener listener;
    private StandInAdView adView;
    private boolean shown;

    MMFullScreenInterstitialAd() {
    }

    public boolean isExpired() {
        return SystemClock.uptimeMillis() - loadTime >= EXPIRE_MILLIS;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        boolean spent = shown;
        shown = true;
        if (spent || activity.isFinishing() || activity.isDestroyed()) {
            listener.onAdRenderFail(this, -1, spent ? "ad already shown" : "activity is finishing");
            return;
        }
        adView = new StandInAdView(activity, "Interstitial ad", v -> listener.onAdClicked(this), v -> {
            adView.remove();
            listener.onAdClosed(this);
        });
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShown(this);
    }

    public void onDestroy() {
        if (adView != null) {
            adView.remove();
        }
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);
    }
}
