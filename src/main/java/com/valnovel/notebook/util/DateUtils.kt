package com.valnovel.notebook.util

import android.content.Context
import com.valnovel.notebook.utilskotlin.Prefs
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {

    /**
     * A stored date-time (DateTimeUtil.getCurrDateTime) in the format the user chose in the
     * settings (Prefs.dateFormat). Text that is not a stored date-time comes back unchanged.
     */
    fun getTheFormattedDate(context: Context, dateTime: String?): String {
        if (dateTime == null) return ""
        return try {
            val date = SimpleDateFormat(DateTimeUtil.DATE_TIME_PATTERN, Locale.US).parse(dateTime)
            SimpleDateFormat(Prefs(context).dateFormat ?: DateTimeUtil.DATE_TIME_PATTERN, Locale.getDefault()).format(date!!)
        } catch (e: ParseException) {
            dateTime
        } catch (e: IllegalArgumentException) {
            dateTime
        }
    }
}
