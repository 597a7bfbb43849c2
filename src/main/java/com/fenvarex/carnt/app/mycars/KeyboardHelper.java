/*
 * Drives an on-screen KeyboardView from an XML keyboard layout and applies its key presses to one
 * EditText, passing results on to a KeyInputListener. The constructor loads the layout and looks
 * up the keyboard_view in the activity. attachListener must be called before any key is handled,
 * and show installs this helper's keyboard into that view. Each key code either edits the text
 * (delete, cursor moves, character insertion) or is reported to the listener, along with a small
 * integer that mapKeyboardType derives from the layout id.
 */
package com.fenvarex.carnt.app.mycars;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.fenvarex.carnt.R;

/**
 * 软键盘Helper类
 * 
 */
public class KeyboardHelper {

	/** 编辑框当前绑定的键盘类型 */
	private int keyboardType;

	/**
	 * Built once from the layout id. show() sets it on the view again every time, so the view
	 * displays whichever helper called show() last.
	 */
	private Keyboard keyboard;

	private KeyboardView keyboardView;

	private EditText editText;

	/**
	 * keyboardType is an XML layout resource id, passed straight to the Keyboard constructor. Key
	 * previews are switched off, so pressed keys show no pop-up.
	 */
	public KeyboardHelper(Activity activity, Context context, EditText editText, int keyboardType) {
		this.editText = editText;
		this.keyboardType = keyboardType;
		keyboard = new Keyboard(context, keyboardType);
		keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
	}

	/**
	 * 将键盘布局资源映射为键盘类型
	 */
	private int mapKeyboardType(int keyboardType) {
		// Layout ids not listed below give -1. For example, R.xml.number yields 3, which is the
		// keyType the listener then receives.
		int type = -1;
		switch (keyboardType) {
			case R.xml.car_plate_keyboard:
				type = 1;
				break;
			case R.xml.blend_keyboard:
				type = 2;
				break;
			case R.xml.number:
				type = 3;
				break;
			case R.xml.number_and_bigeng:
				type = 4;
				break;
			case R.xml.num_and_last:
				type = 5;
				break;
		}
		return type;
	}

	public EditText getEditText() {
		return editText;
	}

	private KeyboardView.OnKeyboardActionListener actionListener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void swipeUp() {

		}

		@Override
		public void swipeRight() {

		}

		@Override
		public void swipeLeft() {

		}

		@Override
		public void swipeDown() {

		}

		@Override
		public void onText(CharSequence text) {

		}

		@Override
		public void onRelease(int primaryCode) {

		}

		@Override
		public void onPress(int primaryCode) {

		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// start is the cursor position that the delete, cursor and insert branches below use.
			Editable editable = editText.getText();
			int start = editText.getSelectionStart();
			// -3 is Keyboard.KEYCODE_CANCEL: it only hides the keyboard and tells no listener.
			if (primaryCode == -3) {
				hide();
			} else if (primaryCode == -5) {
				// -5 is Keyboard.KEYCODE_DELETE: it removes the one character before the cursor,
				// so "ab" with the cursor at 2 becomes "a". It does nothing on empty text or with
				// the cursor at 0.
				if (editable != null && editable.length() > 0) {
					if (start > 0) {
						editable.delete(start - 1, start);
					}
				}
			} else if (primaryCode == -4) {
				// -4 is Keyboard.KEYCODE_DONE: the keyboard is hidden first, then the mapped type
				// and the raw code are reported.
				hide();
				listener.onCodeKey(mapKeyboardType(keyboardType), primaryCode);
			} else if (primaryCode == 0xD903) {
				editable.insert(start, "");
			} else if (primaryCode == 0xE04B) { // 光标向左移动
				if (start > 0) {
					editText.setSelection(start - 1);
				}
			} else if (primaryCode == 0xE04D) { // 光标向右移动
				if (start < editText.length()) {
					editText.setSelection(start + 1);
				}
			} else if (primaryCode == 0xD902) {
				// Reported to the listener, when one is set, without touching the text.
				if (listener != null) {
					listener.onCodeKey(mapKeyboardType(keyboardType), primaryCode);
				}
			} else {
				// On the plate layout (type 1) each key replaces the whole content. With "AB" in
				// the field, pressing C leaves "C". Other layouts insert at the cursor, and the
				// listener always gets the full resulting text.
				if (mapKeyboardType(keyboardType) == 1) { // 车牌键盘输入时先清空已有内容
					editable.clear();
					start = 0;
				}
				// The key code is used directly as a UTF-16 character.
				editable.insert(start, Character.toString((char) primaryCode));
				listener.onTextKey(mapKeyboardType(keyboardType), editable.toString());
			}

		}
	};// onKey函数结束

	private KeyInputListener listener;

	/**
	 * 将actionListener设置给KeyboardView
	 */
	public void attachListener() {
		// Until this is called, key presses on the view reach no handler.
		keyboardView.setOnKeyboardActionListener(actionListener);
	}

	/**
	 * 显示键盘
	 */
	public void show() {
		keyboardView.setKeyboard(keyboard);
		int visibility = keyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			keyboardView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏键盘
	 */
	public void hide() {
		// INVISIBLE rather than GONE keeps the view's space in the layout.
		if (keyboardView.getVisibility() == View.VISIBLE) {
			keyboardView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置监听
	 */
	public void setListener(KeyInputListener listener) {
		this.listener = listener;
	}

	/**
	 * keyType is always the mapKeyboardType result (1 to 5, or -1).
	 */
	public interface KeyInputListener {

		void onCodeKey(int keyType, int keyCode);

		/**
		 * 
		 * @param keyType
		 *            输入的键盘类型
		 * @param content
		 *            输入后的内容
		 */
		void onTextKey(int keyType, String content);
	}

}
