/*
 * Holds an optional locale and a list of StringEntry items. parseFrom reads them from bytes, and
 * a() writes field 1 followed by each item as field 2. l() computes the size once, and a() calls
 * it before writing. isInitialized requires the locale bit and valid items and caches its answer.
 * locale holds either a String or a c and switches form as getLocale and getLocaleBytes are
 * called. items is the list that LocaleStringsBuilder.build assigns.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.k;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.p;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Message with an optional locale (field 1) and repeated StringEntry items (field 2). Bit 1 of bits
 * marks the locale as present.
 */
public final class LocaleStrings extends h {
    private static final LocaleStrings defaultInstance = new LocaleStrings('\0');
    /**
     * Only bit 1 is used. LocaleStringsBuilder.build sets it from its own flag bit 1 and never
     * passes on bit 2.
     */
    int bits;
    Object locale;
    List items;
    /**
     * Tri-state cache: -1 means not yet checked, 0 means invalid, 1 means valid. It is set on the
     * first isInitialized call and reused after that.
     */
    private byte initialized = -1;
    /**
     * Cached serialized size. -1 means it has not been computed yet.
     */
    private int size = -1;

    static {
        defaultInstance.locale = "";
        // The default instance has no locale bit, so its isInitialized returns false.
        defaultInstance.items = Collections.emptyList();
    }

    LocaleStrings() {
        this((byte) 0);
    }

    private LocaleStrings(byte unused) {
    }

    // Used only for the shared default instance.
    private LocaleStrings(char unused) {
        super((byte) 0);
    }

    public static LocaleStrings getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Rejects data whose result has no locale or holds an item that fails isInitialized.
     */
    public static LocaleStrings parseFrom(byte[] data) throws k {
        // The locale check runs only after all bytes have been read and build has produced the
        // result.
        LocaleStringsBuilder builder = ((LocaleStringsBuilder) newBuilder().a(data));
        LocaleStrings result = builder.build();
        if (result.isInitialized()) {
            return result;
        }
        throw new p().a();
    }

    /**
     * A String locale is encoded once and stored back in place of the String, so later size and
     * write calls skip the conversion.
     */
    private c getLocaleBytes() {
        Object resultRet = this.locale;
        if (resultRet instanceof String) {
            c resultBytes = c.a((String) resultRet);
            this.locale = resultBytes;
            return resultBytes;
        }
        return (c) resultRet;
    }

    public static LocaleStringsBuilder newBuilder() {
        return new LocaleStringsBuilder();
    }

    @Override
    public final void a(e output) throws IOException {
        int i = 0;
        // Fills the size cache before any field is written.
        l();
        if ((this.bits & 1) == 1) {
            output.a(1, getLocaleBytes());
        }
        // Items follow the locale in list order, the same order in which l() adds up their sizes.
        while (i < this.items.size()) {
            output.a(2, (n) this.items.get(i));
            i++;
        }
    }

    public final boolean hasLocale() {
        return (this.bits & 1) == 1;
    }

    /**
     * The decoded String replaces the stored bytes only when j.a accepts them. Otherwise every
     * call decodes the bytes again.
     */
    public final String getLocale() {
        Object resultRet = this.locale;
        if (resultRet instanceof String) {
            return (String) resultRet;
        }
        c resultBytes = (c) resultRet;
        String byteString = resultBytes.c();
        if (j.a(resultBytes)) {
            this.locale = byteString;
        }
        return byteString;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public final List getItemsList() {
        return this.items;
    }

    /**
     * Valid only when the locale is present and every item passes isInitialized. An empty item list
     * passes.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.initialized;
        if (isInitialized != (byte) -1) {
            return isInitialized == (byte) 1;
        } else {
            // Items are checked only when the locale is present; without it the answer is false
            // and the items are never read.
            if (hasLocale()) {
                int i;
                for (i = 0; i < this.items.size(); i++) {
                    if (!((StringEntry) this.items.get(i)).isInitialized()) {
                        this.initialized = (byte) 0;
                        return false;
                    }
                }
                this.initialized = (byte) 1;
                return true;
            }
            this.initialized = (byte) 0;
            return false;
        }
    }

    @Override
    public final int l() {
        int size = this.size;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bits & 1) == 1) {
            // Sizing the locale also turns a String locale into c, which a() then reuses.
            size = 0 + e.b(1, getLocaleBytes());
        }
        for (int i = 0; i < this.items.size(); i++) {
            size += e.b(2, (n) this.items.get(i));
        }
        // A message with no locale and no items caches 0.
        this.size = size;
        return size;
    }
}
