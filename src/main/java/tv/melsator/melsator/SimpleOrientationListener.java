package tv.melsator.melsator;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Turns raw sensor degrees into four steps, 0 to 3, and calls onSimpleOrientationChanged only when
 * the step changes.
 */
public abstract class SimpleOrientationListener extends OrientationEventListener {

    public int prevOrientation = -1;
    private Context context;
    private boolean isEnabled;

    public SimpleOrientationListener(Context context) {
        super(context);
        this.context = context;
        // Starts from the display rotation, so the first callback fires only on a real change. The
        // display turns against the device, so rotation 1 (90) is step 3 and rotation 3 (270) is
        // step 1. The context must be a MainActivity.
        prevOrientation = (4 - ((MainActivity) this.context).getWindowManager().getDefaultDisplay().getRotation()) % 4;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Readings between sectors keep the previous step, so small tilts near a boundary do not
        // flip back and forth.
        int currOrientation = prevOrientation;

        // Readings from 340 through 359, from 0 through 19, and -1 (device lying flat) all fall
        // into portrait here. The -1 is rejected below.
        if (orientation < 340 && orientation >= 20) {
            if (orientation >= 70 && orientation < 110) {
                // 90 landscape
                currOrientation = 1;

            }
            else if (orientation >= 160 && orientation < 200) {
                // 180 upside down
                currOrientation = 2;
            } else if (orientation >= 250 && orientation < 290) {
                // 270 landscape
                currOrientation = 3;

            }
        } else {
            // default portrait
            currOrientation = 0;
        }

        // Detect orientation change
        if (prevOrientation != currOrientation) {
            // A flat reading still maps to 0 above, so this check stops it from reporting a false
            // portrait.
            if (orientation != ORIENTATION_UNKNOWN) {
                prevOrientation = currOrientation;
                if (currOrientation != -1) {
                    onSimpleOrientationChanged(currOrientation);
                }
            }
        }
    }

    // There are 4 possible orientations (0, 1, 2, 3)
    public abstract void onSimpleOrientationChanged(int orientation);

    @Override
    public void enable() {
        super.enable();
        isEnabled = true;
    }

    @Override
    public void disable() {
        super.disable();
        isEnabled = false;
    }

    /**
     * Tracks only calls to enable() and disable() on this class.
     */
    public boolean isEnabled() {
        return isEnabled;
    }
}
