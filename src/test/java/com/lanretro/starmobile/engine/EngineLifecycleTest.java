/*
 * Tests live updates and start-up. initialize on empty storage reports code 4 but leaves a scanner
 * that can still take a live update. onLiveUpdate with the scanner's own product name and a higher
 * sequence loads the new folder and records it in storage, and a restarted scanner's initialize
 * loads it again. Property 3 is the loaded sequence, property 4 the locales, and property 5 a list
 * whose first entry describes the scanner's product and sequence. Refused updates leave both the
 * running scanner and the stored state unchanged.
 */
package com.lanretro.starmobile.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineLifecycleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final MobileSecurityEngineFactory factory =
            MobileSecurityEngineEntryPoint.getEngineFactory(RuntimeEnvironment.getApplication());

    private static int code(Runnable call) {
        try {
            call.run();
        } catch (MobileSecurityEngineException e) {
            return e.getErrorCode();
        }
        fail("no exception");
        // Never reached, because fail throws; the compiler still needs a return value here.
        return 0;
    }

    private static LiveUpdatePackage product(MobileSecurityScanner scanner) {
        return (LiveUpdatePackage) ((List) scanner.getProperty(5)).get(0);
    }

    private LiveUpdatePackage update(String product, long sequence) {
        LiveUpdatePackage update = factory.createLiveUpdatePackage();
        update.setProduct(product);
        update.setSequenceNumber(sequence);
        return update;
    }

    private File defs(String name, long sequence) throws IOException {
        File dir = tmp.newFolder(name);
        // The sequence in the file header is the same as the one the caller puts in the update
        // package.
        DefinitionFiles.write(dir, sequence, DefinitionFiles.bundle(DefinitionFiles.rule(
                "Rule." + name, "Trojan", 1, DefinitionFiles.event(1, "a.b"))));
        return dir;
    }

    private MobileSecurityScanner updatedTo(File storage, long sequence) throws IOException {
        final MobileSecurityScanner scanner = factory.createScanner();
        final File store = storage;
        // On empty storage initialize is expected to fail with 4, and the following live update
        // still has to work.
        assertEquals(4, code(() -> scanner.initialize(store)));
        scanner.onLiveUpdate(update(product(scanner).getProduct(), sequence), defs("u" + sequence, sequence));
        return scanner;
    }

    @Test
    public void liveUpdatesLoadAndInitializeLoadsTheActiveStagingFolder() throws IOException {
        File storage = tmp.newFolder("storage");
        MobileSecurityScanner scanner = updatedTo(storage, 10);
        assertEquals(10L, scanner.getProperty(3));
        // The product name is sent in upper case and still accepted, so the name comparison
        // ignores case.
        scanner.onLiveUpdate(update(product(scanner).getProduct().toUpperCase(), 20), defs("u20", 20));
        assertEquals(20L, scanner.getProperty(3));

        MobileSecurityScanner restarted = factory.createScanner();
        // A new scanner started on the same storage loads sequence 20, the latest accepted update.
        restarted.initialize(storage);
        assertEquals(20L, restarted.getProperty(3));
        assertEquals(20L, restarted.getDefinitionSequenceNumber(0));
    }

    @Test
    public void refusedUpdatesKeepTheOldDefinitions() throws IOException {
        File storage = tmp.newFolder("storage");
        final MobileSecurityScanner scanner = updatedTo(storage, 10);
        final String name = product(scanner).getProduct();
        final File same = defs("same", 10);
        final File newer = defs("newer", 11);
        final File empty = tmp.newFolder("empty");
        final File broken = tmp.newFolder("broken");
        // The file holds only the tag, so its header is cut short.
        Files.write(new File(broken, "malwaredefs.bin").toPath(), "MSEDEF".getBytes("US-ASCII"));

        // Expected codes: same sequence 10 gives 4, another product gives 5, a folder without a
        // definitions file gives 1, and the truncated file gives 4.
        assertEquals(4, code(() -> scanner.onLiveUpdate(update(name, 10), same)));
        assertEquals(5, code(() -> scanner.onLiveUpdate(update("Other Definitions", 11), newer)));
        assertEquals(1, code(() -> scanner.onLiveUpdate(update(name, 11), empty)));
        assertEquals(4, code(() -> scanner.onLiveUpdate(update(name, 11), broken)));
        assertEquals(10L, scanner.getProperty(3));
        assertEquals(10L, product(scanner).getSequenceNumber());

        MobileSecurityScanner restarted = factory.createScanner();
        restarted.initialize(storage);
        assertEquals(10L, restarted.getProperty(3));
        // After all the refusals, a valid newer update still applies, so no failed attempt left
        // anything in the way.
        scanner.onLiveUpdate(update(name, 11), newer);
        assertEquals(11L, scanner.getProperty(3));
    }

    @Test
    public void propertiesBeforeAndAfterALoad() throws IOException {
        MobileSecurityScanner scanner = factory.createScanner();
        // Before any load, properties 3 and 4 are null, yet property 5 already lists one product
        // at sequence 0.
        assertNull(scanner.getProperty(3));
        assertNull(scanner.getProperty(4));
        assertEquals(1, ((List) scanner.getProperty(5)).size());
        assertEquals(0L, product(scanner).getSequenceNumber());

        File dir = tmp.newFolder("defs");
        DefinitionFiles.write(dir, 4, 42, EngineDefinitionsTest.greywareBundle());
        scanner.loadDefinitions(dir);
        assertEquals(42L, scanner.getProperty(3));
        List locales = (List) scanner.getProperty(4);
        assertEquals(2, locales.size());
        // The locales come from the "en" and "fr" tables in greywareBundle.
        assertTrue(locales.contains("en") && locales.contains("fr"));
        assertEquals(42L, product(scanner).getSequenceNumber());
        assertTrue(product(scanner).getProduct().length() > 0);
    }
}
