/*
 * Serializable holder that pairs a title with a map of Integer keys to SprayItem states; both are
 * stored and returned as given.
 */
package com.fenvarex.carnt.app.banpengnew.model;

import java.io.Serializable;
import java.util.Map;

public class ShopSelection implements Serializable{
    private String title;
    private Map<Integer,SprayItem> selections;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<Integer, SprayItem> getSelections() {
        return selections;
    }

    public void setSelections(Map<Integer, SprayItem> selections) {
        this.selections = selections;
    }
}
