/*
 * Replaces the problem listener kept in the core of a system when the task runs.
 */
package prirono.osa2;

import prirono.osa2.listeners.ProblemListener;

public class SetSystemProblemListenerTask implements Runnable {
    final PrironoSystem system;
    private final ProblemListener problemListener;

    @Override
    public void run() {
        // The listener is told each problem as a Problem, whose text gives its code, tags, items
        // and detail.
        system.core.problemListener = problemListener;
    }

    SetSystemProblemListenerTask(PrironoSystem system, ProblemListener problemListener) {
        this.system = system;
        this.problemListener = problemListener;
    }
}
