/*
 * Listens for RongIM connection status changes and keeps the given Context. The switch has only a
 * default branch, so every status is ignored.
 */
package com.fenvarex.carnt.app.im;

import android.content.Context;

import io.rong.imlib.RongIMClient;

public class ConnectionStatusHandler implements RongIMClient.ConnectionStatusListener {
    private Context context;


    public ConnectionStatusHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            default:
                return;
        }
    }
}
