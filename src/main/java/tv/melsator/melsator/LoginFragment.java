/*
 * Runs the login screen, which shows either an email/password form or the signed-in profile. On
 * creation it reads `zone_type` from the "prefs" SharedPreferences to choose its request URLs. On
 * each view creation it reads the sign-in flags to choose which panel to show. User actions go to
 * the hosting `MainActivity`, which runs the auth, logout and session-freeing requests; a null
 * `mActivity.mRequest` acts as the "no request in flight" gate for login, logout, sign-up and
 * password reset. The activity calls back into `setUISigned`, `setUILogout` or `authError` to
 * update the screen. Logo size, margins and padding are adjusted in code for the two tablet device
 * types, at view creation and on configuration changes.
 */
package tv.melsator.melsator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.melsator.melsator.fonted.TypefaceSpan;

/**
 * A login screen that offers login via email/password.
 */
public class LoginFragment extends PatternFragment {

    public static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$",
            Pattern.CASE_INSENSITIVE);

    private AutoCompleteTextView mEmailView;

    private EditText mPasswordView;

    private View mProgressView;

    private View mLoginFormView;

    /**
     * Set in `onAttach` and used by nearly every method, so those methods only work while the
     * fragment is attached.
     */
    private MainActivity mActivity;

    private View mProfileView;

    private TextView mUsernameTextView;

    private TextView mEmailTextView;

    private TextView mAccountTypeTextView;

    private ImageView mAvatarImageView;

    private TextView mSignIn;

    private TextView mSignUp;

    private TextView mForgotPass;

    private ImageView mLogo;

    private ScrollView mAllLayout;

    /**
     * Mirrors its checked state into `mActivity.isAutoSign` through the listener set in
     * `onCreateView`.
     */
    private SwitchCompat autoSwitch;

    /**
     * These three URLs are set in `onCreate` from `zone_type`; any other value leaves them null.
     */
    private String mUrlRequestLogin;

    private String mUrlRequestLogout;

    private String mUrlRequestGetInfo;


    /**
     * `onAttach` runs before `onCreate` in the fragment lifecycle, so `mActivity` is already set
     * when the preferences are read here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `zone_type` 0 picks the HTTPS host, and 1 or 2 pick the plain-HTTP hosts. There is no
        // default branch, so an unlisted value leaves the URL fields unchanged.
        switch (mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("zone_type", 0)) {
            case 0:
                mUrlRequestLogin = "https://api.videoapp.example/api/user_login";
                mUrlRequestLogout = "https://api.videoapp.example/api/user_logout";
                mUrlRequestGetInfo = "https://api.videoapp.example/api/user_get_info";
                break;
            case 1:
                mUrlRequestLogin = "http://devwww.videoapp.example/api/user_login";
                mUrlRequestLogout = "http://devwww.videoapp.example/api/user_logout";
                mUrlRequestGetInfo = "http://devwww.videoapp.example/api/user_get_info";
                break;
            case 2:
                mUrlRequestLogin = "http://acceptwww.videoapp.example/api/user_login";
                mUrlRequestLogout = "http://acceptwww.videoapp.example/api/user_logout";
                mUrlRequestGetInfo = "http://acceptwww.videoapp.example/api/user_get_info";
                break;
        }
        // Without this call the fragment would not take part in the options menu, and
        // `onCreateOptionsMenu` would not be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast assumes the host activity is always a `MainActivity`; any other host throws
        // `ClassCastException`.
        mActivity = ((MainActivity) getActivity());
        // Queues one pop per back-stack entry counted at entry, so entering login clears the whole
        // stack. `popBackStack` is asynchronous, so the pops run after this method returns.
        for (int i = mActivity.getSupportFragmentManager().getBackStackEntryCount(); i > 0; i--) {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the activity or other fragments so that only the login menu is
        // shown.
        menu.clear();
        mActivity.getMenuInflater().inflate(R.menu.menu_login, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        autoSwitch = (SwitchCompat) rootView.findViewById(R.id.switch1);
        // Every new view starts with auto sign-in on, in both the switch and the activity flag,
        // whatever the previous setting was.
        autoSwitch.setChecked(true);
        mActivity.isAutoSign = true;
        autoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                mActivity.isAutoSign = isChecked;
            }
        });
        autoSwitch.setTrackResource(R.drawable.switch_advanced_job_track);
        autoSwitch.setThumbResource(R.drawable.switch_advanced_job_thumb_on);

        mEmailView = (AutoCompleteTextView) rootView.findViewById(R.id.email);

        mPasswordView = (EditText) rootView.findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Submits when the IME action is the custom login id, or when `IME_NULL` arrives,
                // as it does for the Enter key on a hardware keyboard. Returning true consumes the
                // event.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        mSignIn = (TextView) rootView.findViewById(R.id.email_sign_in_button);
        mSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before validation, so any error shown on a field is not
                // covered by the keyboard.
                hideKeyboard();
                attemptLogin();
            }
        });

        TextView emailLogOutButton = (TextView) rootView.findViewById(R.id.email_logout_button);
        emailLogOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogout();
            }
        });

        mAllLayout = (ScrollView) rootView.findViewById(R.id.login_all_layout);
        mLogo = (ImageView) rootView.findViewById(R.id.logo_login);
        mLoginFormView = rootView.findViewById(R.id.email_login_form);
        mProgressView = rootView.findViewById(R.id.login_progress);
        mProfileView = rootView.findViewById(R.id.profile_view);

        mUsernameTextView = (TextView) rootView.findViewById(R.id.username_text_text_view);

        mEmailTextView = (TextView) rootView.findViewById(R.id.email_text_text_view);

        mAccountTypeTextView = (TextView) rootView.findViewById(R.id.account_text_text_view);

        mAvatarImageView = (ImageView) rootView.findViewById(R.id.avatar_image_view);

        mForgotPass = (TextView) rootView.findViewById(R.id.forgot_pass_text_view);

        mSignUp = (TextView) rootView.findViewById(R.id.sign_up_text_view);

        mSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is allowed only when no activity request is pending; otherwise the
                // user sees a "please wait" snackbar, and only if the view still exists.
                if (mActivity.mRequest == null) {
                    FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                    FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                    mActivity.signUpFragment = new SignUpFragment();
                    fragmentManager.beginTransaction();
                    ft.setCustomAnimations(R.anim.push_left_right,
                            R.anim.push_left_right,
                            R.anim.push_right_left,
                            R.anim.push_right_left);
                    // The fragment is added, not replaced, so the login view stays underneath.
                    // `addToBackStack` lets Back return to it, using the reverse animation pair.
                    ft.add(R.id.content_frame, mActivity.signUpFragment).addToBackStack(null).commit();
                } else {
                    if (getView() != null) {
                        Util.showSnackbar(getView(),getResources().getString(R.string.wait_please_string));
                    }
                }

            }
        });

        mForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same gate and transaction pattern as sign-up, but the reset fragment
                // is not kept in the activity.
                if (mActivity.mRequest == null) {
                    FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                    FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                    ResetPassFragment resetFrag = new ResetPassFragment();
                    fragmentManager.beginTransaction();
                    ft.setCustomAnimations(R.anim.push_left_right,
                            R.anim.push_left_right,
                            R.anim.push_right_left,
                            R.anim.push_right_left);
                    ft.add(R.id.content_frame, resetFrag).addToBackStack(null).commit();
                } else {
                    if (getView() != null) {
                        Util.showSnackbar(getView(),getResources().getString(R.string.wait_please_string));
                    }
                }
            }
        });

        restoreActionBar();

        SharedPreferences sharedPref = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Shows the profile panel instead of the form when sign-in is flagged together with a
        // stored session id, or when auto sign-in is flagged.
        if ((sharedPref.getBoolean("isSigningIn", false) && sharedPref.getBoolean("hasIGetSesid", false))
                || sharedPref.getBoolean("autoSigning", false)) {

            // Keeps the soft keyboard hidden, since no text field is visible in the profile state.
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            mLoginFormView.setVisibility(View.GONE);
            mProfileView.setVisibility(View.VISIBLE);
            // These values come from preferences that the sign-in flow must have written earlier;
            // if a key is missing, the literal "def" is shown.
            mUsernameTextView.setText(sharedPref.getString("userLogin", "def"));
            mEmailTextView.setText(sharedPref.getString("userEmailAdress", "def"));

            // Matches by substring after lowercasing, so a status such as "Basic_Plan" counts as
            // basic. Any status without "basic" gets the other account label.
            if (mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                    .getString("userProfileStatus", "basic").toLowerCase().contains("basic")) {
                mAccountTypeTextView.setText(mActivity.getResources().getString(R.string.basic_account_string_one_word));
            } else {
                mAccountTypeTextView.setText(mActivity.getResources().getString(R.string.bc_account_string_one_word));
            }

            // Loads the avatar with Picasso, scales it to the view bounds with `fit()` and crops
            // it to a circle. With a missing key the load uses "def" as its path.
            Picasso.with(mActivity).load(sharedPref.getString("userAvatarUrl", "def"))
                    .fit()
                    .transform(new CircleTransform())
                    .into(mAvatarImageView);

        }

        // Only portrait is handled at creation; landscape sizes for these tablets are applied only
        // by `onConfigurationChanged`. At 2.0 density the logo becomes 346x452 px.
        if (mActivity.getResources().getInteger(R.integer.device_type) == Constants.DEVICE_TAB720) {
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).width = pxFromDp(173);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).height = pxFromDp(226);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(46));
                ((LinearLayout.LayoutParams) mSignIn.getLayoutParams()).setMargins(0, pxFromDp(30), 0, pxFromDp(16));
                ((LinearLayout.LayoutParams) mSignUp.getLayoutParams()).setMargins(0, pxFromDp(70), 0, 0);
                mAllLayout.setPadding(0, pxFromDp(50), 0, pxFromDp(10));
            }
        }

        // For the smaller tablet type the values are smaller, and the email field also gets a 16
        // dp bottom margin.
        if (mActivity.getResources().getInteger(R.integer.device_type) == Constants.DEVICE_TAB600) {
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).width = pxFromDp(123);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).height = pxFromDp(160);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(36));
                ((LinearLayout.LayoutParams) mSignIn.getLayoutParams()).setMargins(0, pxFromDp(28), 0, pxFromDp(16));
                ((LinearLayout.LayoutParams) mSignUp.getLayoutParams()).setMargins(0, pxFromDp(58), 0, 0);
                mAllLayout.setPadding(0, pxFromDp(42), 0, pxFromDp(10));
                ((LinearLayout.LayoutParams) mEmailView.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(16));
            }
        }

        return rootView;
    }

    /**
     * `INVISIBLE` rather than `GONE`, so the progress view keeps its layout space and nothing
     * shifts when it toggles.
     */
    public void showProgress(final boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEmailView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);
    }

    /**
     * Called when authentication fails. The error is always attached to the password field,
     * whichever credential was wrong, and focus moves there.
     */
    public void authError() {
        showProgress(false);
        mPasswordView.setError(mActivity.getResources().getString(R.string.wrong_email_pass));
        mPasswordView.requestFocus();
        mProgressView.setVisibility(View.INVISIBLE);
    }

    /* setUISigned() -> shows the signed-in user's information (Log in, Email adress, Profile status, Avatar)
    * restoreActionBar() -> to set the name of the current Fragment for action bar.
    * showProgress() -> to hide ProgressBar*/
    public void setUISigned(String userLogin, String userEmailAdress, String userProfileStatus
            , String avatarUrl) {
        mUsernameTextView.setText(userLogin);
        mEmailTextView.setText(userEmailAdress);
        // Uses the same "basic" substring rule as the restore path in `onCreateView`. A null
        // status would throw here.
        if (userProfileStatus.toLowerCase().contains("basic")) {
            mAccountTypeTextView.setText(mActivity.getResources().getString(R.string.basic_account_string_one_word));
        } else {
            mAccountTypeTextView.setText(mActivity.getResources().getString(R.string.bc_account_string_one_word));
        }
        Picasso.with(mActivity).load(avatarUrl)
                .fit()
                .transform(new CircleTransform())
                .into(mAvatarImageView);
        // Refreshes the title before switching panels, so the action bar reads the profile title
        // as long as a sign-in flag in prefs is already set.
        restoreActionBar();
        mLoginFormView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.INVISIBLE);
        mProfileView.setVisibility(View.VISIBLE);
        showProgress(false);
    }

    /***setUILogout() -> sets the UI to the logged out state and re-enables auto sign in.*/
    public void setUILogout() {
        // The title reverts to "sign in" only if the caller has already cleared both `isSigningIn`
        // and `autoSigning` in prefs.
        restoreActionBar();
        mLoginFormView.setVisibility(View.VISIBLE);
        mProfileView.setVisibility(View.GONE);
        mActivity.isAutoSign = true;
        // The listener fires only if the switch was off, but `isAutoSign` is set directly above,
        // so the result is the same either way.
        autoSwitch.setChecked(true);
        showProgress(false);
    }

    /*attemptLogin() -> is called when Log In button was pushed.
     * Check the information for sanity, and after that, start the task to create session id.
     * If a session is still held, it is freed first before signing in again. */
    public void attemptLogin() {
        // If a request is already running, the tap is ignored with no feedback and the field
        // errors are left as they were.
        if (mActivity.mRequest == null) {
            mEmailView.setError(null);
            mPasswordView.setError(null);
            String email = mEmailView.getText().toString();
            String password = mPasswordView.getText().toString();

            boolean cancel = false;
            View focusView = null;
            // Password is checked before email, so when both fail, the email check overwrites
            // `focusView` and the email field gets focus, although both fields show errors.
            if (TextUtils.isEmpty(password)) {
                mPasswordView.setError(getString(R.string.error_field_required));
                focusView = mPasswordView;
                cancel = true;
            } else if (!isPasswordValid(password)) {
                mPasswordView.setError(getString(R.string.error_invalid_password));
                focusView = mPasswordView;
                cancel = true;
            }
            if (TextUtils.isEmpty(email)) {
                mEmailView.setError(getString(R.string.error_field_required));
                focusView = mEmailView;
                cancel = true;
            } else if (!isEmailValid(email)) {
                mEmailView.setError(getString(R.string.error_invalid_email));
                focusView = mEmailView;
                cancel = true;
            }
            // `cancel` is true only if some branch set `focusView`, so `focusView` is never null
            // here.
            if (cancel) {
                focusView.requestFocus();
            } else {
                showProgress(true);
                // A stored `isSigningIn` means an old session may still be held on the server, so
                // it is freed instead of starting auth directly.
                if (mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("isSigningIn", false)) {

                    // If the zone changed since sign-in, the session is freed at the logout URL of
                    // the zone that created it (`signInZone`). `signInZone` 3 has its own host, 1
                    // and 2 their hosts, and 0 or any other value the HTTPS host.
                    if (mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("zone_type", 0)
                            != mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("signInZone", 0)) {
                        if (mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("signInZone", 0) == 3) {
                            mActivity.freeSesidWithUrl("https://api.videoapp-kr.example/api/user_logout", email, password);
                        } else if (mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("signInZone", 0) == 1) {
                            mActivity.freeSesidWithUrl("http://devwww.videoapp.example/api/user_logout", email, password);
                        } else if (mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("signInZone", 0) == 2) {
                            mActivity.freeSesidWithUrl("http://acceptwww.videoapp.example/api/user_logout", email, password);
                        } else {
                            mActivity.freeSesidWithUrl("https://api.videoapp.example/api/user_logout", email, password);
                        }

                    } else {
                        // Same zone: the activity chooses the logout endpoint itself.
                        mActivity.freeSesid(email, password);
                    }
                } else {
                    // No previous session, so authentication starts right away with the entered
                    // credentials.
                    mActivity.startAuthTask(email, password);
                }

                // The analytics event is sent once per submission that passes validation, before
                // the request's result is known.
                mActivity.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Log In")
                        .build());
            }
        }
    }

    /**
     * Gated on `mRequest` like login. The progress indicator is shown only after the task is
     * started.
     */
    public void attemptLogout() {
       if (mActivity.mRequest == null) {
            mActivity.startLogoutTask();
            showProgress(true);
        }
    }

    private boolean isEmailValid(String email) {
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(email);
        // The pattern is anchored with ^ and $, so `find()` here acts as a full match of the whole
        // input.
        return matcher.find();
    }

    private boolean isPasswordValid(String password) {
        // Requires at least 6 characters: "abcde" fails and "abcdef" passes.
        return password.length() > 5;
    }

    @Override
    public void restoreActionBar() {
        SharedPreferences sharedPref = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The title shows the profile when either sign-in flag is set in prefs; otherwise it shows
        // "sign in".
        String text = sharedPref.getBoolean("isSigningIn", false)||sharedPref.getBoolean("autoSigning", false) ?
                mActivity.getResources().getString(R.string.profile_title) : mActivity.getResources().getString(R.string.sign_in);
        mActivity.setTitle(text);
        SpannableString s = new SpannableString(text);
        // The Lato-Bold typeface is applied to the whole title, from index 0 to its length.
        s.setSpan(new TypefaceSpan(mActivity, "Lato-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The styled copy goes to the activity's action bar, while `setTitle` above keeps the
        // plain text as the activity title.
        mActivity.restoreActionBar(s);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Unlike `onCreateView`, this handles both orientations, so the tablet layout is updated
        // when the device rotates.
        if (mActivity.getResources().getInteger(R.integer.device_type) == Constants.DEVICE_TAB720) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).width = pxFromDp(173);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).height = pxFromDp(226);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(46));
                ((LinearLayout.LayoutParams) mSignIn.getLayoutParams()).setMargins(0, pxFromDp(30), 0, pxFromDp(16));
                ((LinearLayout.LayoutParams) mSignUp.getLayoutParams()).setMargins(0, pxFromDp(70), 0, 0);
                mAllLayout.setPadding(0, pxFromDp(50), 0, pxFromDp(10));
            } else {
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).width = pxFromDp(150);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).height = pxFromDp(196);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(16));
                ((LinearLayout.LayoutParams) mSignIn.getLayoutParams()).setMargins(0, pxFromDp(10), 0, pxFromDp(16));
                ((LinearLayout.LayoutParams) mSignUp.getLayoutParams()).setMargins(0, pxFromDp(30), 0, 0);
                // Landscape gets a smaller logo and tighter margins and padding than portrait, to
                // fit the shorter height.
                mAllLayout.setPadding(0, pxFromDp(20), 0, pxFromDp(10));
            }
        }

        // Portrait values match those in `onCreateView`; landscape shrinks the logo to 100x130 dp
        // and trims the email margin to 10 dp.
        if (mActivity.getResources().getInteger(R.integer.device_type) == Constants.DEVICE_TAB600) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).width = pxFromDp(123);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).height = pxFromDp(160);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(36));
                ((LinearLayout.LayoutParams) mSignIn.getLayoutParams()).setMargins(0, pxFromDp(28), 0, pxFromDp(16));
                ((LinearLayout.LayoutParams) mSignUp.getLayoutParams()).setMargins(0, pxFromDp(58), 0, 0);
                mAllLayout.setPadding(0, pxFromDp(42), 0, pxFromDp(10));
                ((LinearLayout.LayoutParams) mEmailView.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(16));
            } else {
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).width = pxFromDp(100);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).height = pxFromDp(130);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(16));
                ((LinearLayout.LayoutParams) mSignIn.getLayoutParams()).setMargins(0, pxFromDp(8), 0, pxFromDp(16));
                ((LinearLayout.LayoutParams) mSignUp.getLayoutParams()).setMargins(0, pxFromDp(18), 0, 0);
                mAllLayout.setPadding(0, pxFromDp(8), 0, pxFromDp(10));
                ((LinearLayout.LayoutParams) mEmailView.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(10));
            }
        }
    }

    /**
     * Multiplies by screen density and truncates toward zero: 173 dp at density 1.5 is 259.5,
     * which gives 259 px.
     */
    public int pxFromDp(final int dp) {
        return (int) (dp * mActivity.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
