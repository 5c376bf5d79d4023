/*
 * Shows the user's notifications in a list. onCreate attaches the layout, sets up the RecyclerView
 * and pull-to-refresh, then fetches through NotificationsPresenter when online, or shows a Wi-Fi
 * snackbar when offline. The presenter reports back through this activity's onResult, which stops
 * the loading indicators and checks the response code. It then shows the list or an empty view and
 * marks all notifications as read. A tapped item either opens its "http" action in a browser or
 * launches an activity whose class name comes from the action, relative to the app package. The
 * notifications list, adapter and empty view are shared between loads.
 */
package com.dalrirex.bupee.notificationsmanager;

import callbacks.ActionCallback;
import listeners.BooleanCallback;
import listeners.ActionListener;

import enums.ToolbarStyle;

import network.ConnectivityState;

import presenters.NotificationsPresenter;

import adapters.NotificationsAdapter;

import items.NotificationItem;

import models.BaseScreenConfig;

import utils.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.dalrirex.bupee.BaseActivity;
import com.dalrirex.bupee.MainActivity;
import com.dalrirex.bupee.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class MyNotificationsActivity extends BaseActivity implements NotificationsAdapter.OnItemClickListener, ActionListener {
    private final String tag = getClass().getSimpleName();
    private ArrayList notifications;
    private NotificationsAdapter adapter;
    private RecyclerView recyclerView;
    private NotificationsPresenter presenter;

    /**
     * The flag is static, so it is shared by every instance of this activity; the snackbar belongs
     * to this instance.
     */
    private static boolean snackbarShown=false;
    /**
     * The static flag is shared by all instances of this activity, while the snackbar field
     * belongs to this instance.
     */
    private Snackbar snackbar;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewGroup container;
    private View emptyView;

    /**
     * Returns false when there is nothing to show, after putting a new empty view in the
     * container, and true when there are items, after removing any empty view.
     */
    private boolean updateEmptyState() {
        if (notifications == null || notifications.size() == 0) {
            // The old empty view is removed before a new one is added, so repeated empty loads
            // leave only one empty view in the container.
            if (emptyView != null)
                container.removeView(emptyView);
            emptyView = addEmptyView(container, getString(R.string.empty_notifications_message), getString(R.string.empty_state_alerts_title), null,null);
            return false;
        } else if (emptyView != null) {
            container.removeView(emptyView);
        }
        return true;
    }

    /**
     * Runs before a pull-to-refresh reload, so the list is emptied and the adapter is dropped
     * until the next result builds a new one.
     */
    private void clearNotifications() {
        if (notifications != null)
        {
            notifications.clear();
            notifications = new ArrayList<>();
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
        adapter = null;
    }

    private void loadNotifications() {
        // Passes this activity as the listener, so the result arrives in onResult below.
        presenter.fetchNotifications(userProfile, getAccessToken(), this);
    }

    private void startLoading() {
        showLoading(rootLayout, null, true, false);
        loadNotifications();
    }

    private void markAllAsRead() {
        // The result code is only logged, and RESULT_OK is set in every case, so the caller sees
        // RESULT_OK when this activity finishes.
        presenter.markAllAsRead(userProfile, getAccessToken(), new ActionListener() {
            @Override
            public void onResult(Object result, int resultCode) {
                AppUtils.log(tag, "Marcadas como leídas " + resultCode);
                setResult(Activity.RESULT_OK);
            }
        });
    }

    private void showNotifications(ArrayList items) {
        notifications = items;
        // For an empty result, no new adapter is created.
        if (!updateEmptyState())
            return;


        adapter = new NotificationsAdapter(MyNotificationsActivity.this, notifications);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void handleIntent(Intent intent) {
        String serviceType = intent.getStringExtra("type");
    }

    @Override
    public void onResult(Object result, int resultCode) {
        // Both indicators are stopped first, whatever the outcome, which covers the initial load
        // and a swipe refresh alike.
        hideLoading(rootLayout, true);
        swipeRefreshLayout.setRefreshing(false);

        // Given to checkResponse: when it reports true, the notifications are fetched again; when
        // it reports false, the outcome is only logged.
        BooleanCallback tokenCallback = new BooleanCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess){
                    AppUtils.log(tag, "Hemos generado un nuevo AccessToken y volvemos a descargar las listas");
                    loadNotifications();
                } else {
                    AppUtils.log(tag, "ACCESSTOKEN Resultado: " + isSuccess);
                }
            }
        };
        // When checkResponse rejects the code, nothing more is done here.
        if (!checkResponse(resultCode, true, container, tokenCallback )){

            return;
        }

        if (result == null) {
            showError(rootLayout, getString(R.string.generic_error));
            return;
        }

        // The result must be an ArrayList. Notifications are marked as read after every non-null
        // accepted result, including an empty one.
        showNotifications((ArrayList) result);
        markAllAsRead();
    }

    @Override
    public void onNotificationClick(View view, NotificationItem notification, int position) {
        if (notification == null || AppUtils.isEmpty(notification.getAction()))
            return;

        // The prefix check matches both http and https actions.
        if (notification.getAction().startsWith("http")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(notification.getAction()));
            startActivity(browserIntent);
            return;
        }

        try {
            // The action is read as a class name under the app package, so an action "X.Y"
            // resolves to <package>.X.Y. An unknown name is caught below, and nothing is started.
            Class newActivity = Class.forName(getApplicationContext().getPackageName()+"."+notification.getAction());
            Intent appInfo = new Intent(this, newActivity);
            appInfo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Each extra is added as a String pair through concatenation and then removed from the
            // notification's own map, so that map is empty after the click.
            if (!notification.getExtras().isEmpty()){
                Iterator it = notification.getExtras().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    appInfo.putExtra(""+pair.getKey(), ""+pair.getValue());
                    it.remove();
                }
            }
            startActivity(appInfo);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationDetailClick(View view, NotificationItem notification, int position) {
        // Works like onNotificationClick but uses the detail activity name and passes no extras.
        if (notification == null || AppUtils.isEmpty(notification.getDetailActivity()))
            return;

        try {
            Class newActivity = Class.forName(getApplicationContext().getPackageName()+"."+notification.getDetailActivity());
            Intent appInfo = new Intent(this, newActivity);
            appInfo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(appInfo);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from a notification, back starts MainActivity as a fresh task, so the user
        // returns to the main screen rather than leaving the app.
        if (getIntent()!=null && getIntent().getBooleanExtra("from_notify",false)){
            Intent pushIntent = new Intent(this, MainActivity.class);
            pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(pushIntent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.fragment_my_notifications, null, false);
        // The content is inserted at index 0 of the inherited root layout.
        rootLayout.addView(contentView, 0);
        getSupportActionBar().setTitle(getString(R.string.app_notifications));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userProfile = loadUser();

        presenter   = new NotificationsPresenter(backgroundExecutor, uiExecutor);

        container 		= (ViewGroup)findViewById(R.id.container);

        // Now get a reference to the RecyclerView and set the LayoutManager.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // Use the default animator to animate insertions and deletions.
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));

        // SwipeRefreshLayout
        swipeRefreshLayout          = findViewById(R.id.swipeContainer);
        // A pull clears the list and fetches again, and onResult stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearNotifications();
                loadNotifications();
            }
        });

        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Loads unless there is no connection. Offline, only the Wi-Fi snackbar is shown and
        // nothing is fetched.
        if (ConnectivityState.getState(this) != ConnectivityState.NO_CONNECTION)
        {
            // The return skips the offline snackbar.
            startLoading();
            return;
        }
        showWifiSnackbar();
    }

    private void showWifiSnackbar()
    {
        snackbar = showActionSnackbar(rootLayout
                , getString(R.string.no_internet_connection_desc)
                , getString(R.string.enable_wifi_3g)
                , new ActionCallback() {
                    @Override
                    public void onAction() {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }
        );

        snackbarShown=true;
    }

    @Override
    protected BaseScreenConfig getScreenConfig() {
        return new BaseScreenConfig.Builder()
                .setToolbarStyle(ToolbarStyle.TOP_BAR_DEFAULT)
                .build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so the from_notify handling applies to it too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
