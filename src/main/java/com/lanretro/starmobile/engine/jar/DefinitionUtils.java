/*
 * Static helpers for case conversion, SHA-256 digests, closing, deleting, copying and skipping
 * bytes. The file copy opens both streams, hands them to the stream copy, and closes them through
 * closeQuietly. skipFully falls back to single-byte reads when skip() makes no progress.
 */
package com.lanretro.starmobile.engine.jar;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class DefinitionUtils {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
        '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private DefinitionUtils() {
    }

    public static String normalize(String value) {
        // Locale.ENGLISH gives the same result on every device locale; under a Turkish default
        // locale, 'I' would lower to a dotless i.
        return value.toLowerCase(Locale.ENGLISH);
    }

    public static String toBehaviorKey(String value) {
        return value.toUpperCase(Locale.ENGLISH);
    }

    public static MessageDigest newSha256Digest() throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256");
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // Close failures are ignored.
            }
        }
    }

    public static void deleteRecursively(File file) throws IOException {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            // A failed delete is only an error if the file still exists, so a file that vanished
            // in the meantime is not reported.
            if (!file.delete() && file.exists()) {
                throw new IOException("failed to delete file: " + file.getAbsolutePath());
            }
        }
    }

    // Creates the target file if needed and copies the source into it.
    public static void copy(File source, File target) throws IOException {
        // createNewFile() returns false when the target already exists, so an existing regular
        // file is overwritten, while a directory or a failed create throws.
        if (target.createNewFile() || target.isFile()) {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = new FileInputStream(source);
                os = new FileOutputStream(target);
                copy(is, os);
            } finally {
                closeQuietly(os);
                closeQuietly(is);
            }
        } else {
            throw new IOException("failed to create file: " + target.getAbsolutePath());
        }
    }

    // Skips up to count bytes, stopping early at the end of the stream.
    public static void skipFully(InputStream is, long count) throws IOException {
        long toSkip = count;
        while (toSkip > 0) {
            // skip() may skip fewer bytes than asked, or none, before the end. On zero, one read()
            // tells them apart: -1 stops, any byte counts as one skipped. With count 4, skip 3
            // then 0, the read byte brings toSkip to 0.
            long skipped = is.skip(toSkip);
            if (skipped > 0) {
                toSkip -= skipped;
            } else if (skipped == 0) {
                if (is.read() == -1) {
                    // reach end of the input stream.
                    break;
                } else {
                    toSkip--;
                }
            } else {
                throw new IOException("skip() returned a negative value"
                        + " - this should never happen");
            }
        }
    }

    public static void copy(InputStream is, OutputStream os) throws IOException {
        // Only the numRead bytes of each read are written. Neither stream is closed here, so the
        // caller keeps ownership of both.
        byte[] buffer = new byte[8196];
        int numRead;
        while ((numRead = is.read(buffer)) != -1) {
            os.write(buffer, 0, numRead);
        }
        os.flush();
    }
}
