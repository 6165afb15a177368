package com.valnovel.notebook.note.holder.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.Application;
import com.valnovel.notebook.BaseViewHolder;
import com.valnovel.notebook.Cache.Cache;
import com.valnovel.notebook.R;
import com.valnovel.notebook.RecyclerViewItemBehavior;
import com.valnovel.notebook.note.NoteBean;
import com.valnovel.notebook.note.ShowNoteActivity;
import com.valnovel.notebook.util.DateUtils;
import com.valnovel.notebook.util.bitmaputil.BitmapUtil;

/**
 * One note in a list or grid: title, first text, modify date and a thumbnail of the first picture.
 * Thumbnails are kept in Application.cache under the key the subclass names, which
 * EditNoteActivity drops when the note is saved.
 */
public abstract class NoteItemViewHolder extends BaseViewHolder {
    protected Context context;
    public NoteBean bean;

    private RecyclerViewItemBehavior behavior;
    private TextView titleTv;
    private TextView firstTextTv;
    private TextView dateTv;
    private ImageView thumbIv;
    private ColorStateList defaultCardColor;

    protected NoteItemViewHolder(Context context, View itemView, RecyclerViewItemBehavior behavior) {
        super(itemView);
        this.context = context;
        this.behavior = behavior;
        titleTv = itemView.findViewById(R.id.noteTitle);
        firstTextTv = itemView.findViewById(R.id.noteFirstText);
        dateTv = itemView.findViewById(R.id.noteDate);
        thumbIv = itemView.findViewById(R.id.noteThumb);
        if (itemView instanceof CardView) {
            defaultCardColor = ((CardView) itemView).getCardBackgroundColor();
        }
    }

    protected abstract String getCacheId(long noteId);

    protected abstract BitmapUtil.ZoomWay getZoomWay();

    @Override
    public void bind(Cursor cursor) {
        bean = NoteBean.from(context, cursor);

        String title = bean.getTitle();
        titleTv.setText(title);
        titleTv.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
        firstTextTv.setText(bean.getParser().getFirstString());
        dateTv.setText(DateUtils.INSTANCE.getTheFormattedDate(context, bean.getModifyDateTime()));

        String cacheId = getCacheId(bean.getNoteId());
        Cache cache = Application.cache;
        Bitmap thumb = cache == null ? null : cache.get(cacheId);
        if (thumb == null) {
            thumb = bean.getParser().getFirstBitmap(getZoomWay());
            if (thumb != null && cache != null) {
                cache.put(cacheId, thumb);
            }
        }
        thumbIv.setImageBitmap(thumb);
        thumbIv.setVisibility(thumb == null ? View.GONE : View.VISIBLE);

        // A recycled row may still carry the selection colour of the note it showed before.
        if (defaultCardColor != null) {
            ((CardView) itemView).setCardBackgroundColor(defaultCardColor);
        }
        if (behavior != null) {
            behavior.setItemViewBackgroundColor(this);
            itemView.setOnClickListener(v -> behavior.onItemClick(this));
            itemView.setOnLongClickListener(v -> {
                behavior.onItemLongClick(this);
                return true;
            });
        } else {
            itemView.setOnClickListener(v -> ShowNoteActivity.Companion.startMyself(context, bean.getNoteId()));
        }
    }

    @Override
    public void bind(long noteId) {
        Cursor cursor = context.getContentResolver().query(AppContentProvider.URI_NOTE, null, "_id=?",
                new String[]{String.valueOf(noteId)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                bind(cursor);
            }
            cursor.close();
        }
    }
}
