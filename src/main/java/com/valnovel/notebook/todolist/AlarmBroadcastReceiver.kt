package com.valnovel.notebook.todolist

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.valnovel.notebook.Application
import com.valnovel.notebook.MainActivity
import com.valnovel.notebook.R
import com.valnovel.notebook.utilskotlin.Prefs

class AlarmBroadcastReceiver : BroadcastReceiver() {
    companion object {
        // The channel id.
        const val CHANNEL_ONE_ID = "com.malingo.noteschannel.todolist.ONE"

        // The user-visible channel name.
        const val CHANNEL_ONE_NAME = "Channel NotesTodo"

        private const val id = 1
    }

    /**
     * Set anew on each onReceive and read only inside that call.
     */
    private var prefs: Prefs? = null

    override fun onReceive(context: Context, intent: Intent) {
        // Stays "" when the intent has no extras; with extras but no "content" key, getString
        // gives null and the notification shows no text.
        var todoContent: String? = ""
        if (intent.extras != null) {
            todoContent = intent.extras?.getString("content")
            intent.extras?.getInt("todoid")
        }


        // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm reuse one PendingIntent;
        // FLAG_IMMUTABLE is required when targeting Android 12 and up.
        val notifyIntent = Intent(context, MainActivity::class.java)
        // Create the PendingIntent

        val notifyPendingIntent = PendingIntent.getActivity(
                context, 0, notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The saved ringtone string is parsed once and used for both the channel sound and the
        // builder sound.
        prefs = Prefs(context)
        // Set notification ringtone
        val soundUri = Uri.parse(prefs!!.savedRingtone)
        try {
            Log.e("Reminder", " Ringtone uri is $soundUri"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var notification: Notification? = null
        var   notificationBuilder: NotificationCompat.Builder? =null
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


        // Create the channel for O+ device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // IMPORTANCE_HIGH lets the notification appear as a heads-up banner; creating a
            // channel whose id already exists does not change its sound, so a later ringtone
            // change is not applied to that channel.
            val notificationChannel = NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH)

                   // Configure the notification channel.
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationChannel.setSound(soundUri, AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
            )
            mNotificationManager.createNotificationChannel(notificationChannel)
            // Both branches build the same way; below Android 8 NotificationCompat ignores the
            // channel id.
            notificationBuilder = NotificationCompat.Builder(context,CHANNEL_ONE_ID)
        }else{
            notificationBuilder = NotificationCompat.Builder(context,CHANNEL_ONE_ID)
        }



        notificationBuilder.setSmallIcon(R.drawable.ic_info_small)
        notificationBuilder.setAutoCancel(true)
        // Priority affects only devices below Android 8; from 8 on the channel importance applies.
        notificationBuilder.priority = NotificationCompat.PRIORITY_HIGH
        // Not DEFAULT_SOUND: below Android 8 it would play the default sound in place of the
        // ringtone set below.
        notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE)
        notificationBuilder.setContentTitle(Application.resourcesStatic.getString(R.string.todoexpires))
        // Heard only below Android 8; newer versions play the channel's sound.
        notificationBuilder.setSound(soundUri)
        notificationBuilder.setContentIntent(notifyPendingIntent)
        notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(todoContent))
        notificationBuilder.setContentText(todoContent)

        // Build the notification
        notificationBuilder.setLargeIcon(
                BitmapFactory.decodeResource(
                        context.resources,
                        R.mipmap.notificationlarge
                )
        )
        notification = notificationBuilder.build()
        // Send the notification.
        mNotificationManager.notify(0, notification)
    }

}
