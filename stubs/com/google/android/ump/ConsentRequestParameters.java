// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform; not served here).
// No consent service answers: the parameters of a consent info update.
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
