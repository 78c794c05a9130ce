/*
 * Shows the given text in a snackbar anchored to the view, for the long duration.
 */
package tv.melsator.melsator;

import android.support.design.widget.Snackbar;
import android.view.View;

public class Util {

    public static void showSnackbar(View anchor, String text) {
        Snackbar.make(anchor, text, Snackbar.LENGTH_LONG).show();
    }
}
