// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform; not served here).
// No consent service answers: the error a consent call reports.
package com.google.android.ump;

public class FormError {
    public interface ErrorCode {
        int INVALID_OPERATION = 3;
    }

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
