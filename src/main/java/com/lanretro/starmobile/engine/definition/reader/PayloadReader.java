/*
 * Each implementation handles one definition file format, but all of them yield the same Bundle,
 * so code that consumes the Bundle need not know the format. Failures surface as IOException or
 * DefinitionException.
 */
package com.lanretro.starmobile.engine.definition.reader;

import com.lanretro.starmobile.engine.definition.DefinitionException;
import com.lanretro.starmobile.engine.proto.Bundle;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the decrypted payload of one definition file format into a Bundle.
 */
public interface PayloadReader {
    Bundle read(InputStream stream) throws IOException, DefinitionException;
}
