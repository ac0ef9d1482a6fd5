/*
 * Immutable record of one central-directory entry, built only by ApkFile. Package-private fields
 * hold what ApkFile needs to find and decode the data, and the public getters serve other callers.
 */
package com.lanretro.starmobile.engine.common.jar.archive;

import java.util.Calendar;

/**
 * One central-directory record of an ApkFile; duplicates of a name are separate entries.
 */
public final class ArchiveEntry {
    private final String name;
    final int method;
    final long dosTime;
    final long compressedSize;
    private final long size;
    final int nameLength;
    final long localHeaderOffset;

    ArchiveEntry(String name, int method, long dosTime, long compressedSize, long size,
            int nameLength, long localHeaderOffset) {
        this.name = name;
        this.method = method;
        this.dosTime = dosTime;
        this.compressedSize = compressedSize;
        this.size = size;
        this.nameLength = nameLength;
        this.localHeaderOffset = localHeaderOffset;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        // A directory is recognized only by the trailing slash in its name.
        return name.endsWith("/");
    }

    /** The uncompressed size. */
    public long getSize() {
        return size;
    }

    /** The DOS date and time in the default time zone, as ZipEntry.getTime() reads them. */
    public long getTime() {
        Calendar c = Calendar.getInstance();
        // clear resets every field, so no milliseconds or leftover time of day from the current
        // time remain.
        c.clear();
        // The date is in the upper 16 bits: years since 1980 in 7 bits, month 1 to 12 (Calendar
        // wants 0 to 11) and day. The time is in the lower bits: hours, minutes and seconds
        // halved, hence the shift left by one.
        c.set((int) ((dosTime >> 25) & 0x7f) + 1980, (int) ((dosTime >> 21) & 0x0f) - 1,
                (int) ((dosTime >> 16) & 0x1f), (int) ((dosTime >> 11) & 0x1f),
                (int) ((dosTime >> 5) & 0x3f), (int) ((dosTime << 1) & 0x3e));
        return c.getTimeInMillis();
    }
}
