/*
 * Version string plus a parse cache filled once by VersionConstraint.matches; partsParsed also
 * marks a null parse.
 */
package com.lanretro.starmobile.engine;

import java.util.List;

public final class ParsedVersion {
    List parsedParts = null;
    boolean partsParsed = false;
    String version;

    public ParsedVersion(String str) {
        this.version = str;
    }
}
