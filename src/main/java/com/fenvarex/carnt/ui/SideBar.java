/*
 * Draws a vertical strip of 27 index labels, A to Z then #, each in an equal-height slot. Touching
 * or sliding over a slot highlights it, reports its label once per change to the listener and
 * shows it in an optional TextView. Lifting or cancelling clears the highlight and hides that
 * TextView.
 */
package com.fenvarex.carnt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引条：竖排 A-Z，按住或滑过某个字母时回调，并在提示框中显示该字母
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * Index of the highlighted label. -1 means none.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int singleHeight = getHeight() / LETTERS.length;
        // The text is 70% of a slot's height with a floor of 10. A 540px bar gives 20px slots and
        // 14px text.
        paint.setTextSize(Math.max(10, singleHeight * 0.7f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FD4A2E") : Color.parseColor("#666666"));
            float x = getWidth() / 2f - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom of slot i, so label i is drawn inside the band from
            // slot i's top to its bottom.
            canvas.drawText(LETTERS[i], x, singleHeight * (i + 1), paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Maps the touch height to a slot. With height 540, y = 100 gives 100 / 540 * 27 = 5,
        // which is F. Truncation toward zero sends slightly negative y to 0, and y at or past the
        // bottom gives 27 or more, which the range check ignores.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else if (c != choose && c >= 0 && c < LETTERS.length) {
            choose = c;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (textDialog != null) {
                textDialog.setText(LETTERS[c]);
                textDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Consuming every event keeps the whole gesture, moves included, coming to this view.
        return true;
    }
}
