/*
 * Finishes the device registration started by GoogleTokenCallback. It hides loading and returns if
 * checkResponse rejects the code. Otherwise it stores a non-empty access token in
 * AppConfig.sessionToken, refreshes the session and hands the user to handleLoggedUser.
 */
package com.dalrirex.bupee.login;

import utils.AppConfig;
import utils.AppUtils;

import account.AccountUpdater;

class GoogleAuthCallback implements AccountUpdater.UpdateCallback {
    final GoogleTokenCallback tokenCallback;

    GoogleAuthCallback(GoogleTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onUpdateResult(int code, String accessToken) {
        tokenCallback.loginActivity.hideLoading(tokenCallback.loginActivity.contentLayout, true);

        if (!tokenCallback.loginActivity.checkResponse(code, true, tokenCallback.loginActivity.contentLayout, null)) {
            return;
        }
        if (!AppUtils.isEmpty(accessToken)) {
            AppConfig.sessionToken = accessToken;
            tokenCallback.loginActivity.refreshSession();
        }
        tokenCallback.loginActivity.handleLoggedUser(tokenCallback.user);
    }
}
