/*
 * Loads one note by the id in its "noteId" extra and shows its title and content entries,
 * rebuilding them from the provider whenever anything under the note URI changes. An observer
 * registered in onCreate and removed in onDestroy calls loadNote, so edits saved elsewhere show
 * here, and a note that can no longer be found closes the screen. The last loaded NoteBean
 * supplies the ids the edit item passes to EditNoteActivity.
 */
package com.valnovel.notebook.note

import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valnovel.notebook.AppContentProvider
import com.valnovel.notebook.BaseActivity
import com.valnovel.notebook.R
import com.valnovel.notebook.note.adapter.content.ShowNoteAdapter

/**
 * Shows a note read-only: its title and its text and pictures (a long press on a picture shares
 * it). The edit item opens EditNoteActivity on this note; the screen reloads when notes change,
 * since the editor saves only when it closes.
 */
class ShowNoteActivity : BaseActivity() {

    private var noteId: Long = -1
    private var bean: NoteBean? = null
    private lateinit var titleTv: TextView
    private lateinit var recyclerView: RecyclerView

    /**
     * Bound to the main looper, so onChange and the view updates in loadNote run on the UI thread.
     */
    private val noteObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            loadNote()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_note)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        toolbar.setNavigationIcon(R.mipmap.abc_ic_action_back)
        toolbar.setNavigationOnClickListener { finish() }

        titleTv = findViewById(R.id.showNoteTitle)
        recyclerView = findViewById(R.id.showNoteRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        noteId = intent.getLongExtra("noteId", -1L)
        // The views must be found before this call, since loadNote writes to them; the observer
        // registered next passes notifyForDescendants as true, so changes to any URI under
        // URI_NOTE reload too.
        loadNote()
        contentResolver.registerContentObserver(AppContentProvider.URI_NOTE, true, noteObserver)
    }

    private fun loadNote() {
        val note = NoteBean.from(this, noteId)
        if (note == null) {
            finish()
            return
        }
        bean = note
        titleTv.text = note.title
        // A new adapter is built on every load; a null parse result shows an empty list.
        recyclerView.adapter = ShowNoteAdapter(this, note.parser.parse() ?: emptyList())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_show_note, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_edit_note) {
            // Before any note has loaded there is nothing to edit, yet the item still counts as
            // handled.
            val note = bean ?: return true
            EditNoteActivity.startMyself(this, note.noteId, note.notebookId, EditNoteActivity.TEXT)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        contentResolver.unregisterContentObserver(noteObserver)
        super.onDestroy()
    }

    companion object {
        fun startMyself(context: Context, noteId: Long) {
            val intent = Intent(context, ShowNoteActivity::class.java)
            // The key must match the one onCreate reads; a missing extra gives -1.
            intent.putExtra("noteId", noteId)
            context.startActivity(intent)
        }
    }
}
