/*
 * Runs the account screen for a signed-in, non-ghost user, or a login prompt otherwise. onCreate
 * fills the AccountView with profile and address fields and wires its listeners. Each edit reloads
 * the stored profile into the shared user field, changes it, fetches a Firebase messaging token,
 * refreshes the access token through AccountUpdater and then calls a UserAccountApi update with
 * this activity as StatusCallback. onStatusChanged receives that result, and on success writes
 * user to the database and rebuilds the view, so user must be set before any update call is made.
 * Account deletion goes through two confirmation dialogs before its own UserAccountApi call, and
 * the GDPR menu item opens the consent privacy options form.
 */
package com.dalrirex.bupee.login;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import utils.AppUtils;
import utils.ConsentManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.preference.PreferenceManager;

import app.dialog.TextDialogFragment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dalrirex.bupee.BaseActivity;
import com.dalrirex.bupee.R;
import com.dalrirex.login.AccountView;

import models.AccountField;
import items.FieldItem;
import models.OptionItem;
import models.SpinnerFieldItem;
import models.TextFieldItem;

import types.Gender;
import enums.ToolbarStyle;

import models.BaseScreenConfig;
import models.UserProfile;

import listeners.OnChangeAddressListener;
import listeners.OnChangeDataListener;
import listeners.OnChangePassListener;
import listeners.OnCloseSessionListener;
import listeners.OnDeleteAccountListener;

import account.AccountUpdater;

import callbacks.ActionCallback;

import java.util.ArrayList;

/**
 * Implements StatusCallback so the update requests built with MyAccountActivity.this report back
 * to onStatusChanged.
 */
public class MyAccountActivity extends BaseActivity implements UserAccountApi.StatusCallback {
    private static String TAG = "AccountActivity";

    /**
     * Empty-state view with the login button, added only when there is no usable profile.
     */
    private View loginPromptView;

    /**
     * Obtained in onCreate before the branch, so it is set on both the account screen and the
     * login prompt.
     */
    private ConsentManager consentManager;

    /**
     * Looked up only in the signed-in branch of onCreate; refreshAccountView relies on it being
     * set.
     */
    private AccountView accountView;

    /**
     * Profile being edited, shared between the listeners and onStatusChanged. Every listener
     * reloads it from loadUser and mutates it, and onStatusChanged persists whatever it holds when
     * the server answers, so a second edit started before the first answer arrives replaces it.
     */
    private UserProfile user;

    /**
     * Second of the two deletion dialogs, opened from the warning dialog; only its primary button
     * calls deleteAccount, and the secondary button does nothing.
     */
    private void showDeleteAccountConfirm(){
        TextDialogFragment dialog = new TextDialogFragment(getString(R.string.do_you_have_your_data),
                getString(R.string.delete_my_account_texts),
                getString(R.string.proceed), new TextDialogFragment.TextDialogListener() {

            @Override
            public void onPrimary() {
                deleteAccount();
            }

            @Override
            public void onSecondary() {

            }
        });
        dialog.setBody(getString(R.string.text_legal_delete));
        // The distinct tag keeps this dialog apart from Dialog_Delete_Account_1 in the fragment
        // manager.
        dialog.show(getSupportFragmentManager(), "Dialog_Delete_Account_2");
    }

    /**
     * Builds the four account rows in a fixed order: email, name, last name, gender. Edits come
     * back through onChangeData, which handles field numbers 1 to 3 as name, last name and gender.
     */
    private ArrayList buildAccountFields(UserProfile profile) {
        ArrayList fields = new ArrayList();
        AppUtils.log(TAG, "ID: " + profile.getId());
        AppUtils.log(TAG, "Email: " + profile.getEmail());
        AppUtils.log(TAG, "Nombre: " + profile.getName());

        // The last constructor argument, which buildAddressFields passes as enabled, is false for
        // email and true for name and surname.
        FieldItem itemEmail = new TextFieldItem(getString(R.string.enter_your_email), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, true, false,false, false);
        itemEmail.setValue(profile.getEmail());
        AccountField fieldEmail = new AccountField(getString(R.string.email), itemEmail);

        FieldItem itemName = new TextFieldItem(getString(R.string.enter_your_name), InputType.TYPE_TEXT_FLAG_CAP_WORDS, true, false,false, true);
        itemName.setValue(profile.getName());
        AccountField fieldName = new AccountField(getString(R.string.name), itemName);

        FieldItem itemSurname = new TextFieldItem(getString(R.string.enter_your_last_name), InputType.TYPE_TEXT_FLAG_CAP_WORDS, true, false,false, true);
        itemSurname.setValue(profile.getLastName());
        AccountField fieldSurname = new AccountField(getString(R.string.last_name), itemSurname);

        AppUtils.log(TAG, "Género: " + profile.getGender());
        ArrayList itemsSpinner = new ArrayList();
        itemsSpinner.add(new OptionItem(Gender.FEMALE.toString(), getString(R.string.woman),true));
        itemsSpinner.add(new OptionItem(Gender.MALE.toString(), getString(R.string.man), true));
        // The selected value is the profile gender's toString, the same form used for the option
        // ids above and later parsed back with Gender.valueOf in onChangeData.
        SpinnerFieldItem itemGender = new SpinnerFieldItem(false, getString(R.string.select_the_region), profile.getGender().toString() , itemsSpinner,true);

        AccountField fieldGender = new AccountField(getString(R.string.gender), itemGender);

        fields.add(fieldEmail);
        fields.add(fieldName);
        fields.add(fieldSurname);
        fields.add(fieldGender);

        return fields;
    }

    /**
     * Shows the blocking loader and asks the server to delete the account. The callback hides the
     * loader, then maps the result: -999999 shows the connection error, 1 shows success, and any
     * other value, for example 0, shows the general error.
     */
    private void deleteAccount(){
        showLoading(rootLayout, null, true, false);
        // Unlike the update calls, this instance gets no StatusCallback; its result comes through
        // the IntegerCallback passed below.
        UserAccountApi apiAccount = new UserAccountApi(backgroundExecutor, uiExecutor);
        apiAccount.deleteAccount(new UserAccountApi.IntegerCallback() {
            @Override
            public void onDeleteAccountResult(Integer result) {
                hideLoading(rootLayout, true);
                if(result == -999999){
                    showError(rootLayout, getString(R.string.conn_error_try_later));
                    return;
                }
                else if (result == 1) {
                    showSuccess(true, null);
                    return;
                }
                showError(rootLayout, getString(R.string.general_error_try_later));
            }
        });
    }

    /**
     * First of the two deletion dialogs, opened from the account view's delete button. Confirming
     * here only opens showDeleteAccountConfirm, so deletion takes two primary taps.
     */
    private void showDeleteAccountWarning(){
        TextDialogFragment dialog = new TextDialogFragment(getString(R.string.do_you_have_your_data),
                getString(R.string.delete_my_account),
                getString(R.string.proceed), new TextDialogFragment.TextDialogListener() {

            @Override
            public void onPrimary() {
                showDeleteAccountConfirm();
            }

            @Override
            public void onSecondary() {

            }
        });
        dialog.setBody(getString(R.string.text_legal_delete));
        dialog.show(getSupportFragmentManager(), "Dialog_Delete_Account_1");
    }

    /**
     * Builds street, city and zip code fields from the stored profile, always in that order, which
     * onChangeAddress depends on when it maps positions 0, 1 and 2 back to the profile. Blank
     * stored values skip setValue, so such a field gets no value from the profile.
     */
    private ArrayList buildAddressFields(){
        ArrayList fields = new ArrayList();
        UserProfile user = loadUser();
        boolean enabled = true;
        FieldItem itemStreet = new TextFieldItem(getString(R.string.address_line_1), InputType.TYPE_TEXT_FLAG_CAP_WORDS, true, false,false, enabled);
        if (!isBlank(user.getStreet())) itemStreet.setValue(user.getStreet());

        FieldItem itemCity = new TextFieldItem(getString(R.string.city), InputType.TYPE_TEXT_FLAG_CAP_WORDS, true, false,false, enabled);
        if (!isBlank(user.getCity())) itemCity.setValue(user.getCity());

        FieldItem itemZipCode = new TextFieldItem(getString(R.string.zip_code), InputType.TYPE_CLASS_NUMBER, true, false,false, enabled);
        if (!isBlank(user.getZipCode())) itemZipCode.setValue(user.getZipCode());

        fields.add(itemStreet);
        fields.add(itemCity);
        fields.add(itemZipCode);

        return fields;
    }

    /**
     * Rebuilds the view after a saved change: account rows from the in-memory user, address rows
     * from loadUser, which by then reads the record just committed in onStatusChanged.
     */
    private void refreshAccountView(){
        accountView.setItems(this, buildAccountFields(user));
        accountView.setEnableButtonChangeAddress(false, buildAddressFields());
    }

    /**
     * Receives the outcome of updateUser, updatePassword and updateAddress. Status 1 stores the
     * edited user in one database transaction and redraws, -999999 shows the connection error and
     * any other value the general error; the loader shown before the API call is hidden first in
     * every case.
     */
    @Override
    public void onStatusChanged(Integer status) {
        hideLoading(rootLayout, true);
        if (status == 1) {
            showSuccessMessage(rootLayout, getString(R.string.info_change_saved));

            AppUtils.log(TAG, "Género almacenamos: " + user.getGender());
            // The local record is written only after the server accepted the edit, so a failed
            // request does not write the edit here.
            database.beginTransaction();
            database.insertOrUpdate(user);
            database.commitTransaction();
            refreshAccountView();
        }
        else if(status == -999999){
            showError(rootLayout, getString(R.string.conn_error_try_later));

        }
        else {
            showError(rootLayout, getString(R.string.general_error_try_later));
        }
    }

    /**
     * Chooses between the full account screen and a login prompt from userProfile, which must
     * exist and not be a ghost user. In the account branch every listener is installed here, the
     * password listener only for accounts that are not social logins.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_account);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.my_account));

        // Fetched before the branch so the options menu code can reach it on both paths.
        consentManager = ConsentManager.getInstance(this);

        if (userProfile != null && !userProfile.isGhostUser()) {

            accountView = findViewById(R.id.accountView);
            accountView.setDebugMode(false);

            UserProfile currentUser = loadUser();
            if(currentUser == null){
                // El usuario ya no existe: cerramos la pantalla.
                finish();
                return;
            }

            accountView.setItems(this, buildAccountFields(currentUser));

            // Field numbers 1, 2 and 3 change name, last name and gender; any other number changes
            // nothing yet still sends an update. Picking the gender already stored returns before
            // the loader appears, so no request is made.
            accountView.setOnChangeDataListener(new OnChangeDataListener(){
                @Override
                public void onChangeData(int field, String value){
                    AppUtils.log(TAG, "" + field + " " + value);
                    user = loadUser();
                    if(user == null) return;

                    switch (field){
                        case 1:
                            user.setName(value);
                            break;

                        case 2:
                            user.setLastName(value);
                            break;

                        case 3:
                            AppUtils.log(TAG, "Género cambiado: " + value);
                            if(user.getGender().toString().equals(value)) return;
                            AppUtils.log(TAG, "Género cambiado2: " + value);
                            // valueOf needs the exact name of a Gender constant; any other string
                            // throws IllegalArgumentException.
                            user.setGender(Gender.valueOf(value));
                            break;
                    }

                    // The loader stays up across the token fetch and refresh, is hidden in
                    // onUpdateResult, and is shown again just before the API call, whose result
                    // hides it in onStatusChanged.
                    showLoading(rootLayout, null, true, false);
                    // A one-element array lets the completion listener replace the stored
                    // preference value, read as the fallback, with the fresh Firebase token; if
                    // the task fails, the stored value, possibly null, is sent.
                    final String[] token = {PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("KDKLCASDFLNXSJDFSDYHFSDF", null)};
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            if (task.isSuccessful()) {
                                token[0] = (String) task.getResult();
                            }

                            AccountUpdater accountUpdater = new AccountUpdater(MyAccountActivity.this);
                            // The profile update needs a fresh access token, so the update call
                            // waits for this callback and runs only when it returns a non-blank
                            // token.
                            accountUpdater.refreshAccessToken(database, userProfile, token[0], getClientId(), getAppVersion(), new AccountUpdater.UpdateCallback() {
                                @Override
                                public void onUpdateResult(int status, String accessToken) {
                                    hideLoading(rootLayout, true);
                                    // The -999999 status is checked before checkResponse here,
                                    // giving the connection message; the password and address
                                    // flows below pass every status straight to checkResponse.
                                    if (status == -999999) {
                                        showError(rootLayout, getString(R.string.conn_error_try_later));
                                        return;
                                    }

                                    if (!checkResponse(status, true, rootLayout, null)) {
                                        showError(rootLayout, getString(R.string.general_error_try_later));
                                        return;
                                    }

                                    if(isBlank(accessToken)){
                                        AppUtils.log(TAG, "El acces token no es válido");
                                        showError(rootLayout, getString(R.string.general_error_try_later));
                                        return;
                                    }

                                    showLoading(rootLayout, null, true, false);
                                    UserAccountApi apiAccount = new UserAccountApi(backgroundExecutor, uiExecutor, MyAccountActivity.this);
                                    // No callback is passed here; the result returns through this
                                    // activity's onStatusChanged, which stores the edited user.
                                    apiAccount.updateUser(user, accessToken);
                                }
                            });
                        }
                    });
                }
            });

            // Password changes are offered only when the account is not a social login.
            if(!currentUser.isSocialLogin()){

                accountView.setEnableButtonChangePass(true);
                accountView.setOnChangePassListener(new OnChangePassListener() {
                    @Override
                    public void onChangePass(String oldPass, String newPass) {
                        user = loadUser();
                        if(user == null) return;
                        // The new password is passed through hashPassword before being set on the
                        // profile; a null result leaves the loaded password unchanged.
                        final String newPassSHA1 = hashPassword(newPass);
                        if(newPassSHA1 != null) user.setPassword(newPassSHA1);

                        showLoading(rootLayout, null, true, false);
                        // Same token sequence as the data listener: stored preference value as
                        // fallback, Firebase token when available, then an access-token refresh
                        // before updatePassword.
                        final String[] token = {PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("KDKLCASDFLNXSJDFSDYHFSDF", null)};
                        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (task.isSuccessful()) {
                                    token[0] = (String) task.getResult();
                                }

                                AccountUpdater accountUpdater = new AccountUpdater(MyAccountActivity.this);
                                accountUpdater.refreshAccessToken(database, userProfile, token[0], getClientId(), getAppVersion(), new AccountUpdater.UpdateCallback() {
                                    @Override
                                    public void onUpdateResult(int status, String accessToken) {
                                        hideLoading(rootLayout, true);
                                        if (!checkResponse(status, true, rootLayout, null)) {
                                            showError(rootLayout, getString(R.string.general_error_try_later));
                                            return;
                                        }

                                        if(isBlank(accessToken)){
                                            showError(rootLayout, getString(R.string.general_error_try_later));
                                            return;
                                        }

                                        showLoading(rootLayout, null, true, false);
                                        UserAccountApi apiAccount = new UserAccountApi(backgroundExecutor, uiExecutor, MyAccountActivity.this);
                                        apiAccount.updatePassword(user, accessToken);
                                    }
                                });
                            }
                        });
                    }
                });
            }

            AppUtils.log(TAG, "SetChangeAddress");
            // Address rows come from the stored profile with the button's first argument false;
            // refreshAccountView repeats this after each save.
            accountView.setEnableButtonChangeAddress(false, buildAddressFields());
            accountView.setOnChangeAddressListener(new OnChangeAddressListener() {
                @Override
                public void onChangeAddress(ArrayList fields) {
                    // Null or empty lists return before any loading or request.
                    if(fields == null || fields.size() == 0) return;

                    user = loadUser();
                    if(user == null) return;

                    // Los campos llegan en el orden: calle, ciudad, código postal
                    int index = 0;
                    // Only positions 0 to 2 are read; extra items are ignored and a shorter list
                    // leaves the remaining address parts as loaded. Each item must be a
                    // TextFieldItem or the cast throws ClassCastException.
                    for(Object obj: fields){
                        TextFieldItem item = (TextFieldItem) obj;
                        switch (index){
                            case 0:
                                user.setStreet(item.getValue());
                                break;

                            case 1:
                                user.setCity(item.getValue());
                                break;

                            case 2:
                                user.setZipCode(item.getValue());
                                break;
                        }
                        index++;
                    }

                    showLoading(rootLayout, null, true, false);
                    // Same token and access-token sequence as the other listeners, ending in
                    // updateAddress with onStatusChanged as the result handler.
                    final String[] token = {PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("KDKLCASDFLNXSJDFSDYHFSDF", null)};
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            if (task.isSuccessful()) {
                                token[0] = (String) task.getResult();
                            }

                            AccountUpdater accountUpdater = new AccountUpdater(MyAccountActivity.this);
                            accountUpdater.refreshAccessToken(database, userProfile, token[0], getClientId(), getAppVersion(), new AccountUpdater.UpdateCallback() {
                                @Override
                                public void onUpdateResult(int status, String accessToken) {
                                    hideLoading(rootLayout, true);
                                    if (!checkResponse(status, true, rootLayout, null)) {
                                        showError(rootLayout, getString(R.string.general_error_try_later));
                                        return;
                                    }

                                    if(isBlank(accessToken)){
                                        showError(rootLayout, getString(R.string.general_error_try_later));
                                        return;
                                    }

                                    showLoading(rootLayout, null, true, false);
                                    UserAccountApi apiAccount = new UserAccountApi(backgroundExecutor, uiExecutor, MyAccountActivity.this);
                                    apiAccount.updateAddress(user, accessToken);
                                }
                            });
                        }
                    });
                }
            });

            accountView.setEnableButtonCloseSession(true);
            accountView.setOnCloseSessionListener(new OnCloseSessionListener() {
                @Override
                public void onCloseSession() {
                    logout();
                }
            });

            accountView.setEnableButtonDeleteAccount(true);
            accountView.setListenerDeleteAccount(new OnDeleteAccountListener() {
                @Override
                public void onDeleteAccount() {
                    // Starts the two-dialog deletion sequence rather than deleting directly.
                    showDeleteAccountWarning();
                }
            });

            // When consent changes and privacy options are available, invalidateOptionsMenu reruns
            // onCreateOptionsMenu so the GDPR item becomes visible; formError is not inspected
            // here.
            consentManager.gatherConsent(this, new ConsentManager.ConsentListener(){

                @Override
                public void onConsentChanged(FormError formError) {
                    if(consentManager.canShowPrivacyOptions()) invalidateOptionsMenu();
                }
            });
        }
        else {
            // Without a usable profile only this empty view is added; accountView stays null and
            // no listeners are set.
            loginPromptView = addEmptyView(rootLayout, getString(R.string.please_log_in), getString(R.string.help), getString(R.string.go_to_login), new ActionCallback() {
                @Override
                public void onAction() {
                    // Sets LoginActivity's static homeActivityClass to this screen before starting
                    // login, then finishes so this prompt is not left on the back stack.
                    LoginActivity.homeActivityClass = MyAccountActivity.class;
                    Intent loginIntent = new Intent(MyAccountActivity.this, LoginActivity.class);
                    loginIntent.putExtra("MMAS834JKASMNDF87123ASSSDF", false);
                    startActivity(loginIntent);
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_account, menu);
        MenuItem gdprItem = menu.findItem(R.id.mn_manage_gdpr);
        // Visible only when the consent manager says privacy options can be shown; while
        // consentManager is null the item stays hidden.
        gdprItem.setVisible( consentManager != null && consentManager.canShowPrivacyOptions());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if(item.getItemId() == R.id.mn_manage_gdpr){
            // Problems are reported only through formError, which is logged; the user sees no
            // message.
            UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {
                if(formError != null){
                    AppUtils.log(TAG, "GDPR: Error: " + formError.getErrorCode() + " => " + formError.getMessage());
                }
            });
        }
        // Every item, the GDPR one included, is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseScreenConfig getScreenConfig () {
        // Uses the default top bar style and sets no other screen options.
        return new BaseScreenConfig.Builder()
                .setToolbarStyle(ToolbarStyle.TOP_BAR_DEFAULT)
                .build();
    }
}
