package prirono.osa2;

import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;

/**
 * What players and pushers share: listeners, status and closing. Calls are queued on the system
 * thread.
 */
public abstract class StreamSuperClass {
    /**
     * 0 not started, 1 connecting, 2 playing or pushing, 3 closed. Set on the system thread, read
     * from any thread.
     */
    private volatile byte status = 0;

    /**
     * Must not return null, because every public call schedules through its component.
     */
    protected abstract StreamSessionBase getSession();

    /**
     * Sets the listener for the problems of this stream.
     */
    public void setProblemListener(ProblemListener listen) {
        // Queued, not applied at once; an event handled before the task runs still reaches the old
        // listener.
        getSession().component.scheduleFromAnyThread(new SetProblemListenerTask(this, listen));
    }

    /**
     * Sets the listener for the progress of opening this stream.
     */
    public void setProgressListener(ProgressListener listen) {
        getSession().component.scheduleFromAnyThread(new SetProgressListenerTask(this, listen));
    }

    /**
     * Closes the stream; onClose, if not null, runs on the system thread once it is closed.
     */
    public void close(Runnable onClose) {
        getSession().component.scheduleFromAnyThread(new CloseStreamTask(this, onClose));
    }

    /**
     * Probes the status of the stream: the listener gets the result on the system thread.
     */
    public void probeStatus(boolean logEnabled, StatusListener listener) {
        getSession().component.scheduleFromAnyThread(new ProbeStatusTask(this, logEnabled, listener));
    }

    /**
     * A volatile read, callable from any thread; it may lag behind calls that are still queued.
     */
    public byte getStatus() {
        return status;
    }

    /**
     * Expected values are 0 to 3 as listed on status; nothing here checks the range.
     */
    void setStatus(byte status) {
        this.status = status;
    }
}
