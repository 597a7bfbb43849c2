/*
 * Base for fragments that accept pushed data through bindData; each subclass decides what the
 * argument holds.
 */
package com.fenvarex.carnt.global;

public abstract class BaseDataFragment extends BaseFragment {

	public abstract void bindData(Object obj);

}
