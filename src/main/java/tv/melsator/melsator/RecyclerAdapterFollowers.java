/*
 * Binds follower rows for a RecyclerView from a list of ListItem. When the portrait_only resource
 * is false it sizes each avatar from the screen width. It loads a round avatar through Picasso
 * from one of two hosts picked by MainActivity.currentZone, and it opens a
 * BroadcasterUltimateFragment when a row whose isBC() is true is tapped. getFilter narrows the
 * shown rows by login: the first filter run keeps the starting list in orig, so each later query
 * searches that full list while mlist holds only the matches. After each filter the optional
 * FilterAdapterListener is told whether any row remains, and then every row is redrawn.
 */
package tv.melsator.melsator;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Filter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapterFollowers extends RecyclerView.Adapter<ListRowHolderFollowers> {

    /**
     * Rows shown now. Each filter result replaces this list, so adapter positions index this list
     * and not orig.
     */
    private List<ListItem> mlist;
    /**
     * Full list captured on the first filter run; it stays null until then.
     */
    private List<ListItem> orig;
    private Context mContext;
    /**
     * Read only when portrait_only is false, where it picks between the two avatar-size formulas.
     */
    private boolean orientationPortrait;

    private FilterAdapterListener listener;

    /**
     * Lets the host react when a filter leaves no rows (hideData) or at least one row (showData).
     */
    public interface FilterAdapterListener
    {
        public void hideData();
        public void showData();
    }

    /**
     * The context must be a MainActivity, since binding and clicks cast it to reach currentZone,
     * the fragment fields and the fragment manager.
     */
    public RecyclerAdapterFollowers(Context context, List<ListItem> mlist) {
        this.orientationPortrait = false;
        this.mlist = mlist;
        this.mContext = context;
    }

    @Override
    public ListRowHolderFollowers onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_broadcasters_followers, viewGroup, false);
        return new ListRowHolderFollowers(v);
    }

    @Override
    public void onBindViewHolder(ListRowHolderFollowers rowHolder, int i) {
        // The item is captured as final so the click listener below acts on this bind's item, not
        // on whatever the holder shows later.
        final ListItem listItem = mlist.get(i);
        //common initializings and settings, preparation of general things
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density  = mContext.getResources().getDisplayMetrics().density;
        //check if we have landscape layout(we use portrait_only var as marker for this)
        if(!mContext.getResources().getBoolean(R.bool.portrait_only)) {
            // The background is set on both branches because holders are reused; otherwise a
            // recycled row would keep the previous item's border.
            if(listItem.isBC()) {
                rowHolder.mFollowersAllItem.setBackgroundResource(R.drawable.border_broadcasters);
            }
            else {
                rowHolder.mFollowersAllItem.setBackgroundResource(R.drawable.border);
            }
            //check if we have created the landscape activity
            if(!orientationPortrait) {
                // Example: with widthPixels 1920 and density 2, (1920 - 240) / 10 = 168, so the
                // thumbnail and placeholder become 168 px squares.
                float adaptivePx = (outMetrics.widthPixels - (120 * density)) / 10;
                rowHolder.mThumbnailImageView.getLayoutParams().height = (int) adaptivePx;
                rowHolder.mThumbnailImageView.getLayoutParams().width = (int) adaptivePx;
                rowHolder.mPlaceholder.getLayoutParams().height = (int) adaptivePx;
                rowHolder.mPlaceholder.getLayoutParams().width = (int) adaptivePx;
            }
            //if not, then make it portrait
            else {
                // Same screen with the flag set: (1920 - 200) / 8 = 215 px squares, giving fewer,
                // larger avatars per line.
                float adaptivePx = (outMetrics.widthPixels - (100 * density)) / 8;
                rowHolder.mThumbnailImageView.getLayoutParams().height = (int) adaptivePx;
                rowHolder.mThumbnailImageView.getLayoutParams().width = (int) adaptivePx;
                rowHolder.mPlaceholder.getLayoutParams().height = (int) adaptivePx;
                rowHolder.mPlaceholder.getLayoutParams().width = (int) adaptivePx;
            }
        }
        //load follower avatar from server
        if(((MainActivity) mContext).currentZone ==  3) {
            // The avatar path is appended to the host chosen by zone. fit() scales the image to
            // the view's laid-out size, which was set above, and CircleTransform crops it round.
            Picasso.with(mContext)
                    .load("http://api.streamzone-kr.example/" + listItem.getAvatar())
                    .fit().transform(new CircleTransform())
                    .into(rowHolder.mThumbnailImageView);
        }
        else {
            Picasso.with(mContext)
                    .load("https://api.streamzone.example/" + listItem.getAvatar())
                    .fit().transform(new CircleTransform())
                    .into(rowHolder.mThumbnailImageView);
        }
        //set follower login/name
        rowHolder.mLoginTextView.setText(Html.fromHtml(listItem.getLogin()));
        //if follower is not "BC" status, then mark it as just "viewer"
        if(!listItem.isBC()) {
            //need to hide "more" button for viewers on portrait layout
            if(mContext.getResources().getBoolean(R.bool.portrait_only)) {
                // Visibility is set in both branches because holders are recycled. Outside
                // portrait_only the button's visibility is left as it was.
                rowHolder.mMoreButton.setVisibility(View.GONE);
            }
            rowHolder.mFollowerTypeTextView.setTextColor(Color.parseColor("#756d94"));
            rowHolder.mFollowerTypeTextView.setText(mContext.getResources().getString(R.string.viewer_string));
        }
        else {
            rowHolder.mFollowerTypeTextView.setTextColor(Color.parseColor("#a49ebd"));
            rowHolder.mFollowerTypeTextView.setText(mContext.getResources().getString(R.string.bc_string));
            if(mContext.getResources().getBoolean(R.bool.portrait_only)) {
                rowHolder.mMoreButton.setVisibility(View.VISIBLE);
            }
        }
        //when a follower is clicked, goto its access; common viewers do nothing
        rowHolder.mFollowersAllItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if its BC status
                if(listItem.isBC()) {
                    // These keys are the argument names; the fragment reading them must use the
                    // same strings.
                    Bundle myBroadcasterBundle = new Bundle();
                    //prepare the parameters/arguments and pass them to ultimate fragment
                    myBroadcasterBundle.putString("broadcasterName", listItem.getLogin());
                    myBroadcasterBundle.putInt("userId", listItem.getUserId());
                    myBroadcasterBundle.putBoolean("isFollowHim", listItem.isFollowing());
                    myBroadcasterBundle.putInt("followers_count", listItem.getFollowersCount());
                    myBroadcasterBundle.putString("avatar_BC", listItem.getAvatar());
                    //put the settling values to the ultimate broadcaster followers
                    ((MainActivity) mContext).broadcasterUltimateFragment = new BroadcasterUltimateFragment();
                    ((MainActivity) mContext).broadcasterUltimateFragment.setArguments(myBroadcasterBundle);
                    FragmentTransaction fragmentTransaction = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                    //configure
                    FragmentManager fragmentManager =  ((MainActivity) mContext).getSupportFragmentManager();
                    fragmentManager.beginTransaction();
                    //adding animations of movement right to left and left to right
                    fragmentTransaction.setCustomAnimations(R.anim.push_left_right, R.anim.push_left_right, R.anim.push_right_left, R.anim.push_right_left);
                    //add the fragment and commit
                    fragmentTransaction.add(R.id.content_frame, ((MainActivity) mContext).broadcasterUltimateFragment).addToBackStack(null).commit();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return (null != mlist ? mlist.size() : 0);
    }

    //filters searching engine to filter followers lists
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                List<ListItem> results = new ArrayList<ListItem>();
                // orig is captured only once, so it keeps the list from before any filtering, and
                // later queries never search a narrowed list.
                if (orig == null)
                    orig = mlist;
                if (constraint != null) {
                    constraint = constraint.toString().toLowerCase();
                    if (orig!=null && orig.size()>0) {
                        for (final ListItem item : orig) {
                            // Both sides are lowercased, so the match ignores case: "ab" matches
                            // "xAbY". An empty constraint matches every item.
                            if (item.getLogin().toLowerCase()
                                    .contains(constraint.toString()))
                                results.add(item);
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // After this, mlist is the filtered list, and getCurrentList returns it until the
                // next filter.
                mlist = (List<ListItem>)results.values;
                //if filter results is equal to 0
                if(mlist.size()==0){
                    //then hide data
                    if(listener!=null){
                        listener.hideData();
                    }
                } else {
                    //else show data if available
                    if(listener!=null){
                        listener.showData();
                    }
                }
                // The whole list is redrawn because any number of rows may have been added or
                // removed.
                notifyDataSetChanged();
            }
        };
    }

    //return current list of followers
    public List<ListItem> getCurrentList() {
        return this.mlist;
    }
    //return original list of followers
    public List<ListItem> getOrigList() {
        // Returns null until getFilter has run at least once.
        return this.orig;
    }

    //method to configure orientation variable when we switch landscape/portrait
    public void setOrientation(boolean value) {
        // Affects only rows bound after the call, so a redraw is needed for visible rows to change
        // size.
        this.orientationPortrait = value;
    }
    // Assign the listener implementing events interface that will receive the events
    public void setFilterListener(FilterAdapterListener listener) {
        this.listener = listener;
    }
}
