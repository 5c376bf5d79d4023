// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads is not served by the registry):
// initialization completes with no ad networks; no ads are ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        // The context goes unused and neither the SDK nor any adapter starts; the listener only
        // hears completion on the main looper.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /** No ad plays here, so there is no sound to set. */
    public static void setAppVolume(float volume) {
    }
}
