/*
 * Starts the guest flow when the login view fires this listener: it shows loading and asks the
 * presenter to create a ghost account, which continues in DeviceLookupCallback.
 */
package com.dalrirex.bupee.login;

import listeners.OnRetryListener;

class RetryCallback implements OnRetryListener {
    final LoginActivity loginActivity;

    RetryCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onRetry() {
        loginActivity.showLoading(loginActivity.contentLayout, null, true, false);

        loginActivity.loginPresenter.createGhostAccount(new DeviceLookupCallback(this));
    }
}
