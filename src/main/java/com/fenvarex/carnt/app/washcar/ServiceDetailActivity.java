/*
 * Shows one service's detail screen and lets the user add it to the cart, order it or ask for a
 * price. onCreate binds the views and hides the order button and cart bar. It reads SERV_ID and
 * comp_id from the launching Intent and, when SERV_ID is non-empty, posts a detail request handled
 * by ServDetailCallback. bindServItem fills the views from a ServiceItem and picks a branch, first
 * by first class and then by category; the branch sets the button's label, background and
 * listener, and whether the cart bar replaces the button. addToCart posts a one-item cart request,
 * and onResume refreshes the cart count badge.
 */
package com.fenvarex.carnt.app.washcar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.bean.ServiceItem;
import com.fenvarex.carnt.util.CarCheckUtils;
import com.fenvarex.carnt.util.CartCountUtil;
import com.fenvarex.carnt.util.ViewUtil;
import com.fenvarex.carnt.util.net.VolleyHelper;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.global.UrlConfig;
import com.fenvarex.carnt.login.bean.LoginUserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceDetailActivity extends BaseActivity {

    private Button ordersButton;
    private TextView titleText, priceText, originalPriceText, carTypeText,
        descriptionText, contentText;
    /**
     * Index 0 backs the first-class "10007" and category "0" branches of bindServItem, index 1 the
     * two inquiry branches.
     */
    private int[] btnBackgrounds = { R.drawable.selector_btn_wash_car_green,
        R.drawable.selector_btn_wash_car_red };
    String compId = "";
    TextView shoppingCarNumText;
    private View shoppingCarLayout;
    private TextView addToCartView, payView;
    /**
     * addToCart reads SERV_ID and COMP_ID from this field; bindServItem's parameter has the same
     * name and shadows it, so binding an item does not assign it.
     */
    ServiceItem servItem;

    /**
     * Only the two branches that make the cart bar visible call this.
     */
    private void bindListeners() {
        addToCartView.setOnClickListener(new AddToCartClickListener(this));
        payView.setOnClickListener(new PayClickListener(this));
    }

    /**
     * A null item changes nothing. The first-class check runs before any category check, so an
     * item with first class "10007" and category "1" gets the cart layout, not the inquiry one. A
     * category other than "0", "1" or "2" matches no branch, yet the button is still made visible
     * below with its layout text.
     */
    void bindServItem(ServiceItem servItem) {
        if (null != servItem) {

            titleText.setText(servItem.getServSubject());
            descriptionText.setText(servItem.getServRescume());
            if (!TextUtils.isEmpty(servItem.getServDesc())) {
                loadDescriptionHtml(servItem.getServDesc());
            }
            carTypeText.setText(servItem.getUseCarRange());
            ArrayList<ServiceItem> servItems = new ArrayList<ServiceItem>(1);
            servItems.add(servItem);

            if ("10007".equals(servItem.getServFirstClass())) {
                originalPriceText.setVisibility(View.VISIBLE);
                originalPriceText.setText("\u00A5" + servItem.getOriginalPrice());
                ViewUtil.strikeThrough(originalPriceText);
                priceText.setText("\u00A5" + servItem.getPrice());
                ordersButton.setText("\u52A0\u5165\u8D2D\u7269\u8F66");
                ordersButton.setBackgroundResource(btnBackgrounds[0]);
                // The listener is attached but the button is hidden on the next line, so the cart
                // bar views bound by bindListeners are what the user sees.
                ordersButton.setOnClickListener(new AddToCartButtonListener(this));
                ordersButton.setVisibility(View.INVISIBLE);
                shoppingCarLayout.setVisibility(View.VISIBLE);
                bindListeners();
            } else if ("0".equals(servItem.getServCategory())) {
                // 商品/下单
                originalPriceText.setVisibility(View.VISIBLE);
                originalPriceText.setText("\u00A5" + servItem.getOriginalPrice());
                ViewUtil.strikeThrough(originalPriceText);
                priceText.setText("\u00A5" + servItem.getPrice());
                // No listener is set on ordersButton here; the button stays hidden and the cart
                // bar handles add and pay.
                ordersButton.setText("\u4E0B\u5355");
                ordersButton.setBackgroundResource(btnBackgrounds[0]);
                ordersButton.setVisibility(View.INVISIBLE);
                shoppingCarLayout.setVisibility(View.VISIBLE);
                bindListeners();
            } else if ("1".equals(servItem.getServCategory())) {
                // 商品/询价
                shoppingCarLayout.setVisibility(View.INVISIBLE);
                // Shows a range built from price and priceMax: "50" and "80" read as the currency
                // sign, 50, a tilde, the currency sign, 80; the cart bar and original price are
                // hidden.
                String priceStr = servItem.getPrice();
                String maxPriceStr = servItem.getPriceMax();
                priceText.setText("\u00A5" + priceStr + "~" + "\u00A5" + maxPriceStr);
                originalPriceText.setVisibility(View.GONE);

                ordersButton.setText("\u8BE2\u4EF7");
                ordersButton.setBackgroundResource(btnBackgrounds[1]);
                ordersButton.setOnClickListener(new InquiryClickListener(this, servItems));
            } else if ("2".equals(servItem.getServCategory())) {
                // 电话询价
                String price = servItem.getPrice();
                String maxPrice = servItem.getPriceMax();
                priceText.setText("\u00A5" + price + "~" + "\u00A5" + maxPrice);
                originalPriceText.setVisibility(View.GONE);
                ordersButton.setText("\u7535\u8BDD\u8BE2\u4EF7");
                ordersButton.setBackgroundResource(btnBackgrounds[1]);
                ordersButton.setOnClickListener(new PhoneInquiryClickListener(this, servItem));
            }
            if (!"10007".equals(servItem.getServFirstClass())
                    && !"0".equals(servItem.getServCategory())) {
                ordersButton.setVisibility(View.VISIBLE);
            }
            // Set for every non-null item whatever its branch, so the label carries the unit price
            // even when the cart bar is hidden.
            addToCartView.setText("加入购物车(\u00A5" + servItem.getPrice() + ")");
        }
        if (null == servItem) {
            return;
        }
        // Runs after the branches and overrides their choice: equal prices, or both null, hide the
        // original price; any difference shows it, even in the inquiry branches that set it GONE
        // and did not set its text.
        if (TextUtils.equals(servItem.getOriginalPrice(), servItem.getPrice())) {
            originalPriceText.setVisibility(View.GONE);
        } else {
            originalPriceText.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Later setter calls win, so the final settings are no zoom, no wide viewport, narrow-column
     * layout and no overview mode. The base URL is about:blank, so relative links in the HTML have
     * no site to resolve against.
     */
    private void loadDescriptionHtml(String descriptionHtml) {
        WebView webView = (WebView) this.findViewById(R.id.webview);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(false);
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);

        webView.setOnLongClickListener(new WebViewLongClickListener(this));
        webView.loadDataWithBaseURL("about:blank", descriptionHtml,
            "text/html", "utf-8", null);
        webView.setWebViewClient(new ServiceWebViewClient(this));
    }

    //开始加入购物车
    final void addToCart() {
        // Proceeds only when CarCheckUtils.checkCarAdded(this, null) returns true; otherwise
        // nothing is sent and no progress dialog appears. The body carries USER_ID and LICENSE_KEY
        // plus a PARAMS array of one object with SERV_ID, QUANTITY "1" and COMP_ID.
        if (CarCheckUtils.checkCarAdded(this, null)) {
            LoginUserBean uinfo = getUserInfo();
            showProgressDialog();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("USER_ID", uinfo.getUSER_ID());
            params.put("LICENSE_KEY", uinfo.getLICENSE_KEY());
            JSONArray paramsArray = new JSONArray();
            // An exception here is swallowed and the request is still posted; if it is thrown
            // before the put below, PARAMS goes out as an empty array.
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("SERV_ID", servItem.getServId());
                jsonObj.put("QUANTITY", "1");
                jsonObj.put("COMP_ID", servItem.getCompId());
                paramsArray.put(jsonObj);
            } catch (Exception e) {
            }
            params.put("PARAMS", paramsArray);
            VolleyHelper.postJson(UrlConfig.addToCartUrl, params,
                    new AddToCartCallback(this),
                    UrlConfig.addToCartUrl);
        }
    }

    private void loadServDetail(final String servId) {
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("SERV_ID", servId);
        VolleyHelper.postJson(UrlConfig.servDetailUrl, params,
                new ServDetailCallback(this), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        initTitleMenuLeft("\u8be6\u60c5", null, R.drawable.shopping_car,
                new ShoppingCarClickListener(this));
        ordersButton = (Button) findViewById(R.id.btn_orders);
        titleText = (TextView) findViewById(R.id.tv_serv_title);
        priceText = (TextView) findViewById(R.id.tv_price);
        originalPriceText = (TextView) findViewById(R.id.tv_original_price);
        carTypeText = (TextView) findViewById(R.id.tv_car_type);
        descriptionText = (TextView) findViewById(R.id.tv_description);
        contentText = (TextView) findViewById(R.id.tv_content);
        shoppingCarNumText = (TextView) findViewById(R.id.tv_shopping_car_num);
        addToCartView = (TextView) findViewById(R.id.tv_add_2_car);
        payView = (TextView) findViewById(R.id.tv_pay);
        shoppingCarLayout = findViewById(R.id.layout_shopping_car);
        ordersButton.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        String servId = intent.getStringExtra("SERV_ID");
        compId = getIntent().getStringExtra("comp_id");
        shoppingCarLayout.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(servId)) {
            showProgressDialog();
            loadServDetail(servId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CartCountUtil.showCartCount(getActivity(), shoppingCarNumText);
    }

}
