/*
 * Drives a RecyclerView between a vertical list and a two-column staggered grid, each with its own
 * adapter and item decoration. setLayoutType swaps the layout manager, adapter, decoration and
 * padding together. switchLayout toggles between the two modes and stores the choice under
 * "NoteLayoutMode" in the "NotesDiary" preferences, which the two-adapter constructor reads back
 * to pick the starting mode. The list mode draws theme dividers, and the grid mode spaces items
 * evenly through padding and offsets.
 */
package com.valnovel.notebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.valnovel.notebook.util.Util;

public class RecyclerViewWrap {

    private Context context;

    private LayoutType layoutType;
    private RecyclerView recyclerView;

    private RecyclerView.Adapter linearVerticalAdapter;
    private RecyclerView.Adapter staggeredGridAdapter;


    private RecyclerView.ItemDecoration linearVerticalDecoration;
    private RecyclerView.ItemDecoration staggeredGridDecoration;
    /**
     * The item gap in pixels, derived from 8 dp; only the two-adapter constructor sets it.
     */
    private int spacing;


    /**
     * List-only form: it creates no grid adapter or decoration and does not read the saved
     * preference.
     */
    public RecyclerViewWrap(Context context, RecyclerView recyclerView ,  RecyclerView.Adapter linearVerticalAdapter) {
        this.context = context;
        this.recyclerView = recyclerView;

        this.linearVerticalAdapter = linearVerticalAdapter;

        linearVerticalDecoration = new LinearVerticalDividerItemDecoration(context);

        setLayoutType(LayoutType.LINEAR_VERTICAL);

    }

    public RecyclerViewWrap(Context context, RecyclerView recyclerView, RecyclerView.Adapter linearVerticalAdapter
            , RecyclerView.Adapter staggeredGridAdapter) {

        this.context = context;
        this.recyclerView = recyclerView;

        this.linearVerticalAdapter = linearVerticalAdapter;


        linearVerticalDecoration = new LinearVerticalDividerItemDecoration(context);

        this.staggeredGridAdapter = staggeredGridAdapter;

        this.spacing = Util.dp2px(context, 8);

        staggeredGridDecoration = new GridItemDecoration(spacing);

        SharedPreferences sharedPref =  context.getSharedPreferences(
                "NotesDiary", Context.MODE_PRIVATE);
        // The saved mode picks the starting layout, and a missing value defaults to list.
        int mode = sharedPref
                .getInt("NoteLayoutMode", Common.SPKeyValueNoteLayoutModeList);

        if(mode == Common.SPKeyValueNoteLayoutModeList) {

            setLayoutType(LayoutType.LINEAR_VERTICAL);
        } else {

            setLayoutType(LayoutType.STAGGERED_GRID);

        }

    }

    public enum LayoutType {
        LINEAR_HORIZONTAL,
        LINEAR_VERTICAL,
        GRID,
        STAGGERED_GRID
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;

        // Both decorations are removed before one is added, so repeated switching never stacks the
        // same decoration twice.
        removeAllItemDecoration();

        switch (layoutType) {
            // GRID, like LINEAR_HORIZONTAL, keeps the current manager and adapter and only loses
            // the decorations.
            case GRID:
                break;
            case LINEAR_VERTICAL:

                this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                this.recyclerView.setAdapter(linearVerticalAdapter);
                this.recyclerView.addItemDecoration(linearVerticalDecoration);
                // List mode clears the padding that grid mode sets.
                this.recyclerView.setPadding(0, 0, 0, 0);
                this.recyclerView.setItemAnimator(new DefaultItemAnimator());
                break;
            case STAGGERED_GRID:
                this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                this.recyclerView.setAdapter(staggeredGridAdapter);
                this.recyclerView.addItemDecoration(staggeredGridDecoration);
                // Padding and GridItemDecoration each add half the spacing. With spacing 16 px,
                // neighbours sit 8 + 8 = 16 px apart and edge items sit 8 + 8 = 16 px from the
                // border, so every gap is even.
                this.recyclerView.setPadding(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
                this.recyclerView.setItemAnimator(new DefaultItemAnimator());

                break;
        }
    }

    private void removeAllItemDecoration() {
        if(linearVerticalDecoration != null)
            recyclerView.removeItemDecoration(linearVerticalDecoration);
        if(staggeredGridDecoration!= null)
            recyclerView.removeItemDecoration(staggeredGridDecoration);
    }

    public void switchLayout() {

        SharedPreferences sharedPref = context.getSharedPreferences(
                "NotesDiary", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();

        // Only list and staggered grid are toggled; any other type changes nothing and saves
        // nothing.
        switch (layoutType) {
            case LINEAR_VERTICAL:

                setLayoutType(LayoutType.STAGGERED_GRID);

                editor.putInt("NoteLayoutMode", Common.SPKeyValueNoteLayoutModeGrid);

                // apply writes the preference asynchronously, after the layout has already
                // changed.
                editor.apply();
                break;

            case STAGGERED_GRID:


                setLayoutType(LayoutType.LINEAR_VERTICAL);
                editor.putInt("NoteLayoutMode", Common.SPKeyValueNoteLayoutModeList);

                editor.apply();

                break;
        }
    }

    /**
     * Reads the theme's listDivider drawable once and draws it under every visible item.
     */
    private static class LinearVerticalDividerItemDecoration extends RecyclerView.ItemDecoration {//line separator
        private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
        private Drawable divider;

        public LinearVerticalDividerItemDecoration(Context context) {

            TypedArray a = context.obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            a.recycle();
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Drawing happens in onDrawOver, after the items, just below each child's bottom
                // margin and across the padded width. No offset is reserved, so the line overlays
                // whatever lies beneath.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    private static class GridItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        public GridItemDecoration(int spacing) {
            this.spacing = spacing;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every side gets half the spacing whatever the item's position, and the parent's
            // padding supplies the other half at the edges.
            outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2);


        }
    }

}
