/*
 * Shared string constants for directory, file and tag names; MAINTAG and NOTESTAG hold one value,
 * as do FOTO_DIRECTORY and NOTES_FILENAME, but changing one leaves its twin unchanged.
 */
package com.valnovel.notebook.configs

object FileDirectories
{
    const val MAINTAG = "DarkDiary"
    const val FOTO_DIRECTORY: String ="NotesPictures"
    const val NOTESTAG = "DarkDiary"

    const val NOTES_FILENAME = "NotesPictures"
    const val NOTES_DIRECTORY = "NotesandMemo/"
    const val NOTES_TEMPDIRECTORY = "NotesandMemoTemp/"
    const val NOTES_CAMPICDIRECTORY = "NotesandMemoCampPicsTemp/"
    const val NOTES_DIRECTORY_PRINT = "NotesandMemo/.print/"
    const val SHARE_PICS = "DarkDiaryShares"
}
