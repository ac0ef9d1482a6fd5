/*
 * Message holding a list of PropertyMatch rules, with no presence bits. GroupBuilder.build()
 * assigns rules. l() sums e.b over each rule as field 1 and caches the sum, and a() runs l() and
 * then passes the rules to output in list order. isInitialized() is true only if every rule is,
 * and its result is also cached per instance.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class Group extends h {
    Group() {
        this((byte) 0);
    }

    // Only used for the shared default instance.
    private Group(char noInit) {
        super((byte) 0);
    }

    /**
     * Its rules list is the empty list set by the static block.
     */
    private static final Group defaultInstance = new Group('\0');
    List<PropertyMatch> rules;

    public static Group getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final void a(e output) throws IOException {
        l();
        for (int i = 0; i < this.rules.size(); i++) {
            output.a(1, this.rules.get(i));
        }
    }

    public final List<PropertyMatch> getRuleList() {
        return this.rules;
    }

    private byte memoizedIsInitialized = -1;

    /**
     * Cached as -1 unknown, 0 false, 1 true; an empty rule list counts as initialized.
     */
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b != -1) {
            return b == 1;
        }
        for (int i = 0; i < this.rules.size(); i++) {
            if (!this.rules.get(i).isInitialized()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    private int memoizedSerializedSize = -1;

    @Override
    public final int l() {
        // -1 means not yet computed; rules must be non-null here and in a().
        int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int b = 0;
        for (int i = 0; i < this.rules.size(); i++) {
            b += e.b(1, this.rules.get(i));
        }
        this.memoizedSerializedSize = b;
        return b;
    }

    /**
     * Leaves rules null; GroupBuilder.build() sets it right after construction.
     */
    private Group(byte noInit) {
    }

    static {
        defaultInstance.rules = Collections.emptyList();
    }

    public static GroupBuilder newBuilder() {
        return new GroupBuilder();
    }
}
