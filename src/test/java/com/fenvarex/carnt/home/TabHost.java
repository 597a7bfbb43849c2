/*
 * Hosts one fragment inside a real activity for a test. show stores the fragment in the static
 * next, then builds and sets up TabHost through Robolectric, and onCreate adds that stored
 * fragment. Only one fragment can be pending at a time. show returns only after setup, so the
 * fragment's view already exists.
 */
package com.fenvarex.carnt.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;

import org.robolectric.Robolectric;

/**
 * Holds one home tab in activity_main's fragment_container under its class name, as HomeMainActivity does.
 * HomeMainActivity itself cannot start while the "my" tab's blanked colours (MyMessageFragment, Color.parseColor(""))
 * throw, so the other tabs' jobs are run in this host.
 */
public class TabHost extends BaseActivity {

    private static Fragment next;

    public static <T extends Fragment> T show(T tab) {
        // Must be assigned before buildActivity, because onCreate runs during setup and reads
        // next; a null next would fail the add.
        next = tab;
        Robolectric.buildActivity(TabHost.class).setup();
        return tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragment_container exists only once this layout is set, so setContentView has to come
        // before the transaction.
        setContentView(R.layout.activity_main);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, next, next.getClass().getName()).commit();
    }
}
