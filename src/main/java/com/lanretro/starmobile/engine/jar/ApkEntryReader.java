package com.lanretro.starmobile.engine.jar;

import com.lanretro.starmobile.engine.common.jar.archive.ApkFile;
import com.lanretro.starmobile.engine.common.jar.archive.ArchiveEntry;

import java.io.BufferedInputStream;
import java.io.IOException;

public final class ApkEntryReader {
    // Returns true whether or not the entry exists. If it exists, it is opened
    // and its first 4 bytes are skipped; read errors are thrown.
    public static Boolean checkHeader(ApkFile apkFile, String name) throws IOException {
        // A missing entry is not an error and yields the same result as a readable one.
        ArchiveEntry entry = apkFile.getEntry(name);
        if (entry == null)
            return Boolean.TRUE;

        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(apkFile.getInputStream(entry), 64);
            // An entry shorter than 4 bytes is not an error; skipFully stops at the end of the
            // stream.
            DefinitionUtils.skipFully(bis, 4L);
            return Boolean.TRUE;
        } finally {
            DefinitionUtils.closeQuietly(bis);
        }
    }
}
