/*
 * Makes an input field show lowercase Latin letters as uppercase while the stored text keeps what
 * was typed; the framework swaps each LOWER character for the UPPER one at the same index.
 */
package com.fenvarex.carnt.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框中的小写字母显示为大写（车牌号）
 */
public class UpperCaseTransform extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final UpperCaseTransform instance = new UpperCaseTransform();

    public static UpperCaseTransform getInstance() {
        return instance;
    }

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
