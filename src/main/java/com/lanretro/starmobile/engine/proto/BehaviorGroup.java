/*
 * Holds an ordered list of BehaviorDefinition items as a wire message.
 * BehaviorGroupBuilder.buildPartial fills it through the package-private items field. a() writes
 * every item as field 1 in list order, and l() sums their sizes. Both l() and isInitialized
 * memoize, which relies on the list never changing after build.
 */
package com.lanretro.starmobile.engine.proto;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Message holding a repeated field 1 of BehaviorDefinition items; it has no presence bits.
 */
public final class BehaviorGroup extends com.lanretro.starmobile.engine.d.a.a.a.h {
    /**
     * The static block below gives the default an empty list, so a default group writes nothing
     * and sizes to 0.
     */
    private static final BehaviorGroup defaultInstance = new BehaviorGroup('\0');
    List items;
    private byte memoizedIsInitialized = -1;
    private int memoizedSize = -1;

    static {
        defaultInstance.items = Collections.emptyList();
    }

    BehaviorGroup() {
        this((byte) 0);
    }

    private BehaviorGroup(byte b) {
    }

    private BehaviorGroup(char c) {
        super((byte) 0);
    }

    public static BehaviorGroup getDefaultInstance() {
        return defaultInstance;
    }

    public static BehaviorGroupBuilder newBuilder() {
        return new BehaviorGroupBuilder();
    }

    @Override
    public final void a(com.lanretro.starmobile.engine.d.a.a.a.e output) throws IOException {
        // l() runs first, so item sizes are cached before writing.
        l();
        for (int index = 0; index < this.items.size(); index++) {
            output.a(1, (com.lanretro.starmobile.engine.d.a.a.a.n) this.items.get(index));
        }
    }

    public final List getItemsList() {
        return this.items;
    }

    /**
     * True only if every item is initialized; an empty batch is valid. The answer is cached after
     * the first call.
     */
    public final boolean isInitialized() {
        byte state = this.memoizedIsInitialized;
        if (state != -1) {
            return state == 1;
        }
        for (int index = 0; index < this.items.size(); index++) {
            // Items are checked in order, and the first one that fails ends the loop and caches
            // false.
            if (!((BehaviorDefinition) this.items.get(index)).isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final int l() {
        int cached = this.memoizedSize;
        if (cached != -1) {
            return cached;
        }
        int total = 0;
        // Sums the encoded size of each item as field 1; an empty batch sizes to 0.
        for (int index = 0; index < this.items.size(); index++) {
            total += com.lanretro.starmobile.engine.d.a.a.a.e.b(1, (com.lanretro.starmobile.engine.d.a.a.a.n) this.items.get(index));
        }
        this.memoizedSize = total;
        return total;
    }
}
