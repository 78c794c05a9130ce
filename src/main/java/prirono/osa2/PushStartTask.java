/*
 * Queued by StreamPusher.start; logs the call, then starts the pusher's session on the system
 * thread.
 */
package prirono.osa2;

public class PushStartTask implements Runnable {
    final StreamPusher pusher;

    @Override
    public void run() {
        StreamPusher.getCore(pusher).log("start called", 15, "stmpuw");
        StreamPusher.getCore(pusher).start();
    }

    PushStartTask(StreamPusher pusher) {
        this.pusher = pusher;
    }
}
