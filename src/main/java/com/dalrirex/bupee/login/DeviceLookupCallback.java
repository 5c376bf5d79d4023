/*
 * Handles the presenter's answer to a ghost-account request. It rejects a connection failure or a
 * profile without an id, then saves the profile flagged as a ghost user in the local database. It
 * then asks Firebase Messaging for the device token so that DeviceTokenCallback can register the
 * device for that user.
 */
package com.dalrirex.bupee.login;

import models.UserProfile;

import utils.AppUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dalrirex.bupee.R;

import androidx.preference.PreferenceManager;

class DeviceLookupCallback implements UserAccountApi.ResultCallback {
    final RetryCallback retryCallback;

    DeviceLookupCallback(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    @Override
    public void onResult(int code, Object data) {
        retryCallback.loginActivity.hideLoading(retryCallback.loginActivity.contentLayout, true);

        if (code == -999999) {
            retryCallback.loginActivity.showError(retryCallback.loginActivity.getString(R.string.error_de_conexion));
            return;
        }

        UserProfile ghostUser = (UserProfile) data;

        if (ghostUser == null || AppUtils.isEmpty(ghostUser.getId())) {
            retryCallback.loginActivity.showError(retryCallback.loginActivity.getString(R.string.erro_desconhecido));
            return;
        }

        // The ghost profile is committed before homeActivityClass is checked, so a missing home
        // screen still leaves the user stored.
        retryCallback.loginActivity.database.beginTransaction();
        ghostUser.setGhostUser(true);
        retryCallback.loginActivity.database.insertOrUpdate(ghostUser);
        retryCallback.loginActivity.database.commitTransaction();

        if (LoginActivity.homeActivityClass == null) {
            retryCallback.loginActivity.showError(retryCallback.loginActivity.getString(R.string.erro_desconhecido));
            return;
        }
        retryCallback.loginActivity.showLoading(retryCallback.loginActivity.contentLayout, null, true, false);

        // The one-element array holds the device id read from preferences. DeviceTokenCallback
        // overwrites it when the token task succeeds; otherwise this stored value, possibly null,
        // is the one sent.
        String[] deviceId = new String[1];
        deviceId[0] = PreferenceManager.getDefaultSharedPreferences(retryCallback.loginActivity.getBaseContext()).getString("KDKLCASDFLNXSJDFSDYHFSDF", null);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new DeviceTokenCallback(this, deviceId, ghostUser));
    }
}
