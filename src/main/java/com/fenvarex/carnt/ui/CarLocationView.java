/*
 * Draws a fixed dot at the view's centre and a movable dot, joined by a straight line. Radii and
 * colours are read once from the CarLocation styleable attributes when the view is built.
 * setOutSideLocation moves the second dot and requests a redraw through postInvalidate. onDraw
 * reuses one Paint and resets its colour before each shape.
 */
package com.fenvarex.carnt.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.fenvarex.carnt.R;

public class CarLocationView extends View {

	private Paint paint;

	private float centrecirclewradius;// 中心圆半径、

	private int centrecirclecolor;// 颜色

	private float outsidecirclewradius;// 外半径
	
	private int outsidecirclecolor;// 颜色
	
	private int linklinecolor;// 连接线颜色

	/**
	 * Coordinates of the movable dot in this view's own pixels. Both start at 0, so until
	 * setOutSideLocation is called that dot and the line's end sit at the top-left corner.
	 */
	private float outside_x=0;
	private float outside_y=0;

	public CarLocationView(Context context, AttributeSet attr, int defstyle) {
		super(context, attr, defstyle);
		TypedArray ar = context.obtainStyledAttributes(attr,
				R.styleable.CarLocation);

		centrecirclewradius = ar.getDimension(R.styleable.CarLocation_carloc_0_centre_radius, 5);

		centrecirclecolor = ar.getColor(R.styleable.CarLocation_carloc_1_centre_color, Color.RED);

		outsidecirclewradius = ar.getDimension(R.styleable.CarLocation_carloc_2_outside_radius, 5);

		outsidecirclecolor = ar.getColor(R.styleable.CarLocation_carloc_3_outside_color, Color.BLUE);
		
		linklinecolor = ar.getColor(R.styleable.CarLocation_carloc_4_line_color, Color.GREEN);
		
		
		// The TypedArray cannot be read once it is recycled, so every attribute is fetched above
		// this line.
		ar.recycle();

		paint = new Paint();
		paint.setAntiAlias(true);

		
		// Adds anti-alias and bitmap-filter flags and clears none. onDraw applies this filter to
		// the canvas.
		filter=new   PaintFlagsDrawFilter( 0,   Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	}
	
	private PaintFlagsDrawFilter filter=null;
	
	public void setOutSideLocation(float location_x,float location_y){
		outside_x=location_x;
	    outside_y=location_y;
		postInvalidate();
	}
	
	public int getViewWithd(){
		return getWidth();
	}

	public CarLocationView(Context context) {
		this(context, null);
	}

	public CarLocationView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
       paint.setColor(linklinecolor);
       canvas.setDrawFilter(filter);
       // The line is drawn first so that the two circles painted after it cover its ends.
       canvas.drawLine(getWidth() / 2, getHeight() / 2, outside_x, outside_y, paint);
		
		paint.setColor(centrecirclecolor);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, centrecirclewradius, paint);
		
		paint.setColor(outsidecirclecolor);
		canvas.drawCircle(outside_x, outside_y, outsidecirclewradius, paint);
		
		
	}
}
