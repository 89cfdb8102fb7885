/*
 * Adds one flag to ULAdvWrapper. It starts false, and this class never resets it, so whoever sets
 * it must also clear it.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

/**
 * A rewarded video unit: completed tells whether the showing video earned its reward.
 */
public abstract class ULVideoWrapper extends ULAdvWrapper {
    private boolean completed;

    public ULVideoWrapper(Activity activity, String advKey, ULIAdvWrapperCallBack callBack) {
        super(activity, advKey, callBack);
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
