/*
 * Builds an index of package checks from definition events, then tests a scanned package against
 * it. While building, resolveProperty parses each Event into a type and a key. The first time a
 * [type, key] pair appears it gets the next slot, which is stored both in propertyIndex and in a
 * per-type map from value to slot. After seal no new slot can be created. The match methods look
 * up or test the package's values in the per-type maps, report every hit's slot to a
 * MatchCollector and return whether anything hit. The same per-type maps are read by all of them,
 * so building must finish before matching.
 */
package com.lanretro.starmobile.engine;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lanretro.starmobile.engine.common.jar.archive.ApkFile;
import com.lanretro.starmobile.engine.common.jar.archive.ArchiveEntry;
import com.lanretro.starmobile.engine.definition.PackageProperty;
import com.lanretro.starmobile.engine.definition.PropertyOperator;
import com.lanretro.starmobile.engine.jar.ByteArrayKey;
import com.lanretro.starmobile.engine.jar.DefinitionUtils;
import com.lanretro.starmobile.engine.matching.EngineProperty;
import com.lanretro.starmobile.engine.matching.MatchCollector;
import com.lanretro.starmobile.engine.proto.Event;
import com.lanretro.starmobile.engine.proto.ExpressionNode;
import com.lanretro.starmobile.engine.proto.FileRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves package property events in a definition and matches the scanned package against them.
 */
public final class DefinitionIndex implements ResultSource {
    //
    // every distinct check ([type, value]) mapped to its slot, handed out from 0 in first-seen order.
    //
    final Map propertyIndex = new HashMap();

    //
    // the checks of each type: value (a FileRecord for has-file) mapped to its slot.
    //
    private final Map<PackageProperty, Map<Object, Integer>> checksByType =
            new EnumMap<PackageProperty, Map<Object, Integer>>(PackageProperty.class);

    /**
     * Set by seal. Once it is true, parseEvent rejects any check that is not already indexed, so
     * the number of slots stays fixed after building.
     */
    private boolean sealed = false;

    /**
     * Parses an event of the definition into the property it checks and the slot of that check.
     *
     * @throws MobileSecurityEngineException code 4 if the event is malformed
     */
    private EngineProperty parseEvent(Event event) {
        PackageProperty type;
        PropertyOperator operator;
        try {
            // An IllegalArgumentException from either lookup becomes an engine exception with code
            // 4, the code for bad definitions.
            type = PackageProperty.fromValue(event.getType());
            operator = PropertyOperator.fromValue(event.getOperator());
        } catch (IllegalArgumentException e) {
            throw new MobileSecurityEngineException("Invalid package property in definitions", e, 4);
        }

        Object key;
        Object value;
        switch (type) {
            case VERSION_CODE:
                if (!event.hasCount()) {
                    throw new MobileSecurityEngineException("Package property " + type + " missing int value", 4);
                }
                // The check object is both the map key and the value, so detecting repeated checks
                // relies on how VersionCodeCheck compares instances.
                key = value = new VersionCodeCheck(operator, event.getCount());
                break;
            case VERSION_NAME:
                if (!event.hasName()) {
                    throw new MobileSecurityEngineException("Package property " + type + " missing string value", 4);
                }
                // A null from VersionConstraint.create is treated as a version name that cannot be
                // parsed, and it is rejected with code 4.
                key = value = VersionConstraint.create(operator, event.getName());
                if (value == null) {
                    throw new MobileSecurityEngineException("Invalid version name in definitions: " + event.getName(), 4);
                }
                break;
            case SF_SHA2:
            case CERT_PUB_KEY_SHA2:
                if (!event.hasData()) {
                    throw new MobileSecurityEngineException("Package property " + type + " missing data value", 4);
                }
                // In a map a bare byte[] is compared by identity, so the digest is wrapped in a
                // ByteArrayKey before it is used as a key.
                key = value = new ByteArrayKey(event.getData().toByteArray());
                break;
            case HAS_FILE:
                if (!event.hasRecord()) {
                    throw new MobileSecurityEngineException("Package property " + type + " missing record value", 4);
                }
                // Records have no content equality, so repeats are found by their encoding.
                value = event.getRecord();
                // The per-type map ends up keyed by the FileRecord itself, while propertyIndex
                // uses the encoded bytes to spot repeats.
                key = new ByteArrayKey(event.getRecord().toByteArray());
                break;
            default:
                if (!event.hasName()) {
                    throw new MobileSecurityEngineException("Package property " + type + " missing string value", 4);
                }
                // Every type without its own case, such as package name, application name,
                // manifest digest, full string and prefix string, carries its value as a string.
                key = value = event.getName();
                break;
        }

        // The type is part of the key, so the same string checked once as a package name and once
        // as a full string gets two slots.
        List check = Arrays.asList(type, key);
        // A repeated event gets the slot that is already stored, so two rules naming the same
        // check share one slot and one match reports both.
        Integer slot = (Integer) propertyIndex.get(check);
        if (slot == null) {
            // The sealed test runs only after the lookup misses, so resolving a check that is
            // already known still works after seal.
            if (sealed) {
                throw new IllegalStateException("Definition index is sealed");
            }
            // The slot is the index size before the insert. Three distinct checks get slots 0, 1
            // and 2.
            slot = propertyIndex.size();
            propertyIndex.put(check, slot);
            // For HAS_FILE this stores the FileRecord rather than its encoding, and this map is
            // what matchHasFile hands to the matcher.
            checksOf(type).put(value, slot);
        }

        return new EngineProperty(type, slot);
    }

    private Map<Object, Integer> checksOf(PackageProperty type) {
        Map<Object, Integer> checks = checksByType.get(type);
        // The map is created on first use, including by the match methods, so a type with no
        // checks yields an empty map and never null.
        if (checks == null) {
            checks = new HashMap<Object, Integer>();
            checksByType.put(type, checks);
        }
        return checks;
    }

    /**
     * Adds the slot of the given value's check, if there is one.
     */
    private boolean matchValue(PackageProperty type, Object value, MatchCollector collector) {
        // This is an exact-equality lookup. Version checks can accept a range of values, so they
        // test every constraint instead.
        Integer slot = checksOf(type).get(value);
        if (slot == null) {
            return false;
        }
        collector.addMatch(slot.intValue());
        return true;
    }

    @Override
    public final EngineProperty resolveProperty(Object node) {
        // The node must be an Event; any other type fails with a ClassCastException.
        return parseEvent((Event) node);
    }

    @Override
    public final List getPropertyNodes(ExpressionNode node) {
        // The property nodes of an expression are its links only; branch nodes are not included.
        return node.getLinks();
    }

    /**
     * Ends the building: no property is added afterwards.
     */
    public final void seal() {
        sealed = true;
    }

    public final boolean matchPackageName(PackageInfo packageInfo, MatchCollector collector) {
        return packageInfo != null && packageInfo.packageName != null
                && matchValue(PackageProperty.PACKAGE_NAME, packageInfo.packageName, collector);
    }

    public final boolean matchVersionCode(PackageInfo packageInfo, MatchCollector collector) {
        boolean accepted = false;
        if (packageInfo != null) {
            // Every version-code check is tested, because an operator such as a comparison can
            // accept many codes, and each check that accepts reports its own slot.
            for (Map.Entry<Object, Integer> check : checksOf(PackageProperty.VERSION_CODE).entrySet()) {
                if (((VersionCodeCheck) check.getKey()).matchesVersion(packageInfo.versionCode)) {
                    collector.addMatch(check.getValue());
                    accepted = true;
                }
            }
        }
        return accepted;
    }

    public final boolean matchVersionName(PackageInfo packageInfo, MatchCollector collector) {
        boolean accepted = false;
        if (packageInfo != null && packageInfo.versionName != null) {
            // One parse of the scanned version serves every constraint.
            ParsedVersion version = new ParsedVersion(packageInfo.versionName);
            for (Map.Entry<Object, Integer> check : checksOf(PackageProperty.VERSION_NAME).entrySet()) {
                // All matching constraints are reported, not only the first one.
                if (((VersionConstraint) check.getKey()).matches(version)) {
                    collector.addMatch(check.getValue());
                    accepted = true;
                }
            }
        }
        return accepted;
    }

    /**
     * Matches the label the package manager gives the application.
     */
    public final boolean matchApplicationName(PackageInfo packageInfo, Context context, MatchCollector collector) {
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return false;
        }
        // The context is used without a null test, so it must not be null whenever the package has
        // application info.
        CharSequence label = context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo);
        return label != null && matchValue(PackageProperty.APPLICATION_NAME, label.toString(), collector);
    }

    public final boolean matchSfSha2(List<byte[]> digests, MatchCollector collector) {
        return matchDigests(PackageProperty.SF_SHA2, digests, collector);
    }

    public final boolean matchCertPubKey(List<byte[]> digests, MatchCollector collector) {
        return matchDigests(PackageProperty.CERT_PUB_KEY_SHA2, digests, collector);
    }

    private boolean matchDigests(PackageProperty type, List<byte[]> digests, MatchCollector collector) {
        boolean accepted = false;
        for (byte[] digest : digests) {
            // |= always calls matchValue, so every digest is tried even after a hit and every
            // matching slot is reported.
            accepted |= matchValue(type, new ByteArrayKey(digest), collector);
        }
        return accepted;
    }

    public final boolean matchManifestDigest(List<String> digests, MatchCollector collector) {
        boolean accepted = false;
        for (String digest : digests) {
            accepted |= matchValue(PackageProperty.MANIFEST_SHA1, digest, collector);
        }
        return accepted;
    }

    public final boolean matchHasFile(ApkFile apkFile, MatchCollector collector, ManifestDigestMatcher matcher) {
        if (apkFile == null) {
            return false;
        }
        Map records = checksOf(PackageProperty.HAS_FILE);
        // The raw cast holds because parseEvent stores only FileRecord values under HAS_FILE.
        return matcher.matchFiles(apkFile, collector, (Map<FileRecord, Integer>) records);
    }

    /**
     * One pass over the string table of the archive's classes.dex: a full string matches a dex
     * string equal to it, a prefix string one that starts with it.
     */
    public final FullStringMatch matchFullString(ApkFile apkFile, MatchCollector collector) {
        boolean fullMatch = false;
        boolean prefixMatch = false;
        Map<Object, Integer> prefixes = checksOf(PackageProperty.PREFIX_STRING);
        // A missing archive or an archive without classes.dex gives a result with both flags
        // false.
        byte[] dex = apkFile == null ? null : readEntry(apkFile, "classes.dex");
        // 0x40 bytes are enough for the header reads below, the last of which covers bytes 0x3C to
        // 0x3F.
        if (dex == null || dex.length < 0x40) {
            return new FullStringMatch(false, false);
        }

        // In the dex header, offset 0x38 holds string_ids_size and offset 0x3C holds
        // string_ids_off.
        int count = readInt(dex, 0x38);
        int idsOffset = readInt(dex, 0x3C);
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < count; i++) {
                // string_data: uleb128 length in UTF-16 units, then that many MUTF-8 characters
                int pos = readInt(dex, idsOffset + 4 * i);
                int length = 0;
                int shift = 0;
                int b;
                // uleb128 carries seven bits per byte, low group first, while the high bit is set.
                // Bytes 0x85 0x01 give 5 | (1 << 7) = 133.
                do {
                    b = dex[pos++] & 0xFF;
                    length |= (b & 0x7F) << shift;
                    shift += 7;
                } while ((b & 0x80) != 0);

                sb.setLength(0);
                // The loop counts UTF-16 units, not bytes. MUTF-8 writes a supplementary character
                // as two three-byte surrogates, so each sequence adds one char.
                while (sb.length() < length) {
                    b = dex[pos++] & 0xFF;
                    if ((b & 0x80) == 0) {
                        sb.append((char) b);
                    } else if ((b & 0xE0) == 0xC0) {
                        // Two-byte form: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                        sb.append((char) (((b & 0x1F) << 6) | (dex[pos++] & 0x3F)));
                    } else {
                        sb.append((char) (((b & 0x0F) << 12) | ((dex[pos++] & 0x3F) << 6) | (dex[pos++] & 0x3F)));
                    }
                }

                String s = sb.toString();
                // A full string needs one hash lookup per dex string, while every prefix is
                // compared with every string, so the cost grows with prefixes times strings.
                fullMatch |= matchValue(PackageProperty.FULL_STRING, s, collector);
                for (Map.Entry<Object, Integer> prefix : prefixes.entrySet()) {
                    if (s.startsWith((String) prefix.getKey())) {
                        collector.addMatch(prefix.getValue());
                        prefixMatch = true;
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // a string table running past the end of the file ends the pass
        }
        // Slots added before a string table was cut short stay in the collector, and the flags
        // report them.
        return new FullStringMatch(fullMatch, prefixMatch);
    }

    private static int readInt(byte[] data, int offset) {
        // Little-endian, as dex header fields are stored: bytes 0x10 0x00 0x00 0x00 read as 16.
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8
                | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }

    /**
     * The entry's data, or null if the archive has no such entry.
     */
    private static byte[] readEntry(ApkFile apkFile, String name) {
        // getEntry returns the first record of a name, so a duplicated classes.dex is read from
        // its first central-directory record.
        ArchiveEntry entry = apkFile.getEntry(name);
        if (entry == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = apkFile.getInputStream(entry);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DefinitionUtils.copy(is, out);
            return out.toByteArray();
        } catch (IOException e) {
            // An I/O failure becomes engine error code 2. The stream is closed in the finally
            // block either way.
            throw new MobileSecurityEngineException("IO error reading zip entry: " + name, e, 2);
        } finally {
            DefinitionUtils.closeQuietly(is);
        }
    }
}
