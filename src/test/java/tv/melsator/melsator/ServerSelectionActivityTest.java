/*
 * Robolectric tests of ServerSelectionActivity. Tapping a zone button stores the zone and a skip
 * flag in the "prefs" file, finishes the activity and starts MainActivity. Once a choice is
 * stored, a later launch finishes straight into MainActivity.
 */
package tv.melsator.melsator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerSelectionActivityTest {

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    private Intent choose(int buttonId) {
        // Each call builds a new activity. The returned intent is the next activity it started, or
        // null if none was started.
        Activity activity = Robolectric.buildActivity(ServerSelectionActivity.class).setup().get();
        activity.findViewById(buttonId).performClick();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void europeStoresZoneZeroAndOpensMainActivity() {
        Intent next = choose(R.id.simple_sever_tv);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default separates a stored zone 0 from a key that was never written.
        assertEquals(0, prefs().getInt("zone_type", -1));
        assertTrue(prefs().getBoolean("notShowServersSelection", false));
    }

    @Test
    public void koreaStoresZoneThreeAndALaterLaunchGoesStraightToMainActivity() {
        choose(R.id.korean_sever_tv);
        assertEquals(3, prefs().getInt("zone_type", -1));

        // Prefs written by the first choice stay in the same application, so the new activity
        // finishes without any tap.
        Activity again = Robolectric.buildActivity(ServerSelectionActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
