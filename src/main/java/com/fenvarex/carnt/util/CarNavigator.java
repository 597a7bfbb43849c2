/*
 * Sends the user to the maintenance, BanPeng or violation screen, choosing the path from the login
 * state and the first car's model and mileage. The host is either an Activity or a Fragment, and
 * the Fragment wins wherever both are checked. When the first car has no model, the route starts
 * car type selection for a result. The host must then pass that result to handleResult, which
 * builds a car, opens its detail screen for a result, and on the second result opens the target
 * screen. Car data comes from the MyApplication singleton.
 */
package com.fenvarex.carnt.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.app.banpengnew.BanPengActivity;
import com.fenvarex.carnt.app.breakrules.BreakRulesActivity;
import com.fenvarex.carnt.app.maintain.MainTainActivity;
import com.fenvarex.carnt.app.mycars.MyCarDetailActivity;
import com.fenvarex.carnt.app.washcar.SwitchCarActivity;
import com.fenvarex.carnt.login.CarTypeSelectActivity;
import com.fenvarex.carnt.login.bean.CarBrandBean;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.CarModelBean;
import com.fenvarex.carnt.login.bean.CarSetBean;

import java.util.List;

/**
 * 
 * 根据不同的情况，跨界面导航
 *
 */
public class CarNavigator
{
	/**
	 * Only one of these two fields is set, by whichever constructor was used, and the other stays
	 * null.
	 */
	private Activity activity;
	private Fragment fragment;
	
	/**
	 * startIntent uses REQUEST_SWITCH_CAR for every intent, so its result always lands in the
	 * branch of handleResult that reads the ACTION extra.
	 */
	private final int REQUEST_SWITCH_CAR = 1;//当车辆信息为空的时候，先跳转的车辆选择界面
	private final int REQUEST_SELECT_CAR_TYPE = 2;//跳转到车辆类型选择
	private final int REQUEST_MAINTAIN_CAR_DETAIL = 3;//保养跳转到车辆详情
	private final int REQUEST_BANPENG_SELECT_CAR_TYPE = 4;//跳转到车辆类型选择
	private final int REQUEST_BANPENG_CAR_DETAIL = 5;//半膨跳转到车辆详情
	private final int REQUEST_WEIZHANG_SELECT_CAR_TYPE = 6;//跳转到车辆类型选择
	private final int REQUEST_WEIZHANG_CAR_DETAIL = 7;//违章记录跳转到车辆详情
	
	/**
	 * Each constant maps to one private route method in dispatchAction.
	 */
	public enum ActionType
	{
		MAINTAIN,BANPENG,WEIZHANG
	}
	
	public CarNavigator(Activity activity)
	{
		this.activity = activity;
	}
	
	public CarNavigator(Fragment fragment)
	{
		this.fragment = fragment;
	}
	
	/**
	 * Resolves the host activity first, taking the fragment's activity when a fragment is held,
	 * and then runs the route for the given type.
	 */
	public void dispatchAction(ActionType type)
	{
		Activity activity = null;
		if(null != this.fragment)
		{
			activity = this.fragment.getActivity();
		}
		else if(null != this.activity)
		{
			activity = this.activity;
		}
		switch(type)
		{
		case MAINTAIN:
			routeMaintain(activity);
			break;
		case BANPENG:
			routeBanPeng(activity);
			break;
		case WEIZHANG:
			routeBreakRules(activity);
			break;
		}
	}
	
	public void startIntent(Intent i)
	{
		if(fragment != null)
		{
			fragment.startActivityForResult(i, REQUEST_SWITCH_CAR);
		}
		else if(activity != null)
		{
			activity.startActivityForResult(i, REQUEST_SWITCH_CAR);
			
		}
	}
	
	
	
	/**
	 * Logged out, it uses the cached logged-out car, which goes to MainTainActivity only with a
	 * nonzero mileage and to SwitchCarActivity otherwise. Logged in, it looks only at the first
	 * car, and with no cars at all nothing is started.
	 */
	private void routeMaintain(final Activity activity)
	{
		/*如果 有登录用户，就使用第一辆车
		 * 
		 * 如果 没有用户，就使用未登录车辆
		 */
		List<CarInfoBean> carsBean = MyApplication.getInstance().getCarsBean();
		if(MyApplication.getInstance().getLoginUser()==null)//未登录
		{
			CarInfoBean unLoginCarInfo = MyApplication.getInstance().getCarsBeanUnLoginCache();
			if(unLoginCarInfo==null)
			{
				// The cached car is null on this branch, so SwitchCarActivity receives a null car.
				SwitchCarActivity.start(activity, unLoginCarInfo, 1);
			}
			else
			{
				// Mileage must parse as an int, so text such as "12.5" throws
				// NumberFormatException. For example "12000" opens maintenance, while "" or "0"
				// falls to the switch screen.
				if(!TextUtils.isEmpty(unLoginCarInfo.getMile())&&Integer.parseInt(unLoginCarInfo.getMile())!=0)
				{
					Intent intent = new Intent(activity,MainTainActivity.class);
					intent.putExtra("CAR_BEAN", unLoginCarInfo);
					activity.startActivity(intent);
				}
				else
				{
					SwitchCarActivity.start(activity, unLoginCarInfo, 1);
				}
			}
			
		}
		else
		{
			if(carsBean!=null&&carsBean.size()>0)//已登录，有车
			{
				CarInfoBean carInfoBean = carsBean.get(0);
				// A model of "未设置", an empty string or a single space all count as not set, and
				// the user must pick a type first.
				if("未设置".equals(carInfoBean.getModel())||TextUtils.isEmpty(carInfoBean.getModel())||" ".equals(carInfoBean.getModel()))
				{
					Intent intent = new Intent(activity, CarTypeSelectActivity.class);
					// The result is requested through the stored host, not the parameter, so it
					// returns to whichever onActivityResult forwards to handleResult.
					if (fragment != null)
					{
						fragment.startActivityForResult(intent, REQUEST_SELECT_CAR_TYPE);
					}
					else if (this.activity != null)
					{
						this.activity.startActivityForResult(intent, REQUEST_SELECT_CAR_TYPE);
					}
				}
				else
				{
					
					if(!TextUtils.isEmpty(carInfoBean.getMile())&&Integer.parseInt(carInfoBean.getMile())!=0)
					{
						Intent intent = new Intent(activity,MainTainActivity.class);
						intent.putExtra("CAR_BEAN", carInfoBean);
						ActivityUtil.startActivity(activity, intent);
					}
					else
					{
						SwitchCarActivity.start(activity, carInfoBean, 1);
					}
				}
			}
		}
	}
	
	/**
	 * Unlike maintenance, the logged-out path never checks mileage and always opens
	 * BanPengActivity, adding the cached car only when one exists.
	 */
	private void routeBanPeng(final Activity activity)
	{
		List<CarInfoBean> carsBean = MyApplication.getInstance().getCarsBean();
		if(MyApplication.getInstance().getLoginUser()==null)//未登录
		{
			CarInfoBean unLoginCarInfo = MyApplication.getInstance().getCarsBeanUnLoginCache();
			if(unLoginCarInfo!=null)
			{
				Intent intent = new Intent(activity,BanPengActivity.class);
				intent.putExtra("CAR_BEAN", unLoginCarInfo);
				activity.startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(activity,BanPengActivity.class);
				activity.startActivity(intent);
			}
			
		}
		else
		{
			if(carsBean!=null&&carsBean.size()>0)//已登录，有车
			{
				CarInfoBean carInfoBean = carsBean.get(0);
				if("未设置".equals(carInfoBean.getModel())||TextUtils.isEmpty(carInfoBean.getModel())||" ".equals(carInfoBean.getModel()))
				{
					Intent intent = new Intent(activity, CarTypeSelectActivity.class);
					if (fragment != null)
					{
						fragment.startActivityForResult(intent, REQUEST_BANPENG_SELECT_CAR_TYPE);
					}
					else if (this.activity != null)
					{
						this.activity.startActivityForResult(intent, REQUEST_BANPENG_SELECT_CAR_TYPE);
					}
				}
				else
				{
					Intent intent = new Intent(activity,BanPengActivity.class);
					intent.putExtra("CAR_BEAN", carInfoBean);
					ActivityUtil.startActivity(activity, intent);
				}
			}
		}
	}
	
	/**
	 * No branch here passes a car extra; logged out opens BreakRulesActivity directly, and logged
	 * in with no cars does nothing.
	 */
	private void routeBreakRules(final Activity activity)
	{
		List<CarInfoBean> carsBean = MyApplication.getInstance().getCarsBean();
		if(MyApplication.getInstance().getLoginUser()==null)//未登录
		{
			Intent intent = new Intent(activity,BreakRulesActivity.class);
			ActivityUtil.startActivity(activity, intent);
		}
		else
		{
			if(carsBean!=null&&carsBean.size()>0)//已登录，有车
			{
				CarInfoBean carInfoBean = carsBean.get(0);
				if("未设置".equals(carInfoBean.getModel())||TextUtils.isEmpty(carInfoBean.getModel())||" ".equals(carInfoBean.getModel()))
				{
					Intent intent = new Intent(activity, CarTypeSelectActivity.class);
					if (fragment != null)
					{
						fragment.startActivityForResult(intent, REQUEST_WEIZHANG_SELECT_CAR_TYPE);
					}
					else if (this.activity != null)
					{
						this.activity.startActivityForResult(intent, REQUEST_WEIZHANG_SELECT_CAR_TYPE);
					}
				}
				else
				{
					Intent intent = new Intent(activity,BreakRulesActivity.class);
					ActivityUtil.startActivity(activity, intent);
				}
			}
		}
	}
	
	/**
	 * Handles two rounds per route: a select-type code turns the chosen brand, set and model into
	 * a car and opens MyCarDetailActivity with the matching detail code, and a detail code then
	 * opens the target screen. resultCode is never checked, and a null data throws on the
	 * select-type and switch-car branches.
	 */
	public void handleResult(int requestCode, Intent data)
	{
		Activity activity = null;
		if(this.fragment != null)
		{
			activity = this.fragment.getActivity();
		}
		else if(this.activity != null)
		{
			activity = this.activity;
		}
		if(requestCode == REQUEST_SELECT_CAR_TYPE)
		{
			// These three extras keys must match what CarTypeSelectActivity puts into its result.
			CarBrandBean carBrandBean = data.getExtras().getParcelable("carbrandbean");//选择到的车型
			CarSetBean carSetBean = data.getExtras().getParcelable("carsetbean");
			CarModelBean carModelBean = data.getExtras().getParcelable("carmodelbean");
			CarInfoBean carInfo = buildCar(carBrandBean, carSetBean, carModelBean);
			if(fragment != null)
			{
				// Started from the fragment so that the detail result returns to the fragment
				// rather than to its activity.
				MyCarDetailActivity.startFromFragment(activity, fragment, carInfo, REQUEST_MAINTAIN_CAR_DETAIL);
			}
			else if(this.activity != null)
			{
				MyCarDetailActivity.start(activity, carInfo, REQUEST_MAINTAIN_CAR_DETAIL);
			}
		}
		else if(requestCode == REQUEST_MAINTAIN_CAR_DETAIL)
		{
			Intent intent = new Intent(activity,MainTainActivity.class);
			// Reads the first car again from the app list rather than using the car built earlier,
			// so that list must not be empty here.
			intent.putExtra("CAR_BEAN", (Parcelable) MyApplication.getInstance().getCarsBean().get(0));
			activity.startActivity(intent);
		}
		else if(requestCode == REQUEST_SWITCH_CAR)
		{
			// Only "maintain" and "spray" are acted on, and any other or missing ACTION is
			// ignored.
			String action = data.getStringExtra("ACTION");
			if("maintain".equals(action))
			{
				routeMaintain(activity);
			}
			else if("spray".equals(action))
			{
				routeBanPeng(activity);
			}
		}
		else if(requestCode == REQUEST_BANPENG_SELECT_CAR_TYPE)
		{
			CarBrandBean carBrandBean = data.getExtras().getParcelable("carbrandbean");//选择到的车型
			CarSetBean carSetBean = data.getExtras().getParcelable("carsetbean");
			CarModelBean carModelBean = data.getExtras().getParcelable("carmodelbean");
			CarInfoBean carInfo = buildCar(carBrandBean, carSetBean, carModelBean);
			if(fragment != null)
			{
				MyCarDetailActivity.startFromFragment(activity, fragment, carInfo, REQUEST_BANPENG_CAR_DETAIL);
			}
			else if(this.activity != null)
			{
				MyCarDetailActivity.start(activity, carInfo, REQUEST_BANPENG_CAR_DETAIL);
			}
		}
		else if(requestCode == REQUEST_BANPENG_CAR_DETAIL)
		{
			Intent intent = new Intent(activity,BanPengActivity.class);
			intent.putExtra("CAR_BEAN", (Parcelable) MyApplication.getInstance().getCarsBean().get(0));
			activity.startActivity(intent);
		}
		else if(requestCode == REQUEST_WEIZHANG_SELECT_CAR_TYPE)
		{
			CarBrandBean carBrandBean = data.getExtras().getParcelable("carbrandbean");//选择到的车型
			CarSetBean carSetBean = data.getExtras().getParcelable("carsetbean");
			CarModelBean carModelBean = data.getExtras().getParcelable("carmodelbean");
			CarInfoBean carInfo = buildCar(carBrandBean, carSetBean, carModelBean);
			if(fragment != null)
			{
				MyCarDetailActivity.startFromFragment(activity, fragment, carInfo, REQUEST_WEIZHANG_CAR_DETAIL);
			}
			else if(this.activity != null)
			{
				MyCarDetailActivity.start(activity, carInfo, REQUEST_WEIZHANG_CAR_DETAIL);
			}
		}
		else if(requestCode == REQUEST_WEIZHANG_CAR_DETAIL)
		{
			Intent intent = new Intent(activity,BreakRulesActivity.class);
			ActivityUtil.startActivity(activity, intent);
		}
	}
	
	/**
	 * Copies ids and names from the three selected beans and marks the car selected. carId is
	 * taken from the first car in the app list, so that list must hold at least one car.
	 */
	private CarInfoBean buildCar(CarBrandBean carBrandBean,CarSetBean carSetBean,CarModelBean carModelBean){
		CarInfoBean carInfo = new CarInfoBean();
		carInfo.setSicon(carBrandBean.getImageUrl());
		carInfo.setBrandId(carBrandBean.getId());
		carInfo.setBrand(carBrandBean.getName());
		carInfo.setSetId(carSetBean.getId());
		carInfo.setSet(carSetBean.getName());
		carInfo.setModelId(carModelBean.getId());
		carInfo.setModel(carModelBean.getName());
		carInfo.setSelected(true);
		carInfo.setCarId(MyApplication.getInstance().getCarsBean().get(0).getCarId());
		return carInfo;
	}

}
