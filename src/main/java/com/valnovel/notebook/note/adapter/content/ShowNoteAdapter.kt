/*
 * A read-only RecyclerView adapter that shows a note's Media items as plain text views or as
 * images. A long press on an image stored in the database opens a share dialog. When the user
 * confirms, the image bytes are loaded from the image table and the app's share directory on
 * external files storage is cleared. The bytes are then written to a new file, which is sent
 * through a FileProvider content Uri with an ACTION_SEND chooser. deleteDirectory is the recursive
 * helper that clears that directory.
 */
package com.valnovel.notebook.note.adapter.content

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.valnovel.notebook.Application
import com.valnovel.notebook.BaseViewHolder
import com.valnovel.notebook.R
import com.valnovel.notebook.note.ImageTableOperator
import com.valnovel.notebook.note.Media
import com.valnovel.notebook.note.holder.content.NoteImageViewHolder
import com.valnovel.notebook.note.holder.content.NoteTextViewHolder
import com.valnovel.notebook.util.SDCardUtil
import com.valnovel.notebook.util.Util

import java.io.File

class ShowNoteAdapter(private val context: Context, private val data: List<Media>) :
        RecyclerView.Adapter<BaseViewHolder>(), NoteImageViewHolder.NoteImageActionListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            VIEW_TYPE_TXT -> NoteTextViewHolder.newInstance(context, parent)
            VIEW_TYPE_PIC -> NoteImageViewHolder.newInstance(context, parent, this)
            else -> NoteTextViewHolder.newInstance(context, parent)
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

        if (media.isTxt) {
            return VIEW_TYPE_TXT
        } else if (media.isPicInDb) {
            return VIEW_TYPE_PIC
        }
        return VIEW_TYPE_UNKNOWN
    }

    override fun onImageClick(imageMedia: Media, v: View) {
    }

    override fun onImageLongClick(imageMedia: Media, v: View): Boolean {
        // Images not stored in the database get no dialog, but the long press is still consumed.
        if (!imageMedia.isPicInDb) {
            return true
        }

        shareDialog(imageMedia.picId)
        return true
    }

    /**
     * Entirely delete a directory tree
     *
     * @param path directory tree
     * @return true if the entire tree is deleted
     */
    fun deleteDirectory(path: File): Boolean {
        // Recursion handles nested folders first. Their results are ignored, so the return value
        // only says whether the top-level path itself was deleted. A path that does not exist goes
        // straight to delete(), which returns false.
        if (path.exists()) {
            // If the contents cannot be listed, nothing is deleted and the method returns false.
            val files = path.listFiles() ?: return false
            for (i in files.indices) {
                val f = files[i]
                if (f.isDirectory) {
                    deleteDirectory(f)
                } else if (f.delete()) {
                    Log.i("Deleted ", "successfully")
                }
            }
            Log.e("DarkDiary", " Database restore all files deleted")
        }
        return path.delete()
    }

    private fun shareDialog(imageid: Long) {


        val builder =
                AlertDialog.Builder(context, R.style.AlertDialogThemeMaterialDark)
        builder.setTitle(context.getString(R.string.sharepictitle))
        builder.setMessage(context.getString(R.string.sharepicmessage))
        builder.setPositiveButton(context.resources.getString(R.string.sharepicshare)) { dialog, which ->
            val bs = ImageTableOperator.get(context, imageid)
            if (null != bs) {
                Log.e("DarkDiary", "Writing image")

                var path: String?
                try {
                    // The !! throws when external storage is unavailable. The outer catch absorbs
                    // this, so the share stops quietly after printing the stack trace.
                    val sharesDir = context.getExternalFilesDir("DarkDiaryShares")!!
                    if (sharesDir.exists()) {
                        Log.e("DarkDiary", " The directory exists for insulin ")
                        // This removes the directory itself as well as its contents. For that
                        // reason the write below asks getExternalFilesDir again instead of reusing
                        // sharesDir.
                        deleteDirectory(sharesDir)
                    } else {
                        sharesDir.mkdirs()
                    }

                    path = SDCardUtil.write(bs, File(context.getExternalFilesDir("DarkDiaryShares"), Util.uniqueFileNameShareFile))
                    val file = File(path)
                    if (file.exists()) {
                        Log.e("DarkDiary", "The image exists and the path is " + file.path + " and filesize ")
                    }
                    if (null != path) {
                        val sendIntent = Intent(Intent.ACTION_SEND)
                        // These flags let the app that receives the intent open the content Uri
                        // without broad storage permission.
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        sendIntent.type = "image/jpeg"

                        // AUTHORITY has to match a FileProvider declared for the app. If it does
                        // not, getUriForFile throws, and the outer catch absorbs the error.
                        val contentUri =
                                FileProvider.getUriForFile(context, AUTHORITY, File(path))

                        sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
                        try {
                            // Putting the same Uri in ClipData lets the grant flags apply to it.
                            // If this step fails, only the error is printed and the share
                            // continues with the EXTRA_STREAM alone.
                            val clipData = ClipData.newUri(
                                    context.contentResolver,
                                    context.getString(R.string.app_name),
                                    contentUri
                            )
                            sendIntent.clipData = clipData
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }

                        // A chooser is shown on every share, and its title comes from the static
                        // resources held by Application.
                        context.startActivity(Intent.createChooser(sendIntent, Application.resourcesStatic.getString(R.string.sharewith)))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        builder.setNegativeButton(context.resources.getString(R.string.sharepiccancel)) { dialog, which -> dialog.dismiss() }
        builder.show()
    }

    companion object {
        private const val TAG = "ShowNoteAdapter"
        private const val VIEW_TYPE_TXT = 1
        private const val VIEW_TYPE_PIC = 2

        private const val VIEW_TYPE_UNKNOWN = 3
        private const val AUTHORITY =
                "com.valnovel.notebook.fileprovider"
    }
}
