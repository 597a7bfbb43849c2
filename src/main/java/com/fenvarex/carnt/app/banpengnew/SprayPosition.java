/*
 * Three zoom pages whose ordinals 0 to 2 double as pager positions and fragment tags.
 */
package com.fenvarex.carnt.app.banpengnew;

public enum SprayPosition {
//    保证名字与下标一致
    LEFT,
    MIDDLE,
    RIGHT
}
