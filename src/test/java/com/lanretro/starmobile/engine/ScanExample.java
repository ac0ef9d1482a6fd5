/*
 * Runs the library end to end under Robolectric: builds a scanner from the test application, turns
 * on setting 1, loads the definitions folder before reading the engine and definition properties,
 * then scans each comma-separated APK path and prints its result.
 */
package com.lanretro.starmobile.engine;

import android.app.Application;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: run as a host app would run the library, only when named with -Dtest=ScanExample,
 * given -Ddefs=DIR (a folder holding malwaredefs.bin) and -Dapk=FILE[,FILE...].
 */
@RunWith(RobolectricTestRunner.class)
public class ScanExample {

    @Test
    public void scan() {
        Application application = RuntimeEnvironment.getApplication();
        MobileSecurityScanner scanner =
                MobileSecurityEngineEntryPoint.getEngineFactory(application).createScanner();
        // ScanResultsTest shows that greyware rules report nothing until setting 1 is on.
        scanner.setSetting(1, true);
        scanner.loadDefinitions(new File(System.getProperty("defs")));
        System.out.println("engine version: " + scanner.getProperty(1));
        System.out.println("definitions sequence: " + scanner.getProperty(3));
        for (String apk : System.getProperty("apk").split(",")) {
            System.out.println(apk + ": " + scanner.malwareScanFile(Collections.singletonMap(1, apk)));
        }
    }
}
