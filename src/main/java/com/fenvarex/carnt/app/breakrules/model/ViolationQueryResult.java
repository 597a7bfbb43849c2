/*
 * Gson model of a violation query response. It holds a status code and a list of records, each
 * carrying a fine amount, the act, a date as a long, points and an area. All fields are read
 * through getters only.
 */
package com.fenvarex.carnt.app.breakrules.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViolationQueryResult {
    @SerializedName("STATUS_CODE")
    private int statusCode;

    /**
     * Gson leaves this null when the key is absent, which is why BreakRuleQueryAdapter guards
     * against a null list in getCount.
     */
    @SerializedName("RESULT_DATA")
    private List<ViolationItem> records;

    public int getStatusCode() {
        return statusCode;
    }

    public List<ViolationItem> getRecords() {
        return records;
    }

    public static class ViolationItem {
        @SerializedName("SMONEY")
        private String money;
        @SerializedName("SACT")
        private String act;
        /**
         * A numeric timestamp, not text, which BreakRuleQueryAdapter formats through DateUtils.
         */
        @SerializedName("DILLEGAL_DATE")
        private long date;
        @SerializedName("FEN")
        private String fen;
        @SerializedName("SAREA")
        private String area;

        public String getMoney() {
            return money;
        }

        public String getAct() {
            return act;
        }

        public long getDate() {
            return date;
        }

        public String getFen() {
            return fen;
        }

        public String getArea() {
            return area;
        }
    }
}
