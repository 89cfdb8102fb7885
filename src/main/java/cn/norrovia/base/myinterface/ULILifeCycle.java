/*
 * Mirrors the Activity lifecycle methods plus new intents, configuration changes, activity
 * results, back presses and window attachment, each with the same arguments as its Activity
 * counterpart.
 */
package cn.norrovia.base.myinterface;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle, as a module sees it.
 */
public interface ULILifeCycle {
    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onAttachedToWindow();
}
