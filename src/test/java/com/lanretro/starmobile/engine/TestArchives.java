/*
 * Writes zip files for tests: well-formed ones through ZipOutputStream, and malformed ones that
 * write assembles byte by byte. write appends each stored entry's local header, name, zero-filled
 * extra field and data to one buffer while it builds the matching central-directory record in a
 * second. It then appends that directory and an end record that points back at it.
 */
package com.lanretro.starmobile.engine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the archives the tests scan: plain zips through ZipOutputStream, and, byte by byte, the
 * malformed ones ZipOutputStream refuses to write. The byte-by-byte entries are stored, not
 * deflated.
 */
final class TestArchives {
    /**
     * Packs a DOS date and time as (year - 1980) << 25 | month << 21 | day << 16, with all time
     * bits zero.
     */
    private static final int DOS_TIME = (40 << 25) | (1 << 21) | (1 << 16); // 2020-01-01 00:00

    private TestArchives() {
    }

    /** A plain zip of the given entries, deflated, in the map's iteration order. */
    static File writeZip(File file, Map<String, byte[]> entries) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        try {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey()));
                out.write(entry.getValue());
                out.closeEntry();
            }
        } finally {
            out.close();
        }
        return file;
    }

    /** Two entries of one name; equal contents make two identical copies. */
    static File writeDuplicateEntries(File file, String name, byte[] first, byte[] second)
            throws IOException {
        // Local and central names agree and both extra lengths are 0, so the repeated name is the
        // only oddity.
        return write(file, new String[] {name, name}, new String[] {name, name},
                new int[] {0, 0}, first, second);
    }

    /** One entry whose local extra-field length is 0x8004, negative as a signed short. */
    static File writeNegativeExtraLength(File file, String name, byte[] content)
            throws IOException {
        // write fills 0x8004 = 32772 zero bytes after the name, which a signed-short reader takes
        // as -32764.
        return write(file, new String[] {name}, new String[] {name}, new int[] {0x8004}, content);
    }

    /** One entry whose local file name is one byte longer than the central-directory name. */
    static File writeMismatchedNameLength(File file, String name, byte[] content)
            throws IOException {
        // The local header counts the trailing _, so its data begins one byte past where the
        // central name length would put it.
        return write(file, new String[] {name}, new String[] {name + "_"}, new int[] {0}, content);
    }

    /**
     * names, localNames, extraLengths and contents are read at the same index, so each must have
     * at least names.length elements.
     */
    private static File write(File file, String[] names, String[] localNames, int[] extraLengths,
            byte[]... contents) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ByteArrayOutputStream cd = new ByteArrayOutputStream();
        for (int i = 0; i < names.length; i++) {
            CRC32 crc = new CRC32();
            crc.update(contents[i]);
            // This local header offset is stored in the central record below.
            int offset = zip.size();
            byte[] localName = localNames[i].getBytes("UTF-8");
            byte[] name = names[i].getBytes("UTF-8");
            // Local file header: stored, no data descriptor.
            le(zip, 0x04034b50, 4);
            // Version needed 10, flags 0 and method 0 (stored), so the compressed and uncompressed
            // sizes are the same.
            le(zip, 10, 2);
            le(zip, 0, 2);
            le(zip, 0, 2);
            le(zip, DOS_TIME, 4);
            le(zip, (int) crc.getValue(), 4);
            le(zip, contents[i].length, 4);
            le(zip, contents[i].length, 4);
            le(zip, localName.length, 2);
            le(zip, extraLengths[i], 2);
            zip.write(localName);
            zip.write(new byte[extraLengths[i]]);
            zip.write(contents[i]);
            // Central directory record.
            le(cd, 0x02014b50, 4);
            le(cd, 20, 2);
            le(cd, 10, 2);
            le(cd, 0, 2);
            le(cd, 0, 2);
            le(cd, DOS_TIME, 4);
            le(cd, (int) crc.getValue(), 4);
            le(cd, contents[i].length, 4);
            le(cd, contents[i].length, 4);
            le(cd, name.length, 2);
            le(cd, 0, 2);
            le(cd, 0, 2);
            le(cd, 0, 2);
            le(cd, 0, 2);
            le(cd, 0, 4);
            le(cd, offset, 4);
            cd.write(name);
        }
        // The directory starts where the entries end, so this offset must be taken before cd is
        // appended.
        int cdOffset = zip.size();
        cd.writeTo(zip);
        // End of central directory record.
        le(zip, 0x06054b50, 4);
        // Disk numbers 0, then the entry count for this disk and in total, the directory size and
        // offset, and an empty comment.
        le(zip, 0, 2);
        le(zip, 0, 2);
        le(zip, names.length, 2);
        le(zip, names.length, 2);
        le(zip, cd.size(), 4);
        le(zip, cdOffset, 4);
        le(zip, 0, 2);
        FileOutputStream out = new FileOutputStream(file);
        try {
            zip.writeTo(out);
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Writes little-endian, low byte first; write(int) keeps only the low 8 bits, so 0x04034b50
     * becomes 50 4B 03 04.
     */
    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >>> (8 * i));
        }
    }
}
