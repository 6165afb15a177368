package com.valnovel.notebook.zipextrawithpassword

import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.valnovel.notebook.backups.SyncCheck
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Restores the notes database from a backup zip chosen by URI: it empties NotesandMemo, extracts
 * the zip there, then copies NotesDiary.db over the app database file.
 */
class RestoreWorkUnzipDatabasewithpassword (private val mContext: Context, params: WorkerParameters) : Worker(
    mContext,
    params
) {
    private var thepassword: String? = null
    private lateinit var backupuri: Uri
    private var encrypting:Boolean = false

    var mReceivedID:Int = 0;
    var mPendingIntent: PendingIntent? = null;

    private var syncCheck: SyncCheck? = null

    override fun doWork(): Result
    {
        Log.e("DarkDiary", "Worker startet")
        // The key is spelled "bakup_uri"; whoever enqueues this worker must use the same spelling.
        val uriString = inputData.getString("bakup_uri")
        backupuri = Uri.parse(uriString)
        encrypting = inputData.getBoolean("encrypting", false)
        thepassword = inputData.getString("thepassword")

        try
        {

            // Any exception from the restore is logged and the work fails, so the caller hears of it.
            doRestoreWithPassword(mContext, backupuri,encrypting, thepassword)

        }
        catch (e:Exception)
        {
            Log.e("DarkDiary", " the error is $e")
            return Result.failure()
        }
        return Result.success()
    }

    override fun onStopped() {

        Log.e("DarkDiary", "Worker stopped")

    }



    @Throws(IOException::class)
    fun doRestoreWithPassword(context: Context, backupuri:Uri, encrypting:Boolean, thepassword:String?)
    {
        // getExternalFilesDir can return null when external storage is unavailable. The !! then
        // throws, and doWork catches it.
        val noteDir = context.getExternalFilesDir("NotesandMemo/")

        //delete files from old databasenotes dir if existing.
        if (noteDir!!.exists())
        {
            Log.e("DarkDiary", " The directory exists for notes ")
            // deleteDirectory removes noteDir itself as well. The getExternalFilesDir call in the
            // extractor creates the folder again before writing.
            deleteDirectory(noteDir)
        }
        else
        {
            noteDir.mkdirs()
        }

        // openFileDescriptor may return null for the URI; the !! turns that into an exception
        // caught by doWork.
        val descriptor = mContext.contentResolver.openFileDescriptor(backupuri, "r")!!
        val fileDescriptor = descriptor.fileDescriptor


        //take that file descriptor and make a file input stream
        val fis = FileInputStream(fileDescriptor)


        val zipExtractor = ZipInputStreamActiv()
        // A null password gives a null char array. With encrypting false the zip is read without a
        // password.
        // An extraction error ends the restore here, before the copy step.
        try
        {
            zipExtractor.extractWithZipInputStream(mContext, fis, thepassword?.toCharArray(), encrypting)
        }
        finally
        {
            // The stream is closed before the descriptor that backs it.
            fis.close()
            descriptor.close()
        }

        //After unzip now copies the note db which are unziped in the same directory
        //create new input stream to input the files and copy them to final  notes db

        try
        {
            //copy the noteDatabase
            val notesinput = File(context.getExternalFilesDir("NotesandMemo/"), "NotesDiary.db")
            // NotesDiary.db must be among the extracted entries. If it is absent this throws
            // FileNotFoundException, which is logged and passed on, and the app database is not
            // touched.
            val fileNotesInput= FileInputStream(notesinput)

            //the notes db final file system path
            val outfilepathforNotes = context.getDatabasePath("NotesDiary.db")
            Log.e("DarkDiary", " dbout path is ${outfilepathforNotes.path}")
            // FileOutputStream truncates the existing database file, so the copy replaces it
            // completely.
            // use closes the file also when the copy throws
            FileOutputStream(outfilepathforNotes).use { outputforNotes ->
                val inforNotes = ByteArray(8192)


                //write the notes dp to db path
                Log.e("DarkDiary", "now copy the database")
                var lengthNotes: Int
                // Copies in 8192-byte chunks. A 20000-byte database takes reads of 8192, 8192 and 3616
                // bytes, and then read returns -1.
                while (fileNotesInput.read(inforNotes).let { j -> lengthNotes = j; lengthNotes > 0 })
                {
                    outputforNotes.write(inforNotes, 0, lengthNotes)
                }


                outputforNotes.flush()
                outputforNotes.close()
            }

            //close the stream input
            fileNotesInput.close()


        }
        catch (e: IOException)
        {
            e.printStackTrace()

            Log.e("DarkDiary"," IOexeption restore is $e")
            throw e
        }
        catch (e: NullPointerException)
        {
            e.printStackTrace()
        }


    }

    /**
     * Same restore, but it extracts with java.util.zip through unzipPack, so it takes no password.
     */
    @Throws(IOException::class)
    fun doRestoreandcopyDatabase(context: Context, backupuri:Uri)
    {
        val noteDir = context.getExternalFilesDir("NotesandMemo/")

        //delete files from old databasenotes dir if existing.
        if (noteDir!!.exists())
        {
            Log.e("DarkDiary", " The directory exists for notes ")
            deleteDirectory(noteDir)
        }
        else
        {
            noteDir.mkdirs()
        }

        context.getExternalFilesDir(null)


        val descriptor = mContext.contentResolver.openFileDescriptor(backupuri, "r")!!
        val fileDescriptor = descriptor.fileDescriptor


        //take that file descriptor and make a file input stream
        val fis = FileInputStream(fileDescriptor)


        val unzipped = unzipPack(fis)
        fis.close()
        descriptor.close()
        // A failed extraction stops here, so no partly extracted database is copied.
        if (!unzipped) throw IOException("Backup archive could not be extracted")
        Log.e("DarkDiary", " Unzip sucessfull")


        //After unzip now copies the note db which are unziped in the same directory
        //create new input stream to input the files and copy them to final  notes db

        try
        {
            //copy the noteDatabase
            val notesinput = File(context.getExternalFilesDir("NotesandMemo/"), "NotesDiary.db")
            val fileNotesInput= FileInputStream(notesinput)


            //the notes db path
            val outfilepathforNotes = context.getDatabasePath("NotesDiary.db")

            //either check and delete exising file or create new file
            if (outfilepathforNotes.exists() && outfilepathforNotes.delete())
            {
                Log.e("DarkDiary", " Database import deleted")
            }
            if (outfilepathforNotes.createNewFile())
            {
                Log.e("DarkDiary", " Database new file created for import")
            }

            // use closes the file also when the copy throws
            FileOutputStream(outfilepathforNotes).use { outputforNotes ->
                val inforNotes = ByteArray(8192)

                var lengthNotes: Int
                while (fileNotesInput.read(inforNotes).let { j -> lengthNotes = j; lengthNotes > 0 })
                {
                    outputforNotes.write(inforNotes, 0, lengthNotes)
                }


                outputforNotes.flush()
                outputforNotes.close()
            }

            //close the stream input
            fileNotesInput.close()


        }
        catch (e: IOException)
        {
            e.printStackTrace()
            throw e
        }
        catch (e: NullPointerException)
        {
            e.printStackTrace()
        }


    }



    /**
     * Deletes the folder's contents depth-first, then the folder itself. The result only reflects
     * the final delete of path.
     */
    fun deleteDirectory(path: File): Boolean {
        if (path.exists()) {
            // listFiles returns null for a plain file or an I/O error; then nothing is deleted and
            // false is returned.
            val files = path.listFiles() ?: return false

            for (file in files) {
                if (file.isDirectory) deleteDirectory(file)
                else {
                    if (file.delete()) {
                        Log.i("Deleted ", "successfully")
                    }
                }
            }
            Log.e("DarkDiary", " Database restore all files deleted")
        }
        // Returns false when path did not exist.
        return path.delete()
    }

    private fun unzipPack(streamzip: InputStream): Boolean
    {
        val buffer = ByteArray(16384)
        try
        {
            val zipInput = ZipInputStream(streamzip)
            var entry: ZipEntry?
            var bytes: Int
            while (zipInput.nextEntry.also { entry = it } != null)
            {
                // The trailing separator puts an entry such as "NotesandMemo/x" inside the root, not beside it.
                val rootPath: String = "${mContext.getExternalFilesDir(null)}/"
                // Entries whose canonical path falls outside the external files root, such as
                // names with "../", are skipped rather than written.
                if (!isInsideBase(rootPath, File(rootPath + entry!!.name)))
                {
                    continue
                }
                if (entry!!.isDirectory)
                {
                    val f = File(rootPath + entry!!.name)
                    f.mkdir()
                }
                else
                {
                    val entryPath = rootPath + entry!!.name//get path
                    val entryFile = File(entryPath)
                    // The canonical path resolves "." and "..", so the name and folder below are
                    // taken from the real target.
                    val canonicalPath = entryFile.canonicalPath
                    // For ".../files/NotesandMemo/NotesDiary.db" this gives fileName
                    // "NotesDiary.db" and folder ".../files/NotesandMemo".
                    val l = canonicalPath.lastIndexOf("/")
                    val fileName = canonicalPath.substring(l + 1)

                    //split the filepath to get foldername. lastIndexOf("/") delivers the position of the last separator
                    val p = canonicalPath.lastIndexOf("/")
                    val outputfilePath = canonicalPath.substring(0, p)
                    File(outputfilePath).mkdirs()
                    //create the folder
                    val out = File(outputfilePath, fileName)//output file path and filename

                    out.createNewFile()
                    // use closes the entry's file also when a read or write throws
                    FileOutputStream(out).use { output ->
                        // read returns -1 at the end of the current entry, not at the end of the whole
                        // zip.
                        while (zipInput.read(buffer).also { bytes = it } > 0)
                        {
                            output.write(buffer, 0, bytes)
                        }
                        output.flush()
                        output.close()
                    }

                }
            }
            return true
        }
        catch (e: IOException)
        {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Both sides are made canonical so that ".." and links are resolved before the prefix is
     * compared.
     */
    private fun isInsideBase(base: String, file: File): Boolean
    {
        return file.canonicalPath.startsWith(File(base).canonicalPath)
    }


    companion object
    {
        //TAG for work to tag  workers
        const val workerDatabaseUnZipPasswordTag = "BackupworkerunzipPassword"
        const val workerRestoretag = "Restoreworker"

        private const val ZIP_ENTRY_BUFFER_SIZE = 1048576 // 1 MB
    }

}
