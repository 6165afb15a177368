/*
 * Wraps the app's default SharedPreferences in typed Kotlin properties, one per stored setting:
 * feature flags, counters, font and PDF options, URIs, and purchase and consent state. Each getter
 * reads its key afresh on every access and falls back to a fixed default. Each setter opens an
 * editor, writes one value and commits it with apply(), so the in-memory value changes at once
 * while the disk write runs in the background. Nothing is cached here, so separate Prefs instances
 * in one process see each other's writes. Key strings are instance fields at the bottom; getters
 * and setters only use them after construction, so their position does not matter.
 */
package com.valnovel.notebook.utilskotlin

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Color
import android.provider.Settings
import androidx.preference.PreferenceManager
import com.valnovel.notebook.R

/**
 * The context is used only during construction, to fetch its Resources and the default preferences
 * file.
 */
class Prefs(private var mContext: Context) {

    /**
     * Every property follows this pattern: the getter's second argument is the default, returned
     * until the key has been written. A key must keep its value type; reading a key stored as
     * another type, such as getBoolean on a stored Int, throws ClassCastException.
     */
    var isRotateCampic: Boolean
        get() = prefs.getBoolean(ROTATEPIC, false)
        set(value)  {
            prefs.edit().putBoolean(ROTATEPIC, value).apply()
        }

    var gdriveRestoreActive: Boolean
        get() = prefs.getBoolean(GDRIVERESTOREBACKUP, false)
        set(value)  {
            prefs.edit().putBoolean(GDRIVERESTOREBACKUP, value).apply()
        }

    var gdriveBackupActive: Boolean
        get() = prefs.getBoolean(GDRIVEBACKUPACTIVE, false)
        set(value)  {
            prefs.edit().putBoolean(GDRIVEBACKUPACTIVE, value).apply()
        }

    var purposeConsent: Int
        get() = prefs.getInt(PURPCONSENT, 0)
        set(value)  {
            prefs.edit().putInt(PURPCONSENT, value).apply()
        }

    var consentStatus: Int
        get() = prefs.getInt(CONSSTATUS, 0)
        set(value)  {
            prefs.edit().putInt(CONSSTATUS, value).apply()
        }

    /**
     * For this and every String? property, passing null to putString removes the key, so the next
     * read returns the default again rather than null.
     */
    var adIdValue: String?
        get() = prefs.getString(SAVEADID, "00000000-0000-0000-0000-000000000000")
        set(value)  {
            prefs.edit().putString(SAVEADID, value).apply()
        }

    /**
     * Starts at 10 on a fresh install, while appstartCount and interstitCount start at 1. Callers
     * that count down or up from these defaults depend on these exact numbers.
     */
    var demoAppCount: Int
        get() = prefs.getInt(DEMOAPPCOUNT, 10)
        set(value)  {
            prefs.edit().putInt(DEMOAPPCOUNT, value).apply()
        }


    var oneTimePurchase: Boolean
        get() = prefs.getBoolean(ONETIMESPURCHASE, false)
        set(value)  {
            prefs.edit().putBoolean(ONETIMESPURCHASE, value).apply()
        }

    var subscriptionPurchase: Boolean
        get() = prefs.getBoolean(SUBSPURCHASE, false)
        set(value)  {
            prefs.edit().putBoolean(SUBSPURCHASE, value).apply()
        }

    var appstartCount: Int
        get() = prefs.getInt(APPSTART, 1)
        set(value)  {
            prefs.edit().putInt(APPSTART, value).apply()
        }


    /**
     * Initialized in declaration order, before prefs, and read lazily by the font getters. Only
     * those getters use it, to resolve their defaults from string resources.
     */
    private var res: Resources = mContext.resources

    /**
     * Info and content fonts share the same default resource, so an unset info font and an unset
     * content font resolve to the same face. Only the title font uses a separate default.
     */
    var infoFontValue: String?
        get() = prefs.getString(DEFAULT_FONT_INFO, res.getString(R.string.font_face_default_valuecontent))
        set(value)  {
            prefs.edit().putString(DEFAULT_FONT_INFO, value).apply()
        }

    var contentFontValue: String?
        get() = prefs.getString(DEFAULT_FONT_CONTENT, res.getString(R.string.font_face_default_valuecontent))
        set(value)  {
            prefs.edit().putString(DEFAULT_FONT_CONTENT, value).apply()
        }



    var titleFontValue: String?
        get() = prefs.getString(DEFAULT_FONT_TITLE, res.getString(R.string.font_face_default_valuetitle))
        set(value)  {
            prefs.edit().putString(DEFAULT_FONT_TITLE, value).apply()
        }

    var sorting: Int
        get() = prefs.getInt(SORTINGMODE, 0)
        set(value)  {
            prefs.edit().putInt(SORTINGMODE, value).apply()
        }


    /**
     * When unset, the value is the string form of the platform's default notification sound URI
     * rather than an empty value. Callers can therefore parse it as a Uri without a special case.
     */
    var savedRingtone: String?
        get() = prefs.getString(RINGTONEPREF, Settings.System.DEFAULT_NOTIFICATION_URI.toString())
        set(value)  {
            prefs.edit().putString(RINGTONEPREF, value).apply()
        }

    /**
     * Unlike most flags here, this defaults to true when never written.
     */
    var changeDateOnUpdate: Boolean
        get() = prefs.getBoolean(CHANGEDATEUPDATE, true)
        set(value)  {
            prefs.edit().putBoolean(CHANGEDATEUPDATE, value).apply()
        }


    var onlyBiometricActive: Boolean
        get() = prefs.getBoolean(ONLYBIOMETRIC_ACTIVE, false)
        set(value)  {
            prefs.edit().putBoolean(ONLYBIOMETRIC_ACTIVE, value).apply()
        }

    var exifActive: Boolean
        get() = prefs.getBoolean(EXIFACTIVE, false)
        set(value)  {
            prefs.edit().putBoolean(EXIFACTIVE, value).apply()
        }

    var isPurchased: Boolean
        get() = prefs.getBoolean(PRODUCT_ID_BOUGHT, false)
        set(value)  {
            prefs.edit().putBoolean(PRODUCT_ID_BOUGHT, value).apply()
        }

    var subPurchased: Boolean
        get() = prefs.getBoolean(PRODUCT_IDSUB_BOUGHT, false)
        set(value)  {
            prefs.edit().putBoolean(PRODUCT_IDSUB_BOUGHT, value).apply()
        }

    var dateFormat: String?
        get() = prefs.getString(GET_DATE_FORMAT, "dd.MMM yyyy HH:mm")
        set(value)  {
            prefs.edit().putString(GET_DATE_FORMAT, value).apply()
        }


    var pdfOwnerPassword: String?
        get() = prefs.getString(GET_PDF_OWNER_PASSWORD, "")
        set(value)  {
            prefs.edit().putString(GET_PDF_OWNER_PASSWORD, value).apply()
        }



    var pdfPapersize: String?
        get() = prefs.getString(GET_PDF_PAPERSIZE, "A4")
        set(value)  {
            prefs.edit().putString(GET_PDF_PAPERSIZE, value).apply()
        }


    var pdfUserPassword: String?
        get() = prefs.getString(GET_PDF_USER_PASSWORD, "")
        set(value)  {
            prefs.edit().putString(GET_PDF_USER_PASSWORD, value).apply()
        }


    /**
     * The font size is kept as a String with default "12", so callers must parse it. Writing an
     * Int under this key would make this getter throw on the next read.
     */
    var pdfFontsize: String?
        get() = prefs.getString(GET_PDF_FONTSIZE, "12")
        set(value)  {
            prefs.edit().putString(GET_PDF_FONTSIZE, value).apply()
        }

    /**
     * Stored as a packed ARGB Int. The default Color.BLACK is fully opaque black.
     */
    var bgColor: Int
        get() = prefs.getInt(BACKGROUND_COLOR, Color.BLACK)
        set(value)  {
            prefs.edit().putInt(BACKGROUND_COLOR, value).apply()
        }

    var interstitCount: Int
        get() = prefs.getInt(COUNT_INTERSTIT, 1)
        set(value) {
            prefs.edit().putInt(COUNT_INTERSTIT, value).apply()
        }


    var motionSensityValue: Int
        get() = prefs.getInt(MOTION_SENSITY_VALUE, 2)
        set(value) {
            prefs.edit().putInt(MOTION_SENSITY_VALUE, value).apply()
        }


    var motionswitch: Boolean
        get() = prefs.getBoolean(MOTION_SWITCH, false)
        set(value) {
            prefs.edit().putBoolean(MOTION_SWITCH, value).apply()
        }

    var drivingSpeed: Boolean
        get() = prefs.getBoolean(DRIVING_SPEED,false)
        set(value) {
            prefs.edit().putBoolean(DRIVING_SPEED, value).apply()
        }

    var showMiles: Boolean
        get() = prefs.getBoolean(SHOW_MILES,false)
        set(value) {
            prefs.edit().putBoolean(SHOW_MILES, value).apply()
        }

    var showMaps: Boolean
        get() = prefs.getBoolean(SHOW_MAPS,false)
        set(value) {
            prefs.edit().putBoolean(SHOW_MAPS, value).apply()
        }


    /**
     * Read-only here, with a default of true. Its value changes only if other code writes the
     * "activate_daynight_pref" key into the same default preferences file.
     */
    val nightDayMode: Boolean
        get() = prefs.getBoolean(NIGHT_DAY,true)

    var syncActive: Boolean
        get() = prefs.getBoolean(GET_SYNC_ACTIVE, false)
        set(value) {
            prefs.edit().putBoolean(GET_SYNC_ACTIVE, value).apply()
        }

    var updateDBAlways: Boolean
        get() = prefs.getBoolean(UPDATE_DB_ALWAYS, false)
        set(value) {
            prefs.edit().putBoolean(UPDATE_DB_ALWAYS, value).apply()
        }

    var sdCardActive: Boolean
        get() = prefs.getBoolean(SD_CARD_VALUE, false)
        set(value) {
            prefs.edit().putBoolean(SD_CARD_VALUE, value).apply()
        }


    var handWrintingFont: Boolean
        get() = prefs.getBoolean(HANDWRITING_FONT, false)
        set(value) {
            prefs.edit().putBoolean(HANDWRITING_FONT, value).apply()
        }

    var gettheTreeUri: String?
        get() = prefs.getString(TREE_URI_VALUE, "")
        set(value) {
            prefs.edit().putString(TREE_URI_VALUE, value).apply()
        }


    var cameraPic: String?
        get() = prefs.getString(CAMERA_PIC, "")
        set(value) {
            prefs.edit().putString(CAMERA_PIC, value).apply()
        }

    var syncUri: String?
        get() = prefs.getString(GET_SYNC_URI, "")
        set(value){
            prefs.edit().putString(GET_SYNC_URI, value).apply()
        }

    var gdriveFileID: String?
        get() = prefs.getString(GDRIVE_FILEID, "")
        set(value){
            prefs.edit().putString(GDRIVE_FILEID, value).apply()
        }

    /**
     * The package-wide default file, shared with anything else that uses PreferenceManager's
     * default preferences. It is declared after the properties, but their accessors only run after
     * construction has finished.
     */
    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext)


    val PREFS_FILENAME = "com.teamtreehouse.colorsarefun.prefs"
    /**
     * These strings are the persisted identifiers. Renaming one leaves values saved under the old
     * name unreachable, and two properties sharing one key would overwrite each other or throw on
     * a type mismatch.
     */
    val BACKGROUND_COLOR ="background_color"
    val DRIVING_SPEED ="driving_speed"
    val SHOW_MILES ="show_miles"
    val SD_CARD_VALUE ="sd_card_value"
    val TREE_URI_VALUE ="tree_uri_value"
    val MOTION_SENSITY_VALUE ="sensity_value"
    val SHOW_MAPS ="show_maps"
    val MOTION_SWITCH ="motion_switch"
    val NIGHT_DAY ="activate_daynight_pref"
    val GET_SYNC_URI ="sync_uri"
    val GET_SYNC_ACTIVE ="sync_active"
    val GDRIVE_FILEID ="gdrive_fileid"
    val COUNT_INTERSTIT ="interstit_count"
    val UPDATE_DB_ALWAYS ="update_db_always"
    val HANDWRITING_FONT ="activate_font_pref"
    val CAMERA_PIC ="camerapic_pref"
    val GET_PDF_PAPERSIZE ="pdf_papersize"
    val GET_PDF_OWNER_PASSWORD ="pdf_ownerpassword"
    val GET_PDF_USER_PASSWORD ="pdf_userpassword"
    /**
     * Existing installs stored the PDF font size under exactly this spelling, so it must stay
     * byte-for-byte the same.
     */
    val GET_PDF_FONTSIZE ="pdf_fontzsize"
    val GET_DATE_FORMAT ="formatted_datestring"
    val PRODUCT_ID_BOUGHT ="item_1_bought"
    val PRODUCT_IDSUB_BOUGHT ="item_1sub_bought"
    val EXIFACTIVE = "exifactive"
    val ONLYBIOMETRIC_ACTIVE ="onlybiometric"
    val RINGTONEPREF ="ringtone_pref"
    val CHANGEDATEUPDATE ="changedate"
    val SORTINGMODE ="sortingmode"
    val DEFAULT_FONT_TITLE ="preference_font_face"
    val DEFAULT_FONT_CONTENT ="preference_font_face_content"
    val DEFAULT_FONT_INFO ="preference_font_face_info"
    val ONETIMESPURCHASE ="onetimepurchase"
    val SUBSPURCHASE ="subscriptionpurchase"
    val APPSTART ="appstart"
    val DEMOAPPCOUNT ="demoapp_counter"

    /**
     * Read as an Int by purposeConsent, with a default of 0. This name should not be reused for a
     * value of another type in the same file.
     */
    val PURPCONSENT="IABTCF_PurposeConsentsvaluesaved"

    val GDRIVEBACKUPACTIVE ="gdrive_backupactive"
    val GDRIVERESTOREBACKUP ="gdrive_restorebackup"

    val ROTATEPIC ="rotate_campic"
    val SAVEADID ="save_adid"

    val CONSSTATUS="cons_status"

}
