/*
 * Feeds one open element to an XmlSessionRouter whose factory returns null, and captures what the
 * router sends through its listener.
 */
package prirono.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import prirono.ConfigFactory;
import prirono.SyncTSComponent;
import prirono.client.problem.Problem;
import prirono.collect.util.MapCollection;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlParser;

/**
 * The router answers an open that its session factory refuses with a close packet carrying the
 * problem.
 */
public class XmlSessionRouterTest {

    @Test
    public void refusedOpenIsClosedWithItsProblem() throws Exception {
        SyncTSComponent component = SyncTSComponent.create(ConfigFactory.getCurrent(), "router-test", 128);
        XmlSessionRouter router = new XmlSessionRouter(false, component);
        final List<XmlNode> sent = new ArrayList<>();
        router.setListener(new SessionListener() {
            @Override
            public void accept(XmlNode node) {
                sent.add(node);
            }
        });
        router.setSessionFactory(new SessionFactory() {
            @Override
            public XmlSession create(String type, MapCollection properties) {
                // Returning null is how this factory refuses every open.
                return null;
            }
        });

        // An open with id m1 for type video.
        router.accept(XmlParser.parseString("<e id=\"m1\" cmd=\"open\" type=\"video\"/>"));

        assertEquals(1, sent.size());
        // Rendered to a packet and parsed again, so the checks see the element as it is sent.
        XmlNode close = XmlParser.parseString(sent.get(0).toPacket(2));
        assertEquals("m1", close.getAttr("id"));
        assertEquals("close", close.getAttr("cmd"));
        Problem problem = Problem.fromNode(close, false);
        assertNotNull(problem);
        assertEquals(601, problem.code);
        // The problem text names the refused type, video, taken from the open.
        assertEquals("601 unknowntype{video}", problem.toString());
    }
}
