/*
 * Shows a driving-score screen for the first OBD car of the logged-in user. On start it posts an
 * evaluation request; a successful reply fills the header and starts a handler loop that counts a
 * score card up to the returned score before swapping the card for the attribute fragment. Date
 * navigation calls reloadData, which switches the shared container to the track-list fragment,
 * stops the card and fetches paged track history for currentDate, while showTrackFragment switches
 * back and evaluates one track. The running flag, progress counter and trackId are shared between
 * the handler, the click listener and the network callbacks, and trackId must be set by an
 * evaluation before openTrackMap can fetch coordinates and open the map screen.
 */
package com.fenvarex.carnt.app.evaluating;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.carpath.bean.CarPathBean;
import com.fenvarex.carnt.app.carpath.bean.TrackPoint;
import com.fenvarex.carnt.app.evaluating.fragment.CarAttributeFragment;
import com.fenvarex.carnt.app.evaluating.fragment.CarPathFragment;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.dashboard.bean.CarStatusBean;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.ui.dialog.TimeSelectDialog;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.DateUtils;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DriveEvaluatingActivity extends BaseActivity {

    /**
     * Animated counter text, rewritten on every handler tick with values from 1 up to maxScore.
     */
    private TextView scoreText;

    /**
     * Current value of the count-up; resetScoreView sets it back to 0 and each handler tick adds
     * one.
     */
    private int progress = 0;

    /**
     * Gate read on every handler message; once false, a pending tick returns without reposting, so
     * the count-up chain ends until loadEvaluation sets it true again.
     */
    boolean running = true;

    private View scoreLayout;

    private TextView highestScoreView;

    private TextView myScoreView;

    private TextView timeView;

    /**
     * Day whose track history is requested; starts at the current time in onCreate, is moved by
     * the back, forward and picker controls and is sent as epoch milliseconds.
     */
    private Date currentDate = null;

    /**
     * Upper bound of the count-up, replaced by the parsed server score before each animation is
     * started.
     */
    private int maxScore = 99;

    /**
     * Track of the last evaluation request, then overwritten by the track id in a successful
     * reply; openTrackMap does nothing while it is empty.
     */
    private String trackId = "";

    private TextView titleTip;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("");

    /**
     * Toggled together with scoreLayout so that exactly one of the two is visible in every place
     * the code changes them.
     */
    private View tmpLayout;

    private CarAttributeFragment scoreFragment;

    private CarPathFragment trackListFragment;

    /**
     * Next history page to request: reloadData sets it to 1 and each successful history reply
     * increments it.
     */
    private int pageNo;

    private TextView scoreLabel;

    /**
     * Index 0 labels an evaluation requested for a given track; index 1 is set when the card is
     * reset for the history list.
     */
    private String[] labels = {"", ""};

    private TextView trackLink;

    /**
     * Stops the count-up by clearing running and rewinding progress, then leaves the views in the
     * same state as a finished animation; reloadData calls it before fetching history.
     */
    public void resetScoreView() {
        running = false;
        progress = 0;
        scoreLayout.setVisibility(View.GONE);
        tmpLayout.setVisibility(View.VISIBLE);
        scoreFragment.bindData("VISIBLE");
        scoreLabel.setText(labels[1]);
    }

    // Counts the score up step by step, recolouring the card at fixed thresholds
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages still queued after resetScoreView or onDestroy end here without touching
            // any view.
            if (!running) {
                return;
            }

            // Only message 0 is ever posted, by loadEvaluation to start the loop and by this
            // handler to continue it.
            switch (msg.what) {
                case 0:
                    // The check runs before the increment and progress rises by one per tick, so
                    // each threshold below maxScore recolours the card exactly once; for a score
                    // of 75 the card turns middle yellow at 40, dark yellow at 60 and light blue
                    // at 70, and keeps that colour at the end.
                    if (progress == 96) {
                        scoreLayout.setBackgroundColor(getResources()
                                .getColor(R.color.color_card_dark_green));
                    } else if (progress == 93) {
                        scoreLayout.setBackgroundColor(getResources()
                                .getColor(R.color.color_card_middle_green));
                    } else if (progress == 90) {
                        scoreLayout.setBackgroundColor(getResources()
                                .getColor(R.color.color_card_light_green));
                    } else if (progress == 85) {
                        scoreLayout.setBackgroundColor(getResources()
                                .getColor(R.color.color_card_dark_blue));
                    } else if (progress == 80) {
                        scoreLayout.setBackgroundColor(getResources()
                                .getColor(R.color.color_card_middle_blue));
                    } else if (progress == 70) {
                        scoreLayout.setBackgroundColor(getResources()
                                .getColor(R.color.color_card_light_blue));
                    } else if (progress == 60) {
                        scoreLayout.setBackgroundColor(getResources()
                                .getColor(R.color.color_card_dark_yellow));
                    } else if (progress == 40) {
                        scoreLayout.setBackgroundColor(getResources()
                                .getColor(R.color.color_card_middle_yellow));
                    }
                    progress++;

                    scoreText.setText("" + progress);
                    // Each step waits 40 ms, so a score of 75 takes 75 ticks, about three seconds;
                    // a score of 1 or less still shows 1 and then stops after the first tick.
                    if (progress < maxScore) {
                        progressHandler.sendEmptyMessageDelayed(0, 40);
                    } else {
                        // Finishing the count reveals the same layout that resetScoreView
                        // produces, but leaves running true and the label unchanged.
                        scoreLayout.setVisibility(View.GONE);
                        tmpLayout.setVisibility(View.VISIBLE);
                        scoreFragment.bindData("VISIBLE");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The current time caps forward navigation and is also handed to the date picker.
            Date now = new Date(System.currentTimeMillis());
            switch (v.getId()) {
                case R.id.tv_back:
                    // Stepping back has no lower bound; each step reloads the history from page
                    // one.
                    currentDate = DateUtils.addDays(currentDate, -1);
                    reloadData();
                    break;

                case R.id.tv_forward:
                    currentDate = DateUtils.addDays(currentDate, 1);
                    // A step that would pass the present time sets currentDate to the current time
                    // instead and does not reload.
                    if (currentDate.getTime() > now.getTime()) {
                        currentDate = now;
                    } else {
                        reloadData();
                    }
                    break;

                // The picker reloads only from its callback, after it has stored and displayed the
                // chosen date.
                case R.id.tv_time:
                    TimeSelectDialog.showTimeDialog(getSupportFragmentManager(),
                            currentDate, false, now, null, false, new SlideDateTimeListener() {

                                @Override
                                public void onDateTimeSet(Date date) {
                                    currentDate = date;
                                    timeView.setText(dateFormat.format(currentDate));
                                    reloadData();
                                }
                            });
                    break;

                case R.id.tv_id_track:
                    // The track link only acts once an evaluation reply has supplied a track id.
                    if (!TextUtils.isEmpty(trackId)) {
                        openTrackMap();
                    }
                    break;

                default:
                    break;
            }
            // Runs after every branch, so the label also shows a date clamped by the forward
            // button.
            timeView.setText(dateFormat.format(currentDate));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drive_evaluating);
        initBackButton();
        scoreText = (TextView) findViewById(R.id.tv_score);
        highestScoreView = (TextView) findViewById(R.id.tv_my_score1);
        myScoreView = (TextView) findViewById(R.id.tv_my_score);
        tmpLayout = findViewById(R.id.layout_tmp);
        // The same asset font is applied to the animated score and both header numbers.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/HERO_LIGHT.OTF");
        scoreText.setTypeface(typeface);
        highestScoreView.setTypeface(typeface);
        myScoreView.setTypeface(typeface);

        scoreLayout = findViewById(R.id.evaScoreRL);
        // The card starts visible so the first evaluation can animate in place.
        scoreLayout.setVisibility(View.VISIBLE);
        tmpLayout.setVisibility(View.GONE);
        timeView = (TextView) findViewById(R.id.tv_time);
        currentDate = new Date(System.currentTimeMillis());
        timeView.setText(dateFormat.format(currentDate));
        titleTip = (TextView) findViewById(R.id.tv_title_tip);

        scoreFragment = new CarAttributeFragment();
        trackListFragment = new CarPathFragment();

        findViewById(R.id.tv_back).setOnClickListener(clickListener);
        findViewById(R.id.tv_id_track).setOnClickListener(clickListener);
        findViewById(R.id.tv_forward).setOnClickListener(clickListener);
        timeView.setOnClickListener(clickListener);

        // Both fragments share one container, tagged by class name; only the score fragment is
        // shown until a history reload swaps them.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.layout_fragment_container,
                scoreFragment, CarAttributeFragment.class.getName());
        fragmentTransaction.add(R.id.layout_fragment_container,
                trackListFragment, CarPathFragment.class.getName());
        fragmentTransaction.hide(trackListFragment)
                .show(scoreFragment)
                .commit();
        scoreLabel = (TextView) findViewById(R.id.tv_label_score);
        trackLink = (TextView) findViewById(R.id.tv_id_track);
        // The first evaluation is requested before any track is chosen; the reply then supplies
        // trackId.
        loadEvaluation("");
    }

    /**
     * pageNo is reset before loadRunningTracks because the reply replaces the list only when the
     * page is 1; the progress dialog shown here is dismissed by that request's callbacks or its
     * missing-user branch.
     */
    public void reloadData() {
        pageNo = 1;
        getSupportFragmentManager().beginTransaction().hide(scoreFragment).show(trackListFragment).commit();
        resetScoreView();
        showProgressDialog();
        loadRunningTracks();
    }

    /**
     * Reverses reloadData's fragment swap and requests the evaluation of the given track.
     */
    public void showTrackFragment(String trackId) {
        getSupportFragmentManager().beginTransaction().hide(trackListFragment).show(scoreFragment).commit();
        loadEvaluation(trackId);
    }

    private void initBackButton() {
        TextView back = (TextView) findViewById(R.id.tv_title_back);
        back.setText("");
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtil.finishActivity(getActivity());
            }
        });
    }

    /**
     * Posts the evaluation request for the given track and, on status 1 with non-empty tips, fills
     * the header, binds the score fragment and restarts the count-up; without a logged-in user it
     * shows a toast, opens login and finishes.
     */
    public void loadEvaluation(String trackId) {
        LoginUserBean userInfo = getUserInfo();
        if (userInfo == null) {
            showToastMsg("");
            move2Login();
            finish();
            return;
        }

        showProgressDialog();
        // Stored before the request so the field reflects the requested track even when the reply
        // fails; a successful reply overwrites it.
        this.trackId = trackId;
        String url = UrlConfig.evaluationUrl;
        Map<String, Object> params = new HashMap<>();

        params.put("userid", userInfo.getUSER_ID());
        params.put("carinfoid", MyApplication.getInstance()
                .getObdCars().get(0).getCarId());
        params.put("licensekey", userInfo.getLICENSE_KEY());
        params.put("TRACK_ID", trackId);

        VolleyHelper.postJson(url, params,
                new VolleyHelper.ResponseCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        // Stays false only for statuses other than 1 and 16, which then show the
                        // server's RESULT_MSG; status 1 with empty tips updates nothing and shows
                        // nothing.
                        boolean dealSuc = false;
                        SdkLog.logError(response.toString());
                        dissProgressDialog();
                        try {
                            SdkLog.logError(response.toString());
                            String status_code = response.getString("STATUS_CODE");

                            if ("1".equals(status_code)) {
                                dealSuc = true;
                                String jsonString = response.toString();
                                Gson g = new Gson();
                                CarStatusBean carStatus = g.fromJson(jsonString,
                                        new TypeToken<CarStatusBean>() {
                                        }.getType());
                                // Every view update and the animation start sit inside this check,
                                // so empty tips leave the screen as it was.
                                if (!TextUtils.isEmpty(carStatus.getTips())) {
                                    // Only the first line of the tip is shown as title
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(carStatus.getTips());
                                    // Only the first line becomes the title, e.g. tips "Smooth
                                    // driving\nKeep it up" shows "Smooth driving".
                                    int lineEnd = sb.indexOf("\n");
                                    if (lineEnd >= 0) {
                                        sb.delete(lineEnd, sb.length());
                                    }
                                    titleTip.setText(sb.toString());
                                    scoreFragment.bindData(carStatus);
                                    // A score that is not an integer throws here; the catch below
                                    // then leaves the title and fragment updated but the card not
                                    // animated.
                                    maxScore = Integer.parseInt(carStatus.getScore());
                                    highestScoreView.setText(carStatus.getScore());
                                    trackLink.setVisibility(View.VISIBLE);
                                    // Strips the percent sign, e.g. "85%" is shown as "85".
                                    myScoreView.setText(carStatus.getOverPercent().contains("%") ? carStatus
                                            .getOverPercent().replace("%", "") : carStatus.getOverPercent());
                                    // running is set before the first message is posted, otherwise
                                    // that tick would return at once and the loop would never
                                    // start.
                                    running = true;
                                    scoreLayout.setVisibility(View.VISIBLE);
                                    tmpLayout.setVisibility(View.GONE);
                                    progressHandler.sendEmptyMessageDelayed(0, 40);
                                    // The server's track id replaces the requested one and is what
                                    // the track link later opens.
                                    DriveEvaluatingActivity.this.trackId = carStatus.getTrackId();

                                    // Here trackId is the method parameter, not the field just
                                    // assigned, so label 0 marks a request made for a
                                    // caller-supplied track.
                                    if (!TextUtils.isEmpty(trackId)) {
                                        scoreLabel.setText(labels[0]);
                                    }
                                }
                            } else if ("16".equals(status_code)) {
                                showLoginKeyRunOutMsg();
                                move2Login();
                                finish();
                                return;
                            }

                            if (!dealSuc) {
                                String resultMsg = response.getString("RESULT_MSG");
                                showToastMsg(resultMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Network errors go to the inherited no-network handler.
                        showNoNetwork();
                    }
                }, "");
    }

    /**
     * Fetches the coordinate list of trackId and opens MapPathEvalActivity with the points as a
     * parcelable list extra under "coordinatebeanlist".
     */
    private void openTrackMap() {
        LoginUserBean userInfo = getUserInfo();
        if (userInfo == null) {
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }

        if (TextUtils.isEmpty(trackId)) {
            return;
        }

        String url = UrlConfig.carCoordinateUrl;
        Map<String, Object> params = new HashMap<>();

        params.put("USER_ID", userInfo.getUSER_ID());
        params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
        params.put("", MyApplication.getInstance().getObdCars().get(0)
                .getCarId());
        params.put("TRACK_ID", trackId);

        showProgressDialog();
        VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                SdkLog.logError(response.toString());
                dissProgressDialog();
                try {
                    String status_code = response.getString("STATUS_CODE");
                    boolean dealSuc = false;
                    if ("1".equals(status_code)) {
                        if (response.has("COORDINATE_LIST")) {
                            dealSuc = true;
                            String jsonString = response.getString("COORDINATE_LIST");
                            Gson g = new Gson();
                            // Gson builds an ArrayList for a List type, which both this variable
                            // and putParcelableArrayListExtra require; TrackPoint must therefore
                            // be Parcelable.
                            ArrayList<TrackPoint> coordinateBeans = g.fromJson(jsonString,
                                    new TypeToken<List<TrackPoint>>() {
                                    }
                                            .getType());
                            Intent intent = new Intent(getActivity(), MapPathEvalActivity.class);
                            intent.putParcelableArrayListExtra("coordinatebeanlist",
                                    coordinateBeans);
                            ActivityUtil.startActivity(getActivity(), intent);
                        } else if ("1".equals(status_code)) {
                            dealSuc = true;
                        } else {
                            dealSuc = true;
                            showToastMsg("");
                        }
                    } else if ("16".equals(status_code)) {
                        // Unlike the other two requests, status 16 here sends the user to login
                        // without finishing this activity.
                        showLoginKeyRunOutMsg();
                        move2Login();
                        return;
                    }

                    if (!dealSuc) {
                        String resultMsg = response.getString("RESULT_MSG");
                        showToastMsg(resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // This request dismisses its own dialog and shows the network_exception string
                // instead of using showNoNetwork.
                dissProgressDialog();
                showToastMsg(getResources().getString(R.string.network_exception));
            }
        }, null);
    }

    /**
     * Requests page pageNo of track history for currentDate and fills the header with the highest
     * score, its percent and its date.
     */
    public void loadRunningTracks() {
        LoginUserBean userInfo = getUserInfo();
        if (userInfo == null) {
            // The dialog is dismissed here because reloadData showed it before calling this
            // method.
            dissProgressDialog();
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
            return;
        }

        CarInfoBean carInfo = MyApplication.getInstance().getObdCars().get(0);
        String url = UrlConfig.evaluationHistoryUrl;
        // Earlier history requests are cancelled by url before posting; the same url is passed as
        // the last argument of postJson below.
        VolleyHelper.cancelRequests(url);
        Map<String, Object> params = new HashMap<>();

        params.put("USER_ID", userInfo.getUSER_ID());
        params.put("LICENSE_KEY", userInfo.getLICENSE_KEY());
        params.put("", carInfo.getCarId());
        // The date is sent as epoch milliseconds of currentDate, including its time of day.
        params.put("DATE", currentDate.getTime());
        params.put("PAGE_NO", pageNo);

        VolleyHelper.postJson(url, params,
                new VolleyHelper.ResponseCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        boolean dealSuc = false;
                        SdkLog.logError(response.toString());
                        dissProgressDialog();
                        try {
                            String status_code = response.getString("STATUS_CODE");

                            if ("1".equals(status_code)) {
                                dealSuc = true;
                                String jsonListString = response.getString("RUNNINGTRACK_LIST");
                                String score = response.getString("HIGHEST_SCORE");
                                String percent = response.getString("HIGHEST_OVERPERCENT");
                                String date = response.getString("HIGHEST_DATE");
                                percent = percent.replace("%", "");
                                highestScoreView.setText(score);
                                // The title shows the date of the highest score, and the track
                                // link is hidden because the header no longer describes one track.
                                titleTip.setText(date);
                                myScoreView.setText(percent);
                                trackLink.setVisibility(View.GONE);
                                Gson g = new Gson();
                                List<CarPathBean> list = g.fromJson(
                                        jsonListString,
                                        new TypeToken<List<CarPathBean>>() {
                                        }.getType());

                                // Page 1 passes false and later pages pass true to updateList.
                                if (pageNo == 1) {
                                    trackListFragment.updateList(false, list);
                                } else {
                                    trackListFragment.updateList(true, list);
                                }

                                // Incremented only after a successful reply, so a failed page is
                                // requested again with the same number.
                                pageNo++;
                            } else if ("16".equals(status_code)) {
                                showLoginKeyRunOutMsg();
                                move2Login(true);
                                finish();
                                return;
                            }

                            if (!dealSuc) {
                                String resultMsg = response.getString("RESULT_MSG");
                                showToastMsg(resultMsg);
                            }
                        } catch (Exception e) {
                            // Any JSON or Gson error ends the reply quietly without advancing
                            // pageNo.
                            dissProgressDialog();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        showNoNetwork();
                    }
                }, url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and session resume are paired with the end and pause calls in
        // onPause under the same page name.
        MobclickAgent.onPageStart("DriveEvaluatingActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DriveEvaluatingActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing running keeps a tick still queued after destruction from updating the destroyed
        // views.
        running = false;
    }
}
