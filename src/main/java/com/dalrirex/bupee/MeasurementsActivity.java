/*
 * Shows the logged-in user's latest measurements as a grid, loaded through
 * measurementsRepository.getLast, and opens the add screen or a detail screen from it. onCreate
 * registers the result launcher before inflating the layout. Without a logged-in profile it sends
 * the user to WelcomeActivity. Otherwise it sets up the grid, the scroll behaviour and
 * pull-to-refresh, and, unless the hide_ads permission is held, a banner and a preloaded
 * interstitial. Every reload goes through fetchMeasurements, which stops the spinners, checks the
 * status and hands a result to onMeasurementsLoaded to rebuild the adapter. A successful return
 * from the add screen triggers a refetch and shows the interstitial after a short delay.
 */
package com.dalrirex.bupee;

import callbacks.ActionCallback;
import listeners.ActionListener;
import listeners.BooleanCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import utils.AppUtils;
import utils.SpacingDecoration;

import network.ConnectivityState;

import models.MeasureItem;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import adapters.MeasurementsAdapter;

import app.binding.ListScreenBinding;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.dalrirex.bupee.welcome.WelcomeActivity;

import java.util.ArrayList;

public class MeasurementsActivity extends BaseBottomNavActivity implements MeasurementsAdapter.OnMeasurementClickListener {

    private final String TAG = getClass().getSimpleName();
    private ListScreenBinding binding;
    private MeasurementsAdapter adapter;
    private View emptyView;

    /**
     * Registered in onCreate before the view exists and launched from the FAB click, so the add
     * screen's result reaches the callback in registerResultLauncher.
     */
    private ActivityResultLauncher addMeasurementLauncher;

    private AdView bannerAd;
    /**
     * Holds a loaded interstitial until it is shown, dismissed or fails to show. Null means the
     * next show request has to load one first.
     */
    private InterstitialAd interstitialAd;

    /**
     * Column width in dp passed to AppUtils.calculateSpanCount, both in onCreate and after each
     * configuration change, to choose the grid's span count.
     */
    private final int columnWidthDp = 150;
    /**
     * Replaced by each successful fetch, and also sent as an extra to the add screen.
     */
    private ArrayList measurements = new ArrayList<>();

    private Snackbar noInternetSnackbar;
    /**
     * Static, so the shown flag is shared by every instance of this activity and outlives a
     * single one.
     */
    private static boolean snackbarShown;

    /**
     * Loads an interstitial asynchronously into interstitialAd. With show true, the ad is
     * displayed as soon as it loads, which is how showInterstitialAd falls back when nothing was
     * preloaded. The content callback clears the field after dismissal or a show failure, so the
     * next request loads a fresh ad instead of reusing a consumed one.
     */
    private void loadInterstitialAd(boolean show){
        InterstitialAd.load(this, getString(R.string.text_id_publicidad_interstitial),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        interstitialAd = null;
                    }
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitial) {
                        super.onAdLoaded(interstitial);
                        interstitialAd = interstitial;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                interstitialAd = null;
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                interstitialAd = null;
                            }
                        });
                        if(show){
                            showInterstitialAd();
                        }
                    }
                });
    }

    /**
     * Back does not close this screen. It switches the bottom navigation to the page_4 item
     * instead.
     */
    @Override
    public void onBackPressed() {
        bottomNavigation.setSelectedItemId(R.id.page_4);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout manager is rebuilt so the span count is recomputed from columnWidthDp for the
        // new configuration.
        int spanCount = AppUtils.calculateSpanCount(getApplicationContext(), columnWidthDp);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Shows the loading overlay first; fetchMeasurements hides it when the result arrives.
     * Pull-to-refresh calls fetchMeasurements directly, because the swipe spinner already shows
     * progress.
     */
    private void refreshMeasurements(){
        showLoading(true);
        fetchMeasurements();
    }

    /**
     * The banner container firstLayout is made visible only once an ad has loaded, and it is
     * hidden again on a load failure so no empty slot stays on screen.
     */
    private void loadBannerAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                AppUtils.log(TAG, "Error al cargar el anuncio: " + adError);
                binding.firstLayout.setVisibility(View.GONE);
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AppUtils.log(TAG, "Anuncio cargado");
                binding.firstLayout.setVisibility(View.VISIBLE);
            }
        });

        bannerAd.loadAd(adRequest);
    }

    private void onMeasurementsLoaded(@Nullable Object result) {
        // A null result leaves the current list and adapter untouched. Any other result is cast to
        // ArrayList and replaces the list.
        if (result == null) return;
        measurements = (ArrayList) result;
        setupAdapter();
    }

    /**
     * Builds a new adapter for the current list on every load instead of updating the old one,
     * then shows or removes the empty view to match.
     */
    private void setupAdapter(){
        adapter = new MeasurementsAdapter(this, measurements);
        adapter.setOnMeasurementClickListener(this);
        binding.recyclerView.setAdapter(adapter);
        updateEmptyView(measurements, null);
    }

    /**
     * Shrinks the extended FAB while scrolling down and extends it while scrolling up or at the
     * top. It hides the button when the content's last child is flush with the bottom of the
     * viewport. Example: child bottom 2000, viewport height 800 and scrollY 1200 give
     * distanceTillEnd 0, so the button turns transparent.
     */
    private void setupScrollListener(){
        // The resting elevation is captured once so it can be restored after the bottom-of-list
        // hiding lowers it.
        float elevation = binding.extendedFab.getZ();
        AppUtils.log(TAG, "Z = " + elevation);
        binding.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View v =  scrollView.getChildAt(scrollView.getChildCount() - 1);
                int distanceTillEnd = v.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
                if (scrollY > oldScrollY) {
                    if (binding.extendedFab.isExtended()) {
                        binding.extendedFab.shrink();
                    }
                }
                if (scrollY < oldScrollY) {
                    if (!binding.extendedFab.isExtended()) {
                        binding.extendedFab.extend();
                    }
                }
                if (scrollY == 0) {
                    binding.extendedFab.extend();
                }

                // At the bottom of the list the button is hidden behind the content
                if(distanceTillEnd == 0){
                    binding.extendedFab.setAlpha(0f);
                    binding.extendedFab.setZ(-9999999);
                }else{
                    binding.extendedFab.setAlpha(1f);
                    binding.extendedFab.setZ(elevation);
                }
            }
        });
        binding.extendedFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeasurementsActivity.this, AddMeasurementsActivity.class);
                if(measurements != null){
                    intent.putExtra("object_aditional", measurements);
                }
                addMeasurementLauncher.launch(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // registerForActivityResult has to run before the activity is started, so it comes first
        // in onCreate.
        registerResultLauncher();

        binding = ListScreenBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        attachContentView(view);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.text_measurements));

        // Without a logged-in profile, all list setup is skipped, WelcomeActivity is started and
        // this screen finishes.
        if(userProfile != null && userProfile.isLoggedIn()){

            int spanCount = AppUtils.calculateSpanCount(getApplicationContext(), columnWidthDp);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
            binding.recyclerView.setLayoutManager(gridLayoutManager);

            SpacingDecoration spacing = new SpacingDecoration(AppUtils.dpToPx(1));
            binding.recyclerView.addItemDecoration(spacing);
            binding.recyclerView.setHasFixedSize(true);

            setupScrollListener();

            // Offline, no fetch starts and a snackbar offers the Wi-Fi settings. The
            // pull-to-refresh listener below is still registered so the user can retry later.
            if(ConnectivityState.getState(this) != ConnectivityState.NO_CONNECTION) {
                refreshMeasurements();
            }
            else{
                showNoInternetSnackbar();
            }

            binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchMeasurements();
                }
            });

            // Ads are set up only when the hide_ads permission is absent. The interstitial is
            // preloaded with show false so it can appear at once after a measurement is added.
            if(!hasPermission("hide_ads")){
                MobileAds.initialize(MeasurementsActivity.this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        MobileAds.setAppVolume(0.02f);
                    }
                });
                setupBannerAd(getString(R.string.text_id_publicidad_banner));
                loadInterstitialAd(false);
            }

        }else{
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void showInterstitialAd(){
        // hide_ads is checked again because this also runs from the delayed result callback. When
        // no ad is loaded, it loads one with show true so the ad appears once ready.
        if(hasPermission("hide_ads")) return;
        if(interstitialAd != null){
            interstitialAd.show(this);
        }else{
            loadInterstitialAd(true);
        }
    }

    private void showNoInternetSnackbar(){
        // The snackbar's action opens the system Wi-Fi settings. The snackbar is kept in
        // noInternetSnackbar and the shared flag is set.
        noInternetSnackbar =  showActionSnackbar(contentFrame, getString(R.string.text_no_internet), getString(R.string.text_enable_wifi), new ActionCallback() {
            @Override
            public void onAction() {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        snackbarShown = true;
    }

    private void registerResultLauncher(){
        addMeasurementLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only RESULT_OK reacts. The interstitial is shown 300 ms later, any
                        // snackbar is dismissed and the list is refetched with the loading
                        // overlay.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showInterstitialAd();
                                }
                            },300);
                            dismissSnackbar();
                            showLoading(true);
                            fetchMeasurements();
                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks index 2 as selected in the bottom navigation each time the screen becomes visible.
        setSelectedNavItem(2);
    }

    @Override
    public void onMeasurementClick(View view, @Nullable MeasureItem measureItem, int position) {
        // A null item, or one whose value is 0, does not open the detail screen. Otherwise the
        // item's body part is passed as the extra.
        if(measureItem == null || measureItem.getValue() == 0) return;
        Intent intent = new Intent(this, ShowMeasurementActivity.class);
        intent.putExtra("object_aditional", measureItem.getBodyPart());
        startActivity(intent);
    }

    /**
     * Returns true when the list has items, and false after the empty view has been added. Any
     * previous empty view is removed first, so at most one is attached. A non-empty errorMessage replaces the
     * no-results text.
     */
    private boolean updateEmptyView(ArrayList measureItems, @Nullable String errorMessage) {

        boolean isEmpty =  measureItems == null || measureItems.size() == 0;
        if (!isEmpty) {
            if (emptyView != null){
                binding.secondLayout.removeView(emptyView);
            }
            emptyView = null;
            return true;
        }
        AppUtils.log(TAG, "Añadimos la vista");
        if(emptyView != null){
            binding.secondLayout.removeView(emptyView);
        }

        String message = getString(R.string.text_no_results);
        // Example: the no-internet branch of fetchMeasurements passes text_no_internet, so that
        // text becomes the title instead of text_no_results.
        String title = !AppUtils.isNullOrEmpty(errorMessage) ? errorMessage : message;
        String buttonText = getString(R.string.text_retry);
        emptyView = addEmptyView(binding.secondLayout, title, buttonText, null, null);

        return false;
    }

    /**
     * Both the overlay and the swipe spinner are stopped before the status is looked at, so no
     * outcome leaves a progress indicator running unless a retry restarts one.
     */
    private void fetchMeasurements(){
        measurementsRepository.getLast(new ActionListener() {
            @Override
            public void onResult(@Nullable Object result, int status) {
                hideLoading(contentFrame, true);
                binding.swipeRefresh.setRefreshing(false);
                // Status returned when there is no internet connection
                if(status == -999999){
                    showSnackbar(getString(R.string.text_no_internet));
                    // Passing null as the list forces the empty view, titled with the no-internet
                    // text, even when items were shown before.
                    updateEmptyView(null, getString(R.string.text_no_internet));
                    return;
                }

                // When checkResponse returns false, processing stops. Its callback reloads
                // with the spinner only when tryOnError is true.
                boolean shouldContinue = checkResponse(status, true, rootLayout, new BooleanCallback() {
                    @Override
                    public void onResult(boolean tryOnError) {
                        if(tryOnError){
                            showLoading(true);
                            fetchMeasurements();
                        }
                    }
                });
                if(!shouldContinue) return;

                // Status 1 is the success path. Any other status that passed checkResponse shows a
                // search error and keeps the current list.
                if(status == 1){
                    onMeasurementsLoaded(result);
                }else{
                    showSnackbar(getString(R.string.text_search_error));
                }
            }
        });
    }

    /**
     * Creates the banner in code with the size from getAdSize, adds it centred to firstLayout and
     * starts loading. It needs binding to be inflated first.
     */
    private void setupBannerAd(String adId){
        bannerAd = new AdView(this);
        bannerAd.setAdSize(getAdSize(this));
        bannerAd.setAdUnitId(adId);
        binding.firstLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        binding.firstLayout.addView(bannerAd);
        loadBannerAd();
    }


}
