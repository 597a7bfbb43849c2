/*
 * Shows a radar-style screen that guides the user back to a parked car over a short range.
 * onCreate reads the parking place and a starting position from the intent extras "place" and
 * "mylocation", sets up a Baidu LocationClient that recomputes the distance on every fix, and
 * starts a looping radar sound. The orientation sensor listener, registered in onResume and
 * removed in onPause, rotates the radar, updates the heading text and repositions the car marker
 * whenever the whole-degree heading changes. The shared field distance is written by the location
 * callback and read by updateCarMarker to scale how far from the radar centre the marker sits.
 */
package com.fenvarex.carnt.app.findcar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.ui.CarLocationView;
import com.fenvarex.carnt.ui.RotateView;
import com.fenvarex.carnt.ui.RotateView1;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.SdkLog;
import com.umeng.analytics.MobclickAgent;

/**
 * 短程寻车
 */
public class ShortFindCarActivity extends BaseActivity {
    /**
     * 停车地址的经纬度
     */
    private LatLng placeLatLng;
    LocationClient locationClient;
    /**
     * Distance between the current position and the parking place as returned by
     * BaiduMapUtils.getDistance; updateCarMarker maps 1000 of these units onto the full radar
     * radius, and updateDistance replaces the 800 here during onCreate.
     */
    private int distance = 800;
    private ImageView scanImage;
    /**
     * Last heading handled, truncated to whole degrees; -1 cannot equal any truncated azimuth of 0
     * or more, so the first sensor event always triggers an update.
     */
    private int lastAngle = -1;
    /**
     * 距离文字
     */
    private TextView distanceText;
    /**
     * 箭头文字
     */
    private TextView directionText;
    private RotateView rotateView;
    private RotateView1 compassRotateView;
    /**
     * 车的地理位置
     */
    private CarLocationView carLocationView;
    /**
     * 车的方向文案
     */
    private TextView carDirectionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_frind_car);

        initTitleBar();

        scanImage = (ImageView) findViewById(R.id.img_scan);
        // The radar sweep runs from creation until goBack clears it.
        Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.rotate_radar);
        scanImage.startAnimation(rotateAnimation);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/energy.TTF");

        distanceText = (TextView) findViewById(R.id.tv_distance);
        distanceText.setTypeface(tf);

        // 获取方向传感器
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Only looked up here; the listener is registered in onResume and unregistered in onPause.
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        directionText = (TextView) findViewById(R.id.tv_direction);
        carDirectionText = (TextView) findViewById(R.id.tv_car_direction);
        rotateView = (RotateView) findViewById(R.id.myview);
        compassRotateView = (RotateView1) findViewById(R.id.myview1);
        carLocationView = (CarLocationView) findViewById(R.id.carlocationview);

        // Opens the system Wi-Fi settings; when the user comes back, onResume calls
        // updateWifiState so the row reflects any change.
        this.findViewById(R.id.layout_wify_state).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_WIFI_SETTINGS);
                ActivityUtil.startActivity(getActivity(), intent);
            }
        });

        // Opens the system location settings; onResume calls updateGpsState on return.
        this.findViewById(R.id.layout_gps_state).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivity(getActivity(), intent);

            }
        });

        // initLocation must run before onResume calls locationClient.start(), and updateDistance
        // needs distanceText already found because it writes to it; it also sets placeLatLng,
        // which the location callback reads.
        initLocation();
        updateDistance();

        // 雷达效果
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(ShortFindCarActivity.this, R.raw.radar, 1);

        // load is asynchronous, so playback is delayed 100 ms to give the sample time to load;
        // sample ID 1 is the first and only sample loaded into this pool, and a loop value of -1
        // repeats it until stopped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(1, 1, 1, 0, -1, 1);
            }
        }, 100);
    }

    /**
     * Requires both the "place" and "mylocation" extras, parsed by two different helpers
     * (parseCoordinate and parseLatLng); the computed distance feeds the car marker, while the
     * text shows "0" until the first location fix overwrites it.
     */
    private void updateDistance() {

        placeLatLng = BaiduMapUtils.parseCoordinate(getIntent().getExtras().getString("place"));
        LatLng carLatLng = BaiduMapUtils.parseLatLng(getIntent().getExtras().getString("mylocation"));

        distance = (int) BaiduMapUtils.getDistance(placeLatLng, carLatLng);

        distanceText.setText("0");

    }

    /**
     * 刷新wifi状态
     */
    private void updateWifiState() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        TextView wifiText = (TextView) findViewById(R.id.tv_wify_state);
        ImageView wifiImage = (ImageView) findViewById(R.id.img_wify_state);

        boolean isWifiConnected = false;
        if (manager != null) {

            NetworkInfo[] networkInfos = manager.getAllNetworkInfo();

            if (networkInfos != null) {
                // The first connected Wi-Fi entry turns the row green and ends the loop; if none
                // is found, or the manager or network array is null, the flag stays false and the
                // grey "未开" state below applies.
                for (NetworkInfo networkInfo : networkInfos) {
                    if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")
                            && networkInfo.isConnected()) {
                        isWifiConnected = true;
                        wifiText.setText("已连接");
                        wifiImage.setBackgroundResource(R.drawable.icon_wify_open);
                        wifiText.setTextColor(Color.parseColor("#00cc05"));
                        break;
                    } else if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")
                            && !networkInfo.isConnected()) {
                        isWifiConnected = false;
                    }
                }
            }
        }

        if (!isWifiConnected) {
            wifiText.setTextColor(Color.parseColor("#9ea1a1"));
            wifiText.setText("未开");
            wifiImage.setBackgroundResource(R.drawable.icon_wify_close);
        }
    }

    /**
     * 刷新gps状态
     */
    private void updateGpsState() {
        LocationManager locationManager = (LocationManager) getSystemService(
                Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network-based location does not count as enabled here.
        boolean gpsEnabled = locationManager.isProviderEnabled(
                android.location.LocationManager.GPS_PROVIDER);

        ImageView gpsImage = (ImageView) findViewById(R.id.img_gps_state);
        TextView gpsText = (TextView) findViewById(R.id.tv_gps_state);
        TextView gpsPrompt = (TextView) findViewById(R.id.tv_gps);

        if (gpsEnabled) {
            gpsImage.setBackgroundResource(R.drawable.icon_gps_open);
            gpsText.setText("已开");
            gpsText.setTextColor(Color.parseColor("#00cc05"));
            gpsPrompt.setTextColor(Color.parseColor("#00cc05"));
        } else {
            gpsImage.setBackgroundResource(R.drawable.icon_gps_close);
            gpsText.setText("未开");
            gpsText.setTextColor(Color.parseColor("#9ea1a1"));
            gpsPrompt.setTextColor(Color.parseColor("#9ea1a1"));
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TextView backView = (TextView) findViewById(R.id.tv_title_back);

        backView.setText("短程寻车");

        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void initLocation() {
        locationClient = new LocationClient(getActivity());

        // 注册监听函数
        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Each non-null fix recomputes distance from placeLatLng and shows it as a whole
                // number; null results leave the previous value in place.
                if (bdLocation != null) {

                    LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());

                    distance = (int) BaiduMapUtils.getDistance(placeLatLng, latLng);

                    distanceText.setText(distance + "");
                }

            }
        });

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 使用gps
        option.setCoorType("bd09ll"); // 返回bd09ll坐标系的定位结果
        // With a 3000 ms scan span the callback above fires repeatedly while the client is
        // started, between onResume and onPause.
        option.setScanSpan(3000); // 每3000ms发起一次定位请求
        option.setIsNeedAddress(false); // 不需要地址信息

        locationClient.setLocOption(option);
    }

    /**
     * 更新方向文案
     *
     * @param degree
     */
    private void updateDirectionText(float degree) {
        // The heading is truncated, so 135.7 becomes 135, giving "左上" and the text "135°"; exactly
        // 0, 90, 180 and 270 map to "下方", "左方", "上方" and "右方", and anything not matched earlier,
        // such as 359, falls into the last branch with "右下".
        int dire = (int) degree;
        String direc = "", carDirection = "";
        if (dire == 0) {
            carDirection = "下方";
        } else if (90 == dire) {
            carDirection = "左方";
        } else if (180 == dire) {
            carDirection = "上方";
        } else if (270 == dire) {
            carDirection = "右方";
        } else if (dire > 0 && dire < 90) {
            direc = "东北" + (90 - dire) + "°";
            carDirection = "右上";
        } else if (90 < dire && dire < 180) {
            direc = "东南" + (dire - 90) + "°";
            carDirection = "左上";
        } else if (180 < dire && dire < 270) {
            direc = "西南" + (dire - 180) + "°";
            carDirection = "左下";
        } else {
            direc = "西北" + (dire - 270) + "°";
            carDirection = "右下";
        }

        String text = dire + "°";

        directionText.setText(text);

        carDirectionText.setText(carDirection);

    }

    /**
     * 更新我的雷达旋转角度
     *
     * @param degree
     */
    private void updateRadarRotation(float degree) {
        // Negated so the radar turns opposite to the device heading.
        rotateView.setRotateDegree(-degree);
    }

    /**
     * 更新车辆位置
     *
     * @param degree
     */
    private void updateCarMarker(float degree) {

        // The compass is offset by 270 degrees before being negated; a heading of 90 gives a
        // rotation of -360.
        compassRotateView.setRotateDegree(-(degree + 270));

        int dire = (int) degree;

        // 雷达的半径
        int radarRadius = carLocationView.getViewWithd() / 2;
        // Marker distance in pixels: with a 600-pixel-wide view the radius is 300, and a distance
        // of 500 gives 300 * 500 / 1000 = 150; distances above 1000 place the marker beyond the
        // radius.
        double distanceRock = 1.0 * radarRadius * distance / 1000;

        // 车子的x、y坐标
        float carX = radarRadius, carY = radarRadius;

        // For a heading of 45, temp is -135, so carX = 300 + 150 * cos(-135°) ≈ 193.9 and carY =
        // 300 - 150 * sin(-135°) ≈ 406.1 with the example numbers above; for 200, temp is 20,
        // giving carX ≈ 159.0 and carY ≈ 351.3.
        if (dire >= 0 && dire < 90) {
            float temp = degree - 180;
            carX = (float) (carX + distanceRock * Math.cos(Math.toRadians(temp)));
            carY = (float) (carY - distanceRock * Math.sin(Math.toRadians(temp)));
            SdkLog.logError("------>1");
        } else if (90 <= dire && dire < 180) {
            float temp = degree - 180;
            carX = (float) (carX + distanceRock * Math.cos(Math.toRadians(temp)));
            carY = (float) (carY - distanceRock * Math.sin(Math.toRadians(temp)));
            SdkLog.logError("------>2");
        } else if (180 <= dire && dire < 270) {
            float temp = degree - 180 - 180;
            carX = (float) (carX - distanceRock * Math.cos(Math.toRadians(temp)));
            carY = (float) (carY + distanceRock * Math.sin(Math.toRadians(temp)));
            SdkLog.logError("------>3");
        } else {
            // For a heading of 300, temp is -120, giving carX = 300 - 75 = 225 and carY ≈ 300 -
            // 129.9 = 170.1.
            float temp = 360 - degree - 180;
            carX = (float) (carX + distanceRock * Math.cos(Math.toRadians(temp)));
            carY = (float) (carY + distanceRock * Math.sin(Math.toRadians(temp)));
            SdkLog.logError("------>4");
        }

        SdkLog.logError("point=" + degree + " " + carX + "," + carY);

        carLocationView.setOutSideLocation(carX, carY);
    }

    private void goBack() {
        // Stops the radar animation before the activity is finished.
        scanImage.clearAnimation();

        ActivityUtil.finishActivity(getActivity());
    }

    /**
     * 感应器管理器
     */
    private SensorManager sensorManager;
    /**
     * 方向传感器
     */
    private Sensor orientationSensor;

    /**
     * 感应器监听
     */
    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only whole-degree changes trigger the three updates, so small sensor jitter within
            // the same degree causes no redraw.
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                float degree = event.values[0];

                int oriDegree = (int) degree;
                if (lastAngle != oriDegree) {
                    lastAngle = oriDegree;

                    updateRadarRotation(degree);

                    // 更新方向文案
                    updateDirectionText(degree);

                    updateCarMarker(degree);
                }

            }
        }

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }

    };

    SoundPool soundPool;

    /**
     * Created during instantiation on the main thread, so the delayed playback in onCreate runs on
     * that thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShortFindCarActivity");
        MobclickAgent.onResume(this);

        // 开启方向感应器方向
        sensorManager.registerListener(sensorListener, orientationSensor, SensorManager.SENSOR_DELAY_UI);

        // Refreshed on every resume, so the rows are updated after returning from the settings
        // screens opened by the click handlers.
        updateWifiState();
        updateGpsState();

        locationClient.start();

        // Resumes the sound streams paused by autoPause in onPause.
        soundPool.autoResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShortFindCarActivity");
        MobclickAgent.onPause(this);
        sensorManager.unregisterListener(sensorListener);
        locationClient.stop();
        soundPool.autoPause();
    }

    @Override
    protected void onDestroy() {
        // Ends the radar sound and releases the pool when the screen is destroyed.
        soundPool.stop(1);
        soundPool.release();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through goBack, like the title back button, so the
        // animation is cleared either way; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
