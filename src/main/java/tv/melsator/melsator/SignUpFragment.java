/*
 * Runs the sign-up form. It checks email, username and password locally; when all pass, it shows a
 * progress bar, asks the host MainActivity to start a sign-up task and sends an analytics event.
 * While the host holds mSignUpTask, a rebuilt view restores the spinner and field text from it,
 * and a new attempt is refused. hideProgressBar and setUISignedUp end the waiting state, and the
 * latter pops back a screen. On the two tablet device types, logo size, margins and padding are
 * set in code for each orientation.
 */
package tv.melsator.melsator;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.melsator.melsator.fonted.TypefaceSpan;

public class SignUpFragment extends PatternFragment {

    /**
     * One leading letter followed by 3 to 24 letters, digits or the listed punctuation, so 4 to 25
     * characters in all: "ab1" fails as too short, while "ab12" passes.
     */
    public static final Pattern VALID_USERNAME_REGEX =
            Pattern.compile("^[A-Za-z]{1}+[A-Za-z0-9-_\\.]{3,24}$", Pattern.CASE_INSENSITIVE);

    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    private ScrollView mAllLayout;
    private ImageView mLogo;
    private TextView mSignUpTextView;

    private TextView mCancelTextView;

    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private EditText mUsernameView;
    private ProgressBar mProgressBar;

    private MainActivity mActivity;

    /**
     * Set in onDetach and not cleared in this class. setUISignedUp checks it so that a result
     * arriving after the fragment has left neither touches its views nor pops the back stack.
     */
    private boolean mIsDetached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sign_up, container, false);

        mAllLayout = (ScrollView) rootView.findViewById(R.id.all_layout_sign_up);

        mEmailView = (AutoCompleteTextView) rootView.findViewById(R.id.email_sign_up);
        mPasswordView = (EditText) rootView.findViewById(R.id.password_sign_up);
        mUsernameView = (EditText) rootView.findViewById(R.id.username_sign_up);
        mSignUpTextView = (TextView) rootView.findViewById(R.id.email_sign_up_button);
        mCancelTextView = (TextView) rootView.findViewById(R.id.cancel_sign_up_button);
        mLogo = (ImageView) rootView.findViewById(R.id.melsator_logo_reset_pass);

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.sign_up_progress);

        mSignUpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSignUp();
            }
        });

        mCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the top back-stack entry, the same step setUISignedUp takes on success.
                FragmentManager manager = mActivity.getSupportFragmentManager();
                manager.popBackStack();
            }
        });

        // A task still held by the host means a sign-up was started before this view was rebuilt.
        // The spinner and the values the task was started with are therefore put back.
        if (mActivity.mSignUpTask != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            if (mActivity.mSignUpTask != null) {
                try {
                    mEmailView.setText(mActivity.mSignUpTask.getEmail());
                    mUsernameView.setText(mActivity.mSignUpTask.getUsername());
                    mPasswordView.setText(mActivity.mSignUpTask.getPassword());
                } catch (NullPointerException e) {

                }

            }
        }

        // On DEVICE_TAB720 in portrait, the logo is enlarged and the spacing is set in code. In
        // landscape the layout file's values stay until onConfigurationChanged runs.
        if(mActivity.getResources().getInteger(R.integer.device_type) == Constants.DEVICE_TAB720
                && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).width = pxFromDp(173);
            ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).height = pxFromDp(226);
            ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).setMargins(0,0,0,pxFromDp(38));

            ((LinearLayout.LayoutParams) mEmailView.getLayoutParams()).setMargins(0,0,0,pxFromDp(16));

            ((LinearLayout.LayoutParams) mUsernameView.getLayoutParams()).setMargins(0,0,0,pxFromDp(16));

            mAllLayout.setPadding(0,pxFromDp(50),0,pxFromDp(10));

        }


        // Same adjustment for DEVICE_TAB600, with a smaller 123 by 160 dp logo and 38 dp top
        // padding.
        if(mActivity.getResources().getInteger(R.integer.device_type) == Constants.DEVICE_TAB600
                && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).width = pxFromDp(123);
            ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).height = pxFromDp(160);
            ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).setMargins(0,0,0,pxFromDp(38));

            ((LinearLayout.LayoutParams) mEmailView.getLayoutParams()).setMargins(0,0,0,pxFromDp(16));

            ((LinearLayout.LayoutParams) mUsernameView.getLayoutParams()).setMargins(0,0,0,pxFromDp(16));

            mAllLayout.setPadding(0,pxFromDp(38),0,pxFromDp(10));
        }

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        // Both tablet types get values for each orientation here, so a rotation overwrites
        // whatever onCreateView set; other device types keep the layout file's values.
        if (mActivity.getResources().getInteger(R.integer.device_type) == Constants.DEVICE_TAB720) {
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).width = pxFromDp(173);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).height = pxFromDp(226);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(38));

                ((LinearLayout.LayoutParams) mEmailView.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(16));

                ((LinearLayout.LayoutParams) mUsernameView.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(16));

                mAllLayout.setPadding(0, pxFromDp(50), 0, pxFromDp(10));

            } else{
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).width = pxFromDp(150);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).height = pxFromDp(196);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(16));

                ((LinearLayout.LayoutParams) mEmailView.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(12));

                ((LinearLayout.LayoutParams) mUsernameView.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(12));

                mAllLayout.setPadding(0, pxFromDp(20), 0, pxFromDp(10));
            }
        }

        // Landscape on DEVICE_TAB600 uses the smallest logo, 100 by 130 dp, and only 8 dp of top
        // padding.
        if (mActivity.getResources().getInteger(R.integer.device_type) == Constants.DEVICE_TAB600) {
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).width = pxFromDp(123);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).height = pxFromDp(160);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(38));

                ((LinearLayout.LayoutParams) mEmailView.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(16));

                ((LinearLayout.LayoutParams) mUsernameView.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(16));

                mAllLayout.setPadding(0, pxFromDp(38), 0, pxFromDp(10));

            } else{
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).width = pxFromDp(100);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).height = pxFromDp(130);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(16));

                ((LinearLayout.LayoutParams) mEmailView.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(12));

                ((LinearLayout.LayoutParams) mUsernameView.getLayoutParams()).setMargins(0, 0, 0, pxFromDp(12));

                mAllLayout.setPadding(0, pxFromDp(8), 0, pxFromDp(10));
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host after super.onAttach; a host other than MainActivity throws
        // ClassCastException, and every method below relies on this reference.
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIsDetached = true;
    }

    public void attemptSignUp() {

        // A task held by the host means a sign-up is in flight, so a repeated tap does nothing.
        if (mActivity.mSignUpTask != null) {
            return;
        }

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);
        mUsernameView.setError(null);

        // Store values at the time of the sign-up attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        String username = mUsernameView.getText().toString();

        // Fields are checked in the order password, username, email, and each failure overwrites
        // focusView. The last failing field in that order gets focus: with a short password and a
        // bad email, both show errors and the email field is focused.
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        } else if (!isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }


        if (TextUtils.isEmpty(username)) {
            mUsernameView.setError(getString(R.string.error_field_required));
            focusView = mUsernameView;
            cancel = true;
        } else if (!isUsernameValid(username)) {
            mUsernameView.setError(mActivity.getResources().getString(R.string.username_invalid));
            focusView = mUsernameView;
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

        // focusView is non-null here because every branch that sets cancel also sets it.
        if (cancel) {
            focusView.requestFocus();
        } else {
            mProgressBar.setVisibility(View.VISIBLE);

            // The guard above and the restore in onCreateView both read the host's mSignUpTask
            // field.
            mActivity.startSignUpTask(email, username, password);

            // Report to Google Analytics
            mActivity.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Sign Up")
                    .build());
        }
    }

    private boolean isUsernameValid(String username) {
        Matcher matcher = VALID_USERNAME_REGEX.matcher(username);
        // The pattern is anchored with ^ and $, so find accepts only a string that matches as a
        // whole.
        return matcher.find();
    }

    private boolean isEmailValid(String email) {
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(email);
        return matcher.find();
    }

    private boolean isPasswordValid(String password) {
        // Accepts six or more characters of any kind: "12345" fails and "123456" passes.
        return password.length() > 5;
    }

    /**
     * Hides the spinner and leaves the form in place.
     */
    public void hideProgressBar() {
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The username argument is not used. On success the spinner is hidden and the top back-stack
     * entry is popped, unless the fragment has already detached.
     */
    public void setUISignedUp(String username) {
        if (!mIsDetached) {
            mProgressBar.setVisibility(View.INVISIBLE);

            FragmentManager manager = mActivity.getSupportFragmentManager();
            manager.popBackStack();
        }
    }

    @Override
    public void restoreActionBar() {
        // Upper-cases the sign_up string and spans Lato-Bold over all of it before handing it to
        // the host.
        SpannableString s = new SpannableString(mActivity.getResources().getString(R.string.sign_up).toUpperCase());
        s.setSpan(new TypefaceSpan(mActivity, "Lato-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mActivity.restoreActionBar(s);
    }

    /**
     * Multiplies by the display density and truncates toward zero: at density 1.5, 173 dp gives
     * 259.5 and returns 259.
     */
    public int pxFromDp(final int dp) {
        return (int) (dp * mActivity.getResources().getDisplayMetrics().density);
    }
}
