/*
 * A custom RelativeLayout that builds a login screen offering Facebook, Google, email login and
 * registration, driven by calls from the host activity. Its setup methods each configure one entry
 * point: they set visibility, attach this view as click handler and store what the later flow
 * needs (the activity, field lists, SDK clients, result launchers). A click first passes through
 * the acceptance-checkbox check, then starts the Facebook SDK login, the host's Google launcher,
 * or an intent to LoginEmailActivity or RegisterActivity carrying the stored display settings as
 * extras. Results return through the Facebook callback, onGoogleSignInResult and the launcher
 * callback registered in setupRegisterButtons. Static listeners let static notify methods forward
 * data entered elsewhere without a reference to this view.
 */
package com.dalrirex.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dalrirex.bupee.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

import listeners.OnFacebookLoginListener;
import listeners.OnForgotPassListener;
import listeners.OnGoogleLoginListener;
import listeners.OnLoginInsertedListener;
import listeners.OnRegisterInsertedListener;
import listeners.OnRetryListener;

import models.CheckBoxItem;
import models.TextFieldItem;

import utils.DebugConfig;
import utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The only constructor takes an AttributeSet, so the view is created by layout inflation; the host
 * then calls the setup methods before the user can start any flow.
 */
public class LoginView extends RelativeLayout implements View.OnClickListener {

    public static int maxLoginAttempts = 6;
    /**
     * Shared by every instance: buildViews reads it so a rebuilt layout starts hidden while
     * another screen is open, and only the launcher callback in setupRegisterButtons sets it back
     * to true.
     */
    public static boolean buttonsVisible = true;
    /**
     * These three listeners are static but are assigned through instance setters, so the last view
     * to set one serves all instances; the matching notify method dereferences it without a null
     * check.
     */
    private static OnRegisterInsertedListener registerInsertedListener;
    private static OnForgotPassListener forgotPassListener;
    private static OnLoginInsertedListener loginInsertedListener;
    /**
     * Holds the CheckBox views in the same order as checkBoxesToAccept, so index i of one list
     * belongs to index i of the other.
     */
    private final ArrayList<CheckBox> checkBoxes;
    /**
     * Inflated by initViews; the constructor sets the default and reinitialize replaces it.
     */
    private int layoutId = -1;
    private Context context;
    private RelativeLayout backgroundLayout;
    private ImageView logoImage;
    private TextView textBottom;
    private boolean hasDefaultCredentials = false;
    private String defaultEmail;
    private String defaultPassword;
    private OnGoogleLoginListener googleListener;
    private ViewGroup checkBoxContainer;
    private ArrayList<CheckBoxItem> checkBoxesToAccept;
    /**
     * Raw list of extra Facebook read permissions; loginFacebook casts each element to String, so
     * any other element type throws ClassCastException.
     */
    private ArrayList facebookPermissions;
    private VideoView videoView;
    private boolean fullScreen = true;
    private boolean showTitleInToolbar = true;
    private boolean showAnimations = true;
    private int loginEmailLayoutId = -1;
    private int registerLayoutId = -1;
    private int registerEditTextLayoutId = -1;
    /**
     * Minus one means no color was set; it is still sent as the color_toolbar extra, so the
     * receiving activity decides what that value means.
     */
    private int toolbarColor = -1;
    /**
     * Sent as the array_text_views extra through the Serializable overload of putExtra, so the
     * items must be serializable for the intent to be delivered.
     */
    private ArrayList registerFields, registerBusinessFields;
    private ViewGroup bottomContainer, mainContainer;
    private TextView registerText, registerBusinessText;
    private LinearLayout facebookButton, googleButton, emailLoginButton;
    private ViewGroup registerButton, registerBusinessButton;
    private OnFacebookLoginListener facebookListener;
    private OnRetryListener registerTextListener;
    private GoogleSignInClient googleSignInClient;
    private CallbackManager callbackManager;
    private ActivityResultLauncher<Intent> googleLauncher;
    private ActivityResultLauncher<Intent> activityLauncher;
    /**
     * Remembered so that setButtonsVisible(true) does not show again a register text that
     * setRegisterTextListener(false) hid.
     */
    private boolean registerVisible = true;
    private int checkBoxItemLayoutId = -1;
    /**
     * Assigned by several setup methods, the last call winning; used to start intents, run the
     * Facebook login and scope the Google sign-out listener.
     */
    private Activity activity;

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both default layout ids must be set before initViews, which inflates layoutId
        // immediately.
        layoutId = R.layout.view_login;
        checkBoxItemLayoutId = R.layout.item_check_box;
        this.checkBoxes = new ArrayList<>();
        initViews(context);
    }

    /**
     * Returns true when there is nothing to accept; otherwise it walks the CheckBox views in order
     * and stops at the first item that is required but unchecked, showing a toast built from that
     * item's link. For example, with items [optional, required] and only the first box checked, it
     * toasts for the second item and returns false.
     */
    private boolean areCheckBoxesAccepted() {
        if (checkBoxesToAccept == null || checkBoxesToAccept.size() == 0)
            return true;
        // The bound is the view list, which createCheckBoxes builds one per item, so both lists
        // line up while they are rebuilt together.
        for (int i = 0; i < checkBoxes.size(); i++) {
            CheckBoxItem checkBoxItem = checkBoxesToAccept.get(i);
            CheckBox checkbox = checkBoxes.get(i);
            if (checkBoxItem.isRequired() && !checkbox.isChecked()) {
                Toast.makeText(getContext(), getContext().getString(R.string.accept_checkbox_error, checkBoxItem.getLink()), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the Google client's signed-in account after onGoogleSignInResult has handed it to the
     * listener; the outcome is only logged.
     */
    private void logOutGoogle() {
        googleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                AppUtils.log("LoginView", "Log Out Google " + task.isSuccessful());
            }
        });
    }

    /**
     * Hides the buttons first; they come back only through the callback registered in
     * setupRegisterButtons, which is also the only place activityLauncher is assigned.
     */
    private void openEmailLogin() {
        AppUtils.log("LoginView", "Abrimos el intent");
        setButtonsVisible(false);
        Intent i = new Intent(activity, LoginEmailActivity.class);
        if (hasDefaultCredentials) {
            // The credentials extras go out only when hasDefaultCredentials is true.
            i.putExtra("email_default", defaultEmail);
            i.putExtra("pass_default", defaultPassword);
        }
        i.putExtra("show_animations", showAnimations);
        i.putExtra("layout_id_email", loginEmailLayoutId);
        i.putExtra("full_screen", fullScreen);
        i.putExtra("show_text_in_toolbar", showTitleInToolbar);
        i.putExtra("color_toolbar", toolbarColor);
        if (activityLauncher == null)
            throw new RuntimeException("ActivityResultLauncher can't be null");
        activityLauncher.launch(i);
    }

    /**
     * Shows the loading overlay, which only the Facebook callbacks in setupFacebookLogin hide;
     * those fire only when the host forwards results through onActivityResult. Email is always
     * requested first, followed by the extra permissions in order, with no duplicate removal.
     */
    private void loginFacebook(ArrayList permissions) {
        showLoading(backgroundLayout, getContext().getString(R.string.logging_in), true);
        ArrayList<String> permissionsNeeded = new ArrayList<>();
        permissionsNeeded.add("email");
        if (permissions != null) {
            for (Object permission : permissions) {
                permissionsNeeded.add((String) permission);
            }
        }
        LoginManager.getInstance().logInWithReadPermissions(activity, permissionsNeeded);
    }

    private void loginGoogle() {
        showLoading(backgroundLayout, getContext().getString(R.string.logging_in), true);
        // Needs setupGoogleLogin(true, ...) beforehand, which creates googleSignInClient and
        // stores the launcher; onGoogleSignInResult hides the overlay shown here.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        if (googleLauncher == null)
            throw new RuntimeException("ActivityResultLauncher of Google can't be null");
        googleLauncher.launch(signInIntent);
    }

    /**
     * Sends the personal register field list; the edit-text layout extra is added only when a
     * custom id was set, so otherwise the receiver's default applies.
     */
    private void openRegister() {
        setButtonsVisible(false);
        Intent i = new Intent(activity, RegisterActivity.class);
        i.putExtra("array_text_views", registerFields);
        i.putExtra("show_animations", showAnimations);
        i.putExtra("layout_id_register", registerLayoutId);
        i.putExtra("color_toolbar", toolbarColor);
        if (registerEditTextLayoutId != -1)
            i.putExtra("layout_id_edit_text", registerEditTextLayoutId);
        i.putExtra("full_screen", fullScreen);
        i.putExtra("show_text_in_toolbar", showTitleInToolbar);
        if (activityLauncher == null)
            throw new RuntimeException("ActivityResultLauncher can't be null");
        activityLauncher.launch(i);
    }

    /**
     * Same intent as openRegister but with the business field list and from_register_business set
     * to true.
     */
    private void openRegisterBusiness() {
        setButtonsVisible(false);
        Intent i = new Intent(activity, RegisterActivity.class);
        i.putExtra("array_text_views", registerBusinessFields);
        i.putExtra("show_animations", showAnimations);
        i.putExtra("layout_id_register", registerLayoutId);
        i.putExtra("color_toolbar", toolbarColor);
        if (registerEditTextLayoutId != -1)
            i.putExtra("layout_id_edit_text", registerEditTextLayoutId);
        i.putExtra("full_screen", fullScreen);
        i.putExtra("show_text_in_toolbar", showTitleInToolbar);
        i.putExtra("from_register_business", true);
        if (activityLauncher == null)
            throw new RuntimeException("ActivityResultLauncher can't be null");
        activityLauncher.launch(i);
    }

    /**
     * Keeps the aspect ratio by applying one factor to both sides, truncating to int. For example,
     * a 540x200 bitmap with wantedWidth 270 gives scale 0.5 and a 270x100 result.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
        if (bitmap == null)
            return null;
        float scale = (float) wantedWidth / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
    }

    /**
     * Inflates one item layout per CheckBoxItem and appends it to the container; because the
     * parent passed is null, the item root's layout params are dropped and the container's
     * defaults apply. Each CheckBox is tagged with its index, and a linkable item's label reports
     * that same index through notifyRegisterItemSelected.
     */
    private void createCheckBoxes() {
        if (checkBoxesToAccept == null || checkBoxesToAccept.size() == 0)
            return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int counter = 0;
        for (CheckBoxItem checkboxItem : checkBoxesToAccept) {
            final View layout = inflater.inflate(checkBoxItemLayoutId, null, false);
            CheckBox checkbox = layout.findViewById(R.id.checkbox_state);
            TextView labelCheckbox = layout.findViewById(R.id.label_check_item);
            if (!AppUtils.isEmpty(checkboxItem.getText()))
                labelCheckbox.setText(LoginView.fromHtml(checkboxItem.getText()));
            if (checkboxItem.isLinkable()) {
                // A final copy is needed because the anonymous listener cannot capture the
                // changing counter.
                final int position = counter;
                labelCheckbox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginView.notifyRegisterItemSelected(position);
                    }
                });
            }
            checkbox.setTag(counter++);
            checkBoxContainer.addView(layout);
            checkBoxes.add(checkbox);
        }
    }

    /**
     * Each notify method forwards to its static listener; calling one before the matching setter
     * has run throws NullPointerException.
     */
    public static void notifyForgotPassword(String email) {
        forgotPassListener.onForgotPass(email);
    }

    public static void notifyLoginInserted(String email, String password) {
        loginInsertedListener.onLoginInserted(email, password);
    }

    public static void notifyRegisterInserted(ArrayList array) {
        registerInsertedListener.onRegisterInserted(array);
    }

    /**
     * The index is the checkbox position assigned in createCheckBoxes.
     */
    public static void notifyRegisterItemSelected(int index) {
        registerInsertedListener.onLinkClicked(index);
    }

    public static void notifyRegisterListInserted(ArrayList array) {
        registerInsertedListener.onDataChanged(array);
    }

    /**
     * The register-text listener is optional, unlike the static listeners.
     */
    private void notifyRegisterTextClicked() {
        if (registerTextListener != null)
            registerTextListener.onRetry();
    }

    /**
     * Used by setCheckBoxToAccept when the caller gives no items: a single item built from string
     * resources.
     */
    private ArrayList createDefaultCheckBoxes() {
        ArrayList items = new ArrayList();
        items.add(new CheckBoxItem(getContext().getString(R.string.accept_check_item_default_text), getContext().getString(R.string.accept_check_item_default_link), true, true));
        return items;
    }

    /**
     * Default form used when a caller gives no fields: email, email confirmation, phone, password
     * and password confirmation, in that order.
     */
    private ArrayList createDefaultRegisterFields() {
        ArrayList fields = new ArrayList();
        TextFieldItem item = new TextFieldItem(getContext().getString(R.string.label_email), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, true, false, false, true);
        TextFieldItem item2 = new TextFieldItem(getContext().getString(R.string.label_confirm_email), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, true, false, false, true);
        TextFieldItem item3 = new TextFieldItem(getContext().getString(R.string.label_phone), InputType.TYPE_CLASS_PHONE, true, false, false, true);
        TextFieldItem item4 = new TextFieldItem(getContext().getString(R.string.label_password), InputType.TYPE_TEXT_VARIATION_PASSWORD, true, true, false, true);
        TextFieldItem item5 = new TextFieldItem(getContext().getString(R.string.label_confirm_password), InputType.TYPE_TEXT_VARIATION_PASSWORD, true, false, true, true);
        fields.add(item);
        fields.add(item2);
        fields.add(item3);
        fields.add(item4);
        fields.add(item5);
        return fields;
    }

    /**
     * Recurses depth first through nested groups; v itself keeps its enabled state, only its
     * descendants change.
     */
    public static void setChildrenEnabled(ViewGroup v, boolean enable) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, enable);
            }
        }
    }

    /**
     * Legacy mode separates block-level elements with blank lines, as the pre-API-24 fromHtml did.
     */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Inflates the layout straight into this view, then binds references; the stored context is
     * later used for snackbar colors and the Google client.
     */
    protected void initViews(Context context) {
        this.context = context;
        View.inflate(getContext(), layoutId, this);
        buildViews();
    }

    /**
     * Binds the view references from the inflated layout. Binding again keeps the same views.
     */
    public void buildViews() {
        this.backgroundLayout = findViewById(R.id.background_layout);
        this.videoView = findViewById(R.id.background_movie);
        this.logoImage = findViewById(R.id.logo_image);
        this.textBottom = findViewById(R.id.txt_bottom);
        this.checkBoxContainer = findViewById(R.id.container_checkboxes);
        this.bottomContainer = findViewById(R.id.bottom_container);
        this.mainContainer = findViewById(R.id.main_container);
        this.facebookButton = findViewById(R.id.facebook_login_button);
        this.googleButton = findViewById(R.id.google_login_button);
        this.emailLoginButton = findViewById(R.id.email_login_button);
        this.registerText = findViewById(R.id.text_register);
        this.registerButton = findViewById(R.id.button_register);
        this.registerBusinessButton = findViewById(R.id.button_register_business);
        this.registerBusinessText = findViewById(R.id.text_register_business);

        if (!buttonsVisible) {
            setButtonsVisible(false);
        }
    }

    /**
     * The host must call this from its own onActivityResult so Facebook login results reach the
     * callbacks registered in setupFacebookLogin; until that method creates callbackManager, it
     * does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes every child before inflating the new layout, so click listeners and visibility set
     * by the setup methods sat on removed views and those setups have to be called again.
     */
    public void reinitialize(Context context, int layoutId) {
        this.layoutId = layoutId;
        removeAllViews();
        initViews(context);
    }

    /**
     * When show is false, the listener is not stored and no click handler is attached.
     */
    public void setRegisterTextListener(boolean show, OnRetryListener listener) {
        registerVisible = show;
        if (!show) {
            registerText.setVisibility(GONE);
            return;
        }
        registerText.setVisibility(VISIBLE);
        registerTextListener = listener;
        registerText.setOnClickListener(this);
    }

    /**
     * If both register options are off, only the email login button is hidden and no launcher is
     * registered, so every path that opens an activity will throw. androidx requires
     * registerForActivityResult to run before the activity reaches STARTED, so this must be called
     * early in the activity lifecycle.
     */
    public void setupRegisterButtons(boolean showRegister, boolean showRegisterBusiness, ArrayList registerFields, final AppCompatActivity activity) {
        if (!showRegister && !showRegisterBusiness) {
            emailLoginButton.setVisibility(GONE);
            return;
        }
        activityLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                onResult((ActivityResult) result);
            }

            // Any result, including cancellation, brings the buttons back and clears the shared
            // hidden flag.
            public void onResult(ActivityResult result) {
                buttonsVisible = true;
                setButtonsVisible(true);
            }
        });
        if (!showRegister) {
            registerButton.setVisibility(GONE);
        }
        if (!showRegisterBusiness) {
            registerBusinessButton.setVisibility(GONE);
        }
        this.activity = activity;
        // A null or empty list falls back to the five default fields.
        if (registerFields == null || registerFields.isEmpty())
            this.registerFields = createDefaultRegisterFields();
        else
            this.registerFields = registerFields;
        if (showRegister)
            registerButton.setOnClickListener(this);
        if (showRegisterBusiness)
            registerBusinessButton.setOnClickListener(this);
    }

    /**
     * Throws before anything else when the Facebook scheme string resource is empty. The callback
     * manager and extra permissions are stored even when login is disabled, so onActivityResult
     * forwarding still works.
     */
    public void setupFacebookLogin(boolean facebookLoginEnabled, Activity activity, String permissions, ArrayList extraPermissions) {
        if (AppUtils.isEmpty(activity.getString(R.string.fb_login_protocol_scheme)))
            throw new RuntimeException("fb_login_protocol_scheme in strings can't be null");
        facebookPermissions = extraPermissions;
        callbackManager = CallbackManager.Factory.create();
        if (!facebookLoginEnabled) {
            facebookButton.setVisibility(GONE);
            return;
        } else {
            this.activity = activity;
            facebookButton.setOnClickListener(this);
        }
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object result) {
                onLoginSuccess((LoginResult) result);
            }

            // Asks the Graph API for the user's profile; permissions is appended to the field
            // list, so "birthday" gives "id,first_name,last_name,email,birthday".
            public void onLoginSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        AppUtils.log("LoginView", "Facebook response: " + response.toString());
                        hideLoading(backgroundLayout, true);
                        facebookListener.onFacebookLogin(object);
                        LoginManager.getInstance().logOut();
                    }
                });
                Bundle parameters = new Bundle();
                String fields = "id,first_name,last_name,email";
                if (permissions != null)
                    fields = "id,first_name,last_name,email," + permissions;
                AppUtils.log("LoginView", "Campos: " + fields);
                parameters.putString("fields", fields);
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                AppUtils.log("Facebook Cancel", "Cancel");
                hideLoading(backgroundLayout, true);
            }

            @Override
            public void onError(FacebookException exception) {
                AppUtils.log("Facebook Error", exception + "");
                hideLoading(backgroundLayout, true);
                showSnackbar(backgroundLayout, getContext().getString(R.string.facebook_error));
            }
        });
    }

    /**
     * The launcher belongs to the host; its result is expected to reach onGoogleSignInResult,
     * which hides the overlay that loginGoogle shows.
     */
    public void setupGoogleLogin(boolean googleLoginEnabled, ActivityResultLauncher<Intent> launcher) {
        if (!googleLoginEnabled) {
            googleButton.setVisibility(GONE);
            return;
        }
        googleButton.setOnClickListener(this);
        googleLauncher = launcher;
        // The default sign-in options plus the user's email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    public void hideTextBottom() {
        textBottom.setVisibility(GONE);
    }

    /**
     * Configures the business register text view; a null or empty field list falls back to the
     * default register fields.
     */
    public void setupRegisterBusinessButton(boolean show, ArrayList registerBusinessFields, Activity activity) {
        if (!show) {
            registerBusinessText.setVisibility(View.GONE);
            return;
        }
        registerBusinessText.setVisibility(View.VISIBLE);
        this.activity = activity;
        if (registerBusinessFields == null || registerBusinessFields.isEmpty())
            this.registerBusinessFields = createDefaultRegisterFields();
        else
            this.registerBusinessFields = registerBusinessFields;
        registerBusinessText.setOnClickListener(this);
    }

    /**
     * Uses the Material Snackbar's internal snackbar_text view to set text size and color, with
     * the colors read through the stored context.
     */
    public void showSnackbar(ViewGroup layoutView, String text) {
        Snackbar snackbar = Snackbar.make(layoutView, text, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.colorSnackBar));
        TextView tv = snackbarView.findViewById(R.id.snackbar_text);
        tv.setTextSize(14);
        tv.setTextColor(ContextCompat.getColor(context, R.color.colorSnackBarText));
        snackbar.show();
    }

    /**
     * Changes only the views; the static buttonsVisible flag is left as it is, so a later
     * buildViews does not see this change.
     */
    public void setButtonsVisible(boolean visible) {
        if (visible) {
            mainContainer.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            if (registerVisible)
                registerText.setVisibility(View.VISIBLE);
        } else {
            mainContainer.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
            registerText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the live list, which setCheckBoxToAccept clears and refills in place.
     */
    public ArrayList<CheckBox> getStatesCheckboxes() {
        return checkBoxes;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.facebook_login_button) {
            if (areCheckBoxesAccepted())
                loginFacebook(facebookPermissions);
        } else if (id == R.id.google_login_button) {
            if (areCheckBoxesAccepted())
                loginGoogle();
        } else if (id == R.id.button_register) {
            if (areCheckBoxesAccepted())
                openEmailLogin();
        } else if (id == R.id.button_register_business) {
            if (areCheckBoxesAccepted())
                openRegister();
        } else if (id == R.id.text_register_business) {
            if (areCheckBoxesAccepted())
                openRegisterBusiness();
        } else if (id == R.id.text_register) {
            if (areCheckBoxesAccepted())
                notifyRegisterTextClicked();
        }
    }

    /**
     * This and the other display setters only affect intents built after the call.
     */
    public void setActivateFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * A null or empty list is replaced by one default item built from string resources. Each call
     * replaces the CheckBox views in the container with its own.
     */
    public void setCheckBoxToAccept(ArrayList<CheckBoxItem> checkBoxes) {
        if (checkBoxes == null || checkBoxes.size() <= 0)
            this.checkBoxesToAccept = createDefaultCheckBoxes();
        else
            this.checkBoxesToAccept = checkBoxes;

        // Both the list and the container are emptied so the rebuilt views line up with the new
        // items by index.
        this.checkBoxes.clear();
        checkBoxContainer.removeAllViews();
        createCheckBoxes();
    }

    public void setColorContentToolbar(int color) {
        toolbarColor = color;
    }

    public void setDebugMode(boolean debug) {
        DebugConfig.debugMode = debug;
    }

    /**
     * Applies the drawable to the same layout that hosts the loading overlay and snackbars.
     */
    public void setImageBackground(int bgResourceId) {
        backgroundLayout.setBackground(ContextCompat.getDrawable(getContext(), bgResourceId));
    }

    /**
     * Targets half the screen width; in landscape the width is first capped at half the height.
     * For example, a 1080x1920 portrait display scales the logo to 540 wide, and a 1920x1080
     * landscape one gives 540, then 270.
     */
    public void setImageLogoBusiness(int imageResourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageResourceId);
        if (bitmap != null) {
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            if (width > height)
                width = Double.valueOf(height * 0.5).intValue();
            bitmap = scaleBitmap(bitmap, width / 2);
            if (bitmap != null) {
                logoImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Read only when createCheckBoxes runs, so call it before setCheckBoxToAccept.
     */
    public void setLayoutItemFieldIdCheckBox(int checkBoxResourceId) {
        checkBoxItemLayoutId = checkBoxResourceId;
    }

    /**
     * Minus one keeps the layout_id_edit_text extra off the register intents.
     */
    public void setLayoutItemFieldIdRegister(int fieldItemResourceId) {
        registerEditTextLayoutId = fieldItemResourceId;
    }

    public void setLayoutLoginWithEmail(int layoutId) {
        loginEmailLayoutId = layoutId;
    }

    public void setLayoutRegister(int layoutId) {
        registerLayoutId = layoutId;
    }

    public void setOnFacebookLoginListener(OnFacebookLoginListener listener) {
        this.facebookListener = listener;
    }

    /**
     * Writes the static field, so it replaces the listener for every instance.
     */
    public void setOnForgotPassListener(OnForgotPassListener listener) {
        this.forgotPassListener = listener;
    }

    public void setOnGoogleLoginListener(OnGoogleLoginListener listener) {
        this.googleListener = listener;
    }

    public void setOnLoginInsertedListener(OnLoginInsertedListener listener) {
        this.loginInsertedListener = listener;
    }

    public void setOnRegisterInsertedListener(OnRegisterInsertedListener listener) {
        this.registerInsertedListener = listener;
    }

    public void setOnTextBottomClickedListener(OnRetryListener listener) {
    }

    public void setShowAnimations(boolean showAnimations) {
        this.showAnimations = showAnimations;
    }

    public void setShowTitleInToolbar(boolean showTitle) {
        showTitleInToolbar = showTitle;
    }

    /**
     * A null text leaves the current text and click behaviour unchanged.
     */
    public void setTextBottom(String text) {
        if (text == null)
            return;
        this.textBottom.setText(text);
        this.textBottom.setClickable(true);
        this.textBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener for the bottom text is ever kept, so a click fails here
                throw new NullPointerException();
            }
        });
    }

    /**
     * Disables every descendant of parentLayout, then shows the progress views found inside it, so
     * parentLayout must contain progress_container, progress_bar and progress_text. A null text
     * keeps the previous label.
     */
    public void showLoading(ViewGroup parentLayout, String text, boolean progressEnabled) {
        setChildrenEnabled(parentLayout, false);
        if (progressEnabled) {
            RelativeLayout container = parentLayout.findViewById(R.id.progress_container);
            ProgressBar pb = parentLayout.findViewById(R.id.progress_bar);
            TextView tv = parentLayout.findViewById(R.id.progress_text);
            if (text != null)
                tv.setText(text);
            container.setVisibility(View.VISIBLE);
            pb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-enables every descendant, including views that were already disabled before showLoading
     * ran.
     */
    public void hideLoading(ViewGroup parentLayout, boolean progressEnabled) {
        setChildrenEnabled(parentLayout, true);
        if (progressEnabled) {
            RelativeLayout container = parentLayout.findViewById(R.id.progress_container);
            ProgressBar pb = parentLayout.findViewById(R.id.progress_bar);
            pb.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
        }
    }

    /**
     * The overlay is hidden first, so it clears on success and on failure alike; after a
     * successful handoff the client is signed out.
     */
    public void onGoogleSignInResult(Task<GoogleSignInAccount> task) {
        hideLoading(backgroundLayout, true);
        try {
            // If this throws ApiException, googleListener is not called and a snackbar shows instead.
            // googleListener must be set before a successful result arrives.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            googleListener.onGoogleLogin(account);
            logOutGoogle();
        } catch (ApiException e) {
            showSnackbar(backgroundLayout, getContext().getString(R.string.google_error));
            AppUtils.log("LoginView", "Error Google. Failed Code: " + e.getStatusCode());
            e.printStackTrace();
        }
    }
}
