/*
 * Receives the Firebase Messaging token requested by LoginActivity.saveNewUser and registers the
 * device for the newly saved user through AccountUpdater. GoogleAuthCallback handles the reply.
 */
package com.dalrirex.bupee.login;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import models.UserProfile;

import utils.AppUtils;

import account.AccountUpdater;

class GoogleTokenCallback implements OnCompleteListener {
    final LoginActivity loginActivity;
    final String[] deviceId;
    final UserProfile user;

    GoogleTokenCallback(LoginActivity loginActivity, String[] deviceId, UserProfile user) {
        this.loginActivity = loginActivity;
        this.deviceId = deviceId;
        this.user = user;
    }

    @Override
    public void onComplete(Task task) {
        // A failed token task leaves deviceId[0] as the value saveNewUser read from preferences,
        // which may be null.
        if (task.isSuccessful()) {
            deviceId[0] = (String) task.getResult();
        }
        AppUtils.log("LoginActivity", "ID Device: " + deviceId[0]);
        new AccountUpdater(loginActivity).registerDevice(
            loginActivity.database,
            user,
            deviceId[0],
            loginActivity.getAppVersion(),
            loginActivity.getDeviceModel(),
            new GoogleAuthCallback(this)
        );
    }
}
