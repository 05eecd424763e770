/*
 * Round-trips the protobuf-style messages through toByteArray and mergeFrom. Exact wire bytes are
 * pinned where they are short enough to spell out, and getSerializedSize is checked against the
 * encoded length. The has* flags decide which fields are written, and mergeFrom must leave unset
 * fields at their defaults and skip tags it does not handle.
 */
package app.push4;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import proto.CodedInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProtoMessagesTest {
    /**
     * Serializes m and wraps the bytes as the parser input that mergeFrom reads.
     */
    private static CodedInputStream in(ProtoMessage m) {
        return new CodedInputStream(m.toByteArray());
    }

    @Test
    public void bytesMessageRoundTrip() {
        BytesMessage m = new BytesMessage();
        m.hasBytes = true;
        m.bytes = new ByteString(new byte[]{1, 2, 3});
        // Tag 10 is field 1 with wire type 2 (length-delimited), followed by length 3 and the
        // three bytes, five bytes in all.
        assertArrayEquals(new byte[]{10, 3, 1, 2, 3}, m.toByteArray());
        assertEquals(5, m.getSerializedSize());
        BytesMessage back = (BytesMessage) new BytesMessage().mergeFrom(in(m));
        assertArrayEquals(new byte[]{1, 2, 3}, back.bytes.bytes);
    }

    @Test
    public void clientInfoMessageRoundTrip() {
        ClientInfoMessage m = new ClientInfoMessage();
        m.hasAppId = true;
        m.appId = "token";
        m.hasEvent = true;
        m.event = "sha1";
        // Both the cached and the freshly computed size must match the real encoding.
        assertEquals(m.toByteArray().length, m.getSerializedSize());
        assertEquals(m.toByteArray().length, m.computeSerializedSize());
        ClientInfoMessage back = (ClientInfoMessage) new ClientInfoMessage().mergeFrom(in(m));
        assertEquals("token", back.appId);
        assertEquals("sha1", back.event);
        // appName was never set, so its flag stays false after parsing.
        assertFalse(back.hasAppName);
    }

    @Test
    public void idTextMessageRoundTrip() {
        IdTextMessage m = new IdTextMessage();
        m.hasId = true;
        m.id = 300;
        m.hasName = true;
        m.name = "n";
        // Tag 8 is field 1 as a varint. 300 is 0b100101100, sent low seven bits first as 0xAC
        // (0x2C plus the continuation bit) and then 2. Tag 18 is field 2 length-delimited, with
        // length 1 and 'n'.
        assertArrayEquals(new byte[]{8, (byte) 0xAC, 2, 18, 1, 'n'}, m.toByteArray());
        assertEquals(6, m.getSerializedSize());
        IdTextMessage back = (IdTextMessage) new IdTextMessage().mergeFrom(in(m));
        assertEquals(300, back.id);
        assertEquals("n", back.name);
    }

    @Test
    public void nestedBytesMessageCarriesReportConfig() {
        ReportConfigMessage cfg = new ReportConfigMessage();
        cfg.hasInterval = true;
        cfg.interval = 60;
        NestedBytesMessage m = new NestedBytesMessage();
        m.hasNested = true;
        m.nested = cfg;
        m.hasBytes = true;
        m.bytes = new ByteString(new byte[]{9});
        // The reported size must include the nested config as well as the bytes field.
        assertEquals(m.toByteArray().length, m.getSerializedSize());
        NestedBytesMessage back = (NestedBytesMessage) new NestedBytesMessage().mergeFrom(in(m));
        assertArrayEquals(new byte[]{9}, back.bytes.bytes);
        assertTrue(back.hasNested);
        assertEquals(60, back.nested.interval);
    }

    @Test
    public void notifyMessageRoundTrip() {
        NotifyMessage m = new NotifyMessage();
        m.hasEnabled = true;
        m.enabled = true;
        m.hasTarget = true;
        m.target = "pkg";
        // Tag 8 carries enabled as varint 1, and tag 34 is field 4 length-delimited, carrying the
        // three bytes of "pkg".
        assertArrayEquals(new byte[]{8, 1, 34, 3, 'p', 'k', 'g'}, m.toByteArray());
        NotifyMessage back = (NotifyMessage) new NotifyMessage().mergeFrom(in(m));
        assertTrue(back.enabled);
        assertEquals("pkg", back.target);
        // The unset title parses back as the empty string.
        assertEquals("", back.title);
    }

    @Test
    public void unknownFieldsAreSkipped() {
        IdTextMessage m = new IdTextMessage();
        m.hasId = true;
        m.id = 5;
        m.hasName = true;
        m.name = "x";
        // The IdTextMessage bytes carry tags 8 and 18, neither of which is the bytes field's tag
        // 10 seen above, so BytesMessage skips both and keeps its defaults.
        BytesMessage back = (BytesMessage) new BytesMessage().mergeFrom(in(m));
        assertFalse(back.hasBytes);
        assertEquals(0, back.bytes.bytes.length);
    }
}
