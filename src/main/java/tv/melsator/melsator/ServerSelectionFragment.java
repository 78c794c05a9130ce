/*
 * Shows two zone rows, Europe and Korea, with a check mark on the zone stored under zone_type in
 * the private "prefs" store, and switches zone on tap. A switch first stops a visible player. It
 * then writes the new zone, clears the stored session flags, has the host MainActivity rebuild its
 * URLs for that zone and logs the user out, and finally moves the check mark. The host is captured
 * in onAttach and used by every later method, and the options menu is replaced with the login
 * menu.
 */
package tv.melsator.melsator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.melsator.melsator.fonted.TypefaceSpan;

public class ServerSelectionFragment extends Fragment {

    /**
     * Host cast in onAttach; onCreateView, both click handlers, restoreActionBar and
     * onCreateOptionsMenu all dereference it.
     */
    private MainActivity mActivity;
    private boolean mClicked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_server_selection, container, false);

        View europeItem = rootView.findViewById(R.id.europe_item);
        View koreaItem = rootView.findViewById(R.id.korea_item);

        final ImageView europeCheck = (ImageView) rootView.findViewById(R.id.europe_image_check);
        final ImageView koreaCheck = (ImageView) rootView.findViewById(R.id.korea_image_check);

        // SHARED PREFERENCES
        final SharedPreferences sharedPref = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Read once when the view is built to show the check. The click guards below read the
        // current value, so a zone already switched to is not switched to again.
        final int zone = sharedPref.getInt("zone_type", 0);

        // Any stored value other than 3, including the default 0 when the key is missing, shows
        // the Europe check.
        if (zone == 3) {
            koreaCheck.setVisibility(View.VISIBLE);
        } else {
            europeCheck.setVisibility(View.VISIBLE);
        }

        // Goes on only when the stored zone is exactly 3. With any value other than 0 or 3 stored,
        // both rows ignore taps while the Europe check shows.
        europeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IGNORE TAPS ON THE ALREADY SELECTED ZONE
                if (sharedPref.getInt("zone_type", 0) != 3) {
                    return;
                }

                // STOP PLAYER IF ONE RUNNING
                if (mActivity.playerFragment != null && mActivity.playerFragment.isVisible()) {
                    // The player is stopped before the stored zone, the URLs and the login state
                    // change.
                    mActivity.playerFragment.stopOutside();
                }

                SharedPreferences.Editor editor = sharedPref.edit();

                editor.putInt("zone_type", 0);

                editor.putBoolean("hasIGetSesid", false);
                editor.putBoolean("autoSigning", false);
                // commit writes synchronously, so the new zone and the cleared session flags are
                // stored before initUrls and setLogout run.
                editor.commit();

                mActivity.initUrls(0);

                // LOGOUT CURRENT USER
                mActivity.setLogout();

                europeCheck.setVisibility(View.VISIBLE);
                koreaCheck.setVisibility(View.INVISIBLE);
                mClicked = true;
            }
        });

        // Goes on only when the stored zone is exactly 0, the value the Europe handler writes.
        koreaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IGNORE TAPS ON THE ALREADY SELECTED ZONE
                if (sharedPref.getInt("zone_type", 0) != 0) {
                    return;
                }

                // STOP PLAYER IF ONE RUNNING
                if (mActivity.playerFragment != null && mActivity.playerFragment.isVisible()) {
                    mActivity.playerFragment.stopOutside();
                }

                SharedPreferences.Editor editor = sharedPref.edit();

                editor.putInt("zone_type", 3);
                editor.putBoolean("hasIGetSesid", false);
                editor.putBoolean("autoSigning", false);
                editor.commit();

                mActivity.initUrls(3);

                // LOGOUT CURRENT USER
                mActivity.setLogout();

                europeCheck.setVisibility(View.INVISIBLE);
                koreaCheck.setVisibility(View.VISIBLE);

                mClicked = true;
            }
        });

        // Set title on actionbar.
        restoreActionBar();

        return rootView;
    }

    /**
     * Sets the plain upper-cased title on the activity, then passes a copy with Lato-Bold spanned
     * over its full length to the host's restoreActionBar.
     */
    public void restoreActionBar() {
        mActivity.setTitle(mActivity.getResources().getString(R.string.change_server).toUpperCase());
        SpannableString s = new SpannableString(mActivity.getResources().getString(R.string.change_server).toUpperCase());
        s.setSpan(new TypefaceSpan(mActivity, "Lato-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mActivity.restoreActionBar(s);
    }

    @Override
    public void onAttach(Activity activity) {
        // Casts the host; a host other than MainActivity throws ClassCastException here.
        mActivity = (MainActivity) getActivity();
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first, so it holds just the menu_login items while this screen is
        // shown.
        menu.clear();
        mActivity.getMenuInflater().inflate(R.menu.menu_login, menu);
    }
}
