/*
 * Drives the accident-report form: it fills the car, policy and insurer fields from the first car,
 * takes up to three photos from the camera or gallery, and takes the accident point from the
 * device location or a map tap. The map point is reverse-geocoded into the place field, and the
 * description is written in a dialog. Chosen images live only as URI strings in each ImageView's
 * tag, which onActivityResult writes and submit reads. submit validates the form, then
 * Base64-encodes the tagged images on a worker thread and hands them back through the main-thread
 * handler to submitInsurance, which posts everything with Volley. A touch listener on a pulldown
 * strip drags and animates the form's bottom margin.
 */
package com.fenvarex.carnt.app.insurance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.anim.SlideAnimation;
import com.fenvarex.carnt.app.insurance.dialog.AccidentDescribeDialog;
import com.fenvarex.carnt.app.insurance.dialog.TwoButtonDialog;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.ImageEncoder;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ToastUtil;
import com.fenvarex.carnt.util.ViewUtil;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 报案主界面
 */
public class InsuranceMainActivity extends BaseActivity
{
    /**
     * Each photo slot keeps the URI string of its chosen image in its view tag. A null tag means
     * the slot is empty, which is how onActivityResult picks a free slot and how submit decides
     * what to encode.
     */
    private ImageView photoView1;
    private ImageView photoView2;
    private ImageView photoView3;

    private TextView carNumberView;
    private EditText policyEdit;
    private EditText companyEdit;
    private EditText placeEdit;
    private TextView descriptionView;

    private MapView mapView;
    private Marker marker;

    private RelativeLayout pulldownLayout;
    private LinearLayout rootLayout;

    /**
     * Slot number 1 to 3 of the image view last clicked, set by clickListener before the photo
     * dialog opens. It stays 0 until the first click and is not reset after a result arrives.
     */
    private int selectedPhotoIndex = 0;
    /** 保险公司ID */
    private String compId = "";

    /**
     * Created while the activity is being constructed on the main thread, so runnables posted from
     * the submit worker thread run on the UI thread.
     */
    private Handler handler = new Handler();

    /** 地图定位标志 */
    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.navigation_me_small);
    /** 下拉布局的最大高度 */
    private int maxMargin = 0;

    /** 反向地址编码 */
    private GeoCoder geoCoder = null;
    /** 选择的地址经纬度 */
    private LatLng selectedLatLng = null;
    /** 使用拍照时的uri */
    private String photoUri = null;

    /**
     * The car whose ID and OBD flag go into the report. It starts as the first entry of the
     * application's car list and is replaced by selectCar.
     */
    private CarInfoBean car;

    private AccidentDescribeDialog descriptionDialog;
    private TwoButtonDialog photoDialog;
    /** 打电话对话框 */
    private TwoButtonDialog telDialog;

    /**
     * The order of steps matters: initPulldown assigns rootLayout, so it must run before maxMargin
     * is measured from that layout. The map click listener uses geoCoder, but only when a tap
     * arrives, after this method has finished and geoCoder exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_main);

        findViewById(R.id.layout_my_title).setVisibility(View.VISIBLE);
        initTitleMenuLeft("保险报案", null, "报案记录", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getActivity(), InsuranceHistoryActivity.class);
                ActivityUtil.startActivity(getActivity(), i);
            }
        });
        // getStringExtra returns null when the extra is absent, which replaces the "" default, and
        // COMP_ID is then sent as null.
        compId = getIntent().getStringExtra("comp_id");

        photoView1 = (ImageView) findViewById(R.id.img_1);
        photoView2 = (ImageView) findViewById(R.id.img_2);
        photoView3 = (ImageView) findViewById(R.id.img_3);
        carNumberView = (TextView) findViewById(R.id.tv_car_number);
        policyEdit = (EditText) findViewById(R.id.edt_policy);
        companyEdit = (EditText) findViewById(R.id.edt_company);
        placeEdit = (EditText) findViewById(R.id.edt_place);
        descriptionView = (TextView) findViewById(R.id.tv_description);

        photoView1.setOnClickListener(clickListener);
        photoView2.setOnClickListener(clickListener);
        photoView3.setOnClickListener(clickListener);
        descriptionView.setOnClickListener(clickListener);

        findViewById(R.id.btn_submit).setOnClickListener(clickListener);
        findViewById(R.id.btn_tel).setOnClickListener(clickListener);

        // 获取第一辆车
        car = MyApplication.getInstance().getCarsBean().get(0);
        showCar(car);

        carNumberView.setOnClickListener(clickListener);

        // The first button launches the camera with request code 101. The second opens a gallery
        // picker for any image type with request code 100. Both results come back through
        // onActivityResult, which places the image into a slot.
        photoDialog = TwoButtonDialog
                .newInstance("拍照", "从相册中选择", new TwoButtonDialog.ButtonClickListener()
                {
                    @Override
                    public void onSecondClick(View view)
                    {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, 100);
                    }

                    @Override
                    public void onFirstClick(View view)
                    {
                        photoUri = ToastUtil.takePhoto(getActivity(), 101);
                        if (TextUtils.isEmpty(photoUri))
                            showToastMsg("无法打开照相机");
                        else photoUri = "file://" + photoUri;
                    }
                });

        initMap();
        initPulldown();
        initDescriptionDialog();

        // maxMargin is the measured height of rootLayout minus 50 dp. For example, a 600 px layout
        // on a density-2 screen gives 600 - 100 = 500 px, which is how far the expand animation
        // pushes the bottom margin.
        maxMargin = DensityUtil.dip2px(getActivity(), 50);
        maxMargin = ViewUtil.measureHeight(rootLayout) - maxMargin;

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
    }

    /**
     * 初始化地图
     */
    private void initMap()
    {
        // A single marker is added at (0, 0) and then moved by every location fix and map tap,
        // instead of adding a new overlay each time.
        mapView = (MapView) findViewById(R.id.bmapView);
        BaiduMap mapControl = mapView.getMap();

        LatLng ll = new LatLng(0, 0);
        MarkerOptions markerOptions = new MarkerOptions().position(ll).icon(markerIcon);
        marker = (Marker) mapControl.addOverlay(markerOptions);
        // 设置缩放比例
        BaiduMapUtils.zoomMap(15, mapView.getMap());
        BaiduMapUtils.setZoomControls(mapView, false);

        // Each location fix sets selectedLatLng, moves the marker, fills the place field with the
        // SDK's address string and centres the map. A fix therefore also satisfies submit's
        // map-point check without a tap.
        LocationHelper.getInstance(getActivity()).setListener(new BDLocationListener()
        {
            @Override
            public void onReceiveLocation(BDLocation bdLocation)
            {
                LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                selectedLatLng = latLng;
                marker.setPosition(latLng);
                placeEdit.setText(bdLocation.getAddrStr());
                BaiduMapUtils.moveTo(latLng, mapView.getMap());
            }
        });
        LocationHelper.getInstance(getActivity()).startLocate();

        mapControl.setOnMapClickListener(new BaiduMap.OnMapClickListener()
        {
            @Override
            public boolean onMapPoiClick(MapPoi arg0)
            {
                return false;
            }

            // A tap sets the point and the marker at once, but the address arrives later through
            // geoCoderListener, which overwrites the place field only if the lookup succeeds.
            @Override
            public void onMapClick(LatLng arg0)
            {
                selectedLatLng = arg0;
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(arg0));
                marker.setPosition(arg0);
                BaiduMapUtils.moveTo(arg0, mapView.getMap());
            }
        });
    }

    /**
     * 反向地址编码监听
     */
    private OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener()
    {
        // If the lookup returns null or an error code, the place field keeps its previous text and
        // only a toast is shown, while selectedLatLng has already moved to the tapped point.
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
        {
            // 地址编码查询 根据地理坐标点获取地址信息
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR)
            {
                String address = result.getAddress();
                SdkLog.logError("address " + address);
                placeEdit.setText(address);
            }
            else showToastMsg("无法获取该位置信息");
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result)
        {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR)
            {
                String address = result.getAddress();
                SdkLog.logError("address " + address);
                placeEdit.setText(address);
            }
            else showToastMsg("无法获取该位置信息");
        }
    };

    /**
     * 初始化描述编辑对话框
     */
    private void initDescriptionDialog()
    {
        // The dialog hands back its EditText, and its text is copied into descriptionView, which
        // submit requires to be non-empty.
        descriptionDialog = AccidentDescribeDialog.newInstance(new AccidentDescribeDialog.OnDescribeListener()
        {
            @Override
            public void onDescribed(EditText editText)
            {
                descriptionView.setText(editText.getText());
            }
        });
    }

    /**
     * 显示车辆信息
     */
    private void showCar(CarInfoBean car)
    {
        // Only the licence is shown as read-only text. The policy number and insurer go into
        // editable fields, so the user may change them before submitting.
        carNumberView.setText("车牌号码: " + car.getLicence());
        policyEdit.setText(car.getInsId());
        companyEdit.setText(car.getIns());
    }

    /**
     * 控制报案信息下拉布局
     */
    private void initPulldown()
    {
        // The bottom margin of rootLayout is 0 when collapsed and negative when dragged or
        // expanded. Moves follow the finger, and release either animates from the drag position to
        // -maxMargin or eases back to 0.
        pulldownLayout = (RelativeLayout) findViewById(R.id.layout_pulldown);
        rootLayout = (LinearLayout) findViewById(R.id.layout_root);

        pulldownLayout.setOnTouchListener(new View.OnTouchListener()
        {
            // lastY is the raw screen Y at ACTION_DOWN, and marginBottom is the bottom margin at
            // that moment. Every move is measured against this fixed starting pair, not against
            // the previous move.
            float lastY;
            int marginBottom = 0;
            /** 动画是否可以工作，也就是布局是否需要下拉 */
            boolean canAnimate = true;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getRawY();
                        marginBottom = lp.bottomMargin;
                        SdkLog.logError("lastY =" + lastY + " marginBottom=" + marginBottom);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // dy is positive when the finger moves down. The new margin is
                        // marginBottom - dy, so dragging down 40 px from 0 gives -40, and dragging
                        // up 40 px from -300 gives -260.
                        float dy = event.getRawY() - lastY;

                        SdkLog.logError(" dy=" + dy + " marginBottom=" + marginBottom);

                        // 底边距为0时上拉不移动布局
                        if (dy < 0 && marginBottom == 0)
                        {
                            canAnimate = false;
                            break;
                        }

                        // 底边距小于-30时下拉不移动布局
                        if (marginBottom < -30 && dy > 0)
                        {
                            canAnimate = false;
                            break;
                        }

                        canAnimate = true;
                        lp.setMargins(0, 0, 0, marginBottom - (int) (dy));
                        rootLayout.setLayoutParams(lp);

                        break;
                    case MotionEvent.ACTION_UP:
                        if (!canAnimate) break;
                        // expand is chosen from the margin at touch-down, not at release. A
                        // gesture starting at 0 always expands, and one starting below 0
                        // collapses. A tap with no move keeps canAnimate from the previous gesture
                        // (true at first), so a tap at margin 0 expands from 0.
                        boolean expand = marginBottom >= 0;
                        final float dragDistance = event.getRawY() - lastY;

                        final boolean expandCopy = expand;
                        SlideAnimation slideAnimation = new SlideAnimation(500, new SlideAnimation.OnAnimationProgressListener()
                        {
                            @Override
                            public void onProgress(float interpolatedTime, Transformation t)
                            {
                                if (expandCopy)
                                {
                                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                                    // The margin goes linearly from -dragDistance at t = 0 to
                                    // -maxMargin at t = 1. For example, with maxMargin 500 and a
                                    // 100 px drag it starts at -100, is -100 - 400 × 0.5 = -300
                                    // halfway, and ends at -500.
                                    float tmpMargin = -dragDistance - (maxMargin - dragDistance) * interpolatedTime;
                                    lp.setMargins(0, 0, 0, (int) tmpMargin);
                                    rootLayout.setLayoutParams(lp);
                                }
                                else
                                {
                                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                                    // Each frame scales the current margin, which earlier frames
                                    // have already reduced, rather than the margin at release, so
                                    // the curve is steeper than linear. It still reaches 0 exactly
                                    // when interpolatedTime is 1.
                                    int tmpMargin = (int) (lp.bottomMargin * (1 - interpolatedTime));

                                    lp.setMargins(0, 0, 0, tmpMargin);
                                    rootLayout.setLayoutParams(lp);
                                }
                            }
                        });
                        rootLayout.startAnimation(slideAnimation);
                        break;
                }
                // Consuming every event, including ACTION_DOWN, is what keeps the MOVE and UP
                // events of the gesture coming to this listener.
                return true;
            }
        });
    }

    /**
     * 选择车辆
     */
    private void selectCar()
    {
        // The picked car replaces the field used in the request, and its policy and insurer
        // overwrite any edits in the two text fields.
        CarPicker.pickCar(getActivity(), new CarPicker.CarPickListener()
        {
            @Override
            public void onCarPicked(CarInfoBean carInfoBean, int position)
            {
                car = carInfoBean;
                showCar(car);
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Each image slot records its number before opening the shared photo dialog,
                // because the dialog's callbacks do not know which slot launched them.
                case R.id.img_1:
                    selectedPhotoIndex = 1;
                    photoDialog.show(getSupportFragmentManager(), TwoButtonDialog.class.getName());
                    break;
                case R.id.img_2:
                    selectedPhotoIndex = 2;
                    photoDialog.show(getSupportFragmentManager(), TwoButtonDialog.class.getName());
                    break;
                case R.id.img_3:
                    selectedPhotoIndex = 3;
                    photoDialog.show(getSupportFragmentManager(), TwoButtonDialog.class.getName());
                    break;
                case R.id.tv_car_number:
                    selectCar();
                    break;
                case R.id.tv_description:
                    descriptionDialog.show(getSupportFragmentManager(), AccidentDescribeDialog.class.getName());
                    break;
                case R.id.btn_submit:
                    submit();
                    break;
                case R.id.btn_tel:
                    // The call dialog is built on the first click and reused afterwards.
                    if (telDialog == null)
                    {
                        telDialog = TwoButtonDialog.newInstance("拨打交通故障电话", "拨打4S店电话",
                                new TwoButtonDialog.ButtonClickListener()
                                {
                                    @Override
                                    public void onSecondClick(View view)
                                    {
                                    }

                                    @Override
                                    public void onFirstClick(View view)
                                    {
                                    }
                                });
                    }
                    telDialog.show(getSupportFragmentManager(), TwoButtonDialog.class.getName());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        // MapView needs the activity's resume, pause and destroy calls forwarded to it, which
        // onPause and onDestroy also do.
        mapView.onResume();
        MobclickAgent.onPageStart("InsuranceMainActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("InsuranceMainActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy()
    {
        // The listener registered in initMap is cleared here so later location fixes do not touch
        // this activity's destroyed views. The marker icon, map view and geocoder are released
        // alongside.
        super.onDestroy();
        LocationHelper.getInstance(getActivity()).stopLocate();
        LocationHelper.getInstance(getActivity()).setListener(null);
        markerIcon.recycle();
        mapView.onDestroy();
        geoCoder.destroy();
    }

    /**
     * 提交,先将图片编码后再提交报案信息
     */
    private void submit()
    {
        // The checks run in a fixed order and stop at the first failure: login, an image in the
        // first slot (the other two are optional), a map point, policy number, insurer name and
        // description.
        if (getUserInfo() == null)
        {
            showToastMsg("请先登录");
            move2Login();
            return;
        }

        if (photoView1.getTag() == null || TextUtils.isEmpty(photoView1.getTag() + ""))
        {
            showToastMsg("请选择一个图片");
            return;
        }

        if (selectedLatLng == null)
        {
            showToastMsg("请选择地图上的一个点");
            return;
        }

        if (TextUtils.isEmpty(policyEdit.getText()))
        {
            showToastMsg("请输入保险单号");
            return;
        }

        if (TextUtils.isEmpty(companyEdit.getText()))
        {
            showToastMsg("请输入保险公司名称");
            return;
        }

        if (TextUtils.isEmpty(descriptionView.getText()))
        {
            showToastMsg("请输入事故描述");
            return;
        }

        // The dialog is dismissed by dissProgressDialog in the image-failure path or when the
        // server answers in onSuccess.
        showProgressDialog();

        // Images are loaded synchronously and encoded off the main thread. Empty slots keep "" in
        // the array, so the request always carries three photo values.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    final String[] imgs = new String[]{"", "", ""};

                    // Each image is loaded at a target size of 300 × 300 before encoding, which
                    // keeps the Base64 strings in the request small.
                    ImageSize imageSize = new ImageSize(300, 300);

                    if (photoView1.getTag() != null)
                    {
                        Bitmap bitmap = ImageHelper.loadImageSync(photoView1.getTag() + "", imageSize);
                        String result = ImageEncoder.toBase64(bitmap);
                        imgs[0] = result;
                    }

                    if (photoView2.getTag() != null)
                    {
                        Bitmap bitmap = ImageHelper.loadImageSync(photoView2.getTag() + "", imageSize);
                        String result = ImageEncoder.toBase64(bitmap);
                        imgs[1] = result;
                    }

                    if (photoView3.getTag() != null)
                    {
                        Bitmap bitmap = ImageHelper.loadImageSync(photoView3.getTag() + "", imageSize);
                        String result = ImageEncoder.toBase64(bitmap);
                        imgs[2] = result;
                    }

                    // submitInsurance reads views and starts a Volley request, so it is handed
                    // back to the main thread through handler.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            submitInsurance(imgs[0], imgs[1], imgs[2]);
                        }
                    });

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dissProgressDialog();
                            showToastMsg("图片处理失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 提交保险信息
     */
    private void submitInsurance(String photo1, String photo2, String photo3)
    {
        final String url = UrlConfig.createRescueOrderUrl;
        // This runs only after submit has checked getUserInfo, so user is expected to be non-null
        // here.
        LoginUserBean user = getUserInfo();

        Map<String, Object> param = new HashMap<>(8);
        param.put("USER_ID", user.getUSER_ID());
        param.put("LICENSE_KEY", user.getLICENSE_KEY());

        param.put("CAR_ID", car.getCarId());
        param.put("IS_OBD", car.getIsObd());
        param.put("COMP_ID", compId);
        // The point is sent as "latitude,longitude", for example 31.23 and 121.47 become
        // "31.23,121.47".
        param.put("COORDINATE", selectedLatLng.latitude + "," + selectedLatLng.longitude);
        param.put("LOCATION", placeEdit.getText().toString());
        // MOBILE_PHONE and RESCUE_TYPE are always sent empty, and IS_HANDY is always "0".
        param.put("MOBILE_PHONE", "");
        param.put("RESCUE_TYPE", "");
        param.put("IS_HANDY", "0");

        param.put("PHOTO1", photo1);
        param.put("PHOTO2", photo2);
        param.put("PHOTO3", photo3);
        param.put("DESCRPTION", descriptionView.getText().toString());

        param.put("INSUR", companyEdit.getText().toString());
        param.put("INSUR_NUMBER", policyEdit.getText().toString());

        VolleyHelper.postJson(url,
                param,
                new VolleyHelper.ResponseCallback<JSONObject>()
                {
                    @Override
                    public void onSuccess(JSONObject json)
                    {
                        SdkLog.logError(json.toString());
                        dissProgressDialog();
                        try
                        {
                            // getString throws when a key is missing, so a reply without
                            // STATUS_CODE, or a failure reply without RESULT_MSG, ends in the
                            // catch with no toast. The progress dialog has already been dismissed
                            // by then.
                            String statusCode = json.getString("STATUS_CODE");
                            if ("1".equals(statusCode))
                            {
                                // On status "1" only the photos and description are cleared. The
                                // car, policy, insurer, place and map point stay filled for
                                // another report.
                                showToastMsg("提交成功");
                                clearForm();
                            }
                            else if ("16".equals(statusCode))
                            {
                                showToastMsg("请先登录");
                                // Status "16" is treated as an expired login, and the user is sent
                                // to log in again.
                                move2Login(true);
                            }
                            else
                            {
                                String msg = json.getString("RESULT_MSG");
                                showToastMsg(msg);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error)
                    {
                        showNoNetwork();
                    }
                },
                url);
    }

    /**
     * Clearing the tags as well as the bitmaps puts all three slots back into the empty state that
     * onActivityResult and submit check.
     */
    private void clearForm()
    {
        descriptionView.setText("");

        photoView1.setImageBitmap(null);
        photoView1.setTag(null);

        photoView2.setImageBitmap(null);
        photoView2.setTag(null);

        photoView3.setImageBitmap(null);
        photoView3.setTag(null);
    }

    /**
     * Cancelled results are ignored. Any request code other than 100 or 101 picks a slot but
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK)
        {
            ImageView imageView;

            // The clicked slot is used unless an earlier slot is still empty, which then takes the
            // image. For example, clicking slot 3 while slot 1 is empty fills slot 1. With slots 1
            // and 2 filled, clicking slot 2 replaces it and clicking slot 3 fills slot 3.
            if (selectedPhotoIndex == 1 || photoView1.getTag() == null) imageView = photoView1;
            else if (selectedPhotoIndex == 2 || photoView2.getTag() == null) imageView = photoView2;
            else imageView = photoView3;

            // Code 100 is the gallery result, whose URI comes from the returned intent. Code 101
            // is the camera result, whose file URI was saved in photoUri when the camera was
            // launched.
            if (requestCode == 100)
            {
                Uri uri = data.getData();
                ImageHelper.displayImage(uri.toString(), imageView, 0);
                // The URI string stored as the tag is what submit later loads and encodes.
                imageView.setTag(uri.toString());
            }
            else if (requestCode == 101)
            {
                ImageHelper.displayImage(photoUri, imageView, 0);
                imageView.setTag(photoUri);
            }
        }
    }
}
