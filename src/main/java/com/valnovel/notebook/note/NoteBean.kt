package com.valnovel.notebook.note

import android.content.Context
import android.database.Cursor
import com.valnovel.notebook.AppContentProvider

/**
 * One row of the Note table, with its content (JSON) read through a NoteContentParser.
 */
class NoteBean private constructor(
    val noteId: Long,
    val title: String,
    val notebookId: Long,
    val modifyDateTime: String?,
    val parser: NoteContentParser
) {

    /**
     * The note's plain text: its text entries, one after another, separated by line breaks.
     */
    val contentStr: String?
        get() = parser.getAllStringAsOne("\n").removeSuffix("\n")

    companion object {

        /**
         * @return the note with this _id, or null when there is none
         */
        @JvmStatic
        fun from(context: Context, noteId: Long): NoteBean? {
            val cursor = context.contentResolver.query(AppContentProvider.URI_NOTE, null,
                "_id=?", arrayOf(noteId.toString()), null) ?: return null
            cursor.use {
                return if (it.moveToFirst()) from(context, it) else null
            }
        }

        /**
         * Reads the cursor's current row; the caller positions and closes the cursor.
         */
        @JvmStatic
        fun from(context: Context, cursor: Cursor): NoteBean {
            val content = cursor.getString(cursor.getColumnIndexOrThrow("content"))
            return NoteBean(
                cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("title")) ?: "",
                cursor.getLong(cursor.getColumnIndexOrThrow("notebookId")),
                cursor.getString(cursor.getColumnIndexOrThrow("modifyDateTime")),
                NoteContentParser(context, content ?: "[]")
            )
        }
    }
}
