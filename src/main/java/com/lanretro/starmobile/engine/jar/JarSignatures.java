package com.lanretro.starmobile.engine.jar;

import com.lanretro.starmobile.engine.common.jar.archive.ApkFile;
import com.lanretro.starmobile.engine.common.jar.archive.ArchiveEntry;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

// JarSignatures contains utility functions of computing digest.
// Public only:
// - getSfDigests()
// - getCertificateKeyDigests()
// - getManifestSha1Digests()
// - digest()
public class JarSignatures {
    // Return the SHA-256 digests of all META-INF/*.SF files in the APK.
    // Returned in not-null list.
    public static List getSfDigests(ApkFile apkFile) throws IOException,
            NoSuchAlgorithmException {
        List sfDigests = null;
        // Matches names under meta-inf/ at any depth, ignoring case, so meta-inf/x/a.sf counts
        // too.
        List entries = findEntries(apkFile, "meta-inf/", ".sf");
        sfDigests = new ArrayList(entries.size());
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            ArchiveEntry entry = (ArchiveEntry)it.next();
            InputStream is = null;
            BufferedInputStream bis = null;
            try {
                is = apkFile.getInputStream(entry);
                bis = new BufferedInputStream(is);
                // Hashes the whole .SF file; digests come in entry enumeration order.
                sfDigests.add(digestStream(bis));
            } finally {
                DefinitionUtils.closeQuietly(bis);
                DefinitionUtils.closeQuietly(is);
            }
        }
        return sfDigests;
    }

    // Returns all entries that within the specified directory and end with the
    // specified suffix. For example, findEntries(apkFile, 'META-INF/', '.SF')
    // will return all entries "in" the directory META-INF/ with .sf extension.
    //
    // This method does not explicitly check for the existence of the directory.
    private static List findEntries(ApkFile apkFile, String metadataDirName,
            String metadataFileNameExtension) {
        Enumeration apkEntries = apkFile.entries();
        List candidates = new ArrayList();
        while (apkEntries.hasMoreElements()) {
            ArchiveEntry apkEntry = (ArchiveEntry)apkEntries.nextElement();
            if (apkEntry.isDirectory()) {
                continue;
            }
            String apkEntryName = apkEntry.getName();

            // Names are compared case-insensitively.
            if (apkEntryName.regionMatches(true, 0, metadataDirName, 0, metadataDirName.length())
                && (apkEntryName.length() > metadataFileNameExtension.length())
                && apkEntryName.regionMatches(
                        true,
                        apkEntryName.length() - metadataFileNameExtension.length(),
                        metadataFileNameExtension, 0, metadataFileNameExtension.length())) {
                candidates.add(apkEntry);
            }
        }
        return candidates;
    }

    private static byte[] digestStream(InputStream is)
            throws IOException, NoSuchAlgorithmException {
        MessageDigest md = DefinitionUtils.newSha256Digest();
        byte[] buffer = new byte[8192];
        int readSize = is.read(buffer);
        // Stops at the end of the stream or on an empty read.
        while (readSize > 0) {
            md.update(buffer, 0, readSize);
            readSize = is.read(buffer);
        }
        // digest() also resets md, a fresh instance per call here.
        return md.digest();
    }

    // Read an input stream and compute its digest.
    public static byte[] digest(InputStream is, MessageDigest md) throws IOException {
        byte[] buffer = new byte[8192];
        int readSize = is.read(buffer);
        // Stops at the end of the stream or on an empty read.
        while (readSize > 0) {
            md.update(buffer, 0, readSize);
            readSize = is.read(buffer);
        }
        // digest() resets md, so the caller can reuse it; bytes fed to md before the call are
        // included in the result.
        return md.digest();
    }

    // Reads the stream line by line to find the SHA1-Digest-Manifest value and
    // returns it, or null if there is none.
    private static String readSha1ManifestDigest(InputStream is) throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // The marker may sit anywhere in the line; the first matching line wins and the
                // rest of the stream is not read.
                int sha1sMarker = line.indexOf("SHA1-Digest-Manifest: ");
                if (sha1sMarker >= 0) {
                    // Only the rest of that line is returned, trimmed; continuation lines are not
                    // joined.
                    return line.substring(sha1sMarker
                            + "SHA1-Digest-Manifest: ".length(),
                            line.length()).trim();
                }
            }
        } finally {
            // Closing the reader closes the caller's stream as well.
            DefinitionUtils.closeQuietly(reader);
        }
        return null;
    }

    // Return the SHA-256 digest values of public keys in the certificates of the
    // META-INF/*.RSA and META-INF/*.DSA files of an APK.
    // Entries that fail to read are skipped; if no digest was found, the last
    // IOException or CertificateException is thrown, else an empty list is returned.
    public static List getCertificateKeyDigests(ApkFile apkFile)
            throws IOException, NoSuchAlgorithmException, CertificateException {
        boolean ioExcept = false;
        boolean certExcept = false;
        Exception jarException = null;
        List certificateKeyDigests = null;
        List extensions = Arrays.asList(".rsa", ".dsa");
        Enumeration apkEntries = apkFile.entries();
        List signatures = new ArrayList();
        while (apkEntries.hasMoreElements()) {
            ArchiveEntry apkEntry = (ArchiveEntry)apkEntries.nextElement();
            if (apkEntry.isDirectory()) {
                continue;
            }
            String apkEntryName = apkEntry.getName();
            if (!apkEntryName.regionMatches(
                    true,
                    0,
                    "meta-inf/",
                    0,
                    "meta-inf/".length())) {
                continue;
            }
            Iterator it = extensions.iterator();
            while (it.hasNext()) {
                String end = (String)it.next();
                if ((apkEntryName.length() > end.length())
                        && apkEntryName.regionMatches(true,
                                apkEntryName.length() - end.length(), end, 0, end.length())) {
                    // A name can end with only one of the two suffixes, so each entry is added at
                    // most once.
                    signatures.add(apkEntry);
                }
            }
        }
        // One instance serves every key, since digest() resets it after each result.
        MessageDigest messageDigest = DefinitionUtils.newSha256Digest();
        certificateKeyDigests = new ArrayList(signatures.size());
        Iterator it = signatures.iterator();
        while (it.hasNext()) {
            ArchiveEntry apkEntry = (ArchiveEntry)it.next();
            InputStream is = null;
            BufferedInputStream bis = null;
            try {
                is = apkFile.getInputStream(apkEntry);
                bis = new BufferedInputStream(is);

                CertificateFactory certFactory = CertificateFactory
                        .getInstance("X.509");
                Iterator certs =
                        certFactory.generateCertificates(bis).iterator();
                while (certs.hasNext()) {
                    X509Certificate cert = (X509Certificate)certs.next();
                    messageDigest.update(cert.getPublicKey().getEncoded());
                    certificateKeyDigests.add(messageDigest.digest());
                }
            } catch (IOException e) {
                // Only the most recent failure is kept.
                ioExcept = true;
                certExcept = false;
                jarException = e;
            } catch (CertificateException e) {
                ioExcept = false;
                certExcept = true;
                jarException = e;
            } finally {
                DefinitionUtils.closeQuietly(bis);
                DefinitionUtils.closeQuietly(is);
            }
        }
        if (certificateKeyDigests.isEmpty()) {
            if (ioExcept) {
                throw (IOException)jarException;
            } else if (certExcept) {
                throw (CertificateException)jarException;
            }
        }

        return certificateKeyDigests;
    }

    // Return the SHA1-Digest-Manifest values of all META-INF/*.SF files that have one.
    public static List getManifestSha1Digests(ApkFile apkFile) throws IOException {
        // Files without the header add nothing, so the list may be shorter than the number of .SF
        // entries.
        List sha1Digests = null;
        List entries = findEntries(apkFile, "meta-inf/", ".sf");
        sha1Digests = new ArrayList(entries.size());

        Iterator it = entries.iterator();
        while (it.hasNext()) {
            ArchiveEntry entry = (ArchiveEntry)it.next();

            InputStream is = null;
            BufferedInputStream bis = null;
            try {
                is = apkFile.getInputStream(entry);
                bis = new BufferedInputStream(is);
                String sha1Digest = readSha1ManifestDigest(bis);
                if (sha1Digest != null) {
                    sha1Digests.add(sha1Digest);
                }
            } finally {
                DefinitionUtils.closeQuietly(bis);
                DefinitionUtils.closeQuietly(is);
            }
        }

        return sha1Digests;
    }
}
