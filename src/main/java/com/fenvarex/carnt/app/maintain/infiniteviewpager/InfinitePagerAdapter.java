/*
 * Wraps another PagerAdapter so a ViewPager sees an almost unbounded page count, and forwards
 * nearly every call unchanged to the wrapped adapter. getCount reports Integer.MAX_VALUE whenever
 * the wrapped adapter has pages. getRealCount exposes the true count, so callers such as
 * InfiniteViewPager can map a large position back with a modulo. instantiateItem expects the
 * wrapped adapter to return MonthFragmentFactory objects and refreshes each one as it is created.
 */
package com.fenvarex.carnt.app.maintain.infiniteviewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenvarex.carnt.app.maintain.fragment.MonthFragmentFactory;

public class InfinitePagerAdapter extends PagerAdapter {

    /**
     * The wrapped adapter supplies the pages and their saved state; every override here except
     * getCount reaches it.
     */
    private PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        // An empty wrapped adapter stays empty, so the pager shows nothing; otherwise
        // Integer.MAX_VALUE makes the pager treat positions as running on almost without end.
        return  getRealCount()==0? 0 :Integer.MAX_VALUE;
    }

    /**
     * @return the {@link #getCount()} result of the wrapped adapter
     */
    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires the wrapped adapter to produce MonthFragmentFactory items, or it
        // throws ClassCastException. refresh is called on every instantiation, including when a
        // page is re-created after being destroyed.
        MonthFragmentFactory f= (MonthFragmentFactory) adapter.instantiateItem(container, position);
        f.refresh();
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        adapter.restoreState(bundle, classLoader);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reduces the large virtual position to a real index. For example, 12 real pages and
        // position 1205 give index 5.
        position = position % getRealCount();
        return adapter.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return adapter.getPageWidth(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return adapter.getItemPosition(object);
    }
}
