/*
 * Bundles the cart entries chosen for one order with the shop name, order number, remark, type and
 * usable vouchers, so the whole set can travel between screens as a Parcelable. getTotalPrice
 * works out the price from the entries when no total is stored yet and keeps the result in the
 * same field. writeToParcel and the Parcel constructor share one field order.
 */
package com.fenvarex.carnt.app.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvarex.carnt.app.washcar.bean.CommonCashVolBean;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ShopCarBeanTransfe implements Parcelable {
    private ArrayList<ShoppingCarBean> shoppingCarList;
    /**
     * A value of 0 means no total has been computed yet, and getTotalPrice reads it that way.
     */
    private double totalPrice = 0;//总共多少钱

    public String getOrderNo() {
        return orderNo;
    }

    private String orderNo;

    private ArrayList<CommonCashVolBean> cashVolList;//可用优惠券列表

    public void setType(int type) {
        this.type = type;
    }

    private  int type;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String remark;//备注信息

    public void setCashVolList(ArrayList<CommonCashVolBean> cashVolList) {
        this.cashVolList = cashVolList;
    }

    public ArrayList<CommonCashVolBean> getCashVolList() {
        return cashVolList;
    }

    private String shopName;//门店名称

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setShoppingCarList(ArrayList<ShoppingCarBean> shoppingCarList) {
        this.shoppingCarList = shoppingCarList;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sums price times quantity over the entries only while the stored total is 0. For example,
     * price "12.5" with quantity "2" plus price "10" with quantity "1" gives 35.0. The result is
     * cached, so later changes to the list are not reflected unless the sum was 0. A price that is
     * not numeric or is null, or a quantity that is not an integer, throws here. Negative totals
     * are returned as 0.
     */
    public double getTotalPrice() {
        if (totalPrice == 0 && shoppingCarList != null && shoppingCarList.size() > 0) {
            for (ShoppingCarBean temp : shoppingCarList) {

                double digit1 = Double.parseDouble(temp.getPrice());
                int digit2 = Integer.parseInt(temp.getQuantity());
                // BigDecimal(double) takes the exact binary value of each double, and the product
                // is turned back into a double on every step.
                totalPrice = new BigDecimal(digit1).multiply(new BigDecimal(digit2)).add(new BigDecimal(totalPrice)).doubleValue();
            }
        }
        if (totalPrice < 0) {
            totalPrice = 0;
        }
        return totalPrice;
    }

    public ArrayList<ShoppingCarBean> getShoppingCarList() {
        return shoppingCarList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(shoppingCarList);
        // Writes the raw field and not getTotalPrice(), so a total not yet computed travels as 0
        // and is worked out again on the receiving side.
        dest.writeDouble(totalPrice);
        dest.writeString(orderNo);
        dest.writeString(shopName);
        dest.writeList(cashVolList);
        dest.writeInt(type);
        dest.writeString(remark);
    }

    public static final Parcelable.Creator<ShopCarBeanTransfe> CREATOR = new ShopCarBeanTransfeCreator();

    /**
     * Both lists are created before readList fills them, so after unparcelling neither is ever
     * null.
     */
    ShopCarBeanTransfe(Parcel in) {
        shoppingCarList = new ArrayList<ShoppingCarBean>();
        in.readList(shoppingCarList, getClass().getClassLoader());
        this.totalPrice = in.readDouble();
        this.orderNo = in.readString();
        this.shopName = in.readString();
        this.cashVolList = new ArrayList<CommonCashVolBean>();
        in.readList(this.cashVolList, getClass()
                .getClassLoader());
        this.type = in.readInt();
        this.remark = in.readString();
    }
    public ShopCarBeanTransfe()
    {

    }
}
