/*
 * Renders the app's first screens under Robolectric with native graphics, against the API stub
 * server, which is stopped in the finally block. The server-selection activity is built and shown,
 * and with no zone property the run ends there. Otherwise the matching button is clicked and the
 * activity it started is built from the recorded intent and shown. If that activity has a drawer,
 * it is shown again with the drawer open. show gives each window a fixed 480 by 800 layout, prints
 * its title and visible texts, and writes a PNG under target/start/.
 */
package tv.melsator.melsator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric, its host, against the API replacement. It launches the
 * launcher activity as a first launch would; given -Dzone=Europe or -Dzone=Korea it taps that
 * button and follows to the activity that opens. Each screen's visible texts are printed and its
 * picture is written to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(new File("stubs/api-server"));
        // Registers CalendarProvider under CalendarContract's authority, so content resolvers in
        // this run reach it for that authority.
        Robolectric.setupContentProvider(calendarprovider.CalendarProvider.class, android.provider.CalendarContract.AUTHORITY);
        try {
            Activity zones = Robolectric.buildActivity(ServerSelectionActivity.class).setup().get();
            show("1-server-selection", zones);
            String zone = System.getProperty("zone", "");
            if (zone.isEmpty()) {
                return;
            }
            // Any zone value other than korea, case ignored, clicks the simple_sever_tv button.
            zones.findViewById(zone.equalsIgnoreCase("korea") ? R.id.korean_sever_tv : R.id.simple_sever_tv).performClick();
            // Robolectric only records the started intent, so the next activity is built here from
            // the component class name in that intent.
            Intent next = shadowOf(zones).getNextStartedActivity();
            Class<? extends Activity> opened = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity main = Robolectric.buildActivity(opened, next).setup().get();
            // The condition is never true, so this simply waits out the whole limit before the
            // screen is drawn.
            Waits.until(() -> false, 2000);
            show("2-" + main.getClass().getSimpleName(), main);
            DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
            if (drawer != null) {
                // Passing false opens the drawer without animation, so it is fully open when
                // drawn.
                drawer.openDrawer(GravityCompat.START, false);
                show("3-drawer", main);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact 480 by 800 specs give the window a fixed size, as no real display lays it out
        // here.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("== " + name + " (" + activity.getTitle() + ")");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    private static void printTexts(View view) {
        // isShown is false for any view with a hidden ancestor, so a hidden view's whole subtree
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
