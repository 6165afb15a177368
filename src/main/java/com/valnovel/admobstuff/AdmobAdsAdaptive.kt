package com.valnovel.admobstuff

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.FrameLayout
import com.valnovel.notebook.R
import com.valnovel.notebook.utilskotlin.Prefs
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

/**
 * Hosts one adaptive banner in the given container; the AdView is added to it once, at
 * construction.
 */
class AdmobAdsAdaptive(private val mContext: Context, private val ad_view_container: FrameLayout) {
    private var adView: AdView = AdView(mContext)
    private val consentInformation: ConsentInformation =  UserMessagingPlatform.getConsentInformation(mContext)
    private val prefs = Prefs(mContext)
    init{
        ad_view_container.addView(adView)
        // AdView accepts its ad unit id and size only once, and both must be set before loadAd is
        // called.
        adView.adUnitId = mContext.resources.getString(R.string.banner_ad_unit_id)
        adView.adSize = adSize
    }

    fun prepareAdmobBanner(){
        Log.e("Prepare admob","called")
        // Purchased users get a hidden container and no request; resume and pause then skip the
        // AdView as well.
        if(prefs.isPurchased){
            ad_view_container.visibility = GONE
        } else {

            ad_view_container.visibility = VISIBLE
            val builder = AdRequest.Builder()
            if(IsUserinEurope()){
                // A stored id equal to this constant adds npa=1 to the AdMob extras; any other id
                // loads a plain request.
                if(prefs.adIdValue != "00000000-0000-0000-0000-000000000000"){
                    Log.e("DarkDiary","Loading personalized ads")
                    adView.loadAd(builder.build())
                } else {
                    val extras = Bundle()
                    extras.putString("npa", "1")
                    Log.e("DarkDiary","Loadind non personalized ads")
                    builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    builder.build()
                    adView.loadAd(builder.build())
                }
            } else {
                if(prefs.adIdValue != "00000000-0000-0000-0000-000000000000"){
                    Log.e("DarkDiary","Loading personalized ads")
                    adView.loadAd(builder.build())
                } else {
                    val extras = Bundle()
                    extras.putString("npa", "1")
                    Log.e("DarkDiary","Loadind non personalized ads")
                    builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    builder.build()
                    adView.loadAd(builder.build())
                }
            }
        }
    }

    private val adSize: AdSize
        get() {
            val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            // Before layout the container width is 0, so the screen width is used instead.
            var adWidthPixels = ad_view_container.width.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            // Pixels to dp, truncated: 1080 px at density 2.625 gives 411 dp.
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth)
        }

    fun resume() {
        if( ad_view_container.visibility == VISIBLE && !prefs.isPurchased){
            adView.resume()
        }
    }

    fun pause() {
        if( ad_view_container.visibility == VISIBLE && !prefs.isPurchased){
            adView.pause()
        }
    }

    fun  IsUserinEurope(): Boolean {
        // True for every status but NOT_REQUIRED, so UNKNOWN also counts as in Europe.
        return consentInformation.consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED
    }
}
