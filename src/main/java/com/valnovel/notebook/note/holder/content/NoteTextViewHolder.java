/*
 * Shows the text of a text Media in a TextView inflated from item_note_text. The holder keeps no
 * state besides that view, so rebinding only replaces the text.
 */
package com.valnovel.notebook.note.holder.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnovel.notebook.BaseViewHolder;
import com.valnovel.notebook.R;
import com.valnovel.notebook.note.Media;

/**
 * A read-only text block of a note.
 */
public class NoteTextViewHolder extends BaseViewHolder {

    private TextView textView;

    private NoteTextViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.noteText);
    }

    public static NoteTextViewHolder newInstance(Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_note_text, parent, false);
        return new NoteTextViewHolder(itemView);
    }

    @Override
    public void bind(Media media) {
        // getTxt is null for picture entries; TextView shows null as empty text.
        textView.setText(media.getTxt());
    }
}
