/*
 * Builds a compact binary report of a scan and returns it as Base64 text, or null on an
 * IOException. The bytes are a format byte 2, a 32-byte manifest digest from the scanner,
 * Version.SEQUENCE as a 4-byte int and the 8-byte time. After those come a varint count and the
 * varint VID of each detection map in the list, then a varint count and the varint value of each
 * scanner match.
 */
package com.lanretro.starmobile.engine;

import android.util.Log;

import com.lanretro.starmobile.engine.jar.DefinitionUtils;
import com.lanretro.starmobile.engine.definition.PackageProperty;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class AvPingBuilder {
	/**
	 * Each list element must be a Map holding an Integer under key 1; otherwise
	 * IllegalArgumentException escapes, after the finally block has closed both streams.
	 */
	public static String buildPingData(final PackageScanner packageScanner, final long time, final List list) {
		byte[] shaDigest = null;
		try {
			shaDigest = packageScanner.getManifestDigest();
			if (shaDigest != null && shaDigest.length != 32) {
				Log.w("MobileSecurityEngine", "Got singular sha2 of size " + shaDigest.length + " expected 32");
				shaDigest = null;
			}
		} catch (MobileSecurityEngineException e) {
		}
		// Whether the digest was absent, the wrong size or its read threw, 32 zero bytes are
		// written, so the fixed header stays 45 bytes (1 + 32 + 4 + 8).
		if (shaDigest == null) {
			shaDigest = new byte[32];
			Arrays.fill(shaDigest, (byte)0);
		}
		DataOutputStream dataOutputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			dataOutputStream.write(2);
			dataOutputStream.write(shaDigest);
			dataOutputStream.writeInt(Version.SEQUENCE);
			dataOutputStream.writeLong(time);
			writeVarInt(list.size(), dataOutputStream);
			for (final Map map : (List<Map>) list) {
				final Object value = map.get(1);
				if (value == null || !Integer.class.isAssignableFrom(value.getClass())) {
					throw new IllegalArgumentException("VID field missing or of the wrong type in malware field map");
				}
				writeVarInt((int)value, dataOutputStream);
			}
			final Collection matches = packageScanner.getMatches();
			writeVarInt(matches.size(), dataOutputStream);
			for (final PackageProperty packageProperty : (Collection<PackageProperty>) matches) {
				writeVarInt(packageProperty.getValue(), dataOutputStream);
			}
			final byte[] byteArray = byteArrayOutputStream.toByteArray();
			// Longer output is encoded with 191 as the length, leaving 146 bytes after the 45-byte
			// header; 64 groups of three give at most 256 characters.
			if (byteArray.length <= 191) {
				return Base64Encoder.encode(byteArray);
			}
			return Base64Encoder.encode(byteArray, 191);
		} catch (IOException e) {
			Log.e("MobileSecurityEngine", "IOException while writing AV ping blog: " + e.getMessage());
			return null;
		} finally {
			DefinitionUtils.closeQuietly(dataOutputStream);
			DefinitionUtils.closeQuietly(byteArrayOutputStream);
		}
	}

	/**
	 * Writes 7 bits per byte, low bits first, and sets the high bit while more bytes follow, e.g.
	 * 300 gives 0xAC 0x02. Zero writes the single byte 0x00.
	 */
	private static void writeVarInt(final int value, final OutputStream outputStream) throws IOException {
		final boolean negative = value < 0;
		int i = value;
		do {
			int chunk = i & 0x7F;
			i >>= 7;
			// The arithmetic shift copies the sign bit, and keeping only the low 25 bits makes it
			// act as an unsigned shift. So -1 ends after five bytes (0xFF four times, then 0x0F),
			// and negative VIDs always take five bytes.
			if (negative) {
				i &= 33554431;
			}
			if (i != 0) {
				chunk |= 128;
			}
			outputStream.write(chunk);
		} while (i != 0);
	}
}
