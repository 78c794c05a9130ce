package prirono.osa2;

/**
 * A problem as the ProblemListener of a system or a stream is told about it.
 */
public final class Problem {
    /**
     * Only its text reaches listeners through toString().
     */
    private final prirono.client.problem.Problem problem;

    Problem(prirono.client.problem.Problem problem) {
        this.problem = problem;
    }

    /**
     * The code, the tags, the items and the detail of the problem, e.g. "601 unknowntype{x}".
     */
    @Override
    public String toString() {
        return problem.toString();
    }
}
