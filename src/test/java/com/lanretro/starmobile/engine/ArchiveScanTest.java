/*
 * Runs MobileSecurityScanner over small files written into a temporary folder and checks which
 * detections come back. engine loads a definition set built with PropertyMatchTest's helpers. scan
 * passes a file path and an optional PackageInfo, then returns each result map's values 1, 2 and 3
 * joined by spaces, such as "11 Sf Virus", sorted. The tests cover zips with malformed or
 * duplicate entries, a jarsigner-signed archive, signature files that cannot be read, and a file
 * that is not a zip.
 */
package com.lanretro.starmobile.engine;

import static com.lanretro.starmobile.engine.PropertyMatchTest.data;
import static com.lanretro.starmobile.engine.PropertyMatchTest.defs;
import static com.lanretro.starmobile.engine.PropertyMatchTest.ev;
import static com.lanretro.starmobile.engine.PropertyMatchTest.rule;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.pm.PackageInfo;

import com.lanretro.starmobile.engine.DefinitionFiles.Pb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArchiveScanTest {
    private static final String MANIFEST = "AndroidManifest.xml";
    /**
     * Two 8-byte contents that differ, so a duplicate entry written with A then B carries
     * conflicting data while A twice does not.
     */
    private static final byte[] A = {1, 2, 3, 4, 5, 6, 7, 8};
    private static final byte[] B = {8, 7, 6, 5, 4, 3, 2, 1};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call loads definitions from a new temp folder, so tests share no definition files.
     */
    private MobileSecurityScanner engine(Pb... rules) throws Exception {
        MobileSecurityScanner s = PropertyMatchTest.engine();
        s.loadDefinitions(defs(tmp.newFolder(), 1, 1, rules));
        return s;
    }

    private static List<String> scan(MobileSecurityScanner s, File apk, String pkg) {
        Map<Integer, Object> p = new HashMap<Integer, Object>();
        // Key 1 holds the file path and key 2 a PackageInfo; key 2 is left out entirely when pkg
        // is null.
        p.put(1, apk.getPath());
        if (pkg != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            p.put(2, info);
        }
        List<String> out = new ArrayList<String>();
        for (Object r : s.malwareScanFile(p)) {
            Map m = (Map) r;
            out.add(m.get(1) + " " + m.get(2) + " " + m.get(3));
        }
        // Sorting makes the assertions independent of the order malwareScanFile returns results
        // in.
        Collections.sort(out);
        return out;
    }

    private static byte[] sha256(InputStream in) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] b = new byte[4096];
        // Closes the stream it is given, so callers must not use it afterwards.
        for (int n; (n = in.read(b)) > 0; ) {
            md.update(b, 0, n);
        }
        in.close();
        return md.digest();
    }

    private static void run(String... cmd) throws Exception {
        // Tools come from the running JDK's bin directory, so the test does not depend on PATH.
        cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + cmd[0];
        // stderr is merged into stdout and all output is read before waitFor, so the process
        // cannot stall on a full pipe, and a failed exit-code assertion shows the tool's messages.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = p.getInputStream().read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        assertEquals(out.toString(), 0, p.waitFor());
    }

    private File file(String name) {
        return new File(tmp.getRoot(), name);
    }

    @Test
    public void masterKeyResults() throws Exception {
        // The loaded rule's number, name and category appear in no expected line, so each reported
        // line comes from the archive layout itself.
        MobileSecurityScanner s = engine(rule("Other", "Virus", 1, ev(1, "no.such.pkg")));
        assertEquals(asList("-59214 Android.Masterkey Virus"), scan(s,
                TestArchives.writeDuplicateEntries(file("a.apk"), "classes.dex", A, B), "p.x"));
        assertEquals(asList("-59213 Android.Masterkey.B Virus"), scan(s,
                TestArchives.writeNegativeExtraLength(file("b.apk"), MANIFEST, A), "p.x"));
        assertEquals(asList("-59212 Android.Masterkey.C Virus"), scan(s,
                TestArchives.writeMismatchedNameLength(file("c.apk"), "resources.arsc", A), "p.x"));
        // Duplicate manifest entries with identical content (A twice) produce no result, unlike
        // the A-then-B classes.dex case above.
        assertEquals(asList(), scan(s,
                TestArchives.writeDuplicateEntries(file("d.apk"), MANIFEST, A, A), "p.x"));
        Map<String, byte[]> clean = new LinkedHashMap<String, byte[]>();
        clean.put(MANIFEST, A);
        clean.put("resources.arsc", B);
        assertEquals(asList(), scan(s, TestArchives.writeZip(file("e.apk"), clean), "p.x"));
    }

    @Test
    public void signedApkDigestsMatch() throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        entries.put(MANIFEST, A);
        entries.put("classes.dex", B);
        File apk = TestArchives.writeZip(file("s.apk"), entries);
        String ks = file("ks.p12").getPath();
        // keytool creates a PKCS12 keystore holding one RSA key under the alias key, and jarsigner
        // signs the archive with it.
        run("keytool", "-genkeypair", "-keystore", ks, "-storetype", "PKCS12", "-storepass",
                "secret", "-keypass", "secret", "-alias", "key", "-keyalg", "RSA", "-keysize",
                "2048", "-dname", "CN=Test", "-validity", "3650");
        run("jarsigner", "-keystore", ks, "-storetype", "PKCS12", "-storepass", "secret",
                apk.getPath(), "key");
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(ks), "secret".toCharArray());
        // SHA-256 of the certificate's encoded public key, which becomes rule Cert's data.
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest(store.getCertificate("key").getPublicKey().getEncoded());
        ZipFile zip = new ZipFile(apk);
        // jarsigner names the signature file after the alias in upper case, hence META-INF/KEY.SF;
        // its SHA-256 becomes rule Sf's data.
        byte[] sf = sha256(zip.getInputStream(zip.getEntry("META-INF/KEY.SF")));
        zip.close();
        // Wrong uses the SF digest under 9, the same number as Cert, and must not report, so 9
        // matches only the key digest here.
        MobileSecurityScanner s = engine(rule("Sf", "Virus", 11, data(4, sf)),
                rule("Cert", "Virus", 12, data(9, key)), rule("Wrong", "Virus", 13, data(9, sf)));
        assertEquals(asList("11 Sf Virus", "12 Cert Virus"), scan(s, apk, null));
    }

    @Test
    public void unreadableSignaturesFailWithTheLastError() throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        entries.put("META-INF/A.RSA", A);
        entries.put("META-INF/B.RSA",
                "-----BEGIN PKCS7-----\nAAAA\n-----END PKCS7-----\n".getBytes("US-ASCII"));
        File apk = TestArchives.writeZip(file("u.apk"), entries);
        // A.RSA's central-directory method becomes 99, so reading it is an I/O error; B.RSA, read
        // after it, is a broken certificate
        RandomAccessFile raf = new RandomAccessFile(apk, "rw");
        // The end-of-central-directory record ends with a 4-byte directory offset and a 2-byte
        // comment length, so with no archive comment length - 6 lands on the offset.
        raf.seek(raf.length() - 6);
        // The offset is little-endian, hence reverseBytes; adding 10 reaches the
        // compression-method field of the first central-directory header.
        raf.seek(Integer.reverseBytes(raf.readInt()) + 10);
        raf.write(99);
        raf.close();
        MobileSecurityScanner s = engine(rule("Cert", "Virus", 31, data(9, new byte[32])));
        try {
            scan(s, apk, null);
            fail("scanned unreadable signatures");
        } catch (MobileSecurityEngineException e) {
            // The scan fails with error code 2 and a CertificateException as its cause, not the
            // earlier I/O failure.
            assertEquals(2, e.getErrorCode());
            assertTrue(e.getCause() instanceof CertificateException);
        }
    }

    @Test
    public void nonZipScansWithoutArchive() throws Exception {
        File junk = file("junk.apk");
        FileOutputStream out = new FileOutputStream(junk);
        out.write("plain text, no zip archive in here at all".getBytes("UTF-8"));
        out.close();
        MobileSecurityScanner s = engine(rule("Pkg", "Virus", 21, ev(1, "p.x")),
                rule("Sf", "Virus", 22, data(4, new byte[32])),
                rule("Cert", "Virus", 23, data(9, new byte[32])),
                rule("Str", "Virus", 24, ev(6, "Lp/x;")));
        // Without a PackageInfo no rule reports, and the non-zip file does not make
        // malwareScanFile throw.
        assertEquals(asList(), scan(s, junk, null));
        // With package p.x only Pkg reports, so ev(1, "p.x") responds to the PackageInfo while the
        // other rules find nothing in a file that is not an archive.
        assertEquals(asList("21 Pkg Virus"), scan(s, junk, "p.x"));
    }
}
