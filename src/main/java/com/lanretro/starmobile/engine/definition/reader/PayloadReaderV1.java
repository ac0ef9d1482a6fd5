/*
 * Entries are converted in order, and every group of an entry adds to that entry's single body
 * node. A body therefore mixes direct links with ALL branches, one branch per group of several
 * rules. An empty group adds nothing, and an entry without groups gets an empty body.
 */
package com.lanretro.starmobile.engine.definition.reader;

import com.lanretro.starmobile.engine.proto.Bundle;
import com.lanretro.starmobile.engine.proto.BundleBuilder;
import com.lanretro.starmobile.engine.proto.DefinitionRecord;
import com.lanretro.starmobile.engine.proto.Entry;
import com.lanretro.starmobile.engine.proto.Envelope;
import com.lanretro.starmobile.engine.proto.Event;
import com.lanretro.starmobile.engine.proto.EventBuilder;
import com.lanretro.starmobile.engine.proto.Group;
import com.lanretro.starmobile.engine.proto.PayloadV1;
import com.lanretro.starmobile.engine.proto.ExpressionNode;
import com.lanretro.starmobile.engine.proto.ExpressionNodeBuilder;
import com.lanretro.starmobile.engine.proto.Metadata;
import com.lanretro.starmobile.engine.proto.PropertyMatch;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Format 1: the payload is a PayloadV1, a list of entries. Each entry becomes one Envelope: its
 * Metadata becomes the header (label as category, priority as id) and each group of rules becomes
 * Events, several as one ALL branch, a single one as a plain link (an ALL node needs two operands).
 * The Bundle keeps the default type 1.
 */
public final class PayloadReaderV1 implements PayloadReader {
    @Override
    public Bundle read(InputStream stream) throws IOException {
        // The whole payload is parsed before any entry is converted.
        PayloadV1 payload = PayloadV1.parseFrom(stream);
        BundleBuilder bundle = Bundle.newBuilder();
        for (Entry entry : payload.getEntryList()) {
            Metadata metadata = entry.getHeader();
            DefinitionRecord header = DefinitionRecord.newBuilder()
                    .setName(metadata.getName())
                    .setValue(metadata.getLabel())
                    .setWeight(metadata.getPriority())
                    .build();

            ExpressionNodeBuilder body = ExpressionNode.newBuilder();
            for (Group group : entry.getGroupList()) {
                List<PropertyMatch> rules = group.getRuleList();
                // Group sizes 1, 3 and 0 give one link, one ALL branch holding three links, and
                // nothing.
                if (rules.size() == 1) {
                    body.addLink(toEvent(rules.get(0)));
                } else if (rules.size() > 1) {
                    ExpressionNodeBuilder all = ExpressionNode.newBuilder();
                    for (PropertyMatch rule : rules) {
                        all.addLink(toEvent(rule));
                    }
                    body.addBranch(all);
                }
            }

            bundle.addItems(Envelope.newBuilder().setHeader(header).setBody(body).build());
        }
        return bundle.build();
    }

    /**
     * Copies only the fields the rule has, since the engine reads an absent field differently from
     * an empty one.
     */
    private static Event toEvent(PropertyMatch rule) {
        // The kind is copied unchanged as the type, and DefinitionIndex later turns it into a
        // PackageProperty, failing on unknown codes. No operator is set, so events from this
        // format keep the Event's default operator.
        EventBuilder event = Event.newBuilder().setType(rule.getKind());
        if (rule.hasText()) {
            event.setName(rule.getText());
        }
        if (rule.hasCount()) {
            event.setCount(rule.getCount());
        }
        if (rule.hasSize()) {
            // The rule's size goes into the Event's timestamp field.
            event.setTimestamp(rule.getSize());
        }
        if (rule.hasData()) {
            // DefinitionIndex requires data for the SF_SHA2 and CERT_PUB_KEY_SHA2 types and
            // rejects such an event without it.
            event.setData(rule.getData());
        }
        return event.build();
    }
}
