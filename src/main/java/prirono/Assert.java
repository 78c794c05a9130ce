/*
 * Static checks for callers: checkCondition logs a failed condition and then throws
 * AssertionFailure, reportAssertion only logs it, and the requireNonNull variants throw
 * NullPointerException on null.
 */
package prirono;

/**
 * Assertion and null-check helpers
 */
public final class Assert {
  public static void checkCondition(boolean condition, String message) {
    if (!condition) {
      AssertionFailure e = new AssertionFailure(message);
      Log.logProblem(e, "Assertion failed", "assert");
      throw e;
    }
  }
  public static void requireNonNull(Object o) {
    if (o == null) throw new NullPointerException();
  }
  /**
   * Unlike checkCondition, execution continues after the failure is logged.
   */
  public static void reportAssertion(boolean condition, String description) {
    if (!condition)   Log.logProblem(description, "Assertion failed", "assert");
  }
  public static void requireNonNull(Object o, String description) {
    if (o == null) throw new NullPointerException(description);
  }
}
