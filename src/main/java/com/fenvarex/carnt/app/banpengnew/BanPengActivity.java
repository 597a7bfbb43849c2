/*
 * Runs the body-spray ordering screen: it locates the user, loads nearby shops' spray packages for
 * the chosen car, lets the user pick parts on three car views, a zoom screen or a full-car button,
 * shows the price and passes the selection to the order screen. locationRunnable calls
 * requestSprayModels, whose first success calls requestPromotion, which leads to the
 * remaining-places and restore dialogs. Each selection change becomes a Message (0x01 full spray,
 * 0x02 remove, 0x03 refresh, 0x04 switch shop); when cash vouchers apply, requestSprayPrice first
 * puts the voucher price in msg.obj. Selection state lives in the SprayManager singleton and is
 * mirrored into selectedParts, selectedIndexes and the shop adapter.
 */
package com.fenvarex.carnt.app.banpengnew;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.banpengnew.adapter.ShopListAdapter;
import com.fenvarex.carnt.app.banpengnew.model.PriceIndex;
import com.fenvarex.carnt.app.banpengnew.model.ShopItem;
import com.fenvarex.carnt.app.banpengnew.model.ShopSelection;
import com.fenvarex.carnt.app.banpengnew.model.SprayConfig;
import com.fenvarex.carnt.app.banpengnew.model.SprayItem;
import com.fenvarex.carnt.app.banpengnew.view.SmallLeftSprayView;
import com.fenvarex.carnt.app.banpengnew.view.SmallMiddleSprayView;
import com.fenvarex.carnt.app.banpengnew.view.SmallRightSprayView;
import com.fenvarex.carnt.app.breakrules.BreakRulesActivity;
import com.fenvarex.carnt.app.coffeenew.CoffeeChooseShopActivity;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.app.maintain.ItemSpaceDecoration;
import com.fenvarex.carnt.app.maintain.TimeSplitMainActivity;
import com.fenvarex.carnt.app.maintain.model.CashVolume;
import com.fenvarex.carnt.app.maintain.model.MaintainPrice;
import com.fenvarex.carnt.app.news.ArticleDetailActivity;
import com.fenvarex.carnt.app.pay.bean.CartItem;
import com.fenvarex.carnt.app.pay.bean.OrderSummary;
import com.fenvarex.carnt.app.secondkill.SecondKillMainActivity;
import com.fenvarex.carnt.app.voucher.SaleWebActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.app.washcar.SwitchCarActivity;
import com.fenvarex.carnt.app.washcar.bean.CashVoucher;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.home.service.adapter.BannerPagerAdapter;
import com.fenvarex.carnt.home.service.region.BannerData;
import com.fenvarex.carnt.login.CarTypeSelectActivity;
import com.fenvarex.carnt.login.NormalWebViewActivity;
import com.fenvarex.carnt.login.bean.CarBrandBean;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.login.bean.CarModelBean;
import com.fenvarex.carnt.login.bean.CarSetBean;
import com.fenvarex.carnt.ui.dialog.NoticetDialogFragment;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.CarNavigator;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.util.LocationHelper;
import com.fenvarex.carnt.util.PhoneUtil;
import com.fenvarex.carnt.util.SdkLog;
import com.fenvarex.carnt.util.ToastUtil;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极速钣喷页面
 *
 */
public class BanPengActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Shops returned by requestSprayModels for the current car and location; showRecoverDialog
   * offers a restore only when this list is non-null and non-empty, because saved parts are looked
   * up in the loaded shop's template.
   */
  private List<ShopItem> modelSetList;
  /**
   * Horizontal shop strip below the car views; it also keeps the selected part positions that
   * calculateTotal prices, and receives the voucher types after a successful price request.
   */
  private ShopListAdapter sprayPartAdapter;
  /**
   * Backs the drop-down list of chosen parts; each row shows the part's price, any promotion label
   * and a cancel button that posts a 0x02 removal message.
   */
  private QuickAdapter<PriceIndex> popupSprayAdapter;
  private CarNavigator serviceTypeHelper;
  private Gson gson;

  private ListView sprayListView;
  private TextView chooseSprayText;
  private MaintainPrice couponInfo;

  /** 价格. */
  private TextView totalPayText;
  private ArrayList<CashVoucher> cashVolumeList;

  /** 车型信息. */
  private TextView carNameText;
  private ImageView carImage;
  private String carInfoText;
  private TextView shopNameText;
  private TextView serviceTotalText;
  private View selectLayout;
  private View carInfoLayout;

  /** 按钮 **/
  private Button payButton;

  /**
   * Part indexes of selectedParts, rebuilt by syncSelectedIndexes and pushed to sprayPartAdapter;
   * selectDefaultParts fills it directly with the full-car indexes instead.
   */
  private List<Integer> selectedIndexes = new ArrayList<>();

  /**
   * Holds the list returned by SprayManager.getItems(); removeSprayPart reads it again after each
   * removal so the count shown in chooseSprayText follows the manager.
   */
  private List<PriceIndex> selectedParts;
  private CarInfoBean carBean;
  private ShopItem currentModelSet;
  private PopupWindow sprayPopupWindow;

  /**
   * Adapter position of the shop currently marked selected; switchSprayModel clears that row's
   * mark before marking the new one, and requestSprayModels resets it to 0 with the first shop.
   */
  private int lastSelectedIndex = 0;

  /** 车型模型数，由服务端返回. */
  private int modelCount;
  /**
   * Promotion settings parsed by requestPromotion; it stays null until that reply arrives, so each
   * use checks it, and while it is null no voucher price is requested and actions go straight to
   * the handler.
   */
  private SprayConfig sprayPromotion;
  private final int stateFailed = 0x02;

  private final String defaultPartHint = "请选择钣喷部位";

  View overallLayout;
  View bottomLayout;
  View shopLayout;

  /** 广告栏. */
  private View adLayout;
  private ViewPager adViewPager;
  /**
   * Set only after the banner pager has been put on page 0; until then adRunnable just reschedules
   * itself without advancing a page.
   */
  private boolean isAdScrollable = false;
  private LinearLayout bannerPointLayout;

  /** 钣喷套餐查询状态. */
  private int sprayState = 0;
  /**
   * sprayState starts at 0, becomes statePending once shops are found and stateNone when the reply
   * lists none; only stateNone is tested, to block full spray and the zoom screen with a toast.
   */
  private final int statePending = 0x01;
  private final int stateNone = 0x02;

  /**
   * Applies the 0x01 to 0x04 messages on the main thread, either directly from a click or after
   * requestSprayPrice has attached a voucher price.
   */
  private MessageHandler messageHandler;
  private ImageButton fullSprayButton;
  /**
   * Index 0 is the off image and index 1 the on image; the instance currently set on
   * fullSprayButton is what isFullSprayOn reads as the full-spray state, so both setters must use
   * these exact instances.
   */
  private Drawable[] fullSprayDrawables = new Drawable[2];
  private RecyclerView sprayRecyclerView;

  private SmallLeftSprayView leftSprayView;
  private SmallMiddleSprayView middleSprayView;
  private SmallRightSprayView rightSprayView;

  /**
   * Bundle keys for the messages: whether the price request should send the full-car item, the
   * part being removed, and the part list that goes with a shop switch or a removal.
   */
  final private String extraNeedFullSpray = "bundle_extra_need_full_spray_boolean";
  final private String extraListItemPart = "bundle_extra_list_item_part_bean";
  final private String extraSwitchCheckedList = "bundle_extra_switch_checked_spray_bean_list";
  /**
   * Lets requestPromotion run only after the first reply of requestSprayModels, not after later
   * reloads caused by a car change or a retry.
   */
  private boolean isFirstLoad = true;
  /**
   * Read once in onCreate; it decides whether voucher prices are requested and whether the saved
   * part selection is loaded for the car.
   */
  private boolean isLoggedIn;
  /**
   * HTML for the voucher text under the total; %s receives the voucher amount, 0 on each
   * refreshCarInfo and ON_SALE_PRICE after a successful price request.
   */
  private String refundPriceFormat = "<font color='#686868'>[已抵劵</font><font color='#eb3037'>%s</font><font color='#686868'>元]</font>";
  private Handler handler = new Handler();
  /**
   * Selection stored for the current car id, loaded only when logged in; savePartState writes it
   * back and the restore dialog applies or discards it.
   */
  private ShopSelection savedSprayPart;
  /** 切换喷漆是否存储. */
  public static boolean shouldSavePartState = true;

  /**
   * Wires all views first, then starts location only when a car was passed in; the shop list, the
   * promotion and the restore dialog all follow from the location callback.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_banpeng);
    serviceTypeHelper = new CarNavigator(this);

    adLayout = findViewById(R.id.id_iv_advert);
    adViewPager = (ViewPager) findViewById(R.id.viewpager_ad);
    bannerPointLayout = (LinearLayout) findViewById(R.id.layout_img_tab);
    // The banner is built from options already held by SprayManager, before any car or shop data
    // is loaded.
    setupBanner(SprayManager.getInstance().getSelectedOptions());

    carBean = getIntent().getParcelableExtra("CAR_BEAN");
    // When logged in, carBean.getCarId() is read right here, so this path needs CAR_BEAN in the
    // starting intent.
    isLoggedIn = getUserInfo() != null;
    if (isLoggedIn) {
      couponInfo = new MaintainPrice();
      gson = new Gson();
      savedSprayPart = MyApplication.getInstance().getBanPengPart(carBean.getCarId());
    }

    messageHandler = new MessageHandler(this);
    fullSprayButton = (ImageButton) findViewById(R.id.id_ib_full_spray);
    fullSprayButton.setOnClickListener(this);
    fullSprayDrawables[0] = getResources().getDrawable(R.drawable.spray_all_off);
    fullSprayDrawables[1] = getResources().getDrawable(R.drawable.spray_all_on);
    fullSprayButton.setImageDrawable(fullSprayDrawables[0]);

    // Takes the manager's selected-item list, then clears the manager's promotion model and lists
    // so a new visit starts with no selection and no promotion.
    selectedParts = SprayManager.getInstance().getItems();
    SprayManager.getInstance().setCurrentModel((SprayConfig) null);
    SprayManager.getInstance().clearLists();

    overallLayout = findViewById(R.id.banpeng_overall_layout);
    bottomLayout = findViewById(R.id.bottom_layout);
    chooseSprayText = (TextView) findViewById(R.id.id_tv_choice_spray);
    chooseSprayText.setOnClickListener(fullSprayClickListener);
    selectLayout = findViewById(R.id.banpeng_select_layout);
    shopLayout = findViewById(R.id.id_banpeng_shop_layout);

    carInfoLayout = findViewById(R.id.carinfo_layout);
    carInfoLayout.setOnClickListener(carInfoClickListener);
    carImage = (ImageView) findViewById(R.id.carinfo_img);
    carNameText = (TextView) findViewById(R.id.carinfo_name);

    shopNameText = (TextView) findViewById(R.id.shop_name);
    serviceTotalText = (TextView) findViewById(R.id.total_pay_tv_ser);
    totalPayText = (TextView) findViewById(R.id.total_pay_tv);
    payButton = (Button) findViewById(R.id.pay_btn);
    payButton.setOnClickListener(payClickListener);

    sprayRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
    sprayRecyclerView.setLayoutManager(manager);
    // Starts with no shops; requestSprayModels adds them once location and car are known.
    sprayPartAdapter = new ShopListAdapter(this, null);
    sprayPartAdapter.setClickListener(sprayItemClickListener);
    sprayRecyclerView.addItemDecoration(new ItemSpaceDecoration(this, 0));
    sprayRecyclerView.setAdapter(sprayPartAdapter);

    // Title bar: back runs onBackPressed so the part state can be saved, the first icon opens the
    // usage help page and the second asks to confirm a call to the service line.
    initTitleMenuLeftForTwoRightIcon("极速钣喷", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    }, R.drawable.icon_understan, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent howIntent = new Intent(BanPengActivity.this, NormalWebViewActivity.class);
        howIntent.putExtra("title", "使用帮助");
        howIntent.putExtra("web_url", UrlConfig.sprayH5Url);
        startActivity(howIntent);
      }
    }, R.drawable.icon_im_customer, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PhoneUtil.confirmCallCarService(getActivity(), "4000000000", getSupportFragmentManager());
      }
    });

    // Touch is turned off on the three small car views, so a tap on any of them reaches onClick
    // and opens the zoom screen at that side instead of selecting a part here.
    leftSprayView = (SmallLeftSprayView) findViewById(R.id.id_spray_left);
    leftSprayView.setTouch(false);
    leftSprayView.setOnClickListener(this);
    middleSprayView = (SmallMiddleSprayView) findViewById(R.id.id_spray_middle);
    middleSprayView.setTouch(false);
    middleSprayView.setOnClickListener(this);
    rightSprayView = (SmallRightSprayView) findViewById(R.id.id_spray_right);
    rightSprayView.setTouch(false);
    rightSprayView.setOnClickListener(this);
    initSprayPopup();
    refreshCarInfo();

    // The listener is set before any startLocate call so the first fix reaches locationRunnable.
    LocationHelper.getInstance(getActivity()).setListener(locationListener);

    if (carBean != null) {
      // Without a car no shops can be queried; the car info row then leads to car type selection
      // instead.
      showProgressDialog();
      LocationHelper.getInstance(getActivity()).startLocate();
    }
  }

  /** 已选部位点击：有已选部位时弹出列表，否则打开中间部位. */
  View.OnClickListener fullSprayClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // With parts chosen the tap opens the drop-down list of them; with none it acts like a tap
      // on the middle car view, opening the zoom screen.
      if (selectedParts.size() > 0) {
        showPartPopup();
      } else {
        middleSprayView.performClick();
      }
    }
  };

  /** 切换门店时按部位匹配出的已选部位. */
  private ArrayList<PriceIndex> switchCheckedParts = new ArrayList<>();

  /** 切换门店. */
  ShopListAdapter.OnItemClickListener sprayItemClickListener = new ShopListAdapter.OnItemClickListener() {
    @Override
    public void onItemClick(View view, int position) {
      // A tap on the already selected shop does nothing; only a different comp id starts a switch.
      ShopItem modelSet = sprayPartAdapter.getShops().get(position);
      if (!currentModelSet.getCompId().equals(modelSet.getCompId())) {
        Message msg = Message.obtain();
        msg.what = 0x04;
        msg.arg1 = position;
        Bundle extras = new Bundle();
        // Selected parts are remapped by part code onto the new shop's parts, keeping the new
        // shop's index. Example: selected codes A then C, new shop parts [B, C, A] give (A, index
        // 2) then (C, index 1); a code the new shop lacks is dropped.
        switchCheckedParts.clear();
        List<ShopItem.PartInfo> parts = modelSet.getParts();
        if (selectedParts.size() > 0) {
          for (int i = 0; i < selectedParts.size(); i++) {
            for (int j = 0; j < parts.size(); j++) {
              if (selectedParts.get(i).getPartInfo().getPartCode().equals(parts.get(j).getPartCode())) {
                switchCheckedParts.add(new PriceIndex(parts.get(j), j));
                break;
              }
            }
          }
          extras.putParcelableArrayList(extraSwitchCheckedList, switchCheckedParts);
        }
        msg.setData(extras);
        // With vouchers available the switch waits for the new shop's voucher price; otherwise it
        // is applied at once with a price of 0.
        if (isLoggedIn && sprayPromotion != null && sprayPromotion.isCashVolAvl()) {
          requestSprayPrice(msg);
        } else {
          messageHandler.sendMessage(msg);
        }
      }
    }
  };

  @Override
  public void onBackPressed() {
    super.onBackPressed();

    // The selection is stored only when the flag allows it and at least one part is on; a false
    // flag skips this one save and is then set back to true for the next visit.
    if (shouldSavePartState && SprayManager.getInstance().hasAnyPartEnabled()) {
      savePartState();
    } else {
      shouldSavePartState = true;
    }

    finish();
  }

  /**
   * Stores the manager's part states under the current car id in the application, creating the
   * holder on first use; with no part on, the stored entry for that car is removed. Nothing
   * happens without a car.
   */
  private void savePartState() {
    boolean hasEnabled = SprayManager.getInstance().hasAnyPartEnabled();
    if (carBean != null) {
      if (hasEnabled) {
        if (savedSprayPart == null) {
          savedSprayPart = new ShopSelection();
        }
        savedSprayPart.setTitle(carBean.getCarId());
        savedSprayPart.setSelections(SprayManager.getInstance().getPartStates());
        MyApplication.getInstance().setBanPengPart(savedSprayPart);
      } else {
        MyApplication.getInstance().removeBanPengPart(carBean.getCarId());
      }
    }
  }

  /**
   * Builds the banner pages and indicator dots from the options, wires dot highlighting to page
   * changes and enables auto-scroll.
   */
  private void setupBanner(final List<BannerData.FeatureOption> features) {
    ArrayList<View> views = new ArrayList<>();
    if (features.size() == 1) { // 只有一项的时候
      addBannerImage(views, features.get(0).getImageUrl(), 0, features);
    } else if (features.size() == 2 || features.size() == 3) { // 两三项时图片复制一份以便循环滚动,指示点只加一份
      // Two or three options are added twice so the pager can keep moving forward. Example: three
      // options give six pages using options 0, 1, 2, 0, 1, 2 but only three dots. A single option
      // gets one page and no dot; four or more get one page and one dot each.
      for (int i = 0; i < features.size() * 2; i++) {
        int newPosition = i % features.size();
        addBannerImage(views, features.get(newPosition).getImageUrl(), i % features.size(), features);

        if (i < features.size()) {
          addBannerPoint();
        }

      }
    } else {
      for (int i = 0; i < features.size(); i++) {
        addBannerImage(views, features.get(i).getImageUrl(), i, features);
        addBannerPoint();
      }
    }

    final BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(views);
    adViewPager.setAdapter(pagerAdapter);
    // 轮播图切换监听
    adViewPager.addOnPageChangeListener(new AbsPageChangeListener() {
      @Override
      public void onPageSelected(int arg0) {
        // Maps the page back to its option and dot. Example: with three options, page 4 focuses
        // dot 1 and unfocuses the others.
        int newPosition = arg0 % features.size();
        for (int i = 0; i < bannerPointLayout.getChildCount(); i++) {
          View view = bannerPointLayout.getChildAt(i);
          if (newPosition == i) {
            view.setBackgroundResource(R.drawable.banner_point_focus);
          } else {
            view.setBackgroundResource(R.drawable.banner_point_unfocus);
          }
        }
      }
    });
    // Puts the pager on its first page and only then lets adRunnable start advancing it.
    handler.postAtTime(new Runnable() {
      @Override
      public void run() {
        adViewPager.setCurrentItem(0);
        isAdScrollable = true;
      }
    }, 100);
  }

  /**
   * 广告滚动图片.
   */
  private void addBannerImage(List<View> container,
                              String httpImg,
                              final int position,
                              final List<BannerData.FeatureOption> option) {
    // Each page is a full-size stretched image whose tap passes the whole option list and this
    // option's index to onBannerClick.
    ImageView img = new ImageView(getActivity());
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                               ViewGroup.LayoutParams.MATCH_PARENT);
    img.setScaleType(ImageView.ScaleType.FIT_XY);
    img.setLayoutParams(params);
    ImageHelper.displayImage(httpImg, img, 0);
    img.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        onBannerClick(option, position);
      }
    });
    container.add(img);
  }

  /**
   * 广告点击事件判断跳转的界面.
   */
  public void onBannerClick(List<BannerData.FeatureOption> option, int position) {
    // Chooses the target screen from the option's type; an unknown type and the spray type do
    // nothing, and an empty type only shows the option's message as a toast.
    if (!TextUtils.isEmpty(option.get(position).getType())) {
      // 跳转到秒杀
      if ("seckill".equals(option.get(position).getType())) {
        Intent intent = new Intent(getActivity(), SecondKillMainActivity.class);
        ActivityUtil.startActivity(getActivity(), intent);
        // 跳转到4s店
      } else if ("shop4s".equals(option.get(position).getType())) {
        Intent intent = new Intent(getActivity(), MyFoursNewMainActivity.class);
        intent.putExtra("comp_id", option.get(position).getCompId());
        intent.putExtra("CITY", "深圳");
        intent.putExtra("isServiceFrag", true);
        intent.putExtra("firstClass", Integer.parseInt(option.get(position).getFirstClass()));
        ActivityUtil.startActivity(getActivity(), intent);
        // 跳转到服务详情
      } else if ("servDetail".equals(option.get(position).getType())) {
        // For service details the first character of the target id must be P or S, and the id sent
        // is the text from index 2 on, so a target of P, one more character and 123 passes 123.
        // Other first characters do nothing.
        if (option.get(position).getTargetId().substring(0, 1).equals("P")) {
          Intent intent = new Intent(getActivity(), CarGoodsDetailActivity.class);
          intent.putExtra("SERV_ID", option.get(position).getTargetId().substring(2,
                                                                        option.get(position).getTargetId().length()));
          ActivityUtil.startActivity(getActivity(), intent);
        } else if (option.get(position).getTargetId().substring(0, 1).equals("S")) {
          Intent intent = new Intent(getActivity(), CarGoodsDetailActivity.class);
          intent.putExtra("SERV_ID", option.get(position).getTargetId().substring(2,
                                                                        option.get(position).getTargetId().length()));
          ActivityUtil.startActivity(getActivity(), intent);
        }
        // 跳转到文章详情
      } else if ("info".equals(option.get(position).getType())) {
        Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
        // Article and activity targets also drop the first two characters of the target id.
        intent.putExtra("art_id", option.get(position).getTargetId().substring(2,
                                                                     option.get(position).getTargetId().length()));
        ActivityUtil.startActivity(getActivity(), intent);
        // 跳转到活动
      } else if ("act".equals(option.get(position).getType())) {
        Intent intent = new Intent(getActivity(), SaleWebActivity.class);
        intent.putExtra("act_id", option.get(position).getTargetId().substring(2,
                                                                     option.get(position).getTargetId().length()));
        ActivityUtil.startActivity(getActivity(), intent);
      } else if ("maintain".equals(option.get(position).getType())) {
        serviceTypeHelper.dispatchAction(CarNavigator.ActionType.MAINTAIN);
      } else if ("spray".equals(option.get(position).getType())) {
        // 喷漆类型不跳转
      } else if ("illegal".equals(option.get(position).getType())) {
        // 跳转到违章页面
        Intent intent = new Intent(getActivity(), BreakRulesActivity.class);
        ActivityUtil.startActivity(getActivity(), intent);
        // 跳转到咖啡选店
      } else if ("4scafe".equals(option.get(position).getType())) {
        Intent intent = new Intent(getActivity(), CoffeeChooseShopActivity.class);
        ActivityUtil.startActivity(getActivity(), intent);
        // 跳转到车商城
      } else if ("carShop".equals(option.get(position).getType())) {
        // Opens the home screen on tab 2 through a plain startActivity, unlike the other targets,
        // which go through ActivityUtil.
        Intent intent = new Intent(this, HomeMainActivity.class);
        intent.putExtra("extra_tab", 2);
        startActivity(intent);
      }

    } else {
      ToastUtil.showToast(getActivity(), (option.get(position).getMessage()));
    }
  }

  /**
   * 广告栏图片点动态添加方法.
   */
  private void addBannerPoint() {
    // The first dot added gets the focused look and the rest the unfocused one; onPageSelected
    // moves the focus afterwards.
    ImageView point = new ImageView(getActivity());
    if (bannerPointLayout.getChildCount() == 0) {
      point.setBackgroundResource(R.drawable.banner_point_focus);
    } else {
      point.setBackgroundResource(R.drawable.banner_point_unfocus);
    }
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                                     LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                     LinearLayout.LayoutParams.WRAP_CONTENT);
    params.rightMargin = DensityUtil.dip2px(getActivity(), 3.0F);
    point.setLayoutParams(params);
    bannerPointLayout.addView(point);
  }

  // 定时切换广告界面
  public Runnable adRunnable = new Runnable() {
    @Override
    public void run() {
      // Advances one page every 4 seconds with a smooth scroll; removing pending callbacks before
      // posting keeps the chain from doubling. While the pager cannot scroll yet, it only
      // reschedules.
      if (adViewPager != null && isAdScrollable && adViewPager.getAdapter().getCount() > 0) {
        int currentItem = adViewPager.getCurrentItem();
        adViewPager.setCurrentItem(currentItem + 1, true);
        handler.removeCallbacks(adRunnable);
        handler.postDelayed(adRunnable, 4 * 1000);
      } else {
        handler.postDelayed(adRunnable, 4 * 1000);
      }
    }
  };

  /**
   * Starts the banner rotation each time the screen is shown; onPause removes the pending run so
   * the rotation stops while hidden.
   */
  @Override
  public void onResume() {
    /** 广告轮播图 */
    handler.postDelayed(adRunnable, 4 * 1000);
    super.onResume();
    MobclickAgent.onPageStart("BanPengActivity");
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
    handler.removeCallbacks(adRunnable);
    super.onPause();
    MobclickAgent.onPageEnd("BanPengActivity");
    MobclickAgent.onPause(this);
  }

  private void refreshCarInfo() {
    // The voucher text goes back to 0 on each refresh; requestSprayPrice replaces it with the
    // returned price.
    serviceTotalText.setText(Html.fromHtml(String.format(refundPriceFormat, 0)));
    if (carBean != null) {
      selectLayout.setVisibility(View.VISIBLE);
      carImage.setVisibility(View.VISIBLE);
      // A car icon that already contains the logo base URL is used as is; otherwise, an empty icon
      // included, the base URL is put in front.
      if (!TextUtils.isEmpty(carBean.getSicon())
          && carBean.getSicon().contains(UrlConfig.carLogoBaseUrl)) {
        ImageHelper.displayImage(carBean.getSicon(), carImage, 0);
      } else {
        ImageHelper.displayImage(UrlConfig.carLogoBaseUrl + carBean.getSicon(), carImage, 0);
      }
      // The car name shows brand, set and model separated by spaces.
      carInfoText = carBean.getBrand() + " " + carBean.getSet() + " " + carBean.getModel();
      carNameText.setText(carInfoText);

      if (currentModelSet != null) {
        shopNameText.setText(currentModelSet.getShopName());
      }
    } else {
      // Without a car only the prompt to choose one remains visible.
      bottomLayout.setVisibility(View.GONE);
      selectLayout.setVisibility(View.GONE);
      carImage.setVisibility(View.GONE);
      carNameText.setText("请选择您的车型");
    }

    // The main selection layout appears only once a shop has been picked from a loaded list.
    if (currentModelSet != null) {
      overallLayout.setVisibility(View.VISIBLE);
    } else {
      overallLayout.setVisibility(View.GONE);
    }

  }

  private void initSprayPopup() {
    // The popup is built once here; showPartPopup refills its adapter and resizes it each time it
    // opens.
    View view = LayoutInflater.from(this).inflate(R.layout.spray_part_list_layout, null);
    View chooseView = view.findViewById(R.id.id_tv_pop_choice_spray);
    chooseView.setVisibility(View.VISIBLE);
    chooseView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The choose-more button opens the zoom screen at the middle view and closes the
        // drop-down.
        openSprayZoom(1);
        sprayPopupWindow.dismiss();
      }
    });

    sprayListView = (ListView) view.findViewById(R.id.id_spray_list_view);
    popupSprayAdapter = new QuickAdapter<PriceIndex>(BanPengActivity.this, R.layout.list_item_spray_part,
                                          new ArrayList<PriceIndex>()) {
      @Override
      protected void convert(final BaseAdapterHelper holder, final PriceIndex item) {
        // Starts from the part's price and may replace it with the special spray price or with the
        // discounted full-car price below.
        String prise = item.getPartInfo().getPrice();

        TextView item_price_sale_tv = (TextView) holder.getView().findViewById(R.id.id_tv_spart_act);
        item_price_sale_tv.setVisibility(View.INVISIBLE);

        if (sprayPromotion != null) {
          // The special spray price is shown only on the part whose service id equals the one
          // findBestPart returns.
          if (sprayPromotion.isHasSprayPrice()) {
            ShopItem.PartInfo item1 = SprayManager.getInstance().findBestPart();
            if (item1 != null && item1.getServId() == item.getPartInfo().getServId()) {
              prise = sprayPromotion.getSprayPrice();
              item_price_sale_tv.setText(prise);
              item_price_sale_tv.setVisibility(View.VISIBLE);
            }
          }

          // For the entry with index -1, which removeSprayPart treats as the full-car item, the
          // price is multiplied by the discount and the label shows the discount times 10.
          // Example: price 2000 and discount 0.8 give 1600.0 and a label of 8.0 with the discount
          // sign.
          if (sprayPromotion.isHasRefurbishedDis() && item.getIndex() == -1) {
            prise = Double.parseDouble(prise)
                    * Double.parseDouble(sprayPromotion.getRefurbishedDis()) + "";
            item_price_sale_tv.setText(Double.parseDouble(sprayPromotion.getRefurbishedDis()) * 10
                                       + "折");
            item_price_sale_tv.setVisibility(View.VISIBLE);
          }
        }

        holder.setText(R.id.id_tv_spart_name, item.getPartInfo().getName())
          .setText(R.id.item_price_origin_tv, item.getPartInfo().getOriginPrice())
          .setText(R.id.item_price, prise)
          .setOnClickListener(R.id.ib_spray_cancle, new OnClickListener() {
            @Override
            public void onClick(View v) {
              // The removal is sent as a 0x02 message holding the item and, as the list to price,
              // every other listed row.
              Message msg = Message.obtain();
              msg.what = 0x02;
              Bundle data = new Bundle();
              data.putParcelable(extraListItemPart, item);
              // The parts left are the listed ones but this one; their price is asked for.
              ArrayList<PriceIndex> partsLeft = new ArrayList<>();
              for (int i = 0; i < getCount(); i++) {
                if (getItem(i) != item) {
                  partsLeft.add(getItem(i));
                }
              }
              data.putParcelableArrayList(extraSwitchCheckedList, partsLeft);
              msg.setData(data);
              // The counts are taken before the removal. In full-car mode a voucher price is asked
              // only if extra parts remain beside the full-car item; otherwise only with at least
              // two chosen parts, e.g. one primary plus one secondary count 2. Both also need
              // vouchers available; otherwise the removal goes straight to the handler with price
              // 0.
              if (isLoggedIn) {
                if (SprayManager.getInstance().isPrimaryFull()) {
                  if (SprayManager.getInstance().getSecondaryItems().size() > 0
                      && sprayPromotion != null && sprayPromotion.isCashVolAvl()) {
                    requestSprayPrice(msg);
                  } else {
                    messageHandler.sendMessage(msg);
                  }
                } else {
                  // 已选部位不少于2个时才请求活动价
                  if (SprayManager.getInstance().getPrimaryItems().size()
                      + SprayManager.getInstance().getSecondaryItems().size() >= 2) {
                    if (sprayPromotion != null && sprayPromotion.isCashVolAvl()) {
                      requestSprayPrice(msg);
                    } else {
                      messageHandler.sendMessage(msg);
                    }
                  } else {
                    messageHandler.sendMessage(msg);
                  }

                }
              } else {
                messageHandler.sendMessage(msg);
              }
            }
          });

        // Draws the original price struck through, with anti-aliasing.
        TextView origin = (TextView) holder.getView().findViewById(R.id.item_price_origin_tv);
        origin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        origin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        origin.getPaint().setAntiAlias(true);
      }
    };

    sprayListView.setAdapter(popupSprayAdapter);
    // Full-width popup as tall as its content; it is focusable and, with a background set, a touch
    // outside closes it.
    sprayPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                                       ViewGroup.LayoutParams.WRAP_CONTENT);
    sprayPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    sprayPopupWindow.setFocusable(true);
    sprayPopupWindow.setOutsideTouchable(true);
  }

  /**
   * In full-car mode the list shows only the full-car item and the extra parts rather than every
   * part selectDefaultParts toggled; otherwise it shows selectedParts. The list is resized before
   * it drops down under the choose text.
   */
  private void showPartPopup() {
    // 勾选上全车翻新后 只显示全车翻新列表
    if (SprayManager.getInstance().isPrimaryFull()) {
      List<PriceIndex> partInfos = new ArrayList<>();
      partInfos.add(SprayManager.getInstance().getDefaultItem());
      partInfos.addAll(SprayManager.getInstance().getSecondaryItems());
      popupSprayAdapter.replaceAll(partInfos);
    } else {
      popupSprayAdapter.replaceAll(selectedParts);
    }
    resizePartList();
    sprayPopupWindow.showAsDropDown(chooseSprayText);
  }

  /** 列表最多显示5项的高度. */
  private void resizePartList() {
    // Height is (row height + divider) times the row count, capped at 5 rows. Example: 48 px rows
    // with a 1 px divider give 147 px for 3 rows and 245 px for 8 rows, which then scroll.
    int itemHeight = 0;
    int height = getResources().getDimensionPixelSize(R.dimen.spray_list_item_height);
    if (sprayListView.getAdapter().getCount() < 5) {
      int count = sprayListView.getAdapter().getCount();
      itemHeight = (height + sprayListView.getDividerHeight()) * count;
    } else {
      itemHeight = (height + sprayListView.getDividerHeight()) * 5;
    }

    ViewGroup.LayoutParams layoutParams = sprayListView.getLayoutParams();
    layoutParams.height = itemHeight;
    sprayListView.setLayoutParams(layoutParams);
  }

  /**
   * Applies a shop switch once its price is known: the new shop becomes the part template, the
   * remapped parts from the message replace the selection, and indexes, total and label are
   * refreshed.
   */
  private void switchSprayModel(int position, double prise, ArrayList<PriceIndex> list) {
    ShopItem modelSet = sprayPartAdapter.getShops().get(position);
    if (!currentModelSet.getCompId().equals(modelSet.getCompId())) {
      currentModelSet = modelSet;
      SprayManager.getInstance().setPartTemplate(currentModelSet);
      shopNameText.setText(modelSet.getShopName());
      SprayManager.getInstance().loadItems(list);
      syncSelectedIndexes();
      updateTotalPrice(prise);

      if (SprayManager.getInstance().isPrimaryFull()) {
        chooseSprayText.setText("已选择 " + selectedParts.size() + " 个部位 " + "(全车翻新)");
      } else {
        chooseSprayText.setText("已选择 " + selectedParts.size() + " 个部位");
      }

      // The highlight moves from lastSelectedIndex to the tapped row, and only those two rows are
      // redrawn.
      sprayPartAdapter.getShops().get(lastSelectedIndex).setSelected(false);
      sprayPartAdapter.notifyItemChanged(lastSelectedIndex);
      modelSet.setSelected(true);
      sprayPartAdapter.notifyItemChanged(position);
      lastSelectedIndex = position;
    }
  }

  /**
   * Without a car, or when logged out, the row opens car type selection with request code 101; a
   * logged-in user with a car goes to the car switch screen instead.
   */
  OnClickListener carInfoClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      // 跳转到车型选择页面
      if (carBean == null) {
        Intent intent = new Intent(BanPengActivity.this, CarTypeSelectActivity.class);
        ActivityUtil.startActivityForResult(getActivity(), intent, 101);
      } else {
        // 未登录时选择车型，已登录时切换车辆
        if (getUserInfo() == null) {
          Intent intent = new Intent(getActivity(), CarTypeSelectActivity.class);
          ActivityUtil.startActivityForResult(getActivity(), intent, 101);
        } else {
          SwitchCarActivity.start(BanPengActivity.this, carBean, 2);
        }
      }
    }
  };

  /**
   * Receives the car chosen on the switch screen: it is cached, its saved selection is reloaded
   * when logged in, and location restarts so the shop list is fetched again for this car.
   */
  @Override
  protected void onNewIntent(Intent data) {
    super.onNewIntent(data);
    carBean = data.getParcelableExtra("CAR_BEAN");

    MyApplication.getInstance().setCarsBeanUnLoginCache(carBean);

    if (isLoggedIn) {
      savedSprayPart = MyApplication.getInstance().getBanPengPart(carBean.getCarId());
      if (savedSprayPart != null) {
        savedSprayPart.setTitle(carBean.getCarId());
      }
    }

    showProgressDialog();
    LocationHelper.getInstance(getActivity()).startLocate();
  }

  /**
   * Posting through handler runs the follow-up on the main thread, 50 ms after each fix.
   */
  BDLocationListener locationListener = new BDLocationListener() {
    @Override
    public void onReceiveLocation(BDLocation location) {
      handler.postDelayed(locationRunnable, 50);
    }
  };

  /** 定位回调后延时调用. */
  private Runnable locationRunnable = new Runnable() {

    @Override
    public void run() {
      String locaInfo = LocationHelper.getInstance(getActivity()).getLonLat();
      // Without coordinates, location is retried every 2 seconds, with a toast each time, until a
      // fix arrives or the screen is destroyed.
      if (TextUtils.isEmpty(locaInfo)) {
        LocationHelper.getInstance(getActivity()).startLocate();
        handler.postDelayed(this, 2000);

        showToastMsg("定位失败，请确认是否打开GPRS定位或移动数据!");
      } else {
        // A fix with no car chosen loads nothing.
        if (carBean != null) {
          requestSprayModels(locaInfo);
        }

      }
    }
  };

  /**
   * Asks the server which voucher applies to the parts the action will leave selected, stores the
   * voucher details, then posts msg with the voucher price in msg.obj. Nothing happens when logged
   * out.
   */
  private void requestSprayPrice(final Message msg) {
    if (getUserInfo() != null) {
      Bundle extras = msg.getData();
      // The full-spray flag chooses the item list: the full-car item plus each extra part, or else
      // the list chosen below by message code.
      boolean mSprayPost = extras.getBoolean(extraNeedFullSpray);
      ShopItem.PartInfo serverItem = null;
      if (mSprayPost) {
        serverItem = SprayManager.getInstance().getDefaultItem().getPartInfo();
      }
      showProgressDialog();
      String url = UrlConfig.availableCashVolUrl;
      Map<String, Object> reqParams = new HashMap<>();
      reqParams.put("USER_ID", getUserInfo().getUSER_ID());
      reqParams.put("LICENSE_KEY", getUserInfo().getLICENSE_KEY());
      reqParams.put("COMP_ID", currentModelSet.getCompId());
      // Used voucher number and order id are sent empty; each part goes into SERV_PARAMS as its
      // service id with quantity 1.
      reqParams.put("USED_CASH_VOL_NO", "");
      reqParams.put("SERV_ORDER_ID", "");

      JSONArray itemParamsArray = new JSONArray();
      try {
        if (mSprayPost) {
          JSONObject item = new JSONObject();
          item.put("SERV_ID", serverItem.getServId());
          item.put("QUANTITY", 1);
          itemParamsArray.put(item);

          if (SprayManager.getInstance().getSecondaryItems().size() > 0) {
            for (int i = 0; i < SprayManager.getInstance().getSecondaryItems().size(); i++) {
              JSONObject itemSecond = new JSONObject();
              itemSecond.put("SERV_ID", SprayManager.getInstance().getSecondaryItems().get(i).getPartInfo().getServId());
              itemSecond.put("QUANTITY", 1);
              itemParamsArray.put(itemSecond);
            }
          }
        } else {
          List<PriceIndex> list = null;
          if (msg.what == 0x04 || msg.what == 0x02) {
            list = extras.getParcelableArrayList(extraSwitchCheckedList);
          } else {
            list = SprayManager.getInstance().getItems();
          }

          // For a shop switch (0x04) the parts are priced from the message's remapped list,
          // because they belong to the shop being switched to; for a removal (0x02) from the
          // message's parts left, as the removal is applied only after the reply. Every other
          // action prices the current selection.
          for (PriceIndex item : list) {
            JSONObject itemRight = new JSONObject();
            itemRight.put("SERV_ID", item.getPartInfo().getServId());
            itemRight.put("QUANTITY", 1);
            itemParamsArray.put(itemRight);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      reqParams.put("SERV_PARAMS", itemParamsArray);

      // The message is posted only for status 1; status 16 sends the user to login and closes the
      // screen, any other status shows RESULT_MSG, and in those cases the action is not applied. A
      // parse error is logged and likewise drops the action.
      VolleyHelper.postJson(url, reqParams, new VolleyHelper.ResponseCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject response) {
          SdkLog.logError(response.toString());
          dissProgressDialog();
          try {
            boolean handled = false;
            String status = response.getString("STATUS_CODE");
            if ("1".equals(status)) {
              handled = true;
              String price = response.getString("ON_SALE_PRICE");
              if (couponInfo != null) {
                couponInfo.setCashVolNo(response.getString("CASH_VOL_NO"));
                // The voucher fields are kept in couponInfo, which the pay button passes on to the
                // order screen.
                couponInfo.setCategory(Integer.parseInt(response.getString("CATEGORY")));
                couponInfo.setDayUseLimit(Integer.parseInt(response.getString("DAY_USE_LIMIT")));
                couponInfo.setOnSalePrice(price);

                couponInfo.setOrderUseLimit(Integer.parseInt(response.getString("ORDER_USE_LIMIT")));
                couponInfo.setUserUseCount(Integer.parseInt(response.getString("USER_USE_COUNT")));
              }

              // RESULT_DATA becomes the voucher list sent with the order, and AVL_CASH_VOLS, when
              // present, is given to the shop adapter.
              String result_data = response.getString("RESULT_DATA");
              cashVolumeList = gson.fromJson(result_data, new TypeToken<List<CashVoucher>>() {
              }.getType());

              String vouch_data = response.getString("AVL_CASH_VOLS");
              ArrayList<CashVolume> mList = gson.fromJson(vouch_data,
                                                     new TypeToken<List<CashVolume>>() {
                                                     }.getType());

              if (mList != null) {
                sprayPartAdapter.applyMaintainTypes(mList);
              }
              serviceTotalText.setText(Html.fromHtml(String.format(refundPriceFormat, price)));
              // updateTotalPrice later subtracts this price from a non-zero total.
              msg.obj = Double.parseDouble(price);
              messageHandler.sendMessage(msg);
            } else if ("16".equals(status)) {
              handled = true;
              showLoginKeyRunOutMsg();
              move2Login();
              finish();
            }
            if (!handled) {
              String resultMsg = response.getString("RESULT_MSG");
              showToastMsg(resultMsg);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

        }

        @Override
        public void onError(VolleyError error) {
          // On a network error the action still goes through with a price of 0, and the no-network
          // notice is shown.
          msg.obj = Double.parseDouble("0");
          messageHandler.sendMessage(msg);
          showNoNetwork();
        }
      }, null);
    }
  }

  /**
   * Loads the shops offering packages for the car's brand, set and model near the given
   * coordinates, then resets the part selection for the new list.
   */
  private void requestSprayModels(String strLonLat) {
    String url = UrlConfig.sprayDetailListUrl;
    Map<String, Object> reqParams = new HashMap<String, Object>();
    reqParams.put("COORDINATE", strLonLat);
    reqParams.put("CAR_BRAND", carBean.getBrand());
    reqParams.put("CAR_SET", carBean.getSet());
    reqParams.put("CAR_MODEL", carBean.getModel());
    VolleyHelper.postJson(url, reqParams, new VolleyHelper.ResponseCallback<JSONObject>() {
      @Override
      public void onSuccess(JSONObject response) {
        SdkLog.logError(response.toString());
        dissProgressDialog();
        try {
          boolean handled = false;
          String status = response.getString("STATUS_CODE");
          if ("1".equals(status)) {
            handled = true;
            String result_data = response.getString("RESULT_DATA");
            Gson gson = new Gson();
            modelSetList = gson.fromJson(result_data,
                                         new TypeToken<List<ShopItem>>() {
                                         }.getType());
            // An empty list disables pay, hides the shop and pay areas and sets modelCount to 1,
            // so the car views still get a model count.
            if (modelSetList.size() == 0) {
              sprayState = stateNone;
              showToastMsg("没有查到合适的钣喷套餐!");
              dissProgressDialog();
              payButton.setClickable(false);
              shopNameText.setText("");
              setAdVisible(false);
              modelCount = 1;

            } else {
              sprayState = statePending;
              // 对零件排序
              for (ShopItem modelSet : modelSetList) {
                // Sorting fixes the part order of each shop, and with it the indexes that
                // selectDefaultParts, the pay button and the saved selections use.
                Collections.sort(modelSet.getParts(), new PartNameComparator());
              }

              payButton.setClickable(true);
              // The first shop is selected by default and becomes the part template.
              currentModelSet = modelSetList.get(0);
              currentModelSet.setSelected(true);
              lastSelectedIndex = 0;
              SprayManager.getInstance().setPartTemplate(currentModelSet);
              shopNameText.setText(currentModelSet.getShopName());
              // MODELS is handed to onModelChanged for the car views and later to the zoom screen.
              modelCount = response.getInt("MODELS");
              refreshCarInfo();
            }

            // onModelChanged clears the adapter's shop list, so the new shops are added only after
            // it.
            onModelChanged(modelCount);

            sprayPartAdapter.addShops(modelSetList);

            // The promotion is requested once per screen, after the first shop reply, so its
            // dialogs find modelSetList already set.
            if (isFirstLoad) {
              requestPromotion();
              isFirstLoad = false;
            }
          } else if ("16".equals(status)) {
            handled = true;
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
          }
          if (!handled) {
            String msg = response.getString("RESULT_MSG");
            showToastMsg(msg);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(VolleyError error) {
        // A failure arriving after the screen is gone offers no retry on it.
        if (!getSupportFragmentManager().isDestroyed()) {
          showNetworkErrorDialog();
        }
        showNoNetwork();
      }
    }, null);
  }

  /**
   * Clears every selection for a new shop list: the full-spray button goes off, the views are
   * reset (left and right also take the new model count when it changed), the manager lists and
   * drop-down are emptied and the ad area returns.
   */
  private void onModelChanged(int modelCount) {
    setFullSprayOff();

    if (leftSprayView.getModel() != modelCount) {
      leftSprayView.setModel(modelCount);
      leftSprayView.resetSelection(true);
      rightSprayView.setModel(modelCount);
      rightSprayView.resetSelection(true);
    } else {
      leftSprayView.resetSelection(true);
      rightSprayView.resetSelection(true);
    }

    middleSprayView.resetSelection(true);
    sprayPartAdapter.getShops().clear();
    setAdVisible(false);

    SprayManager.getInstance().clearLists();
    popupSprayAdapter.clear();
    popupSprayAdapter.notifyDataSetChanged();
    chooseSprayText.setText(defaultPartHint);
  }

  /**
   * Redraws the three views from the manager's state after a zoom result or restore, then updates
   * indexes, the total with the given voucher price, the count label, the full-spray button and
   * the ad or shop area.
   */
  private void refreshSprayState(double prise) {
    if (isLoggedIn) {}

    leftSprayView.refreshHighlights();
    middleSprayView.refreshHighlights();
    rightSprayView.refreshHighlights();

    syncSelectedIndexes();
    updateTotalPrice(prise);

    if (selectedParts.size() > 0) {
      if (SprayManager.getInstance().isPrimaryFull()) {
        chooseSprayText.setText("已选择 " + selectedParts.size() + " 个部位 " + "(全车翻新)");
        setFullSprayOn();
      } else {
        chooseSprayText.setText("已选择 " + selectedParts.size() + " 个部位");
        setFullSprayOff();
      }
    } else {
      chooseSprayText.setText(defaultPartHint);
      setFullSprayOff();
    }

    if (SprayManager.getInstance().hasAnyPartEnabled()) {
      setAdVisible(true);
    } else {
      setAdVisible(false);
    }
  }

  /**
   * Applies a removal from the drop-down. The full-car entry (index -1) drops the whole full-car
   * selection: with no extra parts everything resets and the method returns early, otherwise only
   * the extra parts stay selected. Any other part is deselected in the view holding it and removed
   * from the manager.
   */
  private void removeSprayPart(PriceIndex item, double prise) {
    setFullSprayOff();

    int index = item.getIndex();
    if (index == -1) {
      SprayManager.getInstance().getItems().clear();
      SprayManager.getInstance().getPrimaryItems().clear();
      if (SprayManager.getInstance().getSecondaryItems().size() == 0) {
        sprayPopupWindow.dismiss();
        resetSpray();
        return;
      } else {
        SprayManager.getInstance().getItems().addAll(SprayManager.getInstance().getSecondaryItems());

        leftSprayView.resetSelection(false);
        middleSprayView.resetSelection(false);
        rightSprayView.resetSelection(false);

        selectedParts = SprayManager.getInstance().getItems();
        popupSprayAdapter.replaceAll(selectedParts);
      }
    } else {
      // The left view is tried first, then the middle, and the right only when neither held the
      // index.
      if (!leftSprayView.deselectSpray(index) && !middleSprayView.deselectSpray(index)) {
        rightSprayView.deselectSpray(index);
      }

      SprayManager.getInstance().removeItem(item);
      selectedParts = SprayManager.getInstance().getItems();

      if (SprayManager.getInstance().isPrimaryFull()) {
        List<PriceIndex> partInfos = new ArrayList<>();
        partInfos.add(SprayManager.getInstance().getDefaultItem());
        partInfos.addAll(SprayManager.getInstance().getSecondaryItems());
        popupSprayAdapter.replaceAll(partInfos);
      } else {
        popupSprayAdapter.replaceAll(selectedParts);
      }
    }

    // An empty selection closes the drop-down; otherwise it shrinks to the new row count.
    if (selectedParts.size() == 0) {
      sprayPopupWindow.dismiss();
    } else {
      resizePartList();
    }

    if (selectedParts.size() > 0) {
      chooseSprayText.setText("已选择 " + selectedParts.size() + " 个部位");
    } else {
      chooseSprayText.setText(defaultPartHint);
      setAdVisible(false);
    }

    if (SprayManager.getInstance().isPrimaryFull()) {
      setFullSprayOn();
    }

    // The shop adapter drops the index from its positions before the total is recomputed.
    sprayPartAdapter.removeSelection(Integer.valueOf(index));
    updateTotalPrice(prise);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 0x02 is the number openSprayZoom passes to BanPengZoomActivity.launch. RESULT_OK
    // refreshes from the manager through a 0x03 message, priced when logged in with parts on and
    // vouchers available; result code 6 turns full spray on if it is off.
    if (requestCode == 0x02) {
      if (resultCode == RESULT_OK) {
        boolean hasPartSelected = SprayManager.getInstance().hasAnyPartEnabled();
        Message msg = Message.obtain();
        msg.what = 3;
        Bundle extras = new Bundle();
        extras.putBoolean(extraNeedFullSpray, SprayManager.getInstance().isPrimaryFull());
        msg.setData(extras);

        if (isLoggedIn && hasPartSelected) {
          if (sprayPromotion != null && sprayPromotion.isCashVolAvl()) {
            requestSprayPrice(msg);
          } else {
            messageHandler.sendMessage(msg);
          }
        } else {
          messageHandler.sendMessage(msg);
        }

      } else if (resultCode == 6) {
        if (!isFullSprayOn()) {
          fullSprayButton.performClick();
        }
      }
    } else if (requestCode == 101) {
      // Request 101 is car type selection: the chosen brand, set and model fill carBean, which is
      // created if missing, cached, and followed by a new location and shop load.
      if (resultCode == RESULT_OK) {

        CarBrandBean carBrandBean = (CarBrandBean) data.getExtras().getParcelable("carbrandbean");
        CarSetBean carSetBean = (CarSetBean) data.getExtras().getParcelable("carsetbean");
        CarModelBean carModelBean = (CarModelBean) data.getExtras().getParcelable("carmodelbean");

        // Set and model names are joined without a space here; the tag joins all three with
        // underscores.
        carNameText.setText(carBrandBean.getName() + " " + carSetBean.getName() + carModelBean.getName());
        carNameText.setTag(carBrandBean.getName() + "_" + carSetBean.getName() + "_" + carModelBean.getName());
        if (carBean == null) {
          carBean = new CarInfoBean();
        }
        String brandId = carBrandBean.getId();
        carBean.setBrandId(brandId);
        carBean.setSicon(carBrandBean.getImageUrl());
        carBean.setBrand(carBrandBean.getName());
        carBean.setSet(carSetBean.getName());
        carBean.setModel(carModelBean.getName());

        MyApplication.getInstance().setCarsBeanUnLoginCache(carBean);

        showProgressDialog();
        LocationHelper.getInstance(getActivity()).startLocate();
      }
    }
  }

  /**
   * Rebuilds selectedIndexes from the parts in selectedParts and hands the same list to the shop
   * adapter.
   */
  private void syncSelectedIndexes() {
    selectedIndexes.clear();
    for (PriceIndex index : selectedParts) {
      selectedIndexes.add(index.getIndex());
    }
    sprayPartAdapter.setSelectedPositions(selectedIndexes);
  }

  /** 全车翻新时选中除第1项及24~27项外的全部部位. */
  private void selectDefaultParts() {
    // Starts the full-car selection from the extra parts only, then toggles the default parts in
    // the manager. Example: with 30 parts, indexes 0, 2 to 23, 28 and 29 are toggled, 25 in all;
    // selectedIndexes holds just those, not the extra parts.
    SprayManager.getInstance().getPrimaryItems().clear();
    SprayManager.getInstance().getItems().clear();
    if (SprayManager.getInstance().getSecondaryItems().size() > 0) {
      SprayManager.getInstance().getItems().addAll(SprayManager.getInstance().getSecondaryItems());
    }
    selectedIndexes.clear();
    List<ShopItem.PartInfo> partList = currentModelSet.getParts();
    for (int i = 0; i < partList.size(); i++) {
      if (i != 1 && (i < 24 || i > 27)) {
        SprayManager.getInstance().toggleItem(partList.get(i), i);
        selectedIndexes.add(i);
      }
    }

    sprayPartAdapter.setSelectedPositions(selectedIndexes);
  }

  /**
   * Computes the displayed total and subtracts the voucher price prise. In full-car mode it is the
   * full-car price, discounted when the promotion has a discount, plus extra parts at full price;
   * otherwise the shop adapter prices selectedIndexes.
   */
  private void updateTotalPrice(double prise) {
    String priceStr = "";
    if (SprayManager.getInstance().isPrimaryFull()) {
      double price1 = Double.parseDouble(SprayManager.getInstance().getDefaultItem().getPartInfo().getPrice());

      if (SprayManager.getInstance().getSecondaryItems().size() > 0) {
        if (sprayPromotion != null && sprayPromotion.isHasRefurbishedDis()) {
          // Example: full-car 2000, discount 0.8 and extras 300 and 200 give 1600 + 500 = 2100.0.
          price1 = price1 * Double.parseDouble(sprayPromotion.getRefurbishedDis());
        }

        double price2 = 0.0;
        for (int i = 0; i < SprayManager.getInstance().getSecondaryItems().size(); i++) {
          price2 += Double.parseDouble(SprayManager.getInstance().getSecondaryItems()
                                               .get(i)
                                               .getPartInfo()
                                               .getPrice());
        }
        priceStr = "" + (price1 + price2);
      } else {
        if (sprayPromotion != null && sprayPromotion.isHasRefurbishedDis()) {
          priceStr = "" + price1 * Double.parseDouble(sprayPromotion.getRefurbishedDis());
        } else {
          priceStr = "" + price1;
        }
      }
    } else {
      priceStr = sprayPartAdapter.calculateTotal(currentModelSet, selectedIndexes);
    }

    double price = Double.parseDouble(priceStr);

    // A zero total takes no voucher, so an empty selection shows 0.0. Example: 2100.0 with prise
    // 200 shows 1900.0, which is also stored in couponInfo.
    if (price != 0) {
      price = price - prise;
    }

    totalPayText.setText(price + "");
    if (couponInfo != null) {
      couponInfo.setTotalPrice(price + "");
    }
  }

  /**
   * Holds the screen weakly and dispatches on msg.what; msg.obj carries the voucher price as a
   * Double.
   */
  private static class MessageHandler extends Handler {

    WeakReference<BanPengActivity> activityRef;

    public MessageHandler(BanPengActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      BanPengActivity activity = activityRef.get();
      boolean ignore = false;
      // A message with arg2 -3 is skipped, except that 0x03 then calls restoreItems on the
      // manager.
      if (msg.arg2 == -3) {
        ignore = true;
      }

      double prise = 0.0;
      // A null obj counts as price 0; requestSprayPrice sets obj on both success and network
      // error.
      if (msg.obj == null) {
        prise = 0.0;
      } else {
        prise = (Double) msg.obj;
      }

      switch (msg.what) {
        case 0x01:
          if (!ignore) {
            activity.selectFullSpray(prise);
          }
          break;
        case 0x02:
          if (!ignore) {
            activity.removeSprayPart((PriceIndex) msg.getData().getParcelable(activity.extraListItemPart), prise);
          }
          break;
        case 0x03:
          if (!ignore) {
            activity.refreshSprayState(prise);
          } else {
            SprayManager.getInstance().restoreItems();
          }
          break;
        case 0x04:
          if (!ignore) {
            activity.switchSprayModel(msg.arg1,
                                      prise,
                                      msg.getData()
                                              .<PriceIndex>getParcelableArrayList(activity.extraSwitchCheckedList));
          }
          break;
      }
    }
  }

  /**
   * Handles the full-spray button and the three car views.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.id_ib_full_spray: {
        // With no package found, full spray only shows a toast.
        if (sprayState == stateNone) {
          showToastMsg("没有查到合适的钣喷套餐!");
          break;
        }

        // Turning full spray on is a 0x01 message that, when logged in with vouchers available,
        // first fetches the price for the full-car item and extras; turning it off resets the
        // selection directly.
        if (isLoggedIn) {
          if (!isFullSprayOn()) {
            Message msg = Message.obtain();
            msg.what = 0x01;
            Bundle extras = new Bundle();
            extras.putBoolean(extraNeedFullSpray, true);
            msg.setData(extras);

            if (sprayPromotion != null && sprayPromotion.isCashVolAvl()) {
              requestSprayPrice(msg);
            } else {
              messageHandler.sendMessage(msg);
            }
          } else {
            resetSpray();
          }
        } else {
          if (!isFullSprayOn()) {
            Message msg = Message.obtain();
            msg.what = 0x01;
            messageHandler.sendMessage(msg);
          } else {
            resetSpray();
          }
        }
        break;
      }
      case R.id.id_spray_left:
        openSprayZoom(0); // 左边放大
        break;
      case R.id.id_spray_middle:
        openSprayZoom(1); // 中间放大
        break;
      case R.id.id_spray_right:
        openSprayZoom(2); // 右边放大
        break;
      default:
        break;
    }
  }

  private void setFullSprayOn() {
    fullSprayButton.setImageDrawable(fullSprayDrawables[1]);
  }

  private void setFullSprayOff() {
    fullSprayButton.setImageDrawable(fullSprayDrawables[0]);
  }

  /**
   * The state is read from which drawable instance is set: the on instance gives true, any other
   * drawable false.
   */
  private boolean isFullSprayOn() {
    Drawable sprayDrawable = fullSprayButton.getDrawable();
    if (sprayDrawable == fullSprayDrawables[0]) {
      return false;
    } else if (sprayDrawable == fullSprayDrawables[1]) {
      return true;
    }
    return false;
  }

  /**
   * true hides the ad area and shows the shop strip and bottom pay bar; false does the reverse.
   */
  private void setAdVisible(boolean shown) {
    if (shown) {
      adLayout.setVisibility(View.GONE);
      shopLayout.setVisibility(View.VISIBLE);
      bottomLayout.setVisibility(View.VISIBLE);
    } else {
      adLayout.setVisibility(View.VISIBLE);
      shopLayout.setVisibility(View.GONE);
      bottomLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Marks all three views, selects the default full-car parts, updates the total with the voucher
   * price and shows the shop and pay bar.
   */
  private void selectFullSpray(double prise) {
    fullSprayButton.setImageDrawable(fullSprayDrawables[1]);

    leftSprayView.highlightSelected();
    middleSprayView.highlightSelected();
    rightSprayView.highlightSelected();

    selectDefaultParts();
    updateTotalPrice(prise);
    setAdVisible(true);
    chooseSprayText.setText("已选择 " + selectedParts.size() + " 个部位 " + "(全车翻新)");
  }

  /**
   * Builds one order summary for the current shop and opens the time slot screen with it, the
   * voucher details, the car and the coordinates.
   */
  OnClickListener payClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      ArrayList<OrderSummary> orderList = new ArrayList<>();
      OrderSummary orderSum = new OrderSummary();
      // couponInfo exists only when logged in; the sale price goes to setMemo and the voucher
      // number to setPlateNumber.
      if (couponInfo != null) {
        orderSum.setMemo(couponInfo.getOnSalePrice());
        orderSum.setPlateNumber(couponInfo.getCashVolNo());
        orderSum.setMemo(couponInfo.getOnSalePrice());
      }

      ArrayList<CartItem> cartList = new ArrayList<>();
      if (isFullSprayOn()) {
        // In full-car mode the cart holds the part at index 1, the one selectDefaultParts leaves
        // out, then each extra part; extra parts take the category of that full-car item.
        ShopItem.PartInfo defaultItem = currentModelSet.getParts().get(1);
        CartItem item = new CartItem();

        item.setShopName(currentModelSet.getShopName());
        item.setCompanyId(currentModelSet.getCompId());
        item.setPrice(defaultItem.getPrice());
        item.setQuantity("1");
        item.setServiceId(defaultItem.getServId() + "");
        item.setServiceName(defaultItem.getName());
        item.setFirstClass(defaultItem.getCategoryId());
        item.setSecondClass(defaultItem.getCategoryName());
        cartList.add(item);

        // 全车翻新后 还有其他配件没取消选择 则提交服务单也显示
        if (SprayManager.getInstance().getSecondaryItems().size() > 0) {
          for (PriceIndex index : SprayManager.getInstance().getSecondaryItems()) {
            CartItem item1 = new CartItem();
            item1.setShopName(currentModelSet.getShopName());
            item1.setCompanyId(currentModelSet.getCompId());
            item1.setPrice(index.getPartInfo().getPrice());
            item1.setQuantity("1");
            item1.setServiceId(index.getPartInfo().getServId() + "");
            item1.setServiceName(index.getPartInfo().getName());
            item1.setFirstClass(defaultItem.getCategoryId());
            item1.setSecondClass(defaultItem.getCategoryName());
            cartList.add(item1);
          }
        }


      } else {
        // Otherwise each selected part becomes one cart line with quantity 1 and its own category.
        for (PriceIndex item : selectedParts) {
          CartItem mItem = new CartItem();
          mItem.setShopName(currentModelSet.getShopName());
          mItem.setCompanyId(currentModelSet.getCompId());
          mItem.setPrice(item.getPartInfo().getPrice());
          mItem.setQuantity("1");
          mItem.setServiceId(item.getPartInfo().getServId() + "");
          mItem.setServiceName(item.getPartInfo().getName());
          mItem.setFirstClass(item.getPartInfo().getCategoryId());
          mItem.setSecondClass(item.getPartInfo().getCategoryName());
          cartList.add(mItem);
        }
      }


      orderSum.setItems(cartList);
      orderSum.setWashOptions(cashVolumeList);
      orderList.add(orderSum);
      TimeSplitMainActivity.start(BanPengActivity.this,
                                  currentModelSet.getCompId(),
                                  LocationHelper.getInstance(getActivity()).getLonLat(),
                                  orderList,
                                  couponInfo,
                                  carBean,
                                  BanPengActivity.class.getSimpleName());

    }
  };

  /**
   * Clears the manager and all three views, puts the button and label back to their defaults, sets
   * the total from the empty selection and shows the ad area.
   */
  private void resetSpray() {
    fullSprayButton.setImageDrawable(fullSprayDrawables[0]);
    chooseSprayText.setText(defaultPartHint);
    SprayManager.getInstance().clearLists();
    leftSprayView.resetSelection(true);
    middleSprayView.resetSelection(true);
    rightSprayView.resetSelection(true);
    syncSelectedIndexes();
    updateTotalPrice(0.0);
    setAdVisible(false);
  }

  /**
   * Opens the zoom screen at side 0 left, 1 middle or 2 right. Without a car it goes to car type
   * selection; without a shop it does nothing.
   */
  private void openSprayZoom(int position) {
    if (carBean == null) {
      Intent intent = new Intent(this, CarTypeSelectActivity.class);
      ActivityUtil.startActivityForResult(getActivity(), intent, 101);
    } else {
      if (currentModelSet != null) {
        if (sprayState == stateNone) {
          showToastMsg("没有查到合适的钣喷套餐!");
        } else {
          // The manager's items are saved before the zoom screen can change them; the handler's
          // skipped 0x03 case calls restoreItems.
          SprayManager.getInstance().saveItems();
          SprayManager.getInstance().getPartStates();
          BanPengZoomActivity.launch(BanPengActivity.this,
                                     carBean,
                                     modelCount,
                                     position,
                                     2);
        }
      }
    }
  }

  /**
   * Fetches the promotion, sending the user id only when logged in; the whole reply is parsed into
   * the config and shared with SprayManager.
   */
  private void requestPromotion() {
    String url = UrlConfig.sprayActUrl;
    Map<String, Object> reqParams = new HashMap<>();
    if (getUserInfo() != null) {
      reqParams.put("USER_ID", getUserInfo().getUSER_ID());
    }
    VolleyHelper.postJson(url, reqParams, new VolleyHelper.ResponseCallback<JSONObject>() {
      @Override
      public void onSuccess(JSONObject response) {
        SdkLog.logError("钣喷288特别活动json数据------------------>>>" + response.toString());
        dissProgressDialog();
        try {
          boolean handled = false;
          String status = response.getString("STATUS_CODE");
          if ("1".equals(status)) {
            handled = true;
            Gson gson = new Gson();
            sprayPromotion = gson.fromJson(response.toString(),
                                           new TypeToken<SprayConfig>() {
                                           }.getType());
            SprayManager.getInstance().setCurrentModel(sprayPromotion);
            if (sprayPromotion != null) {
              // When the promotion window is open, the remaining places are shown first; closing
              // that dialog offers the restore. Otherwise the saved selection is offered at once.
              if (sprayPromotion.isOpenWindow()) {
                showRemainDialog(sprayPromotion.getLeftOver());
              } else {
                showRecoverDialog(savedSprayPart);
              }
            }
          } else if ("16".equals(status)) {
            handled = true;
            showLoginKeyRunOutMsg();
            move2Login();
            finish();
          }
          if (!handled) {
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
    }, null);
  }

  /**
   * Non-cancelable retry dialog: retry restarts location, which reloads the shops; close ends the
   * screen.
   */
  private void showNetworkErrorDialog() {
    final NoticetDialogFragment dialog = new NoticetDialogFragment();
    dialog.setContent("网络链接失败,请打开网络后重试！");
    dialog.setButtonOkText("重试");
    dialog.setButtonCancleText("关闭");
    dialog.setCancelable(false);
    dialog.show(getSupportFragmentManager(), "spray_dialog");
    dialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
      @Override
      public void onConfirm() {
        if (carBean != null) {
          showProgressDialog();
          LocationHelper.getInstance(getActivity()).startLocate();
        }
      }

      @Override
      public void onCancle() {
        dialog.dismiss();
        finish();
      }
    });
  }

  /**
   * Offers to reapply the selection saved for this car; shown only when one exists and shops are
   * loaded, since parts are looked up in the current template.
   */
  private void showRecoverDialog(final ShopSelection selectedParts) {
    if (selectedParts != null && modelSetList != null && modelSetList.size() != 0) {
      final NoticetDialogFragment dialog = new NoticetDialogFragment();
      dialog.setContent("是否还原上次的已选部位？");
      dialog.setButtonOkText("是");
      dialog.setButtonCancleText("否");
      dialog.setCancelable(false);
      dialog.show(getSupportFragmentManager(), "spray_recover_dialog");
      dialog.setListener(new NoticetDialogFragment.OnDialogCallBackListener() {
        @Override
        public void onConfirm() {
          if (carBean != null) {
            // Each saved state is copied into the manager, and each selected one is rebuilt from
            // the template part at its spray id, filed as primary or secondary and added to the
            // items.
            Map<Integer, SprayItem> stateMap = selectedParts.getSelections();
            SprayManager.getInstance().getPartStates().clear();
            SprayManager.getInstance().getPartStates().putAll(stateMap);

            Iterator<Map.Entry<Integer, SprayItem>> iterator = stateMap.entrySet().iterator();
            while (iterator.hasNext()) {
              Map.Entry<Integer, SprayItem> next = iterator.next();
              SprayItem value = next.getValue();
              int sprayId = value.getSprayId();
              ShopItem.PartInfo part = SprayManager.getInstance().getPartTemplate().getParts().get(sprayId);
              if (value.isSelected()) {
                PriceIndex index = new PriceIndex(part, sprayId);
                if (SprayManager.getInstance().isPrimaryModel(sprayId)) {
                  SprayManager.getInstance().getPrimaryItems().add(index);
                } else {
                  SprayManager.getInstance().getSecondaryItems().add(index);
                }
                SprayManager.getInstance().getItems().add(index);
              }
            }

            // Then a 0x03 message refreshes the views, priced when logged in and vouchers are
            // available.
            Message msg = Message.obtain();
            msg.what = 3;
            Bundle extras = new Bundle();
            extras.putBoolean(extraNeedFullSpray, SprayManager.getInstance().isPrimaryFull());
            msg.setData(extras);

            if (isLoggedIn && sprayPromotion != null && sprayPromotion.isCashVolAvl()) {
              requestSprayPrice(msg);
            } else {
              messageHandler.sendMessage(msg);
            }
          }
        }

        @Override
        public void onCancle() {
          // Declining forgets the saved selection both here and in the application store.
          BanPengActivity.this.savedSprayPart = null;
          MyApplication.getInstance().removeBanPengPart(BanPengActivity.this.carBean.getCarId());
          dialog.dismiss();
        }
      });
    }
  }

  @Override
  protected void onDestroy() {
    // Empties the manager's lists so the next visit starts with no part selected.
    SprayManager.getInstance().clearLists();
    // A location retry still pending stops with the screen, and a fix arriving later no longer
    // posts it again (unless another screen has set its own listener since).
    handler.removeCallbacks(locationRunnable);
    if (LocationHelper.getInstance(getActivity()).getListener() == locationListener) {
      LocationHelper.getInstance(getActivity()).setListener(null);
    }
    super.onDestroy();
  }

  /**
   * Shows the remaining-places dialog; its dismissal leads on to the restore dialog.
   */
  private void showRemainDialog(int remainCount) {
    final RemainCountDialog dialog = new RemainCountDialog(remainCount);
    dialog.setCancelable(true);
    dialog.show(getSupportFragmentManager(), "dailog_banpeng");
  }

  /**
   * Promotion dialog with the window image and remaining places; closing it in any way goes
   * through onDismiss.
   */
  public static class RemainCountDialog extends DialogFragment {
    private int remainCount;

    /**
     * Empty constructor for recreation by the fragment manager; remainCount is then 0, but
     * onCreate dismisses such a copy.
     */
    public RemainCountDialog() {
    }

    public RemainCountDialog(int remainCount) {
      this.remainCount = remainCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A dialog restored on recreation goes: the recreated screen shows it again once the
      // promotion loads.
      if (savedInstanceState != null) {
        dismiss();
      }
    }

    /**
     * Removes the title, makes the window background transparent and applies the dialog animation
     * style.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
      return dialog;
    }

    /**
     * After dismissal the hosting screen offers the restore of its saved selection.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      BanPengActivity activity = (BanPengActivity) getActivity();
      if (activity != null) {
        activity.showRecoverDialog(activity.savedSprayPart);
      }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.dialog_banpeng_layout, null);
      ImageView bannerImage = (ImageView) view.findViewById(R.id.img_banpeng_dialog);
      // Reads the promotion from the host screen for the window image and for whether the count is
      // visible.
      SprayConfig sprayPromotion = ((BanPengActivity) getActivity()).sprayPromotion;
      ImageHelper.displayImage(sprayPromotion.getWindowUrl(), bannerImage, 0);
      ImageView closeView = (ImageView) view.findViewById(R.id.diss_btn);
      TextView remainCountView = (TextView) view.findViewById(R.id.tv_number);
      if (sprayPromotion.isHasLeftOver()) {
        remainCountView.setVisibility(View.VISIBLE);
      } else {
        remainCountView.setVisibility(View.INVISIBLE);
      }

      remainCountView.setText("剩余" + remainCount + "名额");
      // Dismissing here also runs onDismiss, so the restore dialog follows the close button too.
      closeView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          getDialog().dismiss();
        }
      });
      return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
    }

  }
}
