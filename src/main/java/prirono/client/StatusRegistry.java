/*
 * Keeps two maps keyed by string: plain string values and Status records. Entries are added
 * through putValue and addStatus, or parsed from the "data" and "status" children of a "statuses"
 * XML element. Queries read only the statuses map: minLevel gives the worst level,
 * statusesBelowLevel collects the statuses under a level, and getStatus finds one by key.
 * mergeFrom copies both maps of another registry into this one.
 */
package prirono.client;

import prirono.Assert;
import prirono.collect.util.CircularBuffer;
import prirono.collect.util.HashMap;
import prirono.collect.util.MMapIterator;
import prirono.collect.util.ListIterator;
import prirono.util.AttributeReader;
import prirono.util.OctoException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * Holds statuses and values indexed by key.
 */
public final class StatusRegistry implements ProtocolConstants {
	
    private final HashMap values = new HashMap();
    
    /**
     * The statuses indexed by a key.
     */
    private final HashMap statuses = new HashMap();

    /**
     * The test is a strict less-than. With statuses at levels 0, 3 and 4, a call with level 3
     * returns only the level 0 status. The order follows the map's iteration.
     */
    public Status[] statusesBelowLevel(int level) {
        CircularBuffer result = new CircularBuffer();
        MMapIterator iter = statuses.iterator();
        while(iter.hasNext()) {
            Status status = (Status) statuses.get(iter.next());
            if(status.level < level)
                result.add(status);
        }
        Status[] results = new Status[result.size()];
        result.keys(results);
        return results;
    }

    public void mergeFrom(StatusRegistry other) {
        values.putAll(other.values);
        statuses.putAll(other.statuses);
    }

    public String addStatus(String key, String message, int level, String data) {
        // A missing message on an error or trouble status is reported as an assertion, but the
        // status is still stored.
        if(message == null && (level==0 || level==1)) {
            Assert.reportAssertion(false, "prirono.client.streamui.pm.StreamUIStatus.java(StreamUIStatus.java:214)");
        }
        statuses.put(key, new Status(key, message, level, data));
        return message;
    }

    public static String levelName(int level) {
        switch(level) {
            case 0:
               return "error";
            case 1:
                return "trouble";
            case 2:
                return "starting";
            case 3:
                return "ready";                
            case 4:
                return "ok";                
            // Integer.MAX_VALUE is the level given to parsed statuses that have no level
            // attribute, and the result of minLevel on an empty registry. It shares the "unknown"
            // name with any level outside 0 to 4.
            case Integer.MAX_VALUE:
                // fall through
            default:
                return "unknown";
                
        }
    }

    /**
     * Lower levels are worse, so the minimum is the overall state. For example, levels 4 and 1
     * give 1, "trouble". An empty registry gives Integer.MAX_VALUE.
     */
    public int minLevel() {
        MMapIterator iter = statuses.iterator();
        int min = Integer.MAX_VALUE;
        while(iter.hasNext()) {
            min = Math.min(min, ((Status) statuses.get(iter.next())).level);
        }
        return min;
    }
    
    public StatusRegistry() {
        
    }

    public static boolean hasStatuses(XmlNodeView node) {
        return node.hasChild("statuses");
    }
    
    public StatusRegistry(XmlNodeView node) throws OctoException {
        this();
        XmlNodeView statusesNode = node.child("statuses", null);
        // A node without a "statuses" child leaves the registry empty.
        if(statusesNode == null)
            return;            
        ListIterator values = statusesNode.childrenNamed(
                "data").iterator();
        while(values.hasNext()) {
            XmlNode value = (XmlNode) values.next();
            this.values.put(value.getAttr("key"), value.getAttr("value"));
            
        }
        ListIterator stati = statusesNode.childrenNamed(
                "status").iterator();
        while(stati.hasNext()) {
            XmlNode status = (XmlNode) stati.next();
            // A status without a text attribute gets a null message, and one without a level gets
            // Integer.MAX_VALUE. A level of 0 or 1 with no text therefore triggers the assertion
            // in addStatus.
            addStatus(status.getAttr("key"),
                    status.getAttr("text", (String) null),
                    AttributeReader.getIntIfPresent(status, "level", Integer.MAX_VALUE));
        }
    }

    /**
     * Get a status based on a key.
     */
    public Status getStatus(String key) {
        return (Status) statuses.get(key);
    }

    /**
     * Adds or replaces a status without data.
     */
    public String addStatus(String key, String message, int level) {        
        return addStatus(key, message, level, null);
    }

    
    public void putValue(String key, String value) {
        values.put(key, value);        
    }

}
