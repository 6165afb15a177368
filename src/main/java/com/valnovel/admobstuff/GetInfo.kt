package com.valnovel.admobstuff

import android.content.Context
import android.util.Log
import com.valnovel.notebook.utilskotlin.Prefs
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object GetInfo {
    /**
     * Waits for the lookup on the IO dispatcher, so the value returned is the looked-up id, or the
     * empty string when the lookup failed; the caller waits until then.
     */
    fun getAdId(context: Context): String? {
        var idInfo: AdvertisingIdClient.Info? = null
        var advertId: String? = ""
        val prefs = Prefs(context)
        runBlocking(Dispatchers.IO) {
            try {
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    advertId = idInfo!!.id!!

                    Log.e("DarkDiary", "Your getiad id is $advertId")
                    // The lasting result: prefs keeps the id for later ad requests.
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
            }    catch(e: Exception){
                e.printStackTrace()
            }
        }
        Log.e("DarkDiary", "Returning ad id is $advertId")
        return advertId
    }
}
