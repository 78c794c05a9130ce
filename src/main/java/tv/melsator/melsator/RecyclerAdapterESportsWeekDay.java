/*
 * Shows one day's e-sports events with the same row layout and poster sizing as the game list,
 * loading poster and round avatar images with Picasso and formatting each start time. Avatar and
 * login taps push a broadcaster screen. The calendar button forwards the item to the
 * WeekDayFragment that RecyclerAdapterESportsWeek stores on MainActivity's e-sport fragment, so
 * that fragment must exist before a calendar tap. getFilter keeps the unfiltered list in orig,
 * narrows mlist by title, and reports empty or non-empty results to an optional listener.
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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapterESportsWeekDay extends RecyclerView.Adapter<ListRowHolderESports> {
    /**
     * Picks the column count when the layout is not portrait-only: false, the default, gives three
     * posters per width and true gives two. It is ignored when portrait_only is set.
     */
    private boolean orientationPortrait = false;
    /**
     * Items the rows currently show; publishResults replaces it with filter results.
     */
    private List<ListItemESports> mlist;
    /**
     * Must be a MainActivity, because binding and every click handler cast it.
     */
    private Context mContext;
    /**
     * Unfiltered list; null until the first performFiltering call copies the mlist reference into
     * it.
     */
    private List<ListItemESports> orig;
    private ESportsAdapterListener listener;



    public RecyclerAdapterESportsWeekDay(Context context, List<ListItemESports> list) {
        this.mlist = list;
        this.mContext = context;
    }

    @Override
    public ListRowHolderESports onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_esports, viewGroup, false);
        return new ListRowHolderESports(v);
    }

    @Override
    public void onBindViewHolder(final ListRowHolderESports rowHolder, int i) {
        final ListItemESports listItem = mlist.get(i);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density  = mContext.getResources().getDisplayMetrics().density;
        float pxWidth = 0;

        if(!mContext.getResources().getBoolean(R.bool.portrait_only)){
            if (!orientationPortrait) {
                // For example, at 1440px wide and density 4 the three-column case gives (1440 -
                // 320) / 3 ≈ 373.3, stored as 373 by the int cast. The two-column case gives (1440
                // - 240) / 2 = 600.
                pxWidth  = (outMetrics.widthPixels - 80f*density) / 3f;
                rowHolder.mPoster.getLayoutParams().width = (int) pxWidth;
                rowHolder.mPoster.getLayoutParams().height = (int) pxWidth;
                rowHolder.mPlaceholder.getLayoutParams().height = (int) pxWidth;
                rowHolder.mPlaceholder.getLayoutParams().width = (int) pxWidth;
            }
            else {
                pxWidth  = (outMetrics.widthPixels - 60f*density) / 2f;
                rowHolder.mPoster.getLayoutParams().width = (int) pxWidth;
                rowHolder.mPoster.getLayoutParams().height = (int) pxWidth;
                rowHolder.mPlaceholder.getLayoutParams().height = (int) pxWidth;
                rowHolder.mPlaceholder.getLayoutParams().width = (int) pxWidth;
            }
        }else{
            // On portrait-only layouts the height is the full screen width and the poster's width
            // is left to the layout.
            pxWidth  = outMetrics.widthPixels;
            rowHolder.mPoster.getLayoutParams().height = (int) pxWidth;
            rowHolder.mPlaceholder.getLayoutParams().height = (int) pxWidth;
            rowHolder.mPlaceholder.getLayoutParams().width = (int) pxWidth;
        }
        // The placeholder is reset on each bind because recycled holders keep the previous row's
        // drawable.
        rowHolder.mPlaceholder.setImageDrawable(mContext.getResources().getDrawable(R.drawable.esport_placeholder));


        // zone 3 is served from a separate API host
        if(((MainActivity)mContext).currentZone == 3){
            // Posters are requested at the computed square size; avatars are fitted to their view
            // and cropped round by CircleTransform.
            Picasso.with(mContext).load("http://api.zone-three.example/"+listItem.getPoster())
                    .resize((int) pxWidth, (int) pxWidth).into(rowHolder.mPoster);
            Picasso.with(mContext)
                    .load("http://api.zone-three.example/"+listItem.getAvatar())
                    .fit()
                    .transform(new CircleTransform())
                    .into(rowHolder.mUserAvatar);
        }else {
            Picasso.with(mContext).load("https://api.media-service.example/" + listItem.getPoster())
                    .resize((int) pxWidth, (int) pxWidth).into(rowHolder.mPoster);
            Picasso.with(mContext)
                    .load("https://api.media-service.example/"+listItem.getAvatar())
                    .fit()
                    .transform(new CircleTransform())
                    .into(rowHolder.mUserAvatar);
        }

        // The title is parsed as HTML so that markup and entities render.
        rowHolder.mNameTextView.setText(Html.fromHtml(listItem.getTitle()));
        rowHolder.mUserLogin.setText(listItem.getLogin());

        // Avatar and login taps build the same bundle of login, user id and avatar path and open a
        // new broadcaster screen.
        rowHolder.mUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("broadcasterName", listItem.getLogin());
                args.putInt("userId", listItem.getUserId());
                args.putString("avatar_BC",listItem.getAvatar());

                ((MainActivity)mContext).broadcasterUltimateFragment = new BroadcasterUltimateFragment();
                ((MainActivity)mContext).broadcasterUltimateFragment.setArguments(args);

                // add, rather than replace, leaves this list beneath the new fragment, and
                // addToBackStack lets Back return to it.
                FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
                fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.push_left_right, R.anim.push_left_right, R.anim.push_right_left, R.anim.push_right_left);
                ft.add(R.id.content_frame, ((MainActivity)mContext).broadcasterUltimateFragment).addToBackStack(null).commit();
            }
        });

        rowHolder.mUserLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("broadcasterName", listItem.getLogin());
                args.putInt("userId", listItem.getUserId());
                args.putString("avatar_BC",listItem.getAvatar());

                ((MainActivity)mContext).broadcasterUltimateFragment = new BroadcasterUltimateFragment();
                ((MainActivity)mContext).broadcasterUltimateFragment.setArguments(args);

                FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
                fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.push_left_right, R.anim.push_left_right, R.anim.push_right_left, R.anim.push_right_left);
                ft.add(R.id.content_frame, ((MainActivity)mContext).broadcasterUltimateFragment).addToBackStack(null).commit();
            }
        });

        // The timestamp is held in seconds, and formatDateTime takes milliseconds, hence the
        // factor of 1000. The output shows weekday, date and time without the year.
        final int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE;
        rowHolder.mTimeTextView.setText(String.valueOf(DateUtils.formatDateTime(mContext,
                listItem.getTimeStamp()*1000L, flags )));
        rowHolder.mPrizeTextView.setText(listItem.getPrizePool());

        // Both states set an icon so that a recycled holder does not keep the previous row's
        // calendar state.
        if (listItem.isEventAdded()) {
            rowHolder.mCalendarButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.added_to_cal));
        }else {
            rowHolder.mCalendarButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_to_cal));
        }

        // The tap reaches the handling fragment through MainActivity, not through a reference held
        // by this adapter, so weekDayFragment must be set by then.
        rowHolder.mCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mContext).mESportFragment.weekDayFragment.calendarButtonPressed(rowHolder.mCalendarButton, listItem.getTimeStamp(),
                        listItem.getTitle(), listItem);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return (null != mlist ? mlist.size() : 0);
    }

    /**
     * Filters by case-insensitive substring match on titles, always searching orig, so broadening
     * a query brings earlier matches back.
     */
    public android.widget.Filter getFilter() {
        return new android.widget.Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android runs publishResults on the UI thread, where the list is swapped and the
                // rows are refreshed together.
                mlist = (List<ListItemESports>) results.values;
                // An empty result tells the listener to hide events, and any match tells it to
                // show them; without a listener only the rows change.
                if (mlist.size() == 0){
                    //no such events
                    if (listener!= null)
                        listener.hideEvents();
                }else {
                    if (listener!= null)
                        listener.showEvents();
                }
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                List<ListItemESports> results = new ArrayList<ListItemESports>();
                // The first pass captures the current list as orig and later passes keep it, so
                // mlist can be replaced without losing the full set.
                if (orig == null)
                    orig = mlist;
                if (constraint != null) {
                    // Lowercasing both the query and each title makes "CUP" and "cup" match alike.
                    constraint = constraint.toString().toLowerCase();
                    if (orig != null && orig.size() > 0) {
                        for (ListItemESports g : orig) {
                            if (g.getTitle().toLowerCase()
                                    .contains(constraint.toString()))
                                results.add(g);
                        }
                    }
                    oReturn.values = results;

                }
                return oReturn;
            }
        };
    }


    public interface ESportsAdapterListener{
        void hideEvents();
        void showEvents();
    }

    public void setEventsListener(RecyclerAdapterESportsWeekDay.ESportsAdapterListener listener){
        this.listener = listener;
    }

    public void setOrientationPortrait(boolean value){
        orientationPortrait = value;
    }

    /**
     * Returns the list as displayed, which after filtering is the result list.
     */
    public List<ListItemESports> getCurrentList() {
        return mlist;
    }

    /**
     * Returns null until a filter pass has run once.
     */
    public List<ListItemESports> getOrigList() {
        return orig;
    }

}
