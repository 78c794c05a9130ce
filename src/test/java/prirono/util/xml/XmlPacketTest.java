/*
 * Round-trips single-line XML packets. A packet with entity escapes is parsed and its names,
 * attributes and text are read through the node views. It is then written back with toPacket and
 * parsed again, and both trees must compare equal. A node built in code goes through the same
 * write-and-read path. A prolog before the root element does not stop the parser.
 */
package prirono.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * A packet of the XML channels: one element on one line, parsed and written back.
 */
public class XmlPacketTest {

    @Test
    public void parsedPacketIsWrittenBackAndReadAgainTheSame() throws Exception {
        String packet = "<e id=\"m1\" cmd=\"open\" type=\"pull\">"
                + "<extralinkoptions statid=\"a&amp;b &lt;x&gt;\"/>"
                + "<pitem problemid=\"40029\"><parg arg=\"say &quot;hi&quot;\"/></pitem>"
                + "<t>some text</t></e>";

        XmlNode node = XmlParser.parseString(packet);

        assertEquals("e", node.getName());
        assertEquals("open", node.getAttribute("cmd"));
        // The three children are extralinkoptions, pitem and t.
        assertEquals(3, node.getChildCount());
        assertEquals("a&b <x>", node.child("extralinkoptions", null).getAttribute("statid"));
        XmlNodeView parg = (XmlNodeView) node.child("pitem", null).children("parg").getFirstKey();
        assertEquals("say \"hi\"", parg.getAttribute("arg"));
        // The text inside t is held as a child node whose value is that text.
        XmlNodeView text = (XmlNodeView) node.child("t", null).getChildren().iterator().next();
        assertEquals("some text", text.getValue());

        // The written form must reparse to an equal tree, and writing that tree again must give
        // the same string, so every escape survives both ways.
        String written = node.toPacket(2);
        XmlNode again = XmlParser.parseString(written);
        assertFalse(written.contains("\n"));
        assertEquals(0, new XmlNodeComparator().compare(node, again));
        assertEquals(written, again.toPacket(2));
    }

    @Test
    public void builtPacketIsReadBackWithItsValues() throws Exception {
        XmlNode node = new XmlNode("e");
        node.setAttribute("cmd", "nwstatus").setAttribute("state", "CONNECTED");
        // The value holds <, &, quotes and >, which have to be escaped on writing and restored on
        // reading.
        node.addChild(new XmlNode("parg").setAttribute("arg", "<1 & \"2\">"));

        String packet = node.toPacket(2);

        XmlNode back = XmlParser.parseString(packet);
        assertFalse(packet.contains("\n"));
        assertEquals("nwstatus", back.getAttribute("cmd"));
        assertEquals("CONNECTED", back.getAttribute("state"));
        assertEquals("<1 & \"2\">", back.child("parg", null).getAttribute("arg"));
        assertEquals(0, new XmlNodeComparator().compare(node, back));
    }

    @Test
    public void doctypeAndProcessingInstructionBeforeTheRootAreRead() throws Exception {
        // The XML declaration, the DOCTYPE and the processing instruction come before the root,
        // yet the root e with its attribute is returned.
        XmlNode node = XmlParser.parseString("<?xml version=\"1.0\"?>\n<!DOCTYPE e>\n<?app x?>\n<e a=\"1\"/>");
        assertEquals("e", node.getName());
        assertEquals("1", node.getAttribute("a"));
    }
}
