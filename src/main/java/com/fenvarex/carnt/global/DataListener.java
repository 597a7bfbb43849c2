/*
 * Callback for objects that take pushed data through bindData, with the same signature as
 * BaseDataFragment.
 */
package com.fenvarex.carnt.global;

public interface DataListener {

	public void bindData(Object obj);

}
