/*
 * Small helpers over the config and minimal-json values. They read a value as a string or a
 * boolean with a default, and pick one of several parameters by weighted chance.
 */
package cn.norrovia.utils;

import cn.norrovia.base.ULConfig;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Random;

public class ULTool {
    private static final Random random = new Random();

    /** The config's value for key as a string, def when it is missing. */
    public static String getCopOrConfigString(String key, String def) {
        return GetJsonVal(ULConfig.getConfigJsonObject(), key, def);
    }

    /**
     * Splits params and probabilities by regex and picks one param at random, weighted by the
     * probability at the same place. Without one number for each param, or when they add up to
     * 0, each param is equally likely.
     */
    public static String getProbabilityParamBySplit(String params, String probabilities, String regex) {
        // Example: params "a|b", probabilities "1|3" and regex "\\|" give weights [1, 3] and a sum
        // of 4. A draw r in [0, 4) below 1 picks a, one time in four; otherwise it picks b.
        String[] paramArr = params.split(regex);
        String[] probabilityArr = probabilities.split(regex);
        double[] weights = new double[paramArr.length];
        double sum = 0;
        // A count mismatch or any non-number leaves the sum at 0, which selects the uniform pick
        // below.
        if (probabilityArr.length == paramArr.length) {
            try {
                for (int i = 0; i < paramArr.length; i++) {
                    weights[i] = Double.parseDouble(probabilityArr[i].trim());
                    sum += weights[i];
                }
            } catch (NumberFormatException e) {
                sum = 0;
            }
        }
        if (sum <= 0) {
            return paramArr[random.nextInt(paramArr.length)];
        }
        double r = random.nextDouble() * sum;
        for (int i = 0; i < paramArr.length; i++) {
            r -= weights[i];
            if (r < 0) {
                return paramArr[i];
            }
        }
        // This last return covers rounding, where subtracting every weight can leave r at or just
        // above 0.
        return paramArr[paramArr.length - 1];
    }

    /** A string value as it is, another value as its JSON text, def when key is missing. */
    public static String GetJsonVal(JsonObject obj, String key, String def) {
        JsonValue value = obj.get(key);
        if (value == null) {
            return def;
        }
        // Example: {"advId":1001} and {"advId":"1001"} both give 1001 without quotes, so numeric
        // and string ids read alike.
        return value.isString() ? value.asString() : value.toString();
    }

    public static boolean GetJsonValBoolean(JsonObject obj, String key, boolean def) {
        JsonValue value = obj.get(key);
        // Any non-boolean value, such as the string "true", gives def.
        return value != null && value.isBoolean() ? value.asBoolean() : def;
    }

    public static String[] getStrArray(String... strings) {
        return strings;
    }
}
