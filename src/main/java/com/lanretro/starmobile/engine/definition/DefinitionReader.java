/*
 * Parses a definition file into a DefinitionData plus a sequence number. The stream is consumed
 * strictly in order: a fixed tag, a big-endian int version, a long sequence, a 16-byte key, and
 * then an AES-decrypted payload. The payload goes to the PayloadReader registered for that
 * version. The resulting bundle's type, items, extras and behaviors become the reader's contents.
 * The constructor is private, so read(File) is the only way to get an instance.
 */
package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.proto.Bundle;
import com.lanretro.starmobile.engine.proto.GreywareBehaviors;
import com.lanretro.starmobile.engine.definition.reader.PayloadReader;
import com.lanretro.starmobile.engine.definition.reader.PayloadReaderV1;
import com.lanretro.starmobile.engine.definition.reader.PayloadReaderV2;
import com.lanretro.starmobile.engine.definition.reader.PayloadReaderV4;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public final class DefinitionReader {
    /**
     * The first bytes of every file must equal this array exactly.
     */
    public static final byte[] fileTag;
    /**
     * Maps each format version to its PayloadReader; versions 2 and 3 share the V2 reader class,
     * each with its own instance.
     */
    private static final Map readers;
    private long sequence;
    private DefinitionData contents;

    static {
        fileTag = new byte[]{77, 83, 69, 68, 69, 70};
        readers = new HashMap();
        DefinitionReader.readers.put(Integer.valueOf(1), new PayloadReaderV1());
        DefinitionReader.readers.put(Integer.valueOf(2), new PayloadReaderV2());
        DefinitionReader.readers.put(Integer.valueOf(3), new PayloadReaderV2());
        DefinitionReader.readers.put(Integer.valueOf(4), new PayloadReaderV4());
    }

    private DefinitionReader(long sequence) {
        super();
        // Starts with an empty DefinitionData; readFrom replaces it once the payload has been
        // parsed.
        this.contents = new DefinitionData();
        this.sequence = sequence;
        this.contents = new DefinitionData();
    }

    /**
     * Closes the file whether parsing succeeds or throws, and then rethrows the original error.
     */
    public static DefinitionReader read(File file) throws IOException, DefinitionException {
        FileInputStream stream = null;
        DefinitionReader reader;
        try {
            stream = new FileInputStream(file);
            reader = DefinitionReader.readFrom(stream);
        }
        catch(Throwable e) {
            if(stream != null) {
                stream.close();
            }

            throw e;
        }

        stream.close();
        return reader;
    }

    private static DefinitionReader readFrom(InputStream stream) throws IOException, DefinitionException {
        byte[] tag = new byte[DefinitionReader.fileTag.length];
        // A single read must fill the whole tag; any shorter count, including -1 at end of stream,
        // is reported as truncation.
        if(stream.read(tag) != tag.length) {
            throw new DefinitionException("Invalid definition file: unexpected end of file while reading file tag");
        }

        if(!Arrays.equals(tag, DefinitionReader.fileTag)) {
            throw new DefinitionException("Invalid definition file: tag does not match");
        }

        int version;
        long sequence;
        try {
            // DataInputStream reads big-endian. Running out of data inside the header becomes a
            // DefinitionException, while UnsupportedVersionException, itself a
            // DefinitionException, passes through the catch unchanged.
            DataInputStream dataStream = new DataInputStream(stream);
            version = dataStream.readInt();
            if(!DefinitionReader.readers.containsKey(Integer.valueOf(version))) {
                // Rejected before the sequence is read, so no reader is built for a version
                // without a PayloadReader.
                throw new UnsupportedVersionException(version);
            }

            sequence = dataStream.readLong();
        }
        catch(EOFException e) {
            throw new DefinitionException("Invalid definition file: unexpected end of file while reading header", e);
        }

        DefinitionReader reader = new DefinitionReader(sequence);
        // the payload key is stored in the file right after the header
        byte[] key = new byte[16];
        // The same single-read rule applies to the key: fewer than 16 bytes fails.
        if(stream.read(key) != key.length) {
            throw new DefinitionException("Invalid definition file: unexpected end of file while reading AES key");
        }

        Bundle bundle;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            // Passing only the algorithm name leaves the mode and padding to the provider's
            // default.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Decryption is streamed: the payload reader pulls decrypted bytes as it parses, and
            // it reads from the position just after the key.
            CipherInputStream cipherStream = new CipherInputStream(stream, cipher);
            PayloadReader payloadReader = (PayloadReader)DefinitionReader.readers.get(Integer.valueOf(version));
            bundle = payloadReader.read(cipherStream);
        }
        catch(GeneralSecurityException e) {
            // Covers cipher setup failures, such as an unavailable algorithm or a rejected key.
            throw new DefinitionException("Unexpected error while decrypting payload: " + e.getMessage(), e);
        }

        BlockListType type;
        try {
            // An IllegalArgumentException from fromValue is wrapped, so callers only ever handle
            // the checked type.
            type = BlockListType.fromValue(bundle.getType());
        }
        catch(IllegalArgumentException e) {
            throw new DefinitionException(e);
        }

        // Copies the bundle's lists into new ArrayLists that DefinitionData then holds.
        ArrayList items = new ArrayList(bundle.getItemsList());
        ArrayList extras = new ArrayList(bundle.getExtrasList());
        GreywareBehaviors behaviors = bundle.getBehaviors();
        reader.contents = new DefinitionData(type, items, extras, behaviors);
        return reader;
    }

    /**
     * Case-insensitive comparison with a fixed word; a null name throws NullPointerException.
     */
    public static boolean isExclusion(String name) {
        return name.equalsIgnoreCase("exclusion");
    }

    public final long getSequence() {
        return this.sequence;
    }

    public final DefinitionData getContents() {
        return this.contents;
    }
}
