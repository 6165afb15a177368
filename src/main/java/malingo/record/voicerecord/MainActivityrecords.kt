/*
 * Runs a small recorder screen. The record button asks for Permissions.PERMISSIONSAUDIO when
 * needed, then starts a MediaRecorder that writes AAC in MPEG-4 to a new timestamped file under
 * filesDir/records. Stop finishes the recording, and play opens the last kept file in a
 * MediaPlayer. A successful start sets recorder, recordStream and recordFile together, and stop
 * clears them together, so stopRecording does nothing when no recording runs. The buttons' enabled
 * states follow these steps, and onStop ends recording and playback.
 */
package malingo.record.voicerecord

import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import com.valnovel.notebook.BaseActivity
import com.valnovel.notebook.R
import com.valnovel.notebook.utilskotlin.Permissions
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The voice recorder: records the microphone into an .m4a file in the app's files folder
 * ("records"), stops, and plays the last recording back.
 */
class MainActivityrecords : BaseActivity() {

    private lateinit var statusTv: TextView
    private lateinit var recordButton: Button
    private lateinit var stopButton: Button
    private lateinit var playButton: Button

    /**
     * Non-null only between a successful start and the next stop.
     */
    private var recorder: MediaRecorder? = null
    private var recordStream: FileOutputStream? = null
    private var player: MediaPlayer? = null
    private var recordFile: File? = null
    /**
     * Untouched by failed starts and failed stops, so play keeps the last good file.
     */
    private var lastRecording: File? = null

    private val requestAudioPermission = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        if (result.isNotEmpty() && result.values.all { it }) {
            // Records only if every requested permission was granted. An empty result, as when the
            // request is cancelled, counts as refused.
            startRecording()
        } else {
            Toast.makeText(this, R.string.record_no_permission, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_records)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Titled before it becomes the action bar: a title set later gives way to the app label.
        toolbar.title = getString(R.string.lbl_voicerecord)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.mipmap.abc_ic_action_back)
        toolbar.setNavigationOnClickListener { finish() }

        statusTv = findViewById(R.id.recordStatus)
        recordButton = findViewById(R.id.recordButton)
        stopButton = findViewById(R.id.stopButton)
        playButton = findViewById(R.id.playButton)

        recordButton.setOnClickListener {
            if (Permissions.hasPermissions(this, *Permissions.PERMISSIONSAUDIO)) {
                startRecording()
            } else {
                requestAudioPermission.launch(Permissions.PERMISSIONSAUDIO)
            }
        }
        stopButton.setOnClickListener { stopRecording() }
        playButton.setOnClickListener { play() }
    }

    private fun startRecording() {
        // Any playback is released before a new recording begins.
        stopPlaying()
        val dir = File(filesDir, "records")
        dir.mkdirs()
        // The millisecond timestamp gives each recording its own name, e.g. REC_1700000000000.m4a.
        val file = File(dir, "REC_" + System.currentTimeMillis() + ".m4a")
        @Suppress("DEPRECATION")
        val mediaRecorder = MediaRecorder()
        try {
            // Kept open in recordStream because the recorder writes through its file descriptor
            // until stop.
            recordStream = FileOutputStream(file)
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(recordStream!!.fd)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            Log.e("MainActivityrecords", "start recording: $e")
            // On any failure the half-made recorder, the stream and the file are discarded, and
            // recorder and recordFile stay as they were, so the screen remains idle.
            mediaRecorder.release()
            closeStream()
            file.delete()
            statusTv.setText(R.string.record_failed)
            return
        }
        recorder = mediaRecorder
        recordFile = file
        statusTv.setText(R.string.record_recording)
        recordButton.isEnabled = false
        stopButton.isEnabled = true
        playButton.isEnabled = false
    }

    private fun stopRecording() {
        // Returns at once when nothing is recording, e.g. in onStop after a failed start or after
        // the stop button.
        val mediaRecorder = recorder ?: return
        var ok = true
        try {
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            // stop() throws when nothing was recorded; the file is then unusable.
            ok = false
        }
        // The recorder is released and the stream closed whether or not stop succeeded.
        mediaRecorder.release()
        recorder = null
        closeStream()
        if (ok) {
            lastRecording = recordFile
            statusTv.text = getString(R.string.record_saved, recordFile!!.name)
        } else {
            recordFile?.delete()
            statusTv.setText(R.string.record_failed)
        }
        recordFile = null
        recordButton.isEnabled = true
        stopButton.isEnabled = false
        // Play is enabled if any recording was ever kept, even when this one failed.
        playButton.isEnabled = lastRecording != null
    }

    private fun play() {
        val file = lastRecording ?: return
        stopPlaying()
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(file.path)
            // Playback releases itself at the end, so player is null again once it finishes.
            mediaPlayer.setOnCompletionListener { stopPlaying() }
            mediaPlayer.prepare()
            mediaPlayer.start()
            // Set only after start succeeds. On failure the local player is released, and player
            // stays null from the earlier stopPlaying.
            player = mediaPlayer
        } catch (e: Exception) {
            Log.e("MainActivityrecords", "play: $e")
            mediaPlayer.release()
        }
    }

    private fun stopPlaying() {
        // The safe call makes this a no-op when nothing plays, so it can be called at any time.
        player?.release()
        player = null
    }

    private fun closeStream() {
        try {
            // Close errors are ignored, and the field is cleared either way.
            recordStream?.close()
        } catch (e: IOException) {
        }
        recordStream = null
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen finishes a running recording and keeps it, just as the stop button
        // does.
        stopRecording()
        stopPlaying()
    }
}
