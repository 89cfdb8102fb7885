/*
 * Does the same for the splash activity: the core lifecycle steps plus touch dispatch and activity
 * results, each with an onSplash prefix.
 */
package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.view.MotionEvent;

/**
 * The splash activity's lifecycle, as a module sees it.
 */
public interface ULISplashLifeCycle {
    void onSplashCreate();

    void onSplashStart();

    void onSplashRestart();

    void onSplashResume();

    void onSplashPause();

    void onSplashStop();

    void onSplashDestroy();

    void onSplashDispatchTouchEvent(MotionEvent ev);

    void onSplashActivityResult(int requestCode, int resultCode, Intent data);
}
