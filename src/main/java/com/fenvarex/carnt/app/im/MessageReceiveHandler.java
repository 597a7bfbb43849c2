/*
 * Receives RongIM messages, reads each message's extra field, and returns false for every message.
 */
package com.fenvarex.carnt.app.im;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/*消息接收*/
public class MessageReceiveHandler implements RongIMClient.OnReceiveMessageListener {

    @Override
    public boolean onReceived(Message message, int i) {
        String extra = message.getExtra();
        return false;
    }
}
