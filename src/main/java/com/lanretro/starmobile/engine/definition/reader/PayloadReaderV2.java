/*
 * Converts a PayloadV2 read from the stream into a Bundle, so that later code sees one shape
 * whatever the payload format. Items and entries are moved across by serializing each element and
 * parsing those bytes as the Bundle's own element type. Behaviour records are rebuilt as
 * definitions inside a GreywareBehaviors. The whole stream is consumed by one parseFrom call, and
 * nothing is kept between calls to read.
 */
package com.lanretro.starmobile.engine.definition.reader;

import com.lanretro.starmobile.engine.proto.BehaviorV2;
import com.lanretro.starmobile.engine.proto.Bundle;
import com.lanretro.starmobile.engine.proto.ComponentRef;
import com.lanretro.starmobile.engine.proto.Envelope;
import com.lanretro.starmobile.engine.proto.GreywareBehaviors;
import com.lanretro.starmobile.engine.proto.GreywareBehaviorsBuilder;
import com.lanretro.starmobile.engine.proto.PayloadV2;
import com.lanretro.starmobile.engine.proto.NamedPairs;
import com.lanretro.starmobile.engine.proto.LocaleStrings;
import com.lanretro.starmobile.engine.proto.BehaviorGroup;
import com.lanretro.starmobile.engine.proto.BehaviorDefinition;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Formats 2 and 3: the payload is a PayloadV2. Its rules and string tables have the same wire
 * form as the Bundle's, so each is re-parsed from its bytes; each behaviour (name, version)
 * becomes one BehaviorGroup holding one BehaviorDefinition.
 */
public final class PayloadReaderV2 implements PayloadReader {
    @Override
    public Bundle read(InputStream stream) throws IOException {
        PayloadV2 payload = PayloadV2.parseFrom(stream);

        // Items keep their order, so item n of the Bundle comes from item n of the payload.
        List items = new ArrayList();
        for (Iterator iter = payload.getItems().iterator(); iter.hasNext();) {
            ComponentRef ref = (ComponentRef) iter.next();
            items.add(Envelope.parseFrom(ref.toByteArray()));
        }

        // Entries are converted the same way as items, and they also keep their order.
        List extras = new ArrayList();
        for (Iterator iter = payload.getEntries().iterator(); iter.hasNext();) {
            NamedPairs pairs = (NamedPairs) iter.next();
            extras.add(LocaleStrings.parseFrom(pairs.toByteArray()));
        }

        GreywareBehaviorsBuilder behaviors = GreywareBehaviors.newBuilder();
        for (Iterator iter = payload.getExtras().getRecords().iterator(); iter.hasNext();) {
            BehaviorV2 behavior = (BehaviorV2) iter.next();
            // The record's version becomes the definition's priority: version 3 gives priority 3.
            // setName and setPriority always set their bits, so the name and priority check in
            // buildChecked passes whatever the record's own bits were. setName still throws on a
            // null name.
            behaviors.addItem(BehaviorGroup.newBuilder().addProperty(BehaviorDefinition.newBuilder()
                    .setName(behavior.getName())
                    .setPriority(behavior.getVersion())
                    .buildChecked()));
        }

        // behaviors.build() checks every definition again; each one already passed buildChecked
        // above.
        return Bundle.newBuilder()
                .addAllItems(items)
                .setType(payload.getType())
                .addAllExtras(extras)
                .setBehaviors(behaviors.build())
                .build();
    }
}
