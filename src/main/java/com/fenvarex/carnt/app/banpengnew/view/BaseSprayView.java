/*
 * Shows a LayerDrawable background whose layers are selectable parts, keyed by layer id into
 * SprayManager's shared map of SprayItem states. A touch finds the topmost non-transparent layer
 * under the finger, flips its SprayItem, tints or clears that layer and reports the spray id to
 * the listener. refreshHighlights, highlightSelected, resetSelection and deselectSpray bring tints
 * and shared states back in line when they change from outside. Subclasses supply only the
 * drawable resource per model. layerDrawable must be set by the two-argument constructor or by
 * setModel before any touch or highlight call.
 */
package com.fenvarex.carnt.app.banpengnew.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenvarex.carnt.app.banpengnew.SprayManager;
import com.fenvarex.carnt.app.banpengnew.model.SprayItem;

import java.util.Map;

public abstract class BaseSprayView extends View {


    private OnSprayTouchListener sprayTouchListener;

    /**
     * When false, onTouchEvent skips part toggling and only passes the event to the superclass.
     */
    private boolean touchEnabled = true;

    //颜色过滤器,高亮显示
    private LayerDrawable layerDrawable;
    protected final int modelTwo = 2;
    protected final int modelOne = 1;
    /**
     * Model one or two picks which drawable getDrawableResource returns; views start on modelOne.
     */
    private int model = modelOne;

    /**
     * Tint applied with SRC_IN to selected layers, so only their opaque pixels take this color. It
     * is set in the one- and two-argument constructors.
     */
    private int highlightColor;

    /**
     * Sets no background, so layerDrawable stays null until setModel runs, and onMeasure falls
     * back to default measuring meanwhile.
     */
    public BaseSprayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public BaseSprayView(Context context) {
        super(context);
        highlightColor = Color.argb(255, 254, 94, 0);

    }


    /**
     * Loads the model-one drawable at once, so views inflated from layout XML are ready for touch.
     * The background must be a LayerDrawable or the cast fails.
     */
    public BaseSprayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        highlightColor = Color.argb(255, 254, 94, 0);
        setBackgroundResource(getDrawableResource(model));
        layerDrawable = (LayerDrawable) getBackground();
        layerDrawable.clearColorFilter();

    }


    /**
     * The view takes the drawable's intrinsic size, whatever the measure specs allow.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (layerDrawable != null) {
            setMeasuredDimension(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only ACTION_DOWN toggles a part; the superclass still gets every event.
        if (isTouchEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int identifier = findTouchedLayer(x, y);
                    // -1 means no opaque layer was hit. Layers whose id is not a key in the
                    // part-state map cannot be selected.
                    if (identifier != -1 && hasLayer(identifier)) {
                        boolean selected = isSelected(identifier);
                        Drawable drawable = layerDrawable.findDrawableByLayerId(identifier);
                        if (drawable != null) {
                            SprayItem sprayItem;
                            if (selected) {//取消选中
                                sprayItem = SprayManager.getInstance().getPartStates().get(identifier);
                                sprayItem.setSelected(false);
                                drawable.clearColorFilter();
                            } else {
                                sprayItem = SprayManager.getInstance().getPartStates().get(identifier);
                                sprayItem.setSelected(true);
                                drawable.setColorFilter(highlightColor, PorterDuff.Mode.SRC_IN);
                            }

                            sprayItem.setSelected(!selected);

                            // The listener must be set before the first toggle, because it is
                            // called here without a null check.
                            getOnSprayTouchListener().onSprayTouch(event, this, sprayItem.getSprayId());

                        }
                    }
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    public void setOnSprayTouchListener(OnSprayTouchListener listener) {
        sprayTouchListener = listener;
    }

    public OnSprayTouchListener getOnSprayTouchListener() {
        return sprayTouchListener;
    }

    public interface OnSprayTouchListener {


        void onSprayTouch(MotionEvent event, BaseSprayView currentView, int id);
    }


    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouch(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Repaints each selectable layer from the shared states after they change elsewhere. Layers
     * missing from the map keep their current tint.
     */
    public void refreshHighlights() {
        for (int i = layerDrawable.getNumberOfLayers() - 1; i >= 0; i--) {
            int identifier = layerDrawable.getId(i);
            if (hasLayer(identifier)) {
                Drawable drawable = layerDrawable.getDrawable(i);

                if (SprayManager.getInstance().getPartStates().get(identifier).isSelected()) {//选中
                    drawable.setColorFilter(highlightColor, PorterDuff.Mode.SRC_IN);
                } else {//未选中

                    drawable.clearColorFilter();

                }
            }
        }
    }

    private boolean isSelected(int identifier) {
        SprayItem sprayItem = SprayManager.getInstance().getPartStates().get(identifier);
        return sprayItem.isSelected();

    }

    private boolean hasLayer(int identifier) {
        return SprayManager.getInstance().getPartStates().containsKey(identifier);
    }

    /**
     * Marks and tints every part whose spray id SprayManager counts as primary; other parts keep
     * their state and tint.
     */
    public void highlightSelected() {
        for (Map.Entry<Integer, SprayItem> entry : SprayManager.getInstance().getPartStates().entrySet()) {
            int layerId = entry.getKey();
            SprayItem sprayItem = entry.getValue();
            if (SprayManager.getInstance().isPrimaryModel(sprayItem.getSprayId())) {
                sprayItem.setSelected(true);
                Drawable layerDrawable = this.layerDrawable.findDrawableByLayerId(layerId);
                if (layerDrawable != null) {
                    layerDrawable.setColorFilter(highlightColor, PorterDuff.Mode.SRC_IN);
                }
            }

        }
    }

    /**
     * @param allReset 为 true 时清除全部部件，否则只清除主部件
     */
    public void resetSelection(boolean allReset) {
        for (Map.Entry<Integer, SprayItem> entry : SprayManager.getInstance().getPartStates().entrySet()) {
            SprayItem sprayItem = entry.getValue();
            if (SprayManager.getInstance().isPrimaryModel(sprayItem.getSprayId()) || allReset) {

                sprayItem.setSelected(false);
            }
        }
        // With allReset, the filter is cleared on the LayerDrawable as a whole. Otherwise
        // refreshHighlights repaints layer by layer, so secondary parts stay tinted.
        if (allReset) {
            layerDrawable.clearColorFilter();
        } else {
            refreshHighlights();
        }

    }


    /**
     * Clears the state of each entry with this spray id and returns true at the first one whose
     * layer this view has. If none of them is in this view, their states are still cleared and
     * false is returned.
     */
    public boolean deselectSpray(int sprayId) {
        for (Map.Entry<Integer, SprayItem> entry : SprayManager.getInstance().getPartStates().entrySet()) {
            SprayItem sprayItem = entry.getValue();
            if (sprayItem.getSprayId() == sprayId) {
                int layerId = entry.getKey();
                sprayItem.setSelected(false);

                Drawable layer = layerDrawable.findDrawableByLayerId(layerId);
                if (layer != null) {
                    layer.clearColorFilter();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Walks the layers from the last one, drawn on top, to the first, and returns the id of the
     * first layer whose pixel under the touch is not Color.TRANSPARENT. Touch coordinates are used
     * directly as bitmap pixel coordinates; a point outside a bitmap makes getPixel throw, and
     * that layer is skipped. Each layer must be a BitmapDrawable for the cast to succeed.
     */
    private int findTouchedLayer(float x, float y) {
        layerDrawable = (LayerDrawable) getBackground();
        int num = layerDrawable.getNumberOfLayers();
        for (int i = num - 1; i >= 0; i--) {
            BitmapDrawable drawable = ((BitmapDrawable) layerDrawable.getDrawable(i));
            Bitmap bitmap = drawable.getBitmap();

            try {
                int color = bitmap.getPixel((int) x, (int) y);
                if (color == Color.TRANSPARENT) {
                    Log.e("TAG", "TRANSPARENT = " + color);
                    continue;
                }

            } catch (Exception e) {
                continue;
            }

            return layerDrawable.getId(i);
        }
        return -1;
    }


    /**
     * Swaps the background to the given model's drawable and re-reads layerDrawable. Tints are not
     * reapplied here, so callers can follow with refreshHighlights.
     */
    public void setModel(int model) {
        this.model = model;
        setBackgroundResource(getDrawableResource(this.model));
        layerDrawable = (LayerDrawable) getBackground();
    }

    public int getModel() {
        return model;
    }

    /**
     * Returns the resource for a model; it must be a LayerDrawable of BitmapDrawable layers, as
     * the casts above require.
     */
    abstract int getDrawableResource(int model);


}
