/*
 * Hands out one Config kept in a static field. createConfig builds a BasicConfig from an XML node,
 * initializes it and makes it the current one. getCurrent returns that config or, when none exists
 * yet, builds one from a synthetic node named "e" that has only a srcaddr attribute.
 */
package prirono;

import prirono.collect.util.DoublyLinkedList;
import prirono.collect.util.HashMap;
import prirono.platform.Platforms;
import prirono.util.StringKey;
import prirono.util.AttributeReader;
import prirono.util.xml.XmlNode;

public final class ConfigFactory
{
    private static Config current = null;

    public static Config getCurrent()
    {
        Config config;
        // Only the first call without a prior createConfig takes the fallback, because
        // createConfig stores its result in current.
        if (current != null) {
            config = current;
        } else {
            HashMap map = new HashMap();
            map.put("srcaddr", "255.255.255.255");
            XmlNode node = new XmlNode("e", map, new DoublyLinkedList(), new StringKey("empty configuration"));
            config = createConfig(node, null, null, null);
        }
        return config;
    }

    public static Config createConfig(XmlNode xml, String key, String sourceIp, String baseDir)
    {
        DnsLookup hostResolver = new DnsLookup();
        BasicConfig config = new BasicConfig(null, key, baseDir, xml, sourceIp, false, hostResolver, TaskRunners.DEFAULT, NodeLimits.fromXml(xml), NodeLimits.fromXmlOrDefault(xml, 0),
                AttributeReader.getBooleanOr(xml, "UseProxy", false) ? Platforms.getPlatform() : null, Platforms.getPlatform(), null, null);
        config.init();
        // Each call replaces the shared config, so getCurrent returns whichever config was created
        // last.
        ConfigFactory.current = config;
        return config;
    }

}
