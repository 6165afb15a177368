package com.valnovel.admobstuff

import android.content.Context
import android.util.Log
import com.valnovel.notebook.utilskotlin.Prefs
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GetAdInfo(context: Context) {
    var mContext = context
    private var prefs = Prefs(mContext)

    /**
     * launch does not block, so this returns before the lookup below finishes; the value returned
     * is whatever prefs held at that moment.
     */
    fun getAdId(): String? {
        var idInfo: AdvertisingIdClient.Info? = null
        var advertId: String? = ""
        val prefs = Prefs(mContext)
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext)
                advertId = idInfo!!.id!!

                Log.e("DarkDiary", "Your getiad id is $advertId")
                // Kept in prefs so banner and interstitial requests can read it later without
                // another lookup.
                prefs.adIdValue = advertId!!
                val lmtEnabled = idInfo!!.isLimitAdTrackingEnabled
                if (lmtEnabled) {
                    Log.e("DarkDiary", "Limit Ad Tracking is enabled")
                } else {
                    Log.e("DarkDiary", "Limit Ad Tracking is not enabled")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
            }
            // Runs after the IO block whether or not the lookup worked; if it failed, idInfo is
            // still null and the !! below throws into the catch, which only logs it.
            withContext(Dispatchers.Main){
                Log.e("DarkDiary", "Your obtained adxxx id is $advertId")
                try {
                    if (idInfo != null) {
                        Log.e("DarkDiary", "Your ad id idinfo is $advertId")
                    } else {
                        Log.e("DarkDiary", "Idinfo is null ")
                    }
                    val limit = idInfo!!.isLimitAdTrackingEnabled
                    if (limit) {
                        Log.e("DarkDiary", "Limit Ad Tracking is enabled")
                    } else {
                        Log.e("DarkDiary", "Limit Ad Tracking is not enabled")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        Log.e("DarkDiary", "Returning ad id is now " + prefs.adIdValue)
        val adIdToReturn: String?
        if (advertId == null) {
            adIdToReturn = null
        } else {
            adIdToReturn = prefs.adIdValue
        }
        return adIdToReturn
    }
}
