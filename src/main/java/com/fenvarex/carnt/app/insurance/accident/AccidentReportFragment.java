/*
 * Collects an accident claim report and posts it to UrlConfig.createRescueOrderUrl. The report
 * holds up to three photos, the chosen car's plate, policy number and insurer, an accident
 * description and a location picked on the map. onCreateView inflates and wires the form, and
 * onActivityCreated then builds the dialogs, the map, the location listener and the drag panel,
 * because these need the created view. Photo slots keep their image URI in the view tag. submit
 * reads those tags, encodes the images to Base64 on a worker thread and hands the results back
 * through handler to uploadReport. selectedCar and selectedLatLng are shared by the click
 * handlers, the map callbacks and the upload.
 */
package com.fenvarex.carnt.app.insurance.accident;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.BaiduMapUtils;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.ImageEncoder;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.PhoneUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ToastUtil;
import com.fenvarex.carnt.util.ViewUtil;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 事故 理赔 提交资料
 */
public class AccidentReportFragment extends BaseDataFragment {
    /**
     * Each slot's tag holds the chosen image URI string, or null when the slot is empty; submit,
     * onActivityResult and resetForm all treat a null tag as an empty slot.
     */
    private ImageView photoView1, photoView2, photoView3;
    private TextView carNumberView;
    private TextView descriptionView;
    private EditText policyEdit, companyEdit, placeEdit;
    /**
     * Car whose plate, policy and insurer fill the form; it starts as the first stored car, is
     * replaced by chooseCar, and is read again for the 4S checks, the phone numbers and the upload
     * fields.
     */
    private CarInfoBean selectedCar;

    private MapView mapView;

    private LinearLayout rootLayout;

    private RelativeLayout pulldownLayout;

    private AccidentDescribeDialog descriptionDialog;
    private TwoButtonDialog photoPickerDialog;

    /**
     * The single marker moved to each located or tapped point; it sits at (0, 0) until a location
     * fix or a tap arrives.
     */
    private Marker marker;

    /**
     * Slot tapped last, 1 to 3, or 0 before any tap; onActivityResult uses it together with the
     * tags to choose which slot receives an image.
     */
    private int selectedImageIndex = 0;
    private String emptyText = "";

    private TwoButtonDialog phoneDialog;

    /**
     * Posts worker-thread results back to the looper of the thread that created the fragment,
     * where views and dialogs can be touched.
     */
    private Handler handler = new Handler();

    BitmapDescriptor markerIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.navigation_me_small);

    /**
     * Size of the negative bottom margin the panel slides to when collapsed; computed in
     * onActivityCreated once rootLayout is assigned.
     */
    private int pulldownMaxOffset = 0;

    private GeoCoder geoCoder = null;

    /**
     * Sent as COORDINATE; stays null until a location fix or a map tap, and submit stops while it
     * is null.
     */
    private LatLng selectedLatLng = null;

    /**
     * 照相 临时地址
     */
    private String photoUri = null;

    /**
     * 地址 监听器
     */
    private OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Reverse lookups started by map taps arrive here asynchronously; a null result or any
            // error code leaves the place text as it was and shows a toast.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                String address = result.getAddress();
                SdkLog.logError("address " + address);
                placeEdit.setText(address);
            } else {
                showToast("无法获取该位置信息");
            }
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // Forward geocode results get the same handling, although this class only issues
            // reverseGeoCode requests.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                String address = result.getAddress();
                SdkLog.logError("address " + address);
                placeEdit.setText(address);
            } else {
                showToast("无法获取该位置信息");
            }
        }
    };

    @Override
    public void bindData(Object object) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the returned view is not attached to container here.
        View view = inflater.inflate(R.layout.activity_insurance_main, null);

        photoView1 = (ImageView) view.findViewById(R.id.img_1);
        photoView2 = (ImageView) view.findViewById(R.id.img_2);
        photoView3 = (ImageView) view.findViewById(R.id.img_3);
        carNumberView = (TextView) view.findViewById(R.id.tv_car_number);
        policyEdit = (EditText) view.findViewById(R.id.edt_policy);
        companyEdit = (EditText) view.findViewById(R.id.edt_company);
        placeEdit = (EditText) view.findViewById(R.id.edt_place);
        descriptionView = (TextView) view.findViewById(R.id.tv_description);

        // All clickable controls share clickListener, which dispatches on the view id.
        photoView1.setOnClickListener(clickListener);
        photoView2.setOnClickListener(clickListener);
        photoView3.setOnClickListener(clickListener);
        descriptionView.setOnClickListener(clickListener);
        carNumberView.setOnClickListener(clickListener);
        view.findViewById(R.id.btn_submit).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_tel).setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first button opens the camera with request code 101 and the second the gallery with
        // 100; onActivityResult tells the two results apart by these codes.
        photoPickerDialog = TwoButtonDialog.newInstance("拍照", "从相册中选择", new TwoButtonDialog.ButtonClickListener() {
            @Override
            public void onSecondClick(View view) {
                // 打开相册
                Intent getImage = new Intent();
                getImage.setType("image/*");
                getImage.setAction(Intent.ACTION_GET_CONTENT);
                // The result returns to onActivityResult with request code 100 and the picked
                // image's URI in the intent data.
                startActivityForResult(getImage, 100);
            }

            @Override
            public void onFirstClick(View view) {
                // 打开相机
                photoUri = ToastUtil.takePhoto(AccidentReportFragment.this, 101);
                if (TextUtils.isEmpty(photoUri)) {
                    showToast("无法打开照相机");
                } else {
                    // Given the file scheme so the path can be shown by ImageHelper and stored in
                    // a tag as a URI string, the same form a gallery result takes.
                    photoUri = "file://" + photoUri;
                }
            }
        });

        // initMap and initPulldown call getView(), which returns null until onCreateView has
        // returned, so they run here rather than in onCreateView.
        initMap();
        initPulldown();

        initDescriptionDialog();

        // initPulldown must run first because it assigns rootLayout. Example: if 50dp converts to
        // 150px and rootLayout measures 800px, pulldownMaxOffset becomes 650, so a collapsed panel
        // ends at bottom margin -650.
        pulldownMaxOffset = DensityUtil.dip2px(getActivity(), 50f);
        pulldownMaxOffset = ViewUtil.measureHeight(rootLayout) - pulldownMaxOffset;

        // 初始化 地址编译 工具
        geoCoder = GeoCoder.newInstance();
        // The listener is attached here, before any map tap can call reverseGeoCode.
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);

        // 默认显示第1辆车的信息
        selectedCar = MyApplication.getInstance().getCarsBean().get(0);

        showCarInfo(selectedCar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every slot unchanged.
        if (resultCode == Activity.RESULT_OK) {
            ImageView view = null;
            // Slots are checked in the order 1, 2, 3, and the first one that was tapped or is
            // still empty is used. Example: with slot 1 filled, tapping slot 2 sends the image to
            // slot 2.
            if (selectedImageIndex == 1 || photoView1.getTag() == null) {
                view = photoView1;
            } else if (selectedImageIndex == 2 || photoView2.getTag() == null) {
                view = photoView2;
            } else {
                view = photoView3;
            }

            // The tag keeps the URI string that submit later loads and encodes.
            if (requestCode == 100) {
                Uri selectedImage = data.getData();
                ImageHelper.displayImage(selectedImage.toString(), view, 0);
                view.setTag(selectedImage.toString());
            } else if (requestCode == 101) {
                ImageHelper.displayImage(photoUri, view, 0);
                view.setTag(photoUri);
            }
        }
    }

    /**
     * 初始化 事故描述 对话框
     */
    private void initDescriptionDialog() {
        // The entered text is copied into descriptionView, which submit requires to be non-empty.
        descriptionDialog = AccidentDescribeDialog.newInstance(new AccidentDescribeDialog.OnDescribeListener() {
            @Override
            public void onDescribed(EditText editText) {
                descriptionView.setText(editText.getText());
            }
        });
    }

    private void initMap() {
        mapView = (MapView) getView().findViewById(R.id.bmapView);
        BaiduMap map = mapView.getMap();
        // Placeholder position for the marker until the first location fix or tap moves it.
        LatLng latLng = new LatLng(0, 0);
        marker = (Marker) map.addOverlay(new MarkerOptions().position(latLng)
                .icon(markerIcon));
        BaiduMapUtils.zoomMap(15f, mapView.getMap());
        BaiduMapUtils.setZoomControls(mapView, false);

        // Each fix sets the coordinate, the marker, the address text and the camera from the
        // located point; onDestroy stops locating and clears this listener.
        LocationHelper.getInstance(getActivity()).setListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                selectedLatLng = point;
                marker.setPosition(point);
                // The address comes with the fix, so no geocoder request is needed here.
                placeEdit.setText(location.getAddrStr());
                BaiduMapUtils.moveTo(point, mapView.getMap());
            }
        });

        LocationHelper.getInstance(getActivity()).startLocate();

        // 地图点击监听
        map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // A tap replaces the located point. The address text only changes later, when the
                // reverse geocode result reaches geoCoderListener.
                selectedLatLng = point;
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(point));
                marker.setPosition(point);
                BaiduMapUtils.moveTo(point, mapView.getMap());
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }
        });

    }

    /**
     * 初始化 拉动布局
     */
    private void initPulldown() {
        pulldownLayout = (RelativeLayout) getView().findViewById(R.id.layout_pulldown);
        rootLayout = (LinearLayout) getView().findViewById(R.id.layout_root);

        // Dragging the handle moves rootLayout through its bottom margin: 0 shows the panel fully,
        // and negative values push it down.
        pulldownLayout.setOnTouchListener(new View.OnTouchListener() {
            float startY;
            int marginBottom = 0;
            // The gesture state lives in the listener. dragging stays true after a tap with no
            // move, so a plain tap also animates on release: with margin 0 the panel collapses.
            boolean dragging = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 记录底部位置
                        startY = event.getRawY();
                        marginBottom = params.bottomMargin;
                        SdkLog.logError(" marginBottom=" + marginBottom);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (dragging) {
                            // The direction comes from the margin at the start of the gesture, not
                            // from the drag. A panel that started at 0 or above collapses, and one
                            // that started below 0 opens.
                            final boolean isDown = marginBottom >= 0;
                            final float slideDistance = event.getRawY() - startY;

                            SlideAnimation slideAnimation = new SlideAnimation(500L, new SlideAnimation.OnAnimationProgressListener() {
                                @Override
                                public void onProgress(float interpolatedTime, Transformation t) {
                                    if (isDown) {
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                                        // Runs from -slideDistance at t=0, where the drag left the
                                        // panel, to -pulldownMaxOffset at t=1. Example: with a
                                        // slide of 200 and an offset of 650, the margin goes -200,
                                        // -425 at t=0.5, then -650.
                                        float bottomMargin = -slideDistance - (pulldownMaxOffset - slideDistance) * interpolatedTime;
                                        params.setMargins(0, 0, 0, (int) bottomMargin);
                                        rootLayout.setLayoutParams(params);
                                    } else {
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                                        // Each frame reads the current margin and scales it by (1
                                        // - t), so the margin reaches 0 at t=1 whatever it started
                                        // at.
                                        float bottomMargin = params.bottomMargin * (1 - interpolatedTime);
                                        params.setMargins(0, 0, 0, (int) bottomMargin);
                                        rootLayout.setLayoutParams(params);
                                    }
                                }
                            });

                            rootLayout.startAnimation(slideAnimation);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float distance = event.getRawY() - startY;
                        SdkLog.logError("" + distance);
                        // Dragging up on a fully shown panel is ignored, and the gesture is marked
                        // as not dragging so nothing animates on release.
                        if (distance < 0 && (marginBottom == 0)) {
                            dragging = false;
                            return true;
                        }
                        // Likewise, dragging down on a panel already below -30px is ignored.
                        if (marginBottom < -30 && distance > 0) {
                            dragging = false;
                            return true;
                        }
                        dragging = true;

                        // The margin follows the finger. Example: starting at 0 and moving down
                        // 120px gives a margin of -120.
                        params.setMargins(0, 0, 0, marginBottom - (int) distance);
                        rootLayout.setLayoutParams(params);
                        break;
                    default:
                        break;
                }
                // Every event is consumed, so the handle keeps receiving the rest of the gesture
                // after ACTION_DOWN.
                return true;
            }
        });
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_1:
                    // Records the tapped slot before the picker opens, for onActivityResult to
                    // read.
                    selectedImageIndex = 1;
                    photoPickerDialog.show(getChildFragmentManager(), TwoButtonDialog.class.getName());
                    break;
                case R.id.img_2:
                    selectedImageIndex = 2;
                    photoPickerDialog.show(getChildFragmentManager(), TwoButtonDialog.class.getName());
                    break;
                case R.id.img_3:
                    selectedImageIndex = 3;
                    photoPickerDialog.show(getChildFragmentManager(), TwoButtonDialog.class.getName());
                    break;
                case R.id.tv_description:
                    descriptionDialog.show(getChildFragmentManager(), AccidentDescribeDialog.class.getName());
                    break;

                case R.id.btn_submit:
                    // 提交资料
                    submit();
                    break;

                case R.id.tv_car_number:
                    chooseCar();
                    break;

                case R.id.btn_tel:
                    // Phone help needs a 4S shop on the selected car, the same check that submit
                    // makes.
                    if (TextUtils.isEmpty(selectedCar.getId4s())) {
                        showToast("请在修改车辆信息中添加4S店信息");
                    } else {
                        // 拨打电话
                        if (phoneDialog == null) {
                            phoneDialog = TwoButtonDialog.newInstance("拨打交通故障电话", "拨打4S店电话", new TwoButtonDialog.ButtonClickListener() {
                                @Override
                                public void onSecondClick(View view) {
                                    if (TextUtils.isEmpty(selectedCar.getHelp4sTel())) {
                                        showToast("4S店预留的电话 为空");
                                    } else {
                                        PhoneUtil.confirmCallPhone(getActivity(), selectedCar.getHelp4sTel(), getChildFragmentManager());
                                    }
                                }

                                @Override
                                public void onFirstClick(View view) {
                                    // The first button calls the insurer number and the second the
                                    // 4S number, each through PhoneUtil's confirmation.
                                    if (TextUtils.isEmpty(selectedCar.getInsTel())) {
                                        showToast("未查找到您预留的保险公司电话");
                                    } else {
                                        PhoneUtil.confirmCallPhone(getActivity(), selectedCar.getInsTel(), getChildFragmentManager());
                                    }
                                }
                            });
                        }
                        phoneDialog.show(getChildFragmentManager(), TwoButtonDialog.class.getName());

                    }
                    break;
            }
        }
    };


    /**
     * 选择车辆
     */
    private void chooseCar() {
        CarPicker.pickCar(getActivity(), new CarPicker.CarPickListener() {
            @Override
            public void onCarPicked(CarInfoBean carBean, int index) {
                // The picked car replaces the selection, and its values overwrite any edits typed
                // into the policy and insurer fields.
                selectedCar = carBean;
                showCarInfo(carBean);
            }
        });
    }

    private void showCarInfo(CarInfoBean car) {
        // Policy and insurer are editable prefills; uploadReport sends the edited text, not the
        // car's stored values.
        carNumberView.setText("车牌号码: " + car.getLicence());
        policyEdit.setText(car.getInsId());
        companyEdit.setText(car.getIns());
    }

    /**
     * 提交资料
     */
    private void submit() {
        // Checks run in this order, and the first failure shows its toast and stops. Only slot 1
        // must hold a photo; slots 2 and 3 are optional.
        if (getUserInfo() == null) {
            showToast("请先登录");
            moveToLogin();
            // After opening login, the host activity is closed.
            getActivity().finish();
        } else if (TextUtils.isEmpty(selectedCar.getId4s())) {
            showToast("请在修改车辆信息中添加4S店信息");
        } else if (photoView1.getTag() == null || TextUtils.isEmpty("" + photoView1.getTag())) {
            showToast("请选择一个图片");
        } else if (selectedLatLng == null) {
            showToast("请选择地图上的一个点");
        } else if (TextUtils.isEmpty(policyEdit.getText())) {
            showToast("请输入保险单号");
        } else if (TextUtils.isEmpty(companyEdit.getText())) {
            showToast("请输入保险公司名称");
        } else if (TextUtils.isEmpty(descriptionView.getText())) {
            showToast("请输入事故描述");
        } else {
            showProgressDialog2();
            // The images are loaded and encoded off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String photo1, photo2, photo3;
                        photo1 = photo2 = photo3 = "";

                        // Locals captured by the inner Runnables must be final, so the encoded
                        // strings go into this array's cells; empty slots keep "".
                        final String[] photoBase64Array = new String[]{photo1, photo2, photo3};

                        // Each photo is loaded against a 300x300 target size before being encoded.
                        final ImageSize targetSize = new ImageSize(300, 300);

                        // 照片缩放后转成 Base64 字符串
                        if (photoView1.getTag() != null) {
                            Bitmap imgBitmap = ImageHelper.loadImageSync(photoView1.getTag().toString(), targetSize);
                            photoBase64Array[0] = ImageEncoder.toBase64(imgBitmap);
                        }
                        if (photoView2.getTag() != null) {
                            Bitmap imgBitmap = ImageHelper.loadImageSync(photoView2.getTag().toString(), targetSize);
                            photoBase64Array[1] = ImageEncoder.toBase64(imgBitmap);
                        }
                        if (photoView3.getTag() != null) {
                            Bitmap imgBitmap = ImageHelper.loadImageSync(photoView3.getTag().toString(), targetSize);
                            photoBase64Array[2] = ImageEncoder.toBase64(imgBitmap);
                        }

                        // The upload is started on the handler's thread because it reads EditText
                        // contents and dismisses the progress dialog.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                uploadReport(photoBase64Array[0], photoBase64Array[1], photoBase64Array[2]);
                            }
                        });
                    } catch (Exception e) {
                        // Any failure while loading or encoding cancels the whole submission, so
                        // nothing is uploaded.
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                showToast("图片读取失败");
                            }
                        });
                    }
                }
            }).start();

        }
    }

    /**
     * 上传资料
     */
    private void uploadReport(String photo1, String photo2, String photo3) {
        String url = UrlConfig.createRescueOrderUrl;
        LoginUserBean loginBean = getUserInfo();
        Map params = new HashMap<>(8);
        params.put("USER_ID", loginBean.getUSER_ID());
        params.put("LICENSE_KEY", loginBean.getLICENSE_KEY());
        params.put("CAR_ID", selectedCar.getCarId());
        params.put("IS_OBD", selectedCar.getIsObd());
        params.put("COMP_ID", selectedCar.getId4s());
        // Sent as "latitude,longitude", for example "39.9,116.4".
        params.put("COORDINATE", selectedLatLng.latitude + "," + selectedLatLng.longitude);
        params.put("LOCATION", placeEdit.getText().toString());
        // MOBILE_PHONE and RESCUE_TYPE are always sent empty, and IS_HANDY is always "0".
        params.put("MOBILE_PHONE", "");
        params.put("RESCUE_TYPE", "");
        params.put("IS_HANDY", "0");
        params.put("PHOTO1", photo1);
        params.put("PHOTO2", photo2);
        params.put("PHOTO3", photo3);
        params.put("DESCRPTION", descriptionView.getText().toString());
        params.put("INSUR", companyEdit.getText().toString());
        params.put("INSUR_NUMBER", policyEdit.getText().toString());

        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                // The dialog is dismissed before parsing, so it closes whatever status comes back.
                dismissProgressDialog();
                try {
                    // STATUS_CODE "1" clears the form, "16" sends the user to login as submit
                    // does, and any other code shows the server's RESULT_MSG. A missing key throws
                    // JSONException, which is only printed.
                    String statusCode = response.getString("STATUS_CODE");
                    if ("1".equals(statusCode)) {
                        showToast("提交成功");
                        resetForm();
                    } else if ("16".equals(statusCode)) {
                        showToast("请先登录");
                        moveToLogin();
                        getActivity().finish();
                    } else {
                        String resultMessage = response.getString("RESULT_MSG");
                        showToast(resultMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork2();
            }
        }, url);
    }

    /**
     * 重置表单
     */
    private void resetForm() {
        // Clears the description and the photos, including their tags so the slots count as empty
        // again. The car, policy, insurer, place and selectedLatLng are kept for another report.
        descriptionView.setText("");
        photoView1.setImageBitmap(null);
        photoView1.setTag(null);

        photoView2.setImageBitmap(null);
        photoView2.setTag(null);

        photoView3.setImageBitmap(null);
        photoView3.setTag(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the fragment's lifecycle callbacks passed on to it.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationHelper.getInstance(getActivity()).stopLocate();
        // The helper is obtained through getInstance, so the listener, which refers to this
        // fragment's views, is cleared here.
        LocationHelper.getInstance(getActivity()).setListener(null);
        markerIcon.recycle();
        mapView.onDestroy();
        geoCoder.destroy();
    }
}
