/*
 * Login screen that drives email/password, Facebook, Google and guest sign-in through a LoginView
 * and a UserAccountApi presenter, whose results return through the UserAccountCallback methods. A
 * successful login stores the user locally, wiping any ghost user first. It then fetches the
 * messaging token and registers the device through the token and auth callback classes, which end
 * in handleLoggedUser. That method either opens homeActivityClass or, when the intent carried a
 * pending profile, merges that profile into the logged-in account through startUserSession.
 */
package com.dalrirex.bupee.login;

import callbacks.AddWeightCallback;

import utils.AppConfig;
import utils.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dalrirex.bupee.BaseActivity;
import com.dalrirex.bupee.R;
import com.dalrirex.login.LoginView;

import listeners.OnFacebookLoginListener;
import listeners.OnForgotPassListener;
import listeners.OnGoogleLoginListener;
import listeners.OnLoginInsertedListener;
import listeners.OnRegisterInsertedListener;

import models.CheckBoxItem;
import items.FieldItem;
import models.TextFieldItem;

import dialogs.CancelListener;
import dialogs.ConfirmDialog;
import dialogs.ConfirmListener;

import models.BaseScreenConfig;
import models.UserProfile;

import enums.ObjectiveWeightType;
import enums.TextColor;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTracker;

import androidx.preference.PreferenceManager;

import web.DownloadHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements UserAccountApi.UserAccountCallback {

    /**
     * Package-private so that the callback classes can pass it to showLoading and hideLoading.
     */
    RelativeLayout contentLayout;

    /**
     * Static and set outside this class; every successful flow opens it. The login paths check it
     * for null before registering the device, and onBackPressed uses it.
     */
    public static Class homeActivityClass;

    private LoginView loginView;

    /**
     * Must be registered in onCreate, because AndroidX only allows registerForActivityResult
     * before the activity is started.
     */
    private ActivityResultLauncher<Intent> googleSignInLauncher;
    /**
     * Profile taken from the "object_aditional" extra. When it is non-null, handleLoggedUser
     * merges its body data into the account that logs in.
     */
    private UserProfile pendingUser;
    /**
     * Defaults to true unless the intent extra overrides it, and is passed to
     * setRegisterTextListener.
     */
    private boolean acceptTerms = true;

    /**
     * Package-private so that RetryCallback can start ghost-account creation on it.
     */
    UserAccountApi loginPresenter;

    @Override
    protected void onLoadComplete() {}

    @Override
    protected BaseScreenConfig getScreenConfig() {
        return null;
    }

    /**
     * The field order matters: onRegisterInserted reads name, surname, email and password by
     * position 0 to 3, and ignores the fifth field, which confirms the password.
     */
    private ArrayList buildFieldConfigs() {
        ArrayList<TextFieldItem> fields = new ArrayList<>();
        fields.add(new TextFieldItem(this.getString(R.string.cadastro_nome), InputType.TYPE_TEXT_FLAG_CAP_WORDS, true,
                false, false, true));
        fields.add(new TextFieldItem(this.getString(R.string.cadastro_apellido), InputType.TYPE_TEXT_FLAG_CAP_WORDS, true,
                false, false, true));
        fields.add(new TextFieldItem(this.getString(R.string.cadastro_email), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, true,
                false, false, true));
        fields.add(new TextFieldItem(this.getString(R.string.cadastro_senha), InputType.TYPE_TEXT_VARIATION_PASSWORD, true,
                true, false, true));
        fields.add(new TextFieldItem(this.getString(R.string.cadastro_senha2), InputType.TYPE_TEXT_VARIATION_PASSWORD, true,
                false, true, true));
        return fields;
    }

    /**
     * Two acceptance checkboxes, each built from a label resource and a URL resource.
     */
    private ArrayList buildTermsCheckboxes() {
        ArrayList<CheckBoxItem> checkboxes = new ArrayList<>();
        checkboxes.add(new CheckBoxItem(this.getString(R.string.termino_e_condicoes), this.getString(R.string.legal_termino_e_condicoes_url), true, true));
        checkboxes.add(new CheckBoxItem(this.getString(R.string.politica_de_privacidade), this.getString(R.string.politica_de_privacidade_url), true, true));
        return checkboxes;
    }

    private void registerGoogleLauncher() {
        googleSignInLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The sign-in result intent is turned into a Google account task and handed to
                    // loginView to complete.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                    loginView.onGoogleSignInResult(task);
                }
            }
        );
    }

    /**
     * Called by the three auth callbacks once device registration succeeds. Without a pending
     * profile it goes straight home. With one, it merges immediately when the account has no
     * remote data, or otherwise asks first.
     */
    final void handleLoggedUser(UserProfile user) {
        if (pendingUser != null) {
            // The account already holds data: let the user choose before merging the local profile into it
            if (user.hasRemoteData()) {
                ConfirmDialog dialog = new ConfirmDialog(this, getSupportFragmentManager(),
                        this.getString(R.string.conflito_de_datos), this.getString(R.string.os_seus_dados_locais_ja));
                dialog.setCancelText(this.getString(R.string.cancelar));
                dialog.setConfirmText(this.getString(R.string.descartar_dados));
                // Cancel keeps the remote account unchanged: the pending profile is not sent and
                // the home screen opens.
                dialog.setCancelListener(new CancelListener() {
                    @Override
                    public void onCancel() {
                        Intent intent = new Intent(LoginActivity.this, homeActivityClass);
                        startActivity(intent);
                        finish();
                    }
                });
                dialog.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Uses the session token that the auth callback has just stored, if the
                        // server returned one.
                        startUserSession(pendingUser, user, AppConfig.sessionToken);
                    }
                });
                // A non-cancelable dialog forces a choice between the two buttons before leaving
                // the screen.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                startUserSession(pendingUser, user, AppConfig.sessionToken);
            }
        } else {
            startActivity(new Intent(this, homeActivityClass));
            finish();
        }
    }

    /**
     * Sends the pending profile with the login token through a separate UserAccountApi. Only
     * status 1 copies the pending body data onto the logged user, saves it and records its weight.
     * Any other status shows an error and stays on this screen.
     */
    private void startUserSession(final UserProfile pendingUser, final UserProfile user, String loginToken) {
        UserAccountApi userAccountApi = new UserAccountApi(backgroundExecutor, uiExecutor, new UserAccountApi.StatusCallback() {
            @Override
            public void onStatusChanged(Integer status) {
                hideLoading(rootLayout, true);
                if (status == 1) {
                    user.setBirthDate(pendingUser.getBirthDate());
                    user.setActivityLevel(pendingUser.getActivityLevel());
                    user.setHeight(pendingUser.getHeight());
                    user.setObjectiveType(pendingUser.getObjectiveType());
                    // When the goal is to maintain weight, the objective equals the current
                    // weight; for example, a pending weight of 70 gives an objective weight of 70.
                    if (pendingUser.getObjectiveType() == ObjectiveWeightType.MAINTAIN_WEIGHT) {
                        user.setObjectiveWeight(pendingUser.getWeight());
                    } else {
                        user.setObjectiveWeight(pendingUser.getObjectiveWeight());
                    }
                    user.setWeight(pendingUser.getWeight());
                    user.setGender(pendingUser.getGender());
                    user.setMeasureUnit(pendingUser.getMeasureUnit());
                    database.beginTransaction();
                    database.insertOrUpdate(user);
                    database.commitTransaction();
                    showLoading(contentLayout, null, true, false);
                    // The merged user is already saved, so a weight error still opens the home
                    // screen.
                    weightRepository.addWeight(user.getWeight(), new AddWeightCallback() {
                        @Override
                        public void onError() {
                            Intent intent = new Intent(LoginActivity.this, homeActivityClass);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onWeightAdded(Double currentWeight, String dateWeightUpdated, boolean metGoal, int numDaysFromInit, double lastWeight, String lastDateWeightAdded, double variationWeight, TextColor color,
                                                                   ObjectiveWeightType progress, int status) {
                            hideLoading(contentLayout, true);
                            // A current weight of 0 or less is not written back, so the stored
                            // user keeps its previous current weight.
                            if (currentWeight > 0) {
                                database.beginTransaction();
                                user.setCurrentWeight(currentWeight);
                                database.insertOrUpdate(user);
                                database.commitTransaction();
                            }
                            Intent intent = new Intent(LoginActivity.this, homeActivityClass);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else {
                    showError(rootLayout, getString(R.string.erro_desconhecido));
                }
            }
        });
        // The loading shown here is hidden in onStatusChanged.
        showLoading(contentLayout, null, true, false);
        userAccountApi.updateUser(pendingUser, loginToken);
    }

    /**
     * Stores a user returned by email login, replacing a guest. If the local user is a ghost, the
     * whole database is cleared and the session token reset before the new user is written.
     */
    public void saveNewUser(UserProfile user) {
        UserProfile localUser = loadUser();
        if (localUser != null && localUser.isGhostUser()) {
            database.beginTransaction();
            database.deleteAll();
            AppUtils.log("LoginActivity", "Eliminamos el usuario GHOST de la BD");
            database.commitTransaction();
            AppConfig.sessionToken = "";
            refreshSession();
        }
        // The stored profile keeps the value returned by hashPassword, not the typed password.
        user.setPassword(hashPassword(user.getPassword()));
        database.beginTransaction();
        database.insertOrUpdate(user);
        AppUtils.log("LoginActivity", "Almacenamos el nuevo usuario en la BD");
        database.commitTransaction();
        hideLoading(contentLayout, true);
        // Device registration runs only when a home screen is set; otherwise an error is shown and
        // the user stays saved.
        if (homeActivityClass != null) {
            showLoading(contentLayout, null, true, false);
            String[] deviceId = new String[1];
            // Fallback device id from preferences. GoogleTokenCallback overwrites it when the
            // token task succeeds.
            deviceId[0] = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("KDKLCASDFLNXSJDFSDYHFSDF", null);
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new GoogleTokenCallback(this, deviceId, user));
        } else {
            showError(this.getString(R.string.erro_desconhecido));
        }
    }

    /**
     * Hides loading first, so that the error is not covered by the spinner; the two-argument
     * overload comes from the base activity.
     */
    public void showError(String errorMsg) {
        hideLoading(contentLayout, true);
        showError(contentLayout, errorMsg);
    }

    /**
     * Checks run in order: connection failure, then checkResponse, then a returned user, which is
     * saved and logged in. Without a user, a false success shows a login error and resends the
     * activation email to registeredEmail. Any remaining case shows one of two messages depending
     * on accountActivated.
     */
    @Override
    public void onLoginResult(int code, Boolean success, Boolean accountActivated, UserProfile loggedUser, String registeredEmail) {
        hideLoading(rootLayout, true);
        // -999999 signals a connection failure
        if (code == -999999) {
            showError(this.getString(R.string.error_de_conexion));
            return;
        }

        if (!checkResponse(code, true, contentLayout, null)) {
            return;
        }

        if (loggedUser != null) {
            saveNewUser(loggedUser);
            return;
        }

        if (!success) {
            showError(rootLayout, this.getString(R.string.erro_logar));
            loginPresenter.sendActivationEmail(registeredEmail);
            return;
        }

        if (accountActivated) {
            showError(rootLayout, this.getString(R.string.confirme_o_e_mail));
            return;
        }

        showError(rootLayout, this.getString(R.string.erro_de_cadastro_contate_o_suporte));
    }

    /**
     * Only code 1 counts as a successful reset; for example, 0 shows the unknown-error message.
     */
    @Override
    public void onPasswordResetResult(Integer code) {
        hideLoading(contentLayout, true);
        if (code == -999999) {
            showError(this.getString(R.string.error_de_conexion));
            return;
        }
        if (code != 1) {
            showError(this.getString(R.string.erro_desconhecido));
            return;
        }
        showSuccessMessage(contentLayout, this.getString(R.string.senha_redefinida));
    }

    /**
     * The requestId routes the check. With 201, from registration, the email must be free before
     * createAccount runs. With 200, from login, the email must already exist before login runs.
     * Other ids are ignored.
     */
    @Override
    public void onEmailChecked(int code, Boolean emailFree, UserProfile userToCheck, int requestId) {
        if (code == -999999) {
            showError(this.getString(R.string.error_de_conexion));
            return;
        }
        // A missing answer is treated like a connection failure.
        if (emailFree == null) {
            showError(this.getString(R.string.error_de_conexion));
            return;
        }

        if (requestId == 201) {
            if (!emailFree) {
                showError(this.getString(R.string.ja_existe_uma_conta));
                return;
            }
            showLoading(contentLayout, null, true, false);
            loginPresenter.createAccount(userToCheck);
        } else if (requestId == 200) {
            if (emailFree) {
                showError(this.getString(R.string.conta_inexistente));
                return;
            }
            // No new loading is shown here; the spinner started in onLoginInserted stays until
            // onLoginResult.
            loginPresenter.login(userToCheck);
        }
    }

    /**
     * Saves a social-login user and starts device registration. A missing user or id ends with an
     * unknown error, and a ghost user in the database is wiped together with the session token
     * first.
     */
    @Override
    public void onFacebookLoginResult(int code, UserProfile user) {
        hideLoading(contentLayout, true);
        if (code == -999999) {
            showError(this.getString(R.string.error_de_conexion));
            return;
        }
        if (user == null || user.getId() == null) {
            showError(this.getString(R.string.erro_desconhecido));
            return;
        }

        UserProfile localUser = loadUser();
        if (localUser != null && localUser.isGhostUser()) {
            database.beginTransaction();
            database.deleteAll();
            database.commitTransaction();
            AppConfig.sessionToken = "";
            refreshSession();
        }

        AppUtils.log("LoginActivity", "Peso actual: " + user.getCurrentWeight());

        database.beginTransaction();
        database.insertOrUpdate(user);
        database.commitTransaction();
        // The user is already stored when a missing home screen stops the flow.
        if (homeActivityClass == null) {
            showError(this.getString(R.string.erro_desconhecido));
            return;
        }
        showLoading(contentLayout, null, true, false);
        String[] deviceId = new String[1];
        // Fallback device id from preferences; FacebookTokenCallback replaces it with the
        // messaging token when the task succeeds.
        deviceId[0] = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("KDKLCASDFLNXSJDFSDYHFSDF", null);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FacebookTokenCallback(this, deviceId, user));
    }

    /**
     * A successful registration only shows a message and records the analytics event; it does not
     * log the user in or leave this screen.
     */
    @Override
    public void onCreateAccountResult(int code, Boolean success, UserProfile userData) {
        hideLoading(contentLayout, true);
        if (code == -999999) {
            showError(this.getString(R.string.error_de_conexion));
            return;
        }
        if (!success) {
            showError(rootLayout, this.getString(R.string.erro_desconhecido));
            return;
        }
        showSuccessMessage(contentLayout, this.getString(R.string.cadastro_criado_com_sucesso));
        new AnalyticsTracker(backgroundExecutor, uiExecutor).trackEvent(AnalyticsEvent.NEW_USER_REGISTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to loginView first, then to the base implementation.
        loginView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With a home screen set, back opens it and closes this screen instead of returning to the
        // previous activity.
        if (homeActivityClass == null) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(this, homeActivityClass));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getSerializableExtra("object_aditional") != null) {
            pendingUser = (UserProfile) getIntent().getSerializableExtra("object_aditional");
        }
        // A missing extra keeps the terms acceptance enabled.
        acceptTerms = getIntent().getBooleanExtra("MMAS834JKASMNDF87123ASSSDF", true);

        // Lets the window draw under the system bars; onResume applies the same flags again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        registerGoogleLauncher();
        setContentLayout(R.layout.activity_login_layout);
        loginView = findViewById(R.id.la_main_content);
        contentLayout = findViewById(R.id.activity_login_layout);

        // The presenter reports to this activity through UserAccountCallback and receives the
        // currently stored local user.
        loginPresenter = new UserAccountApi(backgroundExecutor, uiExecutor, this, loadUser());

        loginView.setDebugMode(false);
        loginView.setActivateFullScreen(true);
        loginView.setShowAnimations(true);
        loginView.setColorContentToolbar(AppUtils.getColorFromAttr(getTheme(), com.google.android.material.R.attr.colorSurface));
        loginView.reinitialize(this.getApplicationContext(), R.layout.login_header);
        loginView.setImageLogoBusiness(R.drawable.bupee);
        loginView.buildViews();

        loginView.setCheckBoxToAccept(buildTermsCheckboxes());

        loginView.setupRegisterBusinessButton(false, null, null);
        // RetryCallback's onRetry creates a ghost account, so this listener starts the guest flow.
        loginView.setRegisterTextListener(acceptTerms, new RetryCallback(this));
        loginView.setupFacebookLogin(true, this, null, null);
        loginView.setOnFacebookLoginListener(new OnFacebookLoginListener() {
            @Override
            public void onFacebookLogin(JSONObject response) {
                // A missing key makes getString throw; the exception is only printed, so no
                // loading is shown and no request is sent.
                try {
                    String loginId = response.getString("id");
                    String email = response.getString("email");
                    String firstName = response.getString("first_name");
                    // Apostrophes in names are replaced, so "O'Neil" becomes "O´Neil".
                    firstName = firstName.replace("'", "´");
                    String lastName = response.getString("last_name");
                    lastName = lastName.replace("'", "´");

                    UserProfile facebookUser = new UserProfile();
                    facebookUser.setName(firstName);
                    facebookUser.setLastName(lastName);
                    facebookUser.setEmail(email);
                    facebookUser.setSocialId(loginId);
                    facebookUser.setSocialLogin(true);

                    showLoading(contentLayout, null, true, false);
                    loginPresenter.loginWithFacebook(facebookUser);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        loginView.setupGoogleLogin(true, googleSignInLauncher);
        loginView.setOnGoogleLoginListener(new OnGoogleLoginListener() {
            @Override
            public void onGoogleLogin(GoogleSignInAccount account) {
                // The Google id gets a "G-" prefix before it is stored as the social id; for
                // example, "123" becomes "G-123".
                String loginId = "G-"+account.getId();
                String email = account.getEmail();
                String firstName = account.getGivenName();
                String lastName = account.getFamilyName();

                // A blank last name becomes an empty string and a blank first name becomes
                // "Usuario", so the replace calls never see null.
                lastName = isBlank(lastName) ? "" : lastName;
                lastName = lastName.replace("'", "´");

                firstName = isBlank(firstName) ? "Usuario" : firstName;
                firstName = firstName.replace("'", "´");

                UserProfile user = new UserProfile();
                user.setName(firstName);
                user.setLastName(lastName);
                user.setEmail(email);
                user.setSocialId(loginId);
                user.setSocialLogin(true);

                showLoading(contentLayout, null, true, false);
                loginPresenter.loginWithFacebook(user);
            }
        });

        loginView.setupRegisterButtons(true, true, buildFieldConfigs(), this);
        loginView.setOnLoginInsertedListener(new OnLoginInsertedListener() {
            @Override
            public void onLoginInserted(String email, String password) {
                // Both fields are required. The email check with id 200 then routes the result
                // into the login branch of onEmailChecked.
                if (isBlank(email) || isBlank(password)) {
                    showError(contentLayout, getString(R.string.dados_obrigatorios));
                    return;
                }
                UserProfile user = new UserProfile();
                user.setEmail(email);
                user.setPassword(password);

                showLoading(contentLayout, null, true, false);
                loginPresenter.checkEmail(user, 200);
            }
        });

        loginView.setOnForgotPassListener(new OnForgotPassListener() {
            @Override
            public void onForgotPass(String email) {
                // Only a null email is ignored; an empty one still triggers the reset request.
                if (email == null) return;

                showLoading(contentLayout, null, true, false);
                loginPresenter.requestPasswordReset(email);
            }
        });

        loginView.setOnRegisterInsertedListener(new OnRegisterInsertedListener() {
            @Override
            public void onDataChanged(ArrayList fields) {}

            @Override
            public void onRegisterInserted(ArrayList dataEntered) {
                // Values are taken by position in the order built by buildFieldConfigs. Missing
                // positions leave name and surname empty and email and password null, and the
                // fifth field is skipped. The check with id 201 leads to account creation when the
                // email is free.
                if (dataEntered != null && dataEntered.size() != 0) {
                    UserProfile user = new UserProfile();
                    String name = "", surname = "", email = null, password = null;
                    int count = 0;
                    for (Object field : dataEntered) {
                        FieldItem fieldData = (FieldItem) field;
                        switch (count) {
                            case 0:  // Nombre
                                name = fieldData.getValue().replace("'", "´");
                                break;
                            case 1: surname = fieldData.getValue().replace("'", "´"); break;
                            case 2:   // E-mail
                                email = fieldData.getValue();
                                break;
                            case 3: // Contraseña
                                password = fieldData.getValue(); break;
                        }
                        count++;
                    }
                    user.setName(name);
                    user.setLastName(surname);
                    user.setEmail(email);
                    user.setPassword(password);
                    showLoading(contentLayout, null, true, false);
                    loginPresenter.checkEmail(user, 201);


                }
            }

            @Override
            public void onLinkClicked(int clickedTagId) {
                // Tags 0 and 1 open the two legal pages in DownloadHelper; any other tag is
                // ignored.
                if (clickedTagId == 0) {
                    DownloadHelper.openUrl(LoginActivity.this, true, null, false, "https://web.example/legal/politica-de-privacidad", false, AppUtils.getPrimaryColor(LoginActivity.this));
                } else if (clickedTagId == 1) {
                    String url = "https://web.example/legal/tratamiento-datos-personales";
                    DownloadHelper.openUrl(LoginActivity.this, true, null, false, url, false, AppUtils.getPrimaryColor(LoginActivity.this));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system UI is hidden again each time window focus changes.
        hideSystemUi();
    }

    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // The second call keeps the flags just set and adds the light status bar flag, which draws
        // dark status icons.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
