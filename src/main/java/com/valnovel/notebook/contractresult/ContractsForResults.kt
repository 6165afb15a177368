/*
 * Builds the intents behind the app's system pickers and document dialogs, and turns their results
 * into a Uri or a flag. Each ActivityResultContract here ignores the Intent it is launched with,
 * except PickCameraUri, which launches it unchanged. Every Uri-returning contract yields a Uri
 * only on RESULT_OK and null otherwise. Camera capture takes two steps: PickTheCamUri makes a
 * FileProvider Uri for a fresh file, saves it in Prefs.cameraPic and returns the capture intent,
 * which is then launched through PickCameraUri, whose Boolean says whether the capture succeeded.
 * The save contracts only propose a file name, which the user can change in the dialog.
 */
package com.valnovel.notebook.contractresult

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider
import com.valnovel.notebook.R
import com.valnovel.notebook.utilskotlin.Prefs
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object ContractsForResults
{

    fun PickTheCamUri(context: Context): Intent?
    {
        val prefs = Prefs(context)
        var takePictureIntent: Intent? = null
        val uniqueImageFilename = getUniqueFileNameNew()
        // getExternalFilesDir returns null when external storage is unavailable, in which case
        // File takes the bare name alone as the path.
        val camPicsDir = context.getExternalFilesDir("DarkDiary")

        // Only the name is chosen here; the file is not created, and the camera app writes to it
        // through the Uri.
        val file = File(camPicsDir, uniqueImageFilename)

        takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // getUriForFile throws IllegalArgumentException unless this authority is declared with a
        // path that covers the DarkDiary external files dir.
        val photoURI = FileProvider.getUriForFile(
            context,
            "com.valnovel.notebook.fileprovider", file
        )
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        // Stored so the caller can find the picture after the camera returns, since
        // PickCameraUri's result carries only a Boolean.
        prefs.cameraPic = photoURI.toString()

        return takePictureIntent
    }
    
    // For millis 1700000000000 this returns Foldernotes_1700000000000_.jpg, with an underscore
    // left before the extension; two calls in the same millisecond give the same name.
    fun getUniqueFileNameNew(): String {
        val timeStamp = System.currentTimeMillis()
        val prefix = "Foldernotes"
        val postfix = ".jpg"
        return "${prefix}_${timeStamp}_$postfix"
    }


    class openTextFile(): ActivityResultContract<Intent, Uri?>()
    {
        override fun createIntent(context: Context, intent: Intent): Intent
        {
            return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {

                addCategory(Intent.CATEGORY_OPENABLE)
                type = "text/plain"
                // Assigning flags replaces any earlier ones; the persistable grant lets the caller
                // keep access across restarts by taking the permission on the returned Uri.
                flags =
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri?
        {
            // takeIf keeps the intent only on RESULT_OK, so a cancelled pick or a null intent
            // gives null; otherwise data is the chosen document.
            return intent.takeIf { resultCode == Activity.RESULT_OK }?.data
        }
    }
    class PickImageUri() : ActivityResultContract<Intent, Uri?>() {

        override fun createIntent(context: Context, intent: Intent): Intent {


            // This local shadows the ignored input intent, and its ACTION_VIEW is replaced by
            // ACTION_GET_CONTENT two lines down, so the picker launched is GET_CONTENT.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT

            intent.addCategory(Intent.CATEGORY_OPENABLE)

            intent.flags =
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION


            return intent

        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return intent.takeIf { resultCode == Activity.RESULT_OK }?.data
        }
    }
    class PickImageUriLocalPictures() : ActivityResultContract<Intent, Uri?>() {

        override fun createIntent(context: Context, intent: Intent): Intent {


            // Unlike PickImageUri, this uses ACTION_OPEN_DOCUMENT, the Storage Access Framework
            // picker, whose Uris can be persisted.
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)

            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            intent.flags =
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION


            return intent

        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return intent.takeIf { resultCode == Activity.RESULT_OK }?.data
        }
    }

    /**
     * Launches a camera intent as given (e.g. from PickTheCamUri, which carries EXTRA_OUTPUT);
     * the result says only whether the picture was taken.
     */
    class PickCameraUri() : ActivityResultContract<Intent, Boolean>()
    {
        override fun createIntent(context: Context, intent: Intent): Intent
        {
            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean
        {
            return resultCode == Activity.RESULT_OK
        }
    }

    class PickRingtone(): ActivityResultContract<Int, Uri?>()
    {
        /**
         * The Int input goes straight into EXTRA_RINGTONE_TYPE, so callers pass a RingtoneManager
         * type such as TYPE_NOTIFICATION or TYPE_ALARM.
         */
        override fun createIntent(context: Context, ringtone: Int): Intent
        {
            val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, ringtone)
            return intent
        }
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            // Unlike the other contracts, the picked Uri comes from the EXTRA_RINGTONE_PICKED_URI
            // extra, not from data, and is null on cancel.
            return intent?.takeIf { resultCode == Activity.RESULT_OK }
                ?.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
        }
    }
    class saveZipBackup(): ActivityResultContract<Intent, Uri?>()
    {
        override fun createIntent(context: Context, intent: Intent): Intent {
            // The suggested name comes from the databasezipfile string resource, so it follows the
            // app's resource for the current configuration.
            val fileName = context.getString(R.string.databasezipfile)

            return Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "application/zip"
                putExtra(Intent.EXTRA_TITLE, fileName)
                // Unlike savePdf and saveDoc, no persistable grant is requested here, and
                // restoreZipBackup does the same.
                flags =
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            }
        }
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return intent.takeIf { resultCode == Activity.RESULT_OK }?.data
        }

    }
    class restoreZipBackup(): ActivityResultContract<Intent, Uri?>()
    {
        override fun createIntent(context: Context, intent: Intent): Intent {
            return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "application/zip"
                flags =
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            }
        }
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return intent.takeIf { resultCode == Activity.RESULT_OK }?.data
        }

    }
    class savePdf(): ActivityResultContract<Intent, Uri?>()
    {
        override fun createIntent(context: Context, intent: Intent): Intent {
            val cal = Calendar.getInstance()
            // Uses the default locale and is made fresh on each launch; only the space is
            // replaced, so the name has the form yyyy-MM-dd-HH:mm:ss.pdf with the colons kept.
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = df.format(cal.time) + ".pdf"
            val filename= date.replace(" ","-")

            return Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "application/pdf"
                putExtra(Intent.EXTRA_TITLE, filename)
                flags =
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            }
        }
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return intent.takeIf { resultCode == Activity.RESULT_OK }?.data
        }

    }
    class saveDoc(): ActivityResultContract<Intent, Uri?>()
    {
        override fun createIntent(context: Context, intent: Intent): Intent {
            val cal = Calendar.getInstance()
            // Same naming as savePdf, at one-second resolution, with a .docx suffix; the type is
            // the Word OOXML MIME type.
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = df.format(cal.time) + ".docx"
            val filename= date.replace(" ","-")

            return Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                putExtra(Intent.EXTRA_TITLE, filename)
                flags =
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            }
        }
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return intent.takeIf { resultCode == Activity.RESULT_OK }?.data
        }

    }
    class saveTextFile(): ActivityResultContract<Intent, Uri?>()
    {
        override fun createIntent(context: Context, intent: Intent): Intent {
            val df = SimpleDateFormat("dd-MMM-yyyy")
            // Date and millis are joined with no separator, giving the form dd-MMM-yyyy followed
            // by the millis and .txt; MMM is a month abbreviation in the default locale.
            val filename = df.format(Date()) + System.currentTimeMillis() + ".txt"

            return Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "text/plain"
                putExtra(Intent.EXTRA_TITLE, filename)
                flags =
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            }
        }
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return intent.takeIf { resultCode == Activity.RESULT_OK }?.data
        }

    }



}
