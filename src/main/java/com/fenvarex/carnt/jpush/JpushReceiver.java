package com.fenvarex.carnt.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.app.banpengnew.BanPengActivity;
import com.fenvarex.carnt.app.breakrules.BreakRulesActivity;
import com.fenvarex.carnt.app.coffeenew.CoffeeChooseShopActivity;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.im.newactivity.NewLogisticsDetailActivity;
import com.fenvarex.carnt.app.maintain.MainTainActivity;
import com.fenvarex.carnt.app.msgcentre.MsgCentreMainActivity;
import com.fenvarex.carnt.app.news.ArticleDetailActivity;
import com.fenvarex.carnt.app.pay.MyOrderActivity;
import com.fenvarex.carnt.app.pay.MyOrderDetailActivity;
import com.fenvarex.carnt.app.pay.SweepCodeSucActivity;
import com.fenvarex.carnt.app.secondkill.SecondKillMainActivity;
import com.fenvarex.carnt.app.voucher.MyVouncherPageActivity;
import com.fenvarex.carnt.app.voucher.SaleWebActivity;
import com.fenvarex.carnt.app.washcar.BaoYangActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.login.LoginMainActivity;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.util.SdkLog;

import java.util.List;

import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if ("com.fenvarex.carnt.intent.action.jump".equals(intent.getAction())) {
			handleJumpAction(context, bundle);
		} else {
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				String title = bundle.getString(JPushInterface.EXTRA_TITLE);
				String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				SdkLog.logError("题目----->>" + title);
				JSONObject jo = new JSONObject(extra);
				String key = jo.getString("key");
				if (("23".equals(key) || "24".equals(key) || "35".equals(key)
						|| "36".equals(key) || "40".equals(key) || "28".equals(key)
						|| "29".equals(key) || "50".equals(key) || "46".equals(key)
						|| "60".equals(key) || "70".equals(key) || "71".equals(key)
						|| "75".equals(key))) {

					if ("46".equals(key)) {
						NotificationHelper.sendNotification(context, title, content, bundle);
						return;
					}
					SharedPreferences msglist = context.getSharedPreferences("notification_name", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = msglist.edit();
					int msgAll = msglist.getInt("notification_msg_num", 0);
					int saleAll = msglist.getInt("notification_sale_num", 0);
					int logisticsNum = msglist.getInt("notification_logistics_num", 0);
					String logisticsMsg = msglist.getString("notification_logistics_msg", "");//没有取到 留空 预防空指针异常
					String saleMsg = msglist.getString("notification_sale_msg", "");

					if ("23".equals(key)) {
						editor.putString("notification_sale_msg", content);
						NotificationHelper.sendExtraNotification(context, title, content, bundle);
						msgAll++;
					} else if ("24".equals(key)) {
						editor.putString("notification_sale_msg", content);
						NotificationHelper.sendExtraNotification(context, title, content, bundle);
						msgAll++;
					} else if ("35".equals(key)) {
						editor.putString("notification_sale_msg", content);
						NotificationHelper.sendSaleNotification(context, title, content, bundle);
						msgAll++;
					} else if ("36".equals(key)) {
						editor.putString("notification_sale_msg", content);
						NotificationHelper.sendOrderNotification(context, title, content, bundle);
						msgAll++;
					} else if ("28".equals(key)) {
						editor.putString("notification_sale_msg", content);
						NotificationHelper.sendNotification(context, title, content, bundle);
						msgAll++;
					} else if ("29".equals(key)) {
						editor.putString("notification_sale_msg", content);
						NotificationHelper.sendNotification(context, title, content, bundle);
						msgAll++;
					} else if ("50".equals(key)) {
						msgAll++;
						editor.putString("notification_sale_msg", content);
						NotificationHelper.sendNotification(context, title, content, bundle);
						String subject = jo.getString("CASHVOL_SUBJECT");
						String amount = jo.getString("REWARD_PRICE");
						Intent intentk = new Intent(context, SweepCodeSucActivity.class);
						intentk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentk.putExtra("SUBJ", subject);
						intentk.putExtra("PRICE", amount);
						context.startActivity(intentk);

					} else if ("40".equals(key)) {
						msgAll++;
						editor.putString("notification_sale_msg", content);
						NotificationHelper.sendNotification(context, title, content, bundle);
					} else if ("70".equals(key) || "71".equals(key)) {
						msgAll++;
						editor.putString("notification_sale_msg", content);
						NotificationHelper.sendNotification(context, title, content, bundle);
					} else if ("60".equals(key)) {
						saleAll++;
						NotificationHelper.sendNotification(context, title, content, bundle);

					} else if ("75".equals(key)) {
						logisticsNum++;

						editor.putString("notification_logistics_msg", content);
						NotificationHelper.sendNotification(context, title, content, bundle);
					}

					try {
						editor.putInt("notification_msg_num", msgAll);
						editor.putInt("notification_sale_num", saleAll);
						editor.putInt("notification_logistics_num", logisticsNum);// 保存物流订单数量
						editor.commit();
					} catch (Exception e) {
					}

				} else {
					SharedPreferences msgODB = context.getSharedPreferences("notification_odb_name", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = msgODB.edit();
					int num = msgODB.getInt("notification_odb_num", 0);
					num++;
					NotificationHelper.sendNotification(context, title, content, bundle);
					edit.putInt("notification_odb_num", num).commit();
				}

			} catch (Exception e) {
			}
		}

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		}
	}

	private void handleJumpAction(Context context, Bundle bundle) {
		SdkLog.logError("dealAction");
		if (MyApplication.getInstance().getLoginUser() == null) {

			Intent loginIntent = new Intent(context, LoginMainActivity.class);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(loginIntent);

		} else {

			try {
				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
				String title = bundle.getString(JPushInterface.EXTRA_TITLE);
				String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				SdkLog.logError("题目----->>" + title);

				JSONObject jo = new JSONObject(extra);
				String key = jo.getString("key");

				if ("24".equals(key) || "35".equals(key)
						|| "36".equals(key) || "40".equals(key) || "28".equals(key)
						|| "29".equals(key) || "50".equals(key) || "46".equals(key)
						|| "60".equals(key) || "70".equals(key) || "71".equals(key)
						|| "75".equals(key)) {
					SharedPreferences msglist = context.getSharedPreferences("notification_name", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = msglist.edit();

					if ("24".equals(key)) {
						editor.putInt("notification_msg_num", 0);
						int info_ids = jo.getInt("INFO_IDS");
						Intent intent = new Intent(context, ArticleDetailActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("art_id", info_ids);
						context.startActivity(intent);

					} else if ("28".equals(key) || "29".equals(key)) {
						editor.putInt("notification_msg_num", 0);
						Intent intent = new Intent(context, MsgCentreMainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("type", 1);
						intent.putExtra("MyMessage", true);
						context.startActivity(intent);
					} else if ("35".equals(key) || "50".equals(key)) {
						editor.putInt("notification_msg_num", 0);
						Intent mIntent = new Intent(context, MyVouncherPageActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(mIntent);

					} else if ("36".equals(key)) {
						editor.putInt("notification_msg_num", 0);
						Intent orderintent = new Intent(context, MyOrderActivity.class);
						orderintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						orderintent.putExtra("isRefresh", true);
						context.startActivity(orderintent);
					} else if ("40".equals(key)) {// 秒杀
						editor.putInt("notification_msg_num", 0);
						String sch_id = jo.getString("SECKILL_SCHEDULE_ID");
						Intent intent = new Intent(context, SecondKillMainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("SECKILL_SCHEDULE_ID", sch_id);
						context.startActivity(intent);
					} else if ("70".equals(key) || "71".equals(key)) {// 进订单详情
						editor.putInt("notification_msg_num", 0);
						String oid = jo.getString("ORDER_ID");
						Intent orderintent = new Intent(context, MyOrderDetailActivity.class);
						orderintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						orderintent.putExtra("myorderid", oid);
						context.startActivity(orderintent);

					} else if ("60".equals(key)) {
						editor.putInt("notification_sale_num", 0);
						String act_id = jo.getString("TARGET_ID");
						act_id = act_id.substring(2, act_id.length());
						Intent intent = new Intent(context, SaleWebActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("act_id", act_id);
						context.startActivity(intent);
					} else if ("75".equals(key)) {

						editor.putInt("notification_logistics_num", 0);

						String exp_no = jo.getString("EXP_NO");
						Intent logisticsintent = new Intent(context, NewLogisticsDetailActivity.class);
						logisticsintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						logisticsintent.putExtra("intent_extra_expno", exp_no);
						context.startActivity(logisticsintent);

					} else if ("46".equals(key) && jo.getString("ACTION") != null) {

						if ("seckill".equals(jo.getString("ACTION"))) {

							Intent intent = new Intent(context, SecondKillMainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);

						} else if ("shop4s".equals(jo.getString("ACTION"))) {
							Intent intent = new Intent(context, MyFoursNewMainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("comp_id", jo.getString("SHOP_COMPID"));
							intent.putExtra("CITY", "深圳");
							intent.putExtra("isServiceFrag", true);
							context.startActivity(intent);

						} else if ("servDetail".equals(jo.getString("ACTION"))) {
							String serv_id = jo.getString("TARGET_ID");
							serv_id = serv_id.substring(2, serv_id.length());
							Intent intent = new Intent(context, CarGoodsDetailActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("SERV_ID", serv_id);
							context.startActivity(intent);
						} else if ("info".equals(jo.getString("ACTION"))) {
							String info_id = jo.getString("TARGET_ID");
							info_id = info_id.substring(2, info_id.length());
							int art_id = Integer.parseInt(info_id);
							Intent intent = new Intent(context, ArticleDetailActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("art_id", art_id);
							context.startActivity(intent);
						} else if ("act".equals(jo.getString("ACTION"))) {
							String act_id = jo.getString("TARGET_ID");
							act_id = act_id.substring(2, act_id.length());
							Intent intent = new Intent(context, SaleWebActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("act_id", act_id);
							context.startActivity(intent);

						} else if ("maintain".equals(jo.getString("ACTION"))) {

							List<CarInfoBean> carInfos = MyApplication.getInstance().getCarsBean();

							if (MyApplication.getInstance().getLoginUser() == null) {// 未登陆，从缓存中取车信息
								CarInfoBean carbean = MyApplication.getInstance().getCarsBeanUnLoginCache();// 取缓存的车型
								if (carbean != null && (!TextUtils.isEmpty(carbean.getMile()) && !"0".equals(carbean.getMile()))) {

									Intent intent = new Intent(context, MainTainActivity.class);

									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("CAR_BEAN", carbean);
									context.startActivity(intent);

								} else if (carbean != null && (TextUtils.isEmpty(carbean.getMile()) || "0".equals(carbean.getMile()))) {
									String carInfo = carbean.getBrand() + " " + carbean.getSet() + " " + carbean.getModel();
									String carInfo1 = carbean.getBrand() + "_" + carbean.getSet() + "_" + carbean.getModel();
									Intent intent = new Intent(context, BaoYangActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("carInfo", carInfo);
									intent.putExtra("carInfo1", carInfo1);
									intent.putExtra("CAR_MILE", "0");
									carbean.setMile("0");
									intent.putExtra("carbean", carbean);
									context.startActivity(intent);
								} else if (carbean == null) {
									Intent intent = new Intent(context, BaoYangActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("carInfo", "");
									intent.putExtra("carInfo1", "");
									intent.putExtra("CAR_MILE", "");
									context.startActivity(intent);
								}
							} else { // 已登陆
								if (carInfos != null && carInfos.size() > 0) {

									CarInfoBean carbean = carInfos.get(0);
									String carMile = carbean.getMile();
									String carInfo = carbean.getBrand() + " " + carbean.getSet() + " " + carbean.getModel();
									String carInfo1 = carbean.getBrand() + "_" + carbean.getSet() + "_" + carbean.getModel();
									if ("未设置".equals(carbean.getBrand()) || TextUtils.isEmpty(carbean.getBrand())
											|| " ".equals(carbean.getBrand()) || TextUtils.isEmpty(carbean.getMile()) || "0".equals(carbean.getMile())) {
										Intent intent = new Intent(context, BaoYangActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										if (TextUtils.isEmpty(carMile)) {
											carMile = "";
										}

										intent.putExtra("carInfo", carInfo);
										intent.putExtra("carInfo1", carInfo1);

										intent.putExtra("CAR_MILE", carMile);
										intent.putExtra("carbean", carbean);
										context.startActivity(intent);

									} else {
										Intent intent = new Intent(context, MainTainActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("CAR_BEAN", carbean);
										context.startActivity(intent);
									}
								}
							}

						} else if ("spray".equals(jo.getString("ACTION"))) {
							List<CarInfoBean> carInfos = MyApplication.getInstance().getCarsBean();

							if (MyApplication.getInstance().getLoginUser() == null) {// 未登陆，从缓存中取车信息
								CarInfoBean carbean = MyApplication.getInstance().getCarsBeanUnLoginCache();// 取缓存的车型
								if (carbean != null) {

									Intent intent = new Intent(context, BanPengActivity.class);

									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("CAR_BEAN", carbean);
									context.startActivity(intent);

								} else {
									Intent intent = new Intent(context, BanPengActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}
							} else { // 已登陆
								if (carInfos != null && carInfos.size() > 0) {

									CarInfoBean carbean = carInfos.get(0);
									String carMile = carbean.getMile();
									String carInfo = carbean.getBrand() + " " + carbean.getSet() + " " + carbean.getModel();
									String carInfo1 = carbean.getBrand() + "_" + carbean.getSet() + "_" + carbean.getModel();
									if ("未设置".equals(carbean.getBrand()) || TextUtils.isEmpty(carbean.getBrand()) || " ".equals(carbean.getBrand())) {
										Intent intent = new Intent(context, BaoYangActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										if (TextUtils.isEmpty(carMile)) {
											carMile = "";
										}

										intent.putExtra("carInfo", carInfo);
										intent.putExtra("carInfo1", carInfo1);

										intent.putExtra("CAR_MILE", carMile);
										intent.putExtra("carbean", carbean);
										intent.putExtra("banpeng", true);
										context.startActivity(intent);

									} else {
										Intent intent = new Intent(context, BanPengActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("CAR_BEAN", carbean);
										context.startActivity(intent);
									}
								}
							}
						} else if ("illegal".equals(jo.getString("ACTION"))) {
							Intent intent = new Intent(context, BreakRulesActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else if ("4scafe".equals(jo.getString("ACTION"))) {
							Intent intent = new Intent(context, CoffeeChooseShopActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else if ("carShop".equals(jo.getString("ACTION"))) {
							Intent intent = new Intent(context, HomeMainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("extra_tab", 2);
							context.startActivity(intent);
						}

					}
					editor.commit();
				} else {// 其他消息进消息界面
					SharedPreferences msgODB = context.getSharedPreferences("notification_odb_name", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = msgODB.edit();
					edit.putInt("notification_odb_num", 0);

					edit.commit();
					String carIds = jo.getString("carId");
					Intent orderintent = new Intent(context, MsgCentreMainActivity.class);
					orderintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					orderintent.putExtra("type", 0);
					orderintent.putExtra("carId", carIds);
					context.startActivity(orderintent);
				}

			} catch (Exception e) {
			}
		}
	}

}
