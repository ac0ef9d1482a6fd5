/*
 * Checks an archive against file records from a definition and passes the value of each matching
 * record to a collector. matchFiles either looks up a record's named entry or scans entries until
 * one matches, and leaves the comparison to a FileEntryMatcher reused per entry name. Those
 * matchers call back into readManifestDigests, which parses META-INF/MANIFEST.MF once and keeps a
 * map from entry name to SHA1 digest. Neither cache records which archive filled it, so invalidate
 * must run before a different archive is checked.
 */
package com.lanretro.starmobile.engine;

import android.util.Log;

import com.lanretro.starmobile.engine.jar.DefinitionUtils;
import com.lanretro.starmobile.engine.common.jar.archive.ApkFile;
import com.lanretro.starmobile.engine.common.jar.archive.ArchiveEntry;
import com.lanretro.starmobile.engine.proto.FileRecord;
import com.lanretro.starmobile.engine.matching.MatchCollector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves file summary sub-checks in the definition, caching a matcher per archive entry and the
 * digests read from the archive's MANIFEST.MF.
 */
public final class ManifestDigestMatcher {
    /**
     * Cache of jar entries checked against the defs so we don't recheck for each def
     */
    private final Map<String, FileEntryMatcher> entryCache = new HashMap<String, FileEntryMatcher>();

    /**
     * Null until the first read; once set, it is returned as-is until invalidate, even when it is
     * empty because the manifest was missing or only partly filled because reading failed.
     */
    private Map<String, String> manifestDigests;

    /**
     * Keeps at most one matcher per entry name, so its cached size, time and digest are reused
     * across records; a later entry with the same name gets the first matcher, still bound to its
     * original archive and entry.
     */
    private FileEntryMatcher matcherFor(ApkFile file, ArchiveEntry entry) {
        String name = entry.getName();
        if (!entryCache.containsKey(name)) {
            entryCache.put(name, new FileEntryMatcher(this, file, entry));
        }
        return entryCache.get(name);
    }

    /**
     * Pairs each line containing "Name: " with a "SHA1-Digest: " value on the next line, so "Name:
     * a/b.xml" followed by "SHA1-Digest: X" stores a/b.xml mapped to X.
     */
    Map<String, String> readManifestDigests(ApkFile file) {
        if (manifestDigests == null) {
            manifestDigests = new HashMap<String, String>();

            BufferedReader reader = null;
            InputStreamReader streamReader = null;
            InputStream stream = null;
            try {
                ArchiveEntry entry = file.getEntry("META-INF/MANIFEST.MF");
                if (entry == null) {
                    Log.i("MobileSecurityEngine", "no such entry: MANIFEST.MF");
                    // This early return leaves the empty map cached, so later calls skip the
                    // lookup.
                    return manifestDigests;
                }
                stream = file.getInputStream(entry);
                if (stream == null) {
                    return manifestDigests;
                }
                streamReader = new InputStreamReader(stream, "UTF-8");
                reader = new BufferedReader(streamReader);
                String line = reader.readLine();
                while (line != null) {
                    int nameIndex = line.indexOf("Name: ");

                    if (nameIndex >= 0) {
                        String name = line.substring(nameIndex + "Name: ".length());

                        line = reader.readLine();

                        String digest = null;
                        // If the stream ends right after a Name line, digest stays null and
                        // nothing is stored.
                        if (line != null) {
                            int digestIndex = line.indexOf("SHA1-Digest: ");
                            // The pending name is dropped here, and the line after this non-digest
                            // line is tested next from the loop top.
                            if (digestIndex < 0) {
                                //
                                // try the next line
                                //
                                line = reader.readLine();
                                continue;
                            }
                            digest = line.substring(digestIndex + "SHA1-Digest: ".length());
                            // Moves past the digest line so the loop starts on the next candidate.
                            line = reader.readLine();
                        }

                        if (name != null && digest != null) {
                            manifestDigests.put(name, digest);
                        }
                    } else {
                        line = reader.readLine();
                    }
                }
            } catch (IOException e) {
                // Read errors are only logged; entries parsed before the failure stay in the
                // cached map.
                Log.w("MobileSecurityEngine", "Exception while reading the Manifest.MF for file " + file.getName() + ": " + e.getMessage());
            } finally {
                // Each layer is passed in turn; any that was never created is still null when this
                // runs.
                DefinitionUtils.closeQuietly(reader);
                DefinitionUtils.closeQuietly(streamReader);
                DefinitionUtils.closeQuietly(stream);
            }
        }

        return manifestDigests;
    }

    /**
     * Resets the cache
     */
    public final void invalidate() {
        entryCache.clear();
        manifestDigests = null;
    }

    /**
     * Every record is checked, even after one has matched, so each matching record adds its own
     * value to the collector; returns true if at least one matched and false for an empty criteria
     * map.
     */
    public final boolean matchFiles(ApkFile file, MatchCollector collector, Map<FileRecord, Integer> criteria) {
        boolean accepted = false;

        for (Map.Entry<FileRecord, Integer> check : criteria.entrySet()) {

            boolean recordResult = false;
            final FileRecord record = check.getKey();
            // Without a name the record may match any entry, and the first entry whose matcher
            // agrees is enough.
            if (!record.hasName()) {
                //
                // check each entry w/ matches()
                //
                for (Enumeration<ArchiveEntry> entries = file.entries(); entries.hasMoreElements(); ) {

                    ArchiveEntry entry = entries.nextElement();

                    if (matcherFor(file, entry).matches(record)) {
                        //
                        // we only need to find one; move on
                        //
                        recordResult = true;
                        break;
                    }
                }
            } else {
                // A named record is compared only with the entry of exactly that name; if no such
                // entry exists, the record fails.
                ArchiveEntry entry = file.getEntry(record.getName());

                if (entry != null && matcherFor(file, entry).matches(record)) {
                    recordResult = true;

                }
            }

            if (recordResult) {
                //
                // add result value because check passed
                //
                collector.addMatch(check.getValue());
                accepted = true;
            }
        }

        return accepted;
    }


}
