/*
 * Checks that the flash-sale screen loads the configured page URL with from=app appended, and that
 * a servDetail action posted through the page's bridge opens the goods detail screen.
 */
package com.fenvarex.carnt.app.secondkill;

import android.content.Intent;
import android.webkit.WebView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.washcar.CarGoodsDetailActivity;
import com.fenvarex.carnt.global.UrlConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SecondKillMainActivityTest extends AppTestBase {

    @Test
    public void showsTheFlashSalePageAndOpensTheGoodsItPicks() {
        SecondKillMainActivity activity = Robolectric.buildActivity(SecondKillMainActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        assertEquals(UrlConfig.seckillH5Url + "&from=app", shadowOf(web).getLastLoadedUrl());
        // what the page's script calls through the "control" bridge
        activity.new JsBridge().droidAct("data:{\"action\":\"servDetail\",\"id\":\"S_900\"}");
        // The id S_900 sent by the page must reach the detail screen as SERV_ID 900, without its
        // prefix.
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarGoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("900", goods.getStringExtra("SERV_ID"));
    }
}
