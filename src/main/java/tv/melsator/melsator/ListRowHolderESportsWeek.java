/*
 * Caches the views of one day row in a weekly esports list: weekday, date, event count, a word
 * shown beside the count, an arrow button and the row's root layout. They are looked up once when
 * the row is inflated.
 */
package tv.melsator.melsator;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ListRowHolderESportsWeek extends RecyclerView.ViewHolder {

    protected ImageView mArrowButton;
    protected TextView mNumOfEventsTextView;
    protected TextView mDayOfWeekTextView;
    protected TextView mDateTextView;
    protected TextView mEventWordTextView;

    /**
     * Unlike the other fields, this is the row's container, giving binding code a handle on the
     * whole item as well as its parts.
     */
    protected RelativeLayout mFullItem;


    /**
     * The lookups run in a different order than the fields are declared; order does not matter
     * because each lookup is independent.
     */
    ListRowHolderESportsWeek(View view) {
        super(view);

        this.mArrowButton = (ImageView) view.findViewById(R.id.arrow_button_week_item);
        this.mDateTextView = (TextView) view.findViewById(R.id.date_week_item);
        this.mEventWordTextView = (TextView) view.findViewById(R.id.event_word_week_item);
        this.mDayOfWeekTextView = (TextView) view.findViewById(R.id.day_of_week_week_item);
        this.mNumOfEventsTextView = (TextView) view.findViewById(R.id.num_of_items_week_item);
        this.mFullItem = (RelativeLayout) view.findViewById(R.id.esport_week_item);
    }
}
