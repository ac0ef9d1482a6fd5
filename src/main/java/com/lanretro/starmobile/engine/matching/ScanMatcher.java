/*
 * Lets rule leaves ask for match results without knowing how those results are stored.
 */
package com.lanretro.starmobile.engine.matching;

/**
 * Decides, for the scan in progress, whether a property matched.
 */
public interface ScanMatcher {

    public boolean evaluate(EngineProperty property);
}
