/*
 * Like ULInterstitialWrapper, an empty subclass whose type marks splash units.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

/**
 * A splash unit, the kind that ULAdvWrapperManager.isShowing tells apart.
 */
public abstract class ULSplashWrapper extends ULAdvWrapper {

    public ULSplashWrapper(Activity activity, String advKey, ULIAdvWrapperCallBack callBack) {
        super(activity, advKey, callBack);
    }
}
