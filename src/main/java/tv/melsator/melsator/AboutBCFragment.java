/*
 * Declares an empty support-library fragment with no members of its own.
 */
package tv.melsator.melsator;

import android.support.v4.app.Fragment;

public class AboutBCFragment extends Fragment
{
}
