/*
 * Caches the views of one esports event row: poster, calendar button, the date split into day,
 * month, weekday and time, the event name, prize, user login and avatar, and a placeholder image.
 * Lookups happen once per inflated row and are reused each time the holder is bound.
 */
package tv.melsator.melsator;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ListRowHolderESports extends RecyclerView.ViewHolder {
    protected ImageView mPoster;
    protected ImageView mCalendarButton;

    protected TextView mDayTextView;
    protected TextView mMonthTextView;
    protected TextView mDayOfWeekTextView;
    protected TextView mTimeTextView;
    protected TextView mNameTextView;
    protected TextView mPrizeTextView;
    protected TextView mUserLogin;

    protected ImageView mUserAvatar;
    protected ImageView mPlaceholder;



    /**
     * Each id must exist in the inflated layout with the cast widget type; a missing id leaves its
     * field null, and a different widget type throws ClassCastException here.
     */
    ListRowHolderESports(View view) {
        super(view);

        this.mPoster = (ImageView) view.findViewById(R.id.poster_esports);
        this.mCalendarButton = (ImageView) view.findViewById(R.id.add_button);

        this.mDayTextView = (TextView) view.findViewById(R.id.day_date);
        this.mMonthTextView = (TextView) view.findViewById(R.id.month_date);
        this.mDayOfWeekTextView = (TextView) view.findViewById(R.id.day_of_week_date);
        this.mTimeTextView = (TextView) view.findViewById(R.id.time_date);
        this.mNameTextView = (TextView) view.findViewById(R.id.name_of_event);
        this.mPrizeTextView = (TextView) view.findViewById(R.id.prize_text_view);
        this.mUserLogin = (TextView) view.findViewById(R.id.user_login_esports);

        this.mUserAvatar = (ImageView) view.findViewById(R.id.user_avatar_esports);
        this.mPlaceholder = (ImageView) view.findViewById(R.id.esports_placeholder);

        // A TextView only runs a marquee while it is selected, so if the layout sets marquee
        // ellipsizing, this lets long event names scroll; it is done once per holder rather than
        // on each bind.
        mNameTextView.setSelected(true);
    }
}
