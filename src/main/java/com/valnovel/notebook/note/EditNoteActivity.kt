/*
 * Edits one note, made of a title, a chosen notebook and an ordered list of text and picture
 * entries, and writes it through AppContentProvider only when the screen is destroyed. onCreate
 * fills the entry list, either with a single empty text entry for a new note or with the stored
 * note's parsed content, and hands it to EditNoteAdapter. Each later addition (picture, QR text,
 * speech text, imported file text) is appended to that list, followed by notifyDataSetChanged and
 * setting anythingChanged. Camera, gallery and scan actions go through a permission request, whose
 * callback resumes the pending action named by one-shot flags. Every launched screen reports back
 * through onActivityResult, told apart by request code, and on destroy adjacent text entries are
 * merged before the note is inserted or updated.
 */
package com.valnovel.notebook.note

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valnovel.admobstuff.InterstitAdvertising
import com.valnovel.constentstuff.ConsentFunctionsKotlin
import com.valnovel.notebook.AppContentProvider
import com.valnovel.notebook.Application
import com.valnovel.notebook.BaseActivity
import com.valnovel.notebook.R
import com.valnovel.notebook.contractresult.ContractsForResults
import com.valnovel.notebook.note.adapter.content.EditNoteAdapter
import com.valnovel.notebook.notebook.NotebookCommon
import com.valnovel.notebook.speaktext.SpeakOutText
import com.valnovel.notebook.user.UserLocal
import com.valnovel.notebook.util.DateTimeUtil
import com.valnovel.notebook.util.Util
import com.valnovel.notebook.utilskotlin.Permissions.PERMISSIONS
import com.valnovel.notebook.utilskotlin.Permissions.PERMISSIONSCAMERA
import com.valnovel.notebook.utilskotlin.Permissions.PERMISSIONSCAMERAANDWRITE
import com.valnovel.notebook.utilskotlin.Permissions.hasPermissions
import com.valnovel.notebook.utilskotlin.Permissions.writePermissionoverR
import com.valnovel.notebook.utilskotlin.Prefs
import com.valnovel.printing.PrintHtml
import com.google.zxing.integration.android.IntentIntegrator

import es.dmoral.toasty.Toasty

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.MalformedURLException
import java.text.SimpleDateFormat
import java.util.Date

class EditNoteActivity : BaseActivity() {

    /**
     * True after a title edit, a different notebook pick or any entry appended by this activity;
     * onDestroy saves when this or the adapter's own isAnythingChanged is true.
     */
    private var anythingChanged = false
    private var type = TEXT//launch action: text, select picture or take picture
    /**
     * -1 marks a note not yet stored; onDestroy replaces it with the id returned by the insert,
     * and the export and print menu items are hidden while it is -1.
     */
    private var noteId: Long = 0
    /**
     * Filled together from the same cursor rows, so index i of both lists describes the same
     * notebook and matches spinner position i.
     */
    private val notebookIdList = mutableListOf<Long>()
    private val notebookNameList = mutableListOf<String>()
    private var takepiccam = false//take a picture once permissions are granted
    private var writesdactive = false//select a picture once permissions are granted
    var speakOutText: SpeakOutText? = null
    private var qractive = false//scan a QR code once permissions are granted
    private var getpicture = false
    private var getcamerafoto = false
    var createdDocument: Uri? = null
    private lateinit var mContext: Context
    private var prefs: Prefs? = null
    private var consentFunctionsKotlin: ConsentFunctionsKotlin? = null
    /**
     * The note's entries in display order; every add path below appends here and then calls the
     * adapter's notifyDataSetChanged.
     */
    private var data: MutableList<Media>? = null
    var bean: NoteBean? = null
    private var titleEt: EditText? = null
    private var selectNotebookSpinner: Spinner? = null

    private var adapter: EditNoteAdapter? = null

    private var mInterstitial: InterstitAdvertising? = null
    /**
     * Kept between takePicture and onActivityResult, because the capture result is read from this
     * Uri rather than from the returned Intent.
     */
    private var uriTakePic: Uri? = null

    lateinit var saveCameraPic: ActivityResultLauncher<Intent>

    lateinit var documentSaveDoc: ActivityResultLauncher<Intent>

    companion object {

        // Launch types passed to startMyself; SELECT_PIC and TAKE_PIC also serve as the request
        // codes of the gallery and camera launches.
        const val TEXT = 0
        const val SELECT_PIC = 1
        const val TAKE_PIC = 2

        // Request codes checked by onRequestPermissionsResult; requests made through
        // requestMultiplePermissions arrive in its own callback instead.
        const val PERMISSION_READWRITE = 90
        const val PERMISSION_CAMERA = 45
        const val PERMISSION_QRCODE = 46
        private const val REQUEST_OPEN_DOCUMENT = 98
        private const val DOCUMENT_WRITE_REQUEST_CODE = 99

        private const val SPEECH_REQUEST_CODE = 0
        private const val AUTHORITY = "com.valnovel.notebook.fileprovider"
        // 1024 * 1024 * 1.8 = 1,887,436.8, which toInt() truncates to 1,887,436.
        private const val IMAGE_MAX_SIZE = (1024 * 1024 * 1.8).toInt()

        private const val TAG = "EditNoteActivity"

        // noteId -1 opens a new note, and notebookId -1 then selects the user's default notebook;
        // type is TEXT, SELECT_PIC or TAKE_PIC, and onCreate reads all three extras.
        @JvmStatic
        fun startMyself(context: Context, noteId: Long, notebookId: Long, type: Int) {
            val intent = Intent(context, EditNoteActivity::class.java)
            intent.putExtra("notebookId", notebookId)
            intent.putExtra("noteId", noteId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Activity result launchers must be registered before the activity reaches STARTED, and
     * registering during construction meets that; both callbacks ignore their results.
     */
    init {
        saveCameraPic = registerForActivityResult(ContractsForResults.PickCameraUri()) {
        }
        documentSaveDoc = registerForActivityResult(ContractsForResults.saveDoc()) {
        }

    }

    /**
     * The callback receives a map from permission to granted flag; an empty map, as when the
     * request is interrupted, counts as not granted.
     */
    private val requestMultiplePermissions = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions())
    { permissions ->
        var permissionsforimports = permissions.isNotEmpty()
        // A pending action runs only when every requested permission is granted.
        permissions.entries.forEach {
            Log.e("DEBUG", "${it.key} = ${it.value}")
            permissionsforimports = permissionsforimports && it.value
        }
        // Each pending flag is set just before the matching launch and cleared here, granted or
        // not, so the action runs once per grant and never on a later request's grant.
        if(permissionsforimports && writesdactive){
            writesdactive = false
            selectLocalPicture()
        }
        if(permissionsforimports && takepiccam){
            takepiccam = false
            takePicture()
        }
        if(permissionsforimports && qractive){
            qractive = false
            scanQR()
        }
        writesdactive = false; takepiccam = false; qractive = false
    }

    override fun onStart() {
        super.onStart()
        Log.i(TAG, "On Start .....")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_note)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.mipmap.abc_ic_action_back)
        toolbar.setNavigationOnClickListener { finish() }

        // The Context used by the dialogs, adapters, preferences and permission checks below.
        mContext = this

        speakOutText = SpeakOutText(mContext)

        prefs = Prefs(mContext)

        consentFunctionsKotlin = ConsentFunctionsKotlin(mContext)

        // An interstitial is prepared only for users without the purchase and only while ads are
        // serving, so mInterstitial stays null otherwise.
        if (!prefs!!.isPurchased) {
            if (consentFunctionsKotlin!!.AdsAreServing()) {
                prepareinterstitial()
            }
        }

        titleEt = findViewById(R.id.title)

        // Attached before an existing note's title is filled in, which is why the stored-note
        // branch resets anythingChanged after setText.
        titleEt!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                anythingChanged = true
            }
        })

        // Requires extras; startMyself always supplies notebookId, noteId and type.
        val bundle = intent.extras!!
        var notebookId = bundle.getLong("notebookId")
        noteId = bundle.getLong("noteId")
        type = bundle.getInt("type")
        val context = mContext
        // Every early return below leaves adapter null and the spinner unset, so onDestroy then
        // stores nothing.
        if (noteId == -1L) {
            //Inserting a new note
            if (notebookId == -1L) {
                // Only a new note falls back to the default notebook; an existing note with
                // notebookId -1 is refused in the else branch.
                notebookId = NotebookCommon.getCurrUserDefaultNotebookId(context)
                if (notebookId == -1L) {
                    Log.e(TAG, "Could not find the default category")
                    return
                }
            }
            //Start with an empty text entry
            val contentBuilder = NoteContentBuilder()
            // Round-trips an empty text entry through the builder and parser, so a new note starts
            // as a list holding one empty text entry.
            contentBuilder.addText("")
            val contentStr = contentBuilder.toString()
            val parser = NoteContentParser(context, contentStr)
            data = parser.parse()
            if (data == null)
                return
        } else {
            //Editing an existing note
            if (notebookId == -1L) {
                Log.e(TAG, "Error, note does not belong to any category，noteId = $noteId")
                return
            }
            //Get all contents of note
            bean = NoteBean.from(context, noteId)
            // A null from NoteBean.from ends setup before any adapter exists.
            if (bean == null) {
                return
            }
            titleEt!!.setText(bean!!.title)
            anythingChanged = false//filling in the stored title is no edit
            data = bean!!.parser.parse()
            if (data == null)
                return
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        // Built from the parsed list; the add paths below change data and then notify this
        // adapter.
        adapter = EditNoteAdapter(context, data!!)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Needs notebookId resolved above so that the spinner preselects the note's notebook.
        initSelectNotebookSpinner(notebookId)

    }


    /**
     * Acts on the launch type given to startMyself, so a screen opened with SELECT_PIC or TAKE_PIC
     * goes straight to the gallery or the camera.
     */
    override fun onResume() {
        super.onResume()
        if (type == SELECT_PIC) {//Open the gallery
            Log.e("Notebook", "open gallery selected")
            // Gallery access needs no request when writePermissionoverR is true or on API 30 and
            // above; below API 30 the PERMISSIONS set must be held first, otherwise the pick waits
            // for the permission callback through writesdactive.
            if (writePermissionoverR(this)) {
                Log.e("DarkDiary", " Permission is true because >= R")
                selectLocalPicture()
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (!hasPermissions(mContext, *PERMISSIONS)) {
                    writesdactive = true
                    requestMultiplePermissions.launch(PERMISSIONS)
                } else {
                    selectLocalPicture()
                }
            } else {
                selectLocalPicture()
            }
        } else if (type == TAKE_PIC) {//Take a picture with the camera
            // The camera needs PERMISSIONSCAMERA when writePermissionoverR is true and
            // PERMISSIONSCAMERAANDWRITE below API 30; otherwise the capture starts at once.
            if (writePermissionoverR(this)) {
                Log.e("DarkDiary", " Permission is true because >= R")
                if (!hasPermissions(mContext, *PERMISSIONSCAMERA)) {
                    takepiccam = true
                    requestMultiplePermissions.launch(PERMISSIONSCAMERA)
                } else {
                    takePicture()
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (!hasPermissions(mContext, *PERMISSIONSCAMERAANDWRITE)) {
                    takepiccam = true
                    requestMultiplePermissions.launch(PERMISSIONSCAMERAANDWRITE)
                } else {
                    takePicture()
                }
            } else {
                takePicture()
            }
        }
        // Reset after one use, because onResume also runs when the picker or camera returns, and
        // the launch would otherwise repeat.
        type = TEXT
    }

    //Select the notebook and display the notebook name
    private fun initSelectNotebookSpinner(currNotebookId: Long) {
        selectNotebookSpinner = findViewById(R.id.selectNotebook)
        val resolver = contentResolver
        // Lists only this user's notebooks not marked deleted; a null cursor ends here and leaves
        // the spinner without an adapter.
        val cursor = resolver.query(
                AppContentProvider.URI_NOTEBOOK,
                arrayOf("_id", "name"),
                "userId=? and deleted=?",
                arrayOf(UserLocal.getCurrUser(mContext, true).userId, "0"),
                null) ?: return
        while (cursor.moveToNext()) {
            notebookIdList.add(cursor.getLong(cursor.getColumnIndex("_id")))
            notebookNameList.add(cursor.getString(cursor.getColumnIndex("name")))
        }
        cursor.close()
        val adapter = ArrayAdapter(mContext, R.layout.spinner_notebook_item, notebookNameList)
        adapter.setDropDownViewResource(R.layout.spinner_notebook_dropdown_item)
        selectNotebookSpinner!!.adapter = adapter
        // indexOf maps the notebook id to its row in the parallel lists, which is also its spinner
        // position.
        selectNotebookSpinner!!.setSelection(notebookIdList.indexOf(currNotebookId))

        selectNotebookSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Comparing with the notebook the note had at open time keeps the callback fired
                // for the preselected row from marking a change.
                if (notebookIdList[position] != currNotebookId)
                    anythingChanged = true
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    //merge continuous text
    private fun mergerContinuousText() {
        // Collapses each run of adjacent text entries into its first entry, joined by "\n".
        // Example: ["a", "", "b", picture, "c"] becomes ["a\nb", picture, "c"]. The empty entry is
        // removed, "b" is appended and removed, the picture stops the run, and "c" starts a new
        // run. Removal goes through the iterator, so the list can shrink while it is being walked.
        val it = data!!.iterator()
        while (it.hasNext()) {
            val media = it.next()
            if (!media.isTxt) {
                continue
            } else {
                val text = StringBuilder()
                text.append(media.txt)
                while (it.hasNext()) {
                    val next = it.next()
                    if (next.isTxt) {
                        val txt = next.txt
                        // Empty or null followers are dropped without adding a separator.
                        if (txt == null || txt.length == 0) {
                            it.remove()
                            continue
                        }
                        // No separator follows an empty leading entry, so ["", "b"] merges to "b".
                        if (text.isNotEmpty()) {
                            text.append("\n")
                        }
                        text.append(next.txt)
                        it.remove()
                    } else {
                        break
                    }
                }
                // Written back even for a run of one, which leaves that entry's text unchanged.
                media.setText(text.toString())
            }
        }
    }

    /**
     * The note is written here, on destroy, rather than by a save action; with no title, notebook
     * or adapter change, or when onCreate returned before loading the note, nothing is stored.
     */
    override fun onDestroy() {
        // Released first, so the speech engine is stopped on every path, the no-save return
        // included.
        speakOutText!!.onDestroy()
        // Saves nothing if onCreate never built the adapter, or if neither this activity nor the
        // adapter recorded a change.
        if (adapter == null || !anythingChanged && !adapter!!.isAnythingChanged) {
            super.onDestroy()
            return
        }

        // Must run before the content is built, so stored content never holds adjacent text
        // entries.
        mergerContinuousText() //Merge continuous text

        val allText = StringBuilder()

        // trim with it <= ' ' drops leading and trailing spaces and control characters.
        val title = titleEt!!.text.toString().trim { it <= ' ' }
        allText.append(title)

        val contentBuilder = NoteContentBuilder()
        // allText is the title followed by every text entry, with no separator between them;
        // content keeps text and picture entries in their order.
        for (m in data!!) {
            if (m.isTxt) {
                val txt = m.txt
                allText.append(txt)
                contentBuilder.addText(txt)
            } else if (m.isPicInDb) {
                contentBuilder.addImage(m.picId)
            }
        }

        val dateTime = DateTimeUtil.getCurrDateTime()
        val values = ContentValues()
        values.put("title", title)
        values.put("allText", allText.toString())
        values.put("content", contentBuilder.toString())
        // The spinner position indexes the parallel id list built in initSelectNotebookSpinner.
        values.put("notebookId", notebookIdList[selectNotebookSpinner!!.selectedItemPosition])

        if (noteId == -1L) {
            //In the case of inserting a note
            values.put("visitDateTime", dateTime)
            values.put("modifyDateTime", dateTime)
            values.put("createDateTime", dateTime)
            values.put("userId", UserLocal.getCurrUser(this, true).userId)
            values.put("deleted", 0)
            // parseId reads the new row id from the Uri returned by insert, so this screen's note
            // becomes a stored one.
            noteId = ContentUris.parseId(contentResolver.insert(AppContentProvider.URI_NOTE, values)!!)
            // A screen recreated from this intent (after a rotation) edits the stored note.
            intent.putExtra("noteId", noteId).putExtra("notebookId", values.getAsLong("notebookId"))
            // A new note saved without the purchase and without serving ads spends one demo count,
            // never taking it below zero.
            if (!prefs!!.isPurchased) {
                if (!consentFunctionsKotlin!!.AdsAreServing()) {
                    if (prefs!!.demoAppCount > 0) {
                        prefs!!.demoAppCount = prefs!!.demoAppCount - 1
                    }
                }
            }
        } else {
            //Update note table data
            if (prefs!!.changeDateOnUpdate) {
                // Timestamps move only when the changeDateOnUpdate preference is on; otherwise an
                // edited note keeps its old visit and modify times.
                values.put("visitDateTime", dateTime)
                values.put("modifyDateTime", dateTime)
            }
            // Updates the one row whose _id equals noteId; title, allText, content and notebookId
            // are always rewritten.
            contentResolver.update(
                    AppContentProvider.URI_NOTE,
                    values,
                    "_id=?",
                    arrayOf(noteId.toString()))

            //Remove the cached note items
            val cache = Application.cache
            // Drops both cached items of this note, keyed by NoteCommon's linear and grid cache
            // ids; with a null cache there is nothing to drop.
            if (cache != null) {
                cache.remove(NoteCommon.getLinearNoteItemCacheId(noteId))
                cache.remove(NoteCommon.getGridNoteItemCacheId(noteId))
            }
        }
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_edit_note, menu)

        // Export and print read from bean, which is loaded only for a saved note, so new notes
        // hide both actions.
        if (noteId == -1L) {
            val item = menu.findItem(R.id.action_exporttext)
            item.isVisible = false
            menu.findItem(R.id.action_printtext).isVisible = false
        }
        return true
    }


    /**
     * Starts a GET_CONTENT picker for any image type; the chosen Uri returns to onActivityResult
     * under request code SELECT_PIC.
     */
    private fun selectLocalPicture() {
        val getIntent = Intent(Intent.ACTION_VIEW)
        getIntent.type = "image/*"

        // Replaces the ACTION_VIEW set at construction, so the launch uses GET_CONTENT.
        getIntent.action = Intent.ACTION_GET_CONTENT
        getIntent.addCategory(Intent.CATEGORY_OPENABLE)
        getIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        startActivityForResult(getIntent, SELECT_PIC)

    }

    /**
     * The camera writes its photo to a uniquely named file in the app's external files folder
     * NotesandMemoTemp; onActivityResult reads that file and deletes it once the picture is
     * stored.
     */
    private fun takePicture() {
        val fileName = Util.getUniqueFileName()
        val f = File(getExternalFilesDir("NotesandMemoTemp/"), fileName)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // AUTHORITY has to match a FileProvider declared for the app whose paths cover this
        // folder, or no Uri can be built.
        uriTakePic = FileProvider.getUriForFile(this, AUTHORITY, f)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriTakePic)
        startActivityForResult(intent, TAKE_PIC)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        when (id) {
            R.id.action_exporttext -> {

                // The suggested name is the day-month-year date followed by the current
                // milliseconds and .txt; the user may change it in the document picker.
                val date = SimpleDateFormat("dd-MMM-yyyy").format(Date())
                val fileName = date + System.currentTimeMillis() + ".txt"
                createdDocument = null//a document of an earlier export is the user's, never deleted
                val createTextfile = Intent(Intent.ACTION_CREATE_DOCUMENT)
                createTextfile.addCategory(Intent.CATEGORY_OPENABLE)
                createTextfile.type = "text/plain"
                createTextfile.putExtra(Intent.EXTRA_TITLE, fileName)
                createTextfile.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                startActivityForResult(createTextfile, DOCUMENT_WRITE_REQUEST_CODE)
            }

            R.id.action_importtext -> {
                // The chosen file is read off the main thread by ReadTextFile and appended as one
                // text entry.
                val openText = Intent(Intent.ACTION_OPEN_DOCUMENT)
                openText.addCategory(Intent.CATEGORY_OPENABLE)
                openText.type = "text/plain"
                openText.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                startActivityForResult(openText, REQUEST_OPEN_DOCUMENT)
            }

            R.id.action_printtext -> {
                if (!prefs!!.isPurchased) {
                    showProVersionOnlyDialog()
                } else {
                    // Prints the note as loaded in onCreate, with a blank line after the title;
                    // edits made since opening are stored only on destroy.
                    val content = bean!!.contentStr
                    val currTitle = bean!!.title + "\n\n"
                    PrintHtml.printasHtml(mContext, currTitle, content!!, null)
                }
            }

            R.id.action_speaktext -> {
                // A null bean, as for a new note, throws in the outer try, which then speaks the
                // speaknotext string. A null contentStr or a failure inside speakOut is caught by
                // the inner try and only logged.
                try {
                    val speechtext = bean!!.contentStr
                    try {
                        speakOutText!!.speakOut(speechtext!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    val nospeech = resources.getString(R.string.speaknotext)
                    speakOutText!!.speakOut(nospeech)
                }
            }

            R.id.camera -> {

                // Same permission steps as the TAKE_PIC launch in onResume, with takepiccam
                // telling the permission callback to start the camera.
                if (writePermissionoverR(this)) {
                    Log.e("DarkDiary", " Permission is true because >= R")
                    if (!hasPermissions(mContext, *PERMISSIONSCAMERA)) {
                        takepiccam = true
                        requestMultiplePermissions.launch(PERMISSIONSCAMERA)
                    } else {
                        takePicture()
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if (!hasPermissions(mContext, *PERMISSIONSCAMERAANDWRITE)) {
                        takepiccam = true
                        requestMultiplePermissions.launch(PERMISSIONSCAMERAANDWRITE)
                    } else {
                        takePicture()
                    }
                } else {
                    takePicture()
                }
                return true
            }
            R.id.photo -> {

                // Same permission steps as the SELECT_PIC launch in onResume.
                if (writePermissionoverR(this)) {
                    Log.e("DarkDiary", " Permission is true because >= R")
                    selectLocalPicture()
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if (!hasPermissions(mContext, *PERMISSIONS)) {
                        writesdactive = true
                        requestMultiplePermissions.launch(PERMISSIONS)
                    } else {
                        selectLocalPicture()
                    }
                } else {
                    selectLocalPicture()
                }

                return true
            }
            R.id.qrcode -> {

                // Scanning needs the same permissions as the camera; qractive tells the permission
                // callback to start the scan.
                if (writePermissionoverR(this)) {
                    Log.e("DarkDiary", " Permission is true because >= R")
                    if (!hasPermissions(mContext, *PERMISSIONSCAMERA)) {
                        qractive = true
                        requestMultiplePermissions.launch(PERMISSIONSCAMERA)
                    } else {
                        scanQR()
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if (!hasPermissions(mContext, *PERMISSIONSCAMERAANDWRITE)) {
                        qractive = true
                        requestMultiplePermissions.launch(PERMISSIONSCAMERAANDWRITE)
                    } else {
                        scanQR()
                    }
                } else {
                    scanQR()
                }
                return true
            }
            R.id.voice -> {

                // Like export, import, print and speak, this branch ends with
                // super.onOptionsItemSelected's result.
                displaySpeechRecognizer()
            }

        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful camera capture or gallery pick yields an image Uri; every other result
        // leaves it null and goes on to the later checks.
        val imgUri: Uri?
        if (requestCode == TAKE_PIC && resultCode == Activity.RESULT_OK) {
            Log.e("request code: ", "take pic")
            imgUri = uriTakePic
        } else if (requestCode == SELECT_PIC && resultCode == Activity.RESULT_OK && data != null) {
            imgUri = data.data
        } else {
            imgUri = null
        }

        if (imgUri != null) {
            Log.e("Image URI: ", imgUri.toString())
            val context = mContext
            //Read files
            val content = NoteCommon.readUri(context, imgUri)
            // These returns end the whole method, super.onActivityResult included.
            if (content.size <= 0) return
            val op = BitmapFactory.Options()
            // Decodes at half width and height, so a 4000 x 3000 photo arrives as 2000 x 1500.
            op.inSampleSize = 2
            val image = BitmapFactory.decodeByteArray(content, 0, content.size, op)
            if (image == null) return
            val scaledWidth = 640
            // Keeps the aspect ratio at a fixed width of 640. 2000 x 1500 gives 640 / 1.3333 =
            // 480, so the result is 640 x 480; a portrait 1500 x 2000 gives a height of 853.
            val scaledHeight = Math.round(scaledWidth / (image.width.toFloat() / image.height))
            val scaledImg = Bitmap.createScaledBitmap(image, scaledWidth, scaledHeight, false)
            Log.e("Bitmapsize: ", scaledImg.byteCount.toString())
            val baos = ByteArrayOutputStream()
            // JPEG at quality 50; a false result ends the method without storing anything.
            val compress = scaledImg.compress(Bitmap.CompressFormat.JPEG, 50, baos)
            if (!compress) return
            try {
                baos.close()
            } catch (e: IOException) {
                e.printStackTrace()
                return
            }

            // ImageTableOperator.put returns -1 when storing fails, and then nothing is added to
            // the note.
            val id = ImageTableOperator.put(context, baos.toByteArray())
            if (id != -1L) {
                this.data!!.add(Media.ofPic(id))
                // Each picture is followed by an empty text entry; the list reaches the database
                // only on destroy.
                this.data!!.add(Media.ofTxt(""))
                adapter!!.notifyDataSetChanged()
                anythingChanged = true
                Log.e("File saved in Database", "Saving File ok")
                // Only the camera's temporary file is targeted, never a picked gallery image.
                if (requestCode == TAKE_PIC) {
                    //delete pic after save in database
                    Log.e("path for deletefile", imgUri.toString())
                    //delete files
                    // The FileProvider Uri's last segment is the temp file's name in its folder.
                    val fdelete = File(getExternalFilesDir("NotesandMemoTemp/"), imgUri.lastPathSegment)
                    if (fdelete.exists()) {
                        Log.e("File deleted", fdelete.toString())
                        fdelete.delete()
                    } else {
                        Log.e("File not found", fdelete.toString())
                    }
                }
            }

        }

        // Requests other than a scan give a null result here; a scan's contents are appended as a
        // text entry.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null && result.contents != null) {//a cancelled scan has no contents
            val contents = result.contents
            this.data!!.add(Media.ofTxt(contents))
            adapter!!.notifyDataSetChanged()
            anythingChanged = true

        }

        if (requestCode == SPEECH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            //Get text from speech recognizer
            val results = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            // The recognizer lists its candidates best first, and only the first is kept.
            val spokenText = results!![0]
            this.data!!.add(Media.ofTxt(spokenText))
            adapter!!.notifyDataSetChanged()
            anythingChanged = true
        }

        if (requestCode == REQUEST_OPEN_DOCUMENT && resultCode == Activity.RESULT_OK) {
            val texturi = data!!.data!!

            // Reads on a background thread; onPostExecute appends the text to data on the main
            // thread.
            val fread = ReadTextFile(this, texturi)
            fread.execute()

        }

        if (requestCode == DOCUMENT_WRITE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            createdDocument = null
            createdDocument = data!!.data
            if (createdDocument != null) {
                try {

                    // Mode "w" writes the chosen document from the start; failures, a null bean
                    // included, are only logged, and the toast shows only after a complete write.
                    val outputStream = contentResolver.openOutputStream(createdDocument!!, "w")
                    val writer = OutputStreamWriter(outputStream)

                    val text: String
                    val currTitle = bean!!.title
                    // The file holds the title, a newline, then the content.
                    text = "$currTitle\n${bean!!.contentStr}"

                    writer.append(text)
                    writer.close()
                    outputStream!!.close()
                    Toasty.success(this, resources.getString(R.string.text_file_saved), Toast.LENGTH_LONG).show()

                } catch (ex: Exception) {
                    Log.e("Textfile", " save erorror $ex")
                }
            }
        }


        // When creation is not confirmed, the document held in createdDocument is deleted if
        // possible; having none (a new export holds none until confirmed) ends in the caught
        // NullPointerException.
        if (requestCode == DOCUMENT_WRITE_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            try {
                DocumentsContract.deleteDocument(contentResolver, createdDocument!!)
            } catch (fnf: FileNotFoundException) {
                fnf.printStackTrace()
                Log.e("Document", " canceled and delete not found")
            } catch (ue: UnsupportedOperationException) {
                ue.printStackTrace()
                Log.e("Document", " canceled and delete not found")
            } catch (e: NullPointerException) {
                e.printStackTrace()
                Log.e("Document", " canceled and delete not found")
            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun scanQR() {
        //initiating scan
        //custom scanner activity, orientation not locked
        val scanner = IntentIntegrator(this)
        // Uses CaptureActivityAnyOrientation as the capture screen with orientation unlocked; the
        // result comes back through IntentIntegrator.parseActivityResult in onActivityResult.
        scanner.setCaptureActivity(CaptureActivityAnyOrientation::class.java)
        scanner.setOrientationLocked(false)
        scanner.setPrompt("Scan a QRCode")
        scanner.setBeepEnabled(true)
        scanner.initiateScan()
    }

    //Displaying the speech recognizer
    private fun displaySpeechRecognizer() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        try {
            // When no speech recognizer activity exists, the store listing of a voice search app
            // is opened instead.
            startActivityForResult(intent, SPEECH_REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            this.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.google.android.voicesearch")))
        }
    }


    /**
     * Reacts to requests made with the numeric PERMISSION_ codes and checks only the first result;
     * a grant starts the matching picker, camera or scan.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            PERMISSION_READWRITE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Granted")
                    selectLocalPicture()

                }
            }
            PERMISSION_CAMERA -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Granted")
                    takePicture()
                } else {
                    Log.e("Permission", "Denied")
                }
            }
            PERMISSION_QRCODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Granted")
                    scanQR()
                } else {
                    Log.e("Permission", "Denied")
                }
            }
        }
    }

    fun showInterstitAd() {
        // Shows nothing unless prepareinterstitial ran in onCreate.
        if (mInterstitial != null) {
            mInterstitial!!.showInterstitial()
        }
    }

    fun prepareinterstitial() {
        mInterstitial = InterstitAdvertising(this, mContext)
    }

    /**
     * Not cancelable, so the OK button is the only way out.
     */
    fun showProVersionOnlyDialog() {
        val builder = AlertDialog.Builder(mContext, R.style.AlertDialogThemeMaterialDark)
        builder.setTitle(getString(R.string.premium_verson_title))
                .setMessage(getString(R.string.pro_version_only_summary))
                .setIcon(R.drawable.alert_icon)
                .setCancelable(false)
        builder.setPositiveButton(R.string
                .dialogok) { di, i -> di.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }

    fun prepareAdmobBanner() {}

    /**
     * Reads the document Uri on a background thread and returns its text for onPostExecute to
     * append; as an inner class it reaches the activity's data, adapter and anythingChanged.
     */
    inner class ReadTextFile(private val xContext: Context, private val texturi: Uri) : AsyncTask<String, Int, String>() {
        var mProgressDialog: ProgressDialog? = null


        override fun doInBackground(vararg params: String): String {
            var inputStream: InputStream? = null

            val buf = StringBuilder()

            try {
                val parcelFileDescriptor = xContext.contentResolver.openFileDescriptor(texturi, "r")

                inputStream = ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor!!)//closing it closes the descriptor
                val reader = BufferedReader(InputStreamReader(inputStream!!))
                //Read text from file
                var lines = 0
                while (true) {
                    val strLine = reader.readLine() ?: break
                    // A newline goes before every line but the first, so a file holding "a\nb\n"
                    // yields "a\nb" and its final newline is dropped.
                    if (lines++ > 0) buf.append("\n")
                    buf.append(strLine)
                }
                inputStream.close()

                return buf.toString()

            } catch (malf: MalformedURLException) {
                malf.printStackTrace()
            } catch (ioe: IOException) {
                ioe.printStackTrace()
            } finally {
                inputStream?.close()
            }

            // Read errors end here with an empty string, which onPostExecute ignores.
            return ""

        }

        override fun onPreExecute() {
            // Cancelling this dialog only hides it; the read still finishes and its text is still
            // added.
            mProgressDialog = ProgressDialog(xContext)
            mProgressDialog!!.setMessage("Importing")
            mProgressDialog!!.isIndeterminate = true
            mProgressDialog!!.setCancelable(true)
            mProgressDialog!!.show()

        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            //Add the imported text to the note

            if (mProgressDialog != null) {
                if (mProgressDialog!!.isShowing()) {
                    mProgressDialog!!.dismiss()
                }
            }

            // An empty file and a failed read both give "", and neither adds an entry.
            if (result != "") {
                data!!.add(Media.ofTxt(result))

                adapter!!.notifyDataSetChanged()

                anythingChanged = true

            }

        }

        protected fun onProgressUpdate() {

        }

    }
}
