// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform; not served here).
// No consent service answers: a consent form type that never gets an instance, and the listener a form reports its closing to.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
