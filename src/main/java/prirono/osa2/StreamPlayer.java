package prirono.osa2;

import prirono.Log;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;

/**
 * Plays and interacts with a pulled Prirono stream. Calls are queued on the system thread.
 */
public final class StreamPlayer extends StreamSuperClass {
    /**
     * Session that does the work; every public call below hands a task to its scheduler, so
     * effects happen later on the system thread.
     */
    private final StreamPlayerSession core;
    private final String displayName;

    @Override
    protected StreamSessionBase getSession() {
        return core;
    }

    protected StreamPlayer(String id, PrironoSystem system) {
        core = new StreamPlayerSession(system.core, id, this);
        // The display name is fixed at construction and is what toString returns.
        displayName = "STMP-" + core.sessionId + "-" + id;
    }

    /**
     * Package-level accessor so the task classes can reach the session without a public getter.
     */
    static StreamPlayerSession getCore(StreamPlayer player) {
        return player.core;
    }

    /**
     * Returns the stream identifier of this stream
     */
    public String getStreamId() {
        return core.currentStreamId;
    }

    /**
     * Get the octolink url for the given quality index. Returns null if the listen information is not available yet.
     */
    public String getOption(final int index) {
        // Without listen information this returns null at once and only queues a task; a caller
        // must try again later to get a URL.
        String ret = null;
        ListenInfoState mp = core.getListenInfo();
        if (mp == null) {
            core.component.scheduleFromAnyThread(new MissingUrlTask(this));
        } else {
            // Returns directly, so the task is queued only in the null case.
            return mp.getOptionUrl(index);
        }

        return ret;
    }

    /**
     * Requests time information on new frames for the given listener.
     */
    public void requestTimeInfoOnNewFrame(TimeInfoListener v) {
        core.component.scheduleFromAnyThread(new RequestTimeInfoTask(this, v));
    }

    @Override
    public void setProblemListener(ProblemListener listen) {
        super.setProblemListener(listen);
    }

    /**
     * Adds a listener for ID3 tags.
     */
    public void setMetaDataListener(UMetaDataListener listener) {
        core.component.scheduleFromAnyThread(new SetUMetaDataListenerTask(this, listener));
    }

    /**
     * Sets the listener for time information.
     */
    public void setTimeInfoListener(TimeInfoListener listener) {
        core.component.scheduleFromAnyThread(new SetTimeInfoListenerTask(this, listener));
    }

    /**
     * Sets the StreamListener of this stream.
     */
    public void setListener(StreamListener listen) {
        core.component.scheduleFromAnyThread(new SetListenerTask(this, listen));
    }

    /**
     * Sets an octolink option.
     */
    public void setOctolinkOption(String name, String value) {
        core.component.scheduleFromAnyThread(new SetOctolinkOptionTask(this, name, value));
    }

    /**
     * Sets a session option.
     */
    public void setSessionOption(String name, String value) {
        // Session options go through a validation task rather than straight to the session.
        core.component.scheduleFromAnyThread(new PlayerValidationTask(this, name, value));
    }

    /**
     * May be used to retrieve information about the stream configuration.
     */
    public void setStreamConfigurationListener(StreamConfigurationListener listen) {
        core.component.scheduleFromAnyThread(new SetStreamConfigurationListenerTask(this, listen));
    }

    /**
     * Enables/disables this StreamPlayer
     */
    public void setEnabled(boolean enable) {
        // getSession() returns the same object as core, so this matches the other setters.
        getSession().component.scheduleFromAnyThread(new SetEnabledTask(this, enable));
    }

    /**
     * Sets the end time of the stream.
     */
    public void setEndTime(long endTime) {
        core.component.scheduleFromAnyThread(new SetEndTimeTask(this, endTime));
    }

    /**
     * Seeks the stream to the indicated position.
     */
    public void seekTo(long time) {
        core.component.scheduleFromAnyThread(new SeekTask(this, time));
    }

    /**
     * Sets the time shift of the stream.
     */
    public void setTimeShift(long time) {
        // A time shift is applied by a play-on-demand task, not a plain setter.
        core.component.scheduleFromAnyThread(new PlayOndemandTask(this, time));
    }

    /**
     * Sets the buffer size used for the stream.
     */
    public void setBufferSize(int x) {
        core.component.scheduleFromAnyThread(new SetBufferSizeTask(this, x));
    }

    /**
     * set the stream start time
     */
    public void setStartTime(final long start) {
        core.component.scheduleFromAnyThread(new SetStartTimeTask(this, start));
    }

    /**
     * Sets an arbitrary id3 tag
     */
    public void setId3Tag(final byte[] toSave) {
        // Logged on the calling thread, before the tag is queued.
        Log.log("Got raw ID3 tag", 15, "stmplw");
        core.component.scheduleFromAnyThread(new SetId3TagTask(this, toSave));
    }

    /**
     * Sets a play attribute.
     */
    public void setPlayAttribute(String name, String value) {
        core.component.scheduleFromAnyThread(new SetPlayAttributeTask(this, name, value));
    }

    /**
     * Sets an attribute.
     */
    public void setAttribute(String name, String value) {
        // Attributes set here go through an authorization task, while setPlayAttribute sets them
        // on the session directly.
        core.component.scheduleFromAnyThread(new AuthorizationTask(this, name, value));
    }

    /**
     * Starts the stream.
     */
    public void start() {
        core.component.scheduleFromAnyThread(new StartTask(this));
    }

    /**
     * Stops the stream.
     */
    public void pause() {
        core.component.scheduleFromAnyThread(new PauseTask(this));
    }

    /**
     * Sets the listener for stream signals.
     */
    public void setStreamSignalListener(StreamSignalListener listener) {
        core.component.scheduleFromAnyThread(new SetStreamSignalListenerTask(this, listener));
    }

    /**
     * Sets the listener for information about multiple streams.
     */
    public void setMultiStreamInfoListener(MultiStreamInfoListener listener) {
        core.component.scheduleFromAnyThread(new SetMultiStreamInfoListenerTask(this, listener));
    }

    /**
     * Get the timed octolink url for the given shift. Returns null if the listen information is not available yet.
     */
    public String getTimeInfo(long shift) {
        // Same contract as getOption: null until listen information exists, with a task queued to
        // report that it is missing.
        String ret = null;
        ListenInfoState mp = core.getListenInfo();
        if (mp == null) {
            core.component.scheduleFromAnyThread(new MissingTimedUrlTask(this));
        } else {
            ret = mp.buildUrl(shift);
        }

        return ret;
    }


    /**
     * Sets a stream option.
     */
    public void setStreamOption(final String name, final String val) {
        core.component.scheduleFromAnyThread(new SetStreamOptionTask(this, name, val));
    }

    @Override
    public String toString() {
        return displayName;
    }


    public void setStreamInfoListener(StreamInfoListener listen) {
        core.component.scheduleFromAnyThread(new SetStreamInfoListenerTask(this, listen));
    }

    @Override
    public byte getStatus() {
        return super.getStatus();
    }
}
