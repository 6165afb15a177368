/*
 * A RecyclerView adapter that lets the user edit a note made of Media items, showing text items in
 * editable text holders and pictures stored in the database in image holders. It registers itself
 * as the listener for both holder types. Text edits are written straight back into the matching
 * Media object, and a long press on an image opens a confirmation dialog that deletes the picture
 * from the image table and from the list. isAnythingChanged records that either kind of change
 * happened. The list passed in is changed in place, so the caller's list holds every edit and
 * deletion.
 */
package com.valnovel.notebook.note.adapter.content

import android.content.Context
import android.text.Editable
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.valnovel.notebook.BaseViewHolder
import com.valnovel.notebook.R
import com.valnovel.notebook.note.ImageTableOperator
import com.valnovel.notebook.note.Media
import com.valnovel.notebook.note.holder.content.NoteEditTextHolder
import com.valnovel.notebook.note.holder.content.NoteImageViewHolder

class EditNoteAdapter(private val context: Context, private val data: MutableList<Media>) :
    RecyclerView.Adapter<BaseViewHolder>(), NoteEditTextHolder.NoteTextChangedListener,
    NoteImageViewHolder.NoteImageActionListener {
    /**
     * Set to true only by afterTextChanged and by a confirmed image deletion, and never reset to
     * false inside the adapter.
     */
    var isAnythingChanged: Boolean = false
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            VIEW_TYPE_TXT -> NoteEditTextHolder.newInstance(context, parent, this)
            VIEW_TYPE_PIC -> NoteImageViewHolder.newInstance(context, parent, this)
            else -> NoteEditTextHolder.newInstance(context, parent, this)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        val media = data[position]

        // Text is checked first, so an item flagged as both text and a database picture is shown
        // as text.
        if (media.isTxt) {
            return VIEW_TYPE_TXT
        } else if (media.isPicInDb) {
            return VIEW_TYPE_PIC
        }
        return VIEW_TYPE_UNKNOWN
    }

    override fun beforeTextChanged(textMedia: Media, s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(textMedia: Media, s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(textMedia: Media, s: Editable) {
        // The holder passes the same Media instance that sits in data, so this assignment updates
        // the caller's list directly with no separate save step.
        textMedia.text = s.toString()
        isAnythingChanged = true
    }

    override fun onImageClick(imageMedia: Media, v: View) {
    }

    override fun onImageLongClick(imageMedia: Media, v: View): Boolean {
        deleteDialog(imageMedia)
        // Returning true consumes the long press.
        return true
    }

    /**
     * Shows a dialog asking confirmation for deleting an image.
     * If the confirmation is ok then delete image.
     *
     */
    private fun deleteDialog(imageMedia: Media) {
        val builder =
            AlertDialog.Builder(context, R.style.AlertDialogThemeMaterialDark)
        builder.setTitle(context.getString(R.string.deletedialogtitle))
        builder.setMessage(context.getString(R.string.deletedialogmessage))

        builder.setPositiveButton(context.resources.getString(R.string.deletedialogdelete)) { dialog, which ->
            ImageTableOperator.delete(context, imageMedia.picId)
            data.remove(imageMedia)
            notifyDataSetChanged()
            isAnythingChanged = true

            dialog.dismiss()
        }
        builder.setNegativeButton(context.resources.getString(R.string.deletedialogcancel)) { dialog, which -> dialog.dismiss()
        }
        builder.show()
    }

    companion object {
        private const val VIEW_TYPE_TXT = 1
        private const val VIEW_TYPE_PIC = 2

        private const val VIEW_TYPE_UNKNOWN = 3
    }
}
