package com.valnovel.notebook.note.holder.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnovel.notebook.BaseViewHolder;
import com.valnovel.notebook.R;
import com.valnovel.notebook.note.Media;
import com.valnovel.notebook.util.bitmaputil.BitmapSource;
import com.valnovel.notebook.util.bitmaputil.BitmapUtil;

/**
 * A picture of a note, decoded from the Image table. Clicks and long clicks are passed on with the
 * bound Media.
 */
public class NoteImageViewHolder extends BaseViewHolder {

    public interface NoteImageActionListener {
        void onImageClick(Media imageMedia, View v);

        boolean onImageLongClick(Media imageMedia, View v);
    }

    private Context context;
    private ImageView imageView;
    private NoteImageActionListener listener;

    private NoteImageViewHolder(Context context, View itemView, NoteImageActionListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        imageView = itemView.findViewById(R.id.noteImage);
    }

    public static NoteImageViewHolder newInstance(Context context, ViewGroup parent, NoteImageActionListener listener) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_note_image, parent, false);
        return new NoteImageViewHolder(context, itemView, listener);
    }

    @Override
    public void bind(final Media media) {
        // Stored pictures are already scaled down when saved, so they are shown at their own size.
        imageView.setImageBitmap(BitmapUtil.createBitmap(context, new BitmapSource(media.getPicId()), new BitmapUtil.ZoomWay()));
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onImageClick(media, v);
            }
        });
        imageView.setOnLongClickListener(v -> listener != null && listener.onImageLongClick(media, v));
    }
}
