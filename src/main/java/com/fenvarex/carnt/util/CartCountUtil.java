/*
 * Keeps the shopping cart count as one int in a private SharedPreferences file and shows it on a
 * TextView badge. Every method reads or writes the same file and key, so a save in one place is
 * seen by any later show.
 */
package com.fenvarex.carnt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

public class CartCountUtil {
	
	private static final String NAME = "ShoppingCarNumUtil";
	
	private static final String CARNUM = "carNum";
    
	public static void saveCartCount(Context context, int count) {
		SharedPreferences sp = context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putInt(CARNUM, count);
		// commit writes synchronously, so a showCartCount call right after reads the new value.
		et.commit();
	}
	
	public static int getCartCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		return sp.getInt(CARNUM, 0);
	}
	
	public static void saveCartCountAndShow(Context context, int count, TextView carCount) {
		saveCartCount(context, count);
		showCartCount(context, carCount);
	}
	
	/**
	 * A count of zero or less hides the badge with INVISIBLE, which keeps its layout space. Counts
	 * above 99 are capped, so 150 shows "99" and 5 shows "5".
	 */
	public static void showCartCount(Context context, TextView carCount) {
		int count = getCartCount(context);
		if (count > 0) {
			carCount.setVisibility(View.VISIBLE);
			if (count > 99) {
				carCount.setText("99");
			} else {
				carCount.setText(count + "");
			}
		} else {
			carCount.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Reads, subtracts and clamps at zero, so a count of 3 with an amount of 5 is stored as 0.
	 */
	public static void decreaseCartCount(Context context, int amount) {
		SharedPreferences sp = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		int count = sp.getInt(CARNUM, 0);
		count -= amount;
		if (count < 0) {
			count = 0;
		}
		et.putInt(CARNUM, count);
		et.commit();
	}
	
	public static void clearCartCount(Context context) {
		saveCartCount(context, 0);
	}
}
