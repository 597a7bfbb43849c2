package com.fenvarex.carnt.app.washcar;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvarex.carnt.AppTestBase;
import com.fenvarex.carnt.MyApplication;
import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.foursnew.MyFoursNewMainActivity;
import com.fenvarex.carnt.home.service.region.RegionBean;
import com.fenvarex.carnt.ui.CustomerListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static com.fenvarex.carnt.app.SignedInUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTestBase {

    @Test
    public void aHotKeywordFindsShopsServicesAndArticlesInTheCity() throws Exception {
        RegionBean shenzhen = new RegionBean();
        shenzhen.setName("深圳");
        ArrayList<RegionBean> cities = new ArrayList<>();
        cities.add(shenzhen);
        Intent intent = new Intent(MyApplication.getInstance(), SearchActivity.class)
                .putParcelableArrayListExtra("list_regionbean", cities).putExtra("currentRegionSelect", 0);
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        final GridView keywords = activity.findViewById(R.id.gridview);
        await(() -> keywords.getAdapter() != null && keywords.getAdapter().getCount() == 3);

        keywords.performItemClick(null, 2, 0); // 打蜡
        final CustomerListView shops = activity.findViewById(R.id.mylistview_1);
        await(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 1);
        assertEquals("打蜡", ((TextView) activity.findViewById(R.id.edt_search)).getText().toString());
        assertEquals("找到 1 个结果", ((TextView) activity.findViewById(R.id.tv_result_1)).getText().toString());

        shops.performItemClick(null, 0, 0);
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyFoursNewMainActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("C1", shop.getStringExtra("comp_id"));
    }
}
