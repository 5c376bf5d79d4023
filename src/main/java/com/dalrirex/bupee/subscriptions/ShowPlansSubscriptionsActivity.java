package com.dalrirex.bupee.subscriptions;

import utils.AppUtils;
import utils.SpacingDecoration;

import callbacks.ActionCallback;
import listeners.ActionListener;
import listeners.BooleanCallback;
import network.ConnectivityState;
import models.BaseScreenConfig;
import adapters.SubscriptionAdapter;
import billing.BillingHelper;
import models.SubscriptionItem;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.google.android.material.snackbar.Snackbar;
import com.dalrirex.bupee.BaseActivity;
import com.dalrirex.bupee.R;
import com.dalrirex.bupee.login.LoginActivity;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists subscription plans and fills in their prices from the billing client. Only signed-in,
 * non-guest users reach the list. Items arrive through onResult, and prices through
 * queryProducts once the list is shown.
 */
public class ShowPlansSubscriptionsActivity extends BaseActivity implements SubscriptionAdapter.ItemClickListener, ActionListener {

    /* VARIABLES */
    private View emptyView;
    private BillingHelper billingHelper;

    /* VIEWS */
    private TextView messageView;
    private RecyclerView recyclerView;
    private SubscriptionAdapter adapter;
    private ArrayList items = new ArrayList<>();
    private Snackbar snackbar;
    /**
     * Static, so this is shared by every instance of this activity and outlives it.
     */
    private static boolean wifiDialogShown;
    private final String logTag = this.getClass().getSimpleName();
    /**
     * Used only by onConfigurationChanged to derive a column count; the first layout is a
     * single-column list.
     */
    private final int columnWidthDp = 300; // Ancho mínimo
    private ActivityResultLauncher<Intent> settingsLauncher;

    /**
     * ----------------------------------------- FUNCIONES AUXILIARES
     * -----------------------------------------
     */
    /**
     * FUNCION PARA PROCESAR LOS DETALLES DE LA SUSCRIPCION
     * @param productDetails
     */
    private void processProductDetails(final List productDetails ) {

        // Null or empty results change nothing: prices stay unloaded and the message view keeps
        // its state.
        if (productDetails != null && productDetails.size() != 0){

            AppUtils.log(logTag, "Product Details count: "+productDetails.size());

            final List<com.android.billingclient.api.ProductDetails> passProductDetails = productDetails;

            String phaseperiod;
            double phasepricefinal;

            // Declared outside the product loop. Once any product has a free first phase, isTrial
            // stays true, and freePeriod holds the period of the last such product.
            boolean isTrial = false;
            String freePeriod = null;

            // Bucle para comprobar cada Suscripcion
            for (com.android.billingclient.api.ProductDetails productDetailsItem : passProductDetails) {

                AppUtils.log(logTag, "Comenzamos comprobando: "+ productDetailsItem.getProductId());

                ////////////////////////////////////////
                // COMPROBAMOS SI EL PERIODO DE PRUEBA EST HABILITADO
                ////////////////////////////////////////
                if (productDetailsItem.getSubscriptionOfferDetails()!= null){
                    for (com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails offer: productDetailsItem.getSubscriptionOfferDetails()) {

                        // Only the first pricing phase of each offer is checked here. A price of 0
                        // marks the trial, and its billing period becomes freePeriod.
                        com.android.billingclient.api.ProductDetails.PricingPhase pricingPhase = offer.getPricingPhases().getPricingPhaseList().get(0);

                        AppUtils.log(logTag, "Está habilitado el periodo de prueba: "+pricingPhase.getPriceAmountMicros()+" => "+pricingPhase.getBillingPeriod());

                        if (pricingPhase.getPriceAmountMicros() == 0){

                            isTrial = true;
                            freePeriod = pricingPhase.getBillingPeriod();

                            break;
                        }
                    }
                }

                ////////////////////////////////////////
                // COMPROBAMOS CADA TIPO DE FASE
                ////////////////////////////////////////
                if (productDetailsItem.getSubscriptionOfferDetails() != null){
                    for (com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails offer: productDetailsItem.getSubscriptionOfferDetails()) {

                        AppUtils.log(logTag, "Comprobamos la OFERTA =========================================================== "+productDetailsItem.getSubscriptionOfferDetails().size());

                        List<com.android.billingclient.api.ProductDetails.PricingPhase> pricingPhases = offer.getPricingPhases().getPricingPhaseList();

                        // Bucles para comprobar que precio recoger
                        for (com.android.billingclient.api.ProductDetails.PricingPhase pricingPhase: pricingPhases) {

                            // Si no es gratis comprobamos el tipo d precio a recoger
                            if (pricingPhase.getPriceAmountMicros() != 0) {

                                AppUtils.log(logTag, "COmprobamos el periodo de la fase: "+productDetailsItem.getProductId()+" => "+pricingPhase.getFormattedPrice()+" => "+pricingPhase.getBillingCycleCount()+" => "+pricingPhase.getBillingPeriod());

                                // -1 marks a period the switch does not handle; such phases are
                                // skipped by the check below. Free phases never get
                                // this far.
                                phasepricefinal = -1;
                                phaseperiod = pricingPhase.getBillingPeriod();

                                // En este switch determinamos el tipo de precio que vamos a recoger
                                switch (phaseperiod) {
                                    case "P1M":
                                        // Micros are divided by 1,000,000: 9990000 gives 9.99 per
                                        // month.
                                        phasepricefinal = (double) pricingPhase.getPriceAmountMicros() / 1000000;
                                        break;
                                    case "P1Y":
                                        // Yearly prices become a monthly figure so both periods
                                        // compare directly: 120000000 gives 120 / 12 = 10.0.
                                        phasepricefinal = AppUtils.round((double) pricingPhase.getPriceAmountMicros() / 1000000 / 12, 2);
                                        break;
                                }

                                if (phasepricefinal >= 0) {
                                    // Bucle para rellenar el precio de cada SKU
                                    for (int i = 0; i < items.size(); i++) {

                                        // Si se encuentra el SKU rellenamos el precio
                                        if (((SubscriptionItem) items.get(i)).getSkus().contains(productDetailsItem.getProductId())) {

                                            // Si no existe precio ponemos uno en la posicion, ya sea un año o mes
                                            double pricePrev;
                                            // Prices are keyed by product id + "---" + period, and across
                                            // offers only the lowest price per key is kept. -1
                                            // works as a "no entry yet" marker because stored
                                            // prices are never negative.
                                            if (((SubscriptionItem) items.get(i)).getPrices().containsKey(productDetailsItem.getProductId()+"---"+pricingPhase.getBillingPeriod()))
                                                pricePrev = (double) ((SubscriptionItem) items.get(i)).getPrices().get(productDetailsItem.getProductId()+"---"+pricingPhase.getBillingPeriod());
                                            else
                                                pricePrev = -1;

                                            if (pricePrev == -1)
                                                ((SubscriptionItem) items.get(i)).getPrices().put(productDetailsItem.getProductId()+"---"+pricingPhase.getBillingPeriod(), phasepricefinal);
                                            else {

                                                // Comprobamos cual es el más barato y lo dejamos
                                                if (phasepricefinal < pricePrev)
                                                    ((SubscriptionItem) items.get(i)).getPrices().put(productDetailsItem.getProductId()+"---"+pricingPhase.getBillingPeriod(), phasepricefinal);
                                            }
                                            // Only the first item whose SKU list contains this
                                            // product is filled. A SKU shared by several items
                                            // prices just the first one.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } // END BUCLE PRINCIPAL DE COMPROBACION

            // Set even when no phase matched P1M or P1Y.
            adapter.setPricesLoaded(true);

            messageView.setVisibility(View.GONE);

            if (isTrial){

                String days = "";
                // Buscamos la cantidad de dias o meses de periodo de prueba
                Pattern pa = Pattern.compile("\\d{1}");
                // Takes the first digit found in the period, e.g. "P7D" gives "7".
                Matcher ma = pa.matcher(freePeriod);
                if (ma.find())
                    days = ma.group();

                if (!AppUtils.isEmpty(days)) {

                    // Mostramos el periodo de prueba
                    messageView.setText(getString(R.string.trial_period, days));
                    messageView.setVisibility(View.VISIBLE);
                }
            }

            // Finalmente obtenemos el item más barato de cada Skus
            for (int i = 0; i < items.size(); i++){

                ((SubscriptionItem) items.get(i)).sortPrices();

                // A plan billing gave no price for keeps none.
                if (((SubscriptionItem) items.get(i)).getPrices().isEmpty())
                    continue;

                // After sortPrices() the first entry is read as the item's cheapest price over all
                // its SKUs and periods.
                Map.Entry<String, Double> entry = ((SubscriptionItem) items.get(i)).getPrices().entrySet().iterator().next(); // El mas barato
                String skuKey = entry.getKey();
                // Splitting on "---" recovers the SKU, which holds only while no SKU itself
                // contains "---".
                String[] splitString = skuKey.split("---");
                String sku = splitString[0];
                Double price = entry.getValue();

                AppUtils.log(logTag, "El item más barato es: "+sku+" => "+price);

                // Ahora de nuevo comprobamos el elemnto mas barato
                com.android.billingclient.api.ProductDetails doBillingItem = null;
                for (com.android.billingclient.api.ProductDetails productDetailsItem: passProductDetails) {

                    // Case-insensitive match against the SKU taken from the price key.
                    if (productDetailsItem.getProductId().equalsIgnoreCase(sku)){
                        doBillingItem = productDetailsItem;
                        break;
                    }
                }

                // Si hemos encontrado el item al que pertence el SKU lo rellenamos
                if (doBillingItem != null){

                    // Obtenemos el código de precio de google Play
                    String currency = "USD";
                    // "USD" stays when there are no offers. Otherwise the first phase of the
                    // first offer supplies the currency code.
                    if (doBillingItem.getSubscriptionOfferDetails() != null){
                        for (com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails offer: doBillingItem.getSubscriptionOfferDetails()) {
                            com.android.billingclient.api.ProductDetails.PricingPhase pricingPhase = offer.getPricingPhases().getPricingPhaseList().get(0);
                            currency = pricingPhase.getPriceCurrencyCode();
                            break;
                        }
                    }

                    // Ponemos los datos en el objecto
                    ((SubscriptionItem) items.get(i)).setPeriod(getString(R.string.date_monthly));
                    ((SubscriptionItem) items.get(i)).setPrice(AppUtils.formatPrice(price, this) + " " + Currency.getInstance(currency).getSymbol());
                    // The period is always the monthly label, because yearly prices were already
                    // divided by 12.
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    private void queryProducts(boolean retried) {

        // With no items there is nothing to query, and prices stay unloaded.
        if (items == null || items.size() == 0){
            return;
        }

        if (BaseActivity.billingClient != null && BaseActivity.billingClient.isReady()){
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

            // Obtenemos todos los SKU
            for (Object obj: items) {

                ArrayList sku = ((SubscriptionItem) obj).getSkus();

                for (Object s:sku) {
                    // Every SKU of every item is requested in one call, each with product type
                    // "subs".
                    productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId((String) s).setProductType("subs").build());
                    AppUtils.log(logTag, "Añadimos el SKU: "+((String) s));
                }
            }

            // comprobamos que la lista no está vacía
            if(!productList.isEmpty()){

                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

                // Comprobamos todas las suscripciones (sus SKU) que tenemos disponibles en Google Console
                BaseActivity.billingClient.queryProductDetailsAsync(params, new com.android.billingclient.api.ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(com.android.billingclient.api.BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {

                        // Only a response code of 0 processes the list. Any other result is only logged, and
                        // items keep no price.
                        List productDetailsList = productDetailsResult.getProductDetailsList();

                        // 0: respuesta correcta
                        if (billingResult.getResponseCode() == 0){

                            AppUtils.log(logTag, "Tamaño SKU: "+productDetailsList.size());
                            // processProductDetails updates the adapter and views, so it runs
                            // through uiExecutor rather than directly in this callback.
                            uiExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    processProductDetails(productDetailsList);
                                }
                            });

                        }
                        else{
                            AppUtils.log(logTag, "Ha ocurrido un error al obtener los datos de las suscripciones");
                        }
                    }
                });
            }
        }
        else{
            AppUtils.log(logTag, "Billing client not ready");

            // If billing never initialized, retrying cannot help: the error shows and the screen
            // closes after 1.5 s.
            if (!BaseActivity.billingInitialized) {
                showError(rootLayout, getString(R.string.error_generic));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 1500);
            } else {
                // Billing may still be connecting, so one retry runs after 2 s. The retried flag
                // caps this at a single attempt, and a second failure is only logged.
                if (!retried) {
                    showLoading(rootLayout, null, true, false);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            queryProducts(true);
                        }
                    }, 2000);
                }
            }
        }
    }

    /**
     * FUNCION PARA LANZAR EL DETALLE DE UN ITEM
     * @param item
     */
    private void openItemDetail(SubscriptionItem item) {

        // Null items are ignored.
        if (item == null)
            return;

        // Navegamos a la pagina del item
        Intent intent = new Intent(ShowPlansSubscriptionsActivity.this, ShowSubscriptionsActivity.class);
        intent.putExtra("object_aditional", item);
        startActivity(intent);
    }

    @Override
    protected void configureWindow() {

        Window w = getWindow();
        // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen bounds, so content can
        // draw under the system bars.
        w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onButtonClick(View view, SubscriptionItem item, int position) {

        AppUtils.log(logTag, "Pulsado el boton " + item.getName());
        openItemDetail(item);
    }

    @Override
    public void onResult(Object o, int status) {

        hideLoading(rootLayout, true);

        BooleanCallback bc = new BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                // Reloads only when the token callback reports success and a user profile exists;
                // otherwise the result is only logged.
                if (result && userProfile != null) {
                    // Volvemos a lanzar la actualizacion
                    AppUtils.log(logTag, "Hemos generado un nuevo AccessToken y volvemos a descargar los items");
                    reloadItems();
                }else{
                    AppUtils.log(logTag, "ACCESSTOKEN Resultado: " + result);
                }
            }
        };



        // When the token check fails, the current list is left as it is and any reload is left to
        // bc.
        if (!checkResponse(status, true, rootLayout, bc)) {
            AppUtils.log(logTag, "El Access Token ha caducado.");
            return;
        }

        // Only status 1 with a non-null payload is treated as the item list. Anything else becomes
        // an empty list and shows the empty view.
        if (status == 1 && o != null) {
            items = (ArrayList) o;
        }else
            items = new ArrayList<>();

        showItems(items);
    }

    @Override
    public void onItemClick(View view, SubscriptionItem item, int position) {

        AppUtils.log(logTag, "Pulsado el item " + item.getName());
        openItemDetail(item);
    }

    public boolean updateEmptyView(ArrayList items){

        // Any earlier info view is removed in both branches, so at most one is shown. Returns true
        // only when there are items to display.
        if (items == null || items.size() == 0) {

            if (emptyView != null)
                rootLayout.removeView(emptyView);

            emptyView = addEmptyView(rootLayout, getString(R.string.no_subscriptions_available), getString(R.string.no_results_found), null, null);
            return false;
        } else {

            if (emptyView != null)
                rootLayout.removeView(emptyView);

            return true;
        }
    }

    public void connectBilling() {

        billingHelper.loadPlans(this);
    }

    public void registerSettingsLauncher() {

        settingsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        result.getResultCode();
                        result.getData();
                    }
                });
    }

    public void reloadItems() {

        showLoading(rootLayout, null, true, false);

        connectBilling();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        // The login prompt has no list.
        if (recyclerView == null)
            return;

        // Esto se ejecuta cuando cambia la orientación
        int numColumns = AppUtils.calculateColumns(getApplicationContext(), columnWidthDp);
        // Switches to a grid on configuration changes, with the column count derived from the 300
        // dp minimum width. onCreate starts with a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, numColumns);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        View parent = (View) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_showsubscriptions, null, false);
        rootLayout.addView(parent, 0);

        // Guests and signed-out users get a login prompt. The method returns before the list,
        // adapter or billing are set up.
        if (userProfile == null || userProfile.isGhostUser()) {

            emptyView = addEmptyView(rootLayout, getString(R.string.please_login), getString(R.string.login_required_description_items), getString(R.string.btn_log_in), new ActionCallback() {
                @Override
                public void onAction() {

                    // Login
                    LoginActivity.homeActivityClass = ShowPlansSubscriptionsActivity.class;
                    Intent loginIntent = new Intent(ShowPlansSubscriptionsActivity.this, LoginActivity.class);
                    loginIntent.putExtra("MMAS834JKASMNDF87123ASSSDF", false);
                    startActivity(loginIntent);
                    finish();
                }
            });

            return;
        }

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        billingHelper = new BillingHelper(this, backgroundExecutor, uiExecutor);
        registerSettingsLauncher();

        messageView = (TextView) findViewById(R.id.txtTitle);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(AppUtils.dpToPx(0)));
        recyclerView.setNestedScrollingEnabled(true);

        // When offline, the network snackbar is shown instead of loading items.
        if (ConnectivityState.getState(this) != ConnectivityState.NO_CONNECTION)
            reloadItems();
        else
            showWifiDialog();



    }

    public void showItems(ArrayList items) {

        // The adapter is rebuilt for each new list. Prices are queried only after it exists,
        // because processProductDetails writes into it.
        if (this.updateEmptyView(items)) {
            adapter = new SubscriptionAdapter(this, items);
            recyclerView.setAdapter(adapter);
            adapter.setItemClickListener(this);

            queryProducts(false);
        }

    }

    public void showWifiDialog() {

        snackbar = this.showActionSnackbar(rootLayout, getString(R.string.network_unavailable), getString(R.string.network_settings), new ActionCallback() {
            @Override
            public void onAction() {
                Intent intentOpenWifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                settingsLauncher.launch(intentOpenWifiSettings);
            }
        });

        // Static, so the flag stays set for every instance once the snackbar has been shown.
        wifiDialogShown = true;
    }

    @Override
    protected BaseScreenConfig getScreenConfig(){

        return null;
    }
}
