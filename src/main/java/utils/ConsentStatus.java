/*
 * Reads the stored TCF strings once, at construction, so each get call is a snapshot and later
 * changes need a new get. Purpose strings are kept whole, while the vendor strings are reduced to
 * Google's single flag. The two public checks combine purpose flags with those vendor flags
 * through hasConsent, which counts consent only, and hasConsentOrInterest, which accepts either
 * legal basis per purpose.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * What the stored IAB TCF v2 consent (written by the consent form into the default preferences)
 * allows: whether GDPR applies, and whether (personalised) ads may be shown by Google.
 */
public class ConsentStatus {
    /** Google's vendor id in the IAB Global Vendor List. */
    private static final int GOOGLE_VENDOR_ID = 755;

    private final boolean gdpr;
    private final String purposeConsents;
    private final String purposeInterests;
    private final boolean vendorConsent;
    private final boolean vendorInterest;

    private ConsentStatus(SharedPreferences preferences) {
        // A missing key reads as 0, so GDPR counts as not applying until the form has stored
        // something.
        gdpr = preferences.getInt("IABTCF_gdprApplies", 0) == 1;
        // The empty default makes every purpose read as not set, so both ad checks fail when
        // nothing is stored.
        purposeConsents = preferences.getString("IABTCF_PurposeConsents", "");
        purposeInterests = preferences.getString("IABTCF_PurposeLegitimateInterests", "");
        vendorConsent = isSet(preferences.getString("IABTCF_VendorConsents", ""), GOOGLE_VENDOR_ID);
        vendorInterest = isSet(preferences.getString("IABTCF_VendorLegitimateInterests", ""), GOOGLE_VENDOR_ID);
    }

    public static ConsentStatus get(Context context) {
        return new ConsentStatus(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /** The n-th (1-based) flag of a TCF bit string. */
    private static boolean isSet(String bits, int n) {
        // Flag n sits at index n-1; for "1011", n=2 reads charAt(1)='0', giving false. A string
        // shorter than n counts as not set.
        return bits != null && bits.length() >= n && bits.charAt(n - 1) == '1';
    }

    private boolean hasConsent(int... purposes) {
        for (int purpose : purposes) {
            if (!isSet(purposeConsents, purpose)) return false;
        }
        // Every listed purpose must be consented, and then Google's vendor consent decides; with
        // no purposes this is just vendorConsent.
        return vendorConsent;
    }

    private boolean hasConsentOrInterest(int... purposes) {
        for (int purpose : purposes) {
            boolean consent = isSet(purposeConsents, purpose) && vendorConsent;
            boolean interest = isSet(purposeInterests, purpose) && vendorInterest;
            // Per purpose, the consent basis needs both the purpose and vendor consent flags, and
            // the interest basis needs both legitimate-interest flags. A purpose consent paired
            // only with vendor interest does not count.
            if (!consent && !interest) return false;
        }
        return true;
    }

    public boolean isGdpr() {
        return gdpr;
    }

    /** Purpose 1 (store information) consented, purposes 2, 7, 9 and 10 consented or of legitimate interest. */
    public boolean canShowAds() {
        return hasConsent(1) && hasConsentOrInterest(2, 7, 9, 10);
    }

    /** As canShowAds, and purposes 3 and 4 (personalised ads profile and selection) consented. */
    public boolean canShowPersonalizedAds() {
        return hasConsent(1, 3, 4) && hasConsentOrInterest(2, 7, 9, 10);
    }
}
