// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException): the Baidu Map app
// that navigation needs is not on this device.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
