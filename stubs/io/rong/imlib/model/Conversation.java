// Stand-in for the RongCloud IM SDK 2 (io.rong.imlib.model.Conversation): the conversation types.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    public enum ConversationType {
        /**
         * The SDK has more types, such as CHATROOM.
         */
        PRIVATE, GROUP, DISCUSSION, SYSTEM;

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
