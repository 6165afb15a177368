/*
 * Three fields carry the state between callbacks: the loaded ad, a count of started activities,
 * and a flag for an ad on screen. Start and stop callbacks move the count, and only a move from
 * zero to one asks for a show. A show with no ad on hand starts a load instead, so that ad waits
 * for the next foreground. The show callbacks clear the ad and the flag before loading again,
 * because fetchAd refuses to load while an ad is held.
 */
package com.valnovel.admobstuff

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.valnovel.notebook.R
import com.valnovel.notebook.utilskotlin.Prefs
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Shows an app-open ad when the app comes to the foreground, that is when the first of its
 * activities starts after all were stopped. Keeps at most one loaded ad; construction starts the
 * first load and each dismissal loads the next. Purchased users get neither loads nor shows.
 */
class AppOpenManager(private val myApplication: Application) : Application.ActivityLifecycleCallbacks {
    private var appOpenAd: AppOpenAd? = null
    /**
     * Counts activities between onActivityStarted and onActivityStopped. Going from activity A to
     * B starts B before A stops, so the count goes 1, 2, 1 and no ad shows on that move.
     */
    private var startedActivities = 0
    /**
     * Set once the SDK reports the ad on screen, and cleared on dismissal or failure to show.
     */
    private var isShowingAd = false
    private val prefs: Prefs = Prefs(myApplication)

    init {
        // Registration comes before the first load so that starts after construction are counted.
        myApplication.registerActivityLifecycleCallbacks(this)
        fetchAd()
    }

    private fun fetchAd() {
        // Only a held ad blocks a load; a request still in flight is not tracked here.
        if (prefs.isPurchased || appOpenAd != null) {
            return
        }
        val builder = AdRequest.Builder()
        // Same rule as InterstitAdvertising: the all-zero ad id asks for non personalized ads.
        if (prefs.adIdValue == "00000000-0000-0000-0000-000000000000") {
            val extras = Bundle()
            extras.putString("npa", "1")
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        AppOpenAd.load(myApplication, myApplication.resources.getString(R.string.appopen_ad_unit_id), builder.build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    Log.e("DarkDiary", "App open ad loaded")
                }

                // Nothing retries here; the next foreground finds no ad, and showAdIfAvailable
                // loads again.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.e("DarkDiary", loadAdError.message)
                }
            })
    }

    private fun showAdIfAvailable(activity: Activity) {
        if (prefs.isPurchased || isShowingAd) {
            return
        }
        val ad = appOpenAd
        if (ad == null) {
            fetchAd()
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // The ad is cleared before fetchAd, otherwise the null check there would skip the
                // load.
                appOpenAd = null
                isShowingAd = false
                fetchAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.e("DarkDiary", adError.message)
                appOpenAd = null
                isShowingAd = false
                fetchAd()
            }

            override fun onAdShowedFullScreenContent() {
                isShowingAd = true
            }
        }
        // show is called on the activity whose start moved the count from zero to one.
        ad.show(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        if (startedActivities == 1) {
            showAdIfAvailable(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
