/*
 * Stand-in for Xiaomi's ad SDK (an ad service that no registry serves), not the real SDK: only
 * the members that this module calls, so that its code runs.
 */
package com.xiaomi.ad.mediation.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAdView;

/** A banner unit: loadAndShow puts a plain banner into the config's container. */
public class MMAdBanner {
    private StandInAdView bannerView;

    /**
     * This stub ignores the context and ad unit id, while the real SDK requests ads for that unit
     * from its ad service.
     */
    public MMAdBanner(Context context, String adUnitId) {
    }

    public void onCreate() {
    }

    public void loadAndShow(final MMAdConfig config, final BannerAdInteractionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ViewGroup container = config.getBannerContainer();
            if (container == null) {
                listener.onError(new MMAdError(-1, "no banner container"));
                return;
            }
            bannerView = new StandInAdView(container.getContext(), "Banner ad", v -> listener.onAdClicked(), v -> {
                bannerView.remove();
                listener.onAdDismissed();
            });
            container.addView(bannerView, new ViewGroup.LayoutParams(config.viewWidth, config.viewHeight));
            listener.onAdLoad();
            listener.onAdShow();
        });
    }

    public void destroy() {
        if (bannerView != null) {
            bannerView.remove();
        }
    }

    public interface BannerAdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismissed();

        void onAdLoad();

        void onError(MMAdError error);
    }
}
