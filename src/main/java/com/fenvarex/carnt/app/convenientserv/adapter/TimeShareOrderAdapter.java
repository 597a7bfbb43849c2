package com.fenvarex.carnt.app.convenientserv.adapter;

import android.widget.BaseAdapter;

/**
 * List adapter type of the time-share booking screen; that screen creates none yet.
 */
public abstract class TimeShareOrderAdapter extends BaseAdapter {
}
