/*
 * Small replacement for SuperSLiM's LayoutManager (com.tonicartos.superslim), which is not served
 * here. It hands the layout to RecyclerView's own GridLayoutManager: a row that stands at its
 * section's first position is the section's header and takes the whole width, as does every row
 * of a linear section (LinearSLM); each other row of a grid section (GridSLM) takes one of the
 * section's columns. Headers scroll with their section (they are not kept on top).
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public class LayoutManager extends GridLayoutManager {

    /** The width is split in this many spans; a grid section of 1, 2, 3, 4, 6 or 12 columns fills it evenly. */
    private static final int SPANS = 12;

    private RecyclerView.Recycler mRecycler;
    /** The spans of the rows looked up since the last layout, by position. */
    private final SparseIntArray mSpans = new SparseIntArray();

    public LayoutManager(Context context) {
        super(context, SPANS);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spans = mSpans.get(position);
                if (spans == 0) {
                    LayoutParams lp = paramsOf(position);
                    if (lp.slm != GridSLM.ID || lp.firstPosition == position) {
                        spans = SPANS;
                    } else {
                        GridSLM.LayoutParams grid = (GridSLM.LayoutParams) lp;
                        int columns = grid.numColumns > 0 ? grid.numColumns
                                : grid.columnWidth > 0 ? getWidth() / grid.columnWidth : 1;
                        spans = SPANS / Math.max(1, Math.min(SPANS, columns));
                    }
                    mSpans.put(position, spans);
                }
                return spans;
            }
        });
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each layout follows the adapter's rows as they are now.
        mRecycler = recycler;
        mSpans.clear();
        super.onLayoutChildren(recycler, state);
    }

    /**
     * The section params the adapter gave the row at a position: those of its view when it is
     * shown, else those of a view the recycler binds for it and keeps for the layout to use.
     */
    private LayoutParams paramsOf(int position) {
        View view = findViewByPosition(position);
        if (view != null) {
            return (LayoutParams) view.getLayoutParams();
        }
        view = mRecycler.getViewForPosition(position);
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        mRecycler.recycleView(view);
        return lp;
    }

    /** A row's place in its section; the adapter sets it on each bind. */
    public static class LayoutParams extends GridLayoutManager.LayoutParams {
        public static final int HEADER_INLINE = 0x01;
        /**
         * Only the inline and overlay bits can be read here, and no bit changes the layout, unlike
         * SuperSLiM, which lays overlay headers over their section and keeps sticky ones on top.
         */
        public static final int HEADER_OVERLAY = 0x02;
        public static final int HEADER_STICKY = 0x04;

        /** How a header shows: HEADER_INLINE, HEADER_OVERLAY and HEADER_STICKY bits. */
        public int headerDisplay = HEADER_INLINE;

        int slm = LinearSLM.ID;
        int firstPosition;

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public boolean isHeaderInline() {
            return (headerDisplay & HEADER_INLINE) != 0;
        }

        public boolean isHeaderOverlay() {
            return (headerDisplay & HEADER_OVERLAY) != 0;
        }

        /** The kind of the row's section: LinearSLM.ID or GridSLM.ID. */
        public void setSlm(int id) {
            slm = id;
        }

        /** The adapter position of the row's section start, where its header stands. */
        public void setFirstPosition(int position) {
            firstPosition = position;
        }
    }
}
