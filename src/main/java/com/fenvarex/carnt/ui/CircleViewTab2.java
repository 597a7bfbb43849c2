/*
 * Draws a clockwise ring arc and a small filled dot placed by trigonometry from the sweep angle.
 * It logs that angle and the dot's position through SdkLog on every draw. Colour, ring width and
 * angles come from CircleView attributes or the setters, which request a redraw. getEndDegree
 * returns the current sweep.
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
import com.fenvarex.carnt.util.SdkLog;

public class CircleViewTab2 extends View {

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
		// Holds 5 dp in pixels here. Half of it is both the dot's radius and the inset that
		// narrows the arc's bounds.
		dp_5 = DensityUtil.dip2px(context, 5);

	}

	public CircleViewTab2(Context context) {
		this(context, null);
	}

	public CircleViewTab2(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public CircleViewTab2(Context context, AttributeSet attr, int res) {
		super(context, attr, res);
		init(context, attr, res);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		ova.left = circle_roundWidth / 2+dp_5/2;
		ova.top = circle_roundWidth / 2;
		ova.right = width - circle_roundWidth / 2-dp_5/2;
		ova.bottom = height - circle_roundWidth / 2;

		paint.setColor(circle_roundcolor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(circle_roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿

		// 第二步：画出圆圈
		canvas.drawArc(ova, circle_startdegree-180, circle_enddegree, false, paint);// 顺时针画出圆环

		//绘制一个点在结束的位置
		paint.setStyle(Paint.Style.FILL); // 设置实心
		
		// The dot is placed from circle_enddegree alone, so it lands at the arc's end only when
		// the start degree is 0.
		float dx,dy;
		// The formula is x = w/2 - (w/2)cos θ, y = h/2 - (h/2)sin θ. For a 200 by 200 view, θ = 0
		// gives (0,100) and θ = 90 gives (100,0). The dp_5/2 offset then pushes the dot right up
		// to 90 degrees and left beyond it, and always down.
		if(circle_enddegree<=90){
			dx=width/2-(float)(width/2)*(float)Math.cos(Math.toRadians(circle_enddegree))+dp_5/2;
			dy=height/2-(float)(height/2)*(float)Math.sin(Math.toRadians(circle_enddegree))+dp_5/2;
		}else{//第二象限
			dx=width/2-(float)(width/2)*(float)Math.cos(Math.toRadians(circle_enddegree))-dp_5/2;
			dy=height/2-(float)(height/2)*(float)Math.sin(Math.toRadians(circle_enddegree))+dp_5/2;
		}
		
		SdkLog.logError("circle_enddegree="+circle_enddegree+" dx ="+dx+" dy="+dy);
		
		canvas.drawCircle(dx, dy, dp_5/2, paint);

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
	
	public float getEndDegree() {
		return circle_enddegree;
	}
}
