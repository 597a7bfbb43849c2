/*
 * Gathers the cart items for a checkout together with a title, memo, plate number, note, mode and
 * a list of wash vouchers, and works out the amount to pay with calculateTotal. The total is
 * cached in a field: it is computed from the items only while it is still zero, then clamped at
 * zero and rounded to two decimals. The total is parceled along with everything else, so a rebuilt
 * copy returns the cached value. setItems does not reset the total, so once a total is non-zero,
 * later item changes do not alter it.
 */
package com.fenvarex.carnt.app.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenvarex.carnt.app.washcar.bean.CashVoucher;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderSummary implements Parcelable {
    private ArrayList<CartItem> items;
    private String title;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Cached result of calculateTotal; 0 means it has not been computed yet.
     */
    private double total = 0d;
    private int count;
    private String memo;
    private String plateNumber;
    private int mode;
    private ArrayList<CashVoucher> washOptions;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    private String note;

    public OrderSummary() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public ArrayList<CashVoucher> getWashOptions() {
        return washOptions;
    }

    public void setWashOptions(ArrayList<CashVoucher> washOptions) {
        this.washOptions = washOptions;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    /**
     * Each item's unit price is singlePrice when it is non-empty, otherwise price. Attribute
     * prices from each selected bean are added only in the singlePrice branch and only for items
     * that are not deducted. The unit price is multiplied by the parsed quantity and added to the
     * running total. Example: singlePrice "20", one attribute "5" and quantity "2" gives (20+5)*2
     * = 50; a following deducted entry with price "60" and quantity "1" brings it to -10, which
     * the clamp below turns into 0. A non-numeric price or quantity string throws
     * NumberFormatException.
     */
    public double calculateTotal() {
        // A total that really sums to 0 fails the cache check, so it is recomputed on every call.
        // Null or empty items skip straight to the clamp and rounding.
        if (total == 0d && items != null && items.size() > 0) {

            BigDecimal sum = new BigDecimal(0d);
            double itemPrice;
            for (CartItem item : items) {
                // entries with service id "-99999" are deducted from the total
                if (TextUtils.isEmpty(item.getSinglePrice())) {
                    if (item.getServiceId().equals("-99999")) {
                        itemPrice = 0d - Double.parseDouble(item.getPrice());
                    } else
                        itemPrice = Double.parseDouble(item.getPrice());
                } else {
                    if (item.getServiceId().equals("-99999")) {
                        itemPrice = 0d - Double.parseDouble(item.getSinglePrice());
                    } else {
                        itemPrice = Double.parseDouble(item.getSinglePrice());
                        if (item.getAttributes() != null && item.getAttributes().size() > 0) {
                            for (CartItem.CartAttribute attr : item.getAttributes()) {
                                itemPrice += Double.parseDouble(attr.getSelectedBean().getPrice());
                            }
                        }
                    }
                }
                int count = Integer.parseInt(item.getQuantity());

                // new BigDecimal(double) keeps the exact binary value of the double, and the
                // running sum is turned back into a double after each item, so small binary errors
                // carry into the final rounding.
                sum = new BigDecimal(itemPrice).multiply(new BigDecimal(count)).add(new BigDecimal(total));
                total = sum.doubleValue();
            }
        }

        // Deductions larger than the items' sum would give a negative amount, so the result is
        // floored at 0.
        if (total < 0d)
            total = 0d;

        // HALF_UP rounding to two places is applied to the exact binary value. 2.675 is stored
        // slightly below 2.675, so it rounds to 2.67, while 12.3456 rounds to 12.35.
        total = new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        return total;
    }

    public ArrayList<CartItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<CartItem> items) {
        this.items = items;
    }

    /**
     * total is written too, so a computed total survives parceling and is not recomputed from the
     * items on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.items);
        dest.writeDouble(this.total);
        dest.writeString(this.title);
        dest.writeInt(this.count);
        dest.writeString(this.memo);
        dest.writeString(this.plateNumber);
        dest.writeInt(this.mode);
        dest.writeTypedList(this.washOptions);
        dest.writeString(this.note);
    }

    /**
     * Reads in the same order as writeToParcel. CartItem.CREATOR and CashVoucher.CREATOR rebuild
     * the two typed lists.
     */
    protected OrderSummary(Parcel in) {
        this.items = in.createTypedArrayList(CartItem.CREATOR);
        this.total = in.readDouble();
        this.title = in.readString();
        this.count = in.readInt();
        this.memo = in.readString();
        this.plateNumber = in.readString();
        this.mode = in.readInt();
        this.washOptions = in.createTypedArrayList(CashVoucher.CREATOR);
        this.note = in.readString();
    }

    public static final Parcelable.Creator<OrderSummary> CREATOR = new Parcelable.Creator<OrderSummary>() {
        @Override
        public OrderSummary createFromParcel(Parcel source) {
            return new OrderSummary(source);
        }

        @Override
        public OrderSummary[] newArray(int size) {
            return new OrderSummary[size];
        }
    };
}
