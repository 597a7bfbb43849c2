package com.fenvarex.carnt.app.coffeenew2.bean;

import com.fenvarex.carnt.app.pay.bean.CartItem;

/**
 * One option of a spec group (ATTRIBURE): the same entry the cart keeps as an AttributeValue.
 */
public class SpecOption extends CartItem.CartAttribute.AttributeValue {
}
