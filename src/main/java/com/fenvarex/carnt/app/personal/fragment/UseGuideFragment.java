/*
 * Shows one page of the usage guide. newInstance stores the drawable id and an isLast flag in the
 * arguments, and onCreateView keeps the background container. onActivityCreated applies the
 * drawable and, on the last page only, shows a button that opens HomeMainActivity and closes the
 * guide.
 */
package com.fenvarex.carnt.app.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseFragment;
import com.fenvarex.carnt.home.HomeMainActivity;
import com.fenvarex.carnt.util.ActivityUtil;

public class UseGuideFragment extends BaseFragment {

    /**
     * Values go into the arguments rather than constructor parameters because arguments are
     * restored when the fragment is recreated, so a rebuilt page keeps its image and flag.
     */
    public static UseGuideFragment newInstance(int resId, boolean isLast) {

        UseGuideFragment use_fragment = new UseGuideFragment();
        Bundle args = new Bundle();
        args.putInt("resId", resId);
        args.putBoolean("isLast", isLast);
        use_fragment.setArguments(args);
        return use_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private LinearLayout bgLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_use_guide, null);
        bgLayout = (LinearLayout) rootView.findViewById(R.id.layout_bg);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes creation through newInstance; without arguments the bundle is null and the next
        // line fails.
        Bundle bundle = getArguments();
        int resId = bundle.getInt("resId");
        bgLayout.setBackgroundResource(resId);
        if (bundle.getBoolean("isLast")) {//是否显示gonow
            getView().findViewById(R.id.img_go_now).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.img_go_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing the host removes the guide from the back stack, and calling
                    // overridePendingTransition right after finish sets the zoom-fade animation
                    // for that switch.
                    Intent intent = new Intent(getActivity(), HomeMainActivity.class);
                    ActivityUtil.startActivity(getActivity(), intent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.magnify_fade_in, R.anim.magnify_fade_out);
                }
            });
        }
    }
}
