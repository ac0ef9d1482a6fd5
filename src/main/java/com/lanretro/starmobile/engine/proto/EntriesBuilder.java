/*
 * Collects items for an Entries message, either from a parsed stream or by merging other Entries,
 * and hands them over through buildPartial. Bit 1 of bitField records that items is this builder's
 * own copy, which it may append to. Without that bit the list may be shared with a built or merged
 * message, so it is copied before the next append. Every clone path builds a partial result and
 * merges it into a fresh builder.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.d;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.i;
import com.lanretro.starmobile.engine.d.a.a.a.l;
import com.lanretro.starmobile.engine.d.a.a.a.m;
import com.lanretro.starmobile.engine.d.a.a.a.o;
import com.lanretro.starmobile.engine.d.a.a.a.q;

public final class EntriesBuilder extends i {
    private int bitField;
    private m items = l.a;

    EntriesBuilder() {
    }

    // Reads tagged fields until tag 0 or a tag that cannot be skipped.
    private EntriesBuilder mergeFromStream(d input) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 times eight plus two, which is the field number Entries.a
                // writes each item under. Every occurrence appends, so repeated items accumulate
                // in stream order.
                case 10:
                    ensureItemsIsMutable();
                    this.items.a(input.e());
                    break;
                default:
                    if (!input.b(tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    private EntriesBuilder cloneBuilder() {
        return new EntriesBuilder().mergeFrom(buildPartial());
    }

    @Override
    public final b d() {
        return cloneBuilder();
    }

    @Override
    public final o b(d input, g extensionRegistry) {
        return mergeFromStream(input);
    }

    @Override
    public final b a(d input, g extensionRegistry) {
        return mergeFromStream(input);
    }

    private void ensureItemsIsMutable() {
        if ((this.bitField & 1) != 1) {
            this.items = new l(this.items);
            this.bitField |= 1;
        }
    }

    public final Entries buildPartial() {
        Entries result = new Entries();
        if ((this.bitField & 1) == 1) {
            // Wrapping the list and clearing bit 1 make the next append copy it again. Later
            // changes to this builder therefore do not reach the list the result now holds.
            this.items = new q(this.items);
            this.bitField &= -2;
        }
        result.items = this.items;
        return result;
    }

    public final EntriesBuilder mergeFrom(Entries other) {
        if (!(other == Entries.getDefaultInstance() || other.items.isEmpty())) {
            if (this.items.isEmpty()) {
                // The other list is shared rather than copied. The cleared bit makes
                // ensureItemsIsMutable copy it before any append. For example, after adopting [x],
                // reading one more item first copies [x] and then adds the new item.
                this.items = other.items;
                this.bitField &= -2;
            } else {
                ensureItemsIsMutable();
                // Appends keep duplicates; items already present are not checked.
                this.items.addAll(other.items);
            }
        }
        return this;
    }

    @Override
    public final i c() {
        return cloneBuilder();
    }

    @Override
    public final Object clone() {
        return cloneBuilder();
    }
}
