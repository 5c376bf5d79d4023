/*
 * Builds the settings list once in onCreate and routes taps by each item's numeric id.
 * buildSettingItems uses remote config, the user profile, the notification permission and local
 * preferences to decide which rows appear and what they say. The same list instance backs the
 * adapter and is indexed by position in the click and switch handlers. Taps open login, the
 * account screen, legal pages, notifications or subscription plans. The notifications switch opens
 * the system notification settings after a short delay instead of changing anything itself.
 */
package com.dalrirex.bupee;

import utils.AppUtils;

import web.DownloadHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalrirex.bupee.login.LoginActivity;
import com.dalrirex.bupee.login.MyAccountActivity;
import com.dalrirex.bupee.notificationsmanager.MyNotificationsActivity;
import com.dalrirex.bupee.subscriptions.ShowPlansSubscriptionsActivity;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTracker;

import enums.SettingItemType;

import models.SettingItem;

import adapters.SettingsAdapter;

import app.binding.RecyclerListBinding;

import java.util.ArrayList;

public class SettingsActivity extends BaseBottomNavActivity
        implements SettingsAdapter.OnSettingClickListener {
    private final String TAG = getClass().getSimpleName();

    private RecyclerListBinding binding;
    private SettingsAdapter adapter;
    /**
     * Set once in onCreate and indexed by adapter position, so it must keep the same order as the
     * list given to the adapter.
     */
    private ArrayList settingItems;

    private ActivityResultLauncher resultLauncher;

    /**
     * False for both null and an empty list.
     */
    private boolean hasItems(@Nullable ArrayList list){
        return list != null && list.size() != 0;
    }

    /**
     * Rows are shown in the order they are added: the optional subscriptions row, then login or
     * account, the notifications switch, my notifications, terms and privacy.
     */
    private ArrayList buildSettingItems(){

        ArrayList settingItems = new ArrayList<>();

        // The subscriptions row appears only when the remote config string parses as true;
        // parseBoolean turns any other text into false.
        boolean showSubscriptions = Boolean.parseBoolean(remoteConfig.getString("ENABLE_SUBSCRIPTIONS"));
        if(showSubscriptions){
            String subscribeText = isPremium() ? getString(R.string.text_show_my_subscription) : getString(R.string.text_show_plans_subscriptions);
            SettingItem subscriptions = new SettingItem(1014, subscribeText,
                    getString(R.string.text_subscribe_description), getString(R.string.text_edit), true, 0);
            subscriptions.setIcon(R.drawable.baseline_workspace_premium_24);
            settingItems.add(subscriptions);
        }

        // A missing or ghost profile gets the login row (id 1003); any other profile gets the
        // account row (id 1001).
        if(userProfile == null || userProfile.isGhostUser()){
            SettingItem login = new SettingItem(1003, getString(R.string.text_login_create), getString(R.string.text_login_description),
                    getString(R.string.text_enter), true, 0);
            settingItems.add(login);
        }else{
            SettingItem myAccount = new SettingItem(1001, getString(R.string.text_my_data_account),
                    getString(R.string.text_my_data_account_description), getString(R.string.text_enter), true, 0);
            settingItems.add(myAccount);
        }

        boolean notificationsEnabled = AppUtils.isNotificationsEnabled(this);
        String pendingNotificationsText = getString(R.string.text_notifications_not_enabled);
        // The same notificationsEnabled flag sets both the description text and the switch's
        // initial state.
        String pendingNotificationsDescription = notificationsEnabled ? getString(R.string.text_notifications_enabled) : pendingNotificationsText;
        SettingItem enableNotifications = new SettingItem(1004, 
                getString(R.string.text_enable_notifications),
                pendingNotificationsDescription, "", 
                true, SettingItemType.SWITCH, notificationsEnabled);
        settingItems.add(enableNotifications);

        boolean hasUnreadNotifications = localPreferences.getBoolean("notification_unread");
        SettingItem myNotifications = new SettingItem(1005,
                getString(R.string.text_my_notifications), "",
                getString(R.string.text_show), true, hasUnreadNotifications ? 1 : 0);
        settingItems.add(myNotifications);

        SettingItem termsConditions = new SettingItem(1000,
                getString(R.string.text_terms_conditions), "", getString(R.string.text_see),
                true, 0);
        settingItems.add(termsConditions);

        SettingItem privacyPolicy = new SettingItem(1002,
                getString(R.string.text_privacy_policy), "", getString(R.string.text_check),
                true, 0);
        settingItems.add(privacyPolicy);

        return settingItems;
    }

    private void registerResultLauncher(){
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                        }
                    }
                });
    }

    private void setupAdapter(ArrayList list){
        // With no items, the adapter is cleared instead of built.
        if(!hasItems(list)){
            binding.recyclerView.setAdapter(null);
            return;
        }
        adapter = new SettingsAdapter(this, list, this, true);
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launcher is registered before the activity starts, as registerForActivityResult
        // requires.
        registerResultLauncher();

        binding = RecyclerListBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        attachContentView(view);

        ActionBar actionBar =  getSupportActionBar();
        actionBar.setTitle(getString(R.string.text_settings2));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        binding.recyclerView.setLayoutManager(linearLayoutManager);

        settingItems = buildSettingItems();
        setupAdapter(settingItems);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks index 3 as selected in the bottom navigation each time the screen becomes visible.
        setSelectedNavItem(3);
    }
    @Override
    public void onBackPressed() {
        // Back does not close this screen. It switches the bottom navigation to the page_4 item
        // instead.
        bottomNavigation.setSelectedItemId(R.id.page_4);
    }

    @Override
    public void onSettingClick(int position) {
        // The position indexes settingItems directly, so this relies on the adapter holding that
        // same list.
        SettingItem settingItem = (SettingItem) settingItems.get(position);
        if(settingItem == null) return;

        int key = settingItem.getId();
        // The cases match the ids assigned in buildSettingItems. Id 1004 has no case because the
        // switch row is handled in onSettingSwitchChanged.
        switch (key){
            case 1003:
                LoginActivity.homeActivityClass = SettingsActivity.class;
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("MMAS834JKASMNDF87123ASSSDF", false);
                startActivity(intent);
                // This screen finishes after launching login, so it is not left behind it.
                finish();
                break;
            case 1001:
                Intent intent2 = new Intent(this, MyAccountActivity.class);
                startActivity(intent2);
                break;
            case 1000:
                // If opening the page fails, the exception is printed and the tap does nothing
                // instead of crashing.
                try {
                    DownloadHelper.openUrl(this, true, null, false, "https://app.example/legal/aviso-legal", false,
                            AppUtils.getPrimaryColor(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1002:
                try {
                    DownloadHelper.openUrl(this, true, null, false, "https://app.example/legal/politica-de-privacidad", false,
                            AppUtils.getPrimaryColor(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1005:
                Intent intentNotifications = new Intent(SettingsActivity.this, MyNotificationsActivity.class);
                resultLauncher.launch(intentNotifications);
                break;
            case 1014:
                Intent intentPlans = new Intent(SettingsActivity.this, ShowPlansSubscriptionsActivity.class);
                startActivity(intentPlans);
                // Besides opening the plans screen, the tap is recorded as a
                // BECOME_PREMIUM_CLICKED analytics event.
                AnalyticsTracker eventAnalytics = new AnalyticsTracker(backgroundExecutor, uiExecutor);
                eventAnalytics.trackEvent(AnalyticsEvent.BECOME_PREMIUM_CLICKED);
                break;
        }
    }

    @Override
    public void onSettingLongClick(int position) {

    }

    @Override
    public void onSettingSwitchChanged(int position, boolean value) {
        SettingItem settingItem = (SettingItem) settingItems.get(position);
        // The switch value is not stored. Turning it either way opens the system notification
        // settings 200 ms later, and the row text changes only when onCreate rebuilds the list.
        if(settingItem.getId() == 1004){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openNotificationSettings();
                }
            },200);
        }
    }
}
