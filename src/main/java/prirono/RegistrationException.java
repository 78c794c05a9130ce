package prirono;

import java.io.IOException;

/**
 * Thrown when a channel cannot be registered with a selector.
 */
public final class RegistrationException extends IOException {
  private static final long serialVersionUID = 1L;

  public RegistrationException() {
    // Carries a fixed message and no cause.
    super("Could not register with the selector");
  }
}
