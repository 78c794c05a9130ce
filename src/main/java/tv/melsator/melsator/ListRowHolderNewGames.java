/*
 * Holds one category section: a header, a nested RecyclerView for that category's games and a text
 * view for a no-results message.
 */
package tv.melsator.melsator;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class ListRowHolderNewGames  extends RecyclerView.ViewHolder {
    protected RecyclerView mRecyclerView;
    protected TextView mCategoryName;
    protected TextView mNoResultsTextView;

    ListRowHolderNewGames(View view) {
        super(view);

        // The nested list shows nothing until binding code gives it an adapter and a layout
        // manager.
        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_test_inside);
        this.mCategoryName = (TextView) view.findViewById(R.id.game_category_header);
        this.mNoResultsTextView = (TextView) view.findViewById(R.id.no_such_results_games);
    }
}
