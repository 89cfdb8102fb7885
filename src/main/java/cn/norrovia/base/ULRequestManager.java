/*
 * Tracks which ad requests are still open and broadcasts every answer. A request is keyed by path
 * and advId, so two open requests for the same slot share one key, and the first answer to either
 * removes it. response always dispatches eventULRequestResult with the path, the state and the
 * request's JSON, whether or not a task was open.
 */
package cn.norrovia.base;

import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The game's open requests, known by path and advId, and the answers to them
 * ("eventULRequestResult"). A request's first answer ends its task.
 */
public class ULRequestManager {
    private static final Set<String> tasks = new HashSet<>();

    /**
     * Example: "/c/openAdv" with advId 1001 gives "/c/openAdv|1001". A numeric 1001 and a string
     * "1001" give the same key, because GetJsonVal renders a non-string as its JSON text.
     */
    private static String taskKey(String path, JsonObject json) {
        return path + "|" + ULTool.GetJsonVal(json, "advId", "");
    }

    public static void addRequestTask(String path, JsonObject json) {
        tasks.add(taskKey(path, json));
    }

    /** True while the request is unanswered. */
    public static boolean getRequestTaskState(String path, JsonObject json) {
        return tasks.contains(taskKey(path, json));
    }

    public static void response(String path, JsonObject json, String state) {
        tasks.remove(taskKey(path, json));
        JsonObject result = new JsonObject().add("path", path).add("state", state).add("data", json);
        ULEventDispatcher.getInstance().dispatchEventWith("eventULRequestResult", result);
    }
}
