/*
 * Entry point that creates the scanner and the update descriptors it accepts.
 */
package com.lanretro.starmobile.engine;

public interface MobileSecurityEngineFactory {

    public LiveUpdatePackage createLiveUpdatePackage();

    public MobileSecurityScanner createScanner();
}
