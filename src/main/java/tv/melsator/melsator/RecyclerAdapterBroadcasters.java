/*
 * Binds broadcaster ListItems into list_item_broadcasters rows. Each bind does four things: on
 * tablets it sizes the square thumbnail from the screen width, it loads a circular avatar with
 * Picasso from one of two hosts chosen by MainActivity.currentZone, it fills in the login,
 * follower count and game, and it wires the follow/unfollow and open-details taps back into
 * MainActivity. The Context given to the constructor is cast to MainActivity throughout. getFilter
 * narrows the shown rows by login. Its first run saves the unfiltered list into orig, and every
 * later run searches that saved list. publishResults then swaps mlist and tells the optional
 * listener whether any rows remain.
 */
package tv.melsator.melsator;

import android.content.Context;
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

public class RecyclerAdapterBroadcasters extends RecyclerView.Adapter<ListRowHolderBroadcasters> {
    /**
     * Defaults to false, so tablet rows use the ten-per-row landscape sizing until
     * setOrientation(true) is called.
     */
    private boolean orientationPortrait = false;
    /**
     * Full list saved by the first performFiltering call; it stays null until a filter has run, so
     * getOrigList returns null before then.
     */
    private List<ListItem> orig;
	/**
	 * Rows currently displayed; it starts as the constructor's list and is replaced by each
	 * published filter result.
	 */
	private List<ListItem> mlist;
	/**
	 * Must be a MainActivity, because binds and click handlers cast it to read currentZone and to
	 * call its follow, unfollow and fragment methods.
	 */
	private Context mContext;
	private FilterAdapterListener listener;

	public RecyclerAdapterBroadcasters(Context context, List<ListItem> list) {
        this.mlist = list;
        mContext = context;
    }
	
	@Override
	public ListRowHolderBroadcasters onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View  v = LayoutInflater.from(viewGroup.getContext())
		                        .inflate(R.layout.list_item_broadcasters, viewGroup, false);
		return new ListRowHolderBroadcasters(v);
	}

	@Override
	public void onBindViewHolder(ListRowHolderBroadcasters rowHolder, int position) {
        // position indexes mlist, which after filtering is the narrowed list rather than orig.
        final ListItem listItem = mlist.get(position);



        // Real screen width in pixels from the default display; only the tablet sizing below uses
        // it.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = mContext.getResources().getDisplayMetrics().density;
        // A false portrait_only resource marks a tablet layout; on phones the thumbnail keeps the
        // size given in the layout xml.
        if (!mContext.getResources().getBoolean(R.bool.portrait_only)) {
            if (!orientationPortrait) {
                //tablet landscape
                float adaptivePx = (outMetrics.widthPixels - 120 * density) / 10;
                rowHolder.mThumbnailImageView.getLayoutParams().height = (int) adaptivePx;
                rowHolder.mThumbnailImageView.getLayoutParams().width = (int) adaptivePx;
                rowHolder.mPlaceholder.getLayoutParams().height = (int) adaptivePx;
                rowHolder.mPlaceholder.getLayoutParams().width = (int) adaptivePx;
            } else {
                //tablet portrait
                float adaptivePx = (outMetrics.widthPixels - 100 * density) / 8;
                rowHolder.mThumbnailImageView.getLayoutParams().height = (int) adaptivePx;
                rowHolder.mThumbnailImageView.getLayoutParams().width = (int) adaptivePx;
                rowHolder.mPlaceholder.getLayoutParams().height = (int) adaptivePx;
                rowHolder.mPlaceholder.getLayoutParams().width = (int) adaptivePx;
            }
        }

        // Zone 3 loads the avatar over http from its own host; every other zone uses the https
        // default host. Both paths fit the image to the view and crop it to a circle.
        if (((MainActivity)mContext).currentZone == 3) {
            Picasso.with(mContext)
                    .load("http://api.zone3.example/" + listItem.getAvatar())
                    .fit()
                    .transform(new CircleTransform())
                    .into(rowHolder.mThumbnailImageView);
        } else {
            Picasso.with(mContext)
                    .load("https://api.default.example/" + listItem.getAvatar())
                    .fit()
                    .transform(new CircleTransform())
                    .into(rowHolder.mThumbnailImageView);
        }


        // The login is parsed as HTML so that entities in it render as characters.
        rowHolder.mLoginTextView.setText(Html.fromHtml(listItem.getLogin()));
        rowHolder.mFollowersCountTextView.setText(String.valueOf(listItem.getFollowersCount()));
        // getGame must be non-null here. INVISIBLE rather than GONE keeps the space reserved, so
        // rows line up whether or not a game is shown.
        if(listItem.getGame().isEmpty()) {
            rowHolder.mMainGameLayout.setVisibility(View.INVISIBLE);
        } else {
            rowHolder.mMainGameLayout.setVisibility(View.VISIBLE);
            rowHolder.mMainGameTextView.setText(listItem.getGame());
        }

        // A listener is set in both branches, so a recycled holder never keeps the previous row's
        // follow action; the trailing 0 is passed to MainActivity unchanged.
        if(!listItem.isFollowing()) {
            rowHolder.mFollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) mContext).attemptFollow(listItem.getUserId(), listItem.getLogin(), 0);
                }
            });
        } else {
            rowHolder.mFollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) mContext).attemptUnfollow(listItem.getUserId(), listItem.getLogin(), 0);
                }
            });
        }

        // Tablets use the tablet add/added icons and make mAllItemTab the tap target; phones use
        // their own icons and mAllItem.
        if (!mContext.getResources().getBoolean(R.bool.portrait_only)) {
            if(!listItem.isFollowing()) {
                rowHolder.mFollowButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_tablet));
            } else {
                rowHolder.mFollowButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.added_tablet));
            }
            rowHolder.mAllItemTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The values come from the item captured when the row was bound, so the follow
                    // state reflects that bind.
                    Bundle args = new Bundle();
                    args.putString("broadcasterName", listItem.getLogin());
                    args.putInt("userId", listItem.getUserId());
                    args.putBoolean("isFollowHim", listItem.isFollowing());
                    args.putInt("followers_count", listItem.getFollowersCount());
                    args.putString("avatar_BC", listItem.getAvatar());


                    ((MainActivity)mContext).broadcasterUltimateFragment = new BroadcasterUltimateFragment();
                    ((MainActivity)mContext).broadcasterUltimateFragment.setArguments(args);

                    FragmentTransaction ft = ((MainActivity)mContext).getSupportFragmentManager().beginTransaction();
                    FragmentManager fragmentManager = ((MainActivity)mContext).getSupportFragmentManager();
                    fragmentManager.beginTransaction();
                    ft.setCustomAnimations(R.anim.push_left_right, R.anim.push_left_right, R.anim.push_right_left, R.anim.push_right_left);
                    // add rather than replace stacks the detail fragment over content_frame, and
                    // addToBackStack lets Back remove it with the pop animations.
                    ft.add(R.id.content_frame, ((MainActivity) mContext).broadcasterUltimateFragment).addToBackStack(null).commit();
                }
            });
        } else {
            if(!listItem.isFollowing()) {
                rowHolder.mFollowButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.broadcster_follow));
            } else {
                rowHolder.mFollowButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.broadcaster_unfollow));
            }
            rowHolder.mAllItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    args.putString("broadcasterName", listItem.getLogin());
                    args.putInt("userId", listItem.getUserId());
                    args.putBoolean("isFollowHim", listItem.isFollowing());
                    args.putInt("followers_count", listItem.getFollowersCount());
                    args.putString("avatar_BC", listItem.getAvatar());


                    ((MainActivity) mContext).broadcasterUltimateFragment = new BroadcasterUltimateFragment();
                    ((MainActivity) mContext).broadcasterUltimateFragment.setArguments(args);

                    FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                    FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
                    fragmentManager.beginTransaction();
                    ft.setCustomAnimations(R.anim.push_left_right, R.anim.push_left_right, R.anim.push_right_left, R.anim.push_right_left);
                    ft.add(R.id.content_frame, ((MainActivity) mContext).broadcasterUltimateFragment).addToBackStack(null).commit();
                }
            });
        }
	}
	
	@Override
	public int getItemCount() {
		// A null list is reported as zero rows.
		return (null != mlist ? mlist.size() : 0);
	}

    /**
     * Matching is case-insensitive: the login and the constraint are both lowercased.
     */
    public Filter getFilter() {
        return new Filter() {

            // The cast is unchecked because FilterResults.values is typed as Object; it holds the
            // list built in performFiltering.
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mlist = (List<ListItem>) results.values; // has the filtered values
                // An empty result calls hideData and any other result calls showData; both are
                // skipped when no listener was set.
                if (mlist.size() == 0) {
                    if (listener != null) {
                        listener.hideData();
                    }
                }
                else {
                    if (listener != null) {
                        listener.showData();

                    }
                }
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                List<ListItem> results = new ArrayList<ListItem>();

                // Set only once, so later constraints search the full list rather than the already
                // narrowed mlist.
                if (orig == null)
                    orig = mlist;

                if (constraint != null) {
                    // Both sides are lowercased. For example, "Ab" matches login "XaBy", and an
                    // empty constraint matches every item, which restores the full list.
                    constraint = constraint.toString().toLowerCase();
                    if (orig != null && orig.size() > 0) {

                        for (final ListItem g : orig) {
                            if (g.getLogin().toLowerCase().contains(constraint.toString()))
                                results.add(g);
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }


        };
    }

    /**
     * Returns the live displayed list, which is the filtered subset after filtering.
     */
    public List<ListItem> getCurrentList() {
        return  mlist;
    }

    public List<ListItem> getOrigList(){
        return orig;
    }

    /**
     * true selects the eight-per-row tablet sizing; only rows bound after the call use it.
     */
    public void setOrientation(boolean value){
        orientationPortrait = value;
    }

    /**
     * Receives the show/hide callbacks from publishResults.
     */
    public void setFilterListener(FilterAdapterListener listener) {
        this.listener = listener;
    }

    public interface FilterAdapterListener {
        void showData();
        void hideData();
    }

}
