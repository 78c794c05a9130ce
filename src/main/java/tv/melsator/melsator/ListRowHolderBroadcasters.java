/*
 * Stores the image, text and container views of one broadcaster row as protected fields for
 * binding code in this package.
 */
package tv.melsator.melsator;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one broadcaster row's views, looked up once per inflated row and reused on each bind.
 * Phones open the broadcaster from mAllItem, tablets from mAllItemTab.
 */
public class ListRowHolderBroadcasters extends RecyclerView.ViewHolder {
    protected ImageView mThumbnailImageView;
    /**
     * A separate image view from the thumbnail, kept so both can be shown or hidden on their own.
     */
    protected ImageView mPlaceholder;
    protected ImageView mFollowButton;

    protected TextView mLoginTextView;
    protected TextView mFollowersCountTextView;
    protected TextView mMainGameTextView;

    /**
     * The container around the main game text, held apart from the text view itself.
     */
    protected View mMainGameLayout;
    protected View mAllItem;
    protected View mAllItemTab;

    /**
     * Each lookup runs once per holder. An id missing from the inflated layout leaves its field
     * null, so only one of mAllItem and mAllItemTab may be present in a given layout.
     */
    ListRowHolderBroadcasters(View view) {
        super(view);

        this.mThumbnailImageView = (ImageView) view.findViewById(R.id.item_thumbnail_for_broadcaster);
        this.mPlaceholder = (ImageView) view.findViewById(R.id.placeholder_for_broadcaster_item);
        this.mFollowButton = (ImageView) view.findViewById(R.id.item_follow_button);

        this.mLoginTextView = (TextView) view.findViewById(R.id.item_login_of_broadcaster);
        this.mFollowersCountTextView = (TextView) view.findViewById(R.id.followers_count_text_view);
        this.mMainGameTextView = (TextView) view.findViewById(R.id.main_game_broadcaster_item);

        this.mMainGameLayout = view.findViewById(R.id.broadcaster_main_game_layout);
        this.mAllItem = view.findViewById(R.id.broadcaster_all_item);
        this.mAllItemTab = view.findViewById(R.id.broadcaster_all_item_tab);
    }
}
