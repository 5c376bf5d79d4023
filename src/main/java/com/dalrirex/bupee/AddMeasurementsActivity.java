/*
 * Lets the user enter one value per body part and save the batch through the measurement
 * repository, while showing ads to users without the hide_ads permission. A tap on a body part
 * checks that part's permission, opens a numeric dialog prefilled with the current value, and
 * writes the accepted number back into the view. Each accepted entry raises a counter kept in
 * local preferences; when it reaches a remotely configured threshold an interstitial is shown and
 * the counter restarts at zero. The save menu item, back handling and discard dialog all depend on
 * whether the view holds any measure.
 */
package com.dalrirex.bupee;

import listeners.ActionListener;
import listeners.BooleanCallback;
import listeners.DoubleCallback;

import enums.BodyPart;
import enums.ToolbarStyle;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTracker;
import models.BaseScreenConfig;
import models.MeasureItem;
import utils.AppUtils;
import app.binding.AddMeasurementsBinding;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalrirex.bupee.views.AddMeasurementsView;

import java.util.ArrayList;

public class AddMeasurementsActivity extends BaseActivity implements AddMeasurementsView.OnBodyPartClickListener {
    private AddMeasurementsBinding binding;
    private final String logTag = getClass().getSimpleName();
    private MenuItem saveMenuItem;
    /**
     * Entries accepted in the measure dialog since the last interstitial, deletions included. It
     * is mirrored in local preferences so the count survives restarts, and it is read back from
     * there only while ads are active.
     */
    private int addedCount = 0;
    /**
     * Measures passed in by the caller. The first positive value for a body part is shown in the
     * dialog as the previous value. It is never null after onCreate.
     */
    ArrayList<MeasureItem> additionalMeasures = new ArrayList<>();
    // Anuncios
    private AdView adView;
    /**
     * The preloaded interstitial, or null when none is ready. It is cleared after it is dismissed
     * or fails to show, so the next showInterstitial loads a fresh one.
     */
    private InterstitialAd interstitialAd;
    // Fin Anuncios

    @Override
    protected BaseScreenConfig getScreenConfig() {
        return new BaseScreenConfig.Builder()
                .setToolbarStyle(ToolbarStyle.TOP_BAR_DEFAULT)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = AddMeasurementsBinding.inflate(getLayoutInflater());

        View view = binding.getRoot();
        attachContentView(view);

        // The extra may be absent, which gives null, so an empty list takes its place below.
        additionalMeasures = (ArrayList<MeasureItem>) getIntent().getSerializableExtra("object_aditional");

        if(additionalMeasures == null)
            additionalMeasures = new ArrayList<>();

        getSupportActionBar().setTitle(getString(R.string.m_addMeasurements));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        binding.addMeasurementsView.setOnBodyPartClickListener(this);
        binding.addMeasurementsView.setParentActivity(this);

        // The premium badge on body parts is shown only to non-premium users.
        binding.addMeasurementsView.setShowIconPremium(!isPremium());

        // All ad work and the counter read happen only without hide_ads; with that permission,
        // addedCount starts from 0 instead of the stored value.
        if(!hasPermission("hide_ads")) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                    MobileAds.setAppVolume(0.02f);
                }
            });

            setupBannerAd(getString(R.string.banner_adunit_id));
            // Preloads without showing, so a later showInterstitial can display the ad at once.
            loadInterstitial(false);

            // Leer contador de medidas añadidas
            readCounter();
        }
    }

    /**
     * Loads the stored count into addedCount and returns it; the key string must match the one
     * used in persistCounter.
     */
    private int readCounter()
    {
        // Leer contador de medidas añadidas
        addedCount = localPreferences.getInt("FJADHFAKLSDJFKJADSHFJKA");

        return addedCount;
    }

    /**
     * Invoca la creación del banner y lo añade al contenedor para mostrar el banner dentro de la pantalla
     * @param addUnitId Id único del anuncio
     */
    private void setupBannerAd(String addUnitId) {
        // Anuncios
        // Crear anuncio de banner
        adView = new AdView(this);
        adView.setAdSize(getAdSize(this)); // Obtener el tamaño adecuado del anuncio según el dispositivo
        adView.setAdUnitId(addUnitId); // ID del adUnit
        // Definir la posición del anuncio
        binding.linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Agregar anuncio a LinearLayout contenedor
        binding.linearLayout.addView(adView);

        requestBannerAd(); // Carga del anuncio para mostrarlo o no
    }

    /**
     * Carga el anuncio intersticial
     */
    private void loadInterstitial(boolean show) {
        // When show is true, the ad is displayed as soon as it loads, which is how
        // showInterstitial handles having no preloaded ad. A failed load leaves interstitialAd
        // null, so that case repeats on the next request.
        InterstitialAd.load(AddMeasurementsActivity.this, getString(R.string.interstitial_test_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError interstitialAdError) {
                super.onAdFailedToLoad(interstitialAdError);
                // Si falla la carga establecemos el intersticial a null para saber que no hay un anuncio que mostrar
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);

                // Stored on the activity field, which the parameter of the same name shadows.
                AddMeasurementsActivity.this.interstitialAd = interstitialAd;

                // Llamada de cierre del anuncio intersticial
                AddMeasurementsActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();

                        // Una vez el usuario ha visualizado el anuncio se descarta
                        AddMeasurementsActivity.this.interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        AddMeasurementsActivity.this.interstitialAd = null;
                    }
                });

                if (show)
                    showInterstitial();
            }
        });
    }

    /**
     * Realiza la carga del anuncio de banner y verifica si obtuvo algún error para poder mostrar o no el banner
     */
    private void requestBannerAd() {
        // Solicitar anuncio de banner
        AdRequest adRequest = new AdRequest.Builder().build();

        // The listener is set before loadAd so both outcomes reach it: failure hides the whole
        // container and success reveals it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                AppUtils.log(logTag, "Error al cargar el anuncio: " + adError);
                binding.linearLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AppUtils.log(logTag, "Anuncio cargado");
                binding.linearLayout.setVisibility(View.VISIBLE); // Hacer visible el LinearLayout cuando el anuncio se carga correctamente
            }
        });

        adView.loadAd(adRequest); // Cargar el anuncio
    }

    /**
     * The item is enabled and visible exactly when the view holds at least one measure. The null
     * check lets this run before the menu exists; onCreateOptionsMenu calls it again once
     * saveMenuItem is set.
     */
    private void updateSaveMenu() {
        if (saveMenuItem == null || binding.addMeasurementsView == null)
            return;

        saveMenuItem.setEnabled(!binding.addMeasurementsView.hasNoMeasures());
        saveMenuItem.setVisible(!binding.addMeasurementsView.hasNoMeasures());
    }

    /**
     * Sends every added measure in one repository call; with nothing to save, it ends the screen
     * with RESULT_CANCELED and makes no request. The loading overlay stays up until the callback,
     * which hides it first on every path.
     */
    private void saveMeasures() {
        if (binding.addMeasurementsView == null || binding.addMeasurementsView.hasNoMeasures()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        showLoading(rootLayout, null, true, false);
        measurementsRepository.addMeasurement(binding.addMeasurementsView.getMeasuresAdded(), new ActionListener() {
            @Override
            public void onResult(Object o, int status) {
                hideLoading(rootLayout, true);
                // -1 (MeasureApi's no-network status) is answered with the no-network message
                // before checkResponse sees it.
                if (status == -1) {
                    showError(rootLayout, getString(R.string.dc_noNetworkConnection));
                    return;
                }
                // checkResponse gets a retry callback that reruns the whole save; a false return
                // ends handling here.
                if (!checkResponse(status, true, rootLayout, new BooleanCallback() {
                    @Override
                    public void onResult(boolean b) {
                        if (b)
                            saveMeasures();
                    }
                })) return;

                // La petición ha salido correcta
                if (status == 1) {
                    // Only status 1 counts as success, giving analytics, a success message, and
                    // then RESULT_OK and finish after 800 ms, which keeps the screen up while the
                    // message shows.
                    new AnalyticsTracker(backgroundExecutor, uiExecutor).trackEvent(AnalyticsEvent.NEW_MEASUREMENT_ADDED);
                    showSuccessMessage(rootLayout, getString(R.string.m_successfullySaved));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }, 800);
                } else {
                    // Reached for any status other than 1 that checkResponse let through.
                    showError(rootLayout, getString(R.string.m_errorSaveMeasurement));
                }
            }
        });
    }

    /**
     * Writes addedCount to local preferences and then tests the threshold, so every accepted entry
     * both persists and may trigger an ad.
     */
    private void persistCounter() {
        localPreferences.putInt("FJADHFAKLSDJFKJADSHFJKA", addedCount);
        checkInterstitialThreshold();
    }

    /**
     * Shown when leaving with unsaved measures: yes saves them through saveMeasures, and no leaves
     * without saving. Because the dialog is not cancelable, one of the two buttons must be chosen.
     */
    private void showDiscardDialog() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.dc_title))
                .setCancelable(false)
                .setMessage(getString(R.string.dc_excercise))
                .setPositiveButton(getString(R.string.budp_yes), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        saveMeasures();
                    }
                })
                .setNegativeButton(getString(R.string.budp_no_weird),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Calls the base back handling directly; calling this class's
                                // onBackPressed would open this dialog again while measures
                                // remain.
                                AddMeasurementsActivity.super.onBackPressed();
                            }
                        })
                .show();
    }

    /**
     * The threshold comes from the remote config key QTY_MEASUREMENT_SHOW_AD and falls back to 5
     * when that value is not an integer. The counter is re-read from preferences, where
     * persistCounter has just written the same value. For example, with a threshold of 5 the fifth
     * accepted entry shows the interstitial and resets the count to 0.
     */
    private void checkInterstitialThreshold() {
        if (!hasPermission("hide_ads")) {
            int timeToShow = 5;
            try {
                timeToShow = Integer.parseInt(remoteConfig.getString("QTY_MEASUREMENT_SHOW_AD"));
            } catch (NumberFormatException e) {
            }
            AppUtils.log(logTag, "Número de medidas a añadir: " + timeToShow);

            if (readCounter() >= timeToShow) {
                showInterstitial();
                // Reset the counter after showing the interstitial
                addedCount = 0;
                // Writing 0 runs this check once more; with the count at 0 and a threshold of 5,
                // it does not fire again.
                persistCounter();
            }
        }
    }

    /**
     * Shows the preloaded ad if there is one; otherwise it starts a load that shows the ad when it
     * arrives.
     */
    private void showInterstitial() {
        if (hasPermission("hide_ads"))
            return;

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            loadInterstitial(true);
        }
    }

    @Override
    public void onBodyPartClick(BodyPart part, Double value) {
        AppUtils.log(logTag, "Click en " + part);
        // The permission checked is named by part.toString(); without it, a premium prompt
        // replaces the dialog.
        if (!hasPermission(part.toString())) {
            AppUtils.log(logTag, "No tenemos el permiso de la medida: " + part.toString());
            showPremiumRequired(AddMeasurementsActivity.this);
        } else {
            double currentWeight = 0;
            // The previous value is the first positive value for this part in additionalMeasures,
            // and 0 means none, so no hint is added to the dialog message. For example, two
            // entries for the tapped part, 0 then 95.5, give 95.5.
            if (additionalMeasures.size() > 0) {
                for (MeasureItem measure : additionalMeasures) {
                    if (measure.getBodyPart().equals(part) && measure.getValue() > 0) {
                        currentWeight = measure.getValue();
                        break;
                    }
                }
            }

            showMeasureDialog(AddMeasurementsActivity.this, part, value, currentWeight, new DoubleCallback() {
                @Override
                public void onValue(Double weight) {
                    AppUtils.log(logTag, "Peso añadido");
                    if (binding.addMeasurementsView != null) {
                        // A weight of 0.0 comes from the dialog's delete button and is passed to
                        // putMeasure like any other value.
                        binding.addMeasurementsView.putMeasure(part, weight);
                    }

                    // Deletions count as entries too, so the counter grows on every dialog result.
                    ++addedCount;
                    persistCounter();
                    updateSaveMenu();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // With measures pending, back opens the discard dialog instead of leaving.
        if (binding.addMeasurementsView != null && !binding.addMeasurementsView.hasNoMeasures()) {
            showDiscardDialog();
        } else {
            // Permitir el comportamiento predeterminado
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_measurement_menu, menu);

        // Kept so updateSaveMenu can toggle the item as measures are added; the first update hides
        // it while the view is empty.
        this.saveMenuItem = menu.findItem(R.id.menu_saveMeasurements);
        updateSaveMenu();

        // The icon is wrapped and tinted with the theme's toolbar color attribute.
        Drawable icono = this.saveMenuItem.getIcon();
        if (icono != null) {
            // Obtiene el color de la toolbar para el icono
            ColorStateList colorStateList = AppUtils.getAttrColor(this,
                    R.attr.i_toolbarColor_global);
            // Crea un objeto Drawable con el icono y el color
            Drawable tintableIcon = DrawableCompat.wrap(icono);
            DrawableCompat.setTintList(tintableIcon, colorStateList);

            // Reemplaza el icono en el menú con el icono con el color
            saveMenuItem.setIcon(tintableIcon);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save starts here, but the item is still passed to the base handler afterwards.
        if (item.getItemId() == R.id.menu_saveMeasurements)
            saveMeasures();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the entry dialog for one body part. value is the current entry and prefills the
     * field; previousValue, if positive, is appended to the message with the user's unit. The
     * callback gets the parsed number on submit, 0.0 on delete, and nothing on cancel.
     */
    protected void showMeasureDialog(Context context, BodyPart part, Double value, double previousValue, DoubleCallback callback) {
        // The part's display name is a string resource named by getResName(); if the lookup fails,
        // the name stays empty.
        int resId = getResources().getIdentifier(part.getResName(), "string", getPackageName());
        String partName = "";
        try {
            partName = getString(resId);
        } catch (Exception e) {
        }

        String message = getString(R.string.m_measureToAdd, partName);

        if (previousValue > 0) {
            if (userProfile != null) {
                message += " (" + previousValue + " " + AppUtils.unitName(userProfile.getMeasureUnit()) + ")";
            }
        }

        // The positive button's listener is replaced after show(), so a click validates the input
        // instead of closing the dialog. The negative button only toggles the keyboard and then
        // closes, and the neutral button deletes the measure.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context)
                .setTitle(getString(R.string.m_addMeasurements))
                .setCancelable(false)
                .setMessage(fromHtml(message))
                .setPositiveButton(getString(R.string.btn_Cancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setNegativeButton(getString(R.string.m_showKeyboard), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                })
                .setNeutralButton(getString(R.string.m_deleteMeasure), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        dialog.dismiss();

                        if (callback != null) {
                            callback.onValue(0.0);
                        }
                    }
                })
                .setView(R.layout.edit_dialog_layout);

        final AlertDialog dialog = builder.show();

        // The delete button is hidden when there is no current value to delete.
        if (value <= 0)
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.GONE);

        // Replacing the button's own listener removes the automatic dismiss, so the dialog stays
        // open with an error when the text does not parse.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextInputLayout newTextEditLayout = dialog.findViewById(R.id.editLayout);
                TextInputEditText newTextEdit = dialog.findViewById(R.id.edit);

                if (submitInput(newTextEditLayout, newTextEdit, callback)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    dialog.dismiss();
                }
            }
        });

        final TextInputLayout inputLayout = dialog.findViewById(R.id.editLayout);
        final TextInputEditText input = dialog.findViewById(R.id.edit);

        // value + "" uses Double's string form; for example, 72.5 becomes "72.5".
        if (value > 0)
            input.setText(value + "");

        input.requestFocus();

        // Forces the keyboard open for the focused field; each closing path toggles it again
        // before dismissing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Errors from a failed submit are cleared once the field loses focus.
                if (!hasFocus)
                    inputLayout.setError(null);
            }
        });

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key submits just like the positive button; returning false lets the
                // editor's default handling still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (submitInput(inputLayout, input, callback)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        dialog.dismiss();
                    }
                }

                return false;
            }
        });

        updateInputHint(inputLayout, input);
    }

    /**
     * Parses the field as a double. On failure, it sets the field error and returns false so the
     * dialog stays open. On success, the callback gets the value and true tells the caller to
     * close. Text such as "abc", or an empty field, fails the parse.
     */
    private boolean submitInput(TextInputLayout inputLayout, TextInputEditText input, DoubleCallback callback) {
        Double correctValue;
        try {
            String numberText = input.getText().toString();
            correctValue = Double.parseDouble(numberText);
        } catch (NumberFormatException exc) {
            inputLayout.setError(getString(R.string.error_incorrect_field));
            return false;
        }

        if (callback != null) {
            callback.onValue(correctValue);
        }

        return true;
    }

    /**
     * The hint and length limit come from the second part of the string resource named after the
     * lowercased unit, which must contain " / ". For "inches" or "in", the hint is XXX.XX and 6
     * characters are allowed, which fits 123.45; otherwise it is XXX.X with 5, which fits 123.4.
     * Without a user profile, nothing changes.
     */
    private void updateInputHint(TextInputLayout inputLayout, TextInputEditText input) {
        if(userProfile != null){
            if(userProfile.getMeasureUnit() != null){
                int resId = getResources().getIdentifier(userProfile.getMeasureUnit().toString().toLowerCase(), "string", getPackageName());
                String unitNames = getString(resId);
                if (!AppUtils.isEmpty(unitNames)) {
                    if (unitNames.split(" / ")[1].equalsIgnoreCase("inches") || unitNames.split(" / ")[1].equalsIgnoreCase("in")) {
                        inputLayout.setHint("XXX.XX " + unitNames.split(" / ")[1]);
                        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    } else {
                        inputLayout.setHint("XXX.X " + unitNames.split(" / ")[1]);
                        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                    }
                }
            } else {
                inputLayout.setHint(null);
            }
        }
    }
}
