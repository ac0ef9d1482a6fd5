/*
 * Holds a repeated list of items under field 1, and can measure and write that list.
 * EntriesBuilder assembles instances and stores its list straight into the package-visible items
 * field. l computes the size once and caches it. a calls l first and then writes each item in list
 * order.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;
import com.lanretro.starmobile.engine.d.a.a.a.l;
import com.lanretro.starmobile.engine.d.a.a.a.m;
import java.io.IOException;
import java.util.List;

public final class Entries extends h {
    private static final Entries DEFAULT_INSTANCE = new Entries('\0');
    /**
     * Set by EntriesBuilder.buildPartial; the shared default instance holds l.a.
     */
    m items;
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;

    static {
        DEFAULT_INSTANCE.items = l.a;
    }

    Entries() {
    }

    // Used only for the shared default instance.
    private Entries(char unused) {
        super((byte) 0);
    }

    public static Entries getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static EntriesBuilder newBuilderFrom(Entries prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static EntriesBuilder newBuilder() {
        return new EntriesBuilder();
    }

    @Override
    public final void a(e output) throws IOException {
        l();
        for (int i = 0; i < this.items.size(); i++) {
            output.a(1, this.items.a(i));
        }
    }

    public final List getItemsList() {
        return this.items;
    }

    public final int getItemsCount() {
        return this.items.size();
    }

    @Override
    public final int l() {
        // A value of -1 means the size is not yet computed. The cached value is never reset, so
        // items must not change after the first size query.
        int size = this.memoizedSerializedSize;
        if (size == -1) {
            int dataSize = 0;
            for (int i = 0; i < this.items.size(); i++) {
                dataSize += e.a(this.items.a(i));
            }
            // Each item adds e.a of the item plus one more. For example, two items for which e.a
            // returns 3 and 5 give 8 + 2 × 1 = 10.
            size = (dataSize + 0) + (this.items.size() * 1);
            this.memoizedSerializedSize = size;
        }
        return size;
    }
}
