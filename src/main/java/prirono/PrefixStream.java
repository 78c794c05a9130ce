/*
 * Describes a stream that runs over an inner channel factory and is told apart by a numeric
 * prefix. Building a connection prepends the prefix as a short to the outgoing data before the
 * inner factory builds it. Listening registers a handle with PrefixDispatch for the prefix on the
 * inner factory. The prefix 99999 is a wildcard, and the public constructors truncate any other
 * prefix to 16 bits, so 70000 becomes 4464. A symmetric flag in the properties map makes build
 * wrap connections in a PrefixBaseProbe.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.collect.util.SingletonMap;
import prirono.util.OctoBuffer;
import prirono.util.TextSink;
import prirono.util.xml.XmlNode;

public final class PrefixStream extends ChannelFactory
{
    public final ChannelFactory inner;
    public final int prefix;

    @Override
    public PendingConnection build(ComponentContext context, PropertyMapper host, OctoBuffer data)
    {
        if (context.system.settings.logEnabled) {
            Log.log("Connect: " + this, 15, "socksys");
        }
        // A null buffer is replaced so the prefix still has a place to go; the inner factory then
        // receives data that starts with the prefix.
        if (data == null) {
            data = new OctoBuffer();
        }
        data.prependShort(prefix);
        PendingConnection conn2 = inner.build(context, host, data);
        // Records this outer factory as the connection's address, not the inner one that built it.
        conn2.setAddress(this);
        if (hasOptions()) {
            return new PrefixBaseProbe(conn2, this);
        } else {
            return conn2;
        }
    }

    public PrefixStream(int prefix, ChannelFactory inner, boolean symmetric)
    {
        super(symmetric ? new SingletonMap(AddressProperty.SYMMETRIC, Boolean.TRUE) : null);
        this.inner = inner;
        // 99999 is the wildcard prefix and is kept as it is
        this.prefix = prefix != 99999 ? (short)prefix : prefix;
    }

    public PrefixStream(int prefix, ChannelFactory inner)
    {
        this(prefix, inner, false);
    }

    @Override
    public boolean isWildcard()
    {
        return prefix == 99999 || inner.isWildcard();
    }

    @Override
    public PrefixStream withConfig(PropertyMapper mapper)
    {
        final ChannelFactory inner2 = mapper.applyTo(inner);
        MapCollection map2 = mapper.sanitize(this);
        // Identity comparison is used, so a mapper that returns an equal but new map still
        // produces a new PrefixStream; otherwise this instance is reused.
        if (inner2 != inner || map2 != properties) {
            return new PrefixStream(inner2, prefix, map2);
        } else {
            return this;
        }
    }

    @Override
    public TextSink writeTo(TextSink out)
    {
        inner.writeTo(out).writeChar('[').writeInt(prefix);
        if (hasOptions()) {
            out.writeChar('@');
        }
        return out.writeChar(']');
    }

    @Override
    protected XmlNode toXml(HashMap xtra)
    {
        XmlNode e = new XmlNode("prefixstream", xtra);
        xtra.put("prefix", Integer.toString(prefix));
        inner.writeXml(this, e);
        return e;
    }

    private PrefixStream(ChannelFactory inner, int prefix, MapCollection map)
    {
        super(map);
        this.inner = inner;
        this.prefix = prefix;
    }

    @Override
    public boolean matches(Object o2)
    {
        boolean result = false;
        if (o2 instanceof PrefixStream) {
            PrefixStream s2 = (PrefixStream)o2;
            result = prefix == s2.prefix && inner.equals(s2.inner);
        }
        return result;
    }

    @Override
    public StreamHandle createHandle(ComponentContext context)
    {
        if (context.system.settings.logEnabled) {
            Log.log("Listen: " + this, 15, "socksys");
        }
        final int[] arguments = { prefix }; // use array, since this can be changed
        ListenHandle hand = new PrefixListenHandle(this, context, this, arguments);
        PrefixDispatch.register(context, inner, arguments, hand);
        // For a wildcard prefix on a concrete inner address, the resolved address takes whatever
        // prefix arguments[0] holds once registration has returned.
        if (prefix == 99999 && !inner.isWildcard()) {
            hand.setResolvedAddress(new PrefixStream(inner, arguments[0], properties));
        }
        return Handles.wrap(this, hand);
    }

    @Override
    public Connection getInner()
    {
        return inner;
    }

    @Override
    public int hashCode()
    {
        // Operator precedence makes this (inner.hashCode() + (prefix << 7)) ^ 0x33fb5c76.
        return inner.hashCode() + ((prefix) << 7) ^ 0x33fb5c76;
    }

    public boolean hasOptions()
    {
        return properties.containsKey(AddressProperty.SYMMETRIC);
    }
}
