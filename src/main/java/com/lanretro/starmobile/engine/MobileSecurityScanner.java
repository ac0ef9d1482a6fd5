/*
 * The host reaches the engine through setup, definition loading, LiveUpdate handling and file
 * scanning. Settings and properties are keyed by integers, and parameters and results are raw Maps
 * and Lists, so host and engine must agree on key numbering outside the type system.
 */
package com.lanretro.starmobile.engine;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The engine as the host sees it, obtained from {@link MobileSecurityEngineFactory#createScanner()}.
 */
public interface MobileSecurityScanner {

    public long getDefinitionSequenceNumber(int index);

    public Map getGreywareDetails(String language, String ruleId);

    public Object getProperty(int key);

    public Object getSetting(int key);

    public List malwareScanFile(Map scanParameters);

    public void setSetting(int key, Object value);

    public void initialize(File storageDir);

    public void loadDefinitions(File sourceDir);

    public void loadDefinitions(List sourceDirs);

    public void onLiveUpdate(LiveUpdatePackage update, File contentsDir);

    public List refineBehaviors(List behaviors);
}
