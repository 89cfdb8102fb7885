/*
 * Checks the ordering and stopping rules of the shared dispatcher. Every listener is cleared after
 * each test because the dispatcher is a singleton that outlives the test.
 */
package cn.norrovia.events;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ULEventDispatcherTest {

    @After
    public void end() {
        ULEventDispatcher.getInstance().removeAllEventListeners();
    }

    @Test
    public void higherPriorityRunsFirstAndAStoppedEventGoesNoFurther() {
        ULEventDispatcher events = ULEventDispatcher.getInstance();
        List<String> calls = new ArrayList<>();
        events.addEventListener("e", -1, e -> calls.add("-1 first"));
        events.addEventListener("e", 5, e -> calls.add("5 " + e.data));
        events.addEventListener("e", -1, e -> calls.add("-1 second"));
        events.dispatchEventWith("e", "data");
        assertEquals(Arrays.asList("5 data", "-1 first", "-1 second"), calls);

        calls.clear();
        // Priority 0 lands between 5 and the two -1 listeners, so stopping the event there leaves
        // both -1 listeners uncalled.
        events.addEventListener("e", 0, e -> {
            calls.add("0 stops");
            e.stopImmediatePropagation();
        });
        events.dispatchEventWith("e", "data");
        assertEquals(Arrays.asList("5 data", "0 stops"), calls);
    }
}
