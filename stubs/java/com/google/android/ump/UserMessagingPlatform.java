// Stand-in for com.google.android.ump.UserMessagingPlatform (Google's User Messaging Platform is not
// served by the registry): answers as for a user outside the regions that need consent, so no consent
// form and no privacy options form are required, and ads may be requested. Only a test's own call sets
// privacyOptionsRequired, for a user who may change consent later.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    /** Set by tests only: the user must be offered the privacy options form. */
    public static boolean privacyOptionsRequired;

    private static final ConsentInformation consentInformation = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            // Activity and params go unused and onFailure never runs; UMP asks its server and can
            // report a failure.
            new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public boolean canRequestAds() {
            // True even before any update, unlike UMP, which answers false until the consent
            // status allows ads.
            return true;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return privacyOptionsRequired ? PrivacyOptionsRequirementStatus.REQUIRED
                    : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }
    };

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    /** No consent form is required, so the listener hears at once that there is nothing to show. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    /** Shows nothing: the form is dismissed at once, or, when it is not required, asking is an invalid operation. */
    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(privacyOptionsRequired ? null
                : new FormError(FormError.ErrorCode.INVALID_OPERATION, "Privacy options form is not required.")));
    }
}
