/*
 * Draws a ring arc inside the view plus a filled dot at the middle of the right edge. Colour, ring
 * width, start angle and sweep come from CircleView attributes. setStartDegree and setEndDegree
 * change the angles and request a redraw.
 */
package com.fenvarex.carnt.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.util.DensityUtil;

public class CircleView extends View {

	Paint paint = null;

	private int circle_roundcolor;

	private float circle_roundWidth = 0;

	private RectF ova = null;// 圆弧

	private float circle_startdegree;// 圆弧的起始角度

	private float circle_enddegree;// 圆弧的角度

	private void init(Context context, AttributeSet attr, int res) {
		paint = new Paint();
		// 获取自定义属性
		TypedArray m_TypedArray = context.obtainStyledAttributes(attr,
				R.styleable.CircleView);

		circle_roundcolor = m_TypedArray.getColor(R.styleable.CircleView_circle_0_round_color, 0xFFFF0000);

		circle_roundWidth = m_TypedArray.getDimension(R.styleable.CircleView_circle_2_round_width, 1);
		
		circle_startdegree=m_TypedArray.getFloat(R.styleable.CircleView_circle_3_start_degree, 0);
		circle_enddegree = m_TypedArray.getFloat(R.styleable.CircleView_circle_4_end_degree, 0);

		m_TypedArray.recycle();

		ova = new RectF();
		// Holds 3 dp converted to pixels. It serves as the end dot's radius, and half of it
		// narrows the arc's bounds.
		dp_5 = DensityUtil.dip2px(context, 3);

	}

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public CircleView(Context context, AttributeSet attr, int res) {
		super(context, attr, res);
		init(context, attr, res);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		// Each side is inset by half the stroke width so the ring stays inside the view, and left
		// and right are also inset by half of dp_5. Example: width 200, stroke 4, dp_5 9 gives
		// left 6.5 and right 193.5.
		ova.left = circle_roundWidth / 2+dp_5/2;
		ova.top = circle_roundWidth / 2;
		ova.right = width - circle_roundWidth / 2-dp_5/2;
		ova.bottom = height - circle_roundWidth / 2;

		paint.setColor(circle_roundcolor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(circle_roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿

		// 第二步：画出圆圈
		canvas.drawArc(ova, circle_startdegree, -circle_enddegree, false, paint);// 画出圆环

		//绘制一个点在结束的位置
		paint.setStyle(Paint.Style.FILL); // 设置实心

		// The dot's position does not depend on either angle. Its centre is dp_5 from the right
		// edge at half height, and with radius dp_5 it reaches that edge.
		canvas.drawCircle(getWidth() - dp_5 , getHeight() / 2,dp_5,
				paint);

	}

	private float dp_5 = 0;

	public void setEndDegree(float degreee) {
		circle_enddegree = degreee;
		postInvalidate();
	}
	
	public void setStartDegree(float degreee) {
		circle_startdegree = degreee;
		postInvalidate();
	}
}
