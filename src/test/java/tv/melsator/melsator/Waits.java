package tv.melsator.melsator;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper while requests answer on their own threads. */
final class Waits {

    /**
     * Returns true as soon as the condition holds. The condition is checked again after the
     * deadline passes, so it always runs at least once before false comes back.
     */
    static boolean until(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // The looper's clock moves with the real one, so delayed posts (Picasso's) run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
