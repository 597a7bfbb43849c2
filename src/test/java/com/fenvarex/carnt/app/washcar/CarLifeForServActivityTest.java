/*
 * Opens the car-life service screen for the city 深圳. Once the replies arrive, it checks the
 * weather, wash index, tomorrow's temperature range and fuel prices. It then checks two ways out:
 * the gas-station tile, and a banner tap fed straight to bannerTo with a BannerData.CarLifeBean
 * parsed from JSON.
 */
package com.fenvarex.carnt.app.washcar;

import android.content.Intent;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.chargingpile.ChargingPileMainActivity;

import com.fenvarex.carnt.home.service.region.BannerData;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CarLifeForServActivityTest extends AppTestBase {

    private static String text(CarLifeForServActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWeatherForecastAndFuelPricesAndOpensTheTiles() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), CarLifeForServActivity.class).putExtra("city", "深圳");
        final CarLifeForServActivity activity = Robolectric.buildActivity(CarLifeForServActivity.class, intent).setup().get();
        // The fields fill in from network replies after setup, so the test waits on the weather
        // text first.
        await(() -> "晴".equals(text(activity, R.id.tv_weather)));
        assertEquals("28°", text(activity, R.id.tv_temperature_now));
        assertEquals("洗车指数: 适宜", text(activity, R.id.tv_car_wash));
        // Tomorrow's low and high are shown together as one string.
        assertEquals("24/30℃", text(activity, R.id.tom_temper));
        assertEquals("7.52", text(activity, R.id.tv_oil_one));
        assertEquals("95#", text(activity, R.id.tv_oillable_two));

        // The gas-station tile reuses ChargingPileMainActivity and passes a search keyword.
        activity.findViewById(R.id.layout_gas_station).performClick();
        Intent gas = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargingPileMainActivity.class.getName(), gas.getComponent().getClassName());
        assertEquals("加油站", gas.getStringExtra("intent_extra_keywords"));

        // a banner tap comes back from the banner pager as bannerTo
        activity.bannerTo(new Gson().fromJson("{\"type\":\"servDetail\",\"id\":\"P_100\"}", BannerData.CarLifeBean.class));
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarGoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        // For the banner id "P_100", the goods screen receives SERV_ID "100".
        assertEquals("100", goods.getStringExtra("SERV_ID"));
    }
}
