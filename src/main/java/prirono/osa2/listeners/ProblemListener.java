package prirono.osa2.listeners;

import prirono.osa2.Problem;

/**
 * Told about the problems a PrironoSystem or a stream runs into. Called on the system thread.
 */
public interface ProblemListener {
    /**
     * Called once per problem; the listener set at that moment receives it.
     */
    void gotProblem(Problem problem);
}
