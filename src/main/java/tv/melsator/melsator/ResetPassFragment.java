/*
 * Sends the typed email as a reset request on each press of the reset button and writes one of
 * three answers into the answer view: no connection when the request fails, sent when
 * MainActivity.answerOf returns an answer, refused when it returns null. The action bar title is
 * set in bold Lato when the view is built.
 */
package tv.melsator.melsator;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import tv.melsator.melsator.fonted.TypefaceSpan;

/**
 * Password reset, opened from the login screen: posts the typed email to user_reset_password and
 * shows the answer.
 */
public class ResetPassFragment extends PatternFragment {

    private MainActivity mActivity;

    private EditText mEmailView;

    private TextView mAnswerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reset_pass, container, false);

        mEmailView = (EditText) rootView.findViewById(R.id.email_reset_pass);
        mAnswerView = (TextView) rootView.findViewById(R.id.reset_pass_answer);
        rootView.findViewById(R.id.reset_pass_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptReset();
            }
        });

        restoreActionBar();
        return rootView;
    }

    private void attemptReset() {
        // Clears the last answer first, so an earlier result is not shown while this request is in
        // flight.
        mAnswerView.setText("");
        RequestMaker request = new RequestMaker(mActivity.mUrlResetPass, Constants.EMAIL,
                mEmailView.getText().toString());
        request.setResultListener(new RequestMaker.ResultListener() {
            @Override
            public void onResult(boolean successful, String result) {
                if (!successful) {
                    mAnswerView.setText(R.string.no_connection_string);
                } else if (MainActivity.answerOf(true, result) != null) {
                    mAnswerView.setText(R.string.reset_pass_sent_string);
                } else {
                    mAnswerView.setText(R.string.reset_pass_refused_string);
                }
            }

            // A cancelled request leaves the answer view as cleared above, empty.
            @Override
            public void onCancelled() {
            }
        });
        request.make();
    }

    @Override
    public void restoreActionBar() {
        // The title is uppercased before the span is set, and the span runs from 0 to its full
        // length, so the whole title is drawn in the bold font.
        SpannableString s = new SpannableString(mActivity.getResources().getString(R.string.reset_pass_title).toUpperCase());
        s.setSpan(new TypefaceSpan(mActivity, "Lato-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mActivity.restoreActionBar(s);
    }
}
