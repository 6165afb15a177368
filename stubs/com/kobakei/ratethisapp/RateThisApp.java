// Stand-in for com.kobakei.ratethisapp.RateThisApp (the RateThisApp library, not served here).
// Counts launches and keeps the first launch date in SharedPreferences, and shows a plain rate
// dialog once the Config's launch count or its number of days is reached, until the user rates
// or declines. Only the members the app calls.
package com.kobakei.ratethisapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {
    private static final String PREF_NAME = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "rta_install_date";
    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
    private static final String KEY_OPT_OUT = "rta_opt_out";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Config sConfig = new Config(7, 10);

    public static class Config {
        private final int criteriaInstallDays;
        private final int criteriaLaunchTimes;

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            this.criteriaInstallDays = criteriaInstallDays;
            this.criteriaLaunchTimes = criteriaLaunchTimes;
        }
    }

    public static void init(Config config) {
        sConfig = config;
    }

    /** Call at every launch: stores the first launch date once and counts the launch. */
    public static void onCreate(Context context) {
        SharedPreferences pref = prefs(context);
        SharedPreferences.Editor editor = pref.edit();
        if (pref.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    public static boolean showRateDialogIfNeeded(final Activity activity) {
        if (!shouldShowRateDialog(activity)) {
            return false;
        }
        final SharedPreferences pref = prefs(activity);
        // These texts are fixed English strings here, whereas RateThisApp takes its dialog texts
        // from its own string resources, which its Config can replace.
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    pref.edit().putBoolean(KEY_OPT_OUT, true).apply();
                })
                .setNeutralButton("Later", (dialog, which) ->
                        // start counting again from now
                        pref.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
                                .putInt(KEY_LAUNCH_TIMES, 0).apply())
                .setNegativeButton("No, thanks", (dialog, which) ->
                        pref.edit().putBoolean(KEY_OPT_OUT, true).apply())
                .show();
        return true;
    }

    private static boolean shouldShowRateDialog(Context context) {
        SharedPreferences pref = prefs(context);
        if (pref.getBoolean(KEY_OPT_OUT, false)) {
            return false;
        }
        if (pref.getInt(KEY_LAUNCH_TIMES, 0) >= sConfig.criteriaLaunchTimes) {
            return true;
        }
        long installDate = pref.getLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        return System.currentTimeMillis() - installDate >= sConfig.criteriaInstallDays * DAY_MILLIS;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
