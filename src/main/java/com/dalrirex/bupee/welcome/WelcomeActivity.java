/*
 * Runs the first-launch onboarding as a sequence of fragments swapped into one container, with a
 * single shared save button that forwards clicks to whichever fragment is current. The fragments
 * report back through the listener interfaces implemented here, and each callback copies its
 * values into the shared UserProfile held in order before showing the next step. Every fragment
 * shown is pushed onto backStack, and the back key unwinds it two entries at a time. The last step
 * either routes to login, when the profile has an email, or updates the account and user remotely,
 * stores the profile locally and opens the main screen after recording the weight.
 */
package com.dalrirex.bupee.welcome;

import callbacks.AddWeightCallback;

import utils.AppUtils;

import models.BaseScreenConfig;
import models.UserProfile;

import types.Gender;
import types.MeasureUnit;
import enums.ObjectiveWeightType;
import enums.TextColor;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTracker;

import com.dalrirex.bupee.BaseActivity;
import com.dalrirex.bupee.MainActivity;
import com.dalrirex.bupee.R;
import com.dalrirex.bupee.login.LoginActivity;
import com.dalrirex.bupee.login.UserAccountApi;

import welcome.fragments.BaseWelcomeFragment;
import welcome.fragments.GoalFragment;
import welcome.fragments.MeasurementsFragment;
import welcome.fragments.NavigationFragment;
import welcome.fragments.ProfileFragment;

import account.AccountUpdater;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Stack;

public class WelcomeActivity extends BaseActivity implements
        NavigationFragment.OnNavigationListener,
        ProfileFragment.OnProfileListener,
        GoalFragment.OnWeightListener,
        MeasurementsFragment.OnMeasurementsListener{

    /**
     * Tag for AppUtils.log calls, taken from the runtime class's simple name.
     */
    private final String logTag = this.getClass().getSimpleName();

    /**
     * Fragment whose submit() the save button calls. It is null between a removal and the next
     * showFragment, so clicks in that gap do nothing.
     */
    private BaseWelcomeFragment currentFragment = null;

    /**
     * The four steps are created once in onCreate, and the same instances are reused each time a
     * step is shown again.
     */
    private NavigationFragment mainFragment;
    private ProfileFragment startFragment;
    private GoalFragment configFragment;
    private MeasurementsFragment weightFragment;

    private Button button;
    private FrameLayout container;
    /**
     * Holds every fragment passed to showFragment, in display order, with the current step on top.
     * It is a raw Stack, so popped entries are cast back to BaseWelcomeFragment.
     */
    Stack backStack;

    /**
     * Profile filled in step by step by the listener callbacks. onCreate sets it from loadUser or
     * creates a fresh one.
     */
    private UserProfile order;

    /**
     * Final hand-off, called only after the account and user updates in onMeasurementsSaved have
     * succeeded and the profile has been stored.
     */
    private void openMainWithOrder(final UserProfile userProfile) {
        showLoading(rootLayout, null, true, false);

        // Whatever the remote weight add returns, the activity ends up on MainActivity. The
        // callback only decides whether the local profile also gets the current weight.
        weightRepository.addWeight(userProfile.getWeight(), new AddWeightCallback() {

            @Override
            public void onWeightAdded(Double weight, String idUser, boolean deleted, int id, double height, String created, double calculateIMC, TextColor imcTextColor, ObjectiveWeightType objectiveWeightType, int favorite) {

                hideLoading(rootLayout, true);

                // Only a positive returned weight is written, inside a database transaction that
                // wraps both the setter and insertOrUpdate.
                if (weight > 0) {
                    database.beginTransaction();
                    userProfile.setCurrentWeight(weight);
                    database.insertOrUpdate(userProfile);
                    database.commitTransaction();
                }

                Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(mainIntent);
                // Finishing removes the onboarding from the back history, so pressing back on the
                // main screen does not return here.
                finish();
            }

            @Override
            public void onError() {
                // A failed weight add still opens the main screen, because the profile itself was
                // already saved before this method ran.
                Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });
    }

    @Override
    protected void onLoadComplete() {}

    @Override
    protected BaseScreenConfig getScreenConfig() {
        return null;
    }


    // -------------------------------------------------------------------------------------------
    // VISIBILIDAD
    // -------------------------------------------------------------------------------------------

    private void hideSystemUi() {
        // Hides the navigation bar with sticky immersive mode, and keeps a stable layout that can
        // extend under it.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Reads back the flags just set and ORs in the light status bar flag, so dark status icons
        // are added without dropping the immersive flags.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on each focus change, so the flags are set again whenever the window regains
        // focus.
        hideSystemUi();
    }


    // -------------------------------------------------------------------------------------------
    // FRAGMENTS
    // -------------------------------------------------------------------------------------------

    /**
     * Remueve de la interfaz, el <code>Fragment</code> especificado.
     *
     * @param fragment El <code>Fragment</code> a ser removido.
     */
    private void removeFragment(Fragment fragment) {
        // Cleared first so the save button cannot submit a fragment that is being removed.
        currentFragment = null;

        // Crear transaccion
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.remove(fragment);
        transaction.commit();
    }

    /**
     * Muestra un <code>Fragment</code> en el *WelcomeMain* actual.
     *
     * @param fragment Nuevo <code>Fragment</code> a mostrar.
     */
    private void showFragment(Fragment fragment) {
        // The old fragment is removed in its own transaction before the replace below.
        if (currentFragment != null) {
            removeFragment(currentFragment);
            currentFragment = null;
        }

        // The cast requires every fragment passed here to extend BaseWelcomeFragment; any other
        // type throws ClassCastException.
        currentFragment = (BaseWelcomeFragment) fragment;

        // Crear transaccion
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.container, fragment);
        transaction.commit();

        // Pushed even when the fragment is already in the stack. For example, [profile, goal]
        // followed by onBack becomes [profile, goal, profile].
        backStack.push(currentFragment);
    }


    // -------------------------------------------------------------------------------------------
    // METODOS PUBLICOS
    // -------------------------------------------------------------------------------------------

    /**
     * Controla la visibilidad del botón principal.
     */
    public void hideButton() {
        // Does nothing if called before onCreate has looked up the button.
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Controla la visibilidad del botón principal.
     */
    public void showButton() {
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In the dark theme, the given layout is painted with the dark_homes color; otherwise its
     * background is set to transparent.
     */
    public void applyBackground(ViewGroup backgroundLayout) {
        if (AppUtils.isDarkTheme(this)) {
            backgroundLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_homes));
        }
        else {
            backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    // -------------------------------------------------------------------------------------------
    // INTERFACE - NavigationListener
    // -------------------------------------------------------------------------------------------

    @Override
    public void onNext() {

        // Login entry from the first screen. MainActivity is set as LoginActivity's static home
        // class before login starts, and this activity finishes.
        new AnalyticsTracker(backgroundExecutor, uiExecutor).trackEvent(AnalyticsEvent.WELCOME_DIRECT_LOGIN);
        // Aca clickean para loguearse
        AppUtils.log(logTag, "Click en Login del Welcome");
        LoginActivity.homeActivityClass = MainActivity.class;
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }


    // -------------------------------------------------------------------------------------------
    // INTERFACE - ProfileListener
    // -------------------------------------------------------------------------------------------


    @Override
    public void onProfileSaved(Gender gender, String birthdateFormatted) {
        // EL usuario guardo sus datos. Ahora ponemos sus valores en el order
        order.setGender(gender);
        order.setBirthDate(birthdateFormatted);

        // The goal step is shown without the profile; only the measurements step receives it,
        // through setProfile.
        showFragment(configFragment);

        new AnalyticsTracker(backgroundExecutor, uiExecutor).trackEvent(AnalyticsEvent.WELCOME_CONFIG_3);

    }


    // -------------------------------------------------------------------------------------------
    // INTERFACE - ConfigListener
    // -------------------------------------------------------------------------------------------

    @Override
    public void onBack() {
        // Returns from the goal step to the profile step by pushing it again rather than popping
        // the stack.
        showFragment(startFragment);
        new AnalyticsTracker(backgroundExecutor, uiExecutor).trackEvent(AnalyticsEvent.WELCOME_START_2);
    }

    @Override
    public void onWeightConfirmed(MeasureUnit measureUnit, ObjectiveWeightType objectiveType, Double targetWeight) {
        AppUtils.log(logTag, "Seleccionado: " + measureUnit.toString() + " " + objectiveType.toString() + " Peso: " + targetWeight);
        order.setMeasureUnit(measureUnit);
        order.setObjectiveType(objectiveType);
        order.setObjectiveWeight(targetWeight);

        // The measurements step receives the shared profile with gender, birth date, unit,
        // objective and target weight already set.
        weightFragment.setProfile(order);

        showFragment(weightFragment);
        new AnalyticsTracker(backgroundExecutor, uiExecutor).trackEvent(AnalyticsEvent.WELCOME_INFO_WEIGHT_4);
    }

    // FIN DEL DELEGATE

    // -------------------------------------------------------------------------------------------
    // INTERFACE - MeasurementsListener
    // -------------------------------------------------------------------------------------------

    @Override
    public void onMeasurementsSaved(final UserProfile userProfile) {

        // A profile whose email has no text goes through the remote update below. A profile with
        // an email is sent to login with the profile attached.
        if (!AppUtils.hasText(userProfile.getEmail())) {

            // Created first but used only once the account update below returns a valid token.
            // Status 1 stores the profile and moves on to the weight step; any other status shows
            // a generic error.
            final UserAccountApi api = new UserAccountApi(backgroundExecutor, uiExecutor, new UserAccountApi.StatusCallback() {

                @Override
                public void onStatusChanged(Integer status) {
                    hideLoading(rootLayout, true);

                    if (status == 1) {
                        // Usuario actualizado, lo guardamos en DB
                        database.beginTransaction();
                        database.insertOrUpdate(userProfile);
                        database.commitTransaction();

                        openMainWithOrder(userProfile);

                    } else {
                        showError(rootLayout, getString(R.string.error_generic));
                    }
                }
            });

            showLoading(rootLayout, null, true, false);
            final AccountUpdater updater = new AccountUpdater(this);

            // Runs as a two-stage chain: updateAccount uses the stored access token and client id,
            // then updateUser uses the fresh token from its result. Loading is hidden and then
            // shown again between the two stages.
            updater.updateAccount(database, userProfile, null, getAccessToken(), getClientId(), new AccountUpdater.UpdateCallback() {

                @Override
                public void onUpdateResult(int result, String newAccessToken) {
                    hideLoading(rootLayout, true);
                    // When checkResponse returns false, a generic error is shown and the chain
                    // stops before updateUser.
                    if (!checkResponse(result, true, rootLayout, null)) {
                        showError(rootLayout, getString(R.string.error_generic));
                        return;
                    }

                    // El acces token
                    if (isBlank(newAccessToken)) {
                        AppUtils.log(logTag, "El acces token no es válido");
                        showError(rootLayout, getString(R.string.error_generic));
                        return;
                    }

                    showLoading(rootLayout, null, true, false);
                    api.updateUser(userProfile, newAccessToken);
                }
            });

        } else {

            new AnalyticsTracker(backgroundExecutor, uiExecutor).trackEvent(AnalyticsEvent.WELCOME_LOGIN_5);
            // Redirigir a la activity LOGIN
            LoginActivity.homeActivityClass = MainActivity.class;
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // The profile travels as an extra under the key "object_aditional", spelled as shown,
            // and the reader must use the same key.
            loginIntent.putExtra("object_aditional", userProfile);
            startActivity(loginIntent);
            finish();
        }
    }

    // -------------------------------------------------------------------------------------------
    // EVENTOS de ACTIVITY
    // -------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentLayout(R.layout.activity_welcome);

        // Created before any showFragment call, since each of those calls pushes onto it.
        backStack = new Stack<>();

        // Cargo el order y si esta null entonces me creo un profile.
        order = loadUser();
        // loadUser may return null; a fresh profile keeps the listener setters from hitting
        // null.
        if (order == null) {
            order = new UserProfile();
        }

        // El contenedor dentro del layout
        container = findViewById(R.id.container);


        // El boton para el fragment de inicializacion (profile, weight, measurements)
        button = findViewById(R.id.save);
        // One button serves every step; what a click does is decided by each fragment's submit.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentFragment != null) {
                    currentFragment.submit();
                }
            }
        });

        // Crear los frags
        mainFragment = NavigationFragment.newInstance();
        startFragment = ProfileFragment.newInstance();
        configFragment = GoalFragment.newInstance();
        weightFragment = MeasurementsFragment.newInstance();

        // Con un objeto adicional se salta el fragment principal
        if (additionalObject != null) {
            // When additionalObject is set, the navigation step is skipped and the profile step
            // sits at the bottom of the stack, so pressing back there closes the activity.
            showFragment(startFragment);
            new AnalyticsTracker(backgroundExecutor, uiExecutor).trackEvent(AnalyticsEvent.WELCOME_START_2);
        }
        else {
            // Inicializo con el fragment principal
            showFragment(mainFragment);
            new AnalyticsTracker(backgroundExecutor, uiExecutor).trackEvent(AnalyticsEvent.WELCOME_MAIN_1);
        }
    }

    @Override
    public void onBackPressed() {
        AppUtils.log(logTag, "onBackPressed");
        AppUtils.log(logTag, "Items en la pila: " + backStack.size());

        // Back navigates between steps only when the stack holds at least two entries. With one
        // entry, the activity's default back runs.
        boolean hayItemsEnPila = (backStack.size() > 1);
        if (hayItemsEnPila) {
            removeFragment(currentFragment);
            // Pops the current step and then the previous one, which showFragment pushes again.
            // For example, [main, profile, goal] becomes [main, profile] with profile shown.
            backStack.pop();

            BaseWelcomeFragment showMe = (BaseWelcomeFragment) backStack.pop();
            if (showMe != null) {
                showFragment(showMe);
                return;
            }
        }

        // Activar el back original  del activity
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Permitir que la ventana se dibuje sin limites de pantalla
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
