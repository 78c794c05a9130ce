/*
 * Base for addresses made of Connection parts, where subclasses supply the parts, text form,
 * equality and hashing. groupAddresses walks the parts in order and nests labelled parts under
 * per-server group nodes. Through addGrouped and isSameServer it folds a part into the previous
 * node when both name the same host. toXmlNode then returns one node or wraps several.
 */
package prirono;

import prirono.collect.util.CircularBuffer;
import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.collect.util.MutableMap;
import prirono.collect.util.ObjectList;
import prirono.util.CharArrayBuilder;
import prirono.util.TextSink;
import prirono.util.TextWritable;
import prirono.util.xml.XmlNode;

public abstract class ConnectionList implements TextWritable {

  public abstract Connection[] getParts();

  /** Writes the address as text */
  public abstract TextSink writeTo(TextSink out);

  @Override
  public abstract boolean equals(Object obj);

  @Override
  public abstract int hashCode();

  /* Group consecutive parts with the same server id
   */

  public final ObjectList groupAddresses() {
    // Example: parts labelled A, A, none, A give three entries: an A serveraddrs group holding two
    // nodes, the unlabelled node, then a second A group. An unlabelled part resets lastLabel to
    // null, so the next labelled part always opens a new group.
    CircularBuffer list       = new CircularBuffer();
    Connection[] addr         = getParts();
    String       lastLabel    = null;
    XmlNode      serverGroup  = null;
    for (Connection conn: addr) {
      String label = conn.getLabel();
      XmlNode details = conn.buildNode();

      if (label == null)  {
        addGrouped(list, details);
        label = null;
      }
      else {
        if (!label.equals(lastLabel)) {
          serverGroup = new XmlNode("serveraddrs");
          serverGroup.setAttribute("id", label);
          list.add(serverGroup);
        }
        else label = lastLabel;
        addGrouped(serverGroup.children(), details);
      }
      lastLabel = label;
    }
    return list;
  }

  /** Merges the "ipp" address of b into a if both describe the same server ip; returns true if merged */
  private boolean isSameServer(XmlNode a, XmlNode b) {
    // Only leaf nodes with the same name merge, and b must carry ipp as host:port. The attribute
    // counts must match once a's ip and port count as one ipp. On success a is rewritten in place:
    // ipp "h:1" merged with "h:2" leaves ip h and port "1,2", and a later "h:3" gives "1,2,3".
    if (a.getName() != b.getName())       return false;
    if (!a.children().isEmpty() || !b.children().isEmpty()) return false;

    String u2 = b.getAttribute("ipp", null);
    if (u2 == null) return false;
    MapCollection attr = b.attributes();

    String ra1, ra2, rp1, rp2;

    MutableMap cp = a.attributes();
    if (a.hasAttribute("ipp")) {
      if (cp.size() != attr.size()) return false;
      String u1 = a.getAttribute("ipp",  null);
      int i = u1.indexOf (':');
      ra1 = u1.substring(0, i);
      rp1 = u1.substring(1+i);
    }
    else {
      if (cp.size() != attr.size()+1) return false;
      ra1 = a.getAttribute("ip",   null);
      rp1 = a.getAttribute("port", null);
      if (ra1 == null || rp1 == null) return false;
    }

    int i  = u2.indexOf (':');
    ra2    = u2.substring(  0, i);
    rp2    = u2.substring(1+i);

    if (!ra1.equals(ra2)) return false;
    IMapIterator mi = attr.mapIterator();
    while (mi.hasNext()) {
      String key = (String) mi.next();
      if (key.equals("ipp"))  continue;
      Object val = mi.currentValue();
      Object oth = cp.get(key);
      if (!val.equals(oth))
        return false;
    }
    cp.remove("ipp");
    cp.put("ip",    ra1);
    cp.put("port", rp1+","+rp2);

    return true;
  }

  /**
   * Appends child as a new entry unless it merges into the last entry, so merging only joins
   * neighbours.
   */
  private void addGrouped(ObjectList xentries, XmlNode child) {
    if (xentries.isEmpty() || !isSameServer((XmlNode) xentries.getLast(), child))
      xentries.add(child);

  }


  /* Implementation of toXmlNode for connection lists
   */

  public XmlNode toXmlNode() {
    ObjectList addresses = groupAddresses();

    // A lone group or node is returned as is; otherwise all entries go under an alternatives node.
    if (addresses.size() == 1) return (XmlNode) addresses.getFirstKey();
    else                       return new XmlNode("alternatives", new HashMap(), addresses);
  }

  @Override
  public String toString() {
    return writeTo(new CharArrayBuilder()).toString();
  }

}
