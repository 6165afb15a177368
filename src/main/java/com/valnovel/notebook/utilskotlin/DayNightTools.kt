package com.valnovel.notebook.utilskotlin

import android.content.Context
import android.content.res.Configuration

class DayNightTools(private val _context: Context) {
    /**
     * Returns a non-null value on every path. Undefined or unknown modes count as day.
     */
    fun NightModeActive(): Boolean? {
        // The mask keeps only the night bits of uiMode.
        val nightModeFlags = _context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK
        when (nightModeFlags) {
            Configuration.UI_MODE_NIGHT_YES -> return true                                  //Night Mode active
            Configuration.UI_MODE_NIGHT_NO -> return false                                  //Night mode not active, we're in day time
            Configuration.UI_MODE_NIGHT_UNDEFINED -> return false                           //We don't know what mode we're in, assume notnight
        }
        return false
    }

}
