package com.fenvarex.carnt.home.carlife;

import android.support.v4.app.Fragment;

import com.fenvarex.carnt.home.carlife.model.CarlifeCategory;
import com.fenvarex.carnt.home.carlife.goods.CarlifeGoodsFragment;

import java.util.HashMap;

/**
 * The cache is static, so it outlives any one screen. For a position already cached, the category
 * passed in is ignored.
 */
public class FragmentFactory {

    // One fragment per list position, reused on later requests.
    private static HashMap<String, Fragment> fragmentCache = new HashMap<>();

	public static Fragment getFragment(CarlifeCategory category,int pager) {
		Fragment fragment = fragmentCache.get(String.valueOf(pager));
		if(fragment == null){
			fragment = CarlifeGoodsFragment.newInstance(pager,category);
			fragmentCache.put(String.valueOf(pager), fragment);
		}
		return fragment;
	}
}
