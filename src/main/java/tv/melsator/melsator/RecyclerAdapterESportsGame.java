/*
 * Binds e-sports event items to square poster cards and sizes each poster from the screen width.
 * It loads poster and round avatar images with Picasso and formats each event's start time.
 * Tapping the avatar or the login pushes a broadcaster screen over the content frame, and the
 * calendar button hands the item back to the owning ESportsGameFragment. getFilter narrows the
 * shown items by title and tells an optional ESportsAdapterListener whether any remain. Two lists
 * are kept: mlist is what the rows display, and orig is the unfiltered list captured on the first
 * filter pass.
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

public class RecyclerAdapterESportsGame extends RecyclerView.Adapter<ListRowHolderESports> {
    /**
     * Picks the column count when the layout is not portrait-only: false, the default, splits the
     * width into three posters and true splits it into two; setOrientationPortrait must set it
     * before rows are bound.
     */
    private boolean orientationPortrait = false;
    /**
     * Items the rows currently show; publishResults replaces it with filter results, so it can
     * differ from the list given to the constructor.
     */
    private List<ListItemESports> mlist;
    /**
     * Must be a MainActivity, because binding and the click handlers cast it to read currentZone
     * and to reach its fragment manager.
     */
    private Context mContext;
    /**
     * Full, unfiltered list; it stays null until the first performFiltering call copies the mlist
     * reference into it.
     */
    private List<ListItemESports> orig;
    private ESportsAdapterListener listener;
    private ESportsGameFragment mFragment;



    public RecyclerAdapterESportsGame(Context context, List<ListItemESports> list, ESportsGameFragment fragment) {
        this.mlist = list;
        this.mContext = context;
        this.mFragment = fragment;
    }

    @Override
    public ListRowHolderESports onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_esports, viewGroup, false);
        return new ListRowHolderESports(v);
    }

    @Override
    public void onBindViewHolder(final ListRowHolderESports rowHolder, final int i) {
        final ListItemESports listItem = mlist.get(i);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // density converts dp to pixels. For example, on a 1080px-wide screen at density 3 the
        // three-column case gives (1080 - 80*3) / 3 = 280px and the two-column case gives (1080 -
        // 60*3) / 2 = 450px, used as both width and height.
        float density  = mContext.getResources().getDisplayMetrics().density;
        float pxWidth = 0;

        // When the portrait_only resource is true, the poster's height is the full screen width
        // and its width is left to the layout.
        if(!mContext.getResources().getBoolean(R.bool.portrait_only)){
            if (!orientationPortrait) {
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
            pxWidth  = outMetrics.widthPixels;
            rowHolder.mPoster.getLayoutParams().height = (int) pxWidth;
            rowHolder.mPlaceholder.getLayoutParams().height = (int) pxWidth;
            rowHolder.mPlaceholder.getLayoutParams().width = (int) pxWidth;
        }
        // The placeholder is set on every bind because a recycled holder still shows whatever the
        // previous row put there.
        rowHolder.mPlaceholder.setImageDrawable(mContext.getResources().getDrawable(R.drawable.esport_placeholder));

        // Titles are parsed as HTML so that markup and entities render as styled text.
        rowHolder.mNameTextView.setText(Html.fromHtml(listItem.getTitle()));
        rowHolder.mDayTextView.setText(listItem.getDay() + ", ");
        // zone 3 is served from a separate API host
        if(((MainActivity)mContext).currentZone == 3){
            // Posters are requested at the computed square size, while avatars are fitted to their
            // view and cropped round by CircleTransform.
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

        // Avatar and login taps open the same broadcaster screen, passing the row's login, user id
        // and avatar path under the keys that screen reads.
        rowHolder.mUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("broadcasterName", listItem.getLogin());
                args.putInt("userId", listItem.getUserId());
                args.putString("avatar_BC",listItem.getAvatar());

                ((MainActivity)mContext).broadcasterUltimateFragment = new BroadcasterUltimateFragment();
                ((MainActivity)mContext).broadcasterUltimateFragment.setArguments(args);

                // add, rather than replace, leaves the list beneath the new fragment, and
                // addToBackStack lets Back pop it. The fragment is also stored on MainActivity,
                // where other code can reach it.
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
        rowHolder.mUserLogin.setText(listItem.getLogin());

        // formatDateTime takes milliseconds, so the stored timestamp, held in seconds, is
        // multiplied by 1000. The flags give weekday, date and time without the year.
        final int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE;
        rowHolder.mTimeTextView.setText(String.valueOf(DateUtils.formatDateTime(mContext,
                listItem.getTimeStamp()*1000L, flags )));
        rowHolder.mPrizeTextView.setText(listItem.getPrizePool());

        rowHolder.mPrizeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Both branches set an icon; otherwise a recycled holder would keep the previous row's
        // added or not-added state.
        if (listItem.isEventAdded()) {
            rowHolder.mCalendarButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.added_to_cal));
        }else {
            rowHolder.mCalendarButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_to_cal));
        }

        rowHolder.mCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the button, the item's timestamp and title, and the item itself to the
                // owning fragment, which decides what the tap does.
                mFragment.calendarButtonPressed(rowHolder.mCalendarButton, listItem.getTimeStamp(),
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
     * Matching is a case-insensitive substring test on titles and always runs against orig, so a
     * shorter query after a longer one widens the results again.
     */
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android runs publishResults on the UI thread, so the displayed list is swapped
                // and notifyDataSetChanged is called together there.
                mlist = (List<ListItemESports>) results.values;
                // With no matches the listener is told to hide the events, otherwise to show them;
                // with no listener set, only the list changes.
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
                // On the first call orig takes the current list reference, and later calls keep
                // it, so replacing mlist with results never loses the full set.
                if (orig == null)
                    orig = mlist;
                if (constraint != null) {
                    // For example, the query "Cup" becomes "cup" and matches the title "Winter CUP
                    // Finals", which is lowercased to "winter cup finals".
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

    /**
     * Returns the list as displayed, which after filtering is the result list rather than the
     * constructor's.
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

    public void setOrientationPortrait(boolean value){
        orientationPortrait = value;
    }

    /**
     * Called from publishResults when a filter pass leaves no items, or leaves some.
     */
    public interface ESportsAdapterListener{
        void hideEvents();
        void showEvents();
    }

    public void setEventsListener(ESportsAdapterListener listener){
        this.listener = listener;
    }



}
