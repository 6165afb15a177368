package com.valnovel.constentstuff

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/**
 * Runs the consent forms of the User Messaging Platform for one Activity; whether the user is in
 * the consent region and whether ads may serve are answered by ConsentFunctionsKotlin.
 */
class CheckConsent(private val mActivity: Activity, mContext: Context) {
    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(mContext)
    private val consentFunctionsKotlin: ConsentFunctionsKotlin = ConsentFunctionsKotlin(mContext)

    private val CONSENTSTUFF: String = "Consentinfos"

    fun IsUserinEurope(): Boolean {
        return consentFunctionsKotlin.IsUserinEurope()
    }

    fun AdsAreServing(): Boolean {
        return consentFunctionsKotlin.AdsAreServing()
    }

    /**
     * Updates the consent information, then shows the consent form if the platform says one is
     * required.
     */
    fun initConsentCheck() {
        val params = ConsentRequestParameters.Builder().build()
        consentInformation.requestConsentInfoUpdate(mActivity, params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(mActivity) { formError ->
                    if (formError != null) {
                        Log.e(CONSENTSTUFF, " Consent form: " + formError.errorCode + " " + formError.message)
                    }
                    Log.e(CONSENTSTUFF, " Consent status is " + consentInformation.consentStatus)
                }
            },
            { formError ->
                Log.e(CONSENTSTUFF, " Consent update failed: " + formError.errorCode + " " + formError.message)
            })
    }

    /**
     * The user asked for the consent options: shows the privacy options form.
     */
    fun loadFormoptionsfromUserlink() {
        UserMessagingPlatform.showPrivacyOptionsForm(mActivity) { formError ->
            if (formError != null) {
                Log.e(CONSENTSTUFF, " Privacy options form: " + formError.errorCode + " " + formError.message)
            }
        }
    }
}
