package prirono;

import prirono.jvm.Diagnostics;
import prirono.util.SwappableFlag;

public final class UncaughtHandler {

  public void handleUncaught(OctoThread thread, Throwable t) {
    try {
      Log.log(t, "In OctoThread default uncaughtException handler",
             LogLevels.levelOf(t), "octothread");

      // Only the first uncaught error starts shutdown; later ones are only logged.
      if (shutdownGuard.getAndSet(true))
        return;

      if (t instanceof OutOfMemoryError) {
        Log.log(Diagnostics.diagnosticString(), 15, "octothread");
      }

      (new OctoThread("shutdownlog", shutdownTask)).start();
    } catch (Throwable e) {
      // When the above fails we try to exit
      Shutdown.exit(1);
    }

    // Waits 30 seconds for the shutdown log, then exits with status 1.
    OctoThread.pause(30000);
    Shutdown.exit(1);
  }

  private static final SwappableFlag  shutdownGuard  = new SwappableFlag(false);
  private static final ThreadTask shutdownTask    = new ShutdownLogTask();

}
