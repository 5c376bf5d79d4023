/*
 * Last step of the guest-login chain. It receives the device-registration result and stops if
 * checkResponse rejects the code. Otherwise it stores any non-empty access token as the session
 * token, refreshes the session and passes the ghost user to handleLoggedUser. The activity is
 * reached through the token, lookup and retry callbacks that created this object.
 */
package com.dalrirex.bupee.login;

import utils.AppConfig;
import utils.AppUtils;

import account.AccountUpdater;

class DeviceAuthCallback implements AccountUpdater.UpdateCallback {
    final DeviceTokenCallback tokenCallback;

    DeviceAuthCallback(DeviceTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onUpdateResult(int code, String accessToken) {
        tokenCallback.lookupCallback.retryCallback.loginActivity.hideLoading(tokenCallback.lookupCallback.retryCallback.loginActivity.contentLayout, true);

        if (!tokenCallback.lookupCallback.retryCallback.loginActivity.checkResponse(code, true, tokenCallback.lookupCallback.retryCallback.loginActivity.contentLayout, null)) {
            return;
        }

        if (!AppUtils.isEmpty(accessToken)) {
            AppConfig.sessionToken = accessToken;
            tokenCallback.lookupCallback.retryCallback.loginActivity.refreshSession();
        }

        tokenCallback.lookupCallback.retryCallback.loginActivity.handleLoggedUser(tokenCallback.user);
    }
}
