/*
 * Wraps one EditText and forwards its three TextWatcher callbacks to a listener together with the
 * Media currently bound, so the listener learns which entry changed without a position. Rebinding
 * changes the Media those calls name, and filling the field during bind is kept from the listener
 * by the binding flag. The holder itself never writes the text back into the Media; a listener
 * that wants the edit kept must do that.
 */
package com.valnovel.notebook.note.holder.content;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valnovel.notebook.BaseViewHolder;
import com.valnovel.notebook.R;
import com.valnovel.notebook.note.Media;

/**
 * An editable text block of a note. Every edit is passed on with the Media the row is bound to.
 */
public class NoteEditTextHolder extends BaseViewHolder {

    public interface NoteTextChangedListener {
        void beforeTextChanged(Media textMedia, CharSequence s, int start, int count, int after);

        void onTextChanged(Media textMedia, CharSequence s, int start, int before, int count);

        void afterTextChanged(Media textMedia, Editable s);
    }

    private EditText editText;
    /**
     * Null until the first bind; nothing is forwarded before then.
     */
    private Media media;
    // True while bind() fills the field, so that text is not reported as an edit.
    private boolean binding = false;

    private NoteEditTextHolder(View itemView, final NoteTextChangedListener listener) {
        super(itemView);
        editText = itemView.findViewById(R.id.noteEditText);
        // A single watcher added at creation; it outlives rebinding and reads media and binding at
        // the moment each callback fires.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!binding && media != null && listener != null) {
                    listener.beforeTextChanged(media, s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!binding && media != null && listener != null) {
                    listener.onTextChanged(media, s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!binding && media != null && listener != null) {
                    listener.afterTextChanged(media, s);
                }
            }
        });
    }

    public static NoteEditTextHolder newInstance(Context context, ViewGroup parent, NoteTextChangedListener listener) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_note_edit_text, parent, false);
        return new NoteEditTextHolder(itemView, listener);
    }

    @Override
    public void bind(Media media) {
        this.media = media;
        // The media is replaced before the text, so any call forwarded later names the new entry;
        // setText runs the watcher synchronously, so clearing the flag right after it is enough.
        binding = true;
        editText.setText(media.getTxt());
        binding = false;
    }
}
