/*
 * Tests how MobileSecurityScanner loads definition files written through DefinitionFiles. The
 * cases are each accepted payload format, two folders merged into one engine, a load that has to
 * wait while the scanner's read lock is held, error code 4 for malformed files, and keeping the
 * old definitions after a failed load. Every helper call writes into a fresh temporary folder.
 * scan checks a one-entry zip against a PackageInfo and joins the matched rule names with commas,
 * so an empty string means nothing matched.
 */
package com.lanretro.starmobile.engine;

import static com.lanretro.starmobile.engine.DefinitionFiles.bundle;
import static com.lanretro.starmobile.engine.DefinitionFiles.event;
import static com.lanretro.starmobile.engine.DefinitionFiles.rule;
import static com.lanretro.starmobile.engine.PropertyMatchTest.ev;
import static com.lanretro.starmobile.engine.PropertyMatchTest.header;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.pm.PackageInfo;

import com.lanretro.starmobile.engine.DefinitionFiles.Pb;
import com.lanretro.starmobile.engine.proto.Envelope;
import com.lanretro.starmobile.engine.proto.ExpressionNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefinitionLoadingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new test instance per method, so every test starts with its own scanner and no
     * definitions carried over.
     */
    private final MobileSecurityScanner scanner = MobileSecurityEngineEntryPoint
            .getEngineFactory(RuntimeEnvironment.getApplication()).createScanner();

    /** Appends a string table holding one key and value to the payload. */
    private static byte[] table(Pb payload, String locale, String key, String value) {
        // Field 3 is the table message: locale in field 1 and one entry in field 2 with key and
        // value. The entry is appended to the caller's Pb, which is changed as well.
        return payload.m(3, new Pb().s(1, locale).m(2, new Pb().s(1, key).s(2, value)))
                .o.toByteArray();
    }

    private static Envelope pkgRule(String name, String pkg) {
        // Event type 1 matches the package name, as the com.fN scans below show. Category and id
        // are fixed.
        return rule(name, "Trojan", 100, event(1, pkg));
    }

    private File dir(int format, long sequence, byte[] payload) throws IOException {
        File dir = tmp.newFolder();
        DefinitionFiles.write(dir, format, sequence, payload);
        return dir;
    }

    private String scan(String pkg, int versionCode) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        Map<Integer, Object> params = new HashMap<Integer, Object>();
        // Key 1 is the path of a new one-entry zip made for every call, and key 2 is the
        // PackageInfo the rules are matched against.
        params.put(1, TestArchives.writeZip(tmp.newFile(),
                Collections.singletonMap("a.txt", new byte[] {1})).getPath());
        params.put(2, info);
        StringBuilder names = new StringBuilder();
        for (Object result : scanner.malwareScanFile(params)) {
            // Each result is a map whose key 2 holds the matched rule name, as the asserts below
            // rely on.
            names.append(names.length() == 0 ? "" : ",").append(((Map) result).get(2));
        }
        return names.toString();
    }

    private void assertLoadFails(String why, int code, File... dirs) {
        try {
            scanner.loadDefinitions(Arrays.asList(dirs));
            fail(why);
        } catch (MobileSecurityEngineException e) {
            assertEquals(why, code, e.getErrorCode());
            // why both labels the failure and must appear in the engine's message, so every call
            // checks the message text as well as the code.
            assertTrue(why + ": " + e.getMessage(), e.getMessage().contains(why));
        }
    }

    @Test
    public void eachFormatLoadsAndMatches() throws IOException {
        // format 1: a group of two rules is one ALL branch (package name and version code 7)
        Pb group = new Pb().m(1, ev(1, "com.f1")).m(1, ev(2, 0).v(3, 7));
        // The group holds a package-name event and a type 2 event with no operator and value 7 in
        // field 3. It goes in field 2 of a format 1 rule, with the header in field 1.
        scanner.loadDefinitions(dir(1, 1, new Pb().m(1, new Pb().m(1, header("F1", "Trojan", 101))
                .m(2, group)).o.toByteArray()));
        assertEquals("F1", scan("com.f1", 7));
        // Version code 8 fails the second event of the group, so the whole branch fails and
        // nothing matches.
        assertEquals("", scan("com.f1", 8));

        // In format 2, field 1 carries a serialized Envelope as bytes and field 4 a behavior list;
        // here that is one behavior "beh" with priority 5, and table adds its "en" text.
        Pb manifest2 = new Pb().b(1, pkgRule("F2", "com.f2").toByteArray())
                .m(4, new Pb().m(1, new Pb().s(1, "beh").v(2, 5)));
        scanner.loadDefinitions(dir(2, 2, table(manifest2, "en", "beh", "Text")));
        assertEquals("F2", scan("com.f2", 1));
        Map details = scanner.getGreywareDetails("en", "beh");
        assertEquals("Text", details.get(2));
        // Key 2 of the details holds the localized text and key 1 the behavior's priority.
        assertEquals(5, details.get(1));

        scanner.loadDefinitions(dir(4, 4, bundle(pkgRule("F4", "com.f4")).toByteArray()));
        assertEquals("F4", scan("com.f4", 1));
        // The format 4 load replaces the earlier definitions, so the format 2 rule F2 no longer
        // matches.
        assertEquals("", scan("com.f2", 1));
    }

    @Test
    public void twoFoldersLoadAsOneEngine() throws IOException {
        scanner.loadDefinitions(Arrays.asList(
                dir(4, 11, bundle(pkgRule("A", "com.a")).toByteArray()),
                dir(4, 22, bundle(pkgRule("B", "com.b")).toByteArray())));
        // Sequence numbers are indexed by the folder's position in the list that was loaded.
        assertEquals(11, scanner.getDefinitionSequenceNumber(0));
        assertEquals(22, scanner.getDefinitionSequenceNumber(1));
        assertEquals("A", scan("com.a", 1));
        assertEquals("B", scan("com.b", 1));
    }

    @Test
    public void loadWaitsForAScanInProgress() throws Exception {
        scanner.loadDefinitions(dir(4, 11, bundle(pkgRule("A", "com.a")).toByteArray()));
        File next = dir(4, 22, bundle(pkgRule("B", "com.b")).toByteArray());
        // a scan in progress holds the engine's read lock
        Field field = scanner.getClass().getDeclaredField("readLock");
        field.setAccessible(true);
        Lock scanning = (Lock) field.get(scanner);
        Thread load = new Thread(() -> scanner.loadDefinitions(next));
        scanning.lock();
        try {
            load.start();
            // Polls every 10 ms for up to 10 s until the loader thread reports WAITING. That shows
            // it blocked on the lock instead of finishing; running out of time fails the assert.
            for (long end = System.currentTimeMillis() + 10000;
                    load.getState() != Thread.State.WAITING; Thread.sleep(10)) {
                assertTrue("load never waited", System.currentTimeMillis() < end);
            }
            // While the loader is blocked, property 3 still reports the old sequence 11 and a scan
            // from this thread still finds rule A.
            assertEquals(11L, scanner.getProperty(3));
            assertEquals("A", scan("com.a", 1));
        } finally {
            scanning.unlock();
        }
        // The join comes after the unlock so the blocked load can complete before sequence 22 is
        // checked.
        load.join();
        assertEquals(22L, scanner.getProperty(3));
    }

    @Test
    public void badDefinitionsFailWithCode4() throws IOException {
        File wrongTag = tmp.newFolder();
        FileOutputStream out = new FileOutputStream(new File(wrongTag, DefinitionFiles.FILE_NAME));
        out.write("MSEDEX".getBytes("US-ASCII"));
        // Padding gives the file room for a full header, so the only thing wrong with it is the
        // tag.
        out.write(new byte[40]);
        out.close();
        assertLoadFails("tag", 4, wrongTag);
        // Format 9 is refused with a message that mentions the version.
        assertLoadFails("version", 4, dir(9, 1, bundle(pkgRule("A", "com.a")).toByteArray()));
        // a one-rule Bundle (field 1) followed by a string table
        byte[] plain = pkgRule("A", "com.a").toByteArray();
        // The two folders each bring an "en" table whose keys differ only in case, and the load is
        // expected to fail with a message about string tables.
        assertLoadFails("string tables", 4,
                dir(4, 1, table(new Pb().b(1, plain), "en", "k", "1")),
                dir(4, 2, table(new Pb().b(1, plain), "en", "K", "2")));
        Envelope exclusion = rule("X", "exclusion", 1, event(1, "com.x"));
        // A rule with category exclusion placed after an ordinary rule is refused as out of order.
        assertLoadFails("out of order", 4,
                dir(4, 1, bundle(pkgRule("A", "com.a"), exclusion).toByteArray()));
        // The rule keeps a valid header but gets an empty body with no links, which the load
        // rejects as having no entries.
        Envelope empty = Envelope.newBuilder().setHeader(pkgRule("E", "com.e").getHeader())
                .setBody(ExpressionNode.newBuilder()).build();
        assertLoadFails("no entries", 4, dir(4, 1, bundle(empty).toByteArray()));
    }

    @Test
    public void failedLoadRestoresBackup() throws IOException {
        File a = dir(4, 11, bundle(pkgRule("A", "com.a")).toByteArray());
        File b = dir(4, 22, bundle(pkgRule("B", "com.b")).toByteArray());
        scanner.loadDefinitions(Arrays.asList(a, b));
        // With both loaded files deleted, the engine can only keep matching A and B by restoring
        // the definitions it already holds, not by reading a and b again.
        new File(a, DefinitionFiles.FILE_NAME).delete();
        new File(b, DefinitionFiles.FILE_NAME).delete();
        // An empty payload under the bad format 9 fails on the version before any payload is
        // parsed.
        assertLoadFails("version", 4, dir(9, 33, new byte[0]));
        assertEquals(22, scanner.getDefinitionSequenceNumber(1));
        assertEquals("A", scan("com.a", 1));
        assertEquals("B", scan("com.b", 1));
    }
}
