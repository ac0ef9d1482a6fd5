/*
 * Opens a zip archive with RandomAccessFile and parses its central directory in the constructor.
 * Every record is kept as an ArchiveEntry, both in a flat list and grouped by name, so duplicate
 * names stay visible and one cannot hide another. Entry data is read lazily through
 * getInputStream, which re-reads the local file header and stores the two header inconsistencies
 * as ZipExceptions for the fault getters. The faults are set only once a stream has been opened
 * for the offending entry, so callers must open the entries before reading the faults. Each read
 * seeks first, so access to the shared file is synchronized on raf.
 */
package com.lanretro.starmobile.engine.common.jar.archive;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

/**
 * A zip reader that keeps every central-directory entry, duplicates included, and notes where a
 * local file header disagrees with the central directory (the master-key faults B and C).
 */
public final class ApkFile {
    private final String name;
    private final RandomAccessFile raf;
    private final List<ArchiveEntry> entries = new ArrayList<ArchiveEntry>();
    private final Map<String, List<ArchiveEntry>> entriesByName =
            new LinkedHashMap<String, List<ArchiveEntry>>();
    /**
     * Null until getInputStream meets this fault. A later fault replaces an earlier one, so only
     * the most recent offending entry is named; masterKeyCError behaves the same way.
     */
    private ZipException masterKeyBError;
    private ZipException masterKeyCError;
    private Boolean entriesChecked;

    /**
     * Throws FileNotFoundException for a missing file and ZipException when no valid
     * end-of-central-directory record or central directory is found.
     */
    public ApkFile(String path) throws IOException {
        name = path;
        // Opened read-only and kept open until close. If parsing fails, the constructor closes it
        // itself before rethrowing.
        raf = new RandomAccessFile(path, "r");
        try {
            readCentralDirectory();
        } catch (IOException e) {
            raf.close();
            throw e;
        }
    }

    private void readCentralDirectory() throws IOException {
        long length = raf.length();
        // 22 bytes is the smallest end-of-central-directory record, the one with an empty comment.
        if (length < 22) {
            throw new ZipException("Not a zip archive: " + name);
        }
        // The EOCD record is 22 bytes plus a comment of at most 0xFFFF bytes; search backwards.
        int tailLength = (int) Math.min(length, 22 + 0xFFFF);
        byte[] tail = new byte[tailLength];
        raf.seek(length - tailLength);
        raf.readFully(tail);
        // The scan starts at the last position where a whole record fits and moves backward, so
        // the signature nearest the end of the file is taken.
        int eocd = tailLength - 22;
        while (eocd >= 0 && u32(tail, eocd) != 0x06054b50L) {
            eocd--;
        }
        if (eocd < 0) {
            throw new ZipException("No end of central directory record: " + name);
        }
        // Offsets 10, 12 and 16 of the record hold the total entry count, the directory size and
        // the directory offset.
        int count = u16(tail, eocd + 10);
        long cdSize = u32(tail, eocd + 12);
        long cdOffset = u32(tail, eocd + 16);
        // length - tailLength + eocd is the file offset of the record itself, and the directory
        // must end at or before it. In a 1000-byte file with the record at 978, offset plus size
        // may not exceed 978.
        if (cdOffset + cdSize > length - tailLength + eocd) {
            throw new ZipException("Bad central directory offset: " + name);
        }
        byte[] cd = new byte[(int) cdSize];
        raf.seek(cdOffset);
        raf.readFully(cd);
        for (int i = 0, p = 0; i < count; i++) {
            // 46 bytes is the fixed part of a central header, and its signature must match before
            // any field is read.
            if (p + 46 > cd.length || u32(cd, p) != 0x02014b50L) {
                throw new ZipException("Bad central directory entry " + i + ": " + name);
            }
            int nameLength = u16(cd, p + 28);
            // The next record follows the name, extra field and comment, whose lengths sit at
            // offsets 28, 30 and 32. A 20-byte name with no extra field or comment puts the next
            // record at p + 66.
            int next = p + 46 + nameLength + u16(cd, p + 30) + u16(cd, p + 32);
            if (next > cd.length) {
                throw new ZipException("Bad central directory entry " + i + ": " + name);
            }
            // Fields taken: method at 10, DOS time and date at 12, compressed size at 20,
            // uncompressed size at 24 and local header offset at 42. Names are decoded as UTF-8.
            ArchiveEntry entry = new ArchiveEntry(new String(cd, p + 46, nameLength, "UTF-8"),
                    u16(cd, p + 10), u32(cd, p + 12), u32(cd, p + 20), u32(cd, p + 24),
                    nameLength, u32(cd, p + 42));
            entries.add(entry);
            List<ArchiveEntry> sameName = entriesByName.get(entry.getName());
            if (sameName == null) {
                sameName = new ArrayList<ArchiveEntry>(1);
                entriesByName.put(entry.getName(), sameName);
            }
            // Same-name entries are appended in directory order, so index 0 is always the first
            // occurrence, which getEntry returns.
            sameName.add(entry);
            p = next;
        }
    }

    public String getName() {
        return name;
    }

    public void close() throws IOException {
        raf.close();
    }

    /** Every entry, duplicates included, in central-directory order. */
    public Enumeration<ArchiveEntry> entries() {
        return Collections.enumeration(entries);
    }

    /** The first entry of that name, or null. */
    public ArchiveEntry getEntry(String entryName) {
        List<ArchiveEntry> sameName = entriesByName.get(entryName);
        // A list is stored only after one entry has been added to it, so get(0) always has an
        // element.
        return sameName == null ? null : sameName.get(0);
    }

    /** Each name mapped to the list of its entries, in central-directory order. */
    public Map getEntriesByName() {
        // Returns the internal map itself, so callers must not change it.
        return entriesByName;
    }

    /**
     * Reads the entry's local file header and returns its data. A local extra-field length that
     * is negative as a signed short sets the B fault; a local file-name length that differs from
     * the central one sets the C fault. The data is still read, at the offset the local header
     * gives.
     */
    public InputStream getInputStream(ArchiveEntry entry) throws IOException {
        byte[] header = new byte[30];
        // The seek and the read must stay together, because streams on other threads move the same
        // file pointer.
        synchronized (raf) {
            raf.seek(entry.localHeaderOffset);
            raf.readFully(header);
        }
        if (u32(header, 0) != 0x04034b50L) {
            throw new ZipException("Bad local file header: " + entry.getName());
        }
        int nameLength = u16(header, 26);
        int extraLength = u16(header, 28);
        // The 16-bit length is read as a short, so 0xFFFF becomes -1 and every length from 0x8000
        // up counts as negative. The unsigned value is still what offsets the data below.
        if ((short) extraLength < 0) {
            masterKeyBError = new ZipException("Negative local extra field length "
                    + (short) extraLength + " in entry " + entry.getName());
        }
        // entry.nameLength is the central-directory value captured in the constructor.
        if (nameLength != entry.nameLength) {
            masterKeyCError = new ZipException("Local file name length " + nameLength
                    + " differs from central directory length " + entry.nameLength
                    + " in entry " + entry.getName());
        }
        // The data starts after the 30-byte fixed header, using the local name and extra lengths
        // rather than the central ones. Offset 100 with a 20-byte name and 4 extra bytes gives
        // 154.
        long start = entry.localHeaderOffset + 30 + nameLength + extraLength;
        // Method 0 is stored data, returned as it is with no padding byte.
        if (entry.method == 0) {
            return new DataStream(start, entry.compressedSize, false);
        }
        if (entry.method != 8) {
            throw new ZipException("Unsupported compression method " + entry.method + ": "
                    + entry.getName());
        }
        // nowrap expects raw deflate data without a zlib header, which is how zip stores it.
        final Inflater inflater = new Inflater(true);
        return new InflaterInputStream(new DataStream(start, entry.compressedSize, true), inflater) {
            public void close() throws IOException {
                super.close();
                // An InflaterInputStream does not end an Inflater that was passed in to it, so the
                // inflater's native memory is freed here.
                inflater.end();
            }
        };
    }

    public ZipException getMasterKeyBError() {
        return masterKeyBError;
    }

    public ZipException getMasterKeyCError() {
        return masterKeyCError;
    }

    public void markEntriesChecked(Boolean checked) {
        entriesChecked = checked;
    }

    /**
     * Zip fields are stored little-endian.
     */
    private static int u16(byte[] b, int p) {
        return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8;
    }

    private static long u32(byte[] b, int p) {
        // The value is combined as a long so a set bit 31 stays positive: bytes FF FF FF FF give
        // 4294967295.
        return (u16(b, p) | (long) u16(b, p + 2) << 16);
    }

    /** The raw bytes of one entry; a deflated entry gets the dummy byte a nowrap Inflater wants. */
    private final class DataStream extends InputStream {
        /**
         * Absolute file offset of the next byte. Each read seeks here, because other streams move
         * the shared file pointer.
         */
        private long position;
        private long remaining;
        /**
         * Cleared once the extra zero byte has been delivered, so that byte is returned only once.
         */
        private boolean pad;

        DataStream(long position, long remaining, boolean pad) {
            this.position = position;
            this.remaining = remaining;
            this.pad = pad;
        }

        public int read() throws IOException {
            byte[] b = new byte[1];
            // Delegates to the array read so the padding and size limits are handled in one place.
            return read(b, 0, 1) == 1 ? b[0] & 0xff : -1;
        }

        public int read(byte[] b, int off, int len) throws IOException {
            // A zero-length request returns 0 without touching the pad or the file.
            if (len == 0) {
                return 0;
            }
            // When the entry's bytes run out, a deflated stream yields one zero byte before end of
            // stream, and a stored stream ends at once.
            if (remaining <= 0) {
                if (!pad) {
                    return -1;
                }
                pad = false;
                b[off] = 0;
                return 1;
            }
            int n;
            synchronized (raf) {
                raf.seek(position);
                // len is capped by remaining, so a read never goes past compressedSize, and the
                // cast cannot overflow because the minimum is at most len.
                n = raf.read(b, off, (int) Math.min(len, remaining));
            }
            // A file shorter than the directory claims raises a ZipException rather than ending
            // the stream quietly.
            if (n < 0) {
                throw new ZipException("Unexpected end of entry data: " + name);
            }
            position += n;
            remaining -= n;
            return n;
        }
    }
}
