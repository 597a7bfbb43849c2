/*
 * Reaches the H5 page's JavaScript bridge through the WebView shadow, where it is registered under
 * the name control, and calls droidAct directly as page script would. Each call must start the
 * matching activity and pass on the part of the id after its letter prefix.
 */
package com.fenvarex.carnt.app.h5;

import android.content.Intent;
import android.webkit.WebView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.secondkill.SecondKillMainActivity;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The H5 JavaScript bridge page: the page's calls open the seckill and the goods. */
public class JsInterationActivityTest extends AppTestBase {

    @Test
    public void thePagesCallsOpenTheSeckillAndTheGoods() {
        JsInterationActivity activity = Robolectric.buildActivity(JsInterationActivity.class).setup().get();
        JsInterationActivity.JsBridge page = (JsInterationActivity.JsBridge)
                shadowOf((WebView) activity.findViewById(R.id.myWebView)).getJavascriptInterface("control");
        // The JSON goes in behind a five-character prefix; the id K_7 must arrive as the int 7
        // under SECKILL_SCHEDULE_ID.
        page.droidAct("xxxxx{\"action\":\"seckill\",\"id\":\"K_7\"}");
        Intent seckill = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondKillMainActivity.class.getName(), seckill.getComponent().getClassName());
        assertEquals(7, seckill.getIntExtra("SECKILL_SCHEDULE_ID", 0));
        // For servDetail, the id S_501 arrives as the string 501, not as an int, under SERV_ID.
        page.droidAct("xxxxx{\"action\":\"servDetail\",\"id\":\"S_501\"}");
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarGoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("501", goods.getStringExtra("SERV_ID"));
    }
}
