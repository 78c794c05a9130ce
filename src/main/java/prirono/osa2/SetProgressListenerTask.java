/*
 * Replaces the stream session's progress listener on the system thread;
 * StreamSessionBase.reportProgress forwards values to it and does nothing while it is null.
 */
package prirono.osa2;

import prirono.osa2.listeners.ProgressListener;

public class SetProgressListenerTask implements Runnable {
    final StreamSuperClass owner;
    private final ProgressListener progressListener;

    @Override
    public void run() {
        owner.getSession().progressListener = progressListener;
    }

    SetProgressListenerTask(StreamSuperClass owner, ProgressListener progressListener) {
        this.owner = owner;
        this.progressListener = progressListener;
    }
}
