/*
 * Draws ULTool.getProbabilityParamBySplit 200 times per case and checks which params ever come
 * out: a single nonzero weight yields only its param, while empty, all-zero or non-numeric weights
 * let every param appear.
 */
package cn.norrovia.utils;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;

public class ULToolTest {

    private static Set<String> picks(String params, String probabilities) {
        Set<String> picks = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            picks.add(ULTool.getProbabilityParamBySplit(params, probabilities, "\\|"));
        }
        return picks;
    }

    @Test
    public void weightsPickTheParamAndWithoutUsableWeightsEachIsLikely() {
        assertEquals(Set.of("b"), picks("a|b|c", "0|1|0"));
        assertEquals(Set.of("a", "b"), picks("a|b", ""));
        assertEquals(Set.of("a", "b"), picks("a|b", "0|0"));
        assertEquals(Set.of("a", "b"), picks("a|b", "1|x"));
    }
}
