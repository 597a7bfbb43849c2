// Stand-in for the RongCloud IM SDK 2 (io.rong.imlib.RongIMClient): the listener types the app implements.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        /**
         * The SDK's enum has more statuses, such as CONNECTING.
         */
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED
        }

        void onChanged(ConnectionStatus status);
    }
}
