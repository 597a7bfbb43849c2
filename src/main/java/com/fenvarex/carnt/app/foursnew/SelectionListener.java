package com.fenvarex.carnt.app.foursnew;

/**
 * Listener to listen the selection state of fours services.
 */
public interface SelectionListener {

	/**
	 * Gets the checked count and whether any checked item has category "1".
	 */
	public void onSelectionChanged(int checkedCount, boolean hasServOtherThanPN);
}
