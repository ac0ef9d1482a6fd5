/*
 * Reads format 4 directly, because its payload already has the Bundle form and, unlike
 * PayloadReaderV2, needs no conversion.
 */
package com.lanretro.starmobile.engine.definition.reader;

import com.lanretro.starmobile.engine.proto.Bundle;

import java.io.IOException;
import java.io.InputStream;

/**
 * Format 4: the payload is a Bundle.
 */
public final class PayloadReaderV4 implements PayloadReader {
    @Override
    public Bundle read(InputStream stream) throws IOException {
        return Bundle.parseFrom(stream);
    }
}
