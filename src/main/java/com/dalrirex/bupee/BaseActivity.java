/*
 * Gives every screen the same frame and helpers. onCreate builds the root layout, takes the
 * executors from the application, opens the Realm database, reads the stored user and builds the
 * three web-API objects from it. Subclasses join in through configureWindow, getScreenConfig,
 * setupMainMenu, handleIntent and onLoadComplete, called in that order. Server statuses pass
 * through checkResponse, which turns an expired token into a renewal, a refreshSession (user read
 * again, APIs rebuilt) and the caller's retry; saveWeight shows that flow. Premium state lives in
 * the "premium" preference: billing writes it, while isPremium, hasPermission and the ad code read
 * it.
 */
package com.dalrirex.bupee;

import app.api.ApiClient;
import app.api.MeasureApi;
import app.api.WeightService;
import app.dialog.AnimatedButtonsDialogFragment;
import app.dialog.ImageButtonsDialogFragment;

import callbacks.GoalMetCallback;
import callbacks.ActionCallback;
import callbacks.AddWeightCallback;
import listeners.BooleanCallback;

import executor.BackgroundExecutor;
import executor.MainThreadExecutor;

import models.BaseScreenConfig;
import models.UserProfile;
import types.MeasureUnit;
import enums.ObjectiveWeightType;
import enums.TextColor;

import requests.AccessTokenRequester;

import utils.AppConfig;
import utils.AppUtils;
import utils.HttpClient;
import utils.PreferencesHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dalrirex.bupee.subscriptions.ShowPlansSubscriptionsActivity;

import io.realm.Realm;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base of every screen: the root layout with its loading overlay, the stored user, preferences,
 * database, the executor pair and the web-API objects, the top bar from getScreenConfig(), and the
 * shared helpers (response check with token renewal, messages, weight picker, BMI, premium).
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Server status for an access token that is no longer accepted. */
    public static final int TOKEN_EXPIRED = -2;

    /**
     * Preference key that handlePurchases writes and isPremium reads, so the premium flag survives
     * restarts without asking billing again.
     */
    private static final String PREMIUM_KEY = "premium";

    /**
     * Uses the runtime class, so log lines name the subclass screen rather than BaseActivity.
     */
    private final String logTag = getClass().getSimpleName();

    /** Billing connection shared by the screens that sell subscriptions. */
    public static BillingClient billingClient;
    /**
     * Set to true only when billing setup answers OK, and set back to false when the service
     * disconnects; it is static like billingClient, so every screen sees the same value.
     */
    public static boolean billingInitialized = false;

    /** Root of the screen; the content goes in at index 0, under the loading overlay. */
    public ViewGroup rootLayout;
    /** The stored user, or null when there is none. */
    public UserProfile userProfile;
    /**
     * Built in onCreate; checkResponse passes it to the token requester, and the premium and
     * feature flags are read through it.
     */
    public PreferencesHelper localPreferences;
    /**
     * Opened in onCreate and closed in onDestroy; every Realm instance taken with
     * getDefaultInstance must be closed once.
     */
    public Realm database;
    /**
     * Both executors come from the application, so all screens share the same background and
     * main-thread queues.
     */
    public BackgroundExecutor backgroundExecutor;
    public MainThreadExecutor uiExecutor;
    public FirebaseRemoteConfig remoteConfig;

    /**
     * Rebuilt by createApis whenever the token changes, so these references should not be kept
     * beyond a refreshSession.
     */
    public WeightService weightRepository;
    public MeasureApi measurementsRepository;
    public ApiClient userRepository;

    /** The "object_aditional" extra of the intent that started the screen. */
    public Object additionalObject;

    private ArrayList supportedLanguages;
    /**
     * The last snackbar that makeSnackbar built, so dismissSnackbar closes the most recent one
     * only.
     */
    private Snackbar snackbar;

    /**
     * Top bar of the screen: null hides it.
     */
    protected abstract BaseScreenConfig getScreenConfig();

    /** Runs once the screen is built (after onCreate). */
    protected void onLoadComplete() {
    }

    /** Window flags of the screen, set before its content. */
    protected void configureWindow() {
    }

    /** Menu set-up of the screen, after the top bar. */
    protected void setupMainMenu() {
    }

    /** The intent that started (or was delivered to) the screen. */
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, because some window features must be requested before any
        // content is set.
        configureWindow();

        // The base layout holds the root and the loading overlay; subclass content is added later
        // through setContentLayout.
        setContentView(R.layout.activity_base);
        rootLayout = findViewById(R.id.base_root);

        // The cast assumes the manifest names MyApplication as the application class; otherwise it
        // throws ClassCastException.
        MyApplication application = (MyApplication) getApplication();
        backgroundExecutor = application.getBackgroundExecutor();
        uiExecutor = application.getMainThreadExecutor();

        localPreferences = new PreferencesHelper(this);
        // The database must be open before loadUser runs, because loadUser queries it.
        database = Realm.getDefaultInstance();
        remoteConfig = FirebaseRemoteConfig.getInstance();

        userProfile = loadUser();
        // The APIs are built after the user is read, and after the executors they are built with.
        createApis();
        // The app's first screen starts the billing connection, once per process.
        if (billingClient == null) {
            // Passes a null callback because no screen waits for the first connection; the result
            // only fills billingInitialized and the premium preference.
            setupBillingClient(null);
        }

        // Null when the intent has no such extra; subclasses must check before casting.
        additionalObject = getIntent().getSerializableExtra("object_aditional");

        ActionBar topBar = getSupportActionBar();
        if (topBar != null) {
            // getScreenConfig is only tested for null here, so a subclass that returns any config
            // keeps the bar shown.
            if (getScreenConfig() == null) {
                topBar.hide();
            } else {
                topBar.show();
            }
        }
        setupMainMenu();
        // Runs last, so the subclass already has the user, the APIs and the menu when it reads the
        // starting intent.
        handleIntent(getIntent());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onStart and the restore of saved state, so the hook sees a fully
        // restored screen.
        onLoadComplete();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newer one instead of
        // the first.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow of the top bar goes back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Null only if onCreate failed before the database was opened.
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

    /**
     * The web-API objects read AppConfig.accessToken when they are built, so they are built again
     * after a new token.
     */
    private void createApis() {
        weightRepository = new WeightService(this, backgroundExecutor, uiExecutor);
        measurementsRepository = new MeasureApi(this, backgroundExecutor, uiExecutor);
        userRepository = new ApiClient(this, backgroundExecutor, uiExecutor);
    }

    /******************************************** Content ********************************************/

    public void setContentLayout(int layoutRes) {
        // Inflates with rootLayout as parent (for layout params) but without attaching;
        // attachContentView does the insert.
        attachContentView(getLayoutInflater().inflate(layoutRes, rootLayout, false));
    }

    protected void attachContentView(View view) {
        // Index 0 puts the content under the views already in the root, so the loading overlay
        // stays drawn above it.
        rootLayout.addView(view, 0);
    }

    public ActionBar getTopBar() {
        return getSupportActionBar();
    }

    /******************************************** Session ********************************************/

    /** The stored user, read again from the database, or null. */
    public UserProfile loadUser() {
        // Takes the first UserProfile row; the app keeps at most one user, and an empty table
        // gives null.
        return database.where(UserProfile.class).findFirst();
    }

    /** Takes the stored user again after a login or a new session token. */
    public void refreshSession() {
        userProfile = loadUser();
        createApis();
    }

    /** Deletes the local session and data and starts again from the main screen. */
    public void logout() {
        // Realm allows writes only inside a transaction; deleteAll clears every table, not only
        // the user.
        database.beginTransaction();
        database.deleteAll();
        database.commitTransaction();
        // Clears only the session token held in AppConfig; the access token that createApis reads
        // is left as it is.
        AppConfig.sessionToken = "";
        userProfile = null;

        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK ends every screen of the task, so back cannot return
        // to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** Asks the server whether the current access token is valid; callback runs on the main thread. */
    public void validateToken(final BooleanCallback callback) {
        // The parser returns null because only the status is used: status 1 counts as a valid
        // token, and any other value, including a network failure, counts as invalid.
        HttpClient.getJson(backgroundExecutor, uiExecutor, ApiClient.baseUrl + "user/checktoken?access_token=" + getAccessToken(),
                (json, status) -> null, (data, status) -> callback.onResult(status == 1));
    }

    /**
     * Checks a server status. An expired access token asks for a new one and then calls retry with
     * true (false when no token came); the caller stops handling this response (false). Any other
     * status goes on (true).
     */
    public boolean checkResponse(int code, final boolean showErrors, final View root, final BooleanCallback retry) {
        // Any status other than TOKEN_EXPIRED, errors included, is left to the caller, which is
        // why saveWeight treats a true result for a status other than 1 as a failure.
        if (code != TOKEN_EXPIRED) {
            return true;
        }

        AppUtils.log(logTag, "El Access Token ha caducado, pedimos uno nuevo.");
        // The request is asynchronous: checkResponse returns false at once, and retry is called
        // later from this lambda.
        new AccessTokenRequester(this, localPreferences, database).request(userProfile, (result, status) -> {
            // On success the user is read again and the APIs are rebuilt before retry runs, so a
            // resent request carries the new token.
            if (status == 1) {
                refreshSession();
                if (retry != null) retry.onResult(true);
            } else {
                if (showErrors) showError(root, getString(R.string.session_expired));
                if (retry != null) retry.onResult(false);
            }
        });
        // False tells the caller that retry now owns the outcome; it must not report an error of
        // its own as well.
        return false;
    }

    public String getAccessToken() {
        return AppConfig.accessToken;
    }

    public String getAppVersion() {
        try {
            // Returns the versionName of this app's own package; an empty string covers the case
            // where the package is not found.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Id of this install (the client id the server binds an account-less token to). */
    public String getClientId() {
        return AccessTokenRequester.clientId(localPreferences);
    }

    public boolean isBlank(String text) {
        return AppUtils.isBlank(text);
    }

    /** SHA-1 of the password, in hex. */
    public String hashPassword(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(password.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so the format pads with zeros to 40 hex digits,
            // the full 20-byte SHA-1 length; a hash starting 0x00 0x1f would otherwise lose its
            // first two digits.
            return String.format("%040x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // SHA-1 and UTF-8 are required on every Java platform, so this is not expected to run;
            // it turns the checked exceptions into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public CharSequence fromHtml(String html) {
        return AppUtils.fromHtml(html);
    }

    /******************************************** Language and theme ********************************************/

    public void setupLanguages(ArrayList languages) {
        this.supportedLanguages = languages;
    }

    public void applyLanguage(String language) {
        // Locale.setDefault also changes number and date formatting across the process, not only
        // the resources.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Changes the resources of this activity; views already inflated keep their old text until
        // they are built again.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Night mode from the "night_mode" preference. */
    public void applyTheme() {
        // AppCompat recreates the started activities when the default night mode changes, so
        // calling this in onCreate with a changed preference restarts the screen.
        if (localPreferences.getBoolean("night_mode")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /******************************************** Loading and messages ********************************************/

    private static void setChildrenEnabled(ViewGroup viewGroup, boolean enabled) {
        // Walks the whole subtree depth-first, so views nested inside layouts are disabled too,
        // not only the direct children.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, enabled);
            }
        }
    }

    /**
     * Disables the views under parent and, with showOverlay, shows the loading overlay with the
     * message (if any). A cancelable overlay closes when tapped.
     */
    public void showLoading(final View parent, String message, boolean showOverlay, boolean cancelable) {
        // A parent that is a single plain view is left enabled; only groups have their children
        // disabled.
        if (parent instanceof ViewGroup) {
            setChildrenEnabled((ViewGroup) parent, false);
        }

        if (showOverlay) {
            View loadingView = findViewById(R.id.loading_view);
            ProgressBar loading = findViewById(R.id.loading);
            TextView loadingText = findViewById(R.id.loading_text);
            loadingText.setText(message);
            // Without a message the text view is hidden, so only the spinner shows.
            loadingText.setVisibility(isBlank(message) ? View.GONE : View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            // Needed because content added later at index 0 could otherwise be drawn above the
            // overlay.
            loadingView.bringToFront();
            // Setting null on a non-cancelable overlay removes any listener left from an earlier
            // cancelable call; the overlay still swallows the taps.
            loadingView.setOnClickListener(cancelable ? v -> hideLoading(parent, true) : null);
        }
    }

    public void hideLoading(View parent, boolean hideOverlay) {
        if (parent instanceof ViewGroup) {
            setChildrenEnabled((ViewGroup) parent, true);
        }

        // With hideOverlay false only the views are enabled again, so the overlay can stay up
        // while another step runs.
        if (hideOverlay) {
            findViewById(R.id.loading).setVisibility(View.GONE);
            findViewById(R.id.loading_text).setVisibility(View.GONE);
            findViewById(R.id.loading_view).setVisibility(View.GONE);
        }
    }

    private Snackbar makeSnackbar(View root, String message, int duration, int colorRes) {
        Snackbar bar = Snackbar.make(root, message, duration);
        View snackbarView = bar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, colorRes));
        // Reaches the snackbar's own text view through the Material library's resource id to set a
        // 14sp text size.
        TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextSize(14);
        // Each new snackbar replaces the stored one; one shown earlier stays up until it times out
        // by itself.
        snackbar = bar;
        return bar;
    }

    public Snackbar showSnackbar(View root, String message) {
        Snackbar bar = makeSnackbar(root, message, Snackbar.LENGTH_LONG, R.color.SpikyPurpleSecondary);
        bar.show();
        return bar;
    }

    public void showError(View root, String message) {
        makeSnackbar(root, message, Snackbar.LENGTH_LONG, R.color.RedCatSecondary).show();
    }

    private View successView;

    /**
     * Shows (true) or removes (false) the success view over the whole screen: the message, or
     * "operation_done" when it is null.
     */
    public void showSuccess(boolean show, String message) {
        // The earlier success view is always removed first, so at most one is ever on screen, and
        // calling with false only removes.
        if (successView != null) {
            rootLayout.removeView(successView);
            successView = null;
        }
        if (show) {
            successView = addEmptyView(rootLayout, message != null ? message : getString(R.string.operation_done), null, null, null);
            // An opaque theme background hides the screen below, and setClickable stops taps from
            // reaching the content underneath.
            successView.setBackgroundColor(AppUtils.getColorFromAttr(getTheme(), android.R.attr.colorBackground));
            successView.setClickable(true);
            successView.bringToFront();
        }
    }

    public void showSuccessMessage(View root, String message) {
        makeSnackbar(root, message, Snackbar.LENGTH_LONG, R.color.SpikyPurpleSecondary).show();
    }

    /** A snackbar that stays until its action is tapped or it is dismissed. */
    public Snackbar showActionSnackbar(View root, String message, String action, final ActionCallback callback) {
        Snackbar bar = makeSnackbar(root, message, Snackbar.LENGTH_INDEFINITE, R.color.SpikyPurpleSecondary);
        bar.setAction(action, v -> {
            // A null callback is allowed; the tap then only closes the snackbar, which Snackbar
            // does itself after an action.
            if (callback != null) callback.onAction();
        });
        bar.show();
        return bar;
    }

    public void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
            // Clearing the field makes a second call do nothing.
            snackbar = null;
        }
    }

    /**
     * Adds a message view (title, description and an optional button) to parent and returns it;
     * the caller removes it.
     */
    public View addEmptyView(ViewGroup parent, String title, String description, String buttonLabel, final ActionCallback action) {
        // Inflated without attaching, so the parent's layout params apply; the view is attached at
        // the end of the method.
        View view = getLayoutInflater().inflate(R.layout.view_empty, parent, false);

        TextView titleView = view.findViewById(R.id.empty_title);
        titleView.setText(title);
        titleView.setVisibility(isBlank(title) ? View.GONE : View.VISIBLE);

        TextView descriptionView = view.findViewById(R.id.empty_description);
        descriptionView.setText(description);
        descriptionView.setVisibility(isBlank(description) ? View.GONE : View.VISIBLE);

        Button button = view.findViewById(R.id.empty_button);
        // With a blank label the button keeps the layout's own visibility and gets no listener, so
        // action is ignored.
        if (!isBlank(buttonLabel)) {
            button.setText(buttonLabel);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> {
                if (action != null) action.onAction();
            });
        }

        // Added at the end of parent, so it draws above the earlier children; showSuccess relies
        // on this and also calls bringToFront.
        parent.addView(view);
        return view;
    }

    /**
     * Dialog with an image (the second one in dark mode), a title, a message and a close button
     * (labelled buttonLabel, or the layout's "close" when that is blank).
     */
    public void showInfoDialog(String tag, int imageRes, int imageResDark, String title, String message,
                               String buttonLabel, boolean cancelable, ImageButtonsDialogFragment.ActionType action) {
        // Chooses the image by the current dark-mode state when the dialog is built, not when it
        // is shown.
        int image = AppUtils.isDarkMode(this) ? imageResDark : imageRes;
        ImageButtonsDialogFragment dialog = new ImageButtonsDialogFragment(false, true, false, image, title, message,
                buttonLabel, null, isBlank(buttonLabel), null, action, null, null);
        dialog.setCancelable(cancelable);
        dialog.show(getSupportFragmentManager(), tag);
    }

    /******************************************** Premium and ads ********************************************/

    public boolean isPremium() {
        return localPreferences.getBoolean(PREMIUM_KEY);
    }

    /** The body parts that the dashboard's measures summary shows to every user: free to measure. */
    private static final java.util.List<String> FREE_BODY_PARTS = java.util.Arrays.asList(
            "Shoulders", "Chest", "BicepsRight", "Waist", "Hip", "ThighRight");

    /** A feature flag ("hide_ads", a body part): granted by premium, a free body part or stored under its key. */
    public boolean hasPermission(String key) {
        // Premium grants everything. Otherwise the six free body parts always pass, and any other
        // key needs its own stored preference, which is read as false when it is absent.
        return isPremium() || FREE_BODY_PARTS.contains(key) || localPreferences.getBoolean(key);
    }

    /** Tells the user the feature needs premium; the button opens the plans. */
    public void showPremiumRequired(final Activity activity) {
        AnimatedButtonsDialogFragment dialog = new AnimatedButtonsDialogFragment(0,
                getString(R.string.premium_required_title), getString(R.string.premium_required_message),
                getString(R.string.premium), false,
                () -> activity.startActivity(new Intent(activity, ShowPlansSubscriptionsActivity.class)));
        dialog.show(getSupportFragmentManager(), "Dialog_Premium_Required");
    }

    public void showPremiumWelcome() {
        AnimatedButtonsDialogFragment dialog = new AnimatedButtonsDialogFragment(0,
                getString(R.string.premium_welcome_title), getString(R.string.premium_welcome_message),
                getString(R.string.btn_Ok), false, null);
        dialog.show(getSupportFragmentManager(), "Dialog_Premium_Welcome");
    }

    /** Shares the app's store link. */
    public void showShareDialog(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // share_message is formatted with this app's package name as its argument.
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_message, activity.getPackageName()));
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_title)));
    }

    public void showOptions() {
        openOptionsMenu();
    }

    /** Shows an interstitial ad unless ads are hidden. */
    public void showAdPrompt() {
        // "hide_ads" passes for premium users or when its own preference is set, so those users
        // never load an ad.
        if (hasPermission("hide_ads")) {
            return;
        }

        // Loads and shows at once each time it is called, so the ad appears whenever loading
        // finishes, even if the user has moved on.
        InterstitialAd.load(this, getString(R.string.ad_unit_interstitial), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        ad.show(BaseActivity.this);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        AppUtils.log(logTag, "Anuncio no cargado: " + error);
                    }
                });
    }

    /** Adaptive banner size for the full screen width. */
    public AdSize getAdSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts pixels to dp, because the adaptive banner expects its width in dp: 1080 px at
        // density 2.625 gives 411 dp.
        int adWidth = (int) (metrics.widthPixels / metrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    public void openNotificationSettings() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The package extra makes the settings open on this app's own notification page.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        startActivity(intent);
    }

    /**
     * Connects billingClient; callback (may be null) gets whether it is ready. Completed
     * subscription purchases are acknowledged and make the user premium.
     */
    public void setupBillingClient(final BooleanCallback callback) {
        PurchasesUpdatedListener purchasesListener = (result, purchases) -> {
            // A cancelled or failed purchase flow, or a null list, leaves the premium flag as it
            // was.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                handlePurchases(purchases);
            }
        };

        // Replaces the static client every time this is called; the earlier one is not ended here.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                final boolean ready = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                billingInitialized = ready;
                if (ready) {
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                            (queryResult, purchases) -> {
                                if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // The query answer can arrive off the main thread, so
                                    // handlePurchases, which writes preferences and may be
                                    // followed by UI work, is posted to the UI executor.
                                    uiExecutor.execute(() -> handlePurchases(purchases));
                                }
                            });
                }
                if (callback != null) {
                    // Called whatever the result, after the purchase query has been started but
                    // before its answer, so the premium flag may not be updated yet.
                    uiExecutor.execute(() -> callback.onResult(ready));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The client is kept; a later setupBillingClient call is needed to connect again.
                billingInitialized = false;
            }
        });
    }

    private void handlePurchases(List<Purchase> purchases) {
        // Premium is computed from this list alone, so an empty list, or one with only pending
        // purchases, clears premium, for example when a subscription has ended.
        boolean premium = false;
        for (Purchase purchase : purchases) {
            // Pending purchases are skipped until Play reports them as PURCHASED.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            premium = true;
            // Play Billing refunds purchases that are not acknowledged in time, so every new
            // purchase is acknowledged; the result is only logged.
            if (!purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        ackResult -> AppUtils.log(logTag, "Compra reconocida: " + ackResult.getResponseCode()));
            }
        }
        // Written after the loop, so one PURCHASED entry is enough to make the user premium.
        localPreferences.putBoolean(PREMIUM_KEY, premium);
    }

    /******************************************** Weight ********************************************/

    /** Asks the server whether the user's objective is met. */
    public void checkObjective(GoalMetCallback callback) {
        weightRepository.getGoalMet(callback);
    }

    /**
     * Shows the weight picker at the bottom of container, in unit and starting at weight; its
     * lowest value is 1.0, so no weight of 0 can be saved. The chosen value is sent to the server
     * and the answer goes to callback: onWeightAdded when it was saved, onError when not.
     */
    public void openAddWeight(Activity activity, final FrameLayout container, MeasureUnit unit, double weight,
                              final AddWeightCallback callback) {
        final View picker = activity.getLayoutInflater().inflate(R.layout.weight_picker, container, false);

        final NumberPicker whole = picker.findViewById(R.id.picker_whole);
        // Whole units run from 1 to 500 and tenths from 0 to 9, so the picker covers 1.0 to 500.9.
        whole.setMinValue(1);
        whole.setMaxValue(500);
        final NumberPicker decimal = picker.findViewById(R.id.picker_decimal);
        decimal.setMinValue(0);
        decimal.setMaxValue(9);

        // Rounding to tenths first avoids float truncation: 72.46 gives 725 tenths, so the pickers
        // show 72 and 5, which is 72.5.
        long tenths = Math.round(weight * 10);
        whole.setValue((int) (tenths / 10));
        decimal.setValue((int) (tenths % 10));

        ((TextView) picker.findViewById(R.id.picker_unit)).setText(AppUtils.unitSymbol(unit));

        // Cancel only removes the picker; the callback is never called, so the caller gets neither
        // a result nor an error.
        picker.findViewById(R.id.picker_cancel).setOnClickListener(v -> container.removeView(picker));
        picker.findViewById(R.id.picker_save).setOnClickListener(v -> {
            container.removeView(picker);
            // Rebuilds the value from the two pickers: 72 and 5 give 72.5.
            double value = whole.getValue() + decimal.getValue() / 10.0;
            saveWeight(value, callback);
        });

        container.addView(picker);
    }

    /**
     * Sends the weight. Any status but 1 (-999999 without connection) goes to callback.onError;
     * an expired token is renewed first and the weight sent again.
     */
    private void saveWeight(final double value, final AddWeightCallback callback) {
        // An anonymous callback sits between the API and the caller, so the expired-token case can
        // be handled before the caller sees anything.
        weightRepository.addWeight(value, new AddWeightCallback() {
            @Override
            public void onWeightAdded(Double weight, String dateWeightUpdated, boolean metGoal, int numDaysFromInit,
                                      double lastWeight, String lastDateWeightAdded, double variationWeight,
                                      TextColor color, ObjectiveWeightType progress, int status) {
                // Only status 1 reaches onWeightAdded; every other status goes to checkResponse.
                if (status == 1) {
                    callback.onWeightAdded(weight, dateWeightUpdated, metGoal, numDaysFromInit, lastWeight,
                            lastDateWeightAdded, variationWeight, color, progress, status);
                } else if (checkResponse(status, false, rootLayout, retry -> {
                    if (retry) {
                        saveWeight(value, callback);
                    } else {
                        callback.onError();
                    }
                })) {
                    // Reached when checkResponse returned true, which means a status that was
                    // neither 1 nor an expired token.
                    callback.onError();
                }
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /**
     * Position of the user's BMI on the dashboard gauge (10 to 40). The gauge marks BMI 18.5, 25,
     * 30 and 35 at 16, 22, 28 and 34, so the BMI is placed between those marks, with the slope of
     * the nearest segment beyond them.
     */
    public double getBmi(UserProfile profile) {
        // The conversion from weight, height and unit to BMI is done in AppUtils.bmi.
        double bmi = AppUtils.bmi(profile.getCurrentWeight(), profile.getHeight(), profile.getMeasureUnit());
        double position = AppUtils.interpolate(bmi, new double[]{18.5, 25, 30, 35}, new double[]{16, 22, 28, 34});
        // Keeps the result within the gauge's 10 to 40 scale, so a very low or very high BMI stops
        // at the ends.
        return Math.max(10.0, Math.min(40.0, position));
    }

    /**
     * Healthy weight range (BMI 18.5 to 25) for the user's height, in the user's unit: "Min" and
     * "Max", or null without a height.
     */
    public Map<String, String> getBmiRange(UserProfile profile) {
        double height = profile.getHeight();
        // A missing or zero height gives null rather than a range of zero; the caller must handle
        // null.
        if (height <= 0) {
            return null;
        }

        double min;
        double max;
        // Metric: weight in kg is BMI × height in metres squared. A height of 180 cm gives 1.8 m
        // and 3.24 m², so the range is 59.94 to 81 kg.
        if (profile.getMeasureUnit() == MeasureUnit.KG_CM) {
            double meters = height / 100.0;
            min = 18.5 * meters * meters;
            max = 25.0 * meters * meters;
        } else {
            // Other units use the standard imperial form, pounds = BMI × inches² / 703. A height
            // of 70 in gives 4900, so the range is about 128.95 to 174.25 lb.
            min = 18.5 * height * height / 703.0;
            max = 25.0 * height * height / 703.0;
            if (profile.getMeasureUnit() == MeasureUnit.ST_INCHES) {
                // Divides pounds by 14 to get stones: 128.95 to 174.25 lb becomes about 9.21 to
                // 12.45.
                min = min / 14.0;
                max = max / 14.0;
            }
        }

        // Both values are formatted as text by AppUtils.formatValue; callers read them under the
        // keys "Min" and "Max".
        Map<String, String> range = new HashMap<>();
        range.put("Min", AppUtils.formatValue(min));
        range.put("Max", AppUtils.formatValue(max));
        return range;
    }
}
