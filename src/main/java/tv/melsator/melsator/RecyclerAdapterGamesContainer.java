/*
 * Binds game cards for a horizontal row. Each card's picture and placeholder are sized to a
 * fraction of the screen width in dp, with a height 1.4 times the width, using one of three
 * divisors picked by the portrait_only resource and the orientationPortrait flag. The poster comes
 * through Picasso from one of two hosts chosen by MainActivity.currentZone, and tapping the
 * picture opens a GameUltimateFragment with the game name as its argument. RecyclerAdapterNewGames
 * creates one instance of this adapter per category row.
 */
package tv.melsator.melsator;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerAdapterGamesContainer extends RecyclerView.Adapter<ListRowHolderContainer> {

    private List<ListItemNewGame> mlist;
    private List<ListItemNewGame> orig;
    private Context mContext;
    /**
     * Set through setOrientationPortrait and read only when portrait_only is false.
     */
    private boolean orientationPortrait;

    public RecyclerAdapterGamesContainer(Context context, List<ListItemNewGame> mlist) {
        this.orientationPortrait = false;
        this.mlist = mlist;
        this.mContext = context;
    }

    @Override
    public ListRowHolderContainer onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_games_container, viewGroup, false);
        return new ListRowHolderContainer(v);
    }

    @Override
    public void onBindViewHolder(ListRowHolderContainer rowHolder, int i) {
        final ListItemNewGame listItem = mlist.get(i);

        // Screen width in dp minus a margin, divided by the number of cards per line, then back to
        // px. Example: 1080 px at density 3 is 360 dp; 360 - 40 = 320, / 3.5 = 91.4 dp, × 3 = 274
        // px wide. The card is 383 px tall, and the name is capped at 274 - 36 = 238 px.
        if(mContext.getResources().getBoolean(R.bool.portrait_only)) {
            float padding = (mContext.getResources().getDisplayMetrics().widthPixels / mContext.getResources().getDisplayMetrics().density) - 40;
            float resultPaddingCell = (float)(padding / 3.5);
            int sizeInPx = (int)(resultPaddingCell * mContext.getResources().getDisplayMetrics().density);
            rowHolder.mName.setMaxWidth(sizeInPx - (int) (12 * mContext.getResources().getDisplayMetrics().density));
            rowHolder.mName.setText(listItem.getGameName());
            rowHolder.mGamePic.getLayoutParams().height = (int) (sizeInPx * 1.4);
            rowHolder.mGamePic.getLayoutParams().width = sizeInPx;
            rowHolder.mPlaceholder.getLayoutParams().height = (int) (sizeInPx * 1.4);
            rowHolder.mPlaceholder.getLayoutParams().width = sizeInPx;
            rowHolder.mPlaceholder.setBackgroundResource(R.drawable.no_new_game);
        }
        else {
            // Example: 1920 px at density 2 is 960 dp; (960 - 70) / 6.5 = 136.9 dp, which becomes
            // 273 px wide and 382 px tall.
            if (!orientationPortrait) {
                float padding = (mContext.getResources().getDisplayMetrics().widthPixels / mContext.getResources().getDisplayMetrics().density) - 70;
                float resultPaddingCell = (float)(padding / 6.5);
                int sizeInPx = (int)(resultPaddingCell * mContext.getResources().getDisplayMetrics().density);
                rowHolder.mName.setMaxWidth(sizeInPx - (int) (12 * mContext.getResources().getDisplayMetrics().density));
                rowHolder.mName.setText(listItem.getGameName());
                rowHolder.mGamePic.getLayoutParams().height = (int) (sizeInPx * 1.4);
                rowHolder.mGamePic.getLayoutParams().width = sizeInPx;
                rowHolder.mPlaceholder.getLayoutParams().height = (int) (sizeInPx * 1.4);
                rowHolder.mPlaceholder.getLayoutParams().width = sizeInPx;
                rowHolder.mPlaceholder.setBackgroundResource(R.drawable.no_new_game);
            }
            else {
                // Same screen with the flag set: (960 - 50) / 4.5 = 202.2 dp, which becomes 404 px
                // wide, so fewer and larger cards fit.
                float padding = (mContext.getResources().getDisplayMetrics().widthPixels / mContext.getResources().getDisplayMetrics().density) - 50;
                float resultPaddingCell = (float)(padding / 4.5);
                int sizeInPx = (int)(resultPaddingCell * mContext.getResources().getDisplayMetrics().density);
                rowHolder.mName.setMaxWidth(sizeInPx - (int) (12 * mContext.getResources().getDisplayMetrics().density));
                rowHolder.mName.setText(listItem.getGameName());
                rowHolder.mGamePic.getLayoutParams().height = (int) (sizeInPx * 1.4);
                rowHolder.mGamePic.getLayoutParams().width = sizeInPx;
                rowHolder.mPlaceholder.getLayoutParams().height = (int) (sizeInPx * 1.4);
                rowHolder.mPlaceholder.getLayoutParams().width = sizeInPx;
                rowHolder.mPlaceholder.setBackgroundResource(R.drawable.no_new_game);
            }
        }

        // When the poster path contains the no-image marker, the name text is raised above the
        // picture so the title shows. Otherwise the picture covers the name. A null poster takes
        // the second branch.
        if(listItem.getPoster()!=null && listItem.getPoster().contains("/img/no-image.png")) {
            rowHolder.mName.bringToFront();
        }
        else {
            rowHolder.mGamePic.bringToFront();
        }
        //load image
        if(((MainActivity) mContext).currentZone ==  3) {
            // fit() scales to the picture's laid-out size, which the sizing above has just set.
            Picasso.with(mContext)
                    .load("http://api.streamzone-kr.example/" + listItem.getPoster())
                    .fit()
                    .into(rowHolder.mGamePic);
        }
        else {
            Picasso.with(mContext)
                    .load("https://api.streamzone.example/" + listItem.getPoster())
                    .fit()
                    .into(rowHolder.mGamePic);
        }

        // Only the picture is clickable. The listener captures this bind's item and replaces the
        // holder's earlier listener.
        rowHolder.mGamePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle myGameBundle = new Bundle();
                //prepare the parameters/arguments and pass them to ultimate fragment
                myGameBundle.putString("nameOfGame", listItem.getGameName());
                ((MainActivity) mContext).gameUltimateFragment = new GameUltimateFragment();
                ((MainActivity) mContext).gameUltimateFragment.setArguments(myGameBundle);
                FragmentTransaction fragmentTransaction = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                //configure
                FragmentManager fragmentManager =  ((MainActivity) mContext).getSupportFragmentManager();
                fragmentManager.beginTransaction();
                //adding animations of movement right to left and left to right
                fragmentTransaction.setCustomAnimations(R.anim.push_left_right, R.anim.push_left_right, R.anim.push_right_left, R.anim.push_right_left);
                //add the fragment and commit
                fragmentTransaction.add(R.id.content_frame, ((MainActivity) mContext).gameUltimateFragment).addToBackStack(null).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != mlist ? mlist.size() : 0);
    }

    //method to configure orientation variable when we switch landscape/portrait
    public void setOrientationPortrait(boolean value) {
        // RecyclerAdapterNewGames passes its own flag here, so the cards use the same divisor as
        // the row height it sets.
        this.orientationPortrait = value;
    }
}
