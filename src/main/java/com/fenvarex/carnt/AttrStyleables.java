package com.fenvarex.carnt;

/**
 * 自定义控件的属性组（res/values 中的 declare-styleable）
 */
public final class AttrStyleables {

    public static final class Styleable {
        public static final int[] CarLocation = R.styleable.CarLocation;
        public static final int[] CircleView = R.styleable.CircleView;
    }
}
