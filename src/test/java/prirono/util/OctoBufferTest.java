/*
 * Checks the byte buffer that carries packets of the XML channels. Strings written with a closing
 * 0 byte come back one packet per readLine call. A packet still lacking its 0 byte makes readLine
 * throw EndOfDataException and leaves its bytes unread. Writes at an offset and searches stay
 * within the unread data, also in a small buffer whose contents wrap past its end.
 */
package prirono.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The XML channels end each packet with a 0 byte; the reader takes the packets off the buffer one
 * by one.
 */
public class OctoBufferTest {

    @Test
    public void packetsAreSplitAtTheZeroByte() throws Exception {
        OctoBuffer buffer = new OctoBuffer();
        buffer.writeStringNul("<e id=\"m1\" cmd=\"open\"/>");
        buffer.writeStringNul("<e a=\"\u00e9\u20ac\"/>");

        assertEquals("<e id=\"m1\" cmd=\"open\"/>", buffer.readLine());
        assertEquals("<e a=\"\u00e9\u20ac\"/>", buffer.readLine());
        assertEquals(0, buffer.available());
    }

    @Test
    public void partialPacketWaitsForItsZeroByte() throws Exception {
        // A small buffer, so the packets wrap around its end and make it grow.
        OctoBuffer buffer = new OctoBuffer(8);
        buffer.writeStringNul("<first/>");
        buffer.writeString("<second");

        assertEquals("<first/>", buffer.readLine());
        try {
            buffer.readLine();
            fail("a packet without its 0 byte was read");
        } catch (EndOfDataException expected) {
            // The 7 bytes of "<second" stay unread after the failed read, so the next write can
            // complete that packet.
            assertEquals(7, buffer.available());
        }
        buffer.writeStringNul(" b=\"1\"/>");
        assertEquals("<second b=\"1\"/>", buffer.readLine());
        for (int i = 0; i < 20; i++) {
            buffer.writeStringNul("<p n=\"" + i + "\"/>");
            assertEquals("<p n=\"" + i + "\"/>", buffer.readLine());
        }
        assertEquals(0, buffer.available());
    }

    @Test
    public void writesAtAnOffsetAndSearchesOverTheWrapKeepToTheData() throws Exception {
        OctoBuffer buffer = new OctoBuffer();
        buffer.writeString("0123456789");
        // Offset 55 lies past the 10 bytes written, and the read below expects those bytes
        // unchanged.
        buffer.putByteAt(55, 'z');
        assertEquals("0123456789", buffer.readString(10));

        OctoBuffer wrapped = new OctoBuffer(8);
        wrapped.writeString("abcdef");
        wrapped.skip(5);
        wrapped.writeString("ghXY");
        // After 5 of the 6 bytes are skipped and 4 more are written into the 8-byte buffer, the
        // unread data is "fghXY". 'c' was already skipped, so it gives -1, while 'Y' is found at
        // 4.
        assertEquals(-1, wrapped.indexOf((byte) 'c', 4));
        assertEquals(4, wrapped.indexOf((byte) 'Y', 4));
    }
}
