/*
 * Gives every TextWatcher callback an empty body, so an anonymous subclass can override just the
 * single callback it needs.
 */
package com.fenvarex.carnt.abslistener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher 的空实现，只需覆盖用到的方法
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int before, int start, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
