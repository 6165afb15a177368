/*
 * Decides whether the app may serve ads by combining the UMP consent status with the IAB TCF
 * strings that a consent tool stores in the default SharedPreferences. AdsAreServing is the entry
 * point. It returns true when consent is not required; otherwise it reads the TCF keys, logs a few
 * comparisons and defers to canShowPersonalizedAds. The two canShow methods read the purpose and
 * vendor bit strings and take the bit at position 755 as the vendor consent and
 * legitimate-interest flags. They pass these to hasConsentFor and
 * hasConsentOrLegitimateInterestFor, which test single purpose bits through hasAttribute.
 */
package com.valnovel.constentstuff

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.preference.PreferenceManager
import com.valnovel.admobstuff.GetAdInfo
import com.valnovel.notebook.utilskotlin.Prefs
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

/**
 * Construction only resolves the SharedPreferences and the UMP ConsentInformation; the TCF values
 * are read again on every check, so later writes by the consent tool are seen.
 */
class ConsentFunctionsKotlin(private val mContext: Context) {
    public var editor: SharedPreferences.Editor
    private val consentInformation: ConsentInformation
    private val preferences: SharedPreferences
    private var consentForm: ConsentForm? = null

    private val CONSENTSTUFF: String = "Consentinfos"

    /**
     * These hold the TCF strings from the most recent AdsAreServing call, and each call overwrites
     * them.
     */
    private var vendorconsent: String? = ""
    private var LegitimateInterests: String? = ""
    private var consinfosaved: String? = ""

    private var prefs: Prefs = Prefs(mContext)

    private var getAdInfo: GetAdInfo = GetAdInfo(mContext)



    /**
     * Properties are initialised in declaration order, so prefs and getAdInfo already exist here;
     * nothing in this class requests a consent update, so consentStatus is whatever the SDK
     * already holds.
     */
    init {

        preferences = PreferenceManager.getDefaultSharedPreferences(mContext)
        editor = preferences.edit()

        consentInformation= UserMessagingPlatform.getConsentInformation(mContext)
    }

    /**
     * Every status other than NOT_REQUIRED, UNKNOWN included, counts as requiring consent, so this
     * returns true until the SDK has recorded that consent is not required.
     */
    fun IsUserinEurope():Boolean {

        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            return false
        }
        else
            return true

    }

    fun AdsAreServing():Boolean {

        // Consent status 1: consent not required
        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            return true
        }

        // This starts true and is set to false only by the personalized-ads check below, so for
        // users who need consent the result equals canShowPersonalizedAds.
        var allow:Boolean?=true

        // These are the values we need to look into and their meaning

        // a) IABTCF_VendorConsents        (Global Vendor List)
        // b) IABTCF_PurposeLegitimateInterests      (Global Purposes Legitimate Interest)
        // c) IABTCF_PurposeConsents            (Accepted Purposes Consents)

        vendorconsent = preferences.getString("IABTCF_VendorConsents", "");

        LegitimateInterests = preferences.getString("IABTCF_PurposeLegitimateInterests", "");

        // A missing key yields "0" here but an empty string for the other two keys.
        consinfosaved = preferences!!.getString("IABTCF_PurposeConsents", "0");

        if (vendorconsent!!.contains("1") && consinfosaved.equals("1100001011") || consinfosaved.equals("11") || consinfosaved.equals("1") ||
            consinfosaved.equals("1000001011") || consinfosaved.equals("1111111111") || consinfosaved.equals("1011") || consinfosaved.equals("1111111011")
            || consinfosaved.equals("1111001001") || consinfosaved.equals("1111001011")) {

            allow = true
        }

        // This only logs whether the purpose legitimate-interest string matches one of these exact
        // values; the returned value does not depend on it.
        if (!((LegitimateInterests == "0100111011") || (LegitimateInterests == "0100001011") || (LegitimateInterests == "0100111111") || (LegitimateInterests == "0100001111"))) {

            Log.e(CONSENTSTUFF, " value legitim is false !!!")
        }
        else {
            Log.e(CONSENTSTUFF, " value legitim is true !!!")
        }

        if (canShowPersonalizedAds(mContext)) {

            Log.e(CONSENTSTUFF, " Can show pers. ads is true !!!")
        }
        else {
            allow =false
            Log.e(CONSENTSTUFF, " Can show pers. ads is false !!!")
        }

        return allow!!
    }

    /**
     * Checks the minimum for non-personalized ads. Purpose 1 needs its consent bit plus vendor
     * consent, and purposes 2, 7, 9 and 10 each need consent or legitimate interest. Missing keys
     * become empty strings, so every bit test fails and the result is false.
     */
    fun canShowAds(context: Context): Boolean {
        val defaultInstance = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val purposeConsents = defaultInstance.getString("IABTCF_PurposeConsents", "")!!
        val vendorConsents  = defaultInstance.getString("IABTCF_VendorConsents", "")!!
        val vendorLI        = defaultInstance.getString("IABTCF_VendorLegitimateInterests", "")!!
        val purposeLI       = defaultInstance.getString("IABTCF_PurposeLegitimateInterests", "")!!

        //Vendor consent/LI
        // Ad network vendor id
        val vendorId = 755
        // This is bit 755 of each vendor string, counted from 1; a string shorter than 755
        // characters gives false.
        val hasVendorConsent = hasAttribute(vendorConsents, vendorId)
        val hasVendorLI = hasAttribute(vendorLI, vendorId)

        //Purpose consent/LI
        //This is required for basic ad serving and measurement

        //by default we only need 1 purpose for non personalized ads
        //2 more are required for personalized
        val purposeIds = ArrayList<Int>()
        purposeIds.add(1) // store info

        val purposeLegitimateIDs = ArrayList<Int>()
        purposeLegitimateIDs.add(2)  //basic ads
        purposeLegitimateIDs.add(7)  //measure ads
        purposeLegitimateIDs.add(9)
        purposeLegitimateIDs.add(10)

        return hasConsentFor(purposeIds, purposeConsents,hasVendorConsent) && hasConsentOrLegitimateInterestFor(purposeLegitimateIDs,purposeConsents,purposeLI, hasVendorConsent, hasVendorLI)
    }

    /**
     * Works like canShowAds, except that purposes 3 and 4 also need explicit consent; for example,
     * a purpose consent string "1101" passes purpose 1 but fails at purpose 3, whose character is
     * '0'.
     */
    fun canShowPersonalizedAds(context: Context): Boolean {
        val defaultInstance = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val purposeConsents = defaultInstance.getString("IABTCF_PurposeConsents", "")!!
        val vendorConsents = defaultInstance.getString("IABTCF_VendorConsents", "")!!
        val vendorLI = defaultInstance.getString("IABTCF_VendorLegitimateInterests", "")!!
        val purposeLI = defaultInstance.getString("IABTCF_PurposeLegitimateInterests", "")!!

        //Vendor consent/LI
        // Ad network vendor id
        val vendorId = 755
        val hasVendorConsent = hasAttribute(vendorConsents, vendorId)
        val hasVendorLI = hasAttribute(vendorLI, vendorId)

        //Purpose consent/LI
        //3 purposes are required for personalized ads

        val purposeIds = ArrayList<Int>()
        purposeIds.add(1) // store info
        purposeIds.add(3) // create profiles
        purposeIds.add(4) // select personalized ads

        //Purpose Legitimate Interests required for personalized ads
        val purposeLegitimateIDs = ArrayList<Int>()
        purposeLegitimateIDs.add(2)  //basic ads
        purposeLegitimateIDs.add(7)  //measure ads
        purposeLegitimateIDs.add(9)
        purposeLegitimateIDs.add(10)

        return hasConsentFor(purposeIds, purposeConsents, hasVendorConsent) && hasConsentOrLegitimateInterestFor(purposeLegitimateIDs,purposeConsents, purposeLI, hasVendorConsent, hasVendorLI)
    }

    /**
     * Reads a TCF bit string with 1-based positions. For "1011", position 3 checks index 2 and is
     * true, while position 5 exceeds the length and is false. Positions must be at least 1.
     */
    private fun hasAttribute(input: String?, position: Int): Boolean {
        return input != null && input.length >= position && input[position - 1] == '1'
    }




    /**
     * Check if consent is given for a list of purposes
     */
    private fun hasConsentFor(purposes: List<Int>, purposeConsent: String?, hasVendorConsent: Boolean) :Boolean{
        // The loop stops at the first purpose whose bit is not '1'. If all bits pass, the result
        // is just the vendor consent flag, so an empty list reduces to hasVendorConsent.
        var iterator = purposes.iterator()
        while (iterator.hasNext()) {
            val i = iterator.next()
            if (!hasAttribute(purposeConsent, i)) {
                Log.e("DarkDiary", "hasConsentFor: denied for purpose #$i")
                return false
            }
        }
        return hasVendorConsent
    }





    /**
     * Check current consent status for purposes under Consent or LegitimateInterest
     */
    fun hasConsentOrLegitimateInterestFor(
        purposes: List<Int>,
        purposeConsent: String,
        purposeLI: String,
        hasVendorConsent: Boolean,
        hasVendorLI: Boolean
    ) :Boolean{
        val iterator = purposes.iterator()
        while (iterator.hasNext()) {
            val i = iterator.next()
            // A purpose passes if either route is complete: its LI bit together with vendor LI, or
            // its consent bit together with vendor consent. For purpose 2 with purposeLI "01" and
            // vendor LI true, liFor is true even without consent.
            val liFor = hasAttribute(purposeLI, i) && hasVendorLI
            val consentFor = hasAttribute(purposeConsent, i) && hasVendorConsent
            if (!liFor && !consentFor) {
                Log.e("DarkDiary", "hasConsentOrLegitimateInterestFor: denied for #$i")
                return false
            }
        }
        // An empty purpose list also reaches this line and therefore counts as allowed.
        return true
    }




}
