/*
 * Binds one row per game category: an uppercased title above a nested horizontal RecyclerView. The
 * nested list's height uses the same formula RecyclerAdapterGamesContainer uses for card height,
 * so exactly one line of cards fits. Each bind builds a fresh RecyclerAdapterGamesContainer over
 * the category's filtered list when one has been set, or over its full list otherwise. When that
 * list is empty, the nested list is swapped for a no-results label. setFilter fills every
 * category's filtered list and redraws all rows.
 */
package tv.melsator.melsator;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapterNewGames extends RecyclerView.Adapter<ListRowHolderNewGames> {

    private List<ListItemGameCategory> mlist;
    private Context mContext;
    private boolean orientationPortrait;

    public RecyclerAdapterNewGames(Context context, List<ListItemGameCategory> mlist) {
        this.orientationPortrait = false;
        this.mlist = mlist;
        this.mContext = context;
    }

    @Override
    public ListRowHolderNewGames onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_new_games, viewGroup, false);
        return new ListRowHolderNewGames(v);
    }

    @Override
    public void onBindViewHolder(ListRowHolderNewGames rowHolder, int i) {
        final ListItemGameCategory listItem = mlist.get(i);

        // Example: 1080 px at density 3 gives 274 px cards, so the row is set to 274 × 1.4 = 383
        // px, matching the card height.
        if(mContext.getResources().getBoolean(R.bool.portrait_only)) {
            float padding = (mContext.getResources().getDisplayMetrics().widthPixels / mContext.getResources().getDisplayMetrics().density) - 40;
            float resultPaddingCell = (float)(padding / 3.5);
            int sizeInPx = (int)(resultPaddingCell * mContext.getResources().getDisplayMetrics().density);
            rowHolder.mRecyclerView.getLayoutParams().height = (int) (sizeInPx * 1.4);
            rowHolder.mCategoryName.setText(listItem.getName().toUpperCase());
            // A new horizontal, non-reversed layout manager is attached on each bind.
            rowHolder.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }
        else {
            if (!orientationPortrait) {
                float padding = (mContext.getResources().getDisplayMetrics().widthPixels / mContext.getResources().getDisplayMetrics().density) - 70;
                float resultPaddingCell = (float)(padding / 6.5);
                int sizeInPx = (int)(resultPaddingCell * mContext.getResources().getDisplayMetrics().density);
                rowHolder.mRecyclerView.getLayoutParams().height = (int) (sizeInPx * 1.4);
                rowHolder.mCategoryName.setText(listItem.getName().toUpperCase());
                rowHolder.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            }
            else {
                float padding = (mContext.getResources().getDisplayMetrics().widthPixels / mContext.getResources().getDisplayMetrics().density) - 50;
                float resultPaddingCell = (float)(padding / 4.5);
                int sizeInPx = (int)(resultPaddingCell * mContext.getResources().getDisplayMetrics().density);
                rowHolder.mRecyclerView.getLayoutParams().height = (int) (sizeInPx * 1.4);
                rowHolder.mCategoryName.setText(listItem.getName().toUpperCase());
                rowHolder.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            }
        }

        RecyclerAdapterGamesContainer gamesAdapter;
        // A null filtered list means setFilter has never run, so the full list is shown.
        if(listItem.getFilteredArray() == null) {
            gamesAdapter = new RecyclerAdapterGamesContainer(mContext, listItem.getArray());
            // Passes this adapter's flag so the inner cards use the same divisor as the row height
            // computed above.
            gamesAdapter.setOrientationPortrait(orientationPortrait);
            if(listItem.getArray().isEmpty()){
                // Both visibilities are set in each case because row holders are recycled between
                // categories.
                rowHolder.mRecyclerView.setVisibility(View.GONE);
                rowHolder.mNoResultsTextView.setVisibility(View.VISIBLE);
            }
            else {
                rowHolder.mRecyclerView.setVisibility(View.VISIBLE);
                rowHolder.mNoResultsTextView.setVisibility(View.GONE);
            }
        }
        else {
            gamesAdapter = new RecyclerAdapterGamesContainer(mContext, listItem.getFilteredArray());
            gamesAdapter.setOrientationPortrait(orientationPortrait);
            if(listItem.getFilteredArray().isEmpty()){
                rowHolder.mRecyclerView.setVisibility(View.GONE);
                rowHolder.mNoResultsTextView.setVisibility(View.VISIBLE);
            }
            else {
                rowHolder.mRecyclerView.setVisibility(View.VISIBLE);
                rowHolder.mNoResultsTextView.setVisibility(View.GONE);
            }
        }
        rowHolder.mRecyclerView.setAdapter(gamesAdapter);
    }

    @Override
    public int getItemCount() {
        return (null != mlist ? mlist.size() : 0);
    }

    /**
     * For each category, keeps the games whose lowercased name contains filterString. filterString
     * itself is used as given, so a case-free match needs lowercase input. An empty string keeps
     * every game. Each filtered list is replaced with a new list, and the full lists are never
     * changed.
     */
    public void setFilter(String filterString) {
        for (ListItemGameCategory item: this.mlist) {
            final List<ListItemNewGame> results = new ArrayList<ListItemNewGame>();
            for (ListItemNewGame itemGame : item.getArray()) {
                if(itemGame.getGameName().toLowerCase().contains(filterString)) {
                    results.add(itemGame);
                }
            }
            item.setFilteredArray(results);
        }
        // Every row is redrawn, so each builds a new inner adapter from its new filtered list.
        notifyDataSetChanged();
    }

    //method to configure orientation variable when we switch landscape/portrait
    public void setOrientationPortrait(boolean value) {
        // Affects rows and inner adapters created after the call.
        this.orientationPortrait = value;
    }
}
