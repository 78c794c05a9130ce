/*
 * Sets the stream session's problem listener on the system thread after logging.
 * StreamSessionBase.reportProblem hands problems to this listener wrapped in a Problem, and
 * reports nothing while it is null.
 */
package prirono.osa2;

import prirono.osa2.listeners.ProblemListener;

public class SetProblemListenerTask implements Runnable {
    final StreamSuperClass owner;
    private final ProblemListener problemListener;

    @Override
    public void run() {
        owner.getSession().log("setProblemListener called", 15, "stmsupw");
        // Applies to this stream only; the system-wide problem listener lives in
        // PrironoSystemCore.
        owner.getSession().problemListener = problemListener;
    }

    SetProblemListenerTask(StreamSuperClass owner, ProblemListener problemListener) {
        this.owner = owner;
        this.problemListener = problemListener;
    }


}
