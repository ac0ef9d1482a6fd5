/*
 * Hands out engine objects: each call builds a new live update package or a new scanner, the
 * scanner receiving the Context kept from construction.
 */
package com.lanretro.starmobile.engine;

import android.content.Context;

public final class EngineFactoryImpl implements MobileSecurityEngineFactory {

    private Context context;

    public EngineFactoryImpl(Context context) {
        this.context = context;
    }

    public LiveUpdatePackage createLiveUpdatePackage() {
        return new LiveUpdatePackageImpl();
    }

    public MobileSecurityScanner createScanner() {
        return new DefinitionScanEngine(context);
    }

}
