package prirono;

import prirono.util.AttributeReader;
import prirono.util.Describable;
import prirono.util.OctoException;
import prirono.util.TextSink;

/**
 * A host name or IP number, plus a port.
 */

final public class HostPort implements Addressable, Describable {
    /**
     * Default constructor to parse a String
     * ([2001:db8::1]:12345 or 203.0.113.13:12345) into an (address, port)
     * pair
     * 
     * @param defaultPort
     *            Port to be used if hostPort doesn't specify one (can be -1 if no default)
     * @param hostPort
     *            String in one of formats: '203.0.113.4:1234' or '[2001:db8::1]:12345'
     *            or '[2001:db8::1]'
     */

    public HostPort(int defaultPort, String hostPort) throws OctoException {
        // Bracketed form: the port colon must directly follow ']', and the kept host includes the
        // brackets. Unbracketed form: more than one ':' is rejected.
        int colonPosition;
        if (hostPort.startsWith("[")) {
            final int matchBrace = hostPort.indexOf(']');
            if (matchBrace < 0)
                throw new OctoException("No matching ] found in hostnamePort: " + hostPort);
            if (matchBrace == hostPort.length() - 1)
                colonPosition = -1;
            else if (hostPort.charAt(matchBrace + 1) != ':')
                throw new OctoException("Must have : after ] in hostnamePort: " + hostPort);
            else
                colonPosition = matchBrace + 1;
        } else {
            colonPosition = hostPort.lastIndexOf(':');
            // A colon at position 0 (":80") passes and gives an empty host.
            if (colonPosition > 0 && colonPosition != hostPort.indexOf(':'))
                throw new OctoException("Hostname without [] must not contain ':': " + hostPort);
        }
        // Without a port, defaultPort is used; if defaultPort is negative, parsing fails.
        if (colonPosition < 0)
            if (defaultPort < 0)
                throw new OctoException("No colon found hostnamePort: " + hostPort);
            else {
                this.host = hostPort;
                this.port = defaultPort;
            }
        else {
            this.port = AttributeReader.parseInt(hostPort.substring(colonPosition + 1));
            // Rejects ports outside 0..65535. The char cast keeps the low 16 bits, so 70000
            // becomes 4464 and fails the comparison.
            if (this.port != (char) this.port)
                throw new OctoException("Port " + this.port + " does not fit in 16 bits");
            this.host = hostPort.substring(0, colonPosition);
        }
    } // HostPort

    /**
     * Return hostname (without port).
     * 
     * @return Host form (hostname only)
     */

    public String getHost() {
        return this.host;
    }

    /**
     * Put brackets around a host containing ':' unless it already starts with one.
     */

    public static String bracketIfIpv6(String host) {
        // "2001:db8::1" becomes "[2001:db8::1]"; host names and IPv4 text are unchanged.
        return (host.startsWith("[") || host.indexOf(':') < 0) ? host : "[" + host + "]";
    }

    /**
     * Do the simple thing - use the components as is.
     * 
     * @param host
     *            IP number or hostname
     * @param port
     *            Port (16-bit)
     */

    public HostPort(String host, int port) {
        // Port is not range-checked here, unlike the parsing constructor.
        this.host = bracketIfIpv6(host);
        this.port = port;
    } // HostPort

    /**
     * An IP address and a port.
     */

    public HostPort(OctoIP address, int port) {
        this(address.toString(), port);
    } // HostPort

    /**
     * Use the string constructor, without the default port.
     */

    public HostPort(String hostPort) throws OctoException {
        this(-1, hostPort);
        return;
    } // HostPort

    public int getPort() {
        return this.port;
    }

    /**
     * Host is compared as exact text, so names differing only in case are unequal.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof HostPort ? this.host.equals(((HostPort)object).host)
                && this.port == ((HostPort)object).port : false;
    }

    @Override
    public TextSink describe(TextSink result) {
        return result.writeString(this.host).writeChar(':').writeInt(this.port);
    } // describe

    @Override
    public int hashCode() {
        // Uses the same fields as equals, keeping the two consistent.
        return this.host.hashCode() + this.port;
    }

    @Override
    public String toString() {
        return this.host + ":" + this.port;
    }

    final private String host;

    final private int port;
} // HostPort
