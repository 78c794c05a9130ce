package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MapCollection;
import prirono.collect.util.MutableMap;
import prirono.util.ContentNode;
import prirono.util.CharArrayBuilder;
import prirono.util.SourceLocation;
import prirono.util.StringKey;
import prirono.util.TextSink;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeRef;

public abstract class Connection extends ConnectionList implements ContentNode, XmlNodeRef {

  /** Combined connection method, taken from the parent or else from all children */
  public int connectionMethod() {
    // Parent's value wins; a root ORs the methods of all children.
    int k  = 0;
    Connection c = getInner();
    if (c != null) k = c.connectionMethod();
    else {
      Connection[] cc = getChildren();
      // getChildren always returns null here, so a root connection fails this check.
      if (cc == null)
        Assert.checkCondition(false, "getUnderlyingConnectionMethod: "+getClass());
      for (int i=0; i<cc.length; i++)
        k |= cc[i].connectionMethod();
    }
    return k;
  }

  public boolean hasAlternative() {
    boolean flag = false;
    Connection c = getInner();
    if (c != null) flag = c.hasAlternative();
    else {
      Connection[] cc = getChildren();
      if (cc != null)
        for (int i=0; i<cc.length; i++)
          if (cc[i].hasAlternative())
            return true;
    }
    return flag;
  }

  /**
   * Only the root answers; any other connection delegates to it.
   */
  public ConnectionType getConnectionType() {
    Connection cr = getRootConnection();
    if (cr != this) return cr.getConnectionType();

    return ConnectionType.DEFAULT;
  }

  @Override
  public final Connection[] getParts() {
    // A single connection is a list of one part, itself.
    return new Connection[] {this};
  }

  /** Returns the server id of this connection, or null if it has none */
  public final String getLabel() {
    return (String) properties.get(AddressProperty.SERVER_ID);
  }

  /** Returns the value of the given property, or null */
  public final Object getProperty(AddressProperty key) {
    return
    properties.get(key);
  }

  /** Look up the parent connection for this object, null for root of structure. */
  public abstract Connection getInner();

  /**
   * Always null, so roots have no children in this class.
   */
  public final Connection[] getChildren() {
    return null;
  }

  /** Checks whether the given object is a connection comparable with this one */
  public abstract boolean matches(Object altConnection);

  /** Writes the current connection part into the given node */
  public void writeXml(Connection from, XmlNode into) {
    XmlNode n = buildNode();
    into.addChild(n);
  }

  /** Check if this and another connection are compatible according to the property flags */
  public final boolean isCompatibleWith(Connection c) {
    MapCollection a,b;
    AddressProperty key;

    a    = properties;
    b    = c.properties;

    /* See if we have any property that the other doesn't like */
    for (IMapIterator i = a.mapIterator(); i.hasNext();) {
      key        = (AddressProperty) i.next();
      // Bit 0x20 on our side and 0x10 on the other side make them incompatible outright.
      if ((key.code & 0x20) != 0) return false;
      // Bit 8 marks a property that must have an equal value on the other side.
      if ((key.code & 8) == 0 || i.currentValue().equals(c.getProperty(key))) continue;
      return false;
    }

    /* See if the other has any property that we lack */
    for (IMapIterator i = b.mapIterator(); i.hasNext();) {
      key  = (AddressProperty) i.next();
      if ((key.code & 0x10) != 0) return false;
      if ((key.code & 8) == 0) continue;
      // Every bit-8 property of the other side must also be present here.
      if (!properties.containsKey(key)) return false;
    }
    return true;
  }

  /** Check if this and another are equivalent for all stable properties */
  @Override
  public final boolean equals(Object a) {
    Connection other;
    AddressProperty key;
    IMapIterator k;
    if (this == a) return true;
    if (!matches(a)) return false;

    /* Check that all stable properties are present with equal values in both
     */
    other =  (Connection) a;
    for (k=properties.mapIterator(); k.hasNext();) {
      key        = (AddressProperty) k.next();
      // Bit 1 marks a property ignored by equals.
      if ((key.code & 1) != 0) continue;
      if (k.currentValue().equals(other.getProperty(key))) continue;
      return false;
    }
    for (k=other.properties.mapIterator(); k.hasNext();) {
      key  = (AddressProperty) k.next();
      if ((key.code & 1) != 0) continue;
      if (!properties.containsKey(key)) return false;
    }
    return true;
  }

  public final XmlNode buildNode() {
    HashMap  result = new HashMap();
    IMapIterator  i   = properties.mapIterator();
    while (i.hasNext()) {
      AddressProperty key = (AddressProperty) i.next();
      // Bit 0x40 properties are left out of the XML.
      if ((key.code & 0x40) != 0) continue;
      String val = key.asString(i.currentValue());
      result.put(key.name, val);
    }
    return toXml(result);
  }

  @Override
  public final String toString() {
    return appendTo(new CharArrayBuilder()).toString();
  }

  public final TextSink appendTo(TextSink sb) {
    writeTo(sb);
    String label = getLabel();
    if (label != null) {
      // Appends "/label" when a server id is set.
      sb.writeChar('/')
        .writeString(label);
    }
    return sb;
  }

  /** Let the subclass write its part of the specifications */
  protected abstract XmlNode toXml(HashMap content);

  /** Follows the parents (or else the first child) to the root connection */
  public final Connection getRootConnection() {
    Connection c = this;
    do {
      Connection c2 = c.getInner();
      if (c2 == null) {
        Connection[] cc = c.getChildren();
        // With a null getChildren, the walk ends at the first connection without a parent.
        return cc == null || cc.length == 0 ? c : cc[0].getRootConnection();
      }
      c = c2;
    } while (true);
  }


  @Override
  public final String describe() {
    String describe = null;
    Object sid      = getProperty(AddressProperty.SERVER_ID);
    ContentNode loc      = (ContentNode) getProperty(AddressProperty.LOCATION);

    if (sid != null) {
      describe = sid.toString();
      if (loc != null) describe += " at "       + loc.describe();
      else             describe += " as "       + this;
    }
    else if (loc != null) describe  = loc.describe();
    else                  describe = "Anonymous "+this;

    return describe;
  }

  @Override
  public final SourceLocation getSource() {
    ContentNode loc = (ContentNode) getProperty(AddressProperty.LOCATION);
    if (loc != null) return loc.getSource();

    Object sid       = getProperty(AddressProperty.SERVER_ID);
    if (sid == null) sid = getClass();

    return new StringKey(sid.toString());
  }

  // ---- service ---------------------------------------------------

  @Override
  public final XmlNode toXmlNode() {
    // Labelled connections are wrapped in a "serveraddrs" group through groupAddresses.
    return
    properties.containsKey(AddressProperty.SERVER_ID)
      ? super.toXmlNode()
      : buildNode();
  }

  protected final void collectFlagged(MutableMap result) {
    for (IMapIterator i=properties.mapIterator(); i.hasNext();) {
      AddressProperty key = (AddressProperty) i.next();
      // Only bit 0x20 properties are copied, keyed by name as strings.
      if ((key.code & 0x20) == 0) continue;
      result.put(key.name, key.asString(i.currentValue()));
    }

  }

  @Override
  public abstract int hashCode();

  /** Protected constructor */
  protected Connection(MapCollection p) {
    super();
    // Null becomes the shared empty map, so properties is never null.
    properties = p == null ? MapCollection.EMPTY : p;
  }

  /** A public alias for the properties of this connection */
  public final MapCollection properties;

}
