/*
 * Drives MainActivity under Robolectric against the API stub server, which is started from
 * stubs/api-server before each test and stopped after it. Helpers store the zone in the shared
 * preferences, build the activity, pick action-bar entries, type into fields and click buttons.
 * They then poll until the activity's pending request (mRequest, or mSignUpTask for sign-up) is
 * cleared. Tests check the screens shown and the preferences the app writes: isSigningIn,
 * hasIGetSesid, sesId, myUserId, userAvatarUrl and zone_type. A later app start is a new activity
 * built on the same preferences.
 */
package tv.melsator.melsator;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Guest session, sign in, profile, automatic sign-in, sign out, sign up, reset password and change
 * server, from the app's start against the API replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A fresh stub server for each test, so accounts created by one test do not reach another.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(new File("stubs/api-server"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SharedPreferences prefs() {
        // The "prefs" file where the app keeps session and sign-in state; tests read it back to
        // check what the app stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /** The app's start after the zone choice, once its start requests have answered. */
    private static MainActivity start(int zone) {
        // commit writes the values synchronously, so they are in place before the activity is
        // built and reads them.
        prefs().edit().putInt("zone_type", zone).putBoolean("notShowServersSelection", true).commit();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start counts as finished once mRequest is null. Waits.until reports whether that
        // happened within the limit, and the assertion fails the test otherwise.
        assertTrue(Waits.until(() -> activity.mRequest == null, 5000));
        return activity;
    }

    private static Fragment top(MainActivity activity) {
        // The fragment currently in content_frame, which is the screen on display.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Picks an entry of the action bar menu. */
    private static void menu(final MainActivity activity, int id, final Class<?> screen) {
        // A throwaway PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill, so entries
        // can be selected without a real action bar.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.content_frame)).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(id)));
        // The selection must be handled, and a fragment of the expected class must then appear in
        // content_frame.
        assertTrue(Waits.until(() -> screen.isInstance(top(activity)), 5000));
    }

    private static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void signIn(final MainActivity activity, String email, String password) {
        type(activity, R.id.email, email);
        type(activity, R.id.password, password);
        // The click sends the sign-in request. Waiting for mRequest to clear means its answer has
        // been handled before the caller asserts.
        activity.findViewById(R.id.email_sign_in_button).performClick();
        assertTrue(Waits.until(() -> activity.mRequest == null, 5000));
    }

    /** Starts the app in Europe, opens the profile entry and signs in as alice. */
    private static MainActivity startSignedIn() {
        MainActivity activity = start(0);
        menu(activity, R.id.action_profile, LoginFragment.class);
        signIn(activity, "alice@example.com", "alicepass");
        return activity;
    }

    @Test
    public void theStartTakesAGuestSession() {
        start(0);
        // A guest session has a stored session id and a set hasIGetSesid, while isSigningIn stays
        // false.
        assertTrue(prefs().getBoolean("hasIGetSesid", false));
        assertFalse(prefs().getString("sesId", "").isEmpty());
        assertFalse(prefs().getBoolean("isSigningIn", false));
    }

    @Test
    public void signInWithTheRightPasswordShowsTheProfile() {
        MainActivity activity = startSignedIn();

        assertTrue(activity.findViewById(R.id.profile_view).isShown());
        assertFalse(activity.findViewById(R.id.email_login_form).isShown());
        assertEquals("alice", text(activity, R.id.username_text_text_view));
        assertEquals("alice@example.com", text(activity, R.id.email_text_text_view));
        // alice's account shows the bc account string; a user created by sign-up gets the basic
        // one instead.
        assertEquals(activity.getString(R.string.bc_account_string_one_word), text(activity, R.id.account_text_text_view));
        assertEquals(activity.getString(R.string.profile_title), activity.getTitle().toString());
        assertTrue(prefs().getBoolean("isSigningIn", false));
        // These values are what the stub server holds for alice.
        assertEquals(1, prefs().getInt("myUserId", 0));
        assertEquals("https://api.videoapp.example/img/avatars/1.png", prefs().getString("userAvatarUrl", ""));
    }

    @Test
    public void aWrongPasswordShowsWrongEmailPass() {
        MainActivity activity = start(0);
        menu(activity, R.id.action_profile, LoginFragment.class);
        signIn(activity, "alice@example.com", "wrongpass");

        // The server's refusal appears as an error on the password field, and the sign-in form
        // stays up.
        assertEquals(activity.getString(R.string.wrong_email_pass),
                ((EditText) activity.findViewById(R.id.password)).getError().toString());
        assertTrue(activity.findViewById(R.id.email_login_form).isShown());
        assertFalse(prefs().getBoolean("isSigningIn", false));
    }

    @Test
    public void anInvalidEmailIsRefusedBeforeAnyRequest() {
        MainActivity activity = start(0);
        menu(activity, R.id.action_profile, LoginFragment.class);
        type(activity, R.id.email, "alice.example.com");
        type(activity, R.id.password, "alicepass");
        activity.findViewById(R.id.email_sign_in_button).performClick();

        // The malformed email is refused locally. No request is pending, and the email field
        // carries the invalid-email error.
        assertNull(activity.mRequest);
        assertEquals(activity.getString(R.string.error_invalid_email),
                ((EditText) activity.findViewById(R.id.email)).getError().toString());
    }

    @Test
    public void theNextStartSignsInAutomatically() {
        startSignedIn();
        String sesid = prefs().getString("sesId", "");

        // A second activity on the same preferences acts as the next start. With automatic sign-in
        // it keeps the user's signed-in state and session id.
        MainActivity next = start(0);
        assertTrue(prefs().getBoolean("isSigningIn", false));
        assertEquals(sesid, prefs().getString("sesId", ""));
        menu(next, R.id.action_profile, LoginFragment.class);
        assertTrue(next.findViewById(R.id.profile_view).isShown());
        assertEquals("alice", text(next, R.id.username_text_text_view));
    }

    @Test
    public void withoutAutomaticSignInTheNextStartIsSignedOut() {
        MainActivity activity = start(0);
        menu(activity, R.id.action_profile, LoginFragment.class);
        // switch1 is clicked before signing in, and that is what leaves the next start signed out
        // in the assertions below.
        activity.findViewById(R.id.switch1).performClick();
        signIn(activity, "alice@example.com", "alicepass");
        String userSesid = prefs().getString("sesId", "");
        assertTrue(prefs().getBoolean("isSigningIn", false));

        MainActivity next = start(0);
        assertFalse(prefs().getBoolean("isSigningIn", false));
        assertTrue(prefs().getBoolean("hasIGetSesid", false));
        // The next start takes a new guest session rather than reusing the user's session id.
        assertNotEquals(userSesid, prefs().getString("sesId", ""));
        menu(next, R.id.action_profile, LoginFragment.class);
        assertTrue(next.findViewById(R.id.email_login_form).isShown());
    }

    @Test
    public void signOutShowsTheSignInFormAndTakesAGuestSession() {
        MainActivity activity = startSignedIn();
        String userSesid = prefs().getString("sesId", "");

        activity.findViewById(R.id.email_logout_button).performClick();
        // Sign-out sends a request, and its end is awaited the same way as sign-in's.
        assertTrue(Waits.until(() -> activity.mRequest == null, 5000));

        assertTrue(activity.findViewById(R.id.email_login_form).isShown());
        assertFalse(activity.findViewById(R.id.profile_view).isShown());
        assertFalse(prefs().getBoolean("isSigningIn", false));
        assertTrue(prefs().getBoolean("hasIGetSesid", false));
        assertNotEquals(userSesid, prefs().getString("sesId", ""));
        assertEquals(activity.getString(R.string.sign_in), activity.getTitle().toString());
    }

    private static void signUp(final MainActivity activity, String email, String username, String password) {
        activity.findViewById(R.id.sign_up_text_view).performClick();
        // The sign-up link replaces the login screen with SignUpFragment before any field is typed
        // into.
        assertTrue(Waits.until(() -> top(activity) instanceof SignUpFragment, 5000));
        type(activity, R.id.email_sign_up, email);
        type(activity, R.id.username_sign_up, username);
        type(activity, R.id.password_sign_up, password);
        activity.findViewById(R.id.email_sign_up_button).performClick();
        // Sign-up runs as mSignUpTask rather than mRequest, so that is the field polled.
        assertTrue(Waits.until(() -> activity.mSignUpTask == null, 5000));
    }

    @Test
    public void aNewUserSignsUpAndThenSignsIn() {
        final MainActivity activity = start(0);
        menu(activity, R.id.action_profile, LoginFragment.class);
        signUp(activity, "frank@example.com", "frank", "frankpass");

        // After a successful sign-up the app returns to LoginFragment by itself, ready for the
        // first sign-in.
        assertTrue(Waits.until(() -> top(activity) instanceof LoginFragment, 5000));
        signIn(activity, "frank@example.com", "frankpass");
        assertTrue(activity.findViewById(R.id.profile_view).isShown());
        assertEquals("frank", text(activity, R.id.username_text_text_view));
        assertEquals(activity.getString(R.string.basic_account_string_one_word), text(activity, R.id.account_text_text_view));
    }

    @Test
    public void aTakenEmailIsRefused() {
        MainActivity activity = start(0);
        menu(activity, R.id.action_profile, LoginFragment.class);
        signUp(activity, "alice@example.com", "alice2", "alicepass2");

        // alice's email is already taken, so the sign-up screen stays and its progress indicator
        // is hidden again.
        assertTrue(top(activity) instanceof SignUpFragment);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sign_up_progress).getVisibility());
    }

    @Test
    public void resetPasswordShowsTheAnswer() {
        final MainActivity activity = start(0);
        menu(activity, R.id.action_profile, LoginFragment.class);
        activity.findViewById(R.id.forgot_pass_text_view).performClick();
        assertTrue(Waits.until(() -> top(activity) instanceof ResetPassFragment, 5000));

        type(activity, R.id.email_reset_pass, "bob@example.com");
        activity.findViewById(R.id.reset_pass_button).performClick();
        // The answer text starts empty, so waiting for non-empty text waits for the server's
        // reply. bob gets the sent answer, and an unknown address gets the refused one.
        assertTrue(Waits.until(() -> !text(activity, R.id.reset_pass_answer).isEmpty(), 5000));
        assertEquals(activity.getString(R.string.reset_pass_sent_string), text(activity, R.id.reset_pass_answer));

        type(activity, R.id.email_reset_pass, "nobody@example.com");
        activity.findViewById(R.id.reset_pass_button).performClick();
        assertTrue(Waits.until(() -> !text(activity, R.id.reset_pass_answer).isEmpty(), 5000));
        assertEquals(activity.getString(R.string.reset_pass_refused_string), text(activity, R.id.reset_pass_answer));
    }

    @Test
    public void changeServerSignsOutAndSwitchesTheZone() {
        final MainActivity activity = startSignedIn();
        String userSesid = prefs().getString("sesId", "");

        menu(activity, R.id.action_change_server, ServerSelectionFragment.class);
        activity.findViewById(R.id.korea_item).performClick();
        // Picking the Korea entry sends a request. Its end is awaited before the zone, sign-in
        // state and session are checked.
        assertTrue(Waits.until(() -> activity.mRequest == null, 5000));

        assertEquals(3, activity.currentZone);
        assertEquals(3, prefs().getInt("zone_type", 0));
        assertFalse(prefs().getBoolean("isSigningIn", false));
        assertTrue(prefs().getBoolean("hasIGetSesid", false));
        assertNotEquals(userSesid, prefs().getString("sesId", ""));
        menu(activity, R.id.action_profile, LoginFragment.class);
        assertTrue(activity.findViewById(R.id.email_login_form).isShown());
    }
}
