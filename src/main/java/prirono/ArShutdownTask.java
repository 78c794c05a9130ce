/*
 * Runnable that keeps a status code and an argument and, when run, passes both to its owner's
 * shutdown, so that a shutdown call can be handed around as a task.
 */
package prirono;

public class ArShutdownTask implements Runnable {
    final ComponentBase owner;
    private final int code;
    private final Object arg;

    ArShutdownTask(ComponentBase owner, int code, Object arg) {
        this.owner = owner;
        this.code = code;
        this.arg = arg;
    }

    @Override
    public void run() {
        owner.shutdown(code, this.arg);
    }

    @Override
    public String toString() {
        return "arShutdown(" + this.arg + ") on " + this.owner;
    }
}
