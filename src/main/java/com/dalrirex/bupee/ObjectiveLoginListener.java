/*
 * Receives the account API status for an objective update and routes it back to
 * ChangeObjectiveActivity. A status of -999999 is handled as no network; other statuses go through
 * checkResponse with a retry listener, and accepted ones reach handleUpdateResult with the
 * submitted profile.
 */
package com.dalrirex.bupee;

import models.UserProfile;
import com.dalrirex.bupee.login.UserAccountApi;

class ObjectiveLoginListener implements UserAccountApi.StatusCallback
{
    final ChangeObjectiveActivity activity;
    final UserProfile profile;

    ObjectiveLoginListener(ChangeObjectiveActivity activity, UserProfile profile)
    {
        this.activity = activity;
        this.profile = profile;
    }

    @Override
    public void onStatusChanged(Integer response) {
        if (response == -999999) {
            activity.hideLoading(activity.rootLayout, true);
            activity.showError(activity.rootLayout, activity.getString(R.string.dc_noNetworkConnection));
            return;
        }

        if (!activity.checkResponse(response, true, activity.rootLayout,
                new RetryListener(this)))
            return;

        activity.handleUpdateResult(response, profile);
    }
}
