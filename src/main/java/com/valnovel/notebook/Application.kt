/*
 * Sets up process-wide state at startup. It stores the application context statically, applies
 * default preferences, starts the Mobile Ads SDK, picks the night mode from Prefs, and creates the
 * app-open ad manager only for non-buyers whose consent allows ads. The companion object exposes
 * context, resources and Cache to code without a Context, which works only after onCreate.
 */
package com.valnovel.notebook

import android.content.Context
import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import androidx.preference.PreferenceManager
import com.valnovel.admobstuff.AppOpenManager
import com.valnovel.constentstuff.ConsentFunctionsKotlin
import com.valnovel.notebook.Cache.Cache
import com.valnovel.notebook.utilskotlin.Prefs
import com.google.android.gms.ads.MobileAds

class Application : MultiDexApplication() {

    private lateinit var prefs: Prefs

    private lateinit var consentfunctionsKotlin: ConsentFunctionsKotlin

    private var appOpenManager: AppOpenManager? = null




    companion object {
        @JvmField
        var cache: Cache? = null
        lateinit var resources:Resources

        private var context: Context? = null

        @JvmStatic
        fun getContext(): Context? {
            return context
        }
        @JvmStatic
        fun setContext(context: Context?) {
            Application.context = context
        }

        @JvmStatic
        val resourcesStatic: Resources
            get() = context!!.resources
    }


    override fun onCreate() {
        super.onCreate()

        // This must come first, because the consent helper below is built from this context
        // through context!!.
        context = applicationContext

        PreferenceManager.setDefaultValues(this, R.xml.settings, false)

        prefs= Prefs(this)

        MobileAds.initialize(this) {}
        consentfunctionsKotlin = ConsentFunctionsKotlin(context!!)

        Application.resources= getResources()

        Application.cache = Cache.newInstance(this)

        if (prefs.nightDayMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }


        // For buyers, or when the consent check denies ads, no manager is created and
        // appOpenManager stays null.
        if (prefs.isPurchased == false && consentfunctionsKotlin.AdsAreServing()) {

            appOpenManager = AppOpenManager(this)
        }


    }

}
