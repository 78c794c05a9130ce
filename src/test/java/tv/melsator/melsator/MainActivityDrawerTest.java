/*
 * Robolectric tests of MainActivity's navigation drawer and of how its screens survive recreation.
 * The first test lays the drawer list out at a fixed size so that its rows exist as child views.
 * It checks a header row and a plain row, then taps a row through its ripple view and checks the
 * checked position and the action bar title. The second test opens drawer positions 1 to 6 in
 * turn, recreates the activity each time and checks that the content fragment comes back resumed.
 */
package tv.melsator.melsator;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {

    @Test
    public void drawerShowsHeadersAndRowsAndARowSelectsItsItem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        // A ListView creates child views only during layout. Measuring at exactly 480 by 1600 and
        // then laying out fills the list from the top, so child indexes match adapter positions.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 480, 1600);

        assertEquals(11, drawer.getAdapter().getCount());
        View header = drawer.getChildAt(7);
        assertEquals(activity.getString(R.string.personal_list_header),
                ((TextView) header.findViewById(R.id.navigation_header_item)).getText().toString());
        // The header row holds a plain-item view too, but it must be hidden there.
        assertFalse(header.findViewById(R.id.standart_navigation_item).isShown());
        View games = drawer.getChildAt(2);
        assertEquals("Games", ((TextView) games.findViewById(R.id.navigation_text_view)).getText().toString());

        // After Profile has titled the bar, a drawer item titles it with its own name.
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        // Runs the main-looper work left by the Profile click before the drawer tap.
        shadowOf(Looper.getMainLooper()).idle();
        View ripple = games.findViewById(R.id.ripple_layout);
        // A DOWN followed by an UP at (1, 1) inside the ripple view forms a tap, so the ripple's
        // own touch handling is exercised rather than performClick.
        ripple.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ripple.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(drawer.isItemChecked(2));
        // Lets main-looper work from the tap finish before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Games", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void eachDrawerScreenComesBackWhenTheActivityIsRecreated() {
        // As after a language change, or a return once the system has ended the app.
        for (int position = 1; position <= 6; position++) {
            // A new controller on each pass makes every position start from a freshly built
            // activity.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            controller.get().selectItemManually(position);
            shadowOf(Looper.getMainLooper()).idle();
            // recreate destroys the activity and rebuilds it from saved state. The fragment then
            // found in content_frame must be resumed, not just re-added.
            controller.recreate();
            assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame).isResumed());
        }
    }
}
