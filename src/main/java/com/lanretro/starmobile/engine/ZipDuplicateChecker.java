/*
 * Checks an APK for archive anomalies and appends a detection map to the caller's list for each
 * finding. checkDuplicateEntries looks for entry names that occur more than once with differing
 * SHA-256 content, then calls checkMasterKeys. That method opens two fixed entries and reports the
 * C and B errors the ApkFile exposes. Each map holds the VID under key 1, which AvPingBuilder
 * reads, a name under key 2 and "Virus" under key 3.
 */
package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.jar.JarSignatures;
import com.lanretro.starmobile.engine.jar.DefinitionUtils;
import com.lanretro.starmobile.engine.common.jar.archive.ApkFile;
import com.lanretro.starmobile.engine.common.jar.archive.ArchiveEntry;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ZipDuplicateChecker {
    private static final String[] MANIFEST_ENTRY_NAMES;
    
    static {
        MANIFEST_ENTRY_NAMES = new String[] { "AndroidManifest.xml", "resources.arsc" };
    }
    
    /**
     * A null apkFile adds nothing. Read failures become MobileSecurityEngineException with code 2,
     * and a missing SHA-256 provider code 5; maps added before the failure stay in the list.
     */
    public static void checkDuplicateEntries(final ApkFile apkFile, final List list) {
        if (apkFile != null) {
            try {
                for (Map.Entry element : (Set<Map.Entry>) apkFile.getEntriesByName().entrySet()) {
                    final List entries = (List) element.getValue();
                    // Each later copy is compared with the first, and the first mismatch adds one
                    // "Android.Masterkey" map and stops that name. So copies A, A, B add one map,
                    // and two names with differing copies add two.
                    if (entries.size() > 1) {
                        MessageDigest messageDigest;
                        try {
                            // A new digest object for each duplicated name, shared by all copies
                            // of that name.
                            messageDigest = MessageDigest.getInstance("SHA-256");
                        } catch (NoSuchAlgorithmException ex) {
                            throw new MobileSecurityEngineException("Failed to create SHA-256 message digest", ex, 5);
                        }
                        final byte[] firstDigest = digestEntry(apkFile, (ArchiveEntry) entries.get(0), messageDigest);
                        for (int k = 1; k < entries.size(); ++k) {
                            if (!Arrays.equals(digestEntry(apkFile, (ArchiveEntry) entries.get(k), messageDigest), firstDigest)) {
                                final HashMap<Integer, Object> hashMap = new HashMap<Integer, Object>();
                                hashMap.put(2, "Android.Masterkey");
                                hashMap.put(3, "Virus");
                                hashMap.put(1, -59214);
                                list.add(hashMap);
                                break;
                            }
                        }
                    }
                }
                checkMasterKeys(apkFile, list);
            } catch (IOException ex) {
                throw new MobileSecurityEngineException("IOException processing zip file", ex, 2);
            }
        }
    }
    
    private static byte[] digestEntry(final ApkFile apkFile, final ArchiveEntry archiveEntry, final MessageDigest messageDigest) throws IOException {
        InputStream inputStream = null;
        BufferedInputStream in = null;
        try {
            inputStream = apkFile.getInputStream(archiveEntry);
            in = new BufferedInputStream(inputStream);
            // Both streams are closed in finally, even when hashing throws.
            return JarSignatures.digest(in, messageDigest);
        } finally {
            DefinitionUtils.closeQuietly(in);
            DefinitionUtils.closeQuietly(inputStream);
        }
    }
    
    private static void checkMasterKeys(final ApkFile zipFile, final List list) {
        final String[] entryNames = ZipDuplicateChecker.MANIFEST_ENTRY_NAMES;
        int i = 0;
        final int length = entryNames.length;
        while (i < length) {
            // Open and close each entry; read errors are ignored
            InputStream inputStream = null;
            try {
                final ArchiveEntry entry = zipFile.getEntry(entryNames[i]);
                if (entry != null) {
                    inputStream = zipFile.getInputStream(entry);
                }
            } catch (IOException ex) {
            } finally {
                DefinitionUtils.closeQuietly(inputStream);
            }
            ++i;
        }
        // These checks run after both entries were opened and closed, and each adds its own map,
        // so both can be reported together.
        if (zipFile.getMasterKeyCError() != null) {
            final HashMap<Integer, Object> hashMap = new HashMap<Integer, Object>();
            hashMap.put(2, "Android.Masterkey.C");
            hashMap.put(3, "Virus");
            hashMap.put(1, -59212);
            list.add(hashMap);
        }
        if (zipFile.getMasterKeyBError() != null) {
            final HashMap<Integer, Object> hashMap = new HashMap<Integer, Object>();
            hashMap.put(2, "Android.Masterkey.B");
            hashMap.put(3, "Virus");
            hashMap.put(1, -59213);
            list.add(hashMap);
        }
    }
}
