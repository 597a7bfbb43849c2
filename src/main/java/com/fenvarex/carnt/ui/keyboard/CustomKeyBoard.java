/*
 * Binds an XML-defined Keyboard to an EditText and draws it in a KeyboardView. Touching the field
 * shows this keyboard instead of the system one, and key presses are routed through
 * actionListener. Delete removes the character before the cursor, and done or cancel hides the
 * view. Other keys are either passed to the listener as text, when flag is set, or inserted at the
 * cursor. Every key, delete and done included, is then reported to the listener as its raw code.
 * bindEdtListenr must be called first, or onKey only reports codes.
 */
package com.fenvarex.carnt.ui.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 自定义键盘：把一个 xml 键盘布局绑定到输入框，点输入框时在 KeyboardView 中显示这个键盘（不弹系统键盘）。
 * 普通键把键码对应的字符写入输入框，删除键删去光标前一个字符；设置了 flag 的键盘（如省份简称）
 * 不直接写入，而是把键上的文字交给 onKeyInputTextListener。每次按键都回调 onKeyClickListener。
 */
public class CustomKeyBoard {

    /**
     * Both callbacks come from onKey: the text one first and only in flag mode, then the raw code
     * for every key.
     */
    public interface OnKeyClickListener {
        void onKeyInputTextListener(String text);

        void onKeyClickListener(int keyValue);
    }

    private final KeyboardView keyboardView;
    private final Keyboard keyboard;
    /**
     * False by default, so keys write straight into the field.
     */
    private boolean flag;
    private EditText editText;
    private OnKeyClickListener listener;

    public CustomKeyBoard(Activity activity, KeyboardView keyboardView, int xmlLayoutResId) {
        this.keyboardView = keyboardView;
        this.keyboard = new Keyboard(activity, xmlLayoutResId);
    }

    /** true 时按键文字交给 onKeyInputTextListener，不写入输入框 */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void bindEdtListenr(EditText edit, OnKeyClickListener listener) {
        this.editText = edit;
        this.listener = listener;
        // Keeps the system input method from appearing when the field gains focus; this call needs
        // API 21 or later.
        edit.setShowSoftInputOnFocus(false);
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showKeyboard();
                }
                // Returning false leaves the touch to the EditText, so it still takes focus and
                // places the cursor.
                return false;
            }
        });
    }

    /**
     * Reapplies the keyboard and listener on every show. If the KeyboardView is shared, the
     * instance shown most recently takes it over.
     */
    public void showKeyboard() {
        keyboardView.setKeyboard(keyboard);
        // Turns off the enlarged popup that shows the pressed key.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(actionListener);
        keyboardView.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the text for a key code: the label of the first key whose primary code matches, so a
     * key can insert a label of several or non-ASCII characters. With no labelled match, the code
     * itself is used as one char; for example, code 65 gives "A".
     */
    private String labelOf(int primaryCode) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes != null && key.codes.length > 0 && key.codes[0] == primaryCode && key.label != null) {
                return key.label.toString();
            }
        }
        return String.valueOf((char) primaryCode);
    }

    private final KeyboardView.OnKeyboardActionListener actionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            if (editText != null) {
                Editable editable = editText.getText();
                // The cursor position is -1 when the field has no selection, which the delete
                // check and Math.max below guard against.
                int start = editText.getSelectionStart();
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    // At position 0 there is nothing before the cursor, so delete does nothing.
                    if (editable != null && start > 0) {
                        editable.delete(start - 1, start);
                    }
                } else if (primaryCode == Keyboard.KEYCODE_DONE || primaryCode == Keyboard.KEYCODE_CANCEL) {
                    keyboardView.setVisibility(View.GONE);
                } else if (flag) {
                    if (listener != null) {
                        listener.onKeyInputTextListener(labelOf(primaryCode));
                    }
                } else if (primaryCode > 0 && primaryCode < 0xFFFF && primaryCode != 55554) {
                    editable.insert(Math.max(start, 0), labelOf(primaryCode));
                }
            }
            // Reported even when no EditText is bound, and after any change to the text.
            if (listener != null) {
                listener.onKeyClickListener(primaryCode);
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };
}
