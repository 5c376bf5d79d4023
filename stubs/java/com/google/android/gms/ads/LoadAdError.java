// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads is not served by the registry).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /**
     * Takes no cause or ResponseInfo here, unlike the Mobile Ads constructor, which also takes
     * both.
     */
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
