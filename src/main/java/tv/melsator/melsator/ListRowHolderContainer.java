/*
 * Holds one game row's views, found once by id when the row is inflated, so RecyclerView can reuse
 * them on later binds without searching the view tree again.
 */
package tv.melsator.melsator;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ListRowHolderContainer extends RecyclerView.ViewHolder {
    protected ImageView mGamePic;
    protected TextView mName;
    protected ImageView mPlaceholder;

    ListRowHolderContainer(View view) {
        super(view);

        this.mGamePic = (ImageView) view.findViewById(R.id.game_pic);
        this.mName = (TextView) view.findViewById(R.id.name_of_game_new);
        this.mPlaceholder = (ImageView) view.findViewById(R.id.game_placeholder);
    }
}
