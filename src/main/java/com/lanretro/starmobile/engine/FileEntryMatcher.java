package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.common.jar.archive.ApkFile;
import com.lanretro.starmobile.engine.common.jar.archive.ArchiveEntry;
import com.lanretro.starmobile.engine.proto.FileRecord;

/**
 * Handles all the checks for a single file entry w/in a definition.
 */
final class FileEntryMatcher {

    final ManifestDigestMatcher owner;

    private final ArchiveEntry entry;

    private final ApkFile archive;

    private String cachedDigest;
    private Long cachedSize;
    private Long cachedTime;

    public FileEntryMatcher(ManifestDigestMatcher owner, ApkFile archive, ArchiveEntry entry) {
        this.owner = owner;
        this.entry = entry;
        this.archive = archive;
    }

    /**
     * Every field present in the record must agree, and absent fields are skipped, so a record
     * with none matches any entry.
     */
    public boolean matches(FileRecord record) {
        if (record.hasSize()) {
            long expectedSize = record.getSize();

            if (cachedSize == null) {
                //
                // avoid a request if we've already done this calc.
                //
                cachedSize = entry.getSize();
            }

            if (expectedSize != cachedSize) {
                return false;
            }
        }

        if (record.hasTime()) {
            long expectedTime = record.getTime();

            if (cachedTime == null) {
                //
                // avoid a request if we've already done this calc.
                //
                cachedTime = entry.getTime();
            }

            if (expectedTime != cachedTime) {
                return false;
            }
        }

        if (record.hasDigest()) {
            String expectedDigest = record.getDigest();

            if (cachedDigest == null) {
                //
                // avoid a request if we've already done this calc.
                //
                cachedDigest = owner.readManifestDigests(archive).get(entry.getName());
            }

            // An entry with no digest in the manifest fails any digest check, and the lookup
            // repeats on each call while the digest stays null.
            if (cachedDigest == null || !expectedDigest.equals(cachedDigest)) {
                return false;
            }
        }

        return true;
    }
}
