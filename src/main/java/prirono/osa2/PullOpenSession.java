/*
 * Runs the open handshake of a pull stream session. On start it takes exclusive xml input from the
 * parent and sends an open command carrying the link, variant, extra options, version attributes
 * and an extralinkoptions child, recording the send time. accept() then waits for isopen, which
 * stores the auth id and reply time and finishes the operation, or fails it when protocol2=true is
 * absent. Other commands go to the parent's dispatcher in the meantime. Options from
 * addExtraOptions() are only read when onStart() builds the message.
 */
package prirono.osa2;

import prirono.EventOperation;
import prirono.client.ProtocolConstants;
import prirono.client.SessionListener;
import prirono.client.problem.Problems;
import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.MMapIterator;
import prirono.collect.util.MapCollection;
import prirono.util.TextUtil;
import prirono.util.xml.XmlNode;

public final class PullOpenSession extends EventOperation implements SessionListener, ProtocolConstants {

    private final String variant;

    /** Sent as the extralinkoptions child of the open message. */
    private final XmlNode extraLinkOptions;
    /**
     * Null until an isopen reply carries authid; it stays null if the reply has none.
     */
    private String authId = null;
    private final HashMap extraOptions = new HashMap();
    private final String unexpandedLink;
    private long openTime = -1;
    private long isOpenTime = -1;

    private PullStreamSession parent;

    /**
     * Unlike addExtraOptions(), these entries go onto the extralinkoptions child, not onto the
     * open command itself.
     */
    public void copyExtraOptions(MapCollection mapOptions) {
        if (mapOptions == null) {
            return;
        }
        IMapIterator mi = mapOptions.mapIterator();
        while (mi.hasNext()) {
            String key =  (String)mi.next();
            String value =  (String) mi.currentValue();
            this.extraLinkOptions.setAttribute(key, value);
        }

    }

    @Override
    protected void onStart() {
        parent.log("Pull session open message is taking all xml input for the session.", 15);
        // True makes this the exclusive receiver until it finishes; the returned task gives the
        // input back when it does.
        addStopListener(parent.registerReceiver(this, true));
        XmlNode y = new XmlNode("e");
        y.setAttribute("cmd", "open");
        y.setAttribute("type", "pull");
        y.setAttribute("protocol2", "true");
        y.setAttribute("unexpandedoctolink", this.unexpandedLink);
        y.setAttribute("externalplayer", "false");

        if(variant != null) {
            y.setAttribute("variant", variant);
        }
        // Extra options are applied after the fixed attributes of the open command.
        MMapIterator mi = this.extraOptions.iterator();
        while (mi.hasNext()) {
            String key = (String)mi.next();
            String value = (String)mi.currentValue();
            y.setAttribute(key, value);
        }
        // With PROTOCOL_VERSION fixed at v326 the head branch is skipped and protocolversion is
        // sent as v326. With head, the text after the single '@' in BUILD_VERSION would be used,
        // and head again if splitting does not give exactly two parts.
        final String BUILD_VERSION = "1410300@v326";
        final String PROTOCOL_VERSION = "v326";

        String userProtocolVersion = PROTOCOL_VERSION;
        if(userProtocolVersion == null || userProtocolVersion.equalsIgnoreCase("head")) {
            userProtocolVersion = null;
            // Take the protocol version from the part after '@' of the build version.
            if(BUILD_VERSION != null) {
                String a[] = TextUtil.split(BUILD_VERSION, '@', false);
                if(a.length == 2) {
                    userProtocolVersion = a[1];
                }
            }
        }

        userProtocolVersion = userProtocolVersion == null ? "head" : userProtocolVersion;

        y.setAttribute("osaversion", BUILD_VERSION == null ? "head" : BUILD_VERSION);
        y.setAttribute("protocolversion", userProtocolVersion);

        y.addChild(this.extraLinkOptions);
        // Recorded just before sending; QosReporter reports it as tsopen next to the isopen time.
        this.openTime = System.currentTimeMillis();
        parent.sendWithParams(y);
    }

    public PullOpenSession(PullStreamSession parent, String unexpandedLink, String variant, String statId) {
        super(parent.component);
        this.parent = parent;
        this.variant = variant;

        this.unexpandedLink = unexpandedLink;

        this.extraLinkOptions = new XmlNode("extralinkoptions");

        if(statId != null) {
            this.extraLinkOptions.setAttribute("statid", statId);
        }

    }

    @Override
    public void accept(XmlNode x) {
        if (isFinished()) {
            parent.log("(open) Got xml, but we are shut down.", 15);
        } else {
            String cmd = x.getAttribute("cmd", "");

            if (cmd.equals("isopen")) {
                parent.log("Pull session got isopen cmd.", 15);

                isOpenTime = System.currentTimeMillis();
                // Auth id and reply time are stored before the protocol2 check, so they are kept
                // even when the open fails.
                authId = x.getAttribute("authid", (String) null);

                if (x.getAttribute("protocol2", "false").equalsIgnoreCase("true")) {
                    finish(40001);
                } else {
                    fail(Problems.protocolFailure("isopen had no protocol2=true attribute"));
                }
            } else {
                // Nodes the parent does not dispatch are only logged while waiting for isopen.
                if(!parent.dispatchXml(x)) {
                    parent.log(parent + "got cmd " + cmd + " while waiting for isopen", 15);
                }
            }
        }
    }

    public String getAuthId() {
        return isFinished() ? authId : null;
    }

    /** Use this before the PullOpenSession is open. */
    public void addExtraOptions(HashMap options) {
        if (options == null) {
            return;
        }
        extraOptions.putAll(options);
    }

    public boolean isOpen() {
        // A finished open without an auth id, or one that failed, is not considered open.
        return isFinished() && authId != null;
    }

    public long getOpenTime() {
        return openTime;
    }

    public long getIsOpenTime() {
        return isOpenTime;
    }

}
