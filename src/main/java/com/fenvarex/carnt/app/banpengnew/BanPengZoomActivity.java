/*
 * Shows an enlarged car body view where the user taps panels to choose parts for spray repair. It
 * keeps a bottom summary bar, a dropdown list of chosen parts and a short-lived price tip in step
 * with the selection held by the SprayManager singleton. launch starts the screen for a result,
 * and onCreate reads the intent extras and the current selection, fills the bar, and hosts a
 * SprayZoomFragment whose spray views report touches through the listener from getSprayView. A
 * touch toggles the part in SprayManager, shows the tip for two seconds and redraws the bar, while
 * the dropdown's cancel buttons undo choices in both the views and SprayManager. The screen closes
 * with RESULT_OK through onCloseRequested, or with code 6 when the user accepts a whole-car
 * repaint offer.
 */
package com.fenvarex.carnt.app.banpengnew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fenvarex.carnt.app.banpengnew.model.PriceIndex;
import com.fenvarex.carnt.app.banpengnew.model.ShopItem;
import com.fenvarex.carnt.app.banpengnew.model.ShopItem.PartInfo;
import com.fenvarex.carnt.app.banpengnew.model.SprayConfig;
import com.fenvarex.carnt.app.banpengnew.view.BaseSprayView;
import com.fenvarex.carnt.app.banpengnew.view.LargeLeftSprayView;
import com.fenvarex.carnt.app.banpengnew.view.LargeMiddleSprayView;
import com.fenvarex.carnt.app.banpengnew.view.LargeRightSprayView;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.CarInfoBean;
import com.fenvarex.carnt.ui.dialog.ActionSheetDialog;
import com.fenvarex.carnt.util.image.ImageHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both fragment listener interfaces, so the zoom fragment can ask this activity for a
 * touch listener and tell it to close.
 */
public class BanPengZoomActivity extends FragmentActivity implements SprayZoomChildFragment.OnSprayZoomChildListener, SprayZoomFragment.OnSprayZoomListener {
    private View selectLayout;
    private TextView choiceText;
    private TextView selectCountText;
    private TextView carNameText;
    private TextView originPriceText;
    private TextView priceText;
    private View selectBar;
    private ImageButton closeButton;
    private SprayZoomFragment sprayFragment;
    /**
     * Tag under which onCreate adds the zoom fragment; it is the fragment class's simple name.
     */
    private String fragmentTag = SprayZoomFragment.class.getSimpleName();
    private CarInfoBean carInfo;
    /**
     * Part template from SprayManager. Spray view indices index directly into this list, and
     * position 1 supplies the whole-car prices shown in the bar.
     */
    private ArrayList<PartInfo> partInfos;
    /**
     * Passed on to SprayZoomFragment; it is -1 when the launching intent carried no count.
     */
    private int modelCount;
    private ListView sprayListView;
    private QuickAdapter<PriceIndex> partAdapter;
    private PopupWindow partPopup;
    private PopupWindow tipPopup;
    /**
     * List returned by SprayManager.getItems(). Cancels in the dropdown reassign it, but the touch
     * handler reads it without fetching it again.
     */
    private List<PriceIndex> selectedParts;
    private final String hintText = "请选择钣喷部位";
    /**
     * Cleared when the user declines the whole-car offer; after that, showRepaintDialog moves on
     * to the discount check.
     */
    private boolean fullRepaintPrompt = true;
    /**
     * Cleared when the user declines the discount offer, which stops further discount prompts on
     * this screen.
     */
    private boolean discountPrompt = true;
    private int pageIndex;

    /**
     * The extra keys must match the ones onCreate reads. The caller gets RESULT_OK on a normal
     * close and 6 when whole-car repaint is chosen.
     */
    public static void launch(Activity activity, CarInfoBean carInfoBean, int modelCount, int pageIndex, int requestCode) {
        Intent intent = new Intent(activity, BanPengZoomActivity.class);
        intent.putExtra("intent_extra_cars_bean", carInfoBean);
        intent.putExtra("intent_extra_page_index", pageIndex);
        intent.putExtra("intent_extra_models", modelCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banpeng_zoom);

        carInfo = getIntent().getParcelableExtra("intent_extra_cars_bean");
        pageIndex = getIntent().getIntExtra("intent_extra_page_index", 0);
        // Both the template and the selection come from the shared SprayManager, so parts chosen
        // before this screen opened appear here already selected.
        ShopItem template = SprayManager.getInstance().getPartTemplate();
        partInfos = template.getParts();
        // The default of -1 applies when the caller did not pass a model count.
        modelCount = getIntent().getIntExtra("intent_extra_models", -1);
        selectedParts = SprayManager.getInstance().getItems();

        selectLayout = findViewById(R.id.banpeng_select_layout);
        choiceText = (TextView) findViewById(R.id.id_tv_choice_spray);
        originPriceText = (TextView) findViewById(R.id.item_price_origin_tv);
        priceText = (TextView) findViewById(R.id.item_price);
        originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线和抗锯齿

        selectBar = findViewById(R.id.fl_select_layout);
        selectBar.setOnClickListener(barClickListener);
        selectCountText = (TextView) findViewById(R.id.tv_select_count);
        findViewById(R.id.arrow3).setVisibility(View.INVISIBLE);

        // The bar starts in one of three states: nothing chosen (hint text, prices hidden), every
        // template entry but one chosen (shown as whole-car renovation), or a partial choice that
        // shows the last part in the list.
        int size = selectedParts.size();
        if (size > 0) {
            selectBar.setVisibility(View.VISIBLE);
            // A selection of partInfos.size() - 1 parts counts as the whole car; for example, a
            // 29-entry template is full at 28 choices.
            if (SprayManager.getInstance().getItems().size() == partInfos.size() - 1) {
                selectCountText.setText("已选择 " + selectedParts.size() + " 个部位 (全车翻新)");
                selectLayout.setVisibility(View.GONE);
                choiceText.setText("全车翻新");
                // Template position 1 supplies the whole-car original and sale prices.
                PartInfo allPart = partInfos.get(1);
                originPriceText.setText(allPart.getOriginPrice());
                priceText.setText(allPart.getPrice());
            } else {
                PartInfo info = selectedParts.get(size - 1).getPartInfo();
                selectCountText.setText("已选择 " + selectedParts.size() + " 个部位");
                choiceText.setText("当前选择部位 : " + info.getName());
                originPriceText.setText(info.getOriginPrice());
                String realPrice = info.getPrice();
                // When the displayed part matches findBestPart by service id, the current model's
                // spray price replaces the list price. The same rule is repeated wherever one
                // part's price is displayed.
                PartInfo bestPart = SprayManager.getInstance().findBestPart();
                if (bestPart != null && bestPart.getServId() == info.getServId()) {
                    realPrice = SprayManager.getInstance().getCurrentModel().getSprayPrice();
                }
                priceText.setText(realPrice);
            }
            originPriceText.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.VISIBLE);
        } else {
            choiceText.setText(hintText);
            originPriceText.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
        }

        closeButton = (ImageButton) findViewById(R.id.ib_zoom_close);
        // Routes through onBackPressed, so the close button gets the same tip cleanup and fragment
        // close path as the back key.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.arrow1).setVisibility(View.GONE);
        carNameText = (TextView) findViewById(R.id.carinfo_name);
        String name = carInfo.getBrand() + " " + carInfo.getSet() + " " + carInfo.getModel();
        carNameText.setText(name);
        //车的图标
        ImageView carinfo_img = (ImageView) findViewById(R.id.carinfo_img);
        // A logo value that already contains the base URL is used as is; any other value,
        // including an empty one, gets the base URL prepended.
        if (!TextUtils.isEmpty(carInfo.getSicon()) && carInfo.getSicon().contains(UrlConfig.carLogoBaseUrl)) {
            ImageHelper.displayImage(carInfo.getSicon(), carinfo_img, 0);
        } else {
            ImageHelper.displayImage(UrlConfig.carLogoBaseUrl + carInfo.getSicon(), carinfo_img, 0);
        }

        // replace with a tag puts one zoom fragment in the container; the popups' click handlers
        // reach its left, middle and right children when they are clicked.
        sprayFragment = SprayZoomFragment.newInstance(modelCount, pageIndex);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.id_container, sprayFragment, fragmentTag);
        transaction.commit();

        initPartPopup();
        initTipPopup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for MobclickAgent analytics; this start is paired with the end call in
        // onPause.
        MobclickAgent.onPageStart("BanPengZoomActivity");
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BanPengZoomActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Builds the dropdown that lists chosen parts, with a cancel button on each row;
     * showPartDropdown fills and shows it later.
     */
    private void initPartPopup() {
        View partView = LayoutInflater.from(this).inflate(R.layout.spray_part_list_layout, null);
        sprayListView = (ListView) partView.findViewById(R.id.id_spray_list_view);

        // Starts with an empty list; rows are supplied through replaceAll whenever the dropdown is
        // shown or a row is cancelled.
        partAdapter = new QuickAdapter<PriceIndex>(this, R.layout.list_item_spray_part, new ArrayList<PriceIndex>()) {
            @Override
            protected void convert(BaseAdapterHelper holder, PriceIndex item) {
                // Captured as final so the cancel listener below knows which part its row holds;
                // -1 marks the whole-car row.
                final int index = item.getIndex();

                String realPrice = item.getPartInfo().getPrice();
                TextView activeView = ((TextView) holder.getView().findViewById(R.id.id_tv_spart_act));
                activeView.setVisibility(View.INVISIBLE);
                // Price rules: a part matching findBestPart shows the model's spray price, with
                // that price also shown in the badge. The whole-car row gets the refurbishment
                // discount multiplied in afterwards.
                SprayConfig model = SprayManager.getInstance().getCurrentModel();
                if (model != null) {
                    if (model.isHasSprayPrice()) {
                        PartInfo bestPart = SprayManager.getInstance().findBestPart();
                        if (bestPart != null && bestPart.getServId() == item.getPartInfo().getServId()) {
                            realPrice = model.getSprayPrice();
                            activeView.setText(realPrice);
                            activeView.setVisibility(View.VISIBLE);
                        }
                    }
                    if (model.isHasRefurbishedDis() && item.getIndex() == -1) {
                        // Both strings are parsed as doubles, so a price of "1000" with a discount
                        // of "0.8" shows "800.0" and a badge of "0.8折". A non-numeric value throws
                        // NumberFormatException.
                        realPrice = (Double.parseDouble(realPrice) * Double.parseDouble(model.getRefurbishedDis())) + "";
                        activeView.setText(model.getRefurbishedDis() + "折");
                        activeView.setVisibility(View.VISIBLE);
                    }
                }

                holder.setText(R.id.id_tv_spart_name, item.getPartInfo().getName())
                        .setText(R.id.item_price_origin_tv, item.getPartInfo().getOriginPrice())
                        .setText(R.id.item_price, realPrice)
                        .setOnClickListener(R.id.ib_spray_cancle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Any open tip is hidden first, so it does not linger over a part
                                // being removed.
                                hideTipPopup();
                                LargeLeftSprayView leftView = sprayFragment.getLeftFragment().getLeftView();
                                LargeMiddleSprayView middleView = sprayFragment.getMiddleFragment().getMiddleView();
                                LargeRightSprayView rightView = sprayFragment.getRightFragment().getRightView();


                                if (index == -1) { //如果是全车，就重置所有状态
                                    selectCountText.setText("已选择 " + selectedParts.size() + " 个部位");
                                    selectLayout.setVisibility(View.VISIBLE);
                                    // Whole-car cancel clears the combined and primary lists, then
                                    // keeps any secondary choices as the remaining selection.
                                    SprayManager.getInstance().getItems().clear();
                                    SprayManager.getInstance().getPrimaryItems().clear();
                                    if (SprayManager.getInstance().getSecondaryItems().size() != 0) {
                                        SprayManager.getInstance().getItems().addAll(SprayManager.getInstance().getSecondaryItems());

                                        // false is passed here, where secondary choices remain;
                                        // true is passed in the branch below, where nothing
                                        // remains.
                                        leftView.resetSelection(false);
                                        middleView.resetSelection(false);
                                        rightView.resetSelection(false);

                                        selectedParts = SprayManager.getInstance().getItems();
                                        partAdapter.replaceAll((List) selectedParts);
                                        selectCountText.setText("已选择 " + selectedParts.size() + " 个部位");
                                        // The last remaining secondary choice becomes the
                                        // displayed part; the list cannot be empty here because
                                        // the secondaries were just copied in.
                                        PartInfo info = selectedParts.get(selectedParts.size() - 1).getPartInfo();
                                        choiceText.setText("当前选择部位 : " + info.getName());
                                        originPriceText.setText(info.getOriginPrice());
                                        String realPrice = info.getPrice();
                                        PartInfo bestPart = SprayManager.getInstance().findBestPart();
                                        if (bestPart != null && bestPart.getServId() == info.getServId()) {
                                            realPrice = SprayManager.getInstance().getCurrentModel().getSprayPrice();
                                        }
                                        priceText.setText(realPrice);
                                    } else {
                                        // With nothing left, the bar and dropdown are hidden and
                                        // the hint is restored.
                                        selectBar.setVisibility(View.GONE);
                                        partPopup.dismiss();

                                        choiceText.setText(hintText);
                                        originPriceText.setVisibility(View.INVISIBLE);
                                        priceText.setVisibility(View.INVISIBLE);

                                        leftView.resetSelection(true);
                                        middleView.resetSelection(true);
                                        rightView.resetSelection(true);
                                    }
                                } else { //如果不是全车，取消单个部位的选择
                                    //让每个view都去判断一遍，只会被选择中的那个view给取消掉，其它的是取消不了的
                                    if (!leftView.deselectSpray(index)) {
                                        if (!middleView.deselectSpray(index)) {
                                            rightView.deselectSpray(index);
                                        }
                                    }

                                    // After the view drops the part, the same index is toggled in
                                    // SprayManager so the model and the drawing stay in step.
                                    SprayManager.getInstance().toggleItem(item.getPartInfo(), index);
                                    selectedParts = SprayManager.getInstance().getItems();
                                    // While the primary set is full, the dropdown shows the
                                    // whole-car default row followed by the secondary choices,
                                    // instead of each primary part.
                                    if (SprayManager.getInstance().isPrimaryFull()) {
                                        List<PriceIndex> displayParts = new ArrayList<>();
                                        displayParts.add(SprayManager.getInstance().getDefaultItem());
                                        displayParts.addAll(SprayManager.getInstance().getSecondaryItems());
                                        partAdapter.replaceAll((List) displayParts);
                                    } else {
                                        partAdapter.replaceAll((List) selectedParts);
                                    }
                                    // An empty list closes the dropdown; otherwise its height is
                                    // recomputed for the new row count.
                                    if (selectedParts.size() == 0) {
                                        partPopup.dismiss();
                                    } else {
                                        adjustListHeight();
                                    }

                                    // Redraws the bar from the updated list: the last part and its
                                    // price, or the hint with prices and bar hidden.
                                    int size = selectedParts.size();
                                    if (size > 0) {
                                        PartInfo info = selectedParts.get(size - 1).getPartInfo();
                                        choiceText.setText("当前选择部位 : " + info.getName());
                                        originPriceText.setText(info.getOriginPrice());

                                        String realPrice = info.getPrice();
                                        PartInfo bestPart = SprayManager.getInstance().findBestPart();
                                        if (bestPart != null && bestPart.getServId() == info.getServId()) {
                                            realPrice = SprayManager.getInstance().getCurrentModel().getSprayPrice();
                                        }
                                        priceText.setText(realPrice);
                                        originPriceText.setVisibility(View.VISIBLE);
                                        priceText.setVisibility(View.VISIBLE);
                                        selectBar.setVisibility(View.VISIBLE);
                                        selectCountText.setText("已选择 " + selectedParts.size() + " 个部位");
                                    } else {
                                        selectLayout.setVisibility(View.VISIBLE);
                                        choiceText.setText(hintText);
                                        originPriceText.setVisibility(View.INVISIBLE);
                                        priceText.setVisibility(View.INVISIBLE);
                                        selectBar.setVisibility(View.GONE);
                                        selectCountText.setText("已选择 " + selectedParts.size() + " 个部位");
                                    }
                                }
                            }
                        });
                // Row views are reused by the adapter, so the strike-through on the original price
                // is applied again on every bind.
                final TextView tv = (TextView) holder.getView().findViewById(R.id.item_price_origin_tv);
                tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 设置中划线和抗锯齿
                tv.getPaint().setAntiAlias(true);
            }
        };


        sprayListView.setAdapter(partAdapter);


        // A background drawable, together with focusable and outside-touchable, lets a tap outside
        // the dropdown dismiss it.
        partPopup = new PopupWindow(partView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        partPopup.setBackgroundDrawable(new BitmapDrawable());
        partPopup.setFocusable(true);
        partPopup.setOutsideTouchable(true);
    }

    private void initTipPopup() {
        LinearLayout tipView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.spray_pop_layout, null);
        // The tip is neither focusable nor outside-touchable, so touches keep reaching the spray
        // views while it is visible.
        tipPopup = new PopupWindow(tipView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipPopup.setFocusable(false);
        tipPopup.setOutsideTouchable(false);

        // Tapping the tip itself dismisses it before the timer does.
        tipPopup.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipPopup.dismiss();
            }
        });

    }

    /**
     * Opens the dropdown only when at least one part is chosen.
     */
    View.OnClickListener barClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedParts.size() > 0) {
                showPartDropdown();
            }
        }
    };

    /**
     * Uses the same row choice as the cancel handler: default row plus secondaries while the
     * primary set is full, otherwise the full selection.
     */
    private void showPartDropdown() {
        if (SprayManager.getInstance().isPrimaryFull()) {
            List<PriceIndex> displayParts = new ArrayList<>();
            displayParts.add(SprayManager.getInstance().getDefaultItem());
            displayParts.addAll(SprayManager.getInstance().getSecondaryItems());
            partAdapter.replaceAll((List) displayParts);
        } else {
            partAdapter.replaceAll((List) selectedParts);
        }

        // The height is set before showing, so the popup opens at its final size below selectBar.
        adjustListHeight();
        partPopup.showAsDropDown(selectBar);
    }

    /**
     * Sizes the list to its row count, capped at five rows. With a 48 px row and a 1 px divider, 3
     * rows give 147 px and 8 rows give 245 px.
     */
    private void adjustListHeight() {
        int height = getResources().getDimensionPixelSize(R.dimen.spray_list_item_height);
        int totalHeight;
        if (sprayListView.getAdapter().getCount() < 5) {
            totalHeight = (height + sprayListView.getDividerHeight()) * sprayListView.getAdapter().getCount();
        } else {
            totalHeight = (height + sprayListView.getDividerHeight()) * 5;
        }
        ViewGroup.LayoutParams params = sprayListView.getLayoutParams();
        params.height = totalHeight;
        sprayListView.setLayoutParams(params);
    }


    @Override
    public void onBackPressed() {
        // Cancels the pending auto-hide and hides the tip, then lets the fragment run its close
        // action; finishing itself happens in onCloseRequested.
        handler.removeMessages(0);
        hideTipPopup();
        sprayFragment.performCloseClick();
    }

    @Override
    public void onCloseRequested() {
        // RESULT_OK tells the caller the screen closed normally, unlike the 6 set in
        // goToWholeCarRepaint.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public BaseSprayView.OnSprayTouchListener getSprayView() {
        return new BaseSprayView.OnSprayTouchListener() {
            @Override
            public void onSprayTouch(MotionEvent event, BaseSprayView view, int index) {
                PartInfo chosenItem = partInfos.get(index);
                // toggleResult chooses the bar update below: true redraws from the list, and false
                // shows the touched part and may lead to a repaint prompt.
                boolean toggleResult = SprayManager.getInstance().toggleItem(chosenItem, index);
                String desc = chosenItem.getName();
                // Drops the first two characters of the part name for the tip text; a name shorter
                // than two characters would throw here.
                desc = desc.substring(2, desc.length());
                String realPrice = chosenItem.getPrice();
                PartInfo bestPart = SprayManager.getInstance().findBestPart();
                if (bestPart != null && bestPart.getServId() == chosenItem.getServId()) {
                    realPrice = SprayManager.getInstance().getCurrentModel().getSprayPrice();
                }
                // The tip text joins the shortened name with the effective price, after the
                // findBestPart override.
                showTip(event, view, desc + " ¥" + realPrice);

                // A full primary set switches the bar to whole-car mode with template position 1
                // prices, whatever the toggle returned.
                if (SprayManager.getInstance().isPrimaryFull()) {
                    selectBar.setVisibility(View.VISIBLE);
                    selectCountText.setText("已选择 " + selectedParts.size() + " 个部位 (全车翻新)");
                    choiceText.setText("全车翻新");
                    selectLayout.setVisibility(View.GONE);
                    PartInfo allPart = partInfos.get(1);
                    originPriceText.setText(allPart.getOriginPrice());
                    priceText.setText(allPart.getPrice());
                    originPriceText.setVisibility(View.VISIBLE);
                    priceText.setVisibility(View.VISIBLE);
                } else {
                    selectLayout.setVisibility(View.VISIBLE);
                    if (toggleResult) {
                        int size = selectedParts.size();
                        if (size > 0) {
                            selectBar.setVisibility(View.VISIBLE);
                            selectCountText.setText("已选择 " + selectedParts.size() + " 个部位");
                            PartInfo info = selectedParts.get(size - 1).getPartInfo();
                            choiceText.setText("当前选择部位 : " + info.getName());
                            originPriceText.setText(info.getOriginPrice());

                            String realPrice2 = info.getPrice();
                            // Reuses bestPart from before, now compared against the last listed
                            // part rather than the touched one.
                            if (bestPart != null && bestPart.getServId() == info.getServId()) {
                                realPrice2 = SprayManager.getInstance().getCurrentModel().getSprayPrice();
                            }
                            priceText.setText(realPrice2);

                            originPriceText.setVisibility(View.VISIBLE);
                            priceText.setVisibility(View.VISIBLE);
                        } else {
                            selectBar.setVisibility(View.GONE);
                            selectCountText.setText("已选择 " + selectedParts.size() + " 个部位");
                            choiceText.setText(hintText);
                            originPriceText.setVisibility(View.INVISIBLE);
                            priceText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        selectBar.setVisibility(View.VISIBLE);
                        selectCountText.setText("已选择 " + selectedParts.size() + " 个部位");
                        choiceText.setText("当前选择部位 : " + chosenItem.getName());
                        originPriceText.setText(chosenItem.getOriginPrice());
                        priceText.setText(realPrice);
                        originPriceText.setVisibility(View.VISIBLE);
                        priceText.setVisibility(View.VISIBLE);

                        //查看是否需要提示全车翻新
                        if (MyApplication.getInstance().getLoginUser() != null) {
                            // Reached only for a logged-in user after a false toggle;
                            // showRepaintDialog decides which offer, if any, appears.
                            showRepaintDialog();
                        }
                    }
                }

            }
        };
    }

    /**
     * Drops any pending auto-hide before showing, so each new tip restarts the two-second timer
     * instead of vanishing early.
     */
    private void showTip(MotionEvent event, BaseSprayView view, String desc) {
        handler.removeMessages(0);
        hideTipPopup();

        TextView descTxt = (TextView) tipPopup.getContentView().findViewById(R.id.id_spray_part_name);
        descTxt.setText(desc);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Centres the tip on the touch point and lifts it two tip heights above it. With the view
        // at (0,300), a touch at (200,100), a 160 px width and a 40 px height, it lands at
        // (120,320).
        int x = (int) (location[0] + event.getX()) - getResources().getDimensionPixelOffset(R.dimen.spray_pop_width) / 2;
        int y = (int) (location[1] + event.getY() - 2 * getResources().getDimension(R.dimen.spray_pop_height));
        tipPopup.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        // Message 0 is the auto-hide request that the handler below acts on.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Bound to the looper of the thread that creates the activity; it removes any other queued
     * message 0 before hiding the tip.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler.removeMessages(0);
            hideTipPopup();
        }
    };

    /**
     * Dismisses only when the tip is showing, so calling it repeatedly does no harm.
     */
    public void hideTipPopup() {
        if (tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    /**
     * The whole-car offer takes priority; the discount check runs only after that offer has been
     * declined once. While the offer is still enabled but too few parts are chosen, nothing is
     * shown.
     */
    private void showRepaintDialog() {
        if (fullRepaintPrompt) {
            if (hasManyDamagedParts()) {
                // The title quotes the default item's price as the whole-car deal, and the sheet
                // item quotes the savings from computeWholeCarSavings.
                PartInfo defaultPart = SprayManager.getInstance().getDefaultItem().getPartInfo();
                ActionSheetDialog dialog = new ActionSheetDialog(BanPengZoomActivity.this)
                        .builder();

                dialog.setOnCancleClickListener(new ActionSheetDialog.OnCancleClickListener() {
                    @Override
                    public void onCancleClickListener(Dialog dialog) {
                        // Declining clears the flag, so later touches skip this offer and reach
                        // the discount check.
                        fullRepaintPrompt = false;
                        dialog.dismiss();
                    }
                });
                dialog.setTitle("您爱车受损部位较多，建议您进行全车翻新\n全车翻新特惠价 : " + defaultPart.getPrice() + " 元 ")
                        .setCancelable(false)
                        .setCancleText("暂不需要")
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("全车翻新(即省:" + computeWholeCarSavings() + "元)", ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Accepting ends the screen with result code 6.
                                        goToWholeCarRepaint();
                                    }
                                })
                        .show();
            }
        } else if (discountPrompt) {
            showDiscountDialog();
        }
    }

    private boolean hasManyDamagedParts() {
        List<PriceIndex> selectedItems = SprayManager.getInstance().getItems();
        int count = 0;
        // parts with index 24 to 27 are not counted
        for (PriceIndex item : selectedItems) {
            if (item.getIndex() != 24
                    && item.getIndex() != 25
                    && item.getIndex() != 26
                    && item.getIndex() != 27) {
                count++;
            }
        }
        // Seven or more counted parts trigger the offer; for example, 8 chosen parts with two of
        // them at indices 24–27 count as 6, which is not enough.
        return count >= 7;
    }

    /**
     * Offers whole-car repaint when the chosen primary parts already cost more than the whole-car
     * deal.
     */
    private void showDiscountDialog() {
        List<PriceIndex> selectedItems = SprayManager.getInstance().getItems();
        PriceIndex discountItem = SprayManager.getInstance().getDefaultItem();
        double discountPrice = Double.parseDouble(discountItem.getPartInfo().getPrice());
        double manySum = 0;
        boolean needPrompt = false;
        for (PriceIndex item : selectedItems) {
            // Only parts that SprayManager reports as primary add to the sum.
            if (!SprayManager.getInstance().isPrimaryModel(item.getIndex())) continue;
            double sprayPrice = Double.parseDouble(item.getPartInfo().getPrice());
            manySum += sprayPrice;
            // The comparison is strict and stops at the first excess. With a deal price of 2000
            // and parts at 800, 700 and 600, the running sum goes 800, 1500, 2100 and prompts at
            // 2100; a sum of exactly 2000 does not prompt.
            if (manySum > discountPrice) {
                needPrompt = true;
                break;
            }
        }

        if (needPrompt) {
            ActionSheetDialog dialog = new ActionSheetDialog(BanPengZoomActivity.this).builder();

            dialog.setOnCancleClickListener(new ActionSheetDialog.OnCancleClickListener() {
                @Override
                public void onCancleClickListener(Dialog dialog) {
                    // Declining clears the flag, so no discount prompt appears again on this
                    // screen.
                    discountPrompt = false;
                    dialog.dismiss();
                }
            });
            dialog.setTitle("您爱车受损部位较多，建议您进行全车翻新\n全车翻新特惠价 : " + discountItem.getPartInfo().getPrice() + " 元 ")
                    .setCancelable(false)
                    .setCancleText("暂不需要")
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem("全车翻新(即省:" + computeWholeCarSavings() + "元)", ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    goToWholeCarRepaint();
                                }
                            })
                    .show();
        }
    }

    /**
     * Sums the price of every template part except the one coded "ALL" and subtracts the deal
     * price. Parts at 500, 600 and 700 against a 1500 deal give 300; the result can be negative.
     */
    private double computeWholeCarSavings() {
        double discountPrice = Double.parseDouble(SprayManager.getInstance().getDefaultItem().getPartInfo().getPrice());
        double manySum = 0;
        for (PartInfo item : partInfos) {
            if (item.getPartCode().equals("ALL")) continue;
            double sprayPrice = Double.parseDouble(item.getPrice());
            manySum += sprayPrice;
        }
        return manySum - discountPrice;
    }

    private void goToWholeCarRepaint() {
        // Result code 6 lets the caller tell a whole-car repaint choice apart from RESULT_OK,
        // which is -1.
        setResult(6);
        finish();
    }
}
