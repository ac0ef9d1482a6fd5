/*
 * Raised by DefinitionReader when the header's format version has no registered payload reader;
 * both the message and the field keep the number.
 */
package com.lanretro.starmobile.engine.definition;

public final class UnsupportedVersionException extends DefinitionException {
    private int version;

    public UnsupportedVersionException(int version) {
        super("Invalid definition file: unsupported format version " + version);
        this.version = version;
    }
}
