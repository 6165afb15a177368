package com.valnovel.notebook.zipextrawithpassword

import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.valnovel.notebook.backups.SyncCheck

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.CompressionMethod
import net.lingala.zip4j.model.enums.EncryptionMethod

/**
 * Worker that copies the app database into the NotesandMemo folder, then zips that folder's
 * top-level files plus the live database into the chosen URI.
 */
class BackupWorkZipDatabasewithpassword(private val mContext: Context, params: WorkerParameters) : Worker(mContext, params) {


    var mReceivedID = 0
    private lateinit var backupuri: Uri
    private var encrypting = false
    var mPendingIntent: PendingIntent? = null
    private var thepassword: String? = null
    private var syncCheck: SyncCheck? = null

   companion object {
       /**
        * This lives in the companion, so every worker instance shares it. It holds the outcome of
        * the last database copy.
        */
       internal var result: Boolean? = false

       const val workerBackuptag = "Backupworker"
       const val workerDatabaseZipPasswordTag = "BackupworkerzipPassword"


       private const val ZIP_ENTRY_BUFFER_SIZE = 1048576

       private const val PENDING_CALL = 795
       const val CHANNEL_ONE_ID = "com.compisol.myremindernew"
       const val CHANNEL_ONE_NAME = "Channel Reminders"


   }

    /**
     * The work succeeds whenever doBackupWithPassword returns. An exception thrown from it ends
     * doWork, and WorkManager then marks the work failed.
     */
    override fun doWork(): Result {
        Log.e("Reminder", "Worker startet")
        backupuri = Uri.parse(inputData.getString("bakup_uri"))
        encrypting = inputData.getBoolean("encrypting", false)
        thepassword = inputData.getString("thepassword")
        doBackupWithPassword(mContext, backupuri, encrypting, thepassword)
        return Result.success()


    }

    override fun onStopped() {
        Log.e("Reminder", "Worker stopped")
    }


    fun doBackupWithPassword(
        context: Context,
        backupuri: Uri,
        encrypting: Boolean,
        thepassword: String?
    ) {

        //write to output stream
        val pfd: ParcelFileDescriptor? = mContext.getContentResolver().openFileDescriptor(backupuri, "w")
        val fd: FileDescriptor? = pfd!!.getFileDescriptor()
        val outputStream = FileOutputStream(fd)


// This check only logs. A missing database still falls through, and the copy below then fails with
// FileNotFoundException, setting result to false.
val dbFile =
    context.getDatabasePath("NotesDiary.db")

if (dbFile.exists()) {

    Log.e("DarkDiary", " the database inputstream file exists")

    val dbsize = dbFile.length()
    val db_Path = dbFile.toString()


    Log.e("DarkDiary", " dbfile  path is $db_Path and size is $dbsize")

    if(dbFile.canRead()){
        Log.e("DarkDiary", " the database file is readble")

    }
}

//copy datbase to directory folder
        val myFolder = context.getExternalFilesDir("NotesandMemo/")




        try {

            //getting our notes folder
            val myFolder = context.getExternalFilesDir("NotesandMemo/")

            //destination of the database on app folder
            val destination = File(myFolder, "NotesDiary.db")

            if (destination.exists()) {
                Log.e("Recipes", " old database file is deleted in app folder")

                // The old copy is removed first, so the folder never holds a half-replaced
                // database.
                destination.delete()

            }

            //streaming output to destination in the appfolder, closed also when the copy fails
            FileOutputStream(destination).use { output ->

            //streaming the database to input
            FileInputStream(dbFile).use { input ->


                //reading from input and writing to output
                val buffer =
                    ByteArray(8192)
                var length: Int
                // read returns -1 at end of file, which ends the loop. Only the bytes actually read
                // are written.
                while (input.read(buffer).also { length = it } > 0) {
                    output.write(
                        buffer,
                        0,
                        length
                    )
                }

                //closing steams
                output.flush()
                output.close()

                input.close()
            } }

            // Set to true only after the whole copy is written and both streams are closed.
            result = true


        } catch (ex: IOException) {

            result = false
            ex.printStackTrace()

        } catch (ex: NullPointerException) {

            result = false
            ex.printStackTrace()
        }





        val sourceFileList: MutableList<File> = ArrayList()

        //add directory path of files so that they are instantly added for backup
        // If the folder is unavailable, the list stays empty and the zip gets no files, not even
        // the database.
        if (myFolder?.listFiles() != null) {
            //create an array of the files in the directory above
            val files = myFolder.listFiles()
           for(eachfiles: File in files!!){
               // Only files directly inside the folder are taken. Subfolders are skipped.
               if (!eachfiles.isDirectory) {

                   sourceFileList.add(eachfiles)
                   Log.e("Recipes", " file added is$eachfiles")
                   val sz = eachfiles.length()
                   Log.e("DarkDiary", " dbfile  path is $dbFile and size is $sz")
               }
           }

            // The live database is added as well as its copy in the folder, so it is listed twice.
            sourceFileList.add(dbFile)
        }


        //backed up to zip file










        val zipWriter = ZipOutputStreamActivKotlin()



               // STORE writes entries without compression. The password is dereferenced even when
               // encrypting is false, so it must always be supplied.
        try {
               zipWriter.zipWithZipOutputStream(
                   outputStream,
                   sourceFileList,
                   thepassword!!.toCharArray(),
                   CompressionMethod.STORE,
                   encrypting,
                   EncryptionMethod.AES,
                   AesKeyStrength.KEY_STRENGTH_256

               )















        } finally {
            // The stream is flushed and closed before its descriptor, so the bytes reach the URI
            // first. Both are closed also when the zip step fails.
            outputStream.flush()
            outputStream.close()
            pfd.close()
        }





    }


    /**
     * Plain java.util.zip backup with no password. It copies the database into the folder first,
     * like doBackupWithPassword.
     */
    @Throws(FileNotFoundException::class)
    fun doBackupFolderandDatabase(context: Context, backupuri: Uri) {


        try {

            //getting our notes folder
            val myFolder = context.getExternalFilesDir("NotesandMemo/")

            //destination of the database on app folder
            val destination = File(myFolder, "NotesDiary.db")

            if (destination.exists()) {
                Log.e("Recipes", " old database file is deleted in app folder")

                destination.delete()
                // The file is recreated empty so the stream below writes into a fresh file.
                destination.createNewFile()

            }

            //streaming output to destination in the appfolder
            val output: OutputStream = FileOutputStream(destination)

            //streaming the database to input
            val dbFile =
                context.getDatabasePath("NotesDiary.db")

            val input: InputStream = FileInputStream(dbFile)


            //reading from input and writing to output
            val buffer =
                ByteArray(8192)
            var length: Int
            while (input.read(buffer).also { length = it } > 0) {
                output.write(
                    buffer,
                    0,
                    length
                )
            }

            //closing steams
            output.flush()
            output.close()

            input.close()

            result = true


        } catch (ex: IOException) {

            result = false
            ex.printStackTrace()

        } catch (ex: NullPointerException) {

            result = false
            ex.printStackTrace()
        }




        //write to output stream
        val pfd: ParcelFileDescriptor? = mContext.getContentResolver().openFileDescriptor(backupuri, "w")
        val fd: FileDescriptor? = pfd!!.getFileDescriptor()
        val outputStream: OutputStream = FileOutputStream(fd)










        //backup rootfolder


            val out: OutputStream = BufferedOutputStream(outputStream)
            val zipOutputStream = ZipOutputStream(out)




        val myFolder = context.getExternalFilesDir("NotesandMemo/")!!

            if (myFolder.exists()) {

                Log.e("The directory ", " exists for recipes ")


            }
            try {
                // getExternalFilesDir returns a directory, so the else branch is the usual path.
                if (!myFolder.isDirectory) {
                    val fi =
                        FileInputStream(myFolder)
                    val origin =
                        BufferedInputStream(fi, 2048)
                    val path = myFolder.toString()
                    // filename
                    val actualfilename =
                        getLastPathComponent(path)
                    val entry = ZipEntry(actualfilename)
                    zipOutputStream.putNextEntry(entry)

                    val outputStream = ByteArrayOutputStream()
                    val buffer = ByteArray(1024)
                    var byteRead: Int
                    while (origin.read(buffer).also { byteRead = it } != -1) {
                        outputStream.write(buffer, 0, byteRead)

                        // Each chunk is written as exactly the bytes read, and the buffer is reset
                        // so nothing is written twice.
                        zipOutputStream.write(outputStream.toByteArray())
                        outputStream.reset()
                    }
                    origin.close()
                } else {

                    Log.e("Recipes", " zipping  the folder now")
                    // The length of the parent path is cut from every entry name. For example,
                    // parent "/x/files" (8 chars) and file "/x/files/NotesandMemo/a.db" give entry
                    // "/NotesandMemo/a.db".
                    val sourceFolder = myFolder.parent!!
                    zipSubFolder(
                        zipOutputStream,
                        myFolder,
                        sourceFolder.length
                    )
                }
                // Closing the zip stream writes the central directory. It must come before
                // outputStream and pfd are closed.
                zipOutputStream.close()


            } catch (e: Exception) {
                // The caller hears of the failure; the target is closed either way.
                e.printStackTrace()
                throw e
            } finally {
                outputStream.close()
                pfd.close()
            }

    }

    @Throws(IOException::class)
    private fun zipSubFolder(
        out: ZipOutputStream,
        folder: File,
        basePathLength: Int
    ) {
        val fileList = folder.listFiles()
        for (file in fileList) {
            if (!file.isDirectory) {
                val path = file.path
                val entryName =
                    path.substring(basePathLength)
                val fi =
                    FileInputStream(path)
                val origin =
                    BufferedInputStream(fi, 2048)
                val ze = ZipEntry(entryName)
                out.putNextEntry(ze)
                val outputStream = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var byteRead: Int
                while (origin.read(buffer).also { byteRead = it } != -1) {
                    outputStream.write(buffer, 0, byteRead)
                    out.write(outputStream.toByteArray())
                    outputStream.reset()
                }
                origin.close()
            } else {
                // Recursion keeps the same base length, so nested files keep their relative path
                // under the folder.
                zipSubFolder(out, file, basePathLength)
            }
        }
    }

    /**
     * Trailing empty segments are dropped, so "/a/b/" gives "b". A path with no segments gives "".
     */
    fun getLastPathComponent(filePath: String): String {
        val segments =
            filePath.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (segments.isEmpty()) "" else segments[segments.size - 1]
    }
}
