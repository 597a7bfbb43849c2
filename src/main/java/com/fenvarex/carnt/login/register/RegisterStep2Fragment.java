/*
 * Second registration step, where the user picks a car type and enters a plate number. onCreate
 * registers a receiver on the host activity under two freshly generated action names kept in
 * public static fields. One broadcast delivers the RegisterBean built so far, and the other
 * delivers the chosen brand, series and optional model, which the receiver writes into that bean
 * and shows in carTypeView. The register broadcast must arrive first, because registerBean is null
 * until then; onDestroy unregisters the receiver.
 */
package com.fenvarex.carnt.login.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.login.CarTypeSelectActivity;
import com.fenvarex.carnt.login.bean.CarBrandBean;
import com.fenvarex.carnt.login.bean.CarModelBean;
import com.fenvarex.carnt.login.bean.CarSetBean;
import com.fenvarex.carnt.login.bean.RegisterBean;
import com.fenvarex.carnt.util.ActivityUtil;

import java.util.UUID;

/**注册第二步添加车辆选择
 */
public class RegisterStep2Fragment extends BaseFragment {

    /**
     * These are public and static so other components can read the current action names before
     * broadcasting; they stay empty until registerReceivers runs.
     */
    public static String carSelectAction = "";                      //车辆选择广播动作
    public static String registerAction = "";                       //注册信息广播动作

    private View.OnClickListener nextClickListener;                 //下一步点击监听

    /**广播传入的注册信息*/
    private RegisterBean registerBean;

    private TextView carTypeView;                                   //车型按钮
    private CarSelectReceiver carSelectReceiver;                    //注册广播接收

    private EditText carNumberInput;                                //车牌输入框

    /**初始化注册广播对象
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceivers();                        //注册广播接收器
    }

    /**
     * 获取控件信息
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_step2, null);
        view.findViewById(R.id.btn_register_step2_next).setOnClickListener(nextClickListener);
        carTypeView = view.findViewById(R.id.tv_setcartype);
        carNumberInput = view.findViewById(R.id.edt_carnum);
        return view;
    }

    /**
     * 监听车辆选择按钮
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached here because carTypeView is assigned in onCreateView, which
        // runs first; a tap opens CarTypeSelectActivity.
        carTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CarTypeSelectActivity.class);
                ActivityUtil.startActivity(getActivity(), intent);
            }
        });
    }

    /**
     * 销毁时解除广播
     */
    @Override
    public void onDestroy() {
        // Runs before super.onDestroy and pairs with the registration made on the same activity in
        // onCreate.
        unregisterReceivers();
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    private void registerReceivers() {
        // Each registration makes new random names; the fields are static, so a later instance
        // overwrites them, and onReceive compares against the newest names.
        carSelectAction = UUID.randomUUID().toString();//添加车辆广播
        registerAction = UUID.randomUUID().toString();//注册广播
        if (carSelectReceiver == null) {
            carSelectReceiver = new CarSelectReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(carSelectAction);
        filter.addAction(registerAction);
        getActivity().registerReceiver(carSelectReceiver, filter);
    }

    /**
     * 解除广播
     */
    private void unregisterReceivers() {
        getActivity().unregisterReceiver(carSelectReceiver);
    }

    /**
     * 车辆选择广播接收类
     */
    private class CarSelectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //添加车辆接收
            if (carSelectAction.equals(intent.getAction())) {
                //解析广播信息
                CarBrandBean carBrandBean = intent.getExtras().getParcelable("carbrandbean");
                // The extras are read by the keys carbrandbean, carsetbean and carmodelbean; brand
                // and series must be present, while the model may be null.
                CarSetBean carSetBean = intent.getExtras().getParcelable("carsetbean");
                CarModelBean carModelBean = intent.getExtras().getParcelable("carmodelbean");
                //设置车辆品牌车系ID
                registerBean.setCAR_BRAND_ID(carBrandBean.getId());
                registerBean.setCAR_SET_ID(carSetBean.getId());
                //设置车辆型号信息以及文本显示
                if (carModelBean != null) {
                    // With a model, the text joins names A, B and C as "A_B_C"; without one it is
                    // "A_B" and the model ID is cleared so an earlier choice does not linger. The
                    // shown text is then copied into CAR_BRAND_NAME, so that field holds the
                    // joined names.
                    carTypeView.setText(carBrandBean.getName() + "_" + carSetBean.getName() + "_" + carModelBean.getName());
                    registerBean.setCAR_MODEL_ID(carModelBean.getId());
                }else{
                    carTypeView.setText(carBrandBean.getName() + "_" + carSetBean.getName());
                    registerBean.setCAR_MODEL_ID(null);
                }
                //设置车辆品牌名称
                registerBean.setCAR_BRAND_NAME(carTypeView.getText().toString());
            }
            //接收注册信息
            else if (registerAction.equals(intent.getAction())) {
                // Replaces the whole bean, so car IDs from an earlier car-select broadcast are
                // lost unless the new bean already carries them.
                registerBean = intent.getExtras().getParcelable("registerbean");
            }
        }

    }
}
