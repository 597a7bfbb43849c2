// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): plain, the options
// change nothing in the stand-in LocationClient.
package com.baidu.location;

/**
 * Every setter ignores its argument, unlike the SDK's, which configure the location request.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
