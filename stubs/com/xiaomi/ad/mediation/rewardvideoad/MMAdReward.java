/*
 * Stand-in for Xiaomi's ad SDK (an ad service that no registry serves), not the real SDK: only
 * the members that this module calls, so that its code runs.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

/** The reward that a video earns once it has played to its end. */
public class MMAdReward {

    MMAdReward() {
    }
}
