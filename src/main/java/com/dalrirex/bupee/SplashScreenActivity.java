package com.dalrirex.bupee;

import listeners.ActionListener;
import listeners.BooleanCallback;
import callbacks.UserCallback;

import utils.AppConfig;
import utils.AppUtils;

import analytics.AccessEvent;
import analytics.AccessLogger;

import models.BaseScreenConfig;
import models.UserProfile;

import requests.AccessTokenRequester;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrirex.bupee.notificationsmanager.MyNotificationsActivity;

import java.util.ArrayList;

/**
 * Pantalla de inicio. Cargamos y solicitamos el Access Token, enviamos el registro de "Nuevo Acceso", cargamos lo
 * básico para navegar por la app y después vamos a la pantalla principal.
 */
public class SplashScreenActivity extends BaseActivity {

    private final String logTag = this.getClass().getSimpleName();

    /******************************************************* Nucleo **************************************************/

    /**
     * Metodo para pedir el Access Token al servidor.
     */
    private void requestAccessToken() {

        AccessTokenRequester tokenRequester = new AccessTokenRequester(this, localPreferences, database);
        tokenRequester.request(userProfile, new ActionListener() {
            @Override
            public void onResult(Object result, int code) {

                // Gestionamos la respuesta del servidor
                if (!checkResponse(code, true, rootLayout, null)) {
                    AppUtils.log(logTag, "El Access Token ha caducado.");
                }

                // checkAccessToken runs whatever the response is. A rejected code is only logged.
                checkAccessToken();
            }
        });

    }

    private void checkAccessToken() {

        // Without a profile there is nothing to validate or refresh, so navigation happens at
        // once.
        if ( userProfile == null ) {

            openMainScreen();

        } else {

            validateToken(new BooleanCallback() {
                @Override
                public void onResult(boolean result) {

                    AppUtils.log(logTag, "Access token : " + result);

                    if (result) {

                        userRepository.loadUser(userProfile, userProfile.getId(), new UserCallback() {
                            @Override
                            public void onUserLoaded(UserProfile profile, int code) {

                                // Se actualiza y guarda el objeto que contiene la información del usuario
                                if (profile != null) {
                                    // An IllegalStateException from the transaction is swallowed,
                                    // so openMainScreen below still runs.
                                    try {
                                        database.beginTransaction();
                                        database.insertOrUpdate(profile);
                                        database.commitTransaction();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                }

                                openMainScreen();

                            }
                        });

                    } else {
                        // An invalid token skips the profile refresh but still leaves the splash.
                        openMainScreen();
                    }
                }
            });

        }

    }

    // Abrir la ventana principal
    private void openMainScreen() {

        // Verificamos si venimos de una notificación.
        AppUtils.log(logTag, "Venimos de notificación? " + getPackageName() + ".OPEN_NOTIFICATIONS_ACTIVITY");
        // The action is compared case-insensitively to the package name plus
        // ".OPEN_NOTIFICATIONS_ACTIVITY". Both branches finish this screen, so back does not
        // return to it.
        if (getIntent() != null && getIntent().getAction() != null &&
                getIntent().getAction().equalsIgnoreCase(getPackageName() + ".OPEN_NOTIFICATIONS_ACTIVITY")) {

            Intent intent = new Intent(this, MyNotificationsActivity.class);

            // Indicamos que provenimos de una notificación.
            intent.putExtra("from_notify", true);

            startActivity(intent);
            finish();

        } else {

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

        }

    }


    /******************************************************* Eventos **************************************************/

    /** ****************************************** Base del hijo  ****************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_splash_screen);

        // Se carga la lista de idiomas soportados
        ArrayList languages = AppUtils.getLanguages();
        setupLanguages(languages);

        // Se establece el idioma que se utilizará en la interfaz
        String language = AppConfig.getLanguage();
        // "nb" and "nn" are both mapped to "no" before the lookup. Any code not in the supported
        // list falls back to "en".
        if (language.equalsIgnoreCase("nb") || language.equalsIgnoreCase("nn")) language = "no";
        if (languages.contains(language)) applyLanguage(language); else applyLanguage("en");

        applyTheme();
        // Se registra el nuevo acceso y se obtiene el Access Token
        AccessLogger accessLogger = new AccessLogger(localPreferences, database);
        accessLogger.logEvent(AccessEvent.NEW_ACCESS);
        requestAccessToken();

    }

    @Override
    protected void onResume() {
        super.onResume();
        View view = getWindow().getDecorView();
        if (!AppUtils.isDarkMode(this)) {
            // The light status bar flag is OR'ed in, so flags already set are kept. In dark mode
            // nothing changes.
            view.setSystemUiVisibility(view.getSystemUiVisibility() |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected BaseScreenConfig getScreenConfig() {
        return null;
    }

    @Override
    protected void onLoadComplete() {
        // No action needed
    }

}
