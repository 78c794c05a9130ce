/*
 * End-to-end Robolectric tests of the stream player, run against a local ApiServer. setUp copies
 * the seed file into a temporary folder, appends one user and one live stream, starts the server
 * from that folder, stores prefs, opens drawer item 1 and waits for its list. Each test taps a row
 * and then polls two things: the video view's shadow and the client's log file in the app files
 * folder. tearDown shuts the player fragment down when one exists, then stops the server.
 */
package tv.melsator.melsator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player plays through the prirono library, from the app's start: a row of Last live starts
 * the client stand-in, whose loopback URL the video view plays. The API replacement is seeded with
 * one more live stream, of "missingcam", which the client refuses; it is the first row.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPlaysTest {

    /**
     * Each test gets a new folder that JUnit deletes afterwards, so the appended rows never change
     * stubs/api-server/seed.tsv.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        File seed = folder.newFolder();
        // The appended lines are tab-separated like the copied file. The owner field of the stream
        // line equals the login of the user line, which ties the stream to that user.
        Files.writeString(new File(seed, "seed.tsv").toPath(), Files.readString(new File("stubs/api-server/seed.tsv").toPath())
                + "user\t6\tmissing@example.com\tmissingcam\tmissingpass\tbroadcaster\tKart Rally\n"
                + "stream\t104\tmissingcam\tGone stream\tKart Rally\t0\t10\t5\t1\t500\n");
        server = ApiServer.start(seed);
        // commit() writes the values synchronously, so they are in place before MainActivity is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putInt("zone_type", 0).putBoolean("notShowServersSelection", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectItemManually(1);
        // The list's adapter is set only after Last live has answered; the wait is bounded at 5
        // seconds.
        assertTrue(Waits.until(() -> list() != null && list().getAdapter() != null, 5000));
    }

    @After
    public void tearDown() {
        // playerFragment stays null when no row opened the player.
        if (activity.playerFragment != null) {
            activity.playerFragment.shutdown();
        }
        server.stop();
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.recycler_view_placeholder);
    }

    /** Taps the row at a position of Last live, as a finger would. */
    private void tapRow(int position) {
        RecyclerView list = list();
        // A 4000-pixel-high layout gives the low positions view holders.
        // findViewHolderForAdapterPosition returns null for a position that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // The click goes to full_item_ultimate inside the row, not to the itemView itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.full_item_ultimate).performClick();
    }

    private ShadowVideoView video() {
        return shadowOf((VideoView) activity.findViewById(R.id.video_view_player));
    }

    /**
     * A log that does not exist yet reads as an empty string, so polling keeps waiting instead of
     * failing.
     */
    private String clientLog() {
        try {
            return Files.readString(new File(activity.getFilesDir(), "PrironoClient.log").toPath());
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Polls the whole log until it contains the text or the timeout passes; the result is the
     * poll's outcome.
     */
    private boolean logged(String text, long timeoutMillis) {
        return Waits.until(() -> clientLog().contains(text), timeoutMillis);
    }

    @Test
    public void tappingALiveStreamPlaysItAndAnotherBitrateSwitchesTheStream() {
        tapRow(2);
        // The bound is 30 seconds because the client is copied and started before any URI is set.
        assertTrue(Waits.until(() -> video().getVideoURIString() != null, 30000));
        // The URI points at the loopback address on any port, with a path made of the row's
        // broadcaster login and stream id.
        assertTrue(video().getVideoURIString().matches("http://127\\.0\\.0\\.1:\\d+/stream/alice/101"));
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        // The client was copied on first use, made executable, and marked copied.
        assertTrue(new File(activity.getFilesDir(), "PrironoClient").canExecute());
        assertTrue(new File(activity.getFilesDir(), "AllFilesCopied").exists());
        assertTrue(logged("network status: state=CONNECTED", 5000));
        // The first request carries the lowest bitrate of the stream, 500.
        assertTrue(clientLog().contains("<extralinkoptions bitrate=\"500\""));

        ((Spinner) activity.findViewById(R.id.bitrates_spinner_player)).setSelection(2);
        assertTrue(logged("<extralinkoptions bitrate=\"3000\"", 10000));
        // The stream at 500 is closed with the client.
        assertTrue(Waits.until(() -> clientLog().matches("(?s).*osa: session m\\d+ closed by the library.*"), 10000));
        // Splitting on cmd="listeninfo" gives 3 pieces only when that text appears exactly twice:
        // once for the first bitrate and once for the switch.
        assertTrue(Waits.until(() -> clientLog().split("cmd=\"listeninfo\"").length == 3, 10000));
    }

    @Test
    public void stoppingFromAnotherScreenEndsTheClientProcess() {
        tapRow(2);
        assertTrue(Waits.until(() -> video().getVideoURIString() != null, 30000));

        // A zone change stops the player.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.content_frame)).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_change_server)));
        // The zone choice view appears only after the menu item is handled, so its presence is
        // polled for up to 2 seconds.
        assertTrue(Waits.until(() -> activity.findViewById(R.id.korea_item) != null, 2000));
        activity.findViewById(R.id.korea_item).performClick();
        // The video is already stopped when the click returns. The client's own exit is logged
        // later, hence the longer wait.
        assertEquals(ShadowVideoView.STOP, video().getCurrentVideoState());
        assertTrue(logged("dalvik channel closed; exiting", 30000));
        assertTrue(activity.playerFragment.isPaused);
    }

    @Test
    public void aStreamTheClientRefusesShowsThePlayersError() {
        // Row 0 is the stream added in setUp.
        tapRow(0);
        // The snackbar's text view exists only once a snackbar is shown, so polling for it waits
        // for the error.
        assertTrue(Waits.until(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null, 30000));
        assertEquals(activity.getString(R.string.stream_error_string),
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertTrue(clientLog().contains("unexpandedoctolink=\"prirono://missingcam/104\""));
        // The refused stream never sets a URI on the video view.
        assertNull(video().getVideoURIString());
    }
}
