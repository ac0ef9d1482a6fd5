package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;
import com.lanretro.starmobile.engine.d.a.a.a.k;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.p;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Message with repeated Envelope items (field 1), an optional int type (field 2, default 1, see
 * BlockListType), repeated LocaleStrings extras (field 3) and optional behaviors (field 4). In
 * bits, 1 means type is set and 2 means behaviors are set.
 */
public final class Bundle extends h {
    private static final Bundle defaultInstance = new Bundle('\0');
    int bits;
    List items;
    int type;
    List extras;
    GreywareBehaviors behaviors;
    private byte initialized = (byte) -1;
    private int size = -1;

    static {
        defaultInstance.items = Collections.emptyList();
        // When type is unset, getType returns 1, the same default the builder uses.
        defaultInstance.type = 1;
        defaultInstance.extras = Collections.emptyList();
        defaultInstance.behaviors = GreywareBehaviors.getDefaultInstance();
    }

    Bundle() {
        this((byte) 0);
    }

    private Bundle(byte unused) {
    }

    // Used only for the shared default instance.
    private Bundle(char unused) {
        super((byte) 0);
    }

    public static Bundle getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Rejects the parsed result when any item or extra fails its check, or when behaviors are
     * present and not initialized.
     */
    public static Bundle parseFrom(InputStream input) throws k {
        BundleBuilder builder = ((BundleBuilder) newBuilder().a(input));
        Bundle result = builder.buildPartial();
        if (result.isInitialized()) {
            return result;
        }
        throw new p().a();
    }

    public static BundleBuilder newBuilder() {
        return new BundleBuilder();
    }

    @Override
    public final void a(e output) throws IOException {
        int i = 0;
        // Fills the size cache first. Fields are then written in field-number order.
        l();
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            output.a(1, (n) this.items.get(i2));
        }
        if ((this.bits & 1) == 1) {
            output.a(2, this.type);
        }
        while (i < this.extras.size()) {
            output.a(3, (n) this.extras.get(i));
            i++;
        }
        if ((this.bits & 2) == 2) {
            output.a(4, this.behaviors);
        }
    }

    public final List getItemsList() {
        return this.items;
    }

    public final boolean hasType() {
        return (this.bits & 1) == 1;
    }

    public final int getType() {
        return this.type;
    }

    public final List getExtrasList() {
        return this.extras;
    }

    public final boolean hasBehaviors() {
        return (this.bits & 2) == 2;
    }

    public final GreywareBehaviors getBehaviors() {
        return this.behaviors;
    }

    /**
     * Every item and every extra must pass its own check. Behaviors are checked only when present,
     * so absent behaviors do not fail. Empty lists pass.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.initialized;
        if (isInitialized != (byte) -1) {
            return isInitialized == (byte) 1;
        } else {
            int i;
            for (i = 0; i < this.items.size(); i++) {
                if (!((Envelope) this.items.get(i)).isInitialized()) {
                    this.initialized = (byte) 0;
                    return false;
                }
            }
            for (i = 0; i < this.extras.size(); i++) {
                if (!((LocaleStrings) this.extras.get(i)).isInitialized()) {
                    this.initialized = (byte) 0;
                    return false;
                }
            }
            if (!hasBehaviors() || this.behaviors.isInitialized()) {
                this.initialized = (byte) 1;
                return true;
            } else {
                this.initialized = (byte) 0;
                return false;
            }
        }
    }

    @Override
    public final int l() {
        int size = this.size;
        if (size != -1) {
            return size;
        }
        size = 0;
        for (int i = 0; i < this.items.size(); i++) {
            size += e.b(1, (n) this.items.get(i));
        }
        if ((this.bits & 1) == 1) {
            // Type is a plain int and is sized with e.c. The other fields are sized with e.b.
            size += e.c(2, this.type);
        }
        for (int i2 = 0; i2 < this.extras.size(); i2++) {
            size += e.b(3, (n) this.extras.get(i2));
        }
        if ((this.bits & 2) == 2) {
            size += e.b(4, this.behaviors);
        }
        this.size = size;
        return size;
    }
}
