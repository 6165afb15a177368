/*
 * Supplies the list parts of a note row to NoteItemViewHolder: its layout, the cache id for a note
 * and how the thumbnail is scaled. The thumbnail is bounded to 64 dp on both sides, converted to
 * pixels for this screen, with fit on both axes and the DIG_CENTER zoom type.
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
 * A note row of the list layout, with a small square thumbnail.
 */
public class LinearNoteItemViewHolder extends NoteItemViewHolder {

    private LinearNoteItemViewHolder(Context context, View itemView, RecyclerViewItemBehavior behavior) {
        super(context, itemView, behavior);
    }

    /**
     * Without a behavior (search results) a click opens the note.
     */
    public static LinearNoteItemViewHolder newInstance(Context context, ViewGroup parent) {
        return newInstance(context, parent, null);
    }

    public static LinearNoteItemViewHolder newInstance(Context context, ViewGroup parent, RecyclerViewItemBehavior behavior) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_note_linear, parent, false);
        return new LinearNoteItemViewHolder(context, itemView, behavior);
    }

    @Override
    protected String getCacheId(long noteId) {
        // The list id is kept apart from the grid id of the same note, since the two layouts keep
        // differently scaled thumbnails.
        return NoteCommon.getLinearNoteItemCacheId(noteId);
    }

    @Override
    protected BitmapUtil.ZoomWay getZoomWay() {
        BitmapUtil.ZoomWay way = new BitmapUtil.ZoomWay();
        way.maxWidth = way.maxHeight = Util.dp2px(context, 64);
        way.fitX = way.fitY = true;
        way.zoomType = BitmapUtil.ZoomType.DIG_CENTER;
        return way;
    }
}
