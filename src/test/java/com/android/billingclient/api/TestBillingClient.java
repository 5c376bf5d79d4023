/*
 * Answers a BillingClient's calls for tests without the Play service. Connection and query calls
 * answer OK at once on the caller's thread. Product queries return the details passed to the
 * constructor and purchase queries return an empty list. launchBillingFlow keeps the first
 * product's id and offer token in public fields. The static helpers build ProductDetails from
 * Play-shaped JSON, and the features tests do not use throw UnsupportedOperationException.
 */
package com.android.billingclient.api;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Test-only stand-in for a connected Play billing client: answers product details with the ones it
 * is given, has no purchases, and records the product and offer token of the purchase it is asked
 * to launch. In this package because ProductDetails is built only from Play's JSON, package-private.
 */
public class TestBillingClient extends BillingClient {

    /**
     * One shared OK result, returned or passed on by every answering call.
     */
    private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();

    private final List<ProductDetails> details;
    public String launchedProductId;
    public String launchedOfferToken;

    public TestBillingClient(ProductDetails... details) {
        // Arrays.asList wraps the varargs array as a fixed-size list; every query hands out this
        // same list.
        this.details = Arrays.asList(details);
    }

    /** A subscription in EUR with one offer made of the phases. */
    public static ProductDetails subscription(String productId, String offerToken, JSONObject... phases) {
        try {
            // basePlanId reuses productId, so each product has one base plan of the same name, and
            // offerTags stays empty.
            JSONObject offer = new JSONObject().put("basePlanId", productId).put("offerIdToken", offerToken)
                    .put("pricingPhases", new JSONArray(Arrays.asList(phases))).put("offerTags", new JSONArray());
            // The JSON string goes to ProductDetails' constructor; title and name reuse productId
            // as well.
            return new ProductDetails(new JSONObject().put("productId", productId).put("type", ProductType.SUBS)
                    .put("title", productId).put("name", productId)
                    .put("subscriptionOfferDetails", new JSONArray().put(offer)).toString());
        } catch (JSONException e) {
            // JSONException is checked and rethrown unchecked, so the helpers fit inside
            // expressions.
            throw new IllegalArgumentException(e);
        }
    }

    /** A pricing phase; cycles 0 is the recurring price, as in Play. */
    public static JSONObject phase(String period, long micros, int cycles) {
        try {
            // recurrenceMode is 1 when cycles is 0 and 2 otherwise. formattedPrice is "Free" for 0
            // micros, else euros with two decimals, e.g. 4990000 micros gives 4.99 and so "€4.99".
            // Locale.US keeps the decimal point a dot.
            return new JSONObject().put("billingPeriod", period).put("priceAmountMicros", micros)
                    .put("priceCurrencyCode", "EUR").put("billingCycleCount", cycles).put("recurrenceMode", cycles == 0 ? 1 : 2)
                    .put("formattedPrice", micros == 0 ? "Free" : String.format(Locale.US, "€%.2f", micros / 1000000.0));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public int getConnectionState() {
        return ConnectionState.CONNECTED;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // Calls the listener before returning, so code waiting for setup goes on synchronously.
        listener.onBillingSetupFinished(OK);
    }

    @Override
    public void endConnection() {
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        // Ignores params: every query gets all the details, plus an empty second list.
        listener.onProductDetailsResponse(OK, QueryProductDetailsResult.create(details, new ArrayList<>()));
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(OK, new ArrayList<>());
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Reads only the first product entry of the params; its product's id and its zzb() value
        // go into the public fields.
        BillingFlowParams.ProductDetailsParams product = (BillingFlowParams.ProductDetailsParams) params.zzk().get(0);
        launchedProductId = product.zza().getProductId();
        launchedOfferToken = product.zzb();
        return OK;
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        return OK;
    }

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity, AlternativeBillingOnlyInformationDialogListener listener) {
        // Calls no test here needs throw, so reaching one fails the test.
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity activity, ExternalOfferInformationDialogListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener listener) {
        throw new UnsupportedOperationException();
    }
}
