/*
 * Callback pair that tells a listener when one of three modes is entered or left.
 */
package com.fenvarex.carnt.app.coffeenew2;

public interface ModeListener {
	enum Mode {MAIN, SHOPCART,DETAIL }
	void onModeExit(Mode mode);
	void onModeEnter(Mode mode);
}
