// Stand-in for com.google.android.ump.FormError (Google's User Messaging Platform is not served by the
// registry).
package com.google.android.ump;

public class FormError {
    /**
     * Holds only INVALID_OPERATION here; UMP also defines internal, internet and timeout codes.
     */
    public static final class ErrorCode {
        public static final int INVALID_OPERATION = 3;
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
