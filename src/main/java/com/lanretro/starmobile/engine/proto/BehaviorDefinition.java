/*
 * Holds one behaviour definition as a wire message. BehaviorDefinitionBuilder.buildResult fills
 * its package-private fields directly and sets its presence bits. a() writes the fields in
 * field-number order and calls l() first, so sizes are cached before output; both use
 * getNameBytes, so the name is encoded once. isInitialized and l() memoize their answers, so the
 * fields must not change after either has run.
 */
package com.lanretro.starmobile.engine.proto;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Message with name (1), priority (2), repeated int categories (3), parentId (4) and details
 * (5). Presence bits are 1 name, 2 priority, 4 parentId and 8 details. Categories have no bit and
 * are written whenever the list is non-empty.
 */
public final class BehaviorDefinition extends com.lanretro.starmobile.engine.d.a.a.a.h {
    /**
     * The shared default is created before the static block fills its fields. Its bitField stays
     * 0, so every has method returns false on it even though its values are set.
     */
    private static final BehaviorDefinition defaultInstance = new BehaviorDefinition('\0');
    int bitField;
    // Holds either a String or its UTF-8 bytes.
    Object name;
    int priority;
    List categories;
    int parentId;
    ExpressionNode details;
    private byte memoizedIsInitialized = -1;
    private int memoizedSize = -1;

    static {
        defaultInstance.name = "";
        defaultInstance.priority = 0;
        defaultInstance.categories = Collections.emptyList();
        defaultInstance.parentId = 0;
        defaultInstance.details = ExpressionNode.getDefaultInstance();
    }

    /**
     * Package-private, so only code in this package, such as the builder, creates instances; it
     * chains to the byte constructor.
     */
    BehaviorDefinition() {
        this((byte) 0);
    }

    private BehaviorDefinition(byte b) {
    }

    /**
     * Used only for the shared default instance. It calls the superclass constructor that takes a
     * byte, which the byte constructor here does not.
     */
    private BehaviorDefinition(char c) {
        super((byte) 0);
    }

    public static BehaviorDefinition getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Stores the byte form in place of the String, so l() and a() encode it only once.
     */
    private com.lanretro.starmobile.engine.d.a.a.a.c getNameBytes() {
        Object obj = this.name;
        if (!(obj instanceof String)) {
            return (com.lanretro.starmobile.engine.d.a.a.a.c) obj;
        }
        com.lanretro.starmobile.engine.d.a.a.a.c bytes = com.lanretro.starmobile.engine.d.a.a.a.c.a((String) obj);
        this.name = bytes;
        return bytes;
    }

    public static BehaviorDefinitionBuilder newBuilder() {
        return BehaviorDefinitionBuilder.create();
    }

    @Override
    public final void a(com.lanretro.starmobile.engine.d.a.a.a.e output) throws IOException {
        l();
        if ((this.bitField & 1) == 1) {
            // The name is written in byte form, and that form is kept in the field for the later
            // size and write calls.
            output.a(1, getNameBytes());
        }
        if ((this.bitField & 2) == 2) {
            output.b(2, this.priority);
        }
        // Each value is written as its own field 3 entry, not packed.
        for (int index = 0; index < this.categories.size(); index++) {
            output.b(3, ((Integer) this.categories.get(index)).intValue());
        }
        if ((this.bitField & 4) == 4) {
            output.b(4, this.parentId);
        }
        if ((this.bitField & 8) == 8) {
            output.a(5, this.details);
        }
    }

    public final boolean hasName() {
        return (this.bitField & 1) == 1;
    }

    public final String getName() {
        Object obj = this.name;
        if (obj instanceof String) {
            return (String) obj;
        }
        // A stored byte form is decoded again on every call unless the line below replaces it.
        // hasName is not checked, so an unset name returns whatever value the field holds.
        com.lanretro.starmobile.engine.d.a.a.a.c bytes = (com.lanretro.starmobile.engine.d.a.a.a.c) obj;
        String value = bytes.c();
        // The decoded String is kept only when j.a accepts the bytes.
        if (!com.lanretro.starmobile.engine.d.a.a.a.j.a(bytes)) {
            return value;
        }
        this.name = value;
        return value;
    }

    public final boolean hasPriority() {
        return (this.bitField & 2) == 2;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final List getCategoriesList() {
        return this.categories;
    }

    public final boolean hasParentId() {
        return (this.bitField & 4) == 4;
    }

    public final int getParentId() {
        return this.parentId;
    }

    public final boolean hasDetails() {
        return (this.bitField & 8) == 8;
    }

    public final ExpressionNode getDetails() {
        return this.details;
    }

    /**
     * Name and priority are required, and details that are present must themselves be initialized.
     * Parent id and categories are optional.
     */
    public final boolean isInitialized() {
        byte state = this.memoizedIsInitialized;
        // -1 means not yet checked, 0 means failed and 1 means passed. A false answer is cached
        // just like a true one.
        if (state != -1) {
            return state == 1;
        }
        // Name is checked before priority, and either one missing fails regardless of details.
        if (!hasName()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!hasPriority()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!hasDetails() || this.details.isInitialized()) {
            this.memoizedIsInitialized = 1;
            return true;
        } else {
            this.memoizedIsInitialized = 0;
            return false;
        }
    }

    @Override
    public final int l() {
        int cached = this.memoizedSize;
        // -1 marks the size as not yet computed; a computed size of 0 is cached like any other.
        if (cached != -1) {
            return cached;
        }
        // Only fields whose presence bit is set are counted, matching what a() writes. For
        // example, with name and priority set and categories [1, 2], the total is e.b(1, name) +
        // e.d(2, priority) + e.a(1) + e.a(2) + 2.
        int fieldsSize = 0;
        if ((this.bitField & 1) == 1) {
            fieldsSize = 0 + com.lanretro.starmobile.engine.d.a.a.a.e.b(1, getNameBytes());
        }
        if ((this.bitField & 2) == 2) {
            fieldsSize += com.lanretro.starmobile.engine.d.a.a.a.e.d(2, this.priority);
        }
        int categoriesSize = 0;
        for (int index = 0; index < this.categories.size(); index++) {
            categoriesSize += com.lanretro.starmobile.engine.d.a.a.a.e.a(((Integer) this.categories.get(index)).intValue());
        }
        // Each value adds e.a(value) data bytes plus one tag byte, since tag 24 fits in one byte;
        // three categories add three tag bytes.
        int total = fieldsSize + categoriesSize + (this.categories.size() * 1);
        // Fields 4 and 5 are added after the categories, in the same order a() writes them.
        if ((this.bitField & 4) == 4) {
            total += com.lanretro.starmobile.engine.d.a.a.a.e.d(4, this.parentId);
        }
        if ((this.bitField & 8) == 8) {
            total += com.lanretro.starmobile.engine.d.a.a.a.e.b(5, this.details);
        }
        this.memoizedSize = total;
        return total;
    }
}
