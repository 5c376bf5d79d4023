// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads is not served by the registry).
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        /**
         * The real Builder also offers setters such as addKeyword; this one only builds.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
