// Stand-in for in.myinnos.inappupdate.InAppUpdate (myinnos' Android-InApp-Update, not served here).
// Hands on to the served Play In-App Update API (com.google.android.play:app-update):
// an available update, or one already in progress when the screen resumes, is started as an
// IMMEDIATE update flow. Only the members the app calls.
package in.myinnos.inappupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdate {
    private static final int REQUEST_CODE = 530;

    public static void setImmediateUpdate(final AppUpdateManager appUpdateManager, final Activity activity) {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                startImmediate(appUpdateManager, appUpdateInfo, activity);
            }
        });
    }

    public static void setImmediateUpdateOnResume(final AppUpdateManager appUpdateManager, final Activity activity) {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startImmediate(appUpdateManager, appUpdateInfo, activity);
            }
        });
    }

    private static void startImmediate(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo, Activity activity) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }
}
