/*
 * Describes a TCP host and port as a channel factory. Listening adjusts the address through the
 * configured limits and asks the transport to listen. Connecting builds a PendingConnection and
 * either runs a ConnectTask at once or queues it in the system's connect queue. It also writes
 * itself as text and XML, matches by address only, and can start a SocketConnector directly.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.util.OctoBuffer;
import prirono.util.TextSink;
import prirono.util.xml.XmlNode;

public final class TcpAddress extends ChannelFactory
{
    public final HostPort address;
    public final boolean reuseAddr;

    @Override
    public ChannelFactory withConfig(PropertyMapper mapper)
    {
        TcpAddress out = this;
        MapCollection map2 = mapper.sanitize(this);
        // The alternate mapper clears reuseAddr; other mappers only replace the properties, and
        // this same object is returned when the sanitized map is the identical instance.
        if (mapper == PropertyMapper.alternateMapper && reuseAddr) {
            out = new TcpAddress(this, false, map2);
        } else if (map2 != properties) {
            out = new TcpAddress(this, reuseAddr, map2);
        }
        return out;
    }

    private XmlNode addXmlAttrs(XmlNode e)
    {
        e.setAttribute("ipp", address.toString());
        if (reuseAddr) {
            e.setAttribute("reuseAddr", "true");
        }

        return e;
    }

    @Override
    public Connection getInner()
    {
        return null;
    }

    @Override
    public int connectionMethod()
    {
        return 2;
    }


    @Override
    public StreamHandle createHandle(ComponentContext c)
    {
        if (c.system.settings.logEnabled) {
            Log.log("Listen: " + this, 15, "socksys");
        }
        // When the limits return the same HostPort instance, this object is reused; otherwise the
        // new address keeps reuseAddr but has no properties, since that constructor passes null.
        HostPort tmp = c.system.settings.limits.adjust(address);
        TcpAddress saddr2 = tmp != this.address ? new TcpAddress(tmp, reuseAddr) : this;
        return Handles.wrap(this, c.system.transport.listen(c, saddr2));
    }

    @Override
    public PendingConnection build(ComponentContext c, PropertyMapper host, OctoBuffer data)
    {
        if (c.system.settings.logEnabled) {
            Log.log("Connect: " + this + " with " + host, 15, "socksys");
        }
        // Without a local mapper the connection fails at once with status 40027 instead of
        // connecting.
        if (host == null) {
            return PendingConnection.failed(c, this, 40027);
        } else {
            return connectTo(c, this, host, data);
        }
    }

    /**
     * Connect to a remote address. The connect is queued when a connect queue exists.
     */
    private static PendingConnection connectTo(ComponentContext context, TcpAddress remote, PropertyMapper local, OctoBuffer data)
    {
        PendingConnection conn2 = new PendingConnection(context, remote, data);
        // Any bit above the low 16 makes the port invalid. For example 70000 has bit 16 set, and a
        // negative port has all high bits set, so both finish with 40003.
        if ((remote.address.getPort() & ~0xffff) != 0) {
            Log.log("Cannot connect to " + remote + ": bad port number", 15, "socksys");
            conn2.finish(40003);
        } else {
            ConnectTask task = new ConnectTask(context, conn2, local, remote);

            // With no queue the task runs on the caller's thread before this method returns.
            if (context.system.cache == null) {
                task.run();
            } else {
                context.system.cache.enqueue(conn2, task);
            }
        }
        return conn2;
    }

    @Override
    public boolean isWildcard()
    {
        // Port 0 counts as a wildcard whatever the host.
        return address.getPort() == 0;
    }


    @Override
    public TextSink writeTo(TextSink out)
    {
        return out.writeString("TCP:").writeObject(address);
    }

    @Override
    public HostPort getConnectionType()
    {
        return address;
    }

    @Override
    protected XmlNode toXml(HashMap xtra)
    {
        return addXmlAttrs(new XmlNode("tcp", xtra));
    }


    /**
     *
     * @precondition address not null
     */
    public TcpAddress(HostPort address, boolean reuseAddr)
    {
        super(null);

        if (address == null) {
            Assert.checkCondition(false, "prirono.socket3.stream.tcp.SocketAddressTCP.java(SocketAddressTCP.java:59)");
        }
        this.address = address;
        this.reuseAddr = reuseAddr;
    }

    public TcpAddress(HostPort address)
    {
        this(address, false);
    }

    public TcpAddress(Endpoint ep)
    {
        this(new HostPort(ep.getIp(), ep.getPort()));
    }

    public TcpAddress(IpUrl url)
    {
        this(new HostPort(url.getAddress(), url.getPort()));
    }

    /**
     * Starts connecting a socket to this address.
     */
    public SocketConnector connect(SyncTSComponent component)
    {
        SocketConnector connector = new SocketConnector(component, address);
        connector.start();
        return connector;
    }

    @Override
    public boolean matches(Object o)
    {
        if (o instanceof TcpAddress) {
            TcpAddress saddr2 = (TcpAddress)o;
            // Only the address is compared, so reuseAddr and properties do not affect matching.
            return address.equals(saddr2.address);
        }
        return false;
    }

    private TcpAddress(TcpAddress orig, boolean reuseAddr, MapCollection map)
    {
        super(map);
        this.address = orig.address;
        this.reuseAddr = reuseAddr;
    }

    @Override
    public int hashCode()
    {
        // Uses the address hash alone, consistent with matches ignoring reuseAddr.
        return address.hashCode() ^ 0x9fe28a62;
    }

    @Override
    public void writeXml(Connection from, XmlNode e)
    {
        // A matching source gets the attributes on the node itself; the node's companion is the
        // node (toXmlNode), so the second call sets the same attributes again.
        if (from.matches(this)) {
            addXmlAttrs(e);
            addXmlAttrs(e.toXmlNode());
        } else {
            super.writeXml(from, e);
        }
    }
}
