/*
 * Tests how each event property type in a rule is matched against a PackageInfo and the contents
 * of an APK, and that malformed events make the load fail. Helpers build format 4 bundles by hand
 * with Pb: the event type goes in field 1, the operator in field 10, and values in fields 2, 3, 5
 * or 6. They write the bundles through DefinitionFiles and scan with key 1 set to the path and key
 * 2 to the PackageInfo, collecting the matched rule names into a set. DefinitionLoadingTest reuses
 * ev and header.
 */
package com.lanretro.starmobile.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.lanretro.starmobile.engine.DefinitionFiles.Pb;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropertyMatchTest {
    static final String PKG = "com.x.app";
    private static final String CERT = "MIIBcDCCARWgAwIBAgIUFQTadd/29YLq1lrkHkBz91RNCBQwCgYIKoZIzj0EAwIwDDEKMAgGA1UEAwwBdDAgFw0yNjEyMTYwMDE5MDJaGA8yMTI2MTEyMjAwMTkwMlowDDEKMAgGA1UEAwwBdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABB50+qThfdpYxZ8ZzYS6zn83GLcv/KHJYrxk24iQqHvoWDzhx6ODc5cZY/QlFLXxlPtuKimdn9ShtCIRInQaqHGjUzBRMB0GA1UdDgQWBBRSRVzeHN/V/EKYtT4FCa7kAyx+aDAfBgNVHSMEGDAWgBRSRVzeHN/V/EKYtT4FCa7kAyx+aDAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0kAMEYCIQDd4fhWEtOQTTxl0s6uB1pNFffSvsSe4C235J/0M20B7wIhAL4ehZbeRRebrjpkjnhzBkW26T9ftmUuSQk2xCKHBaAZ";
    // SHA-256 of the certificate's SubjectPublicKeyInfo, computed with openssl.
    private static final String CERT_KEY = "0c549ba3092859eca104c256e95160d16647abdb5968e4b245145af1054b4a1c";
    /**
     * Used both as the APK's CERT.SF entry and, through sha256, as the value of the type 4 rule;
     * its digest value also appears in the type 5 rule.
     */
    static final String SF = "Signature-Version: 1.0\r\nSHA1-Digest-Manifest: c2ZtYW5pZmVzdA==\r\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An Event: id = property type, field 10 = operator (0 leaves it out). */
    static Pb ev(int type, int op) {
        Pb e = new Pb().v(1, type);
        // An operator of 0 leaves field 10 out.
        return op == 0 ? e : e.v(10, op);
    }

    static Pb ev(int type, String name) {
        return ev(type, 0).s(2, name);
    }

    static Pb header(String name, String category, int vid) {
        return new Pb().s(1, name).s(2, category).v(3, vid);
    }

    static Pb rule(Pb header, Pb event) {
        // Field 1 holds the header, and field 2 a body with the single event in field 4.
        return new Pb().m(1, header).m(2, new Pb().m(4, event));
    }

    static Pb rule(String name, int vid, Pb event) {
        return rule(name, "malware", vid, event);
    }

    static Pb rule(String name, String category, int vid, Pb event) {
        return rule(header(name, category, vid), event);
    }

    static File defs(File dir, int version, long seq, Pb... rules) throws IOException {
        Pb bundle = new Pb();
        for (Pb r : rules) {
            bundle.m(1, r);
        }
        // The bundle version goes in field 2, after the rules in field 1.
        DefinitionFiles.write(dir, 4, seq, bundle.v(2, version).o.toByteArray());
        return dir;
    }

    static MobileSecurityScanner engine() {
        return MobileSecurityEngineEntryPoint.getEngineFactory(RuntimeEnvironment.getApplication())
                .createScanner();
    }

    static List<Map> scan(MobileSecurityScanner s, Object apk, Object info) {
        Map<Integer, Object> p = new HashMap<Integer, Object>();
        p.put(1, apk);
        // Passing null leaves key 2 out of the parameters.
        if (info != null) {
            p.put(2, info);
        }
        return s.malwareScanFile(p);
    }

    static Set<Object> names(List<Map> results) {
        Set<Object> n = new HashSet<Object>();
        for (Map m : results) {
            n.add(m.get(2));
        }
        return n;
    }

    static PackageInfo pkg(String name, boolean installed) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = name;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = name;
        // A null dataDir marks the package as not installed, which the label check depends on.
        pi.applicationInfo.dataDir = installed ? "/data/data/" + name : null;
        return pi;
    }

    static String zip(File f, String... nameAndContent) throws IOException {
        Map<String, byte[]> m = new LinkedHashMap<String, byte[]>();
        for (int i = 0; i < nameAndContent.length; i += 2) {
            // ISO-8859-1 turns each char from 0 to 255 into exactly one byte, so the raw header
            // built by dex reaches the zip unchanged.
            m.put(nameAndContent[i], nameAndContent[i + 1].getBytes(StandardCharsets.ISO_8859_1));
        }
        return TestArchives.writeZip(f, m).getPath();
    }

    static byte[] sha256(String s) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    static Set<Object> set(Object... names) {
        return new HashSet<Object>(Arrays.asList(names));
    }

    /** A classes.dex holding only a header and the given ASCII strings. */
    private static String dex(String... strings) {
        // String ids start at 0x70, four bytes each, and the string data follows them. The header
        // fields at 0x38 and 0x3C give their count and offset. With two strings, base is 0x78.
        int base = 0x70 + 4 * strings.length;
        ByteBuffer b = ByteBuffer.allocate(base).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x38, strings.length).putInt(0x3C, 0x70);
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            b.putInt(0x70 + 4 * i, base + data.length());
            // Each entry is a length byte, the characters and a NUL terminator. The single length
            // byte holds only for ASCII strings shorter than 128.
            data.append((char) strings[i].length()).append(strings[i]).append('\0');
        }
        return new String(b.array(), StandardCharsets.ISO_8859_1) + data;
    }

    private static byte[] hex(String h) {
        byte[] d = new byte[h.length() / 2];
        for (int i = 0; i < d.length; i++) {
            // Two hex digits make one byte; an odd trailing digit is ignored.
            d[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        return d;
    }

    static Pb data(int type, byte[] d) {
        // Raw bytes go in field 5, used for the digest and key properties.
        return ev(type, 0).b(5, d);
    }

    @Test
    public void packageInfoPropertiesMatchByTheirOperators() throws Exception {
        MobileSecurityScanner s = engine();
        // With versionCode 10, operator 3 matches 9 but not 10. With versionName "1.2.3", operator
        // 5 matches "1.10" but operator 3 does not match "1.2.3". So version parts compare as
        // numbers, and 2 is less than 10.
        s.loadDefinitions(defs(tmp.newFolder(), 1, 1,
                rule("pkg.yes", 1, ev(1, PKG)), rule("pkg.no", 2, ev(1, "com.x.other")),
                rule("vc.yes", 3, ev(2, 3).v(3, 9)), rule("vc.no", 4, ev(2, 3).v(3, 10)),
                rule("vn.yes", 5, ev(3, 5).s(2, "1.10")), rule("vn.no", 6, ev(3, 3).s(2, "1.2.3")),
                rule("app.yes", 7, ev(8, "My App")), rule("app.no", 8, ev(8, "Other")),
                rule("cert.yes", 9, data(9, hex(CERT_KEY))), rule("cert.no", 10, data(9, new byte[32]))));
        String apk = zip(tmp.newFile("a.apk"), "x", "y");
        PackageInfo pi = pkg(PKG, true);
        pi.versionCode = 10;
        pi.versionName = "1.2.3";
        pi.applicationInfo.nonLocalizedLabel = "My App";
        // The signature is the certificate's DER bytes, and the type 9 rule matches the SHA-256 of
        // its public key given in CERT_KEY.
        pi.signatures = new Signature[] {new Signature(Base64.getDecoder().decode(CERT))};

        assertEquals(set("pkg.yes", "vc.yes", "vn.yes", "app.yes", "cert.yes"), names(scan(s, apk, pi)));
        // the application label is read only for an installed package
        pi.applicationInfo.dataDir = null;
        assertEquals(set("pkg.yes", "vc.yes", "vn.yes", "cert.yes"), names(scan(s, apk, pi)));
    }

    private static Pb file(String name, long size, String digest) {
        Pb r = new Pb();
        if (name != null) {
            r.s(1, name);
        }
        if (size >= 0) {
            r.v(2, size);
        }
        if (digest != null) {
            r.s(4, digest);
        }
        // Type 10 carries a nested file description in field 6: name in 1, size in 2, digest in 4.
        // Parts passed as null or -1 are left out, so they are not checked.
        return ev(10, 0).m(6, r);
    }

    @Test
    public void archivePropertiesMatchTheApkContents() throws Exception {
        MobileSecurityScanner s = engine();
        // The "full" rule must equal a dex string exactly, so "hell" fails, while the "prefix"
        // rule only has to start one, so "Lcom/evil/" matches. size.yes expects 5, the length of
        // assets/a.bin's "12345". The digest rules compare against the classes.dex digest listed
        // in MANIFEST.MF.
        s.loadDefinitions(defs(tmp.newFolder(), 1, 1,
                rule("sf.yes", 1, data(4, sha256(SF))), rule("sf.no", 2, data(4, sha256("x"))),
                rule("mf.yes", 3, ev(5, "c2ZtYW5pZmVzdA==")), rule("mf.no", 4, ev(5, "AAAA")),
                rule("full.yes", 5, ev(6, "hello")), rule("full.no", 6, ev(6, "hell")),
                rule("prefix.yes", 7, ev(7, "Lcom/evil/")), rule("prefix.no", 8, ev(7, "Lcom/good/")),
                rule("file.yes", 9, file("assets/a.bin", -1, null)),
                rule("file.no", 10, file("assets/b.bin", -1, null)),
                rule("size.yes", 11, file(null, 5, null)), rule("size.no", 12, file(null, 6, null)),
                rule("digest.yes", 13, file("classes.dex", -1, "ZGV4")),
                rule("digest.no", 14, file("classes.dex", -1, "AAAA"))));
        String apk = zip(tmp.newFile("a.apk"),
                "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\r\n\r\nName: classes.dex\r\nSHA1-Digest: ZGV4\r\n\r\n",
                "META-INF/CERT.SF", SF,
                "classes.dex", dex("Lcom/evil/Payload;", "hello"),
                "assets/a.bin", "12345");

        // An empty PackageInfo is enough here because every rule matches on archive contents only.
        assertEquals(set("sf.yes", "mf.yes", "full.yes", "prefix.yes", "file.yes", "size.yes", "digest.yes"),
                names(scan(s, apk, new PackageInfo())));
    }

    @Test
    public void malformedPropertiesAreBadDefinitions() throws Exception {
        // Each is expected to be rejected: the unknown type 99, operator 9 on a package name, a
        // package-name event with no value, and a version name "abc" that is not numeric.
        Pb[] bad = {ev(99, "x"), ev(1, 9).s(2, "x"), ev(1, 0), ev(3, 3).s(2, "abc")};
        for (Pb event : bad) {
            try {
                // A fresh engine and folder for each case, so one refusal cannot affect the next.
                engine().loadDefinitions(defs(tmp.newFolder(), 1, 1, rule("r", 1, event)));
                fail("loaded");
            } catch (MobileSecurityEngineException e) {
                assertEquals(4, e.getErrorCode());
            }
        }
    }
}
