/*
 * Stand-in for Xiaomi's ad SDK (an ad service that no registry serves), not the real SDK: only
 * the members that this module calls, so that its code runs.
 */
package com.xiaomi.ad.mediation;

/** Why a load or a show failed. */
public class MMAdError {
    private final int errorCode;
    private final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
