/*
 * Checks which rule matches become scan results and how those results are shaped. Each test loads
 * definition sets built with the PropertyMatchTest helpers into the fresh scanner from setUp, then
 * scans the same APK against a package info. defs takes a set kind and a sequence; the kinds used
 * here are 1 for response-block rules, 2 for custom rules and 3 for an allow list.
 */
package com.lanretro.starmobile.engine;

import static com.lanretro.starmobile.engine.PropertyMatchTest.PKG;
import static com.lanretro.starmobile.engine.PropertyMatchTest.defs;
import static com.lanretro.starmobile.engine.PropertyMatchTest.engine;
import static com.lanretro.starmobile.engine.PropertyMatchTest.ev;
import static com.lanretro.starmobile.engine.PropertyMatchTest.header;
import static com.lanretro.starmobile.engine.PropertyMatchTest.names;
import static com.lanretro.starmobile.engine.PropertyMatchTest.pkg;
import static com.lanretro.starmobile.engine.PropertyMatchTest.rule;
import static com.lanretro.starmobile.engine.PropertyMatchTest.scan;
import static com.lanretro.starmobile.engine.PropertyMatchTest.set;
import static com.lanretro.starmobile.engine.PropertyMatchTest.zip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.pm.PackageInfo;

import com.lanretro.starmobile.engine.DefinitionFiles.Pb;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanResultsTest {
    private static final String SMS = "android.permission.SEND_SMS";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MobileSecurityScanner s;
    private String apk;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new scanner and an APK holding only META-INF/CERT.SF, whose SHA-256 is
        // the digest the ping carries.
        s = engine();
        apk = zip(tmp.newFile("a.apk"), "META-INF/CERT.SF", PropertyMatchTest.SF);
    }

    /**
     * Matches on property 1, which the duplicate test's ping shows as the package name.
     */
    private static Pb byName(String name, int vid, String pkg) {
        return rule(name, vid, ev(1, pkg));
    }

    /**
     * When this rule matches, the other rules of its set are dropped, as the next test shows.
     */
    private static Pb exclusion(String pkg) {
        return rule(header("Excl", "exclusion", 50), ev(1, pkg));
    }

    @Test
    public void matchedExclusionSwitchesOffTheRestOfItsSet() throws Exception {
        s.loadDefinitions(Arrays.asList(
                defs(tmp.newFolder(), 1, 1, exclusion(PKG), byName("A", 1, PKG)),
                defs(tmp.newFolder(), 1, 2, byName("B", 2, PKG)),
                defs(tmp.newFolder(), 1, 3, exclusion("com.other"), byName("C", 3, PKG))));

        // A drops out because set 1's exclusion matched PKG. Set 3's exclusion names com.other, so
        // C survives. B's set has no exclusion.
        assertEquals(set("B", "C"), names(scan(s, apk, pkg(PKG, false))));
    }

    @Test
    public void greywareNeedsTheSettingAndAPermittedBehavior() throws Exception {
        Pb permission = new Pb().v(1, 1).s(3, SMS);
        // SendsSms holds only when the package requests the permission nested in field 5; its
        // value 7 comes back as result key 6.
        Pb behavior = new Pb().s(1, "SendsSms").v(2, 7).v(3, 1).m(5, new Pb().m(5, permission));
        // Field 4 ties the greyware rule to the behavior by name; 300 comes back as result key 1.
        Pb greyHeader = header("Grey.Sms", "greyware", 300).m(4, new Pb().s(1, "SendsSms"));
        Pb bundle = new Pb().m(1, rule(greyHeader, ev(1, PKG)))
                .m(4, new Pb().m(2, new Pb().m(1, behavior)));
        File dir = tmp.newFolder();
        DefinitionFiles.write(dir, 4, 1, bundle.o.toByteArray());
        s.loadDefinitions(dir);
        PackageInfo pi = pkg(PKG, false);
        pi.requestedPermissions = new String[] {SMS};

        // Setting 1 starts off, so the greyware match is withheld even with SEND_SMS requested.
        assertTrue(scan(s, apk, pi).isEmpty());
        s.setSetting(1, true);
        List<Map> results = scan(s, apk, pi);
        assertEquals(1, results.size());
        assertEquals(300, results.get(0).get(1));
        assertEquals(Collections.singleton("SENDSSMS"), ((Map) results.get(0).get(5)).keySet());
        assertEquals(7, results.get(0).get(6));
        pi.requestedPermissions = new String[] {"android.permission.INTERNET"};
        // With only INTERNET requested the behavior fails, so nothing is reported even with
        // setting 1 on.
        assertTrue(scan(s, apk, pi).isEmpty());
    }

    @Test
    public void allowListAddsDisallowedUnlessOneOfItsRulesMatched() throws Exception {
        s.loadDefinitions(defs(tmp.newFolder(), 3, 1, byName("Allowed", 1, PKG)));

        assertTrue(scan(s, apk, pkg(PKG, true)).isEmpty());
        // An installed package that matches no rule of the allow-list set gets the added
        // Android.Disallowed result with VID -59210.
        List<Map> results = scan(s, apk, pkg("com.other", true));
        assertEquals(1, results.size());
        assertEquals(-59210, results.get(0).get(1));
        assertEquals("Android.Disallowed", results.get(0).get(2));
        // Byte 45 is 1 + 32 + 4 + 8 bytes in. -59210 as 32 bits is 0xFFFF18B6, so its varint takes
        // five bytes, B6 B1 FC FF 0F.
        byte[] ping = Base64.getDecoder().decode((String) results.get(0).get(4));
        // past the header (byte 2, digest, sequence, time): 1 VID, -59210, and 0 matched properties
        assertArrayEquals(new byte[] {1, (byte) 0xB6, (byte) 0xB1, (byte) 0xFC, (byte) 0xFF, 0x0F, 0},
                Arrays.copyOfRange(ping, 45, ping.length));
    }

    @Test
    public void packageNotInstalledSeesOnlyResponseBlockRules() throws Exception {
        s.loadDefinitions(Arrays.asList(
                defs(tmp.newFolder(), 1, 1, byName("Response", 1, PKG)),
                defs(tmp.newFolder(), 2, 2, byName("Custom", 2, PKG)),
                defs(tmp.newFolder(), 3, 3, byName("Allowed", 3, "com.other"))));

        // The allow set's only rule names com.other, so Disallowed is added beside the Response
        // and Custom matches.
        assertEquals(set("Response", "Custom", "Android.Disallowed"), names(scan(s, apk, pkg(PKG, true))));
        // With false, the not-installed case per this test's name, only set kind 1 is consulted.
        assertEquals(set("Response"), names(scan(s, apk, pkg(PKG, false))));
    }

    @Test
    public void duplicatesCollapseToTheLastAndTheFirstResultCarriesThePingData() throws Exception {
        s.loadDefinitions(defs(tmp.newFolder(), 1, 77,
                byName("Android.Dup", 1, PKG), byName("Other", 3, PKG), byName("android.DUP", 200, PKG)));

        // Android.Dup and android.DUP differ only in case and collapse to the later one, VID 200,
        // which keeps its place after Other.
        List<Map> results = scan(s, apk, pkg(PKG, false));
        assertEquals(2, results.size());
        assertEquals(3, results.get(0).get(1));
        assertEquals(200, results.get(1).get(1));
        assertFalse(results.get(1).containsKey(4));
        ByteBuffer ping = ByteBuffer.wrap(Base64.getDecoder().decode((String) results.get(0).get(4)));
        assertEquals(2, ping.get());
        byte[] digest = new byte[32];
        ping.get(digest);
        assertArrayEquals(PropertyMatchTest.sha256(PropertyMatchTest.SF), digest);
        assertEquals(2014051401, ping.getInt());
        assertEquals(77L, ping.getLong());
        // 200 is 0xC8, with the continuation bit set, followed by 1, so the VID list reads 2, 3,
        // C8 01 before the property count 1 and property 1.
        byte[] rest = new byte[ping.remaining()];
        ping.get(rest);
        // 2 VIDs: 3 and 200 as varint; 1 matched property: package name
        assertArrayEquals(new byte[] {2, 3, (byte) 0xC8, 1, 1, 1}, rest);
    }

    @Test
    public void missingApkAndWrongParameterTypeAreRefused() throws Exception {
        s.loadDefinitions(defs(tmp.newFolder(), 1, 1, byName("A", 1, PKG)));
        try {
            scan(s, new File(tmp.getRoot(), "missing.apk").getPath(), null);
            fail("scanned a missing file");
        } catch (MobileSecurityEngineException e) {
            assertEquals(1, e.getErrorCode());
        }
        try {
            scan(s, apk, PKG);
            fail("accepted a String as package info");
        } catch (IllegalArgumentException expected) {
        }
    }
}
