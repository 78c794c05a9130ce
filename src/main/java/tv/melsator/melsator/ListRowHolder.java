/*
 * Looks up each view of a row once, when the holder is made, so binding reads fields instead of
 * searching the layout again. The fields are protected, and the constructor is package-private,
 * for use within this package.
 */
package tv.melsator.melsator;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of a stream row (list_item_ultimate) for RecyclerAdapter.
 */
public class ListRowHolder extends RecyclerView.ViewHolder {
    protected View mDivider;

    protected TextView mLoginTextView;
    protected TextView mNameTextView;
    protected TextView mGameTextView;
    protected TextView mViewersCountTextView;
    protected TextView mDateStreamTextView;
    protected TextView mDurationStreamTextView;
    protected TextView mWatchNowCountTextView;

    protected ImageView mThumbnailImageView;
    /**
     * A separate image from the stream thumbnail.
     */
    protected ImageView mAvatarBC;

    protected View mFullItem;
    protected View mLiveTextView;

    /**
     * Receives the inflated row. An id the layout lacks leaves its field null, and a view of
     * another type makes the cast throw ClassCastException here.
     */
    ListRowHolder(View view) {
        super(view);

        this.mDivider = view.findViewById(R.id.ultimate_item_divider);

        this.mLoginTextView = (TextView) view.findViewById(R.id.item_login_ultimate);
        this.mNameTextView = (TextView) view.findViewById(R.id.item_name_ultimate);
        this.mGameTextView = (TextView) view.findViewById(R.id.item_game_ultimate);
        this.mViewersCountTextView = (TextView) view.findViewById(R.id.item_viewers_count_ultimate);
        this.mDateStreamTextView = (TextView) view.findViewById(R.id.date_of_stream_ultimate);
        this.mDurationStreamTextView = (TextView) view.findViewById(R.id.duration_stream_ultimate);
        this.mWatchNowCountTextView = (TextView) view.findViewById(R.id.item_watch_now_count_ultimate);

        this.mThumbnailImageView = (ImageView) view.findViewById(R.id.item_thumbnail_ultimate);
        this.mAvatarBC = (ImageView) view.findViewById(R.id.avatar_bc_ultimate);

        // The whole row takes the click that opens the player.
        this.mFullItem = view.findViewById(R.id.full_item_ultimate);
        // Kept as a plain View, not a TextView, unlike the other text fields.
        this.mLiveTextView = view.findViewById(R.id.live_text_view_ultimate);
    }
}
