/*
 * Collects field values for a ScanEntry together with bits marking which are set, either by
 * reading tags from a d input in readFrom or by merging another ScanEntry, and buildMessage hands
 * them to a new ScanEntry. The bit numbering matches ScanEntry's bitField. The inherited a() and
 * b() both run readFrom, and c(), clone() and d() all return a fresh builder made by building this
 * one and merging the result back in.
 */
package com.lanretro.starmobile.engine.proto;

public final class ScanEntryBuilder extends com.lanretro.starmobile.engine.d.a.a.a.i {
    private int bitField;
    private int size;
    private int level;
    private Object name = "";
    private Object description = "";
    private StringList details = StringList.getDefaultInstance();

    ScanEntryBuilder() {
    }

    static ScanEntryBuilder create() {
        return new ScanEntryBuilder();
    }

    /**
     * Reads tags until it gets 0 or until input.b refuses an unknown tag; in the switch, break
     * falls through to return this and continue reads the next tag.
     */
    private ScanEntryBuilder readFrom(com.lanretro.starmobile.engine.d.a.a.a.d input,
            com.lanretro.starmobile.engine.d.a.a.a.g registry) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    break;
                // Each known tag sets its bit and stores the value it reads, and a later repeat of
                // the same tag overwrites the earlier value.
                case 10:
                    this.bitField |= 1;
                    this.name = input.e();
                    continue;
                case 18:
                    this.bitField |= 2;
                    this.description = input.e();
                    continue;
                case 24:
                    this.bitField |= 4;
                    this.size = input.f();
                    continue;
                // If details are already set, the old list is fed into the new builder first, so a
                // repeated tag merges into the list instead of replacing it.
                case 34: {
                    StringListBuilder newBuilder = StringList.newBuilder();
                    if ((this.bitField & 8) == 8) {
                        newBuilder.mergeFrom(this.details);
                    }
                    input.a(newBuilder, registry);
                    StringList build = newBuilder.build();
                    if (build == null) {
                        throw new NullPointerException();
                    }
                    this.details = build;
                    this.bitField |= 8;
                    continue;
                }
                case 40:
                    this.bitField |= 16;
                    this.level = input.f();
                    continue;
                // An unknown tag goes to input.b; true keeps the loop reading and false ends it.
                default:
                    if (!input.b(tag)) {
                        break;
                    }
                    continue;
            }
            return this;
        }
    }

    /**
     * Because the copy goes through mergeFromMessage, only fields whose bits are set carry over,
     * and the details reference is shared rather than rebuilt.
     */
    private ScanEntryBuilder buildCopy() {
        return new ScanEntryBuilder().mergeFromMessage(buildMessage());
    }

    /**
     * All five values are copied even when unset, but only their bits carry over; a builder with
     * bitField 21 gives i = 1 | 4 | 16 = 21.
     */
    public final ScanEntry buildMessage() {
        // Starting i at 1 and clearing it when name is absent gives the same result as starting at
        // 0 and or-ing in 1.
        int i = 1;
        ScanEntry scanEntry = new ScanEntry();
        int i2 = this.bitField;
        if ((i2 & 1) != 1) {
            i = 0;
        }
        scanEntry.name = this.name;
        if ((i2 & 2) == 2) {
            i |= 2;
        }
        scanEntry.description = this.description;
        if ((i2 & 4) == 4) {
            i |= 4;
        }
        scanEntry.size = this.size;
        if ((i2 & 8) == 8) {
            i |= 8;
        }
        scanEntry.details = this.details;
        if ((i2 & 16) == 16) {
            i |= 16;
        }
        scanEntry.level = this.level;
        scanEntry.bitField = i;
        return scanEntry;
    }

    public final ScanEntryBuilder mergeFromMessage(ScanEntry scanEntry) {
        if (scanEntry != ScanEntry.getDefaultInstance()) {
            if (scanEntry.hasName()) {
                // getName returns a String, so the builder always stores the String form even if
                // the entry held the c form.
                String entryName = scanEntry.getName();
                if (entryName == null) {
                    throw new NullPointerException();
                }
                this.bitField |= 1;
                this.name = entryName;
            }
            if (scanEntry.hasDescription()) {
                String entryDescription = scanEntry.getDescription();
                if (entryDescription == null) {
                    throw new NullPointerException();
                }
                this.bitField |= 2;
                this.description = entryDescription;
            }
            if (scanEntry.hasSize()) {
                int entrySize = scanEntry.getSize();
                this.bitField |= 4;
                this.size = entrySize;
            }
            if (scanEntry.hasDetails()) {
                StringList entryDetails = scanEntry.getDetails();
                // When this builder has no details or holds the shared default instance, it takes
                // the incoming reference directly; otherwise it builds a merged list through
                // StringList's builder.
                if ((this.bitField & 8) != 8 || this.details == StringList.getDefaultInstance()) {
                    this.details = entryDetails;
                } else {
                    this.details = StringList.toBuilder(this.details).mergeFrom(entryDetails).build();
                }
                this.bitField |= 8;
            }
            if (scanEntry.hasLevel()) {
                int entryLevel = scanEntry.getLevel();
                this.bitField |= 16;
                this.level = entryLevel;
            }
        }
        return this;
    }

    @Override
    public final com.lanretro.starmobile.engine.d.a.a.a.b a(com.lanretro.starmobile.engine.d.a.a.a.d input,
            com.lanretro.starmobile.engine.d.a.a.a.g registry) {
        return readFrom(input, registry);
    }

    @Override
    public final com.lanretro.starmobile.engine.d.a.a.a.o b(com.lanretro.starmobile.engine.d.a.a.a.d input,
            com.lanretro.starmobile.engine.d.a.a.a.g registry) {
        return readFrom(input, registry);
    }

    @Override
    public final com.lanretro.starmobile.engine.d.a.a.a.i c() {
        return buildCopy();
    }

    @Override
    public final Object clone() {
        return buildCopy();
    }

    @Override
    public final com.lanretro.starmobile.engine.d.a.a.a.b d() {
        return buildCopy();
    }
}
