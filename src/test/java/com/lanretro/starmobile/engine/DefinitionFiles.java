/*
 * Produces encrypted definition files and their payloads for the engine tests. write draws a fresh
 * random AES key, encrypts the payload, and lays out tag, format, sequence, key and ciphertext in
 * the order DefinitionReader reads them. The rule, event and bundle helpers assemble format 4
 * Bundles through the generated protobuf builders. Pb writes raw protobuf wire bytes, so tests can
 * also build older formats and messages the builders cannot express. Each Pb owns its buffer, and
 * nesting copies a finished child into its parent, so a child must be complete before it is passed
 * to m.
 */
package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.definition.DefinitionReader;
import com.lanretro.starmobile.engine.proto.Bundle;
import com.lanretro.starmobile.engine.proto.BundleBuilder;
import com.lanretro.starmobile.engine.proto.DefinitionRecord;
import com.lanretro.starmobile.engine.proto.Envelope;
import com.lanretro.starmobile.engine.proto.Event;
import com.lanretro.starmobile.engine.proto.ExpressionNode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes malwaredefs.bin files as DefinitionReader reads them: tag "MSEDEF", int format, long
 * sequence, a random 16-byte AES key, then the payload encrypted under it ("AES", the reader's
 * transformation). Also builds the format 4 payload of one-rule Bundles.
 */
final class DefinitionFiles {
    static final String FILE_NAME = "malwaredefs.bin";

    private DefinitionFiles() {
    }

    /** Writes dir/malwaredefs.bin (dir is created if missing) and returns the file. */
    static File write(File dir, int format, long sequence, byte[] payload) throws IOException {
        // The result of mkdirs is ignored, so an existing folder is fine; a folder that cannot be
        // made only shows up when FileOutputStream throws.
        dir.mkdirs();
        byte[] key = new byte[16];
        // Each call draws a new key, so two files with the same payload still get different
        // ciphertext; the key travels in clear after the header so the reader can decrypt.
        new SecureRandom().nextBytes(key);
        byte[] encrypted;
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            encrypted = cipher.doFinal(payload);
        } catch (GeneralSecurityException e) {
            // Crypto failures are wrapped so callers only have to handle IOException.
            throw new IOException(e);
        }
        File file = new File(dir, FILE_NAME);
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            // DataOutputStream writes big-endian, so the header is the tag bytes, a 4-byte format,
            // an 8-byte sequence and 16 key bytes, with the ciphertext running to the end of the
            // file.
            out.write(DefinitionReader.fileTag);
            out.writeInt(format);
            out.writeLong(sequence);
            out.write(key);
            out.write(encrypted);
        } finally {
            // Closing in finally releases the handle even when a write fails, though the file may
            // then be left partly written.
            out.close();
        }
        return file;
    }

    /** A format 4 file holding the given Bundle. */
    static File write(File dir, long sequence, Bundle bundle) throws IOException {
        // Always writes format 4, the only format whose payload is a serialized Bundle.
        return write(dir, 4, sequence, bundle.toByteArray());
    }

    /** An Event with the given property type and name. */
    static Event event(int type, String name) {
        return Event.newBuilder().setType(type).setName(name).build();
    }

    /**
     * One rule: header name, category and id (a VID), body a ExpressionNode with the event as its
     * single property link.
     */
    static Envelope rule(String name, String category, int id, Event link) {
        DefinitionRecord header = DefinitionRecord.newBuilder()
                .setName(name).setValue(category).setWeight(id).build();
        return Envelope.newBuilder().setHeader(header)
                .setBody(ExpressionNode.newBuilder().addLink(link)).build();
    }

    /** A Bundle of the given rules with the default version 1 (response block list). */
    static Bundle bundle(Envelope... rules) {
        BundleBuilder builder = Bundle.newBuilder();
        for (Envelope rule : rules) {
            builder.addItems(rule);
        }
        return builder.build();
    }

    /** Protobuf wire writer: varint, length-delimited and nested fields. */
    static final class Pb {
        final ByteArrayOutputStream o = new ByteArrayOutputStream();

        /**
         * Wire type 0: the tag is the field number shifted left by three. For example, v(3, 7)
         * writes 0x18 and then 0x07.
         */
        Pb v(int f, long x) {
            var(f << 3);
            var(x);
            return this;
        }

        Pb b(int f, byte[] d) {
            // Wire type 2: the tag, then the length as a varint, then the raw bytes.
            var(f << 3 | 2);
            var(d.length);
            o.write(d, 0, d.length);
            return this;
        }

        Pb s(int f, String x) {
            return b(f, x.getBytes(StandardCharsets.UTF_8));
        }

        Pb m(int f, Pb p) {
            // The child's bytes are copied at this moment, so anything written to p afterwards
            // never reaches this message.
            return b(f, p.o.toByteArray());
        }

        private void var(long x) {
            // Emits seven bits per byte, low bits first, with the high bit set while more bits
            // remain. For example, 300 becomes 0xAC 0x02. The unsigned shift lets a negative long
            // end after ten bytes instead of looping forever.
            for (; (x & ~0x7FL) != 0; x >>>= 7) {
                o.write((int) (x & 0x7F) | 0x80);
            }
            // The remaining value is below 128 here, so it is written without the continuation
            // bit.
            o.write((int) x);
        }
    }
}
