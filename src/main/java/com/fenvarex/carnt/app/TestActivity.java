/*
 * Builds a test screen with a grid of 20 fixed-width columns, four screen widths wide, inside a
 * horizontal scroll view, and hands both the item-click and scroll-state listeners the same column
 * width. onCreate inflates the layout and sets the title before initViews, so the views that
 * initViews looks up already exist.
 */
package com.fenvarex.carnt.app;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.secondkill.adapter.HeadWheelAdapter;
import com.fenvarex.carnt.util.DensityUtil;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.ui.ScrollListenerHorizontalScrollView;

public class TestActivity extends BaseActivity {

    ScrollListenerHorizontalScrollView scrollView;
    GridView gridView;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout1);
        initTitleMenuLeft("test",null);
        initViews();
    }

    private void initViews(){

        gridView = (GridView)findViewById(R.id.grid);
        HeadWheelAdapter adapter = new HeadWheelAdapter(getActivity());

        // each column takes a fifth of the screen width, 20 columns in total
        DisplayMetrics displayMetrics = DensityUtil.getDisplayMetrics(getActivity());
        // Column width in pixels, rounded down; for example, a 1080 px wide screen gives 216.
        int w = displayMetrics.widthPixels / 5;
        // The grid is made w * 20 wide, for example 216 * 20 = 4320 px, so all 20 columns fit in
        // one row and the grid spans four screen widths.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(w * 4 * 5 * 1.0f),LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth((int)(w * 1.0f));
        // NO_STRETCH keeps every column exactly w wide, so column edges fall on multiples of the w
        // passed to both listeners.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(20);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GridItemClickListener(this,w));

        scrollView = (ScrollListenerHorizontalScrollView)findViewById(R.id.hs);
        // The activity's handler, created on the main thread, is given to the scroll view before
        // its scroll-state listener is attached.
        scrollView.setHandler(handler);
        scrollView.setOnScrollStateChangedListener(new ScrollStateListener(this,w));

    }

}
