/*
 * Binds stream entries to cards in a RecyclerView, choosing live or recorded details per item and
 * sizing thumbnails from screen width and orientation. A tap on a card builds an argument bundle
 * from the item, shuts down and removes any player fragment the hosting MainActivity holds, and
 * adds a new PlayerFragment; the activity's blockStreamSelection flag guards this step. The Filter
 * searches login and name in the first list it saw, swaps the shown list for the matches and tells
 * an optional listener whether any remain. The context must be a MainActivity, since binding reads
 * its fields.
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
import android.widget.Filterable;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RecyclerAdapter extends RecyclerView.Adapter<ListRowHolder> implements Filterable{

    /**
     * Unfiltered list, captured from mlist on the first filter run and used as the search base
     * from then on; null until then.
     */
    private List<ListItem> orig;

    /**
     * List the cards are bound from; each filter run replaces it with its result list.
     */
    private List<ListItem> mlist;
    private Context mContext;
    public boolean fullscreen;
    /**
     * Defaults to false, so until setOrientation is called a tablet layout sizes thumbnails for
     * three columns.
     */
    private boolean orientationPortrait;

    public RecyclerAdapter(Context context, List<ListItem> list) {
        mlist = list;
        mContext = context;
    }

    @Override
    public ListRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_ultimate, viewGroup, false);
        return new ListRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final ListRowHolder rowHolder, final int position) {
        final ListItem listItem = mlist.get(position);

        // The last card hides its divider only when the portrait_only resource is true; the else
        // branch restores the divider on recycled holders.
        if(mContext.getResources().getBoolean(R.bool.portrait_only)){
        if(position==mlist.size()-1){
            rowHolder.mDivider.setVisibility(View.INVISIBLE);
        }
        else {
            rowHolder.mDivider.setVisibility(View.VISIBLE);
        }
        }
        // Texts pass through Html.fromHtml, so markup or entities in logins, names and games are
        // rendered rather than shown raw.
        rowHolder.mLoginTextView.setText(Html.fromHtml(listItem.getLogin()));
        rowHolder.mNameTextView.setText(Html.fromHtml(listItem.getName()));
        rowHolder.mGameTextView.setText(Html.fromHtml(listItem.getGame()));

        // US grouping is forced, so 12345 viewers show as 12,345 in any locale.
        rowHolder.mViewersCountTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(listItem.getViewersCount()));

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);


        float density  = mContext.getResources().getDisplayMetrics().density;

        if(!mContext.getResources().getBoolean(R.bool.portrait_only)){


            if(!orientationPortrait) {

                // Three columns: on a 1280 px screen at density 2, width is (1280 - 220) / 3 ≈
                // 353.3 px, ratio ≈ 1.2226 and height 164 × 1.2226 ≈ 200 px, keeping a 289:164
                // shape.
                float width = (outMetrics.widthPixels - (110f*density))/3f;

                float ratio = width/289f;
                rowHolder.mThumbnailImageView.getLayoutParams().width = (int) width;
                rowHolder.mThumbnailImageView.getLayoutParams().height = (int) (164f * ratio);

                Picasso.with(mContext)
                .load(listItem.getThumbnail())
                        .resize((int) width, (int)(164f * ratio))
                .into(rowHolder.mThumbnailImageView);
            }

            else{

                // Two columns: on an 800 px screen at density 2, width is (800 - 160) / 2 = 320 px
                // and height 164 × 320 / 289 ≈ 181 px.
                float width = (outMetrics.widthPixels - (80f*density))/2f;

                float ratio = width/289f;
                rowHolder.mThumbnailImageView.getLayoutParams().width = (int) width;
                rowHolder.mThumbnailImageView.getLayoutParams().height = (int) (164f * ratio);

                Picasso.with(mContext)
                        .load(listItem.getThumbnail())
                        .resize((int) width, (int)(164f * ratio))
                        .into(rowHolder.mThumbnailImageView);
            }


        }
        else {
                // On phones, fit() scales the image to the view's own laid-out size instead of a
                // computed one.
                Picasso.with(mContext)
                        .load(listItem.getThumbnail())
                        .fit()
                        .into(rowHolder.mThumbnailImageView);
          }

        rowHolder.mFullItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is set before any work, so later taps are ignored; this adapter never
                // clears it, so taps stay ignored until it is reset elsewhere.
                if(!((MainActivity) mContext).blockStreamSelection){
                    ((MainActivity) mContext).blockStreamSelection = true;
                Bundle bundle = new Bundle();

                // These keys must match wherever the fragment arguments are read; renaming one
                // here needs the same change there.
                bundle.putString("url",listItem.getUrl());
                bundle.putIntegerArrayList("listOfBitrates", listItem.listOfBitrates);
                bundle.putString("streamName",listItem.getName());
                bundle.putString("broadcasterName",listItem.getLogin());
                bundle.putInt("userId",listItem.getUserId());
                bundle.putInt("streamId",listItem.getStreamId());
                bundle.putInt("watchNow",listItem.getViewersNow());
                bundle.putLong("timeStart",listItem.getTimeStart());
                bundle.putBoolean("isFeatured", listItem.isFeatured);
                bundle.putString("nameOfGame", listItem.getGame());
                bundle.putString("avatar", listItem.getAvatar());

                // Any existing player is marked paused, shut down and removed first, so only one
                // player fragment stays attached.
                if(((MainActivity) mContext).playerFragment!=null) {
                    ((MainActivity) mContext).playerFragment.isPaused = true;
                    ((MainActivity) mContext).playerFragment.shutdown();
                    ((MainActivity) mContext).getSupportFragmentManager().beginTransaction().remove(((MainActivity) mContext).playerFragment).commit();
                }

                ((MainActivity) mContext).playerFragment = new PlayerFragment();

                ((MainActivity) mContext).playerFragment.setArguments(bundle);

                FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();

                FragmentManager manager = ((MainActivity) mContext).getSupportFragmentManager();

                manager.beginTransaction();

                // The new player is added through ft; commit schedules the change rather than
                // applying it at once.
                ft.add(R.id.container_for_fragments,((MainActivity) mContext).playerFragment).commit();

                }

            }
        });

        // The avatar host depends on whether MainActivity.currentZone is 3, and both paths crop
        // the image round with CircleTransform.
        if(((MainActivity) mContext).currentZone==3){
            Picasso.with(mContext)
                    .load("http://api.streams-kr.example/"+listItem.getAvatar())
                    .transform(new CircleTransform())
                    .fit()
                    .into(rowHolder.mAvatarBC);
        }
        else {
            Picasso.with(mContext)
                    .load("https://api.streams.example/"+listItem.getAvatar())
                    .transform(new CircleTransform())
                    .fit()
                    .into(rowHolder.mAvatarBC);
        }

        // A duration of 0 on a non-featured item means live, so the card shows the live badge and
        // the current viewer count. Otherwise it shows the start date, the length and the count in
        // the recorded layout.
        if(listItem.getDuration()==0&&!listItem.isFeatured) {
            rowHolder.mLiveTextView.setVisibility(View.VISIBLE);
            rowHolder.mDateStreamTextView.setVisibility(View.GONE);
            rowHolder.mDurationStreamTextView.setVisibility(View.GONE);
            rowHolder.mViewersCountTextView.setVisibility(View.VISIBLE);
            rowHolder.mWatchNowCountTextView.setVisibility(View.GONE);
        }
        else{
            rowHolder.mLiveTextView.setVisibility(View.GONE);
            int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH;
            // timeStart is in seconds and is widened to milliseconds by a long multiply before
            // being formatted as an abbreviated date with year.
            rowHolder.mDateStreamTextView.setText(DateUtils.formatDateTime(mContext, listItem.getTimeStart()*1000L, flags));
            rowHolder.mDateStreamTextView.setVisibility(View.VISIBLE);
            // Seconds become milliseconds in int arithmetic, so durations above 2,147,483 seconds
            // wrap around. For example, 3725 s becomes 3,725,000 ms and shows as 01:02:05.
            rowHolder.mDurationStreamTextView.setText(millisToTimeString(listItem.getDuration() * 1000));
            rowHolder.mDurationStreamTextView.setVisibility(View.VISIBLE);
            rowHolder.mViewersCountTextView.setVisibility(View.GONE);
            rowHolder.mWatchNowCountTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(listItem.getViewersCount()));
            rowHolder.mWatchNowCountTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives mm:ss under an hour and hh:mm:ss otherwise, taking minutes and seconds modulo 60. For
     * example, 125,000 ms gives 02:05, and 90,000,000 ms gives 25:00:00, since hours are not
     * wrapped.
     */
    public String millisToTimeString(int timeInMillis){
        return  TimeUnit.MILLISECONDS.toHours(timeInMillis)==0 ?
                String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(timeInMillis) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(timeInMillis) % TimeUnit.MINUTES.toSeconds(1)) :
                String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(timeInMillis),
                        TimeUnit.MILLISECONDS.toMinutes(timeInMillis) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(timeInMillis) % TimeUnit.MINUTES.toSeconds(1));
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != mlist ? mlist.size() : 0);
    }


    /**
     * A new Filter is built on each call; as with any Filter, performFiltering runs off the UI
     * thread and publishResults runs on it.
     */
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                final List<ListItem> results = new ArrayList<ListItem>();
                // orig is taken only once, so later searches scan the full list rather than the
                // previous results.
                if (orig == null) orig = mlist;
                if (constraint != null) {
                    // Matching is a case-insensitive substring test on login or name. An empty
                    // constraint matches every item, and a null one leaves values unset.
                    constraint = constraint.toString().toLowerCase();
                    if (orig != null && orig.size() > 0) {
                        for (final ListItem g : orig) {
                            if (g.getLogin().toLowerCase()
                                    .contains(constraint.toString())||g.getName().toLowerCase()
                                    .contains(constraint.toString())) results.add(g);
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list becomes the result list. The listener, if set, hears hideData
                // when nothing matched and showData otherwise, and then the view refreshes.
                mlist = (List<ListItem>) results.values;
                if(mlist.size()==0 ){
                    if(listener!=null) listener.hideData();
                }
                else {
                    if(listener!=null) listener.showData();
                }
                notifyDataSetChanged();
            }
        };
    }

    public List<ListItem> getCurrentList(){
        return mlist;
    }

    /**
     * Null until the filter has run once.
     */
    public List<ListItem> getOrigList(){
        return orig;
    }

    private FilterAdapterListener listener;



    public void setFilterListener(FilterAdapterListener listener){
        this.listener = listener;
    }

    /**
     * Told after each filter run whether the data area should be hidden or shown.
     */
    public interface FilterAdapterListener {
        void hideData();
        void showData();

    }

    /**
     * Read only when portrait_only is false: true picks two-column sizing and false picks
     * three-column sizing, taking effect on the next bind.
     */
    public void setOrientation(boolean orientationPortrait){

        this.orientationPortrait = orientationPortrait;

    }


}
