/*
 * Draws one trip on a map and replays it. The trip summary and its coordinate list arrive as
 * intent extras from the trip list screen. drawTrack converts the points to LatLng values, puts a
 * car marker on the first point and an end marker on the last, and draws a line through all of
 * them. Play sets the playing flag and posts message 0 to the Handler, which moves and rotates the
 * car marker one point per message and reposts itself every intervalMs until the last point is
 * reached or the user pauses. The speed radio group sets intervalMs, and closing stops playback
 * and posts message 1 to recycle the marker bitmaps.
 */
package com.fenvarex.carnt.app.carpath;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.carpath.bean.CarPathBean;
import com.fenvarex.carnt.app.carpath.bean.TrackPoint;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆轨迹坐标地图界面
 */
public class CoordinateActivity extends BaseActivity {

    /**
     * The map view's lifecycle is forwarded from onResume, onPause and onDestroy.
     */
    private MapView mapView;
    private BaiduMap baiduMap;
    private ArrayList<TrackPoint> trackPoints;
    private CarPathBean track;
    private TextView statDistance, statDuration, statMaxSpeed, statIdleTime;
    private ImageView playButton;
    /**
     * Index 0 is the icon shown while playing, and index 1 the one shown while stopped.
     */
    private int[] playIcons = {R.drawable.icon_car_track_play_pause, R.drawable.icon_car_track_play_play};
    private boolean playing = false;
    /**
     * Delay between replay steps: rb_1, rb_2 and rb_3 give 2000, 1000 and 500 ms, and the default
     * matches rb_2, which onCreate checks. It is read at each repost, so a speed change applies
     * from the next step.
     */
    private long intervalMs = 1000;
    private static final int LINE_COLOR = Color.parseColor("#438ac9");

    @Override
    protected void onCreate(Bundle savedInstanceState2) {
        super.onCreate(savedInstanceState2);
        setContentView(R.layout.activity_coordinate);
        // Must run before drawTrack, which draws onto baiduMap.
        initMap();
        initTitleMenuLeft("轨迹查询", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // Both extras are put by CarPathMainActivity.openTrackMap under these same keys.
        track = getIntent().getParcelableExtra("runningtracklistbean");
        trackPoints = getIntent().getParcelableArrayListExtra("coordinatebeanlist");

        findViewById(R.id.img_change_map).setOnClickListener(clickListener);
        final RadioButton button = (RadioButton) findViewById(R.id.rb_2);
        button.setChecked(true);
        button.setTextColor(Color.parseColor("#1ac946"));
        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        playButton = (ImageView) findViewById(R.id.img_car_track_play);
        playButton.setOnClickListener(clickListener);
        ImageHelper.displayImage("drawable://" + playIcons[1], playButton, playIcons[0]);

        // 显示轨迹统计数据
        statDistance = (TextView) findViewById(R.id.tv_01);
        statDuration = (TextView) findViewById(R.id.tv_02);
        statMaxSpeed = (TextView) findViewById(R.id.tv_03);
        statIdleTime = (TextView) findViewById(R.id.tv_04);
        showStats();

        // 播放倍速监听
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The interval is chosen from the group's currently checked button.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_1:
                        intervalMs = 2000;
                        break;
                    case R.id.rb_2:
                        intervalMs = 1000;
                        break;
                    case R.id.rb_3:
                        intervalMs = 500;
                        break;
                }
                // The checked button turns green and the rest white; every child of the group is
                // cast to RadioButton.
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                    if (rb.getId() == radioGroup.getCheckedRadioButtonId()) {
                        rb.setTextColor(Color.parseColor("#1ac946"));
                    } else {
                        rb.setTextColor(Color.WHITE);
                    }
                }
            }
        });

        // 绘制轨迹
        drawTrack();
    }

    /**
     * Stops playback, posts message 1 to recycle the icons after 30 ms, and finishes the activity.
     */
    private void closeActivity() {
        playing = false;
        handler.sendEmptyMessageDelayed(1, 30);
        ActivityUtil.finishActivity(getActivity());
    }

    /**
     * Durations are expected as "H:MM", so "0:12" shows as "0小时12分". Idle time is optional: when
     * it is empty, only the caption is shown.
     */
    private void showStats() {
        if (null != track) {
            StringBuilder builder = new StringBuilder();
            builder.append("行车里程:");
            builder.append(" ");
            builder.append(track.getDistance());
            builder.append(" KM");
            statDistance.setText(builder.toString());
            builder.delete(0, builder.length());

            builder.append("行驶时间:");
            builder.append(" ");
            String[] dur = track.getDuration().split(":");
            builder.append(dur[0]);
            builder.append("小时");
            builder.append(dur[1]);
            builder.append("分");
            statDuration.setText(builder.toString());
            builder.delete(0, builder.length());

            builder.append("最高车速:");
            builder.append(" ");
            builder.append(track.getMaxSpeed());
            builder.append(" KM/H");
            statMaxSpeed.setText(builder.toString());
            builder.delete(0, builder.length());

            builder.append("怠速时间:");
            if (!TextUtils.isEmpty(track.getIdleTime())) {
                builder.append(" ");
                dur = track.getIdleTime().split(":");
                builder.append(dur[0]);
                builder.append("小时");
                builder.append(dur[1]);
                builder.append("分");
            }
            statIdleTime.setText(builder.toString());
        }
    }

    private void initMap() {
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        // Starts the map at zoom level 15.
        BaiduMapUtils.zoomMap(15, baiduMap);
    }

    // 轨迹坐标、车辆与终点图标
    private List<LatLng> latLngs;
    /**
     * Both bitmaps are loaded when the activity is constructed and recycled when it closes.
     */
    BitmapDescriptor carIcon = BitmapDescriptorFactory.fromResource(R.drawable.img_car_icon_big);
    BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.img_end_point);
    private Marker carMarker;

    /**
     * Builds the LatLng list that the replay steps through, in the same order as trackPoints. A
     * trip with a single point gets both markers on that point and no line.
     */
    private void drawTrack() {
        latLngs = new ArrayList<LatLng>(trackPoints.size());
        for (int i = 0; i < trackPoints.size(); ++i) {
            TrackPoint track = trackPoints.get(i);
            LatLng latLng = BaiduMapUtils.parseCoordinate(track.getCoordinate()); // 点信息
            latLngs.add(latLng);
            if (i == 0) {
                BaiduMapUtils.moveTo(latLng, baiduMap);
                OverlayOptions opt = new MarkerOptions()
                        .position(latLng)
                        .icon(carIcon)
                        .zIndex(0)
                        .rotate(360 - Float.parseFloat(track.getDirection()));   // 方向
                // The car marker is kept so the replay can move and rotate it.
                carMarker = (Marker) baiduMap.addOverlay(opt);
            }
            if (i == trackPoints.size() - 1) {
                OverlayOptions opt = new MarkerOptions()
                        .position(latLng)
                        .icon(endIcon)
                        .zIndex(1);
                baiduMap.addOverlay(opt);
            }
        }
        // 绘制轨迹线
        if (latLngs.size() >= 2) {
            OverlayOptions overlayOptions = new PolylineOptions()
                    .width(DensityUtil.dip2px(getActivity(), 2))
                    .color(LINE_COLOR)
                    .points(latLngs);
            baiduMap.addOverlay(overlayOptions);
        }
    }

    /**
     * Next point to replay. It starts at 1 because the marker already sits on point 0, and it
     * resets to 0 after the last point so the next replay starts from the first point. Pausing
     * leaves it unchanged, so play resumes where it stopped.
     */
    int index = 1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (playing) {
                        // For 5 points, steps run for index 1 to 4; when index reaches 5 the
                        // replay stops and the play icon is restored.
                        if (index < latLngs.size()) {
                            carMarker.setRotate(360 - Float.parseFloat(trackPoints.get(index).getDirection()));
                            BaiduMapUtils.moveTo(latLngs.get(index), baiduMap);
                            carMarker.setPosition(latLngs.get(index++));
                            SdkLog.logError(latLngs.size() + " " + index);
                            // The step reposts itself to form a chain; pausing removes the queued
                            // message 0, which ends the chain.
                            handler.sendEmptyMessageDelayed(0, intervalMs);
                        } else {
                            index = 0;
                            playing = false;
                            ImageHelper.displayImage("drawable://" + playIcons[1], playButton, 0);
                        }
                    }
                    break;
                case 1:
                    // Message 1 is posted only by closeActivity.
                    carIcon.recycle();
                    endIcon.recycle();
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_change_map:
                    // Toggles between satellite and normal map types.
                    if (BaiduMap.MAP_TYPE_SATELLITE == baiduMap.getMapType()) {
                        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    } else {
                        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    }
                    break;
                case R.id.img_car_track_play:
                    if (playing) {
                        playing = false;
                        // Pausing clears the flag and drops the step already queued.
                        handler.removeMessages(0);
                        ImageHelper.displayImage("drawable://" + playIcons[1], playButton, 0);
                    } else {
                        ImageHelper.displayImage("drawable://" + playIcons[0], playButton, 0);
                        playing = true;
                        // The first step runs at once, and each later step follows after
                        // intervalMs.
                        handler.sendEmptyMessage(0);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        playing = false;
        // All pending messages are dropped, including a queued recycle from closeActivity, so the
        // icons are recycled directly here. The map is then destroyed before super.
        handler.removeCallbacksAndMessages(null);
        carIcon.recycle();
        endIcon.recycle();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through closeActivity, so playback stops before the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // The map view is resumed and paused together with the activity.
        mapView.onResume();
        super.onResume();
        MobclickAgent.onPageStart("CoordinateActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
        MobclickAgent.onPageEnd("CoordinateActivity");
        MobclickAgent.onPause(this);
    }
}
