package tv.melsator.melsator;

import android.support.v4.app.Fragment;

/**
 * Base of the screens stacked in content_frame: MainActivity asks the one on top to re-title the
 * action bar and to show the result of a follow or unfollow.
 */
public class PatternFragment extends Fragment {

    /**
     * Both do nothing here; a screen overrides only the ones it needs.
     */
    public void restoreActionBar() {
    }

    public void refreshUIStateBC(int id, boolean isFollowing) {
    }
}
