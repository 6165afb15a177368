package com.valnovel.admobstuff

import android.content.Context
import android.util.Log
import android.view.View
import com.valnovel.notebook.utilskotlin.Prefs
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class AdmobAds(// declare global object of context
    private val mContext: Context, // declare the objects for adview
    private val banner: AdView
) {
    private val prefs: Prefs = Prefs(mContext)

    fun prepareAdmobBanner() {
        Log.e("Prepare admob", "called")
        // A purchased user gets the banner hidden and no ad request at all; otherwise the banner
        // is set visible first, so one hidden earlier shows again.
        if (prefs.isPurchased) {
            // if premium user hide the banner ads
            banner.visibility = View.GONE
        } else {
            // if normal user then create ad request
            banner.visibility = View.VISIBLE
            val adRequest = AdRequest.Builder().build()
            banner.loadAd(adRequest)
        }
    }
}
