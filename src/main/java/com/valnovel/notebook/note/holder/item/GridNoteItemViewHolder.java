/*
 * Supplies the grid parts of a note card to NoteItemViewHolder: its layout, the cache id for a
 * note and how the thumbnail is scaled. The scaling sets only a width bound, 180 dp converted to
 * pixels for this screen, and leaves maxHeight at the ZoomWay default.
 */
package com.valnovel.notebook.note.holder.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnovel.notebook.R;
import com.valnovel.notebook.RecyclerViewItemBehavior;
import com.valnovel.notebook.note.NoteCommon;
import com.valnovel.notebook.util.Util;
import com.valnovel.notebook.util.bitmaputil.BitmapUtil;

/**
 * A note card of the two-column grid layout, with a column-wide thumbnail.
 */
public class GridNoteItemViewHolder extends NoteItemViewHolder {

    private GridNoteItemViewHolder(Context context, View itemView, RecyclerViewItemBehavior behavior) {
        super(context, itemView, behavior);
    }

    public static GridNoteItemViewHolder newInstance(Context context, ViewGroup parent, RecyclerViewItemBehavior behavior) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_note_grid, parent, false);
        return new GridNoteItemViewHolder(context, itemView, behavior);
    }

    @Override
    protected String getCacheId(long noteId) {
        // The grid id is kept apart from the list id of the same note, because the two layouts
        // scale the picture differently.
        return NoteCommon.getGridNoteItemCacheId(noteId);
    }

    @Override
    protected BitmapUtil.ZoomWay getZoomWay() {
        BitmapUtil.ZoomWay way = new BitmapUtil.ZoomWay();
        way.maxWidth = Util.dp2px(context, 180);
        way.fitX = true;
        return way;
    }
}
