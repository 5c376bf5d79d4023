package com.dalrirex.bupee;

import callbacks.ActionCallback;
import listeners.ActionListener;
import listeners.BooleanCallback;
import callbacks.PagedMeasureCallback;

import utils.AppUtils;
import utils.EndlessScrollListener;

import app.binding.ChartScreenBinding;

import enums.BodyPart;
import enums.ToolbarStyle;

import network.ConnectivityState;

import models.AverageItem;
import models.BaseScreenConfig;

import adapters.MeasurementAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.dalrirex.bupee.welcome.WelcomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pantalla donde se muestra la gráfica de la evolución de las mediciones de cada parte del cuerpo.
 */
public class ShowMeasurementActivity extends BaseActivity implements PagedMeasureCallback {

    /** *********************************************** Variables ****************************************************/

    private final String logTag = this.getClass().getSimpleName();

    // El tipo de peticion de obtención de datos al servidor
    private final String requestType = "2";

    // Número de página que estamos consultando
    private int currentPage = 1, lastPage = -1;

    // Referencia a las vistas de la actividad
    private ChartScreenBinding  binding;

    // Si estamos en la vista sin conexion a internet
    private View emptyView;

    // Objeto que contiene el adapter
    private MeasurementAdapter adapter;

    // Items que tendrán los registros
    private ArrayList items = new ArrayList();

    // Variables compartidas
    private Snackbar snackbar;
    /**
     * Static, so the shown flag is shared by every instance of this screen and outlives each one.
     */
    private static boolean wifiSnackbarShown;
    private BodyPart measurementType;
    private AdView adView;


    /****************************************************** Nucleo *******************************************/

    // Agregamos una nueva pagina de items
    private void addItems(ArrayList newItems) {
        // Only a non-empty page is appended and redrawn. The empty state is then judged on the
        // whole list, so an empty page after earlier data keeps the list on screen and shows no
        // empty view.
        if (newItems != null && newItems.size() > 0) {
            items.addAll(newItems);
            adapter.notifyDataSetChanged();
        }
        //Actualizamos el mensaje de error si es necesario
        updateEmptyState(items, null);
    }

    // Si items no tiene datos, se muestra el error
    private boolean updateEmptyState(ArrayList newItems, String errorMessage) {

        // Returns true only when the list has data. Any previous emptyView is removed first, so
        // repeated calls never stack two views. errorMessage replaces the default waiting text
        // only when it is non-empty.
        if (newItems == null || newItems.size() == 0) {

            AppUtils.log(logTag, "Añadimos la vista");

            if (emptyView != null) {
                rootLayout.removeView(emptyView);
            }

            String messageError = getString(R.string.no_connection_subtitle_waiting);

            if (!AppUtils.isEmpty(errorMessage)) {

                messageError = errorMessage;

            }
            // Inicializamos la vista y la mostramos
            emptyView = addEmptyView(rootLayout, messageError, getString(R.string.no_connection_action_retry_waiting), null, null);
        } else {

            // Si emptyView se ha inicializado, se elimina
            if (emptyView != null) {
                rootLayout.removeView(emptyView);
            }

            // Asignamos
            emptyView = null;

            return true;
        }

        return false;
    }

    /**
     * lastPage stays -1 until the first page answers, so the first request always goes out. After
     * that a page is requested only while currentPage <= lastPage. With lastPage 3, currentPage is
     * 4 after pages 1 to 3 load, and further calls send nothing.
     */
    private void loadNextPage() {

        if (lastPage != -1) {
            if (currentPage <= lastPage) {
                measurementsRepository.getList(measurementType, requestType, currentPage + "", this);
            }
        } else {
            measurementsRepository.getList(measurementType,requestType,currentPage + "", this);
        }


    }

    // Cargamos todas las mediciones del tipo seleccionado agrupadas por meses.
    private void loadMeasurements() {

        binding.lineChart.setLoading(true);
        measurementsRepository.getAverage(measurementType, new ActionListener() {
            @Override
            public void onResult(Object result, int code) {

                // -999999 gets the no-internet message and returns before checkResponse sees it.
                if (code == -999999) {
                    showError(rootLayout,  getString(R.string.no_connection_subtitle_noinet));
                    return;
                }


                // A false result stops here. The retry callback reloads the chart only when it is
                // given true.
                if (!checkResponse(code, true, rootLayout, new BooleanCallback() {
                    @Override
                    public void onResult(boolean value) {
                        if (value) {
                            loadMeasurements();
                        }
                    }
                })) return;

                // Si tenemos datos se construye el grafico
                if (code == 1 && result != null) {

                    ArrayList<AverageItem> list = (ArrayList<AverageItem>) result;

                    if (!list.isEmpty()) {

                        // Labels and map keys both come from formatMonthName, so each legend label
                        // matches a data key.
                        List legendLabels = buildLegendLabels(list);
                        Map dataMap = buildDataMap(list);

                        // The units label is taken from the first item only.
                        binding.lineChart.setUnitsMeasure(AppUtils.unitName(list.get(0).getMeasureUnits()));
                        binding.lineChart.setArrayLegend(legendLabels);
                        binding.lineChart.setData(dataMap);

                    }
                }


                binding.lineChart.setLoading(false);
            }
        });

    }

    /**
     * Keys are the short month name alone, so two items for the same month in different years
     * share one key and the later item's value is kept. Returns null for null or empty input. A
     * non-numeric month or year throws NumberFormatException.
     */
    private Map buildDataMap(ArrayList<AverageItem> list) {
        if (list == null || list.isEmpty()) return null;

        Map dataMap = new HashMap();
        int size = list.size();

        for (int i = 0; i < size; i++) {
            AverageItem item = list.get(i);
            int month = Integer.parseInt(item.getMonth());
            int year = Integer.parseInt(item.getYear());
            String monthName = formatMonthName(month, year);
            dataMap.put(monthName, item.getAverage());
        }

        return dataMap;
    }

    private List buildLegendLabels(ArrayList<AverageItem> list) {
        if (list == null || list.isEmpty()) return null;

        List labels = new ArrayList();
        int size = list.size();

        for (int i = 0; i < size; i++) {
            AverageItem item = list.get(i);
            int month = Integer.parseInt(item.getMonth());
            int year = Integer.parseInt(item.getYear());
            labels.add(formatMonthName(month, year));
        }

        return labels;
    }

    private String formatMonthName(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // The month arrives 1-based and Calendar.MONTH is 0-based, so "3" becomes index 2 and
        // prints as the short name for March in the default locale. Day 1, so that a short month
        // does not roll over into the next one.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        return new SimpleDateFormat("MMM").format(calendar.getTime());
    }

    private void setupAdBanner(String adUnitId) {
        adView = new AdView(this);
        adView.setAdSize(getAdSize(this));
        adView.setAdUnitId(adUnitId);
        binding.firstLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        binding.firstLayout.addView(adView);
        loadAd();
    }

    private void loadInitialData() {
        // The dialog is shown first. The page list and the chart are then requested independently
        // and may answer in either order.
        showLoading(rootLayout, null, true, false);
        loadNextPage();
        loadMeasurements();
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                AppUtils.log(logTag, "Error al cargar el anuncio: " + adError);
                binding.firstLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AppUtils.log(logTag, "Anuncio cargado");
                binding.firstLayout.setVisibility(View.VISIBLE);
            }
        });

        adView.loadAd(adRequest);
    }

    private void handleResponseItems(Object result) {

        // A null result leaves the list and the empty state untouched.
        if (result == null) {
            return;
        }

        // The response is copied into a new list, so items is never the list object passed in as
        // result.
        ArrayList aux = new ArrayList();

        ArrayList response = (ArrayList) result;

        if (response.size() > 0) {
            aux.addAll(response);
        }

        // The first page creates the adapter over items. Later pages append to it.
        if (adapter != null) {
            addItems(aux);
        } else {
            items = aux;
            setupAdapter();
        }
    }

    private void setupAdapter() {
        adapter = new MeasurementAdapter(this, items);
        binding.recyclerView.setAdapter(adapter);
        updateEmptyState(items, null);
    }

    private void showNoConnectionSnackbar() {
        snackbar = showActionSnackbar(rootLayout, getString(R.string.no_connection_subtitle_noinet), getString(R.string.show_connections), new ActionCallback() {
            @Override
            public void onAction() {
                // The action opens the system Wi-Fi settings.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        wifiSnackbarShown = true;
    }


    /******************************************************* Eventos ****************************************/



    @Override
    public void onPageLoaded(Object result, int code, int lastPage) {

        hideLoading(rootLayout, true);

        if (code == -999999) {
            showError(rootLayout,  getString(R.string.no_connection_subtitle_noinet));
            updateEmptyState(null, getString(R.string.no_connection_subtitle_noinet));
            return;
        }

        // Se gestiona la respuesta del servidor
        if (!checkResponse(code, true, rootLayout, new BooleanCallback() {
            @Override
            public void onResult(boolean value) {
                if (value) {
                    loadNextPage();
                }
            }
        })) return;

        // Se guarda el total de paginas
        this.lastPage = lastPage;
        // currentPage advances only after checkResponse accepts the answer, so a retry
        // requests the same page again.
        currentPage = currentPage + 1;

        if (currentPage > lastPage) {
            AppUtils.log(logTag, "Ya no hay mas paginas en el servidor");
        }

        // Any accepted code other than 1 is reported as no records.
        if (code == 1) {
            handleResponseItems(result);
        } else {

            showError(rootLayout,  getString(R.string.no_registers_exists));
        }

    }

    /** ****************************************** Base del hijo  ****************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ChartScreenBinding.inflate(getLayoutInflater());

        View rootView = binding.getRoot();

        attachContentView(rootView);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Si el usuario esta autenticado cargar los datos
        if ( userProfile != null && userProfile.isLoggedIn() ) {

            // Recuperamos el tipo de medición con el que se genera la pantalla.
            measurementType = (BodyPart) getIntent().getSerializableExtra("object_aditional");

            // Without a body part no request can be built, so the screen closes before any setup.
            if (measurementType == null) {
                finish();
                return;
            }


            // The enum name is lowercased to look up its display name.
            getSupportActionBar().setTitle(AppUtils.getBodyPartName(this, measurementType.toString().toLowerCase()));

            LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            binding.recyclerView.setLayoutManager(llm);
            binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            binding.recyclerView.setHasFixedSize(true);

            // Agregamos el scroll listener que manejará la paginación y paso de paginas
            binding.recyclerView.addOnScrollListener(new EndlessScrollListener(llm) {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                    // The page argument is ignored. loadNextPage uses its own currentPage counter.
                    loadNextPage();
                }
            });

            // Verificamos la conectividad a Internet
            if (ConnectivityState.getState(this) == ConnectivityState.NO_CONNECTION) {

                // With no connection only the snackbar is shown, and no data request is made from
                // here.
                showNoConnectionSnackbar();

            } else {

                // Cargamos los datos necesarios.
                loadInitialData();
            }

            // Verificamos si los anuncios están ocultos.
            if ( ! hasPermission("hide_ads")) {

                // Inicializamos AdMob
                MobileAds.initialize(this, null);
                // Cargamos el anuncio.
                setupAdBanner(getString(R.string.chart_screen_admob_banner_id));
            }

        } else {

            // Users who are not logged in go to the welcome screen, and this one is closed.
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();

        }

    }

    @Override
    protected BaseScreenConfig getScreenConfig() {
        return new BaseScreenConfig.Builder()
                .setToolbarStyle(ToolbarStyle.TOP_BAR_DEFAULT)
                .build();
    }


}
