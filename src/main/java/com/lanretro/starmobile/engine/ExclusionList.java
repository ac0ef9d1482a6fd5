/*
 * Decides whether a name is on a fixed exclusion set and builds the result map reported for such a
 * name. Names are normalized before the lookup, so any entries added to the set must be stored
 * normalized as well.
 */
package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.jar.DefinitionUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Names, normalized like definition names, that are reported as excluded when a scan has no
 * package info.
 */
public final class ExclusionList {
    // The code names no excluded entries, so the set is empty.
    private static final Set<String> names = new HashSet<String>();

    public static boolean isListed(String name) {
        // A null name is never listed, and with the empty set no other name is listed either.
        return name != null && names.contains(DefinitionUtils.normalize(name));
    }

    /**
     * A new map each call, shaped like the engine's other fixed results.
     */
    public static Map createResult() {
        Map result = new HashMap<Integer, Object>();
        result.put(1, -59211);
        result.put(2, "Android.Excluded");
        result.put(3, "exclusion");
        return result;
    }
}
