/*
 * Application subclass that serves as the process-wide singleton and the front door to locally
 * stored login, car and settings data. onCreate records the instance, starts the map SDK, image
 * loader, Volley queue, JPush and location, and starts RongIM only in the main or "io.rong.push"
 * process. Most other methods are thin wrappers over PrefsStore. Car edits share one
 * read-modify-write path: getCarsBean parses the stored JSON list and moves the user's CAR_ID car
 * to the front, the caller edits that list, and Gson writes it back through updateCarInfo, so a
 * save also stores the reordered list. The static showToast reuses one Toast and a shared Handler
 * to cancel it.
 */
package com.fenvarex.carnt;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.app.banpengnew.model.ShopSelection;
import com.fenvarex.carnt.app.im.ConnectionStatusHandler;
import com.fenvarex.carnt.app.im.ConversationBehaviorHandler;
import com.fenvarex.carnt.app.im.MessageReceiveHandler;
import com.fenvarex.carnt.home.service.region.BannerData.AdvertItem;
import com.fenvarex.carnt.home.service.region.BannerData.BannerItem;
import com.fenvarex.carnt.jpush.JpushManager;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.image.ImageHelper;

import io.rong.imkit.RongIM;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyApplication extends Application implements IPrototype {
    public ArrayList<AdvertItem> getIntegralAdvertBeanList() {
        return IntegralAdvertBeanList;
    }

    public void setIntegralAdvertBeanList(ArrayList<AdvertItem> integralAdvertBeanList) {
        IntegralAdvertBeanList = integralAdvertBeanList;
    }

    public ArrayList<BannerItem> getTongbiadvertBeanArrayList() {
        return tongbiadvertBeanArrayList;
    }

    public void setTongbiadvertBeanArrayList(ArrayList<BannerItem> tongbiadvertBeanArrayList) {
        this.tongbiadvertBeanArrayList = tongbiadvertBeanArrayList;
    }

    /**
     * Both advert lists live only in memory and are never written to PrefsStore, so they are empty
     * again after the process restarts.
     */
    private ArrayList<BannerItem> tongbiadvertBeanArrayList;
    private ArrayList<AdvertItem> IntegralAdvertBeanList;

    /**
     * Any exception while reading, parsing or reordering is swallowed, and whatever carsbean holds
     * at that moment is returned, which is null if it fails before parsing. Example: stored [A(1),
     * B(2), C(3)] with user CAR_ID "3" gives [C, A, B]; if no car matches, the stored order is
     * kept.
     */
    public List<CarInfoBean> getCarsBean() {
        List<CarInfoBean> carsbean = null;
        try {
            String carsJson = PrefsStore.getCars(this);// 取本地保存的车辆信息
            if (!TextUtils.isEmpty(carsJson)) {// 如果车辆信息不为空
                String carId = getLoginUser().getCAR_ID();
                Gson gson = new Gson();
                Type type = new TypeToken<List<CarInfoBean>>() {
                }.getType();
                carsbean = gson.fromJson(carsJson, type); // 把json转换为list
                if (!TextUtils.isEmpty(carId) && carsbean != null&& carsbean.size() > 0) {// 默认车辆信息不为空&&
                    // 车辆信息不为空
                    for (CarInfoBean cars : carsbean) {// 车辆信息排序，默认车辆排到第一位
                        // Changing the list inside the for-each loop works only because the loop
                        // breaks right after; going on iterating would throw
                        // ConcurrentModificationException.
                        if (carId.equals(cars.getCarId())) {
                            carsbean.remove(cars);
                            carsbean.add(0, cars);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return carsbean;
    }

    /**
     * Relies on getCarsBean's reordering: the first element is the user's CAR_ID car, or simply
     * the first stored car when none matches.
     */
    public CarInfoBean getDefaultCarsBean() {
        List<CarInfoBean> cars = getCarsBean();
        return (cars == null || cars.isEmpty()) ? null : cars.get(0);
    }

    /**
     * Returns null when there is no login user, no stored JSON or a parse error; otherwise a new
     * list holding only cars whose isObd is "1", with the user's CAR_ID car first. Example: [A
     * obd, B not obd, C obd with CAR_ID] gives [C, A].
     */
    public List<CarInfoBean> getObdCars() {
        LoginUserBean loginUserBean;
        List<CarInfoBean> listObdBeans;
        List<CarInfoBean> carsbean;
        try {
            loginUserBean = getLoginUser();
            if (loginUserBean == null) {
                return null;
            }
            String carsJson = PrefsStore.getCars(this);// 取本地保存的车辆信息
            if (TextUtils.isEmpty(carsJson)) {
                return null;
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<CarInfoBean>>() {
            }.getType();
            carsbean = gson.fromJson(carsJson, type); // 把json转换为list
            listObdBeans = new ArrayList<CarInfoBean>();
        } catch (Exception e) {
            return null;
        }
        try {
            if (carsbean != null && carsbean.size() > 0) {
                for (CarInfoBean bean : carsbean) {
                    if ("1".equals(bean.getIsObd())) {
                        // 排除非obd也集合
                        if(loginUserBean.getCAR_ID() != null && loginUserBean.getCAR_ID().equals(bean.getCarId())){
                            listObdBeans.add(0,bean);
                        }else{
                            listObdBeans.add(bean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 出错时返回已收集的obd车辆
            return listObdBeans;
        }
        return listObdBeans;
    }

    /*
     *用户信息
     */
    public LoginUserBean getLoginUser() {
        return PrefsStore.loadLoginUser(this);
    }

    /*
     *修改车辆信息
     */
    public void updateCarInfo(String carJson) {
        PrefsStore.saveCars(this, carJson);
    }

    /*
     *修改登录用户信息
     */
    public void setLoginUserInfo(JSONObject userJSON) {
        try {
            String carsJsonString = userJSON.getString("CARS");
            String userJsonString = userJSON.getString("USER");
            PrefsStore.saveCars(this, carsJsonString);
            PrefsStore.saveUser(this, userJsonString);
            PrefsStore.saveInvCode(this, userJSON.getString("INV_CODE"));
            PrefsStore.saveInvUrl(this, userJSON.getString("INV_URL"));
            PrefsStore.saveCarsLogoUrl(this, userJSON.getString("CAR_LOGO_URL"));
            PrefsStore.saveMsgSet(this, userJSON.getString("MSG_SET"));
        } catch (Exception e) {
        }
    }

    //inv_url
    public String getinvUrl() {
        return PrefsStore.getInvUrl(this);
    }

    //inv_code
    public String getinvCode() {
        return PrefsStore.getInvCode(this);
    }

    public String getCarLogoUrl() {
        return PrefsStore.getCarsLogoUrl(this);
    }

    public CarInfoBean getCarsBeanUnLoginCache() {
        return PrefsStore.getUnloginCarsBean(this);
    }


    public void setCarsBeanUnLoginCache(CarInfoBean carId) {
        PrefsStore.saveUnloginCarsBean(this, carId);
    }

    /**
     * 缓存产品选择界面
     * @param ShopSelection
     */
    public void setBanPengPart(ShopSelection ShopSelection) {
        PrefsStore.saveBanpengPart(this, new Gson().toJson(ShopSelection),ShopSelection.getTitle());
    }
    /**
     * 取缓存产品选择界面
     * @param title
     */
    public ShopSelection getBanPengPart(String title) {
        return PrefsStore.getBanpengPart(this,title);
    }

    /**
     * 移除缓存产品选择界面
     * @param title
     */
    public void removeBanPengPart(String title) {
        PrefsStore.removeBanpengPart(this,title);
    }
    /*
     *退出登录
     */
    public void clearLoginUserInfo() {
        try {
            PrefsStore.saveCars(this, "");
            PrefsStore.saveUser(this, "");
            PrefsStore.saveMsgSet(this, "");
        } catch (Exception e) {
        }
    }

    /*
     *&修改用户信息car_id
     */
    public void updateUserCarId(String userJSON) {
        try {
            int userCarId = Integer.parseInt(userJSON);
            String userJsonString = PrefsStore.getUserJson(this);
            if (!TextUtils.isEmpty(userJsonString)) {
                JSONObject loginUserJson = new JSONObject(userJsonString);
                loginUserJson.put("CAR_ID", userCarId);
                PrefsStore.saveUser(this, loginUserJson.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置选择的车辆ID
     *
     * @param userCarId
     */
    public void setCurrentSelectUserCarId(String userCarId) {
        PrefsStore.saveCarId(this, userCarId);
    }

    /**
     * 获取选择的车辆ID
     */
    public String getCurrentSelectUserCarId() {
        return PrefsStore.getCarId(this);
    }

    /*
     *保存登录用户信息
     */
    public void setLoginUserInfo(LoginUserBean loginUserBean) {
        try {
            PrefsStore.saveUser(this, new Gson().toJson(loginUserBean));
        } catch (Exception e) {
        }
    }

    /*
     *更新车辆信息，替换ID相同的车辆
     */
    public void updateCar(CarInfoBean carInfoBean) {
        try {
            List<CarInfoBean> carsBeanList = getCarsBean(); // 取以前的车辆信息
            if (carsBeanList != null && carsBeanList.size() > 0) {
                for (int i = 0; i < carsBeanList.size(); i++) {
                    String carId = carsBeanList.get(i).getCarId();
                    if (carId.equals(carInfoBean.getCarId())) {
                        carsBeanList.remove(i);
                        carsBeanList.add(i, carInfoBean);
                        break;
                    }
                }
            }
            String carsJson = new Gson().toJson(carsBeanList);
            updateCarInfo(carsJson);
        } catch (Exception e) {
        }
    }

    /*
     *增加车辆，如只有ID为0的默认车辆则替换之
     */
    public void addCarAndDelectDefaultCar(CarInfoBean carInfoBean) {
        try {
            if (TextUtils.isEmpty(carInfoBean.getCarId())) {
                return;
            }
            List<CarInfoBean> carsBeanList = getCarsBean(); // 取以前的车辆信息
            if (carsBeanList != null && carsBeanList.size() == 1) {
                if ("0".equals(carsBeanList.get(0).getCarId())) {
                    carsBeanList.remove(0);
                    carsBeanList.add(carInfoBean);
                    String carsJson = new Gson().toJson(carsBeanList);
                    updateCarInfo(carsJson);
                } else {
                    carsBeanList.add(0, carInfoBean);
                    String carsJson = new Gson().toJson(carsBeanList);
                    updateCarInfo(carsJson);
                }
            } else if (carsBeanList != null) {
                carsBeanList.add(0, carInfoBean);
                String carsJson = new Gson().toJson(carsBeanList);
                updateCarInfo(carsJson);
            }
        } catch (Exception e) {
        }
    }

    /*
     *删除此车辆信息
     */
    public void deleteCar(String carId) {
        List<CarInfoBean> carsBeanList = getCarsBean();
        if (carsBeanList != null
                && !TextUtils.isEmpty(carId)) {
            for (CarInfoBean carInfo : carsBeanList) {
                if (carId.equals(carInfo.getCarId())) {
                    carsBeanList.remove(carInfo);
                    break;
                }
            }
            String carsJson = new Gson().toJson(carsBeanList);
            updateCarInfo(carsJson);
        }
    }

    /**
     * Created in onCreate; getQueue returns null and the add/remove helpers fail until then.
     */
    private RequestQueue queue = null;
    /**
     * Default tag for requests added without one, so removeRequestQueue(null) cancels all of them
     * together.
     */
    private static final String MYTAG = "MYAPPLICATION_TAG";
    /**
     * Set in onCreate; getInstance and both showToast overloads depend on it being set first.
     */
    private static MyApplication application = null;
    /**
     * new Handler() binds to the Looper of whichever thread first loads this class, and the hide
     * task runs on that thread.
     */
    private static Handler mHandler = new Handler();
    private static Toast mToast;
    /**
     * Posted by showToast to cancel the shared toast; showToast removes any pending copy before
     * posting again.
     */
    private static Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
        }
    };

    @Override
    public void onCreate() {
        // The instance is stored before the other initializers run, so code they call can already
        // use getInstance.
        super.onCreate();
        application = this;
        initEngineManager(this);
        ImageHelper.initImageLoader(this.getApplicationContext());
        queue = Volley.newRequestQueue(this.getApplicationContext());
        //极光推送
        JPushInterface.setDebugMode(false);     //关闭极光推送sdk调试日志
        JpushManager.initJpush(this);
        // 开始定位
        LocationHelper loc = LocationHelper.getInstance(getApplicationContext());
        loc.startLocate();
        /**
         * 只在应用主进程或融云推送进程中初始化融云
         */
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) || "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
            RongIM.init(this);
            /**
             * 融云SDK事件监听处理
             */
            if (RongIM.getInstance() != null) {
                if (RongIM.getInstance() != null) {
                    // 连接状态监听器。
                    RongIM.setConnectionStatusListener(new ConnectionStatusHandler(this));
                    // 从服务器接收消息时的监听器。
                    RongIM.setOnReceiveMessageListener(new MessageReceiveHandler());
                    // 自定义会话界面行为。
                    RongIM.setConversationBehaviorListener(new ConversationBehaviorHandler());

                }
            }
        }
    }

    //获取当前进程名称
    public static String getCurProcessName(Context context) {

        // Finds the current process by matching its pid among running app processes; returns null
        // when none matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 获取消息免打扰设置
     */
    public String getMsgSet() {
        return PrefsStore.getMsgSet(this);

    }

    /**
     * 设置消息免打扰
     */
    public void setMsgSet(String isMsgSet) {
        PrefsStore.saveMsgSet(this, isMsgSet);
    }

    public RequestQueue getQueue() {
        return queue;
    }

    /**
     * 添加请求到队列中
     */
    public void addRequestQueue(Request<?> request) {
        addRequestQueue(request, null);
    }

    /**
     * 添加请求到队列中
     */
    public void addRequestQueue(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        } else {
            request.setTag(MYTAG);
        }
        getQueue().add(request);
    }

    /**
     * 取消请求队列
     */
    public void removeRequestQueue(Object tag) {
        if (tag == null) {
            getQueue().cancelAll(MYTAG);
        } else {
            getQueue().cancelAll(tag);
        }
    }

    public static MyApplication getInstance() {
        return application;
    }

    /**
     * The pending cancel is always moved to 2000 ms after the latest call, so rapid calls keep one
     * toast on screen with the newest text; e.g. calls at 0 and 1500 ms move the cancel to 3500
     * ms.
     */
    public static void showToast(String text) {
        // 先移除掉，避免堆积
        mHandler.removeCallbacks(hideToastTask);
        if (null != mToast) {
            mToast.setText(text);
        } else {
            mToast = Toast.makeText(application.getApplicationContext(), text,
                    Toast.LENGTH_SHORT);
        }
        // 2000毫秒后隐藏Toast
        mHandler.postDelayed(hideToastTask, 2000);
        mToast.show();
    }

    /**
     * Resolves the string resource through the application context and reuses the text overload.
     */
    public static void showToast(int resid) {
        showToast(application.getApplicationContext().getResources()
                .getString(resid));
    }

    /**
     * The context parameter is not used; the SDK is always initialized with this Application.
     */
    public void initEngineManager(Context context) {
        SDKInitializer.initialize(this);// 在使用SDK各组件之前初始化context信息
    }
}
