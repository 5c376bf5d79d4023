/*
 * Shows the subscription plans for the SubscriptionItem passed in the launch intent and starts a
 * Play Billing purchase for the chosen plan. onCreate wires the views and the offer list, and
 * onStart opens a fresh billing connection; once it succeeds, it asks BillingHelper for plans,
 * which come back through onResult. showSubscriptions preselects the first plan and queries Play
 * product details, and applyProductDetails copies trial, price and offer data into each matching
 * plan on the UI thread. The subscriptions list is the same instance the adapter holds, so these
 * edits appear after notifyItemChanged. The subscribe button runs startPurchaseFlow, which picks
 * the selected plan's details from the stored productDetails and launches the billing flow.
 */
package com.dalrirex.bupee.subscriptions;

import adapters.OfferAdapter;
import adapters.SubscriptionsAdapter;

import models.BaseScreenConfig;

import network.ConnectivityState;

import callbacks.ActionCallback;
import listeners.ActionListener;
import listeners.BooleanCallback;

import billing.BillingHelper;

import models.SubscriptionItem;
import models.SubscriptionPlan;

import utils.AppUtils;
import utils.SpacingDecoration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.google.android.material.snackbar.Snackbar;
import com.dalrirex.bupee.BaseActivity;
import com.dalrirex.bupee.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowSubscriptionsActivity extends BaseActivity implements SubscriptionsAdapter.Listener, ActionListener {

    private RecyclerView subscriptionsList, offerList;
    private SubscriptionsAdapter subscriptionsAdapter;
    /**
     * Filled by the queryProductDetails callback, before its response code is checked, and later
     * scanned by startPurchaseFlow to find the details of the selected plan.
     */
    private List<ProductDetails> productDetails;

    /**
     * Read from the "object_aditional" intent extra; onCreate finishes the screen when it is
     * missing. It supplies the title, the offers shown in offerList and the argument for
     * BillingHelper.loadSubscriptions.
     */
    private SubscriptionItem additionalData;

    private TextView infoText, trialDaysText;
    private ViewGroup subscribeButton, messageContainer;

    /**
     * Starts empty from the constructor and is replaced in onStart and onResult. showSubscriptions
     * hands this same list to the adapter, so applyProductDetails and onItemClick change what the
     * adapter draws.
     */
    private ArrayList<SubscriptionPlan> subscriptions;

    /**
     * Built in onCreate and loads plans asynchronously, reporting back to this activity through
     * the ActionListener method onResult.
     */
    private BillingHelper loader;
    /**
     * The empty-state view currently inside messageContainer, kept so it can be removed before
     * another is added.
     */
    private View messageView;

    private static boolean wifiDialogShown;

    private Snackbar wifiSnackbar;

    /**
     * Registered in onCreate before any snackbar can launch it, because showWifiSnackbar's action
     * depends on it.
     */
    private ActivityResultLauncher<Intent> settingsLauncher;

    private final int pageSize = 150;

    /**
     * Set to the first plan by showSubscriptions and to the tapped plan by onItemClick; the
     * subscribe button and startPurchaseFlow do nothing without it.
     */
    private SubscriptionPlan selectedSubscription;
    /**
     * Class simple name, used as the log tag in every AppUtils.log call.
     */
    private final String TAG = getClass().getSimpleName();


    public ShowSubscriptionsActivity() {
        this.subscriptions = new ArrayList<>();
    }

    @Override
    protected BaseScreenConfig getScreenConfig() {
        return null;
    }

    @Override
    protected void configureWindow() {
        // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen bounds, so the layout can
        // draw under the system bars.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );
    }

    /**
     * AndroidX requires registerForActivityResult to run before the activity is started, which is
     * why onCreate calls this rather than a later callback.
     */
    private void registerResultLauncher() {
        // Registrar un ActivityResultLauncher para la pantalla de configuración
        settingsLauncher = this.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        result.getResultCode();
                        result.getData();
                    }
                }
        );
    }

    public void showWifiSnackbar() {
        // Builds a snackbar with a Wi-Fi title and message whose action opens the system Wi-Fi
        // settings through settingsLauncher.
        wifiSnackbar = showActionSnackbar(
                this.rootLayout,
                getString(R.string.wifi_dialog_title),
                getString(R.string.wifi_dialog_message),
                new ActionCallback() {
                    @Override
                    public void onAction() {
                        settingsLauncher.launch(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }
        );

        // The flag is static, so every instance of this screen shares it.
        wifiDialogShown = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_show_subscriptions);

        final Intent intent = getIntent();

        additionalData = (SubscriptionItem) intent.getSerializableExtra("object_aditional");
        // Without a loaded user or the plan data the screen has nothing to show, so it closes, and
        // the rest of onCreate is skipped, leaving every view field unassigned.
        if (loadUser() == null || additionalData == null){
            finish();
            return;
        }

        final TextView subscriptionTitle = findViewById(R.id.subs_title);

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The executors come from BaseActivity; BillingHelper receives both, one for background
        // work and one for returning to the UI thread.
        this.loader = new BillingHelper(this, backgroundExecutor, uiExecutor);

        // Must come before showWifiSnackbar below, whose action launches settingsLauncher.
        registerResultLauncher();

        if (!AppUtils.isEmpty(additionalData.getTitle())) {
            subscriptionTitle.setText(additionalData.getTitle());
        }

        messageContainer = findViewById(R.id.message_container);
        offerList = findViewById(R.id.offer_list);
        subscriptionsList = findViewById(R.id.subscription_list);
        subscribeButton = findViewById(R.id.subscribe_button_container);
        infoText = findViewById(R.id.info_text);
        trialDaysText = findViewById(R.id.trial_info_text);

        final LinearLayoutManager subscriptionListLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        subscriptionsList.setLayoutManager(subscriptionListLayoutManager);

        // Plans are spaced 8 dp apart, while the offer list below uses a 0 dp spacing.
        SpacingDecoration itemDecorator = new SpacingDecoration(AppUtils.dpToPx(8));
        subscriptionsList.addItemDecoration(itemDecorator);
        subscriptionsList.setNestedScrollingEnabled(true);

        final LinearLayoutManager offerListLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        offerList.setLayoutManager(offerListLayoutManager);

        itemDecorator = new SpacingDecoration(AppUtils.dpToPx(0));
        offerList.addItemDecoration(itemDecorator);
        offerList.setNestedScrollingEnabled(true);

        final OfferAdapter adapter = new OfferAdapter(this, additionalData.getOffers());
        offerList.setAdapter(adapter);

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No plan is selected until showSubscriptions has received a non-empty list, so a
                // tap before that only shows a hint.
                if (selectedSubscription == null) {
                    showSnackbar(rootLayout, getString(R.string.select_plan_label));
                    return;
                }

                startPurchaseFlow();
            }
        });

        // Only a missing connection triggers the Wi-Fi prompt; the billing setup in onStart still
        // runs regardless.
        if (ConnectivityState.getState(ShowSubscriptionsActivity.this) == ConnectivityState.NO_CONNECTION) {
            showWifiSnackbar();
        }
    }

    /**
     * Checks, in order, that a plan is selected, that a user profile exists and that the billing
     * client is ready, hiding the loading view on each early exit after it was shown. It then
     * queries Play for the selected product and, on the UI thread, launches the purchase with the
     * first offer token of the matching details.
     */
    private void startPurchaseFlow() {
        if (selectedSubscription == null) {
            return;
        }

        if (userProfile == null) {
            showSnackbar(rootLayout, getString(R.string.canceled_by_user));
            return;
        }

        showLoading(rootLayout, null, true, false);

        // The loading view was just shown, so this branch hides it again before returning.
        if (!billingClient.isReady()) {
            hideLoading(rootLayout, true);
            AppUtils.log(TAG, "Inténtalo de nuevo más tarde. El cliente no está conectado aún");

            return;
        }

        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(selectedSubscription.getProductId());
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // "subs" is the Play Billing product type for subscriptions, matching the queries in
        // queryProductDetails.
        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(selectedSubscription.getProductId()).setProductType("subs").build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(final BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
                // The billing listener is not tied to the UI thread, so hiding the loader and
                // launching the flow go through uiExecutor.
                uiExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading(rootLayout, true);

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            ProductDetails selectedProductDetail = null;

                            // The match is taken from the productDetails field filled earlier by
                            // queryProductDetails, compared by exact product id; the first match
                            // ends the scan.
                            for (ProductDetails subsDetail : productDetails) {
                                AppUtils.log(TAG, "Detalles de cada producto " + subsDetail.getProductId());

                                if (subsDetail.getProductId().equals(selectedSubscription.getProductId())) {
                                    selectedProductDetail = subsDetail;
                                    break;
                                }
                            }

                            if (selectedProductDetail == null) {
                                AppUtils.log(TAG, "La suscripcion no está creada en PlayStore o es inacesible");
                                return;
                            }

                            String offerToken = null;

                            if (selectedProductDetail.getSubscriptionOfferDetails() != null) {
                                // Only the first offer's token is used; the loop breaks after one
                                // pass. If the list is empty, offerToken stays null and the
                                // purchase stops below.
                                for (ProductDetails.SubscriptionOfferDetails offer : selectedProductDetail.getSubscriptionOfferDetails()) {
                                    offerToken = offer.getOfferToken();
                                    break;
                                }
                            }

                            if (AppUtils.isEmpty(offerToken)) {
                                AppUtils.log(TAG, "Oferta no válida");
                                return;
                            }

                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Arrays.asList(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(selectedProductDetail)
                                            .setOfferToken(offerToken)
                                            .build()
                            );

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .setObfuscatedAccountId(userProfile.getId())
                                    .build();

                            // Launch the billing flow
                            final BillingResult responseCode = billingClient.launchBillingFlow(ShowSubscriptionsActivity.this, billingFlowParams);

                            final int billingResult = responseCode.getResponseCode();

                            AppUtils.log(TAG,"Código de respuesta " + billingResult);

                            // A non-OK launch result shows a generic error; an OK result leaves
                            // the rest to Play's own purchase screen.
                            if (billingResult != BillingClient.BillingResponseCode.OK) {
                                showSnackbar(rootLayout, getString(R.string.billing_generic_error));
                            }
                        }
                        else {
                            AppUtils.log(TAG, "Ha ocurrido un error al obtener los productos a comprar");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        AppUtils.log(TAG,"Buy in app: ------- On Resume Show SubscriptionsActivity");
        // onStart runs before onResume and always sets up the client, so this branch only runs
        // when billingClient is still null at this point.
        if (billingClient == null) {
            setupBillingClient(null);
            AppUtils.log(TAG,"Buy in app: ------- On Resume Show SubscriptionsActivity setupBillingClient");
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Any existing connection is ended and cleared first, so each start of the screen works
        // with a fresh client.
        if (billingClient != null) { billingClient.endConnection(); billingClient = null; }
        AppUtils.log(TAG,"Buy in app: ------- onStart de la clase " + this.getClass().getSimpleName());
        showLoading(rootLayout, null, true, false);
        // On success the plans are loaded and arrive in onResult; on failure an empty list is
        // shown, which brings up the empty-state view and disables the subscribe button.
        setupBillingClient(new BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                if (success){
                    loadSubscriptions();
                }
                else {
                    hideLoading(rootLayout, true);
                    subscriptions = new ArrayList<>();
                    showSubscriptions(subscriptions);
                }
            }
        });
    }

    @Override
    public void onResult(Object result, int requestCode) {
        hideLoading(rootLayout, true);

        BooleanCallback callback = new BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                if (success && userProfile != null){
                    AppUtils.log(TAG, "Hemos generado un nuevo AccessToken y volvemos a descargar");
                    reloadSubscriptions();
                }
                else {
                    AppUtils.log(TAG, "ACCESSTOKEN Resultado: " + success);
                }
            }
        };

        if (!checkResponse(requestCode, true, rootLayout, callback)){
            AppUtils.log(TAG, "El Access Token ha caducado.");
            return;
        }

        // Only request code 1 with a non-null result is taken as the plan list; any other code or
        // a null result becomes an empty list, which showSubscriptions renders as the empty state.
        if (requestCode == 1 && result != null) {
            subscriptions = (ArrayList<SubscriptionPlan>) result;
        }
        else {
            subscriptions = new ArrayList<>();
        }

        showSubscriptions(subscriptions);
    }

    public void reloadSubscriptions() {
        showLoading(rootLayout, null, true, false);
        loadSubscriptions();
    }

    /**
     * Asynchronous; the answer comes back through onResult, which is where the loading view is
     * hidden.
     */
    public void loadSubscriptions(){
        loader.loadSubscriptions(additionalData, this);
    }

    /**
     * Returns false for a null or empty list, after replacing any previous message with the empty
     * view and disabling the subscribe button. For a non-empty list it removes the message and
     * enables the button. Removing the old view first keeps repeated calls from stacking messages.
     */
    public boolean updateMessageView(ArrayList result) {
        boolean show = true;

        if (result == null || result.size() == 0) {
            show = false;

            if (messageView != null)
                messageContainer.removeView(messageView);

            messageView = addEmptyView(messageContainer, getString(R.string.subs_error), getString(R.string.go_back_button), null, null);
            subscribeButton.setEnabled(false);
        }
        else {
            if (messageView != null)
                messageContainer.removeView(messageView);

            subscribeButton.setEnabled(true);
        }

        return show;
    }

    public void showSubscriptions(ArrayList result){
        if (!updateMessageView(result))
            return;

        ((SubscriptionPlan) result.get(0)).setSelected(true);

        selectedSubscription = (SubscriptionPlan) result.get(0);
        subscriptionsAdapter = new SubscriptionsAdapter(ShowSubscriptionsActivity.this, result);
        subscriptionsList.setAdapter(subscriptionsAdapter);
        subscriptionsAdapter.setListener(ShowSubscriptionsActivity.this);

        // queryProductDetails reads the subscriptions field rather than result; every shown caller
        // assigns the list to subscriptions before passing it here.
        queryProductDetails(false);
    }

    /**
     * Builds one "subs" product entry per plan and asks Play for their details. When the client is
     * not ready it reconnects and tries once more after 2000 ms; the retried flag stops a second
     * retry, so at most two attempts are made.
     */
    private void queryProductDetails(boolean retried) {
        if (subscriptions == null || subscriptions.size() == 0) {
            return;
        }

        if (!billingClient.isReady()) {
            AppUtils.log(TAG,"Billing client not ready");
            if (!retried){
                setupBillingClient(null);
                // The retry Handler is created without an explicit Looper, so it posts to the
                // looper of the thread running this method.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() { queryProductDetails(true); }
                }, 2000);
            }

            return;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        for (SubscriptionPlan product : subscriptions) {
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(product.getProductId()).setProductType("subs").build());
            AppUtils.log(TAG, "Añadimos el SKU: " + product.getProductId());
        }

        if (productList.isEmpty()) {
            return;
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {

                productDetails = productDetailsResult.getProductDetailsList();

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    AppUtils.log(TAG, "Tamaño SKU: "+ productDetails.size());
                    // Each returned detail is applied in its own UI-thread task, so plans update
                    // one by one as the tasks run.
                    for (final ProductDetails subsDetail : productDetails) {

                        uiExecutor.execute(new Runnable() {
                            @Override
                            public void run() { applyProductDetails(subsDetail); }
                        });
                    }
                }
                else {
                    AppUtils.log(TAG, "Ha ocurrido un error al obtener los datos de las suscripciones");
                }
            }
        });
    }

    /**
     * Finds every plan whose product id matches the detail, ignoring case, and copies the trial
     * period, price, period label, monthly price and offer data into it, then refreshes that row.
     * The subscribe button becomes visible as soon as any detail arrives for a non-empty plan
     * list.
     */
    private void applyProductDetails(ProductDetails subsDetail) {
        if (subsDetail == null) {
            return;
        }

        if (subscriptions == null || subscriptions.size() == 0) {
            return;
        }

        subscribeButton.setVisibility(View.VISIBLE);

        for (int i = 0; i < subscriptions.size(); i++) {
            final SubscriptionPlan plan = subscriptions.get(i);

            if (plan.getProductId().equalsIgnoreCase(subsDetail.getProductId())) {
                String free_trial_period = null;

                // The first offer whose first pricing phase is free gives the trial period
                if (subsDetail.getSubscriptionOfferDetails() != null) {
                    for (ProductDetails.SubscriptionOfferDetails offer : subsDetail.getSubscriptionOfferDetails()) {
                        // Only the first pricing phase of each offer is checked for a free trial;
                        // a phase priced at 0 micros counts as free, and its billing period, such
                        // as "P7D", is stored.
                        ProductDetails.PricingPhase phase = offer.getPricingPhases().getPricingPhaseList().get(0);
                        AppUtils.log(TAG,"Está habilitado el periodo de prueba: " + phase.getPriceAmountMicros() + " => " + phase.getBillingPeriod());
                        if (phase.getPriceAmountMicros() == 0) {
                            free_trial_period = phase.getBillingPeriod();
                            break;
                        }
                    }
                }

                AppUtils.log(TAG,"Trial period: " + free_trial_period);

                subscriptions.get(i).setFreeTrialPeriod(free_trial_period);

                // Every phase with a non-zero price across all offers writes the price and period
                // label, so the last such phase in offer order is what remains on the plan.
                if (subsDetail.getSubscriptionOfferDetails() != null) {
                    for (ProductDetails.SubscriptionOfferDetails offer : subsDetail.getSubscriptionOfferDetails()) {
                        for (ProductDetails.PricingPhase phase : offer.getPricingPhases().getPricingPhaseList()) {
                            if (phase.getPriceAmountMicros() != 0) {
                                AppUtils.log(TAG, "COmprobamos el periodo de la fase: " + subsDetail.getProductId() + " => " + phase.getFormattedPrice() + " => " + phase.getBillingCycleCount() + " => " + phase.getBillingPeriod());
                                String base_currency_symbol = getString(R.string.base_currency_symbol);
                                String original_period = phase.getBillingPeriod();
                                double original_discounted_price = -1;
                                double mount_price = -1;
                                switch (original_period) {
                                    case "P1M":
                                        base_currency_symbol = getString(R.string.base_currency_symbol);
                                        // Micros divided by 1,000,000 give the amount: 9,990,000
                                        // micros becomes 9.99.
                                        original_discounted_price = phase.getPriceAmountMicros() / 1000000.0 ;
                                        break;
                                    case "P1Y":
                                        base_currency_symbol = getString(R.string.base_currency_year_symbol);
                                        // Yearly price shown as its monthly equivalent
                                        mount_price = AppUtils.round(phase.getPriceAmountMicros() / 1000000.0 / 12, 2);
                                        original_discounted_price = mount_price;
                                        break;
                                }

                                final String currency_code = phase.getPriceCurrencyCode();

                                // A non-zero cycle count marks a limited introductory phase. The
                                // offer text formats the discounted amount set by the switch above
                                // with the symbol for the phase's ISO currency code.
                                if (phase.getBillingCycleCount() != 0) {
                                    AppUtils.log(TAG, "Oferta disponible ");
                                    subscriptions.get(i).setHasOffer(true);
                                    subscriptions.get(i).setOfferCycles(phase.getBillingCycleCount());
                                    subscriptions.get(i).setOfferPrice(phase.getFormattedPrice());
                                    subscriptions.get(i).setOfferPriceText(AppUtils.formatPrice(original_discounted_price, this) + " " + Currency.getInstance(currency_code).getSymbol());
                                }

                                subscriptions.get(i).setPeriodLabel(base_currency_symbol);
                                subscriptions.get(i).setPrice(phase.getFormattedPrice());

                                // Only the "P1Y" case sets mount_price, so only yearly plans get a
                                // monthly price text.
                                if (mount_price >=0) {
                                    subscriptions.get(i).setMonthlyPrice(AppUtils.formatPrice(mount_price, this) + " " + Currency.getInstance(currency_code).getSymbol());
                                }
                            }
                        }
                    }
                }

                // The adapter holds this same list, so notifying row i is enough to redraw the
                // updated plan.
                subscriptionsAdapter.notifyItemChanged(i);

                // Index 0 is the plan preselected by showSubscriptions, so its trial text is shown
                // without a tap. When it has no trial, trialDaysText keeps its current visibility.
                if (i == 0) {
                    if (!AppUtils.isEmpty(plan.getFreeTrialPeriod())) {
                        // The pattern takes only the first single digit of the period: "P3D" gives
                        // "3", which is passed into the trial info string.
                        Pattern pattern = Pattern.compile("\\d{1}");
                        final Matcher matcher = pattern.matcher(plan.getFreeTrialPeriod());

                        String trialPeriod = "";
                        if (matcher.find()) {
                            trialPeriod = matcher.group();
                        }
                        if (!AppUtils.isEmpty(trialPeriod)) {
                            trialDaysText.setText(getString(R.string.activity_subscriptions_trial_discount_info_text, trialPeriod));
                            trialDaysText.setVisibility(View.VISIBLE);
                        }
                        else {
                            trialDaysText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, SubscriptionPlan plan, int position) {
        AppUtils.log(TAG, "Pulsado el item " + plan.getName());
        int selected_position = -1;

        for (int i = 0; i < subscriptions.size(); i++) {
            if (subscriptions.get(i).isSelected()){
                selected_position = i;
            }

            subscriptions.get(i).setSelected(false);
        }

        subscriptions.get(position).setSelected(true);

        subscriptionsAdapter.notifyItemChanged(selected_position);
        subscriptionsAdapter.notifyItemChanged(position);

        selectedSubscription = plan;

        AppUtils.log(TAG, "FREE TRIAL PERIOD: " + plan.getFreeTrialPeriod());

        // Same first-digit extraction as in applyProductDetails. Here a plan without a trial
        // period also hides the text, so switching plans never leaves a stale trial message.
        if (!AppUtils.isEmpty(plan.getFreeTrialPeriod())) {
            Pattern pattern = Pattern.compile("\\d{1}");
            Matcher matcher = pattern.matcher(plan.getFreeTrialPeriod());

            String trialPeriod = "";
            if (matcher.find()) {
                trialPeriod = matcher.group();
            }
            if (!AppUtils.isEmpty(trialPeriod)) {
                trialDaysText.setText(getString(R.string.activity_subscriptions_trial_discount_info_text, trialPeriod));
                trialDaysText.setVisibility(View.VISIBLE);
            }
            else {
                trialDaysText.setVisibility(View.GONE);
            }
        }
        else {
            trialDaysText.setVisibility(View.GONE);
        }
    }
}
