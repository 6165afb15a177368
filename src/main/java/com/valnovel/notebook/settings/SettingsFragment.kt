/*
 * Shows the app settings screen from R.xml.settings and reacts to changes in it. While the
 * fragment is resumed it listens for preference changes. It refreshes the summary of list
 * preferences and switches the app-wide night mode when the day/night switch changes. It also
 * stores a ringtone URI returned by the picker and keeps a purchase flag in the default
 * SharedPreferences. enablePurchasePref wires the purchase preference to the one-time billing
 * helper.
 */
package com.valnovel.notebook.settings

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat

import com.valnovel.billing.BillingHelperOneTime
import com.valnovel.billing.BillingHelperSubscription
import com.valnovel.notebook.R
import com.valnovel.notebook.utilskotlin.Prefs

class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Key under which get/setIsPurchased store the purchase flag in the default SharedPreferences.
     */
    private val PRODUCT_ID_BOUGHT = "item_1_bought"
    private var billinghelpersubs: BillingHelperSubscription? = null
    private lateinit var sharedPreferences: SharedPreferences
    private var ringtone_pref: Preference? = null
    var dialog: AlertDialog? = null
    private lateinit var billinghelperonetime: BillingHelperOneTime
    var activate_daynight_pref: SwitchPreferenceCompat? = null
    private lateinit var toolbar: Toolbar
    private lateinit var prefs: Prefs
    var preferencepurchase: Preference? = null
    var editor: SharedPreferences.Editor? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireActivity())
        editor = sharedPreferences.edit()
        prefs = Prefs(requireActivity())

        // Cached so onSharedPreferenceChanged can read the switch state.
        activate_daynight_pref = findPreference<SwitchPreferenceCompat>("activate_daynight_pref")

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Any exception from the toolbar setup, such as a missing view, is caught and ignored; the
        // screen then shows without this toolbar configuration.
        try {
            toolbar = requireActivity().findViewById(R.id.toolbar)
            (activity as AppCompatActivity?)!!.setSupportActionBar(toolbar)
            toolbar.title = resources.getString(R.string.settings)
            toolbar.navigationIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_action_back)
            // The back arrow finishes the hosting activity.
            toolbar.setNavigationOnClickListener { requireActivity().finish() }
        } catch (e: Exception) {

        }
    }

    override fun onResume() {
        super.onResume()
        val sharedPref = preferenceScreen.sharedPreferences
        // Registered here and removed in onPause, so changes are only handled while the fragment
        // is resumed.
        sharedPref?.registerOnSharedPreferenceChangeListener(this)
        updatePreferences()

    }

    override fun onPause() {
        super.onPause()
        val sharedPref = preferenceScreen.sharedPreferences
        sharedPref?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // Every changed key first gets its summary refreshed. Only the day/night key changes the
        // night mode.
        updatePreference(key!!)

        if (key == "activate_daynight_pref") {
            if (activate_daynight_pref!!.isChecked) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                // With the switch off, API 28 (P) and below use MODE_NIGHT_AUTO_BATTERY; API 29
                // and above follow the system setting.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY)
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                }
            }
        }
    }

    private fun updatePreferences() {
    }

    /**
     * Only a ListPreference gets a summary, set to the label of its chosen entry. Other types, and
     * keys with no preference, are left unchanged.
     */
    private fun updatePreference(key: String) {
        val preference = findPreference<Preference>(key)
        if (preference is ListPreference) {
            preference.summary = preference.entry

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only an OK result with request code 5; data!! assumes an OK result always
        // carries an Intent.
        if (resultCode == RESULT_OK && requestCode == 5) {
            val uri = data!!.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            // The picker returns a null URI for "silent", and that leaves the saved ringtone
            // unchanged.
            if (uri != null) {
                Log.e("Ringtoneuri is", " $uri")
                prefs.savedRingtone = uri.toString()
            }
        }
    }

    /**
     * c must not be null. apply() writes to disk in the background.
     */
    fun setIsPurchased(purchased: Boolean, c: Context?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(c!!)
        val editor = prefs.edit()
        editor.putBoolean(PRODUCT_ID_BOUGHT, purchased)
        editor.apply()
    }

    fun getIsPurchased(c: Context?): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(c!!)
        // Returns false until setIsPurchased has stored a value.
        return prefs.getBoolean(PRODUCT_ID_BOUGHT, false)
    }

    private val PRODUCT_ID_PURCHASE: String
        get() = resources.getString(R.string.product_id_purchase)

    /**
     * Requires preferencepurchase to be non-null and billinghelperonetime to be initialized before
     * the call. When the stored flag is false, a click starts the purchase and the click is
     * reported as handled. When it is true, only the done icon is set.
     */
    fun enablePurchasePref() {
        Log.e("DarkDiary", " Purchasebutton")

        if (!getIsPurchased(activity)) {
            preferencepurchase!!.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    Log.e("DarkDiary", " Purchasebutton clicked")
                    billinghelperonetime.purchaseProduct(PRODUCT_ID_PURCHASE)
                    true
                }
        } else if (getIsPurchased(activity)) {
            preferencepurchase!!.setIcon(R.mipmap.ic_action_action_done)
        }
    }
}
