/*
 * Drives a list's pull-up refresh without a gesture. It asserts that the view's current mode shows
 * the footer loading layout, then reads the library's private OnRefreshListener2 by reflection and
 * calls its pull-up callback directly.
 */
package com.fenvarex.carnt.home;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;

/** A user's pull-up gesture on a list: allowed only while the screen has turned paging on. */
public final class PullUp {

    private PullUp() {
    }

    @SuppressWarnings("unchecked")
    public static <V extends android.view.View> void pull(PullToRefreshBase<V> view) throws Exception {
        assertTrue("paging is off", view.getMode().showFooterLoadingLayout());
        // A screen that registered no OnRefreshListener2 leaves this field null, so the call below
        // throws instead of quietly doing nothing.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<V>) listener.get(view)).onPullUpToRefresh(view);
    }
}
