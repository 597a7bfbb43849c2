package com.fenvarex.carnt.home.carlife;

import android.support.v4.app.Fragment;

import com.fenvarex.carnt.home.carlife.model.CarlifeCategory;
import com.fenvarex.carnt.home.carlife.goods.CarlifeGoodsFragment;

import java.util.HashMap;

/**
 * The cache is static, so it outlives any one screen. A cached fragment is reused only when the
 * same category object is requested again for its position.
 */
public class FragmentFactory {

    // One fragment per list position, reused on later requests.
    private static HashMap<String, Fragment> fragmentCache = new HashMap<>();
    // Category each cached fragment was created for.
    private static HashMap<String, CarlifeCategory> categoryCache = new HashMap<>();

	public static Fragment getFragment(CarlifeCategory category,int pager) {
		Fragment fragment = fragmentCache.get(String.valueOf(pager));
		if(fragment == null || categoryCache.get(String.valueOf(pager)) != category){
			fragment = CarlifeGoodsFragment.newInstance(pager,category);
			fragmentCache.put(String.valueOf(pager), fragment);
			categoryCache.put(String.valueOf(pager), category);
		}
		return fragment;
	}
}
