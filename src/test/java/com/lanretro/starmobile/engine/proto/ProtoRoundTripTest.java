package com.lanretro.starmobile.engine.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.k;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import org.junit.Test;

public class ProtoRoundTripTest {

    private static Bundle sample() {
        // FileRecord and Event.record have no setters: set the package-private fields before sizing.
        FileRecord record = new FileRecord();
        record.name = "rec";
        record.size = 5L;
        record.time = 9L;
        record.digest = "lbl";
        record.bitField = 15;
        Event event = Event.newBuilder().setType(7).setName("evt").setCount(-3)
                .setTimestamp(1234567890123L).setData(c.a("\u0001raw")).build();
        event.record = record;
        event.bitField |= 32;
        ExpressionNodeBuilder leaf = ExpressionNode.newBuilder().addLink(event);
        ExpressionNodeBuilder body = ExpressionNode.newBuilder()
                .addBranch(ExpressionNode.newBuilder().addBranch(leaf))
                .addBranch(ExpressionNode.newBuilder());
        Envelope envelope = Envelope.newBuilder()
                .setHeader(DefinitionRecord.newBuilder().setName("Android.Test").setValue("cat")
                        .setWeight(42).build())
                .setBody(body).build();
        return Bundle.newBuilder().addItems(envelope).setType(2).build();
    }

    @Test
    public void bundleRoundTrip() throws Exception {
        byte[] bytes = sample().toByteArray();
        Bundle read = Bundle.parseFrom(new ByteArrayInputStream(bytes));

        assertEquals(2, read.getType());
        assertEquals(1, read.getItemsList().size());
        Envelope envelope = (Envelope) read.getItemsList().get(0);
        assertEquals("Android.Test", envelope.getHeader().getName());
        assertEquals("cat", envelope.getHeader().getCategory());
        assertEquals(42, envelope.getHeader().getId());
        ExpressionNode body = envelope.getBody();
        assertEquals(2, body.getBranches().size());
        assertTrue(body.getBranches().get(1).getBranches().isEmpty());
        ExpressionNode inner = body.getBranches().get(0);
        assertEquals(1, inner.getBranches().size());
        ExpressionNode leaf = inner.getBranches().get(0);
        assertEquals(1, leaf.getLinks().size());
        Event event = (Event) leaf.getLinks().get(0);
        assertEquals(7, event.getType());
        assertEquals("evt", event.getName());
        assertEquals(-3, event.getCount());
        assertEquals(1234567890123L, event.getTimestamp());
        assertEquals("\u0001raw", event.getData().c());
        assertTrue(event.hasRecord());
        FileRecord record = event.getRecord();
        assertEquals("rec", record.getName());
        assertEquals(5L, record.getSize());
        assertEquals(9L, record.getTime());
        assertEquals("lbl", record.getDigest());
        assertTrue(Arrays.equals(bytes, read.toByteArray()));
    }

    @Test
    public void truncatedInputIsRejected() {
        byte[] bytes = sample().toByteArray();
        try {
            Bundle.parseFrom(new ByteArrayInputStream(Arrays.copyOf(bytes, bytes.length - 3)));
            fail("truncated input accepted");
        } catch (k expected) {
            // rejected as malformed
        }
    }
}
