/*
 * Caches the views of one follower row: thumbnail, login, follower type text, a more-info button,
 * a placeholder image and the row's root layout. All are looked up once when the row is inflated
 * and reused across binds.
 */
package tv.melsator.melsator;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ListRowHolderFollowers extends RecyclerView.ViewHolder {
    protected ImageView mThumbnailImageView;
    protected ImageView mMoreButton;

    protected TextView mLoginTextView;
    protected TextView mFollowerTypeTextView;

    protected ImageView mPlaceholder;
    /**
     * The row's root layout, kept alongside its child views so the whole item can be reached from
     * the holder.
     */
    protected RelativeLayout mFollowersAllItem;


    /**
     * Package-private, so only classes in this package can create the holder; every id must match
     * its cast type or construction fails.
     */
    ListRowHolderFollowers(View view) {
        super(view);

        this.mThumbnailImageView = (ImageView) view.findViewById(R.id.item_thumbnail_for_broadcaster_follower);
        this.mMoreButton = (ImageView) view.findViewById(R.id.more_follower_info_button);

        this.mLoginTextView = (TextView) view.findViewById(R.id.item_login_of_broadcaster_follower);
        this.mFollowerTypeTextView = (TextView) view.findViewById(R.id.type_of_follower_text_view);

        this.mPlaceholder = (ImageView) view.findViewById(R.id.placeholder_for_broadcaster_follower_item);
        this.mFollowersAllItem = (RelativeLayout) view.findViewById(R.id.followers_all_item);
    }
}
