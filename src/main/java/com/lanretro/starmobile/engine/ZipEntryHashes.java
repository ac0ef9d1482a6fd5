/*
 * Gathers three digest lists from an APK through JarSignatures, among them the certificate key
 * digests and the manifest SHA-1 digests. combineHashes folds a list of digests into one value.
 * Callers receive the unchecked MobileSecurityEngineException in place of the checked exceptions.
 */
package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.jar.JarSignatures;
import com.lanretro.starmobile.engine.jar.DefinitionUtils;
import com.lanretro.starmobile.engine.jar.DigestComparator;
import com.lanretro.starmobile.engine.common.jar.archive.ApkFile;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Wraps JarSignatures and turns checked exceptions into MobileSecurityEngineException, with code 5
 * when SHA-256 is unavailable and code 2 for read errors.
 */
public final class ZipEntryHashes {
    public static List getSfSha256Digests(final ApkFile apkFile) {
        try {
            return JarSignatures.getSfDigests(apkFile);
        } catch (NoSuchAlgorithmException ex) {
            throw new MobileSecurityEngineException("Failed to create SHA-256 message digest", ex, 5);
        } catch (IOException ex) {
            throw new MobileSecurityEngineException("IO error reading zip entry", ex, 2);
        }
    }

    /**
     * 获取报文摘要
     */
    public static byte[] combineHashes(final List list) {
        try {
            // 获取报文摘要SHA-256
            final MessageDigest sha256 = DefinitionUtils.newSha256Digest();
            byte[] digest;
            // An empty list gives null, and a single element is returned as the same array,
            // unhashed.
            if (list.isEmpty()) {
                digest = null;
            } else if (list.size() == 1) {
                digest = (byte[]) list.get(0);
            } else {
                // 排序去重
                final TreeSet<byte[]> set = new TreeSet<byte[]>(new DigestComparator());
                set.addAll(list);
                if (set.size() == 1) {
                    digest = set.first();
                } else {

                    // Hashes the distinct digests concatenated in comparator order, e.g. SHA-256(A
                    // || B) when A sorts first.
                    sha256.reset();
                    final Iterator<byte[]> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        sha256.update(iterator.next());
                    }
                    digest = sha256.digest();
                }
            }
            return digest;
        } catch (NoSuchAlgorithmException e) {
            throw new MobileSecurityEngineException("Failed to create SHA-256 message digest", e, 5);
        }
    }

    /**
     * Certificate errors share code 2 with read errors, with the exception text appended to the
     * message.
     */
    public static List getCertificateKeyDigests(final ApkFile apkFile) {
        try {
            return JarSignatures.getCertificateKeyDigests(apkFile);
        } catch (NoSuchAlgorithmException ex) {
            throw new MobileSecurityEngineException("Failed to create SHA-256 message digest", ex, 5);
        } catch (IOException ex) {
            throw new MobileSecurityEngineException("IO error reading zip entry", ex, 2);
        } catch (CertificateException ex) {
            throw new MobileSecurityEngineException("Certificate exception reading zip entry, got:" + ex.toString(), ex, 2);
        }
    }

    /**
     * Only IOException is converted here.
     */
    public static List getManifestSha1Digests(final ApkFile apkFile) {
        try {
            return JarSignatures.getManifestSha1Digests(apkFile);
        } catch (IOException ex) {
            throw new MobileSecurityEngineException("IO error reading zip entry", ex, 2);
        }
    }
}
