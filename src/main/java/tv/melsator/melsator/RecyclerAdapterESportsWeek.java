/*
 * Binds one row per week day, showing the weekday name, a date and the number of events that day.
 * Tapping a row creates a WeekDayFragment on MainActivity's e-sport fragment, gives it that day's
 * events, index and title, and adds it over the content frame with back-stack support. The context
 * must be a MainActivity for those casts.
 */
package tv.melsator.melsator;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class RecyclerAdapterESportsWeek extends RecyclerView.Adapter<ListRowHolderESportsWeek> {

    private List<ListItemESportsWeek> mlist;
    private Context mContext;


    public RecyclerAdapterESportsWeek(Context context, List<ListItemESportsWeek> list) {
        this.mlist = list;
        this.mContext = context;
    }

    @Override
    public ListRowHolderESportsWeek onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_esport_week, viewGroup, false);
        return new ListRowHolderESportsWeek(v);
    }

    @Override
    public void onBindViewHolder(ListRowHolderESportsWeek rowHolder, final int i) {
        final ListItemESportsWeek listItem = mlist.get(i);

        // Two formats are built from the same timestamp: the weekday alone, and the abbreviated
        // month with the day, both without the year. The timestamp goes to formatDateTime
        // unchanged, so it is used as milliseconds.
        final int flagsDayOfWeek = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR;
        final int flagsDate = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
        rowHolder.mDayOfWeekTextView.setText(String.valueOf(DateUtils.formatDateTime(mContext,
                listItem.getTimeStamp(), flagsDayOfWeek )));
        // The first row shows the item's own date text instead of a formatted date.
        if (i == 0){
            rowHolder.mDateTextView.setText(listItem.getDate());
        }else {
            rowHolder.mDateTextView.setText(String.valueOf(DateUtils.formatDateTime(mContext,
                    listItem.getTimeStamp(), flagsDate )));
        }

        rowHolder.mNumOfEventsTextView.setText(String.valueOf(listItem.getNumOfEvents()));
        // numOfDay receives the position captured at bind time. The fragment is kept on
        // MainActivity's e-sport fragment, and RecyclerAdapterESportsWeekDay later calls
        // calendarButtonPressed on it.
        rowHolder.mFullItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mContext).mESportFragment.weekDayFragment = new WeekDayFragment();
                ((MainActivity) mContext).mESportFragment.weekDayFragment.listOfItems = listItem.getListOfEvents();
                ((MainActivity) mContext).mESportFragment.weekDayFragment.numOfDay = i;
                ((MainActivity) mContext).mESportFragment.weekDayFragment.title = listItem.getDayOfWeek();

                FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
                fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.push_left_right, R.anim.push_left_right, R.anim.push_right_left, R.anim.push_right_left);
                ft.add(R.id.content_frame, ((MainActivity)mContext).mESportFragment.weekDayFragment).addToBackStack(null).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != mlist ? mlist.size() : 0);
    }
}
