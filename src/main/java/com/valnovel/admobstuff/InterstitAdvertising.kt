package com.valnovel.admobstuff

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.valnovel.notebook.R
import com.valnovel.notebook.utilskotlin.Prefs
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

/**
 * Keeps at most one loaded interstitial; construction starts the first load, and each dismissal
 * loads the next.
 */
class InterstitAdvertising(private val _activity: Activity, mContext: Context) {
    private var mActivity: Activity
    private var mInterstitialAd: InterstitialAd? = null
    private val prefs: Prefs
    private val consentInformation: ConsentInformation
    init{
        mActivity = _activity
        prefs = Prefs(mActivity)
        // Consent status comes from the Context argument, prefs from the Activity.
        consentInformation = UserMessagingPlatform.getConsentInformation(mContext)
        requestNewInterstitial()
    }

    fun loadCallback(){
        if(!prefs.isPurchased){
            if (mInterstitialAd != null) {
                // Attached to each newly loaded ad, so the reload on dismissal applies to every
                // ad, not just the first.
                mInterstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        Log.e("DarkDiary","Ad dismissed closed?")
                        requestNewInterstitial()
                        // Called when fullscreen content is dismissed.
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Called when fullscreen content failed to show.
                        super.onAdFailedToShowFullScreenContent(adError)
                        Log.e("DarkDiary","Ad failed to show.")
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.e("DarkDiary","Ad showed fullscreen content.")
                        // Cleared as soon as it shows, so showInterstitial cannot show the same ad
                        // twice; a new one arrives after dismissal reloads.
                        mInterstitialAd = null
                        // Called when fullscreen content is shown.
                    }
                }
            }
        }
    }

   /**
    * Does nothing when purchased; when no ad has loaded since the last show, asks for the next one.
    */
   fun showInterstitial() {
       if(!prefs.isPurchased){
           if (mInterstitialAd != null) {
               mInterstitialAd!!.show(mActivity)
           } else {
               requestNewInterstitial()
           }
       }
   }

    private fun requestNewInterstitial() {
        if(!prefs.isPurchased){
            val builder = AdRequest.Builder()
            if(IsUserinEurope()){
                // A stored id equal to this constant adds npa=1 to the AdMob extras; otherwise the
                // request carries no extras.
                if(prefs.adIdValue == "00000000-0000-0000-0000-000000000000"){
                    val extras = Bundle()
                    extras.putString("npa", "1")
                    builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                }
            } else {
                if(prefs.adIdValue == "00000000-0000-0000-0000-000000000000"){
                    val extras = Bundle()
                    extras.putString("npa", "1")
                    builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                }

            }
            InterstitialAd.load(mActivity, mActivity.resources.getString(R.string.interstitial_ad_unit_id), builder.build(), object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    loadCallback()
                    Log.e("DarkDiary", "onAdLoaded")
                }
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Handle the error
                    Log.e("DarkDiary", loadAdError.message)
                    // Stays null until requestNewInterstitial runs again, through construction, a
                    // dismissal or a show with no ad loaded.
                    mInterstitialAd = null
                }
            })
        }
    }

    fun IsUserinEurope(): Boolean {
        return consentInformation.consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED
    }
}
