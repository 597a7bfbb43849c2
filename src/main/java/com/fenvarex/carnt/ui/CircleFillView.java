/*
 * Fills a circle centred in the view whose radius is half the view's width. The colour and stroke
 * width are read from CircleView attributes in init. The three-argument constructor calls init,
 * and the other two constructors reach it by chaining.
 */
package com.fenvarex.carnt.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenvarex.carnt.R;

public class CircleFillView extends View {

	Paint paint = null;

	private int circle_roundcolor;

	private float circle_roundWidth;

	private void init(Context context, AttributeSet attr, int res) {
		paint = new Paint();
		// 获取自定义属性
		TypedArray m_TypedArray = context.obtainStyledAttributes(attr,
				R.styleable.CircleView);

		circle_roundcolor = m_TypedArray.getColor(R.styleable.CircleView_circle_0_round_color, 0xFFFF0000);

		circle_roundWidth = m_TypedArray.getDimension(R.styleable.CircleView_circle_2_round_width, 1);

		m_TypedArray.recycle();

	}

	public CircleFillView(Context context) {
		this(context, null);
	}

	public CircleFillView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public CircleFillView(Context context, AttributeSet attr, int res) {
		super(context, attr, res);
		init(context, attr, res);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(circle_roundcolor); // 设置圆的颜色
		paint.setStyle(Paint.Style.FILL); // 设置实心
		paint.setStrokeWidth(circle_roundWidth); // 设置线宽
		paint.setAntiAlias(true); // 消除锯齿

		// Integer division sets both the centre and the radius: a 101-pixel-wide view gives centre
		// x 50 and radius 50. Because the radius comes from the width alone, a view wider than it
		// is tall cuts off the top and bottom.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2,
				paint); // 画出实心圆

	}
}
