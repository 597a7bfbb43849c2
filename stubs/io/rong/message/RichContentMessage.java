// Stand-in for the RongCloud IM SDK 2 (io.rong.message.RichContentMessage): a message with a title, text and link.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * This class has no getTitle, getContent or getUrl, unlike the SDK class.
 */
public class RichContentMessage extends MessageContent {
}
