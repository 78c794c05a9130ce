/*
 * Caches references to the child views of one list row, so binding does not search the view tree
 * for each item. A single holder covers the views for headers, streams, up to two broadcasters and
 * up to three games. The constructor looks up every id, and findViewById returns null for any id
 * absent from the inflated layout. Which fields are non-null therefore depends on that layout, and
 * binding code must use only the fields its layout provides.
 */
package tv.melsator.melsator;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UniversalListRowHolderTablet extends RecyclerView.ViewHolder {
    /**
     * layoutStandart is the container for a standard row, and mHeader shows a section title.
     */
    protected RelativeLayout layoutStandart;
    protected TextView mHeader;

    /**
     * Stream-row views: the text fields for counts, login, name, game, duration and date, plus the
     * layouts that group the viewer count, duration and date. The live badge is a LinearLayout,
     * even though its name ends in TextView.
     */
    protected TextView mWatchCountTextView, mLoginTextView, mNameTextView, mGameTextView, mViewersCountTextView, mDurationStreamTextView, mDateStreamTextView;
    protected ImageView mThumbnailImageView;
    protected LinearLayout mDurationStreamLayout, mDateStreamLayout, mViewersCountLayout;
    protected LinearLayout mLiveTextView;


    /**
     * The broadcaster views come in pairs. Unsuffixed fields belong to the first broadcaster and
     * fields ending in 2 to the second. Only the first broadcaster has an avatar view.
     */
    protected ImageView mAvatarBC, mThumbnailImageViewBC, mThumbnailImageViewBC2, mPlaceholderBroadcaster, mPlaceholderBroadcaster2, mFollowButton, mFollowButton2;
    protected TextView mLoginTextViewBC, mFollowersCountTextView, mMainGameTextView, mLoginTextViewBC2, mFollowersCountTextView2, mMainGameTextView2;
    protected LinearLayout mMainGameLayout, mAllItemBC;
    protected RelativeLayout mFirstBC, mSecondBC;

    /**
     * The game views come in sets numbered 1 to 3, like the game fields of UniversalListItem: a
     * picture, a placeholder, a name and the container that holds them.
     */
    protected ImageView mGamePic1, mPlaceholder1, mGamePic2, mPlaceholder2, mGamePic3, mPlaceholder3;
    protected RelativeLayout mGameItem1, mGameItem2, mGameItem3;
    protected TextView mName1, mName2, mName3;
    /**
     * Looked up as plain View with no cast, so any view type under these ids is accepted.
     */
    protected View mDivider, mDividerBC;

    UniversalListRowHolderTablet(View itemView) {
        // Stores the row view as itemView, the root for every lookup below.
        super(itemView);

        // Each cast must match the view's class in the layout, or construction throws
        // ClassCastException; a missing id yields null, which casts without error.
        layoutStandart = (RelativeLayout) itemView.findViewById(R.id.standart_item_universal);
        mMainGameLayout = (LinearLayout) itemView.findViewById(R.id.broadcaster_main_game_layout_phone);
        mHeader = (TextView) itemView.findViewById(R.id.text_view_header);

        mWatchCountTextView = (TextView) itemView.findViewById(R.id.item_watch_count_universal_phone);
        mLoginTextView = (TextView) itemView.findViewById(R.id.item_login_universal_phone);
        mThumbnailImageView = (ImageView) itemView.findViewById(R.id.item_thumbnail_universal_phone);
        mNameTextView = (TextView) itemView.findViewById(R.id.item_name_universal_phone);
        mGameTextView = (TextView) itemView.findViewById(R.id.item_game_universal_phone);
        mViewersCountTextView = (TextView) itemView.findViewById(R.id.item_viewers_count_universal_phone);
        mLiveTextView = (LinearLayout) itemView.findViewById(R.id.live_text_view_universal_phone);
        mDurationStreamLayout = (LinearLayout) itemView.findViewById(R.id.duration_stream_layout_universal_phone);
        mDateStreamLayout = (LinearLayout) itemView.findViewById(R.id.date_of_stream_layout_universal_phone);
        mDurationStreamTextView = (TextView) itemView.findViewById(R.id.duration_stream_text_view_universal_phone);
        mDateStreamTextView = (TextView) itemView.findViewById(R.id.date_of_stream_universal_phone);
        mViewersCountLayout = (LinearLayout) itemView.findViewById(R.id.viewers_count_layout_universal_phone);

        mAvatarBC = (ImageView) itemView.findViewById(R.id.avatar_image_view_item_universal_phone);
        mThumbnailImageViewBC = (ImageView) itemView.findViewById(R.id.item_thumbnail_for_broadcaster_phone);
        mPlaceholderBroadcaster = (ImageView) itemView.findViewById(R.id.placeholder_for_broadcaster_item_universal);
        mLoginTextViewBC = (TextView) itemView.findViewById(R.id.item_login_of_broadcaster_phone);
        mFollowButton = (ImageView) itemView.findViewById(R.id.item_follow_button_phone);
        mFollowersCountTextView = (TextView) itemView.findViewById(R.id.followers_count_text_view_phone);
        mMainGameTextView = (TextView) itemView.findViewById(R.id.main_game_broadcaster_item_phone);

        mThumbnailImageViewBC2 = (ImageView) itemView.findViewById(R.id.item_thumbnail_for_broadcaster_phone2);
        mPlaceholderBroadcaster2 = (ImageView) itemView.findViewById(R.id.placeholder_for_broadcaster_item_universal2);
        mLoginTextViewBC2 = (TextView) itemView.findViewById(R.id.item_login_of_broadcaster_phone2);
        mFollowButton2 = (ImageView) itemView.findViewById(R.id.item_follow_button_phone2);
        mFollowersCountTextView2 = (TextView) itemView.findViewById(R.id.followers_count_text_view_phone2);
        mMainGameTextView2 = (TextView) itemView.findViewById(R.id.main_game_broadcaster_item_phone2);

        // These are the broadcaster containers rather than their children, so a whole entry can be
        // handled as one view.
        mAllItemBC = (LinearLayout) itemView.findViewById(R.id.broadcasters_item_phone);
        mFirstBC = (RelativeLayout) itemView.findViewById(R.id.first_broadcaster_item_tablet);
        mSecondBC = (RelativeLayout) itemView.findViewById(R.id.second_broadcaster_item_tablet);

        // The game lookups run for every row, so non-game layouts simply leave these fields null.
        mGamePic1 = (ImageView) itemView.findViewById(R.id.game_pic1);
        mName1 = (TextView) itemView.findViewById(R.id.name_of_game_new1);
        mGameItem1 = (RelativeLayout) itemView.findViewById(R.id.games_item1);
        mPlaceholder1 = (ImageView) itemView.findViewById(R.id.game_placeholder1);
        mGamePic2 = (ImageView) itemView.findViewById(R.id.game_pic2);
        mName2 = (TextView) itemView.findViewById(R.id.name_of_game_new2);
        mGameItem2 = (RelativeLayout) itemView.findViewById(R.id.games_item2);
        mPlaceholder2 = (ImageView) itemView.findViewById(R.id.game_placeholder2);
        mGamePic3 = (ImageView) itemView.findViewById(R.id.game_pic3);
        mName3 = (TextView) itemView.findViewById(R.id.name_of_game_new3);
        mGameItem3 = (RelativeLayout) itemView.findViewById(R.id.games_item3);
        mPlaceholder3 = (ImageView) itemView.findViewById(R.id.game_placeholder3);

        // Separate dividers for stream rows and broadcaster rows; either can be null, depending on
        // the layout.
        mDivider = itemView.findViewById(R.id.universal_stream_item_divider);
        mDividerBC = itemView.findViewById(R.id.universal_bc_item_divider);
    }
}
