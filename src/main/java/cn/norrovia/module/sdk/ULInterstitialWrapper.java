/*
 * Adds nothing to ULAdvWrapper; only its type marks a unit as an interstitial.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

/**
 * An interstitial unit, the kind that ULAdvWrapperManager.isShowing tells apart.
 */
public abstract class ULInterstitialWrapper extends ULAdvWrapper {

    public ULInterstitialWrapper(Activity activity, String advKey, ULIAdvWrapperCallBack callBack) {
        super(activity, advKey, callBack);
    }
}
