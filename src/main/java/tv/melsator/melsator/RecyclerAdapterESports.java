/*
 * Binds esports events into list_item_esports rows. Each bind sizes a square poster and its
 * placeholder from the screen width, loads the poster and a circular avatar with Picasso from the
 * host chosen by MainActivity.currentZone, and shows the title, login, start time and prize pool.
 * Taps on the avatar or the login open a BroadcasterUltimateFragment. The calendar button hands
 * the event to MainActivity.mESportFragment. getFilter matches titles against the full list saved
 * in orig on its first run, swaps mlist for the result and reports showEvents or hideEvents to the
 * optional listener.
 */
package tv.melsator.melsator;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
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

public class RecyclerAdapterESports extends RecyclerView.Adapter<ListRowHolderESports> {
    /**
     * Unfiltered list saved on the first filter run; it stays null until then.
     */
    private List<ListItemESports> orig;
    /**
     * Defaults to false, so tablets use the three-per-row sizing until
     * setOrientationPortrait(true) is called.
     */
    private boolean orientationPortrait = false;
	private List<ListItemESports> mlist;
	/**
	 * Must be a MainActivity; it is cast to read currentZone, to reach mESportFragment and to show
	 * fragments.
	 */
	private Context mContext;
	private ESportsAdapterListener listener;

	public RecyclerAdapterESports(Context context, List<ListItemESports> list) {
        this.mlist = list;
        mContext = context;
    }

	@Override
	public ListRowHolderESports onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View  v = LayoutInflater.from(viewGroup.getContext())
		                        .inflate(R.layout.list_item_esports, viewGroup, false);
		return new ListRowHolderESports(v);
	}

	@Override
	public void onBindViewHolder(final ListRowHolderESports rowHolder, int position) {
        final ListItemESports listItem = mlist.get(position);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = mContext.getResources().getDisplayMetrics().density;
        // Declared outside the branches because the poster load below reuses it as the resize
        // target.
        float adaptivePx;
        if (!mContext.getResources().getBoolean(R.bool.portrait_only)) {
            if (!orientationPortrait) {
                //tablet landscape
                adaptivePx = (outMetrics.widthPixels - 80 * density) / 3;
                rowHolder.mPoster.getLayoutParams().width = (int) adaptivePx;
                rowHolder.mPoster.getLayoutParams().height = (int) adaptivePx;
                rowHolder.mPlaceholder.getLayoutParams().height = (int) adaptivePx;
                rowHolder.mPlaceholder.getLayoutParams().width = (int) adaptivePx;
            } else {
                //tablet portrait
                adaptivePx = (outMetrics.widthPixels - 60 * density) / 2;
                rowHolder.mPoster.getLayoutParams().width = (int) adaptivePx;
                rowHolder.mPoster.getLayoutParams().height = (int) adaptivePx;
                rowHolder.mPlaceholder.getLayoutParams().height = (int) adaptivePx;
                rowHolder.mPlaceholder.getLayoutParams().width = (int) adaptivePx;
            }
        } else {
            //smartphone
            adaptivePx = outMetrics.widthPixels;
            rowHolder.mPoster.getLayoutParams().height = (int) adaptivePx;
            rowHolder.mPlaceholder.getLayoutParams().height = (int) adaptivePx;
            rowHolder.mPlaceholder.getLayoutParams().width = (int) adaptivePx;
        }

        // The placeholder drawable is reset on every bind, so a recycled row never shows an old
        // image there.
        rowHolder.mPlaceholder.setImageDrawable(mContext.getResources().getDrawable(R.drawable.esport_placeholder));





        // The title is parsed as HTML so that entities render as characters.
        rowHolder.mNameTextView.setText(Html.fromHtml(listItem.getTitle()));
        if (((MainActivity)mContext).currentZone == 3) {
            // The poster is resized to exactly adaptivePx square, while the avatar is fitted to
            // its view and cropped to a circle. Zone 3 uses the http host and other zones use the
            // https host.
            Picasso.with(mContext)
                    .load("http://api.zone3.example/" + listItem.getPoster())
                    .resize((int) adaptivePx, (int) adaptivePx)
                    .into(rowHolder.mPoster);

            Picasso.with(mContext)
                    .load("http://api.zone3.example/" + listItem.getAvatar())
                    .fit()
                    .transform(new CircleTransform())
                    .into(rowHolder.mUserAvatar);
        } else {
            Picasso.with(mContext)
                    .load("https://api.default.example/" + listItem.getPoster())
                    .resize((int) adaptivePx, (int) adaptivePx)
                    .into(rowHolder.mPoster);

            Picasso.with(mContext)
                    .load("https://api.default.example/" + listItem.getAvatar())
                    .fit()
                    .transform(new CircleTransform())
                    .into(rowHolder.mUserAvatar);

        }

		// The avatar and the login share one action and pass only the name, the id and the avatar;
		// unlike the broadcaster list, no follow state or follower count is passed.
		rowHolder.mUserAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle args = new Bundle();
                args.putString("broadcasterName", listItem.getLogin());
				args.putInt("userId", listItem.getUserId());

				args.putString("avatar_BC", listItem.getAvatar());


                ((MainActivity)mContext).broadcasterUltimateFragment = new BroadcasterUltimateFragment();
                ((MainActivity)mContext).broadcasterUltimateFragment.setArguments(args);

                FragmentTransaction ft = ((MainActivity)mContext).getSupportFragmentManager().beginTransaction();
                FragmentManager fragmentManager = ((MainActivity)mContext).getSupportFragmentManager();
                fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.push_left_right,R.anim.push_left_right, R.anim.push_right_left, R.anim.push_right_left);
                ft.add(R.id.content_frame,((MainActivity)mContext).broadcasterUltimateFragment).addToBackStack(null).commit();

            }
		});
        rowHolder.mUserLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putString("broadcasterName", listItem.getLogin());
                args.putInt("userId", listItem.getUserId());

                args.putString("avatar_BC", listItem.getAvatar());


                ((MainActivity)mContext).broadcasterUltimateFragment = new BroadcasterUltimateFragment();
                ((MainActivity)mContext).broadcasterUltimateFragment.setArguments(args);

                FragmentTransaction ft = ((MainActivity)mContext).getSupportFragmentManager().beginTransaction();
                FragmentManager fragmentManager = ((MainActivity)mContext).getSupportFragmentManager();
                fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.push_left_right,R.anim.push_left_right, R.anim.push_right_left, R.anim.push_right_left);
                ft.add(R.id.content_frame,((MainActivity)mContext).broadcasterUltimateFragment).addToBackStack(null).commit();

            }
        });



        rowHolder.mUserLogin.setText(listItem.getLogin());

        // Shows weekday, date and time, without the year.
        int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE;
        // The stored time is in seconds. The 1000L literal makes the product long before
        // formatting, so 90 becomes 90000 ms without int overflow.
        rowHolder.mTimeTextView.setText(DateUtils.formatDateTime(mContext, listItem.getTimeStamp()*1000L,flags));

        rowHolder.mPrizeTextView.setText(listItem.getPrizePool());
        rowHolder.mPrizeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // The icon reflects isEventAdded as of this bind.
        if(listItem.isEventAdded()) {
            rowHolder.mCalendarButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.added_to_cal));
        } else {
            rowHolder.mCalendarButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_to_cal));
        }
        // Passes the button view together with the event's time, title and item, so the fragment
        // has everything the row shows.
        rowHolder.mCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mContext).mESportFragment.calendarButtonPressed(rowHolder.mCalendarButton,listItem.getTimeStamp(),listItem.getTitle(), listItem);
            }
        });
		
	}

	@Override
	public int getItemCount() {
		// A null list is reported as zero rows.
		return (null != mlist ? mlist.size() : 0);

	}

    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The filtered list becomes the displayed rows; an empty one triggers hideEvents
                // and any other triggers showEvents.
                mlist = (List<ListItemESports>) results.values; // has the filtered values
                if (mlist.size() == 0) {
                    if (listener != null) {
                        listener.hideEvents();
                    }
                }
                else {
                    if (listener != null) {
                        listener.showEvents();

                    }
                }
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                List<ListItemESports> results = new ArrayList<ListItemESports>();

                // Saved once, so each new constraint searches every event rather than the previous
                // result.
                if (orig == null)
                    orig = mlist;

                if (constraint != null) {
                    // The title match is case-insensitive: "cup" matches "World CUP Final", and an
                    // empty constraint keeps every event.
                    constraint = constraint.toString().toLowerCase();
                    if (orig != null && orig.size() > 0) {

                        for (final ListItemESports g : orig) {
                            if (g.getTitle().toLowerCase().contains(constraint.toString()))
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
    public List<ListItemESports> getCurrentList() {
        return  mlist;
    }

    public List<ListItemESports> getOrigList(){
        return orig;
    }

    /**
     * Only rows bound after this call pick up the new sizing.
     */
    public void setOrientationPortrait(boolean value){
        orientationPortrait = value;
    }

    public void setEventsListener(ESportsAdapterListener listener) {
        this.listener = listener;
    }

    public interface ESportsAdapterListener {
        void showEvents();

        void hideEvents();
    }
}
