/*
 * Shows one large spray view, chosen by the LEFT, MIDDLE or RIGHT name passed to newInstance, as a
 * page of the zoom pager. onAttach takes the host activity as the listener that supplies the touch
 * listener, onCreate reads the position and model index from the arguments, and onViewCreated
 * builds the matching view, wires it up and refreshes its highlights. The owner can later call
 * updateChildView to redraw the highlights.
 */
package com.fenvarex.carnt.app.banpengnew;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.app.banpengnew.view.BaseSprayView;
import com.fenvarex.carnt.app.banpengnew.view.LargeLeftSprayView;
import com.fenvarex.carnt.app.banpengnew.view.LargeMiddleSprayView;
import com.fenvarex.carnt.app.banpengnew.view.LargeRightSprayView;

public class SprayZoomChildFragment extends Fragment  {
    private LargeRightSprayView rightView;
    private LargeLeftSprayView leftView;
    private LargeMiddleSprayView middleView;
    /**
     * Stays null when the arguments are missing or the type matches no enum name; onViewCreated
     * and updateChildView switch on it and then throw NullPointerException.
     */
    private SprayPosition position;
    private OnSprayZoomChildListener listener;
    /**
     * Passed to setModel of the built view; -1 when the argument is absent.
     */
    private int modelIndex;

    public SprayZoomChildFragment() {
    }

    public interface OnSprayZoomChildListener {
        BaseSprayView.OnSprayTouchListener getSprayView();
    }

    /**
     * type should be a SprayPosition name, since onCreate compares it exactly with each name.
     */
    public static SprayZoomChildFragment newInstance(String type, int models) {
        SprayZoomChildFragment fragment = new SprayZoomChildFragment();
        Bundle args = new Bundle();
        args.putString("arg_spray_type", type);
        args.putInt("intent_extra_models", models);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String type = getArguments().getString("arg_spray_type");
            if (SprayPosition.LEFT.name().equals(type)) {
                position = SprayPosition.LEFT;
            } else if (SprayPosition.MIDDLE.name().equals(type)) {
                position = SprayPosition.MIDDLE;
            } else if (SprayPosition.RIGHT.name().equals(type)) {
                position = SprayPosition.RIGHT;
            }

            modelIndex = getArguments().getInt("intent_extra_models", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_spray_zoom_child, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameLayout sprayContainer = ((FrameLayout)view.findViewById(R.id.id_spray_container));
        // Only the field for this position gets a view; the other two stay null, so their getters
        // return null.
        switch (position) {
            case LEFT:
                leftView = new LargeLeftSprayView(getActivity());
                // listener was set in onAttach, which runs before onViewCreated, and is asked for
                // the touch listener whenever a view is built.
                leftView.setOnSprayTouchListener(listener.getSprayView());
                leftView.setModel(modelIndex);
                sprayContainer.addView(leftView);
                break;

            case MIDDLE:
                middleView = new LargeMiddleSprayView(getActivity());
                middleView.setOnSprayTouchListener(listener.getSprayView());
                middleView.setModel(modelIndex);
                sprayContainer.addView(middleView);
                break;

            case RIGHT:
                rightView = new LargeRightSprayView(getActivity());
                rightView.setOnSprayTouchListener(listener.getSprayView());
                rightView.setModel(modelIndex);
                sprayContainer.addView(rightView);
                break;
        }

        updateChildView();
    }

    /**
     * Only works after onViewCreated, when the view for this position exists.
     */
    public void updateChildView() {
        switch (position) {
            case LEFT:
                leftView.refreshHighlights();
                break;

            case MIDDLE:
                middleView.refreshHighlights();
                break;

            case RIGHT:
                rightView.refreshHighlights();
                break;
        }
    }

    public LargeRightSprayView getRightView() {
        return rightView;
    }

    public LargeMiddleSprayView getMiddleView() {
        return middleView;
    }

    public LargeLeftSprayView getLeftView() {
        return leftView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnSprayZoomChildListener; otherwise attaching fails at
        // once with a RuntimeException.
        if (context instanceof OnSprayZoomChildListener) {
            listener = (OnSprayZoomChildListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSprayZoomChildListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        listener = null;
    }
}
