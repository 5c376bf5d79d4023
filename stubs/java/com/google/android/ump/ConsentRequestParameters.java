// Stand-in for com.google.android.ump.ConsentRequestParameters (Google's User Messaging Platform is not
// served by the registry).
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        /**
         * Has no setters here, unlike UMP's builder, which takes age tagging and debug settings.
         */
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
