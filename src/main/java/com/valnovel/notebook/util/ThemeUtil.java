package com.valnovel.notebook.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.valnovel.notebook.Common;

public final class ThemeUtil {

    private ThemeUtil() {
    }

    /**
     * Applies the theme stored under Common.SPKeyCurrTheme in "NotesDiary", if any; otherwise the
     * activity keeps its manifest theme. Call before setContentView.
     */
    public static void setCurrThemeOnActivity(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(Common.SharedPreFileName, Activity.MODE_PRIVATE);
        int theme = sp.getInt(Common.SPKeyCurrTheme, 0);
        if (theme != 0) {
            activity.setTheme(theme);
        }
    }
}
