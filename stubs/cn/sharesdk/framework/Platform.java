// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a platform that a share goes to.
package cn.sharesdk.framework;

public class Platform {

    public static final int ACTION_SHARE = 9;
}
