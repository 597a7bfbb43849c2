/*
 * Shows the three spray views as pages of a ViewPager, with arrow buttons that step one page and a
 * close button that calls onCloseRequested on the host activity. onCreate reads the start page and
 * model count from the arguments and gets the three child fragments, which the inner adapter hands
 * to the pager; onViewCreated builds the pager, buttons and page listener, then opens the start
 * page. The host must implement OnSprayZoomListener and, for the page listener, be a
 * BanPengZoomActivity.
 */
package com.fenvarex.carnt.app.banpengnew;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.fenvarex.carnt.R;

public class SprayZoomFragment extends Fragment {
    private SprayPagerAdapter adapter;
    private SprayZoomChildFragment leftFragment;
    private SprayZoomChildFragment rightFragment;
    private SprayZoomChildFragment middleFragment;
    private OnSprayZoomListener listener;
    private int pageIndex;
    private ViewPager pager;
    private Button closeButton;
    private ImageButton leftButton;
    private ImageButton rightButton;
    /**
     * Forwarded to each newly built child as its model index; -1 when the argument is absent.
     */
    private int modelCount;

    public SprayZoomFragment() {
    }

    public interface OnSprayZoomListener {
        void onCloseRequested();
    }

    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // listener is null after onDetach, so a late click does nothing.
            if (listener != null) {
                listener.onCloseRequested();
            }
        }
    };

    public static SprayZoomFragment newInstance(int models, int pageIndex) {
        SprayZoomFragment fragment = new SprayZoomFragment();
        Bundle args = new Bundle();
        args.putInt("intent_extra_page_index", pageIndex);
        args.putInt("intent_extra_models", models);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageIndex = getArguments().getInt("intent_extra_page_index", 0);
            modelCount = getArguments().getInt("intent_extra_models", -1);
        }

        // The three children are reused from the restored state if present, else created, and
        // handed out by the adapter.
        leftFragment = findOrCreateChild(SprayPosition.LEFT);
        middleFragment = findOrCreateChild(SprayPosition.MIDDLE);
        rightFragment = findOrCreateChild(SprayPosition.RIGHT);
    }

    /**
     * The tag matches the name FragmentPagerAdapter gives a page fragment, built from the pager
     * view id and the item id, which defaults to the position; e.g. the middle page is looked up
     * with ordinal 1. After recreation this finds the fragment the pager restored, so the getters
     * return the one on screen; otherwise a new child is built, which needs modelCount already
     * read from the arguments.
     */
    private SprayZoomChildFragment findOrCreateChild(SprayPosition position) {
        Fragment restored = getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.id_spray_pager + ":" + position.ordinal());
        if (restored instanceof SprayZoomChildFragment) {
            return (SprayZoomChildFragment) restored;
        }
        return SprayZoomChildFragment.newInstance(position.name(), modelCount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_spray_zoom, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pager = (ViewPager) view.findViewById(R.id.id_spray_pager);
        adapter = new SprayPagerAdapter(getChildFragmentManager());
        // A limit of 3 covers both other pages, so all three children stay created and their views
        // stay reachable for updates.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((BanPengZoomActivity) getActivity()).hideTipPopup();
                // Both arrows are re-enabled first and then only the edge one is dimmed: page 0
                // disables left, page 2 disables right, page 1 keeps both.
                leftButton.setEnabled(true);
                rightButton.setEnabled(true);
                leftButton.setAlpha(1f);
                rightButton.setAlpha(1f);
                if (position == 0) {
                    leftButton.setEnabled(false);
                    leftButton.setAlpha(0.5f);
                } else if (position == 2) {
                    rightButton.setEnabled(false);
                    rightButton.setAlpha(0.5f);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        closeButton = (Button) view.findViewById(R.id.id_btn_close);
        closeButton.setOnClickListener(closeClickListener);
        leftButton = (ImageButton) view.findViewById(R.id.iv_left_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });
        rightButton = (ImageButton) view.findViewById(R.id.iv_right_btn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });

        // Runs after the buttons are assigned because a changed page triggers onPageSelected,
        // which uses them. Start page 0 is already the pager's current page, so no callback fires
        // and the left arrow is dimmed by hand below.
        pager.setCurrentItem(pageIndex);
        if (pageIndex == 0) {
            leftButton.setEnabled(false);
            leftButton.setAlpha(0.5f);
        }
    }

    public SprayZoomChildFragment getLeftFragment() {
        return leftFragment;
    }

    public SprayZoomChildFragment getMiddleFragment() {
        return middleFragment;
    }

    public SprayZoomChildFragment getRightFragment() {
        return rightFragment;
    }

    /**
     * Requires onViewCreated to have run; closeButton is null before that.
     */
    public void performCloseClick() {
        closeButton.performClick();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnSprayZoomListener; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnSprayZoomListener) {
            listener = (OnSprayZoomListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSprayZoomListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * Pages come from the three held children; FragmentPagerAdapter calls getItem only for a page
     * whose tagged fragment it cannot find, and getCount follows the enum's three values.
     * Positions outside 0 to 2 yield null.
     */
    public class SprayPagerAdapter extends FragmentPagerAdapter {
        public SprayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return SprayPosition.values().length;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == SprayPosition.LEFT.ordinal()) {
                return leftFragment;
            } else if (position == SprayPosition.MIDDLE.ordinal()) {
                return middleFragment;
            } else if (position == SprayPosition.RIGHT.ordinal()) {
                return rightFragment;
            } else {
                return null;
            }
        }
    }

}
