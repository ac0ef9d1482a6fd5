/*
 * Evaluates permission properties for the package that a PackageScanner describes. On the first
 * PERMISSION evaluation it hands the scanner's requested-permission list to the
 * PropertyPairResolver, which records hits in this class's own MatchCollector built on the
 * resolver's name index. Later calls only consult that collector. reset must be called with the
 * scanner for the next APK to clear the collector and caches.
 */
package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.matching.MatchCollector;
import com.lanretro.starmobile.engine.matching.EngineProperty;
import com.lanretro.starmobile.engine.matching.ScanMatcher;
import com.lanretro.starmobile.engine.definition.GrewarePropertyType;
import com.lanretro.starmobile.engine.definition.PackageProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class PermissionScanner implements ScanMatcher {
    private PackageScanner scanner;

    /**
     * Property kinds already evaluated; kinds other than PERMISSION are marked scanned without
     * matching.
     */
    private HashSet scannedPermissions = new HashSet(
            GrewarePropertyType.getValues().length * 4 / 3 + 1, 0.75f);
    private List matches = new ArrayList(PackageProperty.getValues().length);

    private MatchCollector matchState;

    private PropertyPairResolver permissionChecker;

    public PermissionScanner(PropertyPairResolver permissionChecker, PackageScanner scanner) {
        this.scanner = scanner;
        this.permissionChecker = permissionChecker;
        this.matchState = new MatchCollector(this.permissionChecker.indexByName);
    }

    public final void reset(PackageScanner scanner) {
        this.scanner = scanner;

        matchState.reset();
        scannedPermissions.clear();
        matches.clear();
    }

    @Override
    public final boolean evaluate(EngineProperty enginePro) {
        GrewarePropertyType propToEval = (GrewarePropertyType) enginePro.getProperty();
        if (!scannedPermissions.contains(propToEval.getValue())) {
            boolean isMatched = false;
            switch (propToEval) {
                case PERMISSION:
                    isMatched = permissionChecker.recordMatches(scanner.getPermissions(),
                            matchState);
                    break;
                default:
                    break;
            }
            scannedPermissions.add(propToEval.getValue());
            if (isMatched) {
                matches.add(propToEval);
            }
        }

        // Answered from the collector, so every permission property after the first is a lookup
        // only.
        return matchState.isMatched(enginePro.getId());
    }
}
