/*
 * Holds one process-wide shopping cart: a list of cart lines plus a running unit count and price
 * total. Goods without a spec are tracked through the service item's quantity and a single line.
 * Goods with a spec get one line per distinct spec, found through keyOf and counted per line,
 * while the service's sequence holds its units across all specs. addItem and removeItem keep the
 * list, count and total in step; clear2 empties the cart and release drops the singleton.
 */
package com.fenvarex.carnt.app.coffeenew2;

import com.fenvarex.carnt.app.coffeenew2.bean.CartItem;
import com.fenvarex.carnt.app.coffeenew2.bean.ServiceItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CartManager {

	private static CartManager instance;
	private List<CartItem> items;
	private ArrayList<ServiceItem> goods;
	private int count;
	private float total;


	public CartManager() {
		items = new ArrayList<CartItem>();
		goods = new ArrayList<ServiceItem>();
	}
	
	
	/**
	 * Lazily creates the shared instance; the second null check inside the lock stops two threads
	 * from both creating one.
	 */
	public  static CartManager getInstance(){
		if(instance==null){
			synchronized (CartManager.class) {
                if (instance == null){
                    instance =new CartManager();
                }
            }
		}
		return instance;
	}
	
	public void addItem(ServiceItem sItem, int[] spec){
		if(spec==null){
			if(sItem.getQuantity()==0){
				CartItem cItem = new CartItem(sItem);
				sItem.getCartItems().add(cItem);
				items.add(cItem);
			}
			sItem.incrementQuantity();
			// The price is a string parsed once per unit; a non-numeric price throws
			// NumberFormatException.
			total += Float.parseFloat(sItem.getPrice());
		} else{
			CartItem cItem = findItem(sItem,spec);
			if(cItem!=null){
				cItem.increaseCount();
			}else{
				// The spec array is cloned so that later changes to the caller's array do not
				// alter the stored line.
				cItem = new CartItem(sItem,spec.clone());
				cItem.increaseCount();
				sItem.getCartItems().add(cItem);
				items.add(cItem);
			}
			total += cItem.getSpecPrice();
			// sequence counts units across all spec lines of this service; for example, two of one
			// spec plus one of another gives 3.
			sItem.setSequence(sItem.getSequence()+1);
		}
		// count tracks units, not lines.
		count++;
		
	}

	public void removeItem(ServiceItem sItem, int[] spec){
		if(spec==null){
			// A negative result means the quantity was already zero; it is reset to 0 and the
			// count and total are left untouched.
			int n = sItem.decrementQuantity();
			if(n>=0){
				CartItem cItem = sItem.getCartItem();
				if(n==0){
					items.remove(cItem);
					sItem.setCartItem(null);
				}else{
					cItem.setCount(sItem.getQuantity());
				}
				total -= Float.parseFloat(sItem.getPrice());
				count--;
			}else{
				sItem.setQuantity(0);
			}
		}else {
			CartItem cItem = findItem(sItem,spec);
			if(cItem!=null){
				int n = cItem.decreaseCount();
				if(n>=0){
					if(n==0){
						sItem.getCartItems().remove(cItem);
						items.remove(cItem);
						sItem.setCartItem(null);
					}
					total -= cItem.getSpecPrice();
					sItem.setSequence(sItem.getSequence()-1);
					count--;
				}else{
					cItem.setCount(0);
				}
			}			
		}
	}

	/**
	 * Linear scan of this service's lines, comparing each stored key with keyOf; returns null when
	 * no line matches.
	 */
	public CartItem findItem(ServiceItem sItem, int[] spec) {
		for(CartItem cItem : sItem.getCartItems()){
			if(cItem.getKey().equals(keyOf(sItem,spec))){
				return cItem;
			}
		}
		return null;
	}
	
	
	
	// Items without a spec are keyed by service id alone; spec'd items append the chosen spec values.
	public String keyOf(ServiceItem service, int[] spec) {
		if(spec==null){
			return service.getServiceId()+"";
		}else{
			return service.getServiceId()+Arrays.toString(spec);
		}
	}

	public List<CartItem> getItems() {
		return items;
	}




	public ArrayList<ServiceItem> getGoods() {
		return goods;
	}




	public float getTotal() {
		return total;
	}

	
	public int getCount() {
		return count;
	}
	
	/**
	 * Resets every service that a cart line refers to, then empties the cart; services without a
	 * line keep their state.
	 */
	public void clear2() {
		for (CartItem cItem : items) {
			ServiceItem sItem = cItem.getService();
			sItem.getCartItems().clear();
			sItem.setSequence(0);
			sItem.setQuantity(0);
			sItem.setCartItem(null);
		}
		items.clear();
		total = 0;
		count = 0;
	}
	
	/**
	 * Afterwards this object's lists are null, so any later use must go through getInstance, which
	 * builds a fresh cart.
	 */
	public void release() {
		items.clear();
		items = null;
		goods.clear();
		goods = null;
		total = 0;
		count = 0;
		instance = null;
    }

}
