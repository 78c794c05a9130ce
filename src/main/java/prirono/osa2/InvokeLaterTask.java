/*
 * Pairs a task with a system; running this task runs the wrapped task on the calling thread.
 */
package prirono.osa2;

public class InvokeLaterTask implements Runnable {
    final PrironoSystem system;
    private final Runnable task;

    @Override
    public void run() {
        task.run();
    }

    InvokeLaterTask(PrironoSystem system, Runnable task) {
        this.system = system;
        this.task = task;
    }
}
