/*
 * Shows a bookable date strip and the discounted time slots for one service outlet on the selected
 * day, then starts payment for a chosen slot. A horizontal RecyclerView shows three dates at a
 * time from a list of "millis,weekday" strings. The list grows by dayCount entries whenever the
 * user reaches either end. Each selection goes through selectPosition, which clears the slot list,
 * marks past days as expired and posts a schedule request whose newest reply fills the shop header
 * and the TimeSlotAdapter. Clicking a slot routes to CoffeeOrderPayActivity according to the
 * launching page; from BanPengActivity it may first swap a service ID on the server.
 */
package com.fenvarex.carnt.app.maintain;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.banpengnew.BanPengActivity;
import com.fenvarex.carnt.app.banpengnew.BanPengManager;
import com.fenvarex.carnt.app.banpengnew.model.bean.ServiceItem;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.maintain.adapter.DateAdapter;
import com.fenvarex.carnt.app.maintain.adapter.TimeSlotAdapter;
import com.fenvarex.carnt.app.maintain.model.MaintainPackage2;
import com.fenvarex.carnt.app.maintain.model.MaintainPrice;
import com.fenvarex.carnt.app.pay.CoffeeOrderPayActivity;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.util.CarPicker;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分时优惠服务选择界面
 * 
 */
public class TimeSplitMainActivity extends BaseActivity implements DateAdapter.OnDateClickListener,
						TimeSlotAdapter.OnOrderListener, TimeSlotAdapter.OnDetailClickListener {
	/*
	 * 界面与交互相关参数
	 */
	//服务网点ID
	private String compId;

	private TextView shopAddressView;


	private ImageButton rightButton;

	/**
	 * Millisecond value parsed from the selected date entry; selectPosition compares it with
	 * todayMillis to decide whether the day is expired.
	 */
	private long selectedTime;


	private TextView dateText;

	private ImageView shopImage;

	private View  centerLayout;

	private TimeSlotAdapter adapter;

	private ListView  listView;

	//日期列表中每一项的宽度
	public static int columnWidth = 0;

	private ImageButton leftButton;

	//日期列表
	private RecyclerView recyclerView;

	private DateAdapter dateAdapter;

	/**
	 * Each entry is "<epoch millis>,<weekday 0-6>", with 0 for Sunday, in ascending date order;
	 * the date adapter receives this same list object.
	 */
	private List<String> dateList;

	private TextView weekText;

	//最近一次横向滚动是否朝列表末尾
	private boolean isScrollingRight;

	/**
	 * Index in the date list of the currently selected day, as last passed to selectPosition.
	 */
	private int position;

	private TextView shopNameView;

	/*
	 * 业务办理相关
	 */
	//订单类别：从BanPengActivity进入时为2，否则为1
	private int category;

	/**
	 * Simple class name of the launching activity; it sets category and chooses the payment route
	 * in onOrderClick.
	 */
	private String fromPage;

	/**
	 * Slot last clicked in onOrderClick; a successful payment result updates its seat counts in
	 * place.
	 */
	private MaintainPackage2  selectedPackage;

	private TextView locationView;


	/*
	 * 网络请求相关
	 */
	private final String requestTag = "scheduledetail_tag";

	//最近一次分时优惠详情请求的序号，只处理最新请求的返回结果
	private int scheduleRequestSeq;

	private String coordinate;

	//传入的订单列表
	private ArrayList<OrderSummary> transferList;

	//传递的保养价格
	private MaintainPrice  maintainPrice;

	// 传递的代保养车辆信息
	private CarInfoBean carBean;

	/**
	 * Days added on each side of a date; a list built around one date holds 2*30+1 = 61 entries
	 * with that date at index 30.
	 */
	private int dayCount=30;


	/**
	 * Request codes that onActivityResult uses to tell a picked date apart from a payment result.
	 */
	private final int dateRequestCode = 1;
	private final int payRequestCode = 2;

	/**
	 * Extra keys here must match the ones onCreate reads back; transferList must hold at least one
	 * order, because onOrderClick reads its first element.
	 */
	public static void start(Activity activity, String compId,
			String coordinate, ArrayList<OrderSummary> transferList,MaintainPrice maintainPrice,CarInfoBean mainTainCarBean,String fromPage) {
		Intent intent = new Intent(activity, TimeSplitMainActivity.class);
		intent.putExtra("intent_extra_comp_id", compId);
		intent.putExtra("intent_extra_coordinate", coordinate);
		intent.putExtra("intent_extra_transfelist", transferList);
		intent.putExtra("intent_extra_maintian_price", maintainPrice);
		intent.putExtra("intent_extra_maintian_car_bean", mainTainCarBean);
		intent.putExtra("intent_extra_from", fromPage);
		activity.startActivity(intent);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_split);
		fromPage = getIntent().getStringExtra("intent_extra_from");

		if(BanPengActivity.class.getSimpleName().equals(fromPage)){
			category = 2;
		}else{
			category = 1;
		}

		compId = getIntent().getStringExtra("intent_extra_comp_id");
		coordinate = getIntent().getStringExtra("intent_extra_coordinate");


		transferList = getIntent().getParcelableArrayListExtra("intent_extra_transfelist");

		maintainPrice = (MaintainPrice)getIntent().getParcelableExtra("intent_extra_maintian_price");

		carBean = (CarInfoBean)getIntent().getParcelableExtra("intent_extra_maintian_car_bean");

		initTitleMenuLeft("分时优惠", null);


		listView = (ListView)findViewById(R.id.listview);
		// The slot adapter must exist before initViews, because initViews ends in selectPosition,
		// which clears the adapter's slots and loads the schedule.
		adapter = new TimeSlotAdapter(TimeSplitMainActivity.this, this, this);
		initViews();

		shopImage= (ImageView)findViewById(R.id.img_shop);
		shopNameView= (TextView)findViewById(R.id.tv_shop_name);

		shopAddressView= (TextView)findViewById(R.id.tv_shop_address);

		locationView= (TextView)findViewById(R.id.tv_location);

		listView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==dateRequestCode){
			if(resultCode == RESULT_OK){
				if(data!=null){
					// The picked array is year, then 1-based month, then day, the reverse of
					// getDateParts' order.
					int[]intArray = data.getIntArrayExtra("YY_MM_DD_ARRAY");
					Calendar calender = Calendar.getInstance();
					// The picked array is ordered year, month, day with a 1-based month, the reverse
					// of getDateParts, hence the -1. Hour and minute stay at the current time.
					calender.set(Calendar.YEAR,intArray[0]);
					calender.set(Calendar.MONTH,intArray[1]-1);
					calender.set(Calendar.DAY_OF_MONTH,intArray[2]);
					// The list is rebuilt around the picked date, so that date lands at index
					// dayCount (30) of 61 entries.
					dateList.clear();
					dateList.addAll(buildDateList(calender.getTime()));
					dateAdapter = new DateAdapter(TimeSplitMainActivity.this,dateList);
					recyclerView.setAdapter(dateAdapter);
					// Scrolling to index 29 with index 30 selected puts the picked date in the
					// middle of the three visible columns.
					recyclerView.getLayoutManager().scrollToPosition(dayCount-1);
					selectPosition(dayCount);
				}
			}
		}else if(requestCode ==payRequestCode){
			// After a successful payment one more seat counts as sold, e.g. total 5 and sold 3
			// gives sold 4; at sold 4 the next count 5 reaches the total, so sold becomes 5 and
			// status 0 closes the slot.
			if (resultCode == RESULT_OK) {
				//支付成功后更新所选项的数量，达到上限时剩余数量置0
				if(selectedPackage!=null){
					int count = selectedPackage.getTotalSeat();
					int nextSoldCount = selectedPackage.getPreDateSeat()+1;
					if(count<=nextSoldCount){
						selectedPackage.setStatus(0);
					}else{
						count = nextSoldCount;
					}
					selectedPackage.setPreDateSeat(count);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 将dateIndex位置的字符串转化为数字结果
	 * int array : 0:day,1:month,2:year
	 */
	private int[] getDateParts(int dateIndex){
		// Entries are parsed back from their millis part only; the weekday suffix is ignored here.
		String infos = dateList.get(dateIndex);
		String[] array = infos.split(",");
		Long date = Long.valueOf(array[0]);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH)+1;
		int year = c.get(Calendar.YEAR);
		return new int[]{dayOfMonth, month, year};
	}

	/**
	 * 请求特定日期分时优惠详情
	 */
	private void loadSchedule(int[] dateArray){
		final int day = dateArray[0];
		final int month = dateArray[1];
		final int year = dateArray[2];
		// Every request takes a new sequence number, so replies that arrive after a later
		// selection are dropped.
		final int seq = ++scheduleRequestSeq;
		String url = UrlConfig.scheduleDetailUrl;
		showProgressDialog();
		Map<String, Object> params = new HashMap<>();
		params.put("COMP_ID", compId);
		params.put("YEAR", year);
		params.put("MONTH", month);
		params.put("DAY",day);
		params.put("COORDINATE", coordinate);
		params.put("CATEGORY", category);
		VolleyHelper.postJson(url, params, new VolleyHelper.ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				SdkLog.logError(response.toString());
				dissProgressDialog();
				// The progress dialog is dismissed before the staleness check, so even a dropped
				// reply closes it.
				if (seq != scheduleRequestSeq) {
					return;
				}
				boolean success = false;
				try {
					String statusCode = response.getString("STATUS_CODE");
					if ("1".equals(statusCode)) {// 1成功
                        String shopName  = response.getString("SHOP_NAME");
                        shopNameView.setText(shopName);
                        String shopAddres  = response.getString("ADDRESS");
                        shopAddressView.setText(shopAddres);
                        int distance  = response.getInt("DISTANCE");
                        // DISTANCE is divided by 1000, e.g. 2500 shows as "2.5km".
                        locationView.setText(distance/1000f+"km");
						String maintainItems = response.getString("RESULT_DATA");
						String image = response.getString("SHOP_PHOTO");
						ImageHelper.displayImage(image,shopImage,R.drawable.icon_shop_list);

						// RESULT_DATA is a JSON array string decoded by Gson into slot objects and
						// added to the adapter that selectPosition cleared.
						List<MaintainPackage2> list = new Gson().fromJson(maintainItems, new TypeToken<List<MaintainPackage2>>(){}.getType());
						success = true;
						adapter.addTimeSlots(list);
					}else if("16".equals(statusCode)){
						// 重新登陆
						showLoginKeyRunOutMsg();
						move2Login();
						finish();
						return;
					}
					// Any status other than 1 or 16 shows the server's RESULT_MSG; a missing field
					// or bad JSON throws and is only printed.
					if (!success) {
						String resultMsg = response.getString("RESULT_MSG");
						showToastMsg(resultMsg);
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
				showNoNetwork();
			}
		}, requestTag);
	}

	private void initViews(){
		dateText = (TextView)findViewById(R.id.date_tv);
		weekText = (TextView)findViewById(R.id.week_tv);
		centerLayout = findViewById(R.id.item_center_layout);
		leftButton = (ImageButton)findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first visible item is the left column; the selection is normally the item
				// after it.
				final int position = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
				// At the start of the list, 30 earlier days are prepended; the old first entry
				// moves to index 30, which is shown first, and index 29, the day before it, is
				// selected.
				if(position == 0){
					Log.d("MyView", "滑动到顶部了!!!");
					String str = dateAdapter.getDates().get(0);
					String[]strs = str.split(",");
					long time = Long.valueOf(strs[0]);
					List<String> list = getDatesBefore(time,false);
					dateAdapter.getDates().addAll(0, list);
					dateAdapter.notifyItemRangeChanged(0,list.size()-1);
					recyclerView.getLayoutManager().scrollToPosition(dayCount);
					selectPosition(dayCount - 1);
				}else{
					// Otherwise the view shifts one day back and the old left column, now in the
					// middle, is selected.
					recyclerView.getLayoutManager().scrollToPosition(position - 1);
					selectPosition(position);
				}
				Log.d("MyView", "position:" + position);
			}
		});
		rightButton = (ImageButton)findViewById(R.id.right_btn);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last visible item is the right column of the three.
				final int position = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
				// At the end of the list, 30 later days are appended and the selection stays where
				// it is.
				if(position == dateAdapter.getDates().size()-1){
					Log.d("MyView", "滑动到底部了!!!");
					String str = dateAdapter.getDates().get(position);
					String[]strs = str.split(",");
					long time = Long.valueOf(strs[0]);
					List<String> list = getDatesAfter(time);
					int size = dateAdapter.getDates().size();
					dateAdapter.getDates().addAll(list);
					dateAdapter.notifyItemRangeChanged(size-1,dateAdapter.getDates().size()-1);
				}else{
					// Otherwise the view shifts one day forward and the old right column, now in
					// the middle, is selected.
					recyclerView.getLayoutManager().scrollToPosition(position+1);
					selectPosition(position);
				}
				Log.d("MyView","position:"+position);
			}
		});

        //初始化数据
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Three date columns share the width left after both arrow buttons, e.g. (1080 - 2*60) / 3
		// = 320 px each, and the RecyclerView is set to exactly three columns.
		columnWidth = (width - getResources().getDimensionPixelOffset(R.dimen.fsyy_arrow_width) * 2) / 3;
		initDates();
		recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        recyclerView.getLayoutParams().width = columnWidth * 3;
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		dateAdapter = new DateAdapter(TimeSplitMainActivity.this,dateList);
		recyclerView.setAdapter(dateAdapter);
		// With index 30 (the current date) as the first visible column, index 31, the next day,
		// sits in the middle and is selected.
		recyclerView.getLayoutManager().scrollToPosition(dayCount);
		selectPosition(dayCount + 1);
		// When a scroll settles the view snaps so that a whole day is centred and selected; a new
		// drag blanks the date header until then.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView view, int newState) {
				LinearLayoutManager layoutManager = (LinearLayoutManager)view.getLayoutManager();
				if(newState == RecyclerView.SCROLL_STATE_IDLE){
					Log.d("MyView","#####111 SCROLL_STATE_IDLE");
					int movePos = layoutManager.findFirstVisibleItemPosition(); // 将要显示的第一个项
					int lastPos = layoutManager.findLastVisibleItemPosition(); // 将要显示的最后一个项

					// Reaching the end while moving forward appends 30 days and selects the day
					// before the last visible one.
					if(lastPos == layoutManager.getItemCount()-1 && isScrollingRight){
						Log.d("MyView", "滑动到底部了!!!");
						String str = dateAdapter.getDates().get(lastPos);
						String[]strs = str.split(",");
						long time = Long.valueOf(strs[0]);
						List<String> list = getDatesAfter(time);
						int size = dateAdapter.getDates().size();
						dateAdapter.getDates().addAll(list);
						dateAdapter.notifyItemRangeChanged(size-1, dateAdapter.getDates().size()-1);

						selectPosition(lastPos - 1);

					}else if (movePos == 0 && !isScrollingRight) {
						Log.d("MyView", "滑动到顶部了!!!");
						String str = dateAdapter.getDates().get(movePos);
						String[]strs = str.split(",");
						long time = Long.valueOf(strs[0]);
						List<String> list = getDatesBefore(time,false);
						dateAdapter.getDates().addAll(0, list);
						dateAdapter.notifyItemRangeChanged(0,list.size()-1);
						recyclerView.getLayoutManager().scrollToPosition(dayCount);
						selectPosition(dayCount - 1);

					} else if(isScrollingRight){ // 左滑的时候
						recyclerView.getLayoutManager().scrollToPosition(lastPos);
						selectPosition(lastPos - 1);
					} else {
						recyclerView.getLayoutManager().scrollToPosition(movePos);
						selectPosition(movePos + 1);
					}
				} else if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
					Log.d("MyView", "#####222 SCROLL_STATE_DRAGGING");
					clearDateInfo();
				}else if(newState == RecyclerView.SCROLL_STATE_SETTLING){
					Log.d("MyView", "#####333 SCROLL_STATE_SETTLING");
				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only the latest horizontal delta counts; dx of 0 counts as backward.
				if(dx > 0){
					isScrollingRight = true;
					Log.d("MyView","left");
				}else{
					isScrollingRight = false;
					Log.d("MyView", "right");
				}
			}
		});
	}

	private void selectPosition(int position) {
		this.position = position;
		// Callers must pass an index inside the list; every caller derives it from visible
		// positions or from dayCount.
		String str = dateAdapter.getDates().get(position);
		String[]strs = str.split(",");
		selectedTime = Long.valueOf(strs[0]);
		dateText.setText(formatDate(Long.valueOf(strs[0])));
		weekText.setText(getWeekName(Integer.valueOf(strs[1])));
		centerLayout.setBackgroundColor(Color.WHITE);
		adapter.getTimeSlots().clear(); //把上一个选择的快速服务项置空，保证对当前的新选择的分时优惠服务进行"独立选择"
		// Entries keep the time of day at which they were built, so today's entry is usually later
		// than today's midnight and not expired, while earlier days are.
		if(todayMillis()<selectedTime){
			//选中日期为今天或以后
			adapter.setExpired(false);
		}else{
			//选中日期在今天之前
			adapter.setExpired(true);
		}
		// Each selection triggers a new schedule request; the sequence check in loadSchedule
		// leaves only the newest one to update the screen.
		loadSchedule(getDateParts(position));
	}

	/**
	 * Start of today to the second; the millisecond field keeps its current value.
	 */
	private long todayMillis(){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		return calendar.getTimeInMillis();
	}


	/**
	 * 格式化时间
	 */
    private String formatDate(long millis){
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return format.format(c.getTime());
	}



	private String getWeekName(int week){
		//0:周日   1-6:周一至周六
		String[]weekNames = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		// The index comes from DAY_OF_WEEK - 1, so Sunday (1) maps to 0 and Saturday (7) maps to
		// 6.
		return weekNames[week];
	}

	private void clearDateInfo(){
		dateText.setText("");
		weekText.setText("");
		centerLayout.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * 构造范围内日期列表
	 */
	public List<String> buildDateList(Date date){
		// Joins the days before the date, the date itself and the days after it into 61 ascending
		// entries.
		List<String> daysList = new ArrayList<>();
		daysList.addAll(getDatesBefore(date.getTime(),true));
		daysList.addAll(getDatesAfter(date.getTime()));
		return daysList;
	}

	private List<String> getDatesBefore(long time,boolean containsClickDay){
		List<String> dateList = new ArrayList<>();
		// Counts down from 30 to 0, so dates ascend from time - 30 days; without containsClickDay
		// the loop stops before 0, giving 30 entries that exclude the day itself.
		for(int i=dayCount;i>=0;i--){
			if(i==0&&!containsClickDay){
				break;
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			calendar.add(Calendar.DATE,-i);
			// DAY_OF_WEEK is 1 to 7, so subtracting 1 gives 0 to 6 and the clamp at 0 never
			// changes it.
			int day = calendar.get(Calendar.DAY_OF_WEEK)-1<0?0:calendar.get(Calendar.DAY_OF_WEEK)-1;
			dateList.add(calendar.getTime().getTime()+","+day);
		}
		return dateList;
	}

	private List<String> getDatesAfter(long time){
		List<String> dateList = new ArrayList<>();
		// Yields time + 1 day up to time + 30 days, never the day itself, so appending after the
		// last entry creates no duplicate.
		for(int i=1;i<=dayCount;i++){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			calendar.add(Calendar.DATE,i);
			int day = calendar.get(Calendar.DAY_OF_WEEK)-1<0?0:calendar.get(Calendar.DAY_OF_WEEK)-1;
			dateList.add(calendar.getTime().getTime()+","+day);
		}

		return dateList;
	}

	private void initDates(){
		// The first list is centred on the current moment, which lands at index 30.
		dateList = buildDateList(new Date());
	}

	/**
     * 点击位于两端的日期时触发对应的左右按钮
     * @param index 被点击日期的位置
     */
	@Override
	public void onDateClick(int index){
       LinearLayoutManager linearLayoutManager = ((LinearLayoutManager)recyclerView.getLayoutManager());
       // Only taps on the left or right column act, by reusing the arrow buttons' logic; a tap on
       // the middle column does nothing.
       int f = linearLayoutManager.findFirstVisibleItemPosition();
       int l = linearLayoutManager.findLastVisibleItemPosition();
       if(f == index){
          leftButton.performClick();
       }else if(l == index){
          rightButton.performClick();
       }

	}

	/**
     * 快速项目选中监听
     * @param pkg 选中的项目
     */
	@Override
	public void onOrderClick(MaintainPackage2 pkg) {
		this.selectedPackage = pkg;
		// Without a logged-in user a login dialog opens and no payment starts; selectedPackage is
		// still kept.
		if(getUserInfo() == null){
			CarPicker.showLoginDialog(getActivity(), getSupportFragmentManager(), 0);
		} else {
			// Only the first order's cart items are passed on; they are used only on the
			// BanPengActivity route.
			List<CartItem> items = transferList.get(0).getItems();
			// The last argument is the pay type: 1 from MainTainActivity, 0 from
			// MyFoursNewMainActivity and 2 from BanPengActivity; any other launching page starts
			// no payment.
			if(MainTainActivity.class.getSimpleName().equals(fromPage)){
				CoffeeOrderPayActivity.startMaintainPay(this, transferList, maintainPrice,pkg, 2,false,carBean, 1);
			}else if(MyFoursNewMainActivity.class.getSimpleName().equals(fromPage)){
				CoffeeOrderPayActivity.startMaintainPay(this, transferList, maintainPrice,pkg, 2, false, carBean, 0);
			}else if(BanPengActivity.class.getSimpleName().equals(fromPage)){
				startPayment(items, pkg, 2);
			}
		}
	}


	private void startPayment(final List<CartItem> items, final MaintainPackage2 pkg, final int payType){
		// A server swap is needed either for a refurbished service chosen in refurbished mode or
		// for a benefit chosen outside that mode; the two cannot both be true.
		final boolean hasRefurbishedServ = BanPengManager.getInstance().getSelection().isRefurbished()
				&& BanPengManager.getInstance().isRefurbishedMode();
		final boolean hasRefurbishedBenefit = BanPengManager.getInstance().getSelection().hasBenefit()
				&& !BanPengManager.getInstance().isRefurbishedMode();
		if(hasRefurbishedServ||hasRefurbishedBenefit){
			// 请求替换服务项
			final ServiceItem refurbishedServ = (hasRefurbishedServ?BanPengManager.getInstance().getRefurbishedGroup().getService():(hasRefurbishedBenefit?BanPengManager.getInstance().getBenefitService():null));
			final String oldServId = "" + refurbishedServ.getServId();
			String upgradeUrl = UrlConfig.createSprayItemUrl;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", getUserInfo().getUSER_ID());
			params.put("licensekey", getUserInfo().getLICENSE_KEY());
			params.put("COMP_ID", compId);
			params.put("SERV_ID", oldServId);
			// REFURBISHED_DIS, the refurbished price, is sent only for the refurbished case.
			if (hasRefurbishedServ) {
				String money = BanPengManager.getInstance().getSelection().getRefurbishedPrice();
				params.put("REFURBISHED_DIS", money);
			}
			VolleyHelper.postJson(upgradeUrl, params, new VolleyHelper.ResponseCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject response) {
					dissProgressDialog();
					boolean success = false;
					try {
						String statusCode = response.getString("STATUS_CODE");
						if ("1".equals(statusCode)) {
							// 用新的服务ID替换原服务项
							String oldServId = response.getString("OLD_SERV_ID");
							String newServId = response.getString("NEW_SERV_ID");
							String newPrice;
							// Only the first cart item whose service ID equals OLD_SERV_ID gets
							// the new ID and price; if none matches, payment still starts with the
							// items unchanged.
							for(CartItem item : items){
								if(!item.getServiceId().equals(oldServId)){
									continue;
								}
								item.setServiceId(newServId);
								if (hasRefurbishedServ) {
									String discount = refurbishedServ.getDiscount();
									// The new price is the refurbished price times the service
									// discount, e.g. 200 * 0.8 gives "160.0".
									double originPrice = Double.parseDouble(BanPengManager.getInstance().getSelection().getRefurbishedPrice());
									newPrice = "" + (originPrice * Double.parseDouble(discount));
									item.setPrice(newPrice);
								} else if (hasRefurbishedBenefit) {
									newPrice = BanPengManager.getInstance().getSelection().getBenefitPrice();
									item.setPrice(newPrice);
								}
								break;
							}
							// Payment starts only after the swap succeeds; status 16 sends the
							// user to log in and closes this screen instead.
							CoffeeOrderPayActivity.startMaintainPay(TimeSplitMainActivity.this, transferList, maintainPrice,pkg, 2, false,carBean, payType);
							success = true;
						}else if("16".equals(statusCode)){
							// 用户key过期，重新登陆
							showLoginKeyRunOutMsg();
							move2Login();
							finish();
							return;
						}
						if (!success) {
							String resultMsg = response.getString("RESULT_MSG");
							showToastMsg(resultMsg);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(VolleyError error) {
					showNoNetwork();
				}
			}, null);
		}else {
			CoffeeOrderPayActivity.startMaintainPay(this, transferList, maintainPrice,pkg, 2, false,carBean, payType);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported in matching resume and pause calls so each visit is
		// timed as one analytics page.
		MobclickAgent.onPageStart("TimeSplitMainActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TimeSplitMainActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDetailClick(MaintainPackage2 pkg) {
		TipDialogFragment frag = new TipDialogFragment();
		frag.setCancelable(false);
		frag.show(getFragmentManager(), "tipDialog");
	}

	/**
	 * Static nested dialog with one button that only dismisses it; onDetailClick opens it and
	 * makes it non-cancelable, so that button is the way out.
	 */
	public static class TipDialogFragment extends DialogFragment{


		@Override
		public void onResume() {
			super.onResume();
			// The layout is applied in onResume, once the dialog window exists, to stretch the
			// dialog to full width.
			getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog dialog = super.onCreateDialog(savedInstanceState);
			// 移除对话框标题栏并使用透明背景
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			return dialog;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The layout is inflated without a parent, so the window size comes only from the
			// setLayout call in onResume.
			View dialogView = inflater.inflate(R.layout.time_split_dialog, null);
			Button btn = (Button)dialogView.findViewById(R.id.i_konw_btn);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getDialog().dismiss();
				}
			});
			return dialogView;
		}
	}

}
