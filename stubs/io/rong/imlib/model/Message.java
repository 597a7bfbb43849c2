// Stand-in for the RongCloud IM SDK 2 (io.rong.imlib.model.Message): a chat message.
package io.rong.imlib.model;

public class Message {

    private String extra;
    private MessageContent content;

    /**
     * Both getters always return null here because nothing sets the fields, unlike SDK messages.
     */
    public String getExtra() {
        return extra;
    }

    public MessageContent getContent() {
        return content;
    }
}
