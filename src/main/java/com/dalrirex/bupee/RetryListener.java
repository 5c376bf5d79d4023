/*
 * Retry callback for checkResponse: on true, it resends the listener's stored profile through
 * sendProfileUpdate, and on false nothing happens.
 */
package com.dalrirex.bupee;

import listeners.BooleanCallback;

class RetryListener implements BooleanCallback
{
    final ObjectiveLoginListener listener;

    RetryListener(ObjectiveLoginListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onResult(boolean retry) {
        if (retry) {
            listener.activity.sendProfileUpdate(listener.profile);
        }
    }
}
