/*
 * Shows the details of a completed payment passed in as a parcelable PaySuccessBean and asks the
 * server whether the order earned a shareable voucher. loadOrderPrize runs once from onCreate when
 * the bean is present; its reply sets hasPrize, fills the share fields, shows or hides the prize
 * views, and starts a looping shake plus an alpha fade on the reminder text. Tapping the share
 * image opens the share sheet only when hasPrize is set, and a completed share calls shareBonus
 * with the same order number. remindAnimator is kept so the end of the fade and onDestroy can stop
 * the looping shake.
 */
package com.fenvarex.carnt.app.pay;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareUtil;

import com.android.volley.VolleyError;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.pay.bean.PaySuccessBean;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付成功界面
 */
public class PaySuccessActivity extends BaseActivity {
    private TextView tvPayMsg;
    private TextView tvAmount;
    private TextView tvOrderNum;
    private TextView tvOrderGoods;
    private TextView tvShopName;
    private TextView tvPayWay;
    private ImageView btnShareFriend;
    private TextView tvRemind;
    /**
     * Share link, icon, content and title come from a prize reply with HAS_PRIZE other than "0";
     * until then they stay null.
     */
    private String shareUrl;
    private String shareIcon;
    private String shareContent;
    private String shareTitle;
    /**
     * Set for any status-1 prize reply, whatever HAS_PRIZE says. It gates the share click, the
     * share callback's bonus call and the error toast.
     */
    private boolean hasPrize;
    private PaySuccessBean paySuccessBean;
    /**
     * Tag for the prize request.
     */
    private String pageName = PaySuccessActivity.class.getName();
    private String subject;
    /**
     * Looping shake on the reminder text, kept so it can be cancelled later.
     */
    private ObjectAnimator remindAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        initTitleMenuLeft("支付成功", null);
        // Without the bean nothing is filled in, the share image gets no listener and no prize
        // request is made.
        paySuccessBean = getIntent().getParcelableExtra("PaySuccessBean");

        tvPayMsg = (TextView) findViewById(R.id.tv_pay_suc_msg);
        tvAmount = (TextView) findViewById(R.id.tv_success_pay);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvOrderGoods = (TextView) findViewById(R.id.tv_order_goods);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvPayWay = (TextView) findViewById(R.id.tv_pay_way);
        tvRemind = (TextView) findViewById(R.id.tv_remind);
        btnShareFriend = (ImageView) findViewById(R.id.btn_share_friend);
        if (paySuccessBean != null) {
            tvAmount.setText("¥" + paySuccessBean.getPayAmount());
            tvOrderNum.setText(paySuccessBean.getPayOrderNo());
            tvOrderGoods.setText(paySuccessBean.getOrderGoods());
            tvShopName.setText(paySuccessBean.getPayShopName());
            tvPayWay.setText(paySuccessBean.getPayWay());

            btnShareFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasPrize) {
                        ShareUtil.shareFunction(getActivity(), shareTitle, shareUrl, shareContent,
                                shareUrl, shareUrl, shareIcon, new ShareCallback());
                    }
                }
            });
            loadOrderPrize(paySuccessBean.getPayOrderNo());
        }

    }

    /**
     * Asks the server whether this order earned a voucher. With no logged-in user it opens login
     * and finishes this screen.
     */
    public void loadOrderPrize(String orderNo) {
        LoginUserBean loginUserBean = getUserInfo();
        if (loginUserBean == null) {
            move2Login();
            getActivity().finish();
            return;
        }
        final String url = UrlConfig.shareCashVolUrl;
        showProgressDialog();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("USER_ID", loginUserBean.getUSER_ID());
        params.put("LICENSE_KEY", loginUserBean.getLICENSE_KEY());
        params.put("ORDER_NO", orderNo);
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                dissProgressDialog();
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    // Cleared before checking the status, so a failed reply leaves sharing
                    // disabled.
                    hasPrize = false;
                    if ("1".equals(statusCode)) {
                        hasPrize = true;
                        // HAS_PRIZE "0" hides the message, the share image and the reminder; any
                        // other value shows them and loads the share data.
                        if(response.getString("HAS_PRIZE").equals("0")){
                            tvPayMsg.setVisibility(View.GONE);
                            btnShareFriend.setVisibility(View.GONE);
                            tvRemind.setVisibility(View.GONE);
                        }else{
                            tvRemind.setVisibility(View.VISIBLE);
                            tvPayMsg.setVisibility(View.VISIBLE);
                            btnShareFriend.setVisibility(View.VISIBLE);
                            shareUrl = response.getString("CVL_SHARE_URL");
                            shareIcon = response.getString("CVL_SHARE_ICON");
                            shareTitle = response.getString("CVL_SHARE_TITLE");
                            shareContent = response.getString("CVL_SHARE_CONTENT");
                            subject = response.getString("CVL_SUBJECT");
                            // The voucher subject from the reply is inserted into the message
                            // text.
                            tvPayMsg.setText("已获得一张"+subject+",请在我的"+"券包中查看");
                            ObjectAnimator animator = shakeAnimator(tvRemind);
                            remindAnimator = animator;
                            // A repeat count of -1 makes the shake loop without end until it is
                            // cancelled.
                            animator.setRepeatCount(-1);
                            animator.start();

                            /**
                             * 透明度
                             */
                            Animation animation = new AlphaAnimation(1.0f,0.2f);
                            // Fades the reminder from full to 20% opacity over 7000 ms; when it
                            // ends the reminder is hidden and the looping shake is stopped.
                            animation.setDuration(7000);
                            tvRemind.setAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    tvRemind.setVisibility(View.GONE);
                                    remindAnimator.cancel();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });

                        }

                    } else {
                        // Status 16 opens login and finishes, returning before the toast.
                        if ("16".equals(statusCode)) {
                            move2Login();
                            getActivity().finish();
                            return;
                        }
                    }
                    // Any status other than 1 or 16 shows the server's RESULT_MSG.
                    if (!hasPrize) {
                        String msg = response.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                    // Errors here are only logged; the progress dialog was closed before parsing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        }, pageName);
    }


    /**
     * Shake with the default rotation factor of 1.
     */
    public static ObjectAnimator shakeAnimator(View view) {
        return shakeAnimator(view, 1);
    }

    /**
     * Builds a 1000 ms keyframe animation: scale dips to 0.9 over the first 20%, holds 1.2 from
     * 30% to 90% and returns to 1 at the end, while rotation swings between -3 and +3 degrees
     * times factor, starting and ending at 0. E.g. factor 2 gives swings of 6 degrees each way.
     * The caller sets any repeat and starts it.
     */
    public static ObjectAnimator shakeAnimator(View view, float factor) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                        Keyframe.ofFloat(0f, 1f),
                        Keyframe.ofFloat(0.1f, 0.9f),
                        Keyframe.ofFloat(0.2f, 0.9f),
                        Keyframe.ofFloat(0.3f, 1.2f),
                        Keyframe.ofFloat(0.4f, 1.2f),
                        Keyframe.ofFloat(0.5f, 1.2f),
                        Keyframe.ofFloat(0.6f, 1.2f),
                        Keyframe.ofFloat(0.7f, 1.2f),
                        Keyframe.ofFloat(0.8f, 1.2f),
                        Keyframe.ofFloat(0.9f, 1.2f),
                        Keyframe.ofFloat(1f, 1f)
                ),
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                        Keyframe.ofFloat(0f, 1f),
                        Keyframe.ofFloat(0.1f, 0.9f),
                        Keyframe.ofFloat(0.2f, 0.9f),
                        Keyframe.ofFloat(0.3f, 1.2f),
                        Keyframe.ofFloat(0.4f, 1.2f),
                        Keyframe.ofFloat(0.5f, 1.2f),
                        Keyframe.ofFloat(0.6f, 1.2f),
                        Keyframe.ofFloat(0.7f, 1.2f),
                        Keyframe.ofFloat(0.8f, 1.2f),
                        Keyframe.ofFloat(0.9f, 1.2f),
                        Keyframe.ofFloat(1f, 1f)
                ),
                PropertyValuesHolder.ofKeyframe(View.ROTATION,
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(0.1f, -3f * factor),
                        Keyframe.ofFloat(0.2f, -3f * factor),
                        Keyframe.ofFloat(0.3f, 3f * factor),
                        Keyframe.ofFloat(0.4f, -3f * factor),
                        Keyframe.ofFloat(0.5f, 3f * factor),
                        Keyframe.ofFloat(0.6f, -3f * factor),
                        Keyframe.ofFloat(0.7f, 3f * factor),
                        Keyframe.ofFloat(0.8f, -3f * factor),
                        Keyframe.ofFloat(0.9f, 3f * factor),
                        Keyframe.ofFloat(1f, 0f)
                )
        ).setDuration(1000);
        return animator;
    }

    /**
     * Reports a completed share for this order. No progress dialog is shown; a non-1 status shows
     * RESULT_MSG, and a logged-out user is sent to login.
     */
    private void shareBonus(String orderNo) {
        LoginUserBean loginUserBean = getUserInfo();
        if (loginUserBean == null) {
            move2Login();
            getActivity().finish();
            return;
        }
        final String url = UrlConfig.cashVolShareBonusUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("USER_ID", loginUserBean.getUSER_ID());
        params.put("LICENSE_KEY", loginUserBean.getLICENSE_KEY());
        params.put("ORDER_NO", orderNo);
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String statusCode = response.getString("STATUS_CODE");
                    boolean success = false;
                    if ("1".equals(statusCode)) {
                        success = true;
                    }
                    if (!success) {
                        String msg = response.getString("RESULT_MSG");
                        showToastMsg(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showNoNetwork();
            }
        }, "share_bonus");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PaySuccessActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PaySuccessActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // The shake repeats without end, so it is cancelled here if it was started.
        if (remindAnimator != null) {
            remindAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * Share listener: only a completed share while hasPrize is set reports the bonus; errors and
     * cancels are ignored.
     */
    class ShareCallback implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (hasPrize) {
                shareBonus(paySuccessBean.getPayOrderNo());
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    }
}
