package prirono.osa2;

import prirono.Sha1Digest;
import prirono.client.ClientSession;
import prirono.client.XmlSession;
import prirono.collect.util.HashMap;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.SeekCallback;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;
import prirono.util.BaseNCodec;
import prirono.util.xml.XmlNode;

/**
 * The session of a StreamPlayer, on the system thread. Each client it gets carries a pull
 * session (PullStreamSession) with a play session (PlaySession); the options set here go on their
 * messages.
 */
public final class StreamPlayerSession extends StreamSessionBase implements PlayerHost {
    /**
     * Starts as the stream given at construction.
     */
    String currentStreamId;

    StreamListener streamListener;
    TimeInfoListener timeInfoListener;
    TimeInfoListener frameTimeInfoListener;
    MultiStreamInfoListener multiStreamInfoListener;
    StreamConfigurationListener streamConfigurationListener;
    StreamInfoListener streamInfoListener;
    StreamSignalListener streamSignalListener;
    UMetaDataListener uMetaDataListener;

    /** Octolink options, sent as the extralinkoptions of the open. */
    private final HashMap linkOptions = new HashMap();
    /** Stream options, sent as attributes of the open. */
    private final HashMap openOptions = new HashMap();
    /** Play attributes, sent as attributes of each play. */
    final HashMap playAttributes = new HashMap();
    private final RangeInfo range = new RangeInfo();
    /**
     * Stays -1 until the client sets a cuepoint through setCuepoint.
     */
    long cuepoint = -1;
    /** The position the next play session starts from, -1 for the live edge. */
    private long startPosition = -1;

    private String authInfo;
    private String authHash;
    private String validationMethod;
    private String validationKey;

    /**
     * Both are null until a client is given, and both are built again for each new client.
     */
    private PullStreamSession pull;
    private PlaySession play;

    StreamPlayerSession(PrironoSystemCore system, String stream, StreamPlayer owner) {
        super(stream, system, owner);
        currentStreamId = stream;
    }

    @Override
    protected void useClient(ClientSession client) {
        // A fresh pull and play session are built for each client, using the auth, start position
        // and range set so far.
        pull = new PullStreamSession(component, (XmlSession) client, this, streamId, null, system.getPlayers(), sessionTag,
                linkOptions, openOptions, "stmpl");
        setSocketConnection(pull);
        // Credentials set before any client existed are applied here; later ones go through
        // setAuthorization.
        if (authInfo != null) pull.setAuth(authInfo, authHash);
        play = new PlaySession(this, startPosition, range);
        // The play session is attached before start, so it is already in place when the open
        // completes and play is tried.
        pull.setPlaying(play);
        pull.start();
    }

    @Override
    protected StreamSession findStreamSession() {
        return pull;
    }

    ListenInfoState getListenInfo() {
        // Reads pull once, so the check and the return use the same session.
        final PullStreamSession current = pull;
        return current != null && current.playController.getUrl() != null ? current.playController : null;
    }

    /** Starts the stream, or plays again after a pause. */
    void startPlaying() {
        // Once started, a play session that is missing or not running leads to a renewal rather
        // than a PLAY command.
        if (!isStarted()) start();
        else if (play != null && play.isRunning()) play.sendCommand(PlaySession.PLAY);
        else tryRenewSession();
    }

    void sendCommand(byte command) {
        // Dropped silently while no play session is running.
        if (play != null && play.isRunning()) play.sendCommand(command);
    }

    void setEnabled(boolean enable) {
        // Enabling starts, resumes or renews as startPlaying does; disabling only pauses.
        if (enable) startPlaying();
        else sendCommand(PlaySession.PAUSE);
    }

    /** Plays from a position; before the play session runs, it starts there. */
    void play(byte mode, long position) {
        // Before a play session runs, only PLAY_AT keeps the position; any other mode resets the
        // start to -1, the live edge.
        if (play != null && play.isRunning()) play.play(mode, position);
        else startPosition = mode == PlaySession.PLAY_AT ? position : -1;
    }

    void seekTo(long position) {
        // Without a running play session, nothing is sent, and the listener, if set, is told that
        // no seek was done.
        if (pull == null || play == null || !play.isRunning()) {
            if (streamListener != null) streamListener.resolvedNoSeek(false, "The stream is not playing.");
            return;
        }
        // The same position is passed as both of these requestSeek arguments.
        pull.requestSeek(sessionTag, position, position, streamListener);
    }

    void setStartTime(long start) {
        // Only the start changes; the current end is kept.
        range.setRange(start, range.end);
    }

    void setEndTime(long end) {
        range.setRange(range.start, end);
    }

    /** Authorization: sent to the client as setoptions authinfo authhash. */
    void setAuthorization(String user, String password) {
        // Kept so that a client given later gets the same credentials; the password goes out as
        // authHash.
        authInfo = user;
        authHash = password;
        if (pull != null) pull.setAuth(user, password);
    }

    void setPlayAttribute(String name, String value) {
        linkOptions.put(name, value);
    }

    void setAttribute(String name, String value) {
        playAttributes.put(name, value);
    }

    void setStreamOption(String name, String value) {
        openOptions.put(name, value);
    }

    void setValidation(String method, String key) {
        // Either may be null; a null key makes getValidationValue return null.
        validationMethod = method;
        validationKey = key;
    }

    @Override
    public String getValidationMethod() {
        return validationMethod;
    }

    /** The hex SHA-1 of the nonce followed by the key; null while no key is set. */
    @Override
    public String getValidationValue(String nonce) {
        if (validationKey == null) return null;
        // The nonce comes first, then the key: nonce "n1" with key "k" hashes the bytes of "n1k".
        final byte[] data = BaseNCodec.toBytes(nonce + validationKey);
        final Sha1Digest digest = new Sha1Digest();
        digest.update(data, 0, data.length);
        // SHA-1 yields 20 bytes, so the hex value is 40 characters long.
        final byte[] out = new byte[20];
        digest.digest(out, 0);
        return BaseNCodec.toHex(out);
    }

    @Override
    public void onCommand(String cmd, XmlNode node) {
        // Commands that arrive before any play session exists are dropped.
        if (play != null) play.handleCommand(cmd, node);
    }

    @Override
    public void setCuepoint(long cuepoint) {
        this.cuepoint = cuepoint;
    }

    /**
     * A seek the client does is a play from the position, which brings a new URL; a player that
     * seeks itself keeps the URL.
     */
    @Override
    public void seek(String sessid, long pos, SeekCallback cb) {
        final ListenInfoState state = pull.playController;
        // A client-side seek is checked first; without a callback, any other seek is only logged.
        if (state.isOsaSeek()) {
            log(sessid + ": the client seeks to " + pos, 15, "stmpl");
            // The client plays from pos, which brings a new URL through the stream listener.
            play.play(PlaySession.PLAY_AT, pos);
            if (cb != null) cb.resolvedOsaSeek(true, pos, "The client plays from the position.");
        } else if (cb == null) {
            log(sessid + ": seek to " + pos + " left to the player", 15, "stmpl");
        } else if (state.nativeSeek) {
            // The callback is told the player has to seek within the URL it already plays.
            cb.resolvedNativeSeek(false, "The player seeks in the URL it plays.");
        } else {
            cb.resolvedNoSeek(false, "The chosen player can not seek.");
        }
    }
}
