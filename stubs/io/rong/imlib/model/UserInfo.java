// Stand-in for the RongCloud IM SDK 2 (io.rong.imlib.model.UserInfo): a chat user.
package io.rong.imlib.model;

/**
 * This class has no getUserId, getName or getPortraitUri, unlike the SDK's UserInfo.
 */
public class UserInfo {
}
