/*
 * Shows the claim conditions as four tab headers, each of which toggles the visibility of its own
 * content view. Opening one tab does not close the others.
 */
package com.fenvarex.carnt.app.insurance.accident;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseDataFragment;

/**
 * 事故 理赔条件
 */
public class ClaimTermsFragment extends BaseDataFragment {
    private String clauseFullLiability = "标的全责，有三者且三者无责";
    private String clauseSingleAccident = "单方事故（无需交警证明的）";
    private String clauseDualAccident = "双方事故,责任非一方全责的";
    private String clauseInjury = "赔偿人伤";

    /**
     * Content view ids in tab order, indexed by the position the click handler derives from the
     * header id.
     */
    private int[] tabLayoutIds = new int[]{R.id.layout_tab1_item, R.id.layout_tab2_item, R.id.layout_tab3_item, R.id.layout_tab4_item};

    @Override
    public void bindData(Object object) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ins_center3, null);
        // All four headers share tabClickListener.
        view.findViewById(R.id.layout_tab1).setOnClickListener(tabClickListener);
        view.findViewById(R.id.layout_tab2).setOnClickListener(tabClickListener);
        view.findViewById(R.id.layout_tab3).setOnClickListener(tabClickListener);
        view.findViewById(R.id.layout_tab4).setOnClickListener(tabClickListener);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Any other id would fall back to index 0, but only these four headers get the
            // listener.
            int index = 0;
            switch (id) {
                case R.id.layout_tab1:
                    index = 0;
                    break;
                case R.id.layout_tab2:
                    index = 1;
                    break;
                case R.id.layout_tab3:
                    index = 2;
                    break;
                case R.id.layout_tab4:
                    index = 3;
                    break;
            }
            // The view is looked up on each click. A visible item is set to GONE, so it takes no
            // space, and any other state becomes VISIBLE. Example: tapping tab 3 twice shows, then
            // hides, layout_tab3_item.
            View itemView = getView().findViewById(tabLayoutIds[index]);
            if (itemView.getVisibility() == View.VISIBLE) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }
    };
}
