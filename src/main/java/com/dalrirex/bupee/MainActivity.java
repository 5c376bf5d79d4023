/*
 * Runs the main dashboard of a weight tracker. At creation it sends users with a missing or
 * incomplete profile to the welcome screen. Otherwise it fills the dashboard from the stored
 * profile and starts four repository fetches (history, statistics, recommendations, measures).
 * Each fetch callback stops the swipe-refresh spinner and passes through checkResponse, whose
 * retry hook re-runs the same fetch. Ads start only after consent gathering, and any banner or
 * interstitial load failure leads to the GDPR consent check. Two Handler timers, the rate-us draw
 * and the ad prompt, are shared state that onPause and onDestroy cancel, and the rateDialogShown
 * flag links them. Adding a weight stores the new current weight, refreshes the views, then shows
 * either the goal-met dialog or the new-weight dialog, whose dismissal tries an interstitial ad.
 */
package com.dalrirex.bupee;


import analytics.AnalyticsEvent;
import analytics.AnalyticsTracker;

import callbacks.AddWeightCallback;

import app.binding.DashboardBinding;

import app.dialog.AnimatedButtonsDialogFragment;
import dialogs.GoalMetDialogFragment;
import app.dialog.ImageButtonsDialogFragment;
import dialogs.NewWeightDialogFragment;
import app.dialog.SingleLinkDialogFragment;

import types.MeasureUnit;
import enums.ObjectiveWeightType;
import enums.TextColor;

import gauge.GaugeRange;

import models.WeightEntry;

import utils.AppUtils;
import utils.ConsentManager;
import utils.ConsentStatus;
import utils.Constants;
import utils.CustomDayView;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.UserMessagingPlatform;
import com.dalrirex.bupee.objects.ObjectMeasure;
import com.dalrirex.bupee.objects.ObjectRecommendedVariations;
import com.dalrirex.bupee.objects.ObjectStatsWeightMain;
import com.dalrirex.bupee.welcome.WelcomeActivity;
import com.dalrirex.calendarpickerview.CalendarPickerView;
import com.dalrirex.calendarpickerview.CalendarSubTitle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class MainActivity extends BaseBottomNavActivity {

    /**
     * Uses the simple name of the runtime class, so a subclass would log under its own name rather
     * than this one.
     */
    private final String logTag = this.getClass().getSimpleName();

    /**
     * Inflated at the start of onCreate; every view access in this class goes through it, so no
     * method here may run before onCreate.
     */
    private DashboardBinding binding;

    // Consent GDPR
    private ConsentManager consentManager;
    /**
     * Filled only by checkGdprConsent, which runs after a banner or interstitial load fails.
     */
    private ConsentStatus consentInfo;

    // Anuncios
    private AdView bannerView;
    /**
     * Holds a loaded interstitial between load and show. It goes back to null when loading fails,
     * when the ad is dismissed or when it fails to show, and showInterstitialAd treats null as a
     * request to load a new one.
     */
    private InterstitialAd interstitialAd;

    // Double back to Exit
    private boolean exitPressedOnce = false;

    //Tamaño de los textos
    private ArrayList unitViews=new ArrayList<TextView>();
    /**
     * Both lists are filled in onCreate in the same order: current weight, start weight, objective
     * weight. updateStatsViews writes the unit symbol into each unit label, and
     * applyValueTextStyles sizes each value by its text length.
     */
    private ArrayList valueViews=new ArrayList<TextView>();

    // Rate Us Dialog
    private Handler rateUsHandler;
    /**
     * Created only while the rate-us dialog has not been turned off. onPause and onDestroy remove
     * it, so leaving the screen within the 2-second delay cancels that draw.
     */
    private Runnable rateUsRunnable;
    /**
     * The random draw is compared with <=, so a draw equal to 20 still shows the dialog. For
     * example, 15 or 20 shows it and 21 does not.
     */
    private final int rateUsChance = 20;
    /**
     * Set in showRateUsDialog and never reset anywhere in this class. The ad prompt runnable reads
     * it and skips the prompt once the rate dialog has appeared.
     */
    private boolean rateDialogShown = false;

    // Controlador de anuncios
    private Handler adHandler;
    /**
     * Recreated on every onStart by scheduleAdPrompt, which replaces the previous handler and
     * runnable. onPause removes the pending post.
     */
    private Runnable adRunnable;

    // Controlador de recomendaciones
    private ObjectRecommendedVariations recommendedVariations;

    // Para solicitar permiso de notificaciones (Android 13+)
    private boolean notificationsGranted = true;
    /**
     * Assigned only on Android 13 and later, just before requestNotificationPermission, which
     * passes it straight to the permission request.
     */
    private String[] permissions;
    /**
     * A final int with a constant initializer is a constant variable, which is what lets it serve
     * as the case label in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = DashboardBinding.inflate(getLayoutInflater());

        attachContentView(binding.getRoot());

        // Saber si es la primera vez que se abre la aplicación
        boolean previouslyStarted = localPreferences.getBoolean("previously_started", false);

        // Gestor de consentimiento GDPR
        consentManager = ConsentManager.getInstance(this);

        // The flag is written before the event is tracked, so DOWNLOAD fires only on a launch
        // whose preferences do not yet have the flag.
        if (!previouslyStarted) {
            localPreferences.putBoolean("previously_started", true);
            new AnalyticsTracker(backgroundExecutor, uiExecutor).trackEvent(AnalyticsEvent.DOWNLOAD);
        }

        // When the activity finishes during onCreate, Android goes straight to onDestroy without
        // calling onStart. The dashboard setup below and the ad prompt timer therefore never run
        // for an incomplete profile.
        if (userProfile == null || userProfile.isComplete() == false) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Añadimos las etiquetas de las unidades al ArrayList
            unitViews.add(binding.textView6);
            unitViews.add(binding.textView16);
            unitViews.add(binding.textView1);
            // Añadimos los valores al ArrayList
            valueViews.add(binding.textView7);
            valueViews.add(binding.textView17);
            valueViews.add(binding.textView2);

            // Imagen del logotipo en la portada
            Drawable imgPortada;
            // Picks the logo that matches the current light or dark theme.
            if (AppUtils.isDarkTheme(this)) {
                imgPortada = ContextCompat.getDrawable(this, R.drawable.logo_dark);
            } else {
                imgPortada = ContextCompat.getDrawable(this, R.drawable.logo_light);
            }
            binding.imageView2.setImageDrawable(imgPortada);

            // Users who hold the hide_ads permission skip consent gathering and all ad loading.
            // The direct isReady check after gatherConsent starts ads at once when consent is
            // already ready, and the callback can start them again when gathering completes.
            if (hasPermission("hide_ads") == false) {
                consentManager.gatherConsent(this, info -> {
                    // A non-null info is only logged. Ads still start if the consent manager
                    // reports ready.
                    if (info != null)
                        AppUtils.log(logTag, "GDPR: Error: " + info.getErrorCode() + " => " + info.getMessage());

                    if (consentManager.isReady()) {
                        initAds();
                        loadInterstitialAd(false);
                    }
                });
                if (consentManager.isReady()) {
                    initAds();
                    loadInterstitialAd(false);
                }
            }

            // The views are first filled from the stored profile, and the network fetches then
            // update their sections as they answer. refreshWeightHistory also builds the calendar
            // synchronously, before its request returns.
            updateStatsViews();
            setupScrollBehavior();
            refreshWeightHistory();
            refreshWeightStats();
            refreshRecommendations();
            refreshMeasures();

            // Comprobar si se ha cumplido el objetivo
            if (userProfile != null) {
                AppUtils.log(logTag, "Comprobamos el objetivo");
                // A null isMetObj is treated as not met. The flag is stored in a transaction and
                // the profile is then reloaded, so the dialog below reads the values that were
                // just stored.
                checkObjective((metWeight, dateMet, numDays, isMetObj, status) -> {
                    if (isMetObj == null) {
                        isMetObj = false;
                    }

                    // Actualizar el estado del usuario y si ha cumplido el objetivo
                    database.beginTransaction();
                    userProfile.setObjectiveMet(isMetObj);
                    database.insertOrUpdate(userProfile);
                    database.commitTransaction();
                    userProfile = loadUser();

                    //Ha llegado al objetivo? Deberá cambiarlo ahora
                    if (localPreferences.isSet("showed_dialog_met_goal") == false && isMetObj) {
                        // Shown only while the showed_dialog_met_goal preference is unset. That
                        // preference is written only by the dismiss listener, so the dialog keeps
                        // coming back until a dismissal is recorded.
                        GoalMetDialogFragment dialog = new GoalMetDialogFragment(userProfile.getMeasureUnit(),
                                userProfile.getCurrentWeight(), userProfile.getHeight(), metWeight, dateMet, numDays,
                                () -> {
                                    // Ir a la pantalla para cambiar el objetivo.
                                    Intent intent = new Intent(this, ChangeObjectiveActivity.class);
                                    startActivity(intent);
                                    finishAffinity();
                                });

                        dialog.setDismissListener(() -> {
                            // Registramos que hemos visto el dialogo de objetivo cumplido.
                            localPreferences.putBoolean("showed_dialog_met_goal", true);
                        });

                        dialog.show(getSupportFragmentManager(), "Dialog_Met_Goal");

                    }


                });
            }

            // Refrescar datos
            binding.swipeRefresh.setOnRefreshListener(this::refreshAll);

            // Rate us Dialog - Solo mostrar si no se ha marcado como "no mostrar más"
            if (localPreferences.isSet("no_show_rate_us_dialog") == false) {
                // The Handler is created here on the main thread in onCreate, so the runnable runs
                // on the UI thread and can show a dialog.
                rateUsHandler = new Handler();
                rateUsRunnable = () -> {
                    // Mostrar el dialogo con una aleatoriedad entre 0 y 100.
                    int random = AppUtils.randomInt(0, 100);
                    AppUtils.log(logTag, "Aleatorio " + random);

                    if (random <= rateUsChance) {
                        showRateUsDialog();
                    }
                };

                // The draw happens 2 seconds after onCreate, about 1 second before the ad prompt
                // that onStart schedules at 3 seconds, so a shown rate dialog can suppress that
                // prompt.
                rateUsHandler.postDelayed(rateUsRunnable, 2000);
            }

            // Solicitar permiso con Android 13+ para enviar notificaciones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // POST_NOTIFICATIONS is a runtime permission only from Android 13, which is why
                // the array is built and the request is made only on those versions.
                permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
                requestNotificationPermission();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the first bottom navigation item as selected each time the screen becomes visible.
        setSelectedNavItem(0);

        // Mostrar mensaje de bienvenida a premium si se indica en el intent
        if (getIntent().getBooleanExtra("welcome_to_premium", false)) {
            showPremiumWelcome();
        }

        // Runs on every onStart, so the 3-second ad prompt timer restarts each time the screen
        // comes back to the foreground.
        scheduleAdPrompt();
    }

    @Override
    protected void onPause() {
        // Passing a null token removes every pending post of the runnable, whatever token it was
        // posted with.
        if (rateUsHandler != null && rateUsRunnable != null) {
            rateUsHandler.removeCallbacks(rateUsRunnable, null);
        }

        if (adHandler != null && adRunnable != null) {
            adHandler.removeCallbacks(adRunnable, null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Repeats the onPause cleanup. Removing a runnable that is no longer queued does nothing.
        if (rateUsHandler != null && rateUsRunnable != null) {
            rateUsHandler.removeCallbacks(rateUsRunnable, null);
        }

        if (adHandler != null && adRunnable != null) {
            adHandler.removeCallbacks(adRunnable, null);
        }
        super.onDestroy();
    }

    /**
     * The first back press sets the flag and shows a toast. A second press within 2 seconds calls
     * super.onBackPressed directly, which skips this class's override and avoids recursion. For
     * example, presses at 0 s and 1.5 s leave the screen, while presses at 0 s and 2.5 s need a
     * third press.
     */
    private void exitOnDoubleBack() {
        if (exitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.exitPressedOnce = true;
        Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT).show();

        // The reset post is never cancelled. It only clears the flag after 2 seconds.
        new Handler().postDelayed(() -> exitPressedOnce = false, 2000);
    }

    /**
     * Acts only when GDPR applies and neither personalized nor non-personalized ads are allowed.
     * The privacy options form is then shown at most once every two days. A stored value of zero
     * or less counts as never shown.
     */
    private void checkGdprConsent() {
        AppUtils.log(logTag, "GDPR: Falló la carga de anuncio. Intentamos comprobar por qué");
        consentInfo = ConsentStatus.get(getBaseContext());
        AppUtils.log(logTag, "GDPR: Es gdpr? " + consentInfo.isGdpr());
        if (consentInfo.isGdpr()) {
            AppUtils.log(logTag, "GDPR: Puede mostrar anuncios: " + consentInfo.canShowAds());
            AppUtils.log(logTag, "GDPR: Puede mostrar anuncios personalizados: " + consentInfo.canShowPersonalizedAds());
            if (consentInfo.canShowPersonalizedAds() == false && consentInfo.canShowAds() == false) {
                DateTime currentDate = new DateTime(new Date());
                long policyFormDateTime = localPreferences.getLong("showed_policy");
                // Days.daysBetween counts whole days. With the form stored on day 0, a failure on
                // day 1 gives 1 and skips the form, and a failure on day 2 gives 2 and shows it.
                if (policyFormDateTime <= 0 || Days.daysBetween(new DateTime(policyFormDateTime), currentDate).getDays() >= 2) {
                    // The timestamp is stored right after the form is requested, without waiting
                    // for its result, so a form that errors also waits two days before it is tried
                    // again.
                    UserMessagingPlatform.showPrivacyOptionsForm(this, error -> {
                        if (error != null) {
                            AppUtils.log(logTag, "GDPR: Error: " + error.getErrorCode() + " => " + error.getMessage());
                        }
                    });
                    // Guardar que ya se ha mostrado el formulario
                    localPreferences.putLong("showed_policy", currentDate.getMillis());
                }
            }
        }
    }

    /**
     * The result is ANDed with the previous value, so once this is false it stays false until
     * onRequestPermissionsResult sets it again. Its initial value of true makes the first call
     * depend only on the actual permission state.
     */
    private void requestNotificationPermission() {
        // Verificar si los permisos han sido otorgados o no
        notificationsGranted = (notificationsGranted && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);

        if (notificationsGranted == false) {
            // Lanzar ventana para solicitar el permiso de notificaciones.
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case permissionRequestCode:
                // An empty grantResults array, as when the request is interrupted, counts as not
                // granted.
                notificationsGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;
        }
    }

    /**
     * Fills the six body measurement labels from measurementsRepository, or shows zeros in the
     * profile's unit when no usable data comes back.
     */
    private void refreshMeasures() {
        if (userProfile == null) {
            return;
        }

        measurementsRepository.getCurrent((data, responseCode) -> {
            // The spinner is stopped before checkResponse, so it also stops when the callback goes
            // no further. Because refreshAll starts several requests, the first one to answer
            // hides the spinner.
            binding.swipeRefresh.setRefreshing(false);
            // checkResponse returning false stops this callback. Its retry callback re-runs this
            // fetch when asked to.
            if (checkResponse(responseCode, true, rootLayout, retry -> {
                if (retry) {
                    refreshMeasures();
                }
            }) == false) {
                return;
            }

            // Only response code 1 with non-null data fills real values. Any other code that
            // passes checkResponse, or a null payload, falls through to the zero values.
            if (responseCode == 1 && data != null) {
                // Obtener las mediciones y escribirlo en las etiquetas.
                ObjectMeasure details = (ObjectMeasure) data;

                // Values here use the unit carried by the response, while the zero branch uses the
                // profile's unit.
                binding.textView9.setText(AppUtils.formatValue(details.getShoulders()) + " " + AppUtils.unitName(details.getMeasureUnits()));
                binding.textView10.setText(AppUtils.formatValue(details.getChest()) + " " + AppUtils.unitName(details.getMeasureUnits()));
                binding.textView11.setText(AppUtils.formatValue(details.getBicepsRight()) + " " + AppUtils.unitName(details.getMeasureUnits()));
                binding.textView12.setText(AppUtils.formatValue(details.getWaist()) + " " + AppUtils.unitName(details.getMeasureUnits()));
                binding.textView13.setText(AppUtils.formatValue(details.getHip()) + " " + AppUtils.unitName(details.getMeasureUnits()));
                binding.textView14.setText(AppUtils.formatValue(details.getThighRight()) + " " + AppUtils.unitName(details.getMeasureUnits()));
            } else {
                // Si responde vacío, mostrar todo a cero
                binding.textView9.setText("0.0 " + AppUtils.unitName(userProfile.getMeasureUnit()));
                binding.textView10.setText("0.0 " + AppUtils.unitName(userProfile.getMeasureUnit()));
                binding.textView11.setText("0.0 " + AppUtils.unitName(userProfile.getMeasureUnit()));
                binding.textView12.setText("0.0 " + AppUtils.unitName(userProfile.getMeasureUnit()));
                binding.textView13.setText("0.0 " + AppUtils.unitName(userProfile.getMeasureUnit()));
                binding.textView14.setText("0.0 " + AppUtils.unitName(userProfile.getMeasureUnit()));
            }
        });
    }

    /**
     * Función que consulta al servicio web el valor recomendado de cambio y la fecha en la que se alcanzaría el objetivo.
     */
    private void refreshRecommendations() {
        // Fetches the recommended weight change and the estimated dates, stores the result for the
        // expected-date dialog, and shows or hides the recommendation card.
        if (userProfile == null) {
            return;
        }

        // Si se elige Mantener el peso, no se calculan las recomendaciones.
        if (userProfile.getObjectiveType() == ObjectiveWeightType.MAINTAIN_WEIGHT) {
            // With a maintain objective the card is hidden and no request is made.
            binding.linearLayout8.setVisibility(View.GONE);
            return;
        }

        weightRepository.getRecommended(((data, responseCode) -> {
            binding.swipeRefresh.setRefreshing(false);
            if (checkResponse(responseCode, true, rootLayout, retry -> {
                if (retry) {
                    refreshRecommendations();
                }
            }) == false) {
                return;
            }
            if (responseCode == 1 && data != null) {
                // Kept in a field so that showExpectedDateDialog can read it later. It keeps the
                // last successful response until a newer one replaces it.
                recommendedVariations = (ObjectRecommendedVariations) data;

                // Fecha estimada para llegar al objetivo
                if (AppUtils.isEmpty(recommendedVariations.getDateToObjetive()) == false) {
                    // When the date is empty, textView4 keeps whatever text it already had.
                    binding.textView4.setText(AppUtils.formatDate(recommendedVariations.getDateToObjetive(), this));
                }

                // Ocultar tarjetas
                binding.imageView1.setVisibility(View.GONE);

                // The info icon and the card click handlers are turned on only when at least one
                // of the two dates is present.
                if (AppUtils.isEmpty(recommendedVariations.getDateToObjetive()) == false || AppUtils.isEmpty(recommendedVariations.getDateToObjetiveByUser()) == false) {
                    binding.imageView1.setVisibility(View.VISIBLE);
                    binding.card2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showExpectedDateDialog();
                        }
                    });
                    binding.card3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showExpectedDateDialog();
                        }
                    });
                }

                // The variation is taken in the profile's unit and negated for a lose objective.
                // For example, 0.5 kg becomes -0.5 before formatting, and the unit symbol follows
                // it without a space.
                switch (userProfile.getMeasureUnit()) {
                    case KG_CM:
                        double recommendedKg = recommendedVariations.getRecommendedVariationKg();
                        if (userProfile.getObjectiveType() == ObjectiveWeightType.LOSE_WEIGHT) {
                            recommendedKg = recommendedKg * -1;
                        }
                        binding.titleText.setText(AppUtils.formatValue(recommendedKg) + AppUtils.unitSymbol(MeasureUnit.KG_CM));
                        break;
                    case LBS_INCHES:
                        double recommendedLbs = recommendedVariations.getRecommendedVariationLbs();
                        if (userProfile.getObjectiveType() == ObjectiveWeightType.LOSE_WEIGHT) {
                            recommendedLbs = recommendedLbs * -1;
                        }
                        binding.titleText.setText(AppUtils.formatValue(recommendedLbs) + AppUtils.unitSymbol(MeasureUnit.LBS_INCHES));
                        break;
                    case ST_INCHES:
                        double recommendedSt = recommendedVariations.getRecommendedVariationSt();
                        if (userProfile.getObjectiveType() == ObjectiveWeightType.LOSE_WEIGHT) {
                            recommendedSt = recommendedSt * -1;
                        }
                        binding.titleText.setText(AppUtils.formatValue(recommendedSt) + AppUtils.unitSymbol(MeasureUnit.ST_INCHES));
                        break;
                }

                binding.linearLayout8.setVisibility(View.VISIBLE);
            } else {
                binding.linearLayout8.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Función que obtiene los datos procesados de La cajita de estadísticas resumen.
     */
    private void refreshWeightStats() {
        // Fills the summary box: total variation, distance to the objective, day, week and month
        // variations, one shared colour, and the not-recommended warning.
        if (userProfile == null) {
            return;
        }

        // Si se elige Mantener el peso, no se calculan las estadísticas.
        if (userProfile.getObjectiveType() == ObjectiveWeightType.MAINTAIN_WEIGHT) {
            // With a maintain objective the box is hidden and no statistics are requested.
            binding.linearLayout9.setVisibility(View.GONE);
            return;
        }

        weightRepository.getStatistics((data, responseCode) -> {
            binding.swipeRefresh.setRefreshing(false);
            if (checkResponse(responseCode, true, rootLayout, retry -> {
                if (retry) {
                    refreshWeightStats();
                }
            }) == false) {
                return;
            }
            if (responseCode == 1 && data != null) {
                // Sacar estadísticas comparativas con la última pesada
                ObjectStatsWeightMain stats = (ObjectStatsWeightMain) data;

                // Caja 1: Variación
                String strStats = AppUtils.formatValue(stats.getWeightVariation()) + AppUtils.unitSymbol(userProfile.getMeasureUnit());
                // Only positive values get a plus sign, so 1.2 becomes "+1.2" before the symbol
                // and zero gets no prefix.
                if (stats.getWeightVariation() > 0) {
                    strStats = "+" + strStats;
                }
                binding.textView26.setText(strStats);
                // The cast truncates the percentage, so 45.9 sets the progress bar to 45.
                binding.progressBar1.setProgress((int) stats.getWeightVariationPercent());

                // Caja 2: A Objetivo
                strStats = AppUtils.formatValue(stats.getWeightToObjective()) + AppUtils.unitSymbol(userProfile.getMeasureUnit());
                if (stats.getWeightToObjective() > 0) {
                    strStats = "+" + strStats;
                }
                binding.textView27.setText(strStats);
                binding.progressBar2.setProgress((int) stats.getWeightToObjectivePercent());

                // Caja 3: Día/semana/mes
                String variation = AppUtils.formatValue(stats.getVariationByDay()) + " " + AppUtils.unitSymbol(userProfile.getMeasureUnit());
                if (stats.getVariationByDay() > 0) {
                    variation = "+" + variation;
                }
                binding.textView5.setText(variation);
                // The up arrow appears only for values above zero, so a zero change shows the down
                // arrow. The week and month rows follow the same rule.
                binding.materialIcons1.setText(stats.getVariationByDay() > 0 ? getString(R.string.icon_arrow_up) : getString(R.string.icon_arrow_down));

                variation = AppUtils.formatValue(stats.getVariationByWeek()) + " " + AppUtils.unitSymbol(userProfile.getMeasureUnit());
                if (stats.getVariationByWeek() > 0) {
                    variation = "+" + variation;
                }

                binding.textView28.setText(variation);
                binding.materialIcons4.setText(stats.getVariationByWeek() > 0 ? getString(R.string.icon_arrow_up) : getString(R.string.icon_arrow_down));

                variation = AppUtils.formatValue(stats.getVariationByMonth()) + " " + AppUtils.unitSymbol(userProfile.getMeasureUnit());
                if (stats.getVariationByMonth() > 0) {
                    variation = "+" + variation;
                }
                binding.textView15.setText(variation);
                binding.materialIcons3.setText(stats.getVariationByMonth() > 0 ? getString(R.string.icon_arrow_up) : getString(R.string.icon_arrow_down));

                // Cambiar colores según devuelve el servidor.
                int dayWeightColor = AppUtils.getColor(this, R.attr.colorValueDefault);
                // One colour sent by the server is applied to all three period values and their
                // arrows. The default assignment above covers any value not matched here.
                switch (stats.getVariationTextColor()) {
                    case DEFAULT:
                        dayWeightColor = AppUtils.getColor(this, R.attr.colorValueDefault);
                        break;
                    case RED:
                        dayWeightColor = AppUtils.getColor(this, R.attr.colorValueRed);
                        break;
                    case GREEN:
                        dayWeightColor = AppUtils.getColor(this, R.attr.colorValueGreen);
                        break;
                }
                binding.textView5.setTextColor(dayWeightColor);
                binding.materialIcons1.setTextColor(dayWeightColor);

                binding.textView28.setTextColor(dayWeightColor);
                binding.materialIcons4.setTextColor(dayWeightColor);

                binding.textView15.setTextColor(dayWeightColor);
                binding.materialIcons3.setTextColor(dayWeightColor);

                //Mostrar la explicación de cambio de peso semanal no recomendable
                if (stats.isChangeWeightNotRecommended()) {
                    binding.linearLayout4.setVisibility(View.VISIBLE);
                    binding.linearLayout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            showInfoDialog("Variation_not_recommended",
                                    R.drawable.info_not_recommended, R.drawable.info_not_recommended_alt,
                                    getString(R.string.not_recommended_title),
                                    getString(R.string.not_recommended_message,
                                            AppUtils.formatValue(stats.getMaxChangeWeightEveryWeek()),
                                            AppUtils.unitSymbol(userProfile.getMeasureUnit())),
                                    null,
                                    true,
                                    null);
                        }
                    });
                } else {
                    binding.linearLayout4.setVisibility(View.GONE);
                }

                // The box becomes visible only after every field has been filled, and any unusable
                // response hides it.
                binding.linearLayout9.setVisibility(View.VISIBLE);
            } else {
                binding.linearLayout9.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Función que obtiene el historial de datos de Pesada.
     */
    private void refreshWeightHistory() {
        // Times for dates range
        Calendar rangeOfStart = Calendar.getInstance();
        // Setting the hour and clearing the smaller fields moves the start to midnight. It is then
        // moved to the first day of the current week and back two weeks. On a Thursday with Monday
        // as the first day of the week, the start is the Monday 17 days earlier.
        rangeOfStart.set(Calendar.HOUR_OF_DAY, 0);
        rangeOfStart.clear(Calendar.MINUTE);
        rangeOfStart.clear(Calendar.SECOND);
        rangeOfStart.clear(Calendar.MILLISECOND);

        rangeOfStart.set(Calendar.DAY_OF_WEEK, rangeOfStart.getFirstDayOfWeek());
        rangeOfStart.add(Calendar.WEEK_OF_MONTH, -2);
        Calendar rangeOfEnd = Calendar.getInstance();
        rangeOfEnd.set(Calendar.HOUR_OF_DAY, 0);
        rangeOfEnd.clear(Calendar.MINUTE);
        rangeOfEnd.clear(Calendar.SECOND);
        rangeOfEnd.clear(Calendar.MILLISECOND);

        // The end is tomorrow at midnight, so any entry dated today falls inside the range.
        rangeOfEnd.add(Calendar.DATE, 1);

        AppUtils.log(logTag, "Fecha Inicial: " + rangeOfStart.getTime());
        AppUtils.log(logTag, "Fecha final: " + rangeOfEnd.getTime());

        String startDate = AppUtils.toDateString(rangeOfStart.getTime());
        String endDate = AppUtils.toDateString(rangeOfEnd.getTime());

        // The calendar is rebuilt before the request, so it shows the date range even when the
        // request fails. Subtitles are added only once the data arrives.
        setupCalendar(rangeOfStart.getTime(), rangeOfEnd.getTime());

        weightRepository.getWeightsList(startDate, endDate, (data, responseCode) -> {
            binding.swipeRefresh.setRefreshing(false);
            if (checkResponse(responseCode, true, rootLayout, retry -> {
                if (retry) {
                    refreshWeightHistory();
                }
            }) == false) {
                return;
            }
            // Extraer datos de historial. Se devuelve un array de registros.
            if (responseCode == 1) {
                // Recibir la información en Formato histórico
                ArrayList<WeightEntry> entries = (ArrayList<WeightEntry>) data;

                // With a null or empty list, setSubTitles is not called.
                if (entries != null && entries.size() > 0) {
                    ArrayList<CalendarSubTitle> subTitles = new ArrayList<>();
                    for (WeightEntry reg : entries) {
                        // Entries whose date does not parse are skipped and get no subtitle.
                        Date fecha = AppUtils.parseDate(reg.getDatePublish());

                        if (fecha != null) {
                            String label = getString(R.string.calendar_label_lose);
                            int color = AppUtils.getColor(this, R.attr.colorCalendarDefault);
                            // Label and colour are overridden only when the entry has a
                            // progress (fall, rise or no change from the weight before). A fall
                            // keeps the default label.
                            if(reg.getProgress() != null) {
                                if(reg.getProgress() == ObjectiveWeightType.GAIN_WEIGHT) {
                                    label = getString(R.string.calendar_label_gain);
                                } else if(reg.getProgress() == ObjectiveWeightType.MAINTAIN_WEIGHT) {
                                    label = getString(R.string.calendar_label_maintain);
                                }
                                switch (reg.getColor()) {
                                    case DEFAULT:
                                        color = AppUtils.getColor(this, R.attr.colorCalendarDefault);
                                        break;
                                    case RED:
                                        color = AppUtils.getColor(this, R.attr.colorValueRed);
                                        break;
                                    case GREEN:
                                        color = AppUtils.getColor(this, R.attr.colorValueGreen);
                                        break;
                                    default:
                                        color = AppUtils.getColor(this, R.attr.colorCalendarDefault);
                                        break;
                                }
                            }
                            // Reaching the goal replaces the label but keeps the colour chosen
                            // above.
                            if(reg.isGoalReached()) {
                                label = getString(R.string.calendar_label_goal_reached);
                            }
                            subTitles.add(new CalendarSubTitle(fecha, label, color));
                        }
                    }
                    binding.calendarPicker.setSubTitles(subTitles);
                }
            }
        });
    }

    /**
     * Descargar los datos del usuario de la API (si está disponible).
     */
    private void fetchUserData() {
        // Does nothing without a profile or when the user endpoint constant is empty.
        if (userProfile == null || AppUtils.isEmpty(Constants.USER_ENDPOINT)) {
            return;
        }

        // The lambda parameter userProfile shadows the field. The field is reached through
        // this.userProfile, and the bare name refers to the profile returned by the repository.
        userRepository.loadUser(this.userProfile, this.userProfile.getId(), (userProfile, responseCode) -> {
            binding.swipeRefresh.setRefreshing(false);
            // A response code of -999999 only shows the no-network snackbar and returns, so
            // neither the profile reload nor the view update runs.
            if (responseCode == -999999) {
                showSnackbar(rootLayout, getString(R.string.no_network_snackbar));
                return;
            } else if (checkResponse(responseCode, true, rootLayout, retry -> {
                AppUtils.log(logTag, "Volvemos a descargar los datos del usuario.");
                if (retry) {
                    fetchUserData();
                }
            }) == false) {
                AppUtils.log(logTag, "El Access Token ha caducado.");
                return;
            } else if (userProfile != null) {
                // An IllegalStateException from the transaction is only printed. The method then
                // still reloads the profile from the database.
                try {
                    database.beginTransaction();
                    database.insertOrUpdate(userProfile);
                    database.commitTransaction();
                } catch (java.lang.IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            // The profile is read back from the database rather than taken from the response, and
            // the views are rebuilt from it. This also happens when the response carries no
            // profile.
            this.userProfile = loadUser();
            updateStatsViews();
        });
    }

    /**
     * @param rangeStart Inicio del rango de fechas del historial que vamos a mostrar.
     * @param rangeEnd   Final del rango de fechas del historial que vamos a mostrar.
     */
    private void setupCalendar(Date rangeStart, Date rangeEnd) {
        // Clic para ocultar los anuncios.
        binding.linearLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mostrar el diálogo premium.
                SingleLinkDialogFragment dialog = new SingleLinkDialogFragment(true);
                // Showing a dialog after the activity state is saved throws IllegalStateException.
                // The exception is ignored here, so a late tap does not crash the app.
                try {
                    dialog.show(getSupportFragmentManager(), "View_Dialog_Premium_Hide_ads");
                } catch (java.lang.IllegalStateException e) {
                    // nada que hacer
                }
            }
        });

        // Apply attributes
        binding.calendarPicker.setShowDayOtherMonth(true);

        // The calendar only displays the range and allows no date selection.
        binding.calendarPicker
                .init(rangeStart, rangeEnd)
                .inMode(CalendarPickerView.SelectionMode.NONE)
                .displayOnly();
        ArrayList<Date> sourceDates = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        sourceDates.add(c.getTime());

        c.add(Calendar.DATE, 1);


        // The custom day view has to be in place before validateAndUpdate redraws the days.
        CustomDayView cdv = new CustomDayView(this);
        binding.calendarPicker.setCustomDayView(cdv);
        binding.calendarPicker.validateAndUpdate();

        binding.calendarPicker.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                AppUtils.log(logTag, "Fecha seleccionada: " + date);
            }

            @Override
            public void onDateUnselected(Date date) {
                AppUtils.log(logTag, "Fecha desseleccionada: " + date);
            }
        });

        binding.calendarPicker.invalidate();
    }

    /**
     * Inicia los anuncios y su configuración
     */
    private void initAds() {
        // Once the SDK finishes initializing, the app volume for ads is set to 0.02 of full
        // volume.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                float amplitude = 0.02f;
                MobileAds.setAppVolume(amplitude);
            }
        });

        // The banner is requested right away, without waiting for the initialization callback.
        loadBannerAd(getString(R.string.ad_unit_banner));
    }

    /**
     * Carga el anuncio indicado en la ventana
     * @param bannerId ID de anuncio
     */
    private void loadBannerAd(String bannerId) {
        // Clearing the container first means repeated calls leave only one banner in it.
        binding.linearLayout1.removeAllViews();
        binding.linearLayout1.removeAllViewsInLayout();

        bannerView = new AdView(this);
        bannerView.setAdSize(getAdSize(this));
        bannerView.setAdUnitId(bannerId);
        binding.linearLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
        binding.linearLayout1.addView(bannerView);

        requestBannerAd();
    }

    /**
     * showImmediately is true only when showInterstitialAd finds nothing cached. The ad then shows
     * as soon as it loads, which can be some time after the request.
     */
    private void loadInterstitialAd(boolean showImmediately) {
        InterstitialAd.load(
                this,
                getString(R.string.ad_unit_interstitial),
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load clears the cached ad and runs the consent check, which may
                        // bring up the privacy options form.
                        interstitialAd = null;
                        checkGdprConsent();
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        interstitialAd = ad;
                        // The callbacks clear the reference after a dismissal or a failed show, so
                        // the next showInterstitialAd call loads a fresh ad instead of reusing
                        // this one.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                interstitialAd = null;
                            }
                        });
                        if (showImmediately) {
                            showInterstitialAd();
                        }
                    }
                }
        );
    }


    /**
     * Carga el anuncio AdRequest en la ventana
     */
    private void requestBannerAd() {
        // The banner container is hidden when loading fails and shown only after an ad loads.
        AdRequest adRequest = new AdRequest.Builder().build();

        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                AppUtils.log(logTag, "Error al cargar el anuncio: " + adError);
                binding.linearLayout1.setVisibility(View.GONE);
                checkGdprConsent();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AppUtils.log(logTag, "Anuncio cargado");
                binding.linearLayout1.setVisibility(View.VISIBLE);
            }

        });

        bannerView.loadAd(adRequest);
    }

    /**
     * All five requests start one after another without waiting for each other. Every callback
     * stops the spinner, so it ends when the first one answers.
     */
    private void refreshAll() {
        fetchUserData();
        refreshWeightHistory();
        refreshWeightStats();
        refreshRecommendations();
        refreshMeasures();
    }

    /**
     * Dirección para hacer Scroll a la mitad de la pantalla utilizando el teclado.
     */
    private enum ScrollDirection {
        UP, DOWN
    }

    /**
     * Scrolls by half the display height over 500 ms, negated for UP. On a 2000 px display this
     * moves 1000 px up or down from the current position.
     */
    private void scrollByHalfScreen(ScrollDirection direction) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels / 2;
        if (direction == ScrollDirection.UP) {
            height = height * -1;
        }
        binding.scrollView.smoothScrollTo(0, binding.scrollView.getScrollY() + height, 500);
    }

    /**
     * Picks a text appearance from each value's text length: up to 3 characters is small, 4 is
     * medium, 5 or 6 is large, and more is extra large. For example, "7" is small, "72.5" is
     * medium and "105.25" is large. It must run after the values are written so that it measures
     * the new text.
     */
    private void applyValueTextStyles() {
        final TypedValue typedValue = new TypedValue();

        for (Object view : valueViews) {
            TextView textView = (TextView) view;
            String textValue = textView.getText().toString();
            AppUtils.log(logTag, "Longitud " + textValue.length());

            int idStyleToSet;
            if (textValue.length() <= 3) {
                idStyleToSet = R.attr.textValueSmall;
            } else if (textValue.length() == 4) {
                idStyleToSet = R.attr.textValueMedium;
            } else if (textValue.length() > 4 && textValue.length() <= 6) {
                idStyleToSet = R.attr.textValueLarge;
            } else {
                idStyleToSet = R.attr.textValueXLarge;
            }

            // The same TypedValue is reused and overwritten on each pass through the loop.
            getTheme().resolveAttribute(idStyleToSet, typedValue, true);
            textView.setTextAppearance(typedValue.resourceId);
        }
    }

    /**
     * Configura el listener de scroll de la ventana para controlar el estado del botón flotante de añadir.
     */
    private void setupScrollBehavior() {
        // The FAB's starting elevation is captured once, so it can be restored after being pushed
        // behind the content at the bottom of the page.
        final float baseZ = binding.extendedFab.getZ();
        AppUtils.log(logTag, "Z = " + baseZ);

        binding.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // diff is the bottom of the last child minus the bottom of the visible area, and
                // it is 0 at the end of the content. For example, a child bottom of 3000 with a
                // height of 1200 and scrollY of 1800 gives 0.
                View view = v.getChildAt(v.getChildCount() - 1);
                int diff = (view.getBottom() - (v.getHeight() + v.getScrollY()));

                // Scrolling down shrinks the FAB, scrolling up extends it, and reaching the top
                // always extends it.
                if (scrollY > oldScrollY) {
                    // Scroll down
                    if (binding.extendedFab.isExtended()) {
                        binding.extendedFab.shrink();
                    }
                }
                if (scrollY < oldScrollY) {
                    // Scroll up
                    if (!binding.extendedFab.isExtended()) {
                        binding.extendedFab.extend();
                    }
                }

                if (scrollY == 0) {
                    // Top scroll
                    binding.extendedFab.extend();
                }
                if (diff == 0) {
                    // Cuando llegamos al final, el botón desaparece con transparencia y se coloca por debajo del contenido.
                    binding.extendedFab.setAlpha(0f);
                    binding.extendedFab.setZ(-9.999999E06F);
                } else {
                    // Lo mostramos y lo colocamos en su posición original
                    binding.extendedFab.setAlpha(1f);
                    binding.extendedFab.setZ(baseZ);
                }
            }
        });

        // The FAB opens the same add-weight flow as card5 and Ctrl+A.
        binding.extendedFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                addWeightEntry();
            }
        });

    }

    private void updateBmiGauge() {
        if (userProfile != null) {
            // Ranges are added only while the gauge has none, because this method runs again after
            // each weight is added and would otherwise stack duplicate ranges. The first range,
            // from 10 to 12, has no label and only fills the start of the scale.
            if (binding.arcChart.getRanges().size() == 0) {
                // Se cargará el Gauge con los diferentes rangos (IMC).
                binding.arcChart.addRange(new GaugeRange.Builder()
                        .color(AppUtils.getColor(this, R.attr.colorGaugeLow))
                        .from(10.0)
                        .to(12.0)
                        .build());

                // Gauge positions are not BMI values. The seven ranges split the scale from 10 to
                // 40 without gaps, and the limit labels "18.5", "25", "30" and "35" sit at
                // positions 16, 22, 28 and 34: the gauge draws each limit label at its range's
                // end (to), so a limit label moves with its range's to value.
                binding.arcChart.addRange(new GaugeRange.Builder()
                        .color(AppUtils.getColor(this, R.attr.colorGaugeLow))
                        .label(getString(R.string.gauge_underweight))
                        .limitLabel("18.5")
                        .labelX(40F)
                        .labelY(160F)
                        .labelAngle(-70)
                        .from(12.0)
                        .to(16.0)
                        .build());

                binding.arcChart.addRange(new GaugeRange.Builder()
                        .color(AppUtils.getColor(this, R.attr.colorGaugeNormal))
                        .label(getString(R.string.gauge_normal))
                        .limitLabel("25")
                        .labelX(108F)
                        .labelY(60F)
                        .labelAngle(-25F)
                        .from(16.0)
                        .to(22.0)
                        .build());

                binding.arcChart.addRange(new GaugeRange.Builder()
                        .color(AppUtils.getColor(this, R.attr.colorGaugeOver))
                        .label(getString(R.string.gauge_overweight))
                        .limitLabel("30")
                        .labelX(220F)
                        .labelY(45F)
                        .labelAngle(25F)
                        .from(22.0)
                        .to(28.0)
                        .build());

                binding.arcChart.addRange(new GaugeRange.Builder()
                        .color(AppUtils.getColor(this, R.attr.colorCalendarDefault))
                        .limitLabel("35")
                        .label(getString(R.string.gauge_obesity))
                        .labelX(305F)
                        .labelY(120F)
                        .labelAngle(70F)
                        .from(28.0)
                        .to(34.0)
                        .build());

                binding.arcChart.addRange(new GaugeRange.Builder()
                        .color(AppUtils.getColor(this, R.attr.colorGaugeHigh))
                        .label(getString(R.string.gauge_severe_obesity))
                        .from(34.0)
                        .to(38.0)
                        .build());

                // The last range shares the colour of the one before it, has no label, and runs up
                // to the gauge maximum of 40.
                binding.arcChart.addRange(new GaugeRange.Builder()
                        .color(AppUtils.getColor(this, R.attr.colorGaugeHigh))
                        .from(38.0)
                        .to(40.0)
                        .build());


            }

            // The minimum and maximum match the outer ends of the ranges above, 10 and 40.
            binding.arcChart.setMinValue(10.0);
            binding.arcChart.setMaxValue(40.0);

            // Se añadirá el valor del IMC y se dibujará en la aguja del Gauge.
            binding.arcChart.setValue(getBmi(userProfile));
            binding.arcChart.setNeedleColor(AppUtils.getColor(this, R.attr.colorNeedle));
            binding.arcChart.setValueColor(AppUtils.getColor(this, R.attr.colorNeedle));

            // Se carga el rango de peso recomendado.
            binding.linearLayout3.setVisibility(View.GONE);
            // The ideal-weight row is hidden first and shown only when getBmiRange returns a map.
            // Its "Min" and "Max" entries are joined with the unit symbol.
            Map<String, String> calculateRangeWeight = getBmiRange(userProfile);
            if (calculateRangeWeight != null) {
                binding.textView19.setText(
                        calculateRangeWeight.get("Min") + " - " +
                                calculateRangeWeight.get("Max") + " " +
                                AppUtils.unitSymbol(userProfile.getMeasureUnit())
                );

                // Mostrar el peso ideal.
                binding.linearLayout3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Actualiza los textos y gráficos de estadísticas
     */
    private void updateStatsViews() {
        // Fills the weights, units, value sizes and gauge from the stored profile, then wires the
        // card click handlers. It returns early for a missing or incomplete profile.
        if (userProfile == null || userProfile.isComplete() == false) {
            return;
        }

        // Ponemos el objetivo del usuario.
        if (userProfile.getObjectiveType() != null) {
            // Obtener mediante el enum del token de localización, la descripción correspondiente y mostrarla en la etiqueta
            String nameObjective = AppUtils.localizedName(this, userProfile.getObjectiveType().toString().toLowerCase());
            // The objective enum is lowercased to build the lookup key, so LOSE_WEIGHT is looked
            // up as "lose_weight".
            binding.textView21.setText(nameObjective);
        }

        // Ponemos el peso actual
        binding.textView7.setText(AppUtils.formatValue(userProfile.getCurrentWeight()));
        // Peso Inicial
        binding.textView17.setText(AppUtils.formatValue(userProfile.getWeight()));
        // Peso Objetivo
        if (userProfile.getObjectiveWeight() == 0) {
            // An objective weight of 0 displays the current weight instead.
            binding.textView2.setText(AppUtils.formatValue(userProfile.getCurrentWeight()));
        } else {
            binding.textView2.setText(AppUtils.formatValue(userProfile.getObjectiveWeight()));
        }

        // Actualizar etiquetas de las unidades
        for (Object unit : unitViews) {
            TextView textView = (TextView) unit;
            textView.setText(AppUtils.unitSymbol(userProfile.getMeasureUnit()));
        }

        // Runs after the three values are written, so the styles match the new text lengths.
        applyValueTextStyles();
        updateBmiGauge();


        // Listener al hacer click en el IMC
        binding.card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same bottom navigation page as the Ctrl+B shortcut.
                bottomNavigation.setSelectedItemId(R.id.page_4);
            }
        });

        // A single listener is shared by the three views that open the share dialog.
        View.OnClickListener shareOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.showShareDialog(MainActivity.this);
            }
        };
        binding.card6.setOnClickListener(shareOnClick);
        binding.card8.setOnClickListener(shareOnClick);
        binding.linearLayout10.setOnClickListener(shareOnClick);

        // Listener para añadir un peso
        binding.card5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addWeightEntry();
            }
        });

        // Listener de la grafica
        binding.card7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavigation.setSelectedItemId(R.id.page_2);
            }
        });
    }

    /**
     * Muestra un diálogo explicativo sobre la fecha estimada a objetivo
     */
    private void showExpectedDateDialog() {
        // Does nothing until a recommendation fetch has succeeded. The text is HTML, with two line
        // breaks after the intro and each date in bold, and setHtmlMessage makes the dialog render
        // those tags. Either date line is left out when that date is empty.
        if (recommendedVariations == null) {
            return;
        }
        String dialogText = getString(R.string.expected_date_intro) + "<br> <br>";

        if (AppUtils.isEmpty(recommendedVariations.getDateToObjetive()) == false) {
            dialogText += getString(R.string.expected_date_label) + " <b>" + AppUtils.formatDate(recommendedVariations.getDateToObjetive(), this) + "</b> <br>";
        }

        if (AppUtils.isEmpty(recommendedVariations.getDateToObjetiveByUser()) == false) {
            dialogText += getString(R.string.your_date_label) + " <b>" + AppUtils.formatDate(recommendedVariations.getDateToObjetiveByUser(), this) + "</b>";
        }

        new ImageButtonsDialogFragment.Builder()
                .icon(R.drawable.expected_date)
                .title(getString(R.string.expected_date_title))
                .cancelable(true)
                .description(dialogText)
                .setHtmlMessage(true)
                .withButton()
                .buttonText(getString(R.string.button_close))
                .build()
                .show(getSupportFragmentManager(), "Dialog_expected_date");
    }

    /***
     * Mostrará el dialogo de información del nuevo peso añadido
     * @param weightMeasure Medida de peso añadido (ya formateado)
     * @param variation Cantidad de aumento/disminución de peso
     * @param weightColor Color del peso añadido
     * @param objectiveWeightTarget Objetivo del peso añadido
     */
    private void showNewWeightDialog(String weightMeasure, double variation, TextColor weightColor, ObjectiveWeightType objectiveWeightTarget) {
        // The first message follows the sign of the variation: above zero is up, below zero is
        // down, and exactly zero is same.
        String extraMessage = getString(R.string.new_weight_same);

        if (variation > 0) {
            extraMessage = getString(R.string.new_weight_up);
        } else if (variation < 0) {
            extraMessage = getString(R.string.new_weight_down);
        }

        String extraMessage2 = getString(R.string.new_weight_keep_going);

        // The second message depends on the user's objective and the entry's progress. With a lose
        // objective, a lose progress keeps "keep going", a gain progress gives "objective
        // differs", and a maintain progress gives no message. With a maintain objective, only a
        // maintain progress keeps "keep going".
        if (userProfile.getObjectiveType() == ObjectiveWeightType.MAINTAIN_WEIGHT) {
            if (objectiveWeightTarget != ObjectiveWeightType.MAINTAIN_WEIGHT) {
                extraMessage2 = null;
            }
        } else {
            if (objectiveWeightTarget == ObjectiveWeightType.MAINTAIN_WEIGHT) {
                extraMessage2 = null;
            } else {
                if (objectiveWeightTarget != userProfile.getObjectiveType()) {
                    extraMessage2 = getString(R.string.new_weight_objective_differs);
                }
            }
        }


        NewWeightDialogFragment dialog = new NewWeightDialogFragment(0, extraMessage2, extraMessage, userProfile.getMeasureUnit(), variation, weightMeasure, weightColor);
        // After the dialog closes, the activity waits 300 ms and then tries to show an
        // interstitial, which stays hidden for users with hide_ads.
        dialog.setDismissListener(() -> {
            // Mostrar un anuncio después de cerrarse el diálogo
            new Handler().postDelayed(() -> {
                showInterstitialAd();
            }, 300);
        });


        dialog.show(getSupportFragmentManager(), "Dialog_New_Weight");
    }


    /**
     * Muestra el diálogo para calificar la aplicación en la tienda.
     */
    private void showRateUsDialog() {
        // The flag is set as soon as the dialog is built, so an ad prompt that is still pending
        // skips its ad.
        rateDialogShown = true;
        // The main action opens this package's store listing and also turns off future rate-us
        // prompts.
        AnimatedButtonsDialogFragment.SecondActionListener actionListener = () -> {
            final String appPackageName = getApplicationContext().getPackageName();
            String url = "https://apps.samsung.com/appquery/appDetail.as?appId=" + appPackageName;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            localPreferences.putBoolean("no_show_rate_us_dialog", true);
        };

        AnimatedButtonsDialogFragment dialog = new AnimatedButtonsDialogFragment(
                R.drawable.rate_us,
                getString(R.string.rate_us_title),
                getString(R.string.rate_us_message),
                getString(R.string.rate_us_button),
                true,
                actionListener
        );
        // The "later" action does not set the flag itself. It opens showDialogNeverAgain, which
        // offers to set it.
        dialog.setSecondAction(getString(R.string.rate_us_later), () -> {
            showDialogNeverAgain("no_show_rate_us_dialog");
        });
        dialog.show(getSupportFragmentManager(), "View_Dialog_Rate_Us");
    }

    /**
     * Opens the add-weight picker and handles its result. Nothing happens without a profile, and a
     * premium-locked profile gets the premium-required prompt instead.
     */
    private void addWeightEntry() {
        if (userProfile == null) {
            return;
        }

        if (userProfile.isPremiumLocked()) {
            showPremiumRequired(this);
            return;
        }

        AppUtils.log(logTag, "Click en fab");
        // The picker starts at the objective weight when one above 0 is set, and at the current
        // weight otherwise. For example, a current weight of 80 with an objective of 70 starts the
        // picker at 70.
        double weight = userProfile.getCurrentWeight();
        if (userProfile.getObjectiveWeight() > 0) {
            weight = userProfile.getObjectiveWeight();
        }

        // Cajón de selección de peso
        openAddWeight(this, contentFrame, userProfile.getMeasureUnit(), weight, new AddWeightCallback() {
            @Override
            public void onWeightAdded(Double entry, String dateWeightUpdated, boolean isObjectiveMet, int numDaysFromInit, double lastWeight, String lastDateWeightAdded, double variationWeight, TextColor variationTextColor, ObjectiveWeightType progress, int status) {
                AppUtils.log(logTag, "Insertado correctamente: " + entry + " en " + dateWeightUpdated);

                // Only a positive entry updates the stored current weight and the gauge. History
                // and statistics are refreshed either way.
                if (entry > 0) {
                    // Actualizar el peso actual en el perfil del usuario.
                    database.beginTransaction();
                    userProfile.setCurrentWeight(entry);
                    database.insertOrUpdate(userProfile);
                    database.commitTransaction();
                    updateStatsViews();
                    updateBmiGauge();
                }

                // Refrescar el historial y las estadísticas
                refreshWeightHistory();
                refreshWeightStats();

                // Enviar un evento a analítica
                new AnalyticsTracker(backgroundExecutor, uiExecutor).trackEvent(AnalyticsEvent.NEW_WEIGHT_ADDED);

                // This goal-met dialog does not check or set the showed_dialog_met_goal
                // preference. It appears whenever the picker reports the objective as met.
                if (isObjectiveMet) {
                    GoalMetDialogFragment dialog = new GoalMetDialogFragment(userProfile.getMeasureUnit(),
                            userProfile.getCurrentWeight(), userProfile.getHeight(), entry, dateWeightUpdated, numDaysFromInit, () -> {
                        // Ir a la pantalla para cambiar el objetivo.
                        Intent intent = new Intent(MainActivity.this, ChangeObjectiveActivity.class);
                        startActivity(intent);
                        finishAffinity();
                    });

                    dialog.show(getSupportFragmentManager(), "Dialog_Met_Goal");

                } else {
                    // Mostrar el cuadro de información sobre el peso añadido.
                    showNewWeightDialog(AppUtils.formatValue(entry) + " " + AppUtils.unitSymbol(userProfile.getMeasureUnit()), variationWeight, variationTextColor, progress);

                }

            }

            @Override
            public void onError() {
                AppUtils.log(logTag, "Ha ocurrido un error al insertar");
                showSnackbar(rootLayout, getString(R.string.add_weight_error));
            }
        });

    }

    /**
     * The primary button only closes the dialog. The second action writes true under the given
     * preference key.
     */
    private void showDialogNeverAgain(String preferencesVariable) {
        AnimatedButtonsDialogFragment.SecondActionListener actionListener = () -> {
            localPreferences.putBoolean(preferencesVariable, true);
        };

        AnimatedButtonsDialogFragment dialog = new AnimatedButtonsDialogFragment(0,
                getString(R.string.dont_show_again_title),
                getString(R.string.dont_show_again_message),
                getString(R.string.button_close),
                true,
                null);

        dialog.setSecondAction(getString(R.string.dont_show_again_title), actionListener);
        dialog.show(getSupportFragmentManager(), "View_Dialog_dont_show_again");
    }

    /**
     * The prompt runs 3 seconds after each onStart and is skipped once the rate dialog has been
     * shown in this activity instance.
     */
    private void scheduleAdPrompt() {
        // Mostrar un anuncio al rato si no se ha mostrado el diálogo de valoración.
        adHandler = new Handler();
        adRunnable = () -> {
            if (rateDialogShown == false) {
                showAdPrompt();
            }
        };
        adHandler.postDelayed(adRunnable, 3000);
    }

    /**
     * Shows the cached interstitial if there is one. Otherwise it starts a load that shows the ad
     * when it arrives, unless the user holds hide_ads.
     */
    private void showInterstitialAd() {
        if (hasPermission("hide_ads")) {
            return;
        }

        if(interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            loadInterstitialAd(true);
        }
    }

    /**
     * Cuando el usuario pulse el botón hacia atrás de Android, se controla con el doble click para salir de la aplicación.
     */
    @Override
    public void onBackPressed() {
        // Routes the system back button to the double-press exit.
        exitOnDoubleBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Shortcuts act only while Ctrl is held. The key is still passed to super afterwards,
        // whether or not it matched a shortcut.
        if ((event.getMetaState() & KeyEvent.META_CTRL_ON) != 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_A:
                    // Añadir un nuevo peso
                    AppUtils.log(logTag, getResources().getString(R.string.shortcut_add_weight));
                    addWeightEntry();
                    break;
                case KeyEvent.KEYCODE_B:
                    // Ir a la pantalla de IMC
                    AppUtils.log(logTag, getResources().getString(R.string.shortcut_bmi));
                    bottomNavigation.setSelectedItemId(R.id.page_4);
                    break;
                case KeyEvent.KEYCODE_C:
                    AppUtils.log(logTag, getResources().getString(R.string.shortcut_scroll_up));
                    scrollByHalfScreen(ScrollDirection.UP);
                    break;
                case KeyEvent.KEYCODE_D:
                    AppUtils.log(logTag, getResources().getString(R.string.shortcut_scroll_down));
                    scrollByHalfScreen(ScrollDirection.DOWN);
                    break;
                case KeyEvent.KEYCODE_E:
                    // Ir a los ajustes
                    AppUtils.log(logTag, getResources().getString(R.string.shortcut_settings));
                    // Settings opens with no transition, and this activity is finished so it does
                    // not stay on the back stack.
                    Intent intent = new Intent(this, SettingsActivity.class);
                    startActivity(intent);
                    // Cerramos esta ventana para que no se quede la pila llena.
                    finish();
                    overridePendingTransition(0, 0);
                    break;
                case KeyEvent.KEYCODE_F:
                    AppUtils.log(logTag, getResources().getString(R.string.shortcut_diary));
                    bottomNavigation.setSelectedItemId(R.id.page_2);
                    break;
                case KeyEvent.KEYCODE_G:
                    // Ver las opciones.
                    AppUtils.log(logTag, getResources().getString(R.string.shortcut_options));
                    showOptions();
                    break;
                case KeyEvent.KEYCODE_H:
                    AppUtils.log(logTag, getResources().getString(R.string.shortcut_share));
                    showShareDialog(MainActivity.this);
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
