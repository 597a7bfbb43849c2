// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient), a device and a server that
// can't be had: plain. start() and requestLocation() report, on the main thread, the place that the
// system properties carnt.location.lat, carnt.location.lng, carnt.location.city and
// carnt.location.addr name (default: Beijing, 39.915,116.404) to every registered BDLocationListener.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    /**
     * Options are ignored, so scan span, coordinate type and address settings change nothing here,
     * unlike the Baidu client.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * start reports one fix only, whereas the Baidu client with a scan span set keeps reporting at
     * that interval.
     */
    public void start() {
        if (!started) {
            started = true;
            report();
        }
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        report();
        return 0;
    }

    private void report() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = currentLocation();
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation currentLocation() {
        double lat = Double.parseDouble(System.getProperty("carnt.location.lat", "39.915"));
        double lng = Double.parseDouble(System.getProperty("carnt.location.lng", "116.404"));
        String city = System.getProperty("carnt.location.city", "北京市");
        String addr = System.getProperty("carnt.location.addr", city + "东城区东长安街");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        return new BDLocation(BDLocation.TypeGpsLocation, time, lat, lng, city, addr);
    }
}
