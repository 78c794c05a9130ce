/*
 * Small replacement for SuperSLiM's grid section (com.tonicartos.superslim), which is not served
 * here: the id that marks a row's section as a grid, and the params that give the grid its
 * columns. The replacement LayoutManager lays such a section out on RecyclerView's
 * GridLayoutManager.
 */
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class GridSLM {

    public static final int ID = 2;

    /** Section params of a grid row: the number of columns, or else their width. */
    public static class LayoutParams extends LayoutManager.LayoutParams {
        int numColumns = -1;
        int columnWidth = -1;

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * The params of a row as grid params: the same ones when they are already, else new ones
         * with their size and margins.
         */
        public static LayoutParams from(ViewGroup.LayoutParams other) {
            if (other instanceof LayoutParams) {
                return (LayoutParams) other;
            }
            if (other instanceof ViewGroup.MarginLayoutParams) {
                return new LayoutParams((ViewGroup.MarginLayoutParams) other);
            }
            return new LayoutParams(other);
        }

        /** The section has as many columns as fit this width, unless setNumColumns fixes them. */
        public void setColumnWidth(int width) {
            columnWidth = width;
        }

        public void setNumColumns(int columns) {
            numColumns = columns;
        }
    }
}
