/*
 * Hands out the engine factory; each call builds a new EngineFactoryImpl bound to the given
 * Context.
 */
package com.lanretro.starmobile.engine;

import android.content.Context;

public class MobileSecurityEngineEntryPoint {
    public static MobileSecurityEngineFactory getEngineFactory(final Context context) {
        return new EngineFactoryImpl(context);
    }
}
