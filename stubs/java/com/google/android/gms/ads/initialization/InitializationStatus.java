// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads is not
// served by the registry).
package com.google.android.gms.ads.initialization;

/**
 * Has no getAdapterStatusMap in this stub, unlike Mobile Ads, where it maps each adapter class
 * name to its status.
 */
public interface InitializationStatus {
}
