package tv.melsator.melsator;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Fragment for the "week" tab: one row per day, each opening that day's events. MainActivity sets
 * a RecyclerAdapterESportsWeek on its list once the schedule arrives. The host must be a
 * MainActivity.
 */
public class WeekFragment extends Fragment {
    private MainActivity mActivity;
    private RecyclerView mRecyclerViewWeek;
    /**
     * Null until onCreateView has run, like progressBar.
     */
    public LinearLayout noConnectionHolder;
    public ProgressBar progressBar;

    public WeekFragment() {
        // Required empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_week, container, false);
        mRecyclerViewWeek = (RecyclerView) rootView.findViewById(R.id.recycler_view_week);
        // onAttach runs before onCreateView, so mActivity is already set when the layout manager
        // is built here.
        mRecyclerViewWeek.setLayoutManager(new LinearLayoutManager(mActivity));
        noConnectionHolder = (LinearLayout) rootView.findViewById(R.id.no_connection_week);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_week);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host is any other activity.
        mActivity = (MainActivity) getActivity();
    }

    /**
     * Null until onCreateView has run; the adapter is set on the list this returns.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerViewWeek;
    }
}
