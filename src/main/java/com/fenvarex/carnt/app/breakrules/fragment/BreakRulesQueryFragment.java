/*
 * Collects a plate province, plate number, frame number and engine number on custom keyboards,
 * posts them as a realtime violation query and lists the violation items that come back. The
 * fields are filled from the first car in the application's car list, from a car picked in a
 * dialog built from the user's violation-push list, or through fillCarInfo. A successful query
 * first has the host clear its results through QueryCallback. It then refills the violationItems
 * list behind the adapter and reloads the user's cars, so the BreakRulesActivity host can select
 * the queried plate. Each request needs a logged-in user; without one, the user is sent to login
 * and the activity finishes.
 */
package com.fenvarex.carnt.app.breakrules.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.breakrules.BreakRulesActivity;
import com.fenvarex.carnt.app.breakrules.adapter.BreakRuleQueryAdapter;
import com.fenvarex.carnt.app.breakrules.model.IllegalCarBean;
import com.fenvarex.carnt.app.breakrules.model.ViolationQueryResult;
import com.fenvarex.carnt.app.mycars.KeyboardHelper;
import com.fenvarex.carnt.global.BaseDataFragment;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.LoginUserBean;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakRulesQueryFragment extends BaseDataFragment {

    /**
     * Holds only the first character of the licence, and carNumberInput holds the rest. The two
     * are joined whenever the plate is sent or looked up.
     */
    private EditText carPlateInput;
	private EditText carNumberInput;
	/**
	 * When filled from a car record, this holds at most the last six characters of the VIN.
	 */
	private EditText frameNumberInput;
	private EditText engineNumberInput;
	private Button submitButton;
	private ListView resultList;
	private BreakRuleQueryAdapter resultAdapter;

    private KeyboardHelper plateKeyboard;
    private KeyboardHelper numberKeyboard;
    private KeyboardHelper frameKeyboard;
    private KeyboardHelper engineKeyboard;

    /**
     * Cached violation-push car list. Once it is non-empty it is reused, and the server is not
     * asked again.
     */
    private List<IllegalCarBean> violations;

    /**
     * Shared with resultAdapter. submitQuery changes it in place and then notifies the adapter, so
     * after onActivityCreated it must be kept as the same list object.
     */
    List<ViolationQueryResult.ViolationItem> violationItems = null;

	private Activity activity;
    private Context context;

    private ImageButton frameTipButton;
	private ImageButton engineTipButton;

	/**
	 * Shared by the arrow image and the submit button, and chooses its action by view id.
	 */
	private View.OnClickListener keyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_my_arrows:
				queryIllegalPush();
				break;
			case R.id.btn_ok:
				submitQuery();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Set in queryCarsByPlate by casting the host. The host must be a BreakRulesActivity or the
	 * cast throws.
	 */
	private BreakRulesActivity breakRulesActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_break_rules_query, null);
		carPlateInput = (EditText) root.findViewById(R.id.edt_car_plate);
		carNumberInput = (EditText) root.findViewById(R.id.edt_car_number);
		frameNumberInput = (EditText) root.findViewById(R.id.edt_car_frame_num);
		engineNumberInput = (EditText) root.findViewById(R.id.edt_engine_num);
		submitButton = (Button) root.findViewById(R.id.btn_ok);

		// Only the first car in the list is used. A null or empty list leaves every field blank.
		List<CarInfoBean> carInfoBeans = MyApplication.getInstance().getCarsBean();
		if (carInfoBeans != null && carInfoBeans.size() > 0) {
			if (!TextUtils.isEmpty(carInfoBeans.get(0).getLicence())) {
				// Splits the licence after its first character. For example, a seven-character
				// licence gives one character to the plate field and six to the number field.
				int licenceBeanLength = carInfoBeans.get(0).getLicence().length();
				carPlateInput.setText(carInfoBeans.get(0).getLicence().substring(0, 1));
				carNumberInput.setText(carInfoBeans.get(0).getLicence().substring(1, licenceBeanLength));
			}
			if (!TextUtils.isEmpty(carInfoBeans.get(0).getVin())) {
				String frameNumStr = carInfoBeans.get(0).getVin();
				// Keeps the last six characters. For example, a 17-character VIN is cut from index
				// 11 to 17, and a VIN of six characters or fewer is kept whole.
				if (frameNumStr.length() > 6) {
					frameNumStr = frameNumStr.substring(frameNumStr.length() - 6, frameNumStr.length());
				}
				frameNumberInput.setText(frameNumStr);
			}
			if (!TextUtils.isEmpty(carInfoBeans.get(0).getEngineNum())) {
				String engineNumStr = carInfoBeans.get(0).getEngineNum();
				if (engineNumStr.length() > 6) {
					engineNumStr = engineNumStr.substring(engineNumStr.length() - 6, engineNumStr.length());
				}
				engineNumberInput.setText(engineNumStr);
			}
		}

		resultList = (ListView) root.findViewById(R.id.listview);

		frameTipButton = (ImageButton) root.findViewById(R.id.tip_car_frame_btn);
		frameTipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTipDialog();
			}
		});

		engineTipButton = (ImageButton) root.findViewById(R.id.tip_engine_btn);
		engineTipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTipDialog();
			}
		});

		root.findViewById(R.id.img_my_arrows).setOnClickListener(keyClickListener);
		submitButton.setOnClickListener(keyClickListener);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
        context = getActivity();

		violationItems = new ArrayList<ViolationQueryResult.ViolationItem>();
		resultAdapter = new BreakRuleQueryAdapter(getActivity(), violationItems);
		resultList.setAdapter(resultAdapter);

		// Auto-submits only when a user is logged in and the number, frame and engine fields were
		// all prefilled; the plate field is not checked. This runs after the adapter is set up
		// because a successful query writes into violationItems and resultAdapter.
		if (getUserInfo() != null && !TextUtils.isEmpty(carNumberInput.getText().toString().trim()) && !TextUtils.isEmpty(frameNumberInput.getText().toString().trim()) && !TextUtils.isEmpty(engineNumberInput.getText().toString().trim())) {
			submitButton.performClick();
		}

        // The system soft keyboard is turned off on these fields so that only the KeyboardHelper
        // keyboards appear. The plate field gets TYPE_NULL input instead.
        carNumberInput.setShowSoftInputOnFocus(false);
        frameNumberInput.setShowSoftInputOnFocus(false);
        engineNumberInput.setShowSoftInputOnFocus(false);

        // 车牌
        carPlateInput.setInputType(InputType.TYPE_NULL);
        plateKeyboard = new KeyboardHelper(activity, context, carPlateInput, R.xml.car_plate_keyboard);
        bindKeyboard(plateKeyboard);

        // 车牌数字
        numberKeyboard = new KeyboardHelper(activity, context, carNumberInput, R.xml.blend_keyboard);
        bindKeyboard(numberKeyboard);

        // 车架
        frameKeyboard = new KeyboardHelper(activity, context, frameNumberInput, R.xml.number_and_bigeng);
        bindKeyboard(frameKeyboard);

        // 发动机
        engineKeyboard = new KeyboardHelper(activity, context, engineNumberInput, R.xml.num_and_last);
        bindKeyboard(engineKeyboard);
	}

    /**
     * Touching a field attaches and shows that field's own keyboard. The touch listener returns
     * false so the EditText still handles the touch itself. The key listener moves focus and the
     * keyboard between fields.
     */
    private void bindKeyboard(final KeyboardHelper keyboard) {
        // 设置触屏触发监听
        keyboard.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboard.attachListener();
                keyboard.show();
                return false;
            }
        });
        keyboard.setListener(new KeyboardHelper.KeyInputListener() {
            @Override
            public void onTextKey(int keyCode, String text) {
                EditText editText;
                switch (keyCode) {
                    // keyCode 1 means the chosen text becomes the province, and focus moves to the
                    // number field with the cursor at its end.
                    case 1:	// 切换到车牌号码
                        editText = carNumberInput;
                        Editable editable = editText.getText();
                        Selection.setSelection(editable, editable.length());

                        numberKeyboard.attachListener();
                        numberKeyboard.show();
                        carNumberInput.setFocusable(true);
                        carNumberInput.setFocusableInTouchMode(true);
                        carNumberInput.requestFocus();
                        // 填入车牌省份
                        carPlateInput.setText(text);
                        carPlateInput.clearFocus();
                        break;
                }
            }

            @Override
            public void onCodeKey(int keyCode, int key) {
                // Key -4 submits through the submit button, which is the same path as tapping it.
                if (key == -4) {
                    submitButton.performClick();
                } else if (key == 55554) {
                    EditText editText;
                    KeyboardHelper keyboardHelper;
                    switch (keyCode) {
                        case 2:
                            // 切换到车架号
                            editText = frameNumberInput;
                            Editable editable = editText.getText();
                            Selection.setSelection(editable, editable.length());

                            keyboardHelper = frameKeyboard;
                            break;
                        case 4:
                            // 切换到发动机
                            editText = engineNumberInput;
                            Editable editable4 = editText.getText();
                            Selection.setSelection(editable4, editable4.length());
                            keyboardHelper = engineKeyboard;
                            break;
                        default:
                            return;
                    }
                    // The target keyboard is attached and shown before the field requests focus.
                    keyboardHelper.attachListener();
                    keyboardHelper.show();
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                }
            }
        });
    }

	/** 选择违章推送车辆 */
	private void queryIllegalPush() {
		// With no logged-in user, a toast is shown, the login screen is opened and the activity
		// finishes.
		LoginUserBean userBean = MyApplication.getInstance().getLoginUser();
		if (userBean == null) {
			showToast("\u8bf7\u5148\u767b\u5f55");
			moveToLogin();
			getActivity().finish();
		} else {
            // The server is asked only when nothing is cached. A cached list opens the chooser
            // straight away.
            if (violations == null || violations.size() <= 0) {
                showProgressDialog2();
                String url = UrlConfig.illegalByUserUrl;
                Map<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("USER_ID", userBean.getUSER_ID());
                paramMap.put("LICENSE_KEY", userBean.getLICENSE_KEY());
                VolleyHelper.postJson(url, paramMap, new VolleyHelper.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        response.toString();
                        dismissProgressDialog();
                        try {
                            boolean isHandled = false;
                            String statusCode = response.getString("STATUS_CODE");
                            // Status "1" with a non-empty ILLEGALPUSHLIST opens the chooser, and
                            // status "1" with an empty list shows a toast. Any other status shows
                            // the server's RESULT_MSG. A missing key raises a JSONException, which
                            // is only printed.
                            if ("1".equals(statusCode)) {
                                String listJson = response.getString("ILLEGALPUSHLIST");
                                Gson gson = new Gson();
                                violations = gson.fromJson(listJson, new TypeToken<List<IllegalCarBean>>() {
                                }.getType());
                                if (violations != null && violations.size() > 0) {
                                    isHandled = true;
                                    showViolationChoices();
                                } else {
                                    showToast("\u672a\u67e5\u8be2\u5230\u8f66\u8f86");
                                    isHandled = true;
                                }
                            }
                            if (!isHandled) {
                                String msg = response.getString("RESULT_MSG");
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        showNoNetwork2();
                    }
                }, null);
            }else {
                showViolationChoices();
            }
		}
	}

    private void showViolationChoices(){
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        // Builds one entry per cached car, labelled with its car number and kept in list order, so
        // the clicked index points straight into violations.
        String[] strings = new String[violations.size()];
        for (int i = 0; i < violations.size(); i++){
            strings[i] = violations.get(i).getCarNumber();
        }
        adb .setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                IllegalCarBean illegalCarBean = violations.get(which);
                int len = illegalCarBean.getCarNumber().length();
                // Splits the car number like the licence: the first character goes to the plate
                // field and the rest to the number field. Engine number and VIN are copied whole
                // here, without the six-character trim used elsewhere.
                carPlateInput.setText(illegalCarBean.getCarNumber().substring(0, 1));
                carNumberInput.setText(illegalCarBean.getCarNumber().substring(1, len));
                engineNumberInput.setText(illegalCarBean.getEngineNum());
                frameNumberInput.setText(illegalCarBean.getVin());
                carNumberInput.setSelection(carNumberInput.length());
            }
        }).setInverseBackgroundForced(true).show();
    }

	/** 提交查询 */
	private void submitQuery() {
		// Checks stop at the first failure, in this order: login, number, frame, engine. Each
		// failure has its own toast, and the plate field is not checked.
		LoginUserBean userBean = MyApplication.getInstance().getLoginUser();
		if (userBean == null) {
			showToast("\u8bf7\u767b\u5f55");
			moveToLogin();
			getActivity().finish();
		} else if (carNumberInput.length() == 0) {
			showToast("\u8bf7\u8f93\u5165\u8f66\u724c\u53f7\u7801");
		} else if (frameNumberInput.length() == 0) {
			showToast("\u8bf7\u8f93\u5165\u8f66\u67b6\u53f7\u7801");
		} else if (engineNumberInput.length() == 0) {
			showToast("\u8bf7\u8f93\u5165\u53d1\u52a8\u673a\u53f7\u7801");
		} else {
			showProgressDialog2();
			String url = UrlConfig.realtimeIllegalUrl;
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("FRAME_NO", frameNumberInput.getText().toString());
			// SCAR_NUMBER is the province character followed by the number. The same string is
			// later passed to queryCarsByPlate.
			paramMap.put("SCAR_NUMBER", carPlateInput.getText().toString() + carNumberInput.getText().toString());
			paramMap.put("ENG_NO", engineNumberInput.getText().toString());
			paramMap.put("USER_ID", userBean.getUSER_ID());
			VolleyHelper.postJson(url, paramMap, new VolleyHelper.ResponseCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject response) {
					response.toString();
					dismissProgressDialog();

					String json = response.toString();
					Gson gson = new Gson();
					// The whole response is mapped onto ViolationQueryResult. Any status code
					// other than 1 leaves the list and adapter unchanged and shows nothing.
					ViolationQueryResult violationQueryResult = gson.fromJson(json, ViolationQueryResult.class);
					if (violationQueryResult.getStatusCode() == 1) {
						// Cleared before filling so records from an earlier query do not stay. If
						// no records come back, the list stays empty and a toast is shown.
						violationItems.clear();
						List<ViolationQueryResult.ViolationItem> list = violationQueryResult.getRecords();
						if (list != null && list.size() != 0) {
							// The host is told to clear its results only when new records have
							// arrived.
							queryCallback.clearResults();
							violationItems.addAll(list);
						} else {
							showToast("\u672a\u80fd\u67e5\u8be2\u5230\u8fdd\u7ae0\u4fe1\u606f");
						}
						resultAdapter.notifyDataSetChanged();
						// 刷新车辆列表
						queryCarsByPlate(carPlateInput.getText().toString()+carNumberInput.getText().toString());
					}
				}

				@Override
				public void onError(VolleyError error) {
					dismissProgressDialog();
					// The fragment may be detached when the error arrives, and getResources needs
					// an attached fragment, so the toast is skipped in that case.
					if (getActivity() != null) {
						showToast(getResources().getString(R.string.network_exception));
					}
				}
			}, null);
		}
	}

	/** 查询结果回调 */
	private QueryCallback queryCallback;
	/**
	 * The host activity must implement this, because onAttach casts the activity to it and the
	 * cast throws ClassCastException otherwise.
	 */
	public interface QueryCallback {
		void clearResults();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		queryCallback = (QueryCallback) activity;
	}

	@Override
	public void bindData(Object object) {
	}

	/** 填充车辆信息 */
	public void fillCarInfo(CarInfoBean carInfoBean) {
		// Needs the views to exist, a non-empty licence, and a non-null VIN and engine number. The
		// VIN and engine number are trimmed to their last six characters, as in onCreateView.
		carPlateInput.setText(carInfoBean.getLicence().substring(0, 1));
		carNumberInput.setText(carInfoBean.getLicence().substring(1, carInfoBean.getLicence().length()));
		String vinSuffix = carInfoBean.getVin();
		if (vinSuffix.length() > 6) {
			vinSuffix = vinSuffix.substring(vinSuffix.length() - 6, vinSuffix.length());
		}
		frameNumberInput.setText(vinSuffix);
		String engineNum = carInfoBean.getEngineNum();
		if (engineNum.length() > 6) {
			engineNum = engineNum.substring(engineNum.length() - 6, engineNum.length());
		}
		engineNumberInput.setText(engineNum);
	}

	/** 提示对话框 */
	private void showTipDialog() {
		TipDialogFragment tipDialogFragment = new TipDialogFragment();
		// Not cancelable, so the dialog closes only through its own dismiss button.
		tipDialogFragment.setCancelable(false);
		tipDialogFragment.show(getFragmentManager(), "tipDialog");
	}

	/**
	 * Removes the title and makes the window background transparent, so only the inflated layout
	 * is visible.
	 */
	public static class TipDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog dialog = super.onCreateDialog(savedInstanceState);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return dialog;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.break_rules_tip_dialog, null);

			view.findViewById(R.id.diss_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getDialog().dismiss();
				}
			});

			return view;
		}
	}

	/** 刷新用户车辆列表并选中指定车牌 */
	private void queryCarsByPlate(final String targetPlate) {
		// 1. 刷新已添加车辆列表
		if (getActivity() != null) {
			// This part only runs while the fragment is attached. The host is cast to
			// BreakRulesActivity and kept for the callbacks below.
			breakRulesActivity = (BreakRulesActivity) getActivity();
			// 拿到车辆列表和用户的车辆信息
			String url = UrlConfig.userCarsUrl;
			LoginUserBean userBean = getUserInfo();
			// A missing login is handled like an expired key: show the message, open login, finish
			// the activity.
			if (userBean == null) {
				breakRulesActivity.showLoginKeyRunOutMsg();
				moveToLogin();
				breakRulesActivity.finish();
			} else {
				showProgressDialog2();
				Map<String, Object> paramMap = new HashMap<String, Object>(2);
				paramMap.put("USER_ID", userBean.getUSER_ID());
				paramMap.put("LICENSE_KEY", userBean.getLICENSE_KEY());
				VolleyHelper.postJson(url, paramMap, new VolleyHelper.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						SdkLog.logError(response.toString());
						dismissProgressDialog();
						try {
							boolean isHandled = false;
							String statusCode = response.getString("STATUS_CODE");
							// Status "1" stores the CARS JSON in the application and asks the host
							// to select targetPlate. Status "16" means the login key has expired
							// and leads to login and finish. Any other status shows RESULT_MSG.
							// Exceptions are only printed.
							if ("1".equals(statusCode)) {
								isHandled = true;

								// 1. 更新本地车辆信息
								String carsJson = response.getString("CARS");
								MyApplication.getInstance().updateCarInfo(carsJson);

								/** 2. 更新车辆选择UI */
								breakRulesActivity.updateCarSelection(targetPlate);

							} else if ("16".equals(statusCode)) {
								// 登录标识过期
								breakRulesActivity.showLoginKeyRunOutMsg();
								moveToLogin();
								breakRulesActivity.finish();
								return;
							}
							if (!isHandled) {
								String msg = response.getString("RESULT_MSG");
								showToast(msg);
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
		}
	}
}
