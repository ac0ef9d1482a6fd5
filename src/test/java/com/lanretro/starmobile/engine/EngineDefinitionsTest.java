/*
 * Tests scanner settings, greyware details and behavior refinement, and rules written as
 * expression trees. greywareBundle builds by hand a format 4 payload with per-locale string tables
 * in field 3 and behavior groups in field 4; EngineLifecycleTest reuses it. Every test writes its
 * definitions into a temporary folder and loads them into a fresh scanner before asking about
 * them.
 */
package com.lanretro.starmobile.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.pm.PackageInfo;

import com.lanretro.starmobile.engine.DefinitionFiles.Pb;
import com.lanretro.starmobile.engine.definition.Category;
import com.lanretro.starmobile.engine.proto.Event;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineDefinitionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final MobileSecurityScanner scanner = MobileSecurityEngineEntryPoint
            .getEngineFactory(RuntimeEnvironment.getApplication()).createScanner();

    private static Pb behavior(String name, int priority) {
        // Behavior fields: name in 1, priority in 2, and category in 3, always the value of
        // Category.MISC.
        return new Pb().s(1, name).v(2, priority).v(3, Category.MISC.getValue());
    }

    // String tables en and fr; behaviors G.Spy (parent 77) and G.Track in one group, G.Ads in another.
    static byte[] greywareBundle() {
        // The "en" table leaves out G.Track, and "fr" has only G.Spy; the test relies on both gaps
        // to exercise lookups across files and locales.
        return new Pb().m(3, new Pb().s(1, "en").m(2, new Pb().s(1, "G.Spy").s(2, "Spyware"))
                        .m(2, new Pb().s(1, "G.Ads").s(2, "Adware")))
                .m(3, new Pb().s(1, "fr").m(2, new Pb().s(1, "G.Spy").s(2, "Espion")))
                .m(4, new Pb().m(2, new Pb().m(1, behavior("G.Spy", 5).v(4, 77))
                                .m(1, behavior("G.Track", 3)))
                        .m(2, new Pb().m(1, behavior("G.Ads", 2)))).o.toByteArray();
    }

    @Test
    public void settingsReadBackAndRefuseBadValues() {
        scanner.setSetting(1, true);
        scanner.setSetting(2, "FR-ca");
        scanner.setSetting(3, false);
        scanner.setSetting(4, true);
        assertEquals(true, scanner.getSetting(1));
        // The locale is stored lowercased, so "FR-ca" reads back as "fr-ca".
        assertEquals("fr-ca", scanner.getSetting(2));
        assertEquals(false, scanner.getSetting(3));
        assertEquals(true, scanner.getSetting(4));
        scanner.setSetting(1, false);
        assertEquals(false, scanner.getSetting(1));
        // Each call uses a wrong value type for a known id, or the unknown id 9. If a call does
        // not throw, fail raises an AssertionError that this catch does not stop, so the test
        // fails.
        for (Runnable bad : Arrays.<Runnable>asList(() -> scanner.setSetting(1, "yes"),
                () -> scanner.setSetting(2, 7), () -> scanner.setSetting(9, true),
                () -> scanner.getSetting(9))) {
            try {
                bad.run();
                fail("accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void greywareDetailsAndRefinedBehaviors() throws IOException {
        try {
            // Before any definitions are loaded, refineBehaviors refuses its input.
            scanner.refineBehaviors(Collections.singletonList("G.Spy"));
            fail("refined without behaviors");
        } catch (IllegalArgumentException expected) {
        }
        File dir = tmp.newFolder("defs");
        DefinitionFiles.write(dir, 4, 3, greywareBundle());
        // a second file's "en" table adds to the first one's
        File more = tmp.newFolder("more");
        // This second file only adds the G.Track text to the "en" table, which the G.Track lookup
        // below expects to find.
        DefinitionFiles.write(more, 4, 4, new Pb().m(3, new Pb().s(1, "en")
                .m(2, new Pb().s(1, "G.Track").s(2, "Tracker"))).o.toByteArray());
        scanner.loadDefinitions(Arrays.asList(dir, more));

        // "fr-CA" uses the "fr" table, which has G.Spy, so the text is "Espion".
        Map details = scanner.getGreywareDetails("fr-CA", "G.Spy");
        assertEquals("Espion", details.get(2));
        assertEquals(5, details.get(1));
        // Key 3 holds the category values as a list, and key 4 holds the parent, 77 for G.Spy
        // only.
        assertEquals(Collections.singletonList(Category.MISC.getValue()), details.get(3));
        assertEquals(77, details.get(4));
        details = scanner.getGreywareDetails("fr-CA", "G.Ads");
        // "fr" has no G.Ads entry, so the text comes from "en".
        assertEquals("Adware", details.get(2));
        assertEquals(2, details.get(1));
        assertNull(details.get(4));
        // An unknown locale "de" falls back to "en", and the key "g.spy" is found despite its
        // case.
        assertEquals("Spyware", scanner.getGreywareDetails("de", "g.spy").get(2));
        assertEquals("Tracker", scanner.getGreywareDetails("en", "G.Track").get(2));

        // One lowercased name is kept per group: G.Spy, priority 5, outranks G.Track, priority 3,
        // in its group; G.Ads is alone in its group; the unknown name is dropped. The result
        // follows the group order of the definitions, not the order of the input.
        assertEquals(Arrays.asList("g.spy", "g.ads"), scanner.refineBehaviors(
                Arrays.asList("G.Track", "G.Ads", "G.Spy", "G.Unknown")));
    }

    @Test
    public void expressionTreeDecidesTheScan() throws IOException {
        // Two events in field 4, each on the package name, one for "x.bad" and one for "x.evil".
        Pb anyName = new Pb().b(4, DefinitionFiles.event(1, "x.bad").toByteArray())
                .b(4, DefinitionFiles.event(1, "x.evil").toByteArray());
        Pb notCode7 = new Pb().b(4, Event.newBuilder().setType(2).setCount(7).build().toByteArray());
        // The header holds name, category and id 9. The body's node has anyName in field 2 and
        // notCode7 in field 3. The asserts below show the rule matching either name unless the
        // version code is 7.
        Pb rule = new Pb().m(1, new Pb().s(1, "Tree.Rule").s(2, "Trojan").v(3, 9))
                .m(2, new Pb().m(1, new Pb().m(2, anyName).m(3, notCode7)));
        File dir = tmp.newFolder("defs");
        // The payload is just the rule in field 1, with no version field.
        DefinitionFiles.write(dir, 4, 5, new Pb().m(1, rule).o.toByteArray());
        scanner.loadDefinitions(dir);
        File apk = TestArchives.writeZip(tmp.newFile("app.apk"),
                Collections.singletonMap("a.txt", new byte[] {1}));

        assertEquals(1, scan(apk, "x.bad", 1).size());
        assertEquals("Tree.Rule", ((Map) scan(apk, "x.evil", 1).get(0)).get(2));
        assertTrue(scan(apk, "x.other", 1).isEmpty());
        // The right name with version code 7 hits the field 3 branch, so nothing matches.
        assertTrue(scan(apk, "x.bad", 7).isEmpty());
    }

    private List scan(File apk, String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        Map params = new HashMap();
        params.put(1, apk.getPath());
        params.put(2, info);
        return scanner.malwareScanFile(params);
    }
}
