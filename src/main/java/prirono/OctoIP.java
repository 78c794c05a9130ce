/*
 * Holds an IPv4 or IPv6 address as 4 or 16 bytes, with its text and hash computed once in the
 * constructor and an InetAddress created on first request. All-zero input shares one static array
 * per length; other input is cloned or kept depending on the copy flag. equals and sameAs compare
 * hashes first and then the bytes.
 */
package prirono;

import java.net.InetAddress;
import java.net.UnknownHostException;

import prirono.util.ArrayUtils;
import prirono.util.OctoException;

public final class OctoIP {
    /**
     * Assigned in the static block, which builds fifteen zero bytes followed by a final 1.
     */
    public static final OctoIP LOOPBACK6;
    /**
     * These must come before ANY in the source, because ANY's constructor reads ZERO4 during
     * static initialization.
     */
    private static final byte[] ZERO4 = new byte[4];
    private static final byte[] ZERO16 = new byte[16];

    /**
     * Because the input is all zero, the constructor keeps ZERO4 itself rather than a copy.
     */
    public static final OctoIP ANY = new OctoIP(ZERO4);

    public static final OctoIP LOOPBACK = new OctoIP(127, 0, 0, 1);

    static {
        byte[] bytes = new byte[16];
        bytes[15] = 1;
        LOOPBACK6 = new OctoIP(bytes, false);
    }

    protected final String text;
    protected InetAddress resolved;
    protected final byte[] bytes;
    protected final int hash;

    public OctoIP(String text) throws OctoException {
        this(IpAddress.parse(text), false);
    }

    public OctoIP(int ip) {
        this(IpAddress.toBytes(ip), false);
    }

    public OctoIP(int a, int b, int c, int d) {
        this(new byte[] { (byte) a, (byte) b, (byte) c, (byte) d }, false);
    }

    public OctoIP(InetAddress ia) {
        this(ia.getAddress(), false);
        this.resolved = ia;
    }

    public OctoIP(byte[] bytes) {
        this(bytes, true);
    }

    public OctoIP(byte[] bytes, boolean copy) {
        // Only 4-byte or 16-byte input is accepted; any other length fails the condition check.
        if ((bytes.length != 4) && (bytes.length != 16)) {
            Assert.checkCondition(false, "Not an 4/16 byte OctoIP, but "
                    + bytes.length);
        }
        // All-zero input uses the shared array whatever the copy flag says.
        if (isAllZero(bytes)) {
            this.bytes = (bytes.length == 4 ? ZERO4 : ZERO16);
        } else if (copy)
            this.bytes = ((byte[]) bytes.clone());
        else {
            this.bytes = bytes;
        }
        // The text and the hash are computed from the argument, not from the stored field.
        this.text = IpAddress.format(bytes);

        this.hash = IpAddress.toInt(bytes);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof OctoIP) {
            OctoIP oa = (OctoIP) obj;
            // Different hashes mean different addresses, so the byte comparison runs only when the
            // hashes match.
            if (this.hash == oa.hash) {
                return ArrayUtils.bytesEqual(this.bytes, oa.bytes);
            }
            return false;
        }

        return false;
    }

    public boolean isLoopback() {
        if (this.bytes.length == 4) {
            return this.bytes[0] == 127;
        }

        return ArrayUtils.bytesEqual(this.bytes, LOOPBACK6.bytes);
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public String toString() {
        return this.text;
    }

    private boolean isAllZero(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++)
            if (bytes[i] != 0)
                return false;
        return true;
    }

    public final boolean sameAs(OctoIP addr) {
        if (addr == null) {
            return false;
        }
        return (this.hash == addr.hash)
                && (ArrayUtils.bytesEqual(this.bytes, addr.bytes));
    }

    public String displayString() {
        // IPv6 text is wrapped in square brackets; IPv4 text is returned as it is.
        return this.bytes.length == 4 ? this.text : '[' + this.text + ']';
    }

    public InetAddress toInetAddress() {
        // The InetAddress is built from the stored bytes on the first call and reused afterwards;
        // an UnknownHostException is rethrown unchecked.
        if (this.resolved == null) {
            try {
                this.resolved = InetAddress.getByAddress(this.bytes);
            } catch (UnknownHostException e) {
                throw new RuntimeException(e);
            }
        }
        return this.resolved;
    }
}
