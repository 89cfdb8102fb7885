/*
 * Drives the SDK under Robolectric as a game would. It builds GameActivity, whose onCreate runs
 * NorroViaManager.init, then registers printing listeners for the answer, sound and tip events. It
 * then dispatches "/c/openAdv" for each chosen advId, running queued main-looper work after each,
 * so that request's answers print before the next one is sent.
 */
package cn.norrovia;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's part, for trying the SDK; not a test. Its main activity starts the SDK, a
 * listener prints each answer and tip, and it opens one ad for each advId in the system property
 * "advs" (comma-separated; by default every slot in the shipped config).
 * Run: mvn -q test -Dtest=Example -Dadvs=1001,1004,9999
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /** The game's main activity: starts the SDK when it is created and ends it when destroyed. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            NorroViaManager.init(this);
        }

        @Override
        protected void onDestroy() {
            NorroViaManager.dispose();
            super.onDestroy();
        }
    }

    @Test
    public void run() {
        Robolectric.buildActivity(GameActivity.class).setup();
        // Work that modules posted to the main looper during init runs before any request is made.
        shadowOf(Looper.getMainLooper()).idle();
        // Listeners are added only after init, so events dispatched during startup find no
        // listener and print nothing.
        for (final String event : new String[] {"eventULRequestResult", "eventPauseSound", "eventResumeSound", "eventShowXiaomiAdvCallBack"}) {
            ULEventDispatcher.getInstance().addEventListener(event, 0, e -> System.out.println(event + ": " + e.data));
        }
        String advs = System.getProperty("advs", "");
        List<String> advIds = advs.isEmpty()
                ? ULConfig.getConfigJsonObject().get("baseAdvInfo").asObject().names()
                : Arrays.asList(advs.split(","));
        for (String advId : advIds) {
            System.out.println("open " + advId);
            ULEventDispatcher.getInstance().dispatchEventWith("/c/openAdv", new JsonObject().add("advId", advId));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
