/*
 * Receives the Firebase Messaging token for the guest flow. It registers the device for the ghost
 * user through AccountUpdater, sending the app version and device model, and DeviceAuthCallback
 * handles the reply.
 */
package com.dalrirex.bupee.login;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import models.UserProfile;

import utils.AppUtils;

import account.AccountUpdater;

class DeviceTokenCallback implements OnCompleteListener {
    final DeviceLookupCallback lookupCallback;
    final String[] deviceId;
    final UserProfile user;

    DeviceTokenCallback(DeviceLookupCallback lookupCallback, String[] deviceId, UserProfile user) {
        this.lookupCallback = lookupCallback;
        this.deviceId = deviceId;
        this.user = user;
    }

    @Override
    public void onComplete(Task task) {
        // On failure deviceId[0] keeps the value that DeviceLookupCallback read from preferences,
        // which may be null.
        if (task.isSuccessful()) {
            deviceId[0] = (String) task.getResult();
        }
        AppUtils.log("LoginActivity", "ID Device: " + deviceId[0]);
        new AccountUpdater(lookupCallback.retryCallback.loginActivity).registerDevice(
            lookupCallback.retryCallback.loginActivity.database,
            user,
            deviceId[0],
            lookupCallback.retryCallback.loginActivity.getAppVersion(),
            lookupCallback.retryCallback.loginActivity.getDeviceModel(),
            new DeviceAuthCallback(this)
        );
    }
}
