/*
 * Holds arrays of runtime permission names for storage, location, notifications, Wi-Fi, camera,
 * contacts, audio and phone state, plus helpers that check grants, storage write ability and
 * exact-alarm access by Android version. Some arrays are declared var, so other code can reassign
 * them.
 */
package com.valnovel.notebook.utilskotlin

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object Permissions {
    val PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    )
    val PERMISSIONSLOCATION = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    )
    val PERMISSIONSNOTIFICATION = arrayOf(
            Manifest.permission.POST_NOTIFICATIONS
    )

    val PERMISSIONSLOCATIONANDWIFI = arrayOf(
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    )
    var PERMISSIONSCAMERA = arrayOf(
            Manifest.permission.CAMERA
    )
    var PERMISSIONSCAMERAANDWRITE = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    var PERMISSIONSCONTACT = arrayOf(
            Manifest.permission.READ_CONTACTS
    )
    var PERMISSIONSAUDIO = arrayOf(
            Manifest.permission.RECORD_AUDIO
    )
    val PERMISSIONSPHONESTATE = arrayOf(
            Manifest.permission.READ_PHONE_STATE
    )
    val PERMISSIONSPHONESTATEANDWRITE = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    )
    var PERMISSIONSAUDIOANDWRITE = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Returns true when the context is null, since nothing is checked, and for an empty list; it
     * stops at the first permission not granted. A null entry throws through the !! operator.
     */
    fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
        if (context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission!!) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }
    /**
     * Ignores its context; true only on Android 11 (R) and up.
     */
    fun writePermissionoverR(context: Context?): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }
   /**
    * On Android 11 and up this returns true with no check; below that WRITE_EXTERNAL_STORAGE must
    * be granted, and a null context throws.
    */
   fun canWrite(context: Context?): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            true
        } else ContextCompat.checkSelfPermission(context!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
               }

   /**
    * On Android 12 (S) and up, when exact alarms may not be scheduled, opens the system screen
    * that grants this package that right; nothing happens below S or when access is already
    * allowed. mContext starts the screen, while mActivity supplies only the package name.
    */
   fun checkExactAlarm(mContext:Context,mActivity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager =
                mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val packageName = mActivity.packageName
            if (!alarmManager.canScheduleExactAlarms()) {
              mContext.startActivity(
                    Intent(
                        Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                        Uri.parse("package:$packageName")
                    )
                )
            }
        }
    }

}
