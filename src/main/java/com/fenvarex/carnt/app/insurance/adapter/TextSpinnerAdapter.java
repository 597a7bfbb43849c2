/*
 * Spinner adapter over a string array that shows each item in the platform's simple spinner
 * layouts, in a color and size the caller chooses. The closed view and the dropdown rows both
 * reuse a given row if one is passed, then set the text, a size in dip and the color, and let the
 * text wrap onto several lines.
 */
package com.fenvarex.carnt.app.insurance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class TextSpinnerAdapter extends ArrayAdapter<String> {

    private Context context;
    private String[] items;
    /**
     * Parsed by Color.parseColor on every bind, so it has to be in a form that method accepts,
     * such as "#RRGGBB"; otherwise it throws IllegalArgumentException.
     */
    private String textColor;
    /**
     * Applied in dip units, so the size scales with screen density but not with the user's
     * font-size setting.
     */
    private float textSize;

    public TextSpinnerAdapter(Context context, String[] items, String textColor, float textSize){
        super(context, android.R.layout.simple_spinner_item, items);
        this.context = context;
        // The views read items from this array by position; the same array is also given to the
        // parent adapter, which supplies the item count.
        this.items = items;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        tv.setText(items[position]);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tv.setTextColor(Color.parseColor(textColor));
        // Clears single-line mode so long items can wrap onto more lines.
        tv.setSingleLine(false);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        tv.setText(items[position]);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tv.setSingleLine(false);
        tv.setTextColor(Color.parseColor(textColor));
        return convertView;
    }
}
