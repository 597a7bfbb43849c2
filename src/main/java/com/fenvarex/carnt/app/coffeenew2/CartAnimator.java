/*
 * Plays an add-to-cart effect. A temporary image is placed on the window's decor view at the start
 * view's window position, flies to the end view along a curve, and is then hidden, after which the
 * cart icon plays the show_animation_big resource. The constructor sets up the main-thread
 * handler, and it must run before playFlyAnimation, whose end callback posts through that handler.
 */
package com.fenvarex.carnt.app.coffeenew2;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvarex.carnt.R;

public class CartAnimator {

	private ImageView cartIcon;
	private Activity activity;
	/**
	 * Scratch arrays that each playFlyAnimation call overwrites with window coordinates as {x, y}.
	 */
	private int[] startLocation = new int[2];
    private int[] endLocation= new int[2];

    public ViewGroup decorView;

    /**
     * Static, so each new CartAnimator replaces the handler that every instance uses; it is bound
     * to the activity's main looper.
     */
    private static Handler handler;

	public CartAnimator(Activity activity, ImageView cartIcon) {
		this.activity = activity;
		this.cartIcon = cartIcon;
		handler = new Handler(activity.getMainLooper());
	}

	/**
	 * The image starts out GONE so it does not appear at its start position before the flight
	 * begins.
	 */
	private View createFlyView() {
		 ImageView flyView = new ImageView(activity);
		 flyView.setImageResource(R.drawable.persona_msg);		 
		 flyView.setVisibility(View.GONE);
		return flyView;
	}

	/**
	 * Places the view by its margins inside the decor view, which spans the whole window, so
	 * coordinates from getLocationInWindow map straight onto it. The decor view is also stored in
	 * the public field.
	 */
	private View addToDecorView(View view, int[] location) {
		int x = location[0];
		int y = location[1];
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		view.setLayoutParams(layoutParams);
		decorView = (ViewGroup)activity.getWindow().getDecorView();
		decorView.addView(view);
		return view;
	}
	
	public void playFlyAnimation(View startView, View endView){
		startView.getLocationInWindow(startLocation);
		endView.getLocationInWindow(endLocation);
		final View flyView = createFlyView();
		addToDecorView(flyView, startLocation);
		
		// Example: start (100, 800) and end (40, 1700) give deltaX -60 and deltaY 900, offsets
		// measured from where the view was placed.
		int deltaX = endLocation[0] - startLocation[0];
		int deltaY = endLocation[1] - startLocation[1];
		TranslateAnimation animationX = new TranslateAnimation(0, deltaX, 0, 0);
        animationX.setInterpolator(new LinearInterpolator());
        animationX.setRepeatCount(0);
        animationX.setFillAfter(true);
        // Y accelerates while X moves linearly, so the path bends: the drop is slow at first and
        // steep near the end.
        TranslateAnimation animationY = new TranslateAnimation(0, 0, 0, deltaY);
        animationY.setInterpolator(new AccelerateInterpolator());
        animationY.setRepeatCount(0);
        animationY.setFillAfter(true);
        
        // Passing false lets each child keep its own interpolator; the set's 400 ms duration is
        // passed on to both children, so they finish together.
        AnimationSet set = new AnimationSet(false);
        // With fill-after off on the set, the view returns to its start when the flight ends, and
        // it is hidden at that moment below.
        set.setFillAfter(false);
        set.addAnimation(animationY);
        set.addAnimation(animationX);
        set.setDuration(400);
		flyView.setVisibility(View.VISIBLE);
		flyView.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	// The hide is queued on the main looper, so it runs after the current animation
            	// callback returns.
            	handler.post(new Runnable() {
					public void run() {
						flyView.setVisibility(View.GONE);
					}
				});
                Animation cartAnim = AnimationUtils.loadAnimation(activity, R.anim.show_animation_big);
                cartIcon.startAnimation(cartAnim);
            }
        });
    }

}
