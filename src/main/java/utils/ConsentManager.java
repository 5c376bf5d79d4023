/*
 * Wraps the UMP consent information in a single process-wide instance. getInstance builds it once
 * from the application context. gatherConsent refreshes the consent state and shows the form only
 * when UMP says it is required. isReady and canShowPrivacyOptions just read the state the consent
 * information currently holds, so they reflect a refresh only after gatherConsent's listener has
 * been called.
 */
package utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The user's consent for ads (Google's User Messaging Platform): asks for it when required and
 * tells whether ads may be requested and whether the privacy options must be offered.
 */
public class ConsentManager {
    /**
     * Created on the first getInstance call and then kept for the life of the process; later
     * contexts are ignored.
     */
    private static ConsentManager instance;

    private final ConsentInformation consentInformation;

    /** Called when the consent flow ends; error is null when it went well. */
    public interface ConsentListener {
        void onConsentChanged(FormError error);
    }

    private ConsentManager(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than the caller's, so the static instance
            // never holds on to an activity.
            instance = new ConsentManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Updates the consent information and shows the consent form when it is required. */
    public void gatherConsent(final Activity activity, final ConsentListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // Both outcomes end at the same listener. A failed update passes its FormError straight
        // through, and a successful one passes whatever the form step reports, which is null when
        // no form was needed or it closed without error.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::onConsentChanged),
                listener::onConsentChanged);
    }

    /** Ads may be requested. */
    public boolean isReady() {
        return consentInformation.canRequestAds();
    }

    public boolean canShowPrivacyOptions() {
        // Only REQUIRED gives true; NOT_REQUIRED, and UNKNOWN before any update, give false.
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
