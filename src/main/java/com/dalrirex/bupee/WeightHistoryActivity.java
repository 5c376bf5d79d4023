package com.dalrirex.bupee;

import callbacks.ActionCallback;
import callbacks.AllWeightsCallback;
import listeners.BooleanCallback;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import utils.AppUtils;
import utils.CustomDayView;

import app.binding.CalendarScreenBinding;

import app.dialog.SingleLinkDialogFragment;

import enums.ObjectiveWeightType;

import models.WeightEntry;

import network.ConnectivityState;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.dalrirex.bupee.welcome.WelcomeActivity;
import com.dalrirex.calendarpickerview.CalendarPickerView;
import com.dalrirex.calendarpickerview.CalendarSubTitle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Pantalla con el historial de pesos.
 */
public class WeightHistoryActivity extends BaseBottomNavActivity implements AllWeightsCallback {

    /** *********************************************** Variables compartidas *******************************************/

    private final String logTag = this.getClass().getSimpleName();

    // Snackbar (mostrado cuando no hay conexión a Internet)
    private Snackbar snackbar;
    /**
     * Static, so this flag is shared across instances of this screen.
     */
    private static boolean weightSnackbarShown; //Indica si se ha mostrado el Snackbar.

    // Layout principal del CalendarPicker
    private CalendarScreenBinding binding;
    private LinearLayout adContainer;
    private AdView adView;
    // Mensaje sin conexión, mostrado en lugar del calendario.
    private View emptyView;

    // Mapa que almacenará el historial de pesos.
    private Map entriesByDate = new HashMap();


    /******************************************************** Eventos Ciclo de vida **********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Se carga el layout
        binding = CalendarScreenBinding.inflate(getLayoutInflater());
        attachContentView(binding.getRoot());

        getSupportActionBar().setTitle(getString(R.string.calendar_weight_history_text));


        // Si el usuario esta autenticado cargar los datos
        if ( userProfile != null && userProfile.isLoggedIn() ) {

            // Ocultamos el CalendarPicker
            binding.calendarPicker.setVisibility(View.GONE);
            adContainer = findViewById(R.id.ll_add_container);

            // Al actualizar se carga todo de nuevo.
            binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Subtitles and entries are cleared before reloading, so an entry deleted
                    // meanwhile is no longer shown.
                    binding.calendarPicker.setSubTitles(new ArrayList<>());
                    entriesByDate.clear();
                    loadWeightHistory();
                }
            });

            // Verificamos la conectividad a Internet
            if (ConnectivityState.getState(this) == ConnectivityState.NO_CONNECTION) {

                showNoConnectionSnackbar();

            } else {

                // Cargamos los datos al entrar en la pantalla
                loadInitialData();
            }

            // Verificamos si los anuncios están ocultos.
            if ( ! hasPermission("hide_ads")) {

                // Inicializamos AdMob
                MobileAds.initialize(this, null);
                // Cargamos el anuncio
                setupAdBanner(getString(R.string.calendar_screen_admob_banner_id));
            }

        } else {

            startActivity(new Intent(this, WelcomeActivity.class));
            finish();

        }

    }

    @Override
    protected void onStart() {
        // This is reapplied on every start, so the tab stays marked when returning from another
        // screen.
        super.onStart();

        // Marcamos el elemento de esta pantalla en la navegación inferior.
        setSelectedNavItem(1);

    }

    /**
     * super is not called, so back switches to the home tab instead of closing this screen.
     */
    @Override
    public void onBackPressed() {

        // Volvemos al home de la aplicación.
        bottomNavigation.setSelectedItemId(R.id.page_1);

    }


    /******************************************************* Configuración Menu *******************************************/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflamos el menu
        getMenuInflater().inflate(R.menu.calendar_menu, menu);

        // Obtenemos el elemento del menu
        MenuItem item = menu.findItem(R.id.action_premium);
        // Obtenemos el icono y se actualiza el color
        Drawable drawable = item.getIcon();
        // Cambiamos el color del icono.
        if (drawable != null) {
            // The drawable is wrapped so DrawableCompat tinting also works on API levels without
            // native tint support.
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, AppUtils.getThemeColor(this, R.attr.toolbarText));
            item.setIcon(drawable);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()==R.id.action_premium) {

            // Mostramos el dialogo
            DialogFragment dialog = new SingleLinkDialogFragment(true);

            // show throws IllegalStateException once the activity state has been saved. In that
            // case the dialog is simply not shown.
            try {

                dialog.show(getSupportFragmentManager(), "View_Dialog_Premium_Hide_ads");

            } catch (IllegalStateException e) {
                // Se ignora si el diálogo no se puede mostrar en este momento.
            }

        }
        return super.onOptionsItemSelected(item);
    }


    /******************************************************** Interfaces ****************************************/

    @Override
    public void onWeightsLoaded(Object entries, int code, String startDate) {

        // Quitamos el icono de cargando.
        hideLoading(true);

        // Quitamos el icono de cargando.
        binding.swipeRefresh.setRefreshing(false);

        // Si hay un error en la respuesta del servidor (no hay conexión a Internet).
        if ( code == -999999 ) {

            // -999999 gets the no-internet message and returns before checkResponse sees it.
            binding.calendarPicker.setVisibility(View.GONE);
            binding.secondLayout.setVisibility(View.GONE);
            emptyView = addEmptyView(contentFrame, getString(R.string.no_connection_subtitle_noinet), getString(R.string.app_name), null, null);
            return;
        }

        // Gestionamos la respuesta del servidor y obtenemos si ha tenido éxito o no.
        if ( ! checkResponse(code, true, rootLayout, new BooleanCallback() {
            @Override
            public void onResult(boolean result) {

                if ( result ) {

                    // Loading was hidden above, so the retry shows it again before reloading.
                    showLoading(true);
                    loadWeightHistory();

                }

            }
        }) )
            return;

        // Si dentro de las entradas hay resultados.
        if (entries != null) {

            // Si hay algún peso cargado
            ArrayList<WeightEntry> weights = (ArrayList<WeightEntry>) entries;

            // An empty list and a null result show the same no-records dialog.
            if (weights.size() > 0) {

                // Se construye el calendario
                setupCalendar(startDate, weights);
                // Indexamos los pesos por fecha para mostrar.
                indexEntries(weights);

            } else {

                addEmptyView(contentFrame, getString(R.string.no_register_exists_calendar), getString(R.string.registering_button), null, null);
            }

        } else {

            addEmptyView(contentFrame, getString(R.string.no_register_exists_calendar), getString(R.string.registering_button), null, null);
        }
    }

    /**************************************************** Vistas e Inicializaciones **************************************/

    // Si el usuario pulsa en un dia del calendario.
    private void onDateChosen(Date date) {

        if (date != null) {
            String formatDate = AppUtils.formatDateKey(date);
            // Keys are the entries' date strings as received. formatDateKey must produce the same
            // format, or the lookup finds nothing.
            WeightEntry chosenWeight = (WeightEntry) entriesByDate.get(formatDate);

            // Si se encuentra resultado se muestra.
            if ( chosenWeight != null ) showEntryDetails(chosenWeight);

        }

    }

    // Mostrar los detalles del peso seleccionado
    private void showEntryDetails(WeightEntry entry) {

        if (entry == null) return;

        // Each field is cleared before filling, so values from a previously chosen day never
        // remain when this entry lacks them.
        binding.textOne.setText("");
        // Fecha
        if (!AppUtils.isEmpty(entry.getDatePublish())) {

            binding.textOne.setText(AppUtils.formatDate(entry.getDatePublish(), this));

        }

        // Peso
        binding.textNine.setText("");
        // Weight and difference show only when greater than zero. Zero or a negative difference
        // leaves the field blank.
        if (entry.getWeight() > 0) {

            binding.textNine.setText(AppUtils.formatValue(entry.getWeight()) + AppUtils.unitSymbol(entry.getMeasureUnits()));

        }

        binding.textTwo.setText("");
        // Parte del cuerpo
        if (entry.getBodyPart() != null) {

            binding.textTwo.setText(AppUtils.getBodyPartName(this, entry.getBodyPart().toString().toLowerCase()));

        }

        binding.textThree.setText("");
        // Diferencia con la medida anterior
        if (entry.getDifference() > 0) {

            binding.textThree.setText(AppUtils.formatValue(entry.getDifference()) + AppUtils.unitSymbol(entry.getMeasureUnits()));

        }

        binding.textFour.setText("");

        // Objetivo
        if (entry.getObjective() != null) {

            // The maintain text is the default, so an objective not listed below keeps it.
            String composition = getString(R.string.state_practically_objective);

            switch (entry.getObjective()) {
                case GAIN_WEIGHT:

                    composition = getString(R.string.header_title_gain_weight);

                    break;
                case MAINTAIN_WEIGHT:

                    composition = getString(R.string.state_practically_objective);

                    break;
                case LOSE_WEIGHT:

                    composition = getString(R.string.lose_weight);

                    break;
            }

            binding.textFour.setText(composition);
        }

        // Color según el estado
        int color = AppUtils.getThemeColor(this, R.attr.counterTextColor);

        switch (entry.getColor()) {

            case DEFAULT:

                color = AppUtils.getThemeColor(this, R.attr.counterTextColor);

                break;

            case GREEN:

                color = AppUtils.getThemeColor(this, R.attr.colorSuccess);

                break;

            case RED:

                color = AppUtils.getThemeColor(this, R.attr.colorDanger);

                break;
        }

        // The status color is applied to both the date and the objective text.
        binding.textFour.setTextColor(color);
        binding.textOne.setTextColor(color);

        // The detail panel becomes visible only once a day with an entry is chosen.
        binding.secondLayout.setVisibility(View.VISIBLE);

    }

    // Indexa todas las entradas del historial de pesos.
    private void indexEntries(ArrayList<WeightEntry> weights) {

        // Si no hay valores no se hace nada.
        if ( weights == null || weights.size() == 0) return;

        WeightEntry entry;
        int totalEntries = weights.size();

        for (int i = 0; i < totalEntries; i++) {

            entry = weights.get(i);
            // The change from the weight before (the history comes ordered by day; the first has none).
            if (i > 0) entry.setDifference(Math.abs(entry.getWeight() - weights.get(i - 1).getWeight()));
            // A later entry with the same date string replaces the earlier one.
            entriesByDate.put(entry.getDatePublish(), entry);
        }

    }

    // Construye los subtítulos del calendario.
    private void buildCalendarSubtitles(ArrayList<WeightEntry> weights) {

        // Si no hay valores no se hace nada.
        if ( weights == null || weights.size() <= 0 ) return;

        ArrayList<CalendarSubTitle> items = new ArrayList<>();
        WeightEntry entry;
        int totalEntries = weights.size();

        for (int i = 0; i < totalEntries; i++) {

            entry = weights.get(i);

            Date date = AppUtils.parseDate(entry.getDatePublish());

            // Entries whose date cannot be parsed get no subtitle.
            if (date != null) {

                String subtitle = getString(R.string.registry_text);

                // Consultamos como esta de su objetivo;
                int color = AppUtils.getThemeColor(this, R.attr.counterTextColor);

                // Without an objective the color stays at the default counter color.
                if (entry.getObjective() != null) {

                    // LOSE_WEIGHT keeps the generic registry text. Only gain and maintain change
                    // it.
                    if (entry.getObjective() == ObjectiveWeightType.GAIN_WEIGHT) {

                        subtitle = getString(R.string.registry_text_gain_weight);

                    } else if (entry.getObjective() == ObjectiveWeightType.MAINTAIN_WEIGHT) {

                        subtitle = getString(R.string.registry_text_maintain_weight);
                    }

                    // Color según el estado
                    switch (entry.getColor()) {

                        case DEFAULT:

                            color = AppUtils.getThemeColor(this, R.attr.counterTextColor);

                            break;

                        case GREEN:

                            color = AppUtils.getThemeColor(this, R.attr.colorSuccess);

                            break;

                        case RED:

                            color = AppUtils.getThemeColor(this, R.attr.colorDanger);

                            break;
                    }

                }

                // An estimated entry replaces the subtitle text but keeps the color chosen above.
                if (entry.isEstimated()) {
                    subtitle = getString(R.string.measurement_unknown);
                }

                // Cargamos el subtitulo
                CalendarSubTitle calendarSubtitle = new CalendarSubTitle(date, subtitle, color);

                items.add(calendarSubtitle);
            }

        }

        binding.calendarPicker.setSubTitles(items);
    }

    /**
     * The range runs from the first day of the start month to the end of the current month, with
     * selection mode NONE.
     */
    private void setupCalendar(String startDate, ArrayList<WeightEntry> weights) {

        // Mes inicial
        Calendar minCal = Calendar.getInstance();

        // Without a start date the calendar starts at the current month.
        if (!AppUtils.isEmpty(startDate)) {

            // Partimos de la fecha recibida del servidor
            minCal.setTime(AppUtils.parseDate(startDate));

        }

        // Ajustar la fecha mínima al primer día del mes y a la primera hora del día.
        minCal.set(Calendar.HOUR_OF_DAY, 0);
        minCal.clear(Calendar.MINUTE);
        minCal.clear(Calendar.SECOND);
        minCal.clear(Calendar.MILLISECOND);
        // The result is midnight on day 1 of the start month, so the first month shows in full.
        minCal.set(Calendar.DATE, 1);

        // Mes final
        Calendar maxCal = Calendar.getInstance();
        // Ajustar la fecha máxima al último día del mes y a la primera hora del día.
        maxCal.set(Calendar.HOUR_OF_DAY, 0);
        maxCal.clear(Calendar.MINUTE);
        maxCal.clear(Calendar.SECOND);
        maxCal.clear(Calendar.MILLISECOND);
        // In a 30-day month this gives day 30 at 00:00. Adding one day below moves it to day 1 of
        // the next month at 00:00, which keeps day 30 inside the range.
        maxCal.set(Calendar.DATE, maxCal.getActualMaximum(Calendar.DAY_OF_MONTH));

        // Se incrementa en 1 la fecha máxima para incluir el último día del mes
        maxCal.add(Calendar.DATE, 1);

        // Inicializamos el calendario
        binding.calendarPicker.init(minCal.getTime(), maxCal.getTime())
                .inMode(CalendarPickerView.SelectionMode.NONE);

        // Definimos una vista personalizada para los días de calendario
        binding.calendarPicker.setCustomDayView(new CustomDayView(this));
        // Seleccionamos la fecha actual
        binding.calendarPicker.selectDate(new Date());

        // Selection and unselection both show the entry, so tapping the same day again still shows
        // its details.
        binding.calendarPicker.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            // Al seleccionar una fecha se obtiene el peso medido y se muestra
            @Override
            public void onDateSelected(Date date) {

                AppUtils.log(logTag, "Fecha seleccionada: " + date);
                onDateChosen(date);

            }

            @Override
            public void onDateUnselected(Date date) {

                AppUtils.log(logTag, "Fecha desseleccionada: " + date);
                onDateChosen(date);

            }
        });

        buildCalendarSubtitles(weights);

        // The picker stays hidden until it has been initialized and given its subtitles; a no-connection message goes.
        contentFrame.removeView(emptyView);
        binding.calendarPicker.setVisibility(View.VISIBLE);

    }

    // Configura el banner para que se cargue al inicio.
    private void setupAdBanner(String adUnitId) {
        adView = new AdView(this);
        adView.setAdSize(getAdSize(this));
        adView.setAdUnitId(adUnitId);
        adContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        adContainer.addView(adView);
        loadAd();
    }

    // Cargamos todos los datos la primera vez que se abre la ventana.
    private void loadInitialData() {

        // Activamos la animación de carga mientras se recuperan los datos.
        showLoading(true);
        // Cargamos el historial de pesos desde el servidor.
        loadWeightHistory();
    }

    // Realiza la carga del historial de pesos desde el servidor.
    private void loadWeightHistory() {
        // Results arrive in onWeightsLoaded, since this activity is passed as the callback.
        weightRepository.getAllWeights(this);
    }

    // Cargamos el anuncio en la vista.
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                AppUtils.log(logTag, "Error al cargar el anuncio: " + adError);
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AppUtils.log(logTag, "Anuncio cargado");
                adContainer.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);
    }

    // Mostramos un snackbar con un especie de botón.
    private void showNoConnectionSnackbar() {

        // Si no hay conexión a Internet, mostramos un Snackbar al usuario.
        snackbar = showActionSnackbar(contentFrame,  getString(R.string.no_connection_subtitle_noinet), getString(R.string.show_connections), new ActionCallback() {
            @Override
            public void onAction() {
                // Opens the system Wi-Fi settings.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        weightSnackbarShown = true;
    }

}
