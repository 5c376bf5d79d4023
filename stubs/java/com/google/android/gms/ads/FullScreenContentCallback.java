// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (Google Mobile Ads is not served by
// the registry).
package com.google.android.gms.ads;

/**
 * The real class also has onAdShowedFullScreenContent.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
