/*
 * Gson model of a violation summary response. It holds a status code, integer totals for money,
 * points and violation count, and a list of per-violation records. Totals are ints, while every
 * amount inside a record is a String, so anything summing records has to parse them first. Only
 * the nested record type implements Serializable; the outer summary does not.
 */
package com.fenvarex.carnt.app.breakrules.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ViolationSummary {
    @SerializedName("STATUS_CODE")
    private int statusCode;

    @SerializedName("TOTAL_MONEY")
    private int totalMoney;

    @SerializedName("TOTAL_FEN")
    private int totalFen;

    @SerializedName("ILLEGAL_TIMES")
    private int illegalTimes;

    /**
     * Null when the response has no RESULT_DATA key, since Gson leaves absent fields unset.
     */
    @SerializedName("RESULT_DATA")
    private List<ViolationRecord> results;

    public int getStatusCode() {
        return statusCode;
    }

    public int getTotalMoney() {
        return totalMoney;
    }

    public int getTotalFen() {
        return totalFen;
    }

    public int getIllegalTimes() {
        return illegalTimes;
    }

    public List<ViolationRecord> getResults() {
        return results;
    }

    /**
     * Implements Serializable so single records can be written with Java serialization, for
     * example into Intent extras. All its fields are Strings or a long, which serialize directly.
     */
    public static class ViolationRecord implements Serializable {
        @SerializedName("SCAR_NUMBER")
        private String carNumber;

        @SerializedName("DILLEGAL_DATE")
        private long date;

        @SerializedName("SAREA")
        private String area;

        @SerializedName("SACT")
        private String act;

        @SerializedName("SMONEY")
        private String money;

        @SerializedName("FEN")
        private String fen;

        /**
         * Handling flag and message are kept exactly as received, with no interpretation in this
         * class.
         */
        @SerializedName("DEAL_FLAG")
        private String dealFlag;

        @SerializedName("DEALMSG")
        private String dealMsg;

        @SerializedName("VIOLATIONID")
        private String violationId;

        @SerializedName("PAY_STATUS")
        private String payStatus;

        /**
         * The fee fields stay Strings, so formatting or arithmetic on them is left to callers.
         */
        @SerializedName("ILLEGAL_FEE")
        private String illegalFee;

        @SerializedName("TOTAL_FEE")
        private String totalFee;

        @SerializedName("SERV_FEE")
        private String servFee;

        /**
         * Coordinates are stored as one unparsed String.
         */
        @SerializedName("COORDS")
        private String coords;

        public String getIllegalFee() {
            return illegalFee;
        }

        public String getTotalFee() {
            return totalFee;
        }

        public String getServFee() {
            return servFee;
        }

        public String getCoords() {
            return coords;
        }

        public String getCarNumber() {
            return carNumber;
        }

        public long getDate() {
            return date;
        }

        public String getArea() {
            return area;
        }

        public String getAct() {
            return act;
        }

        public String getMoney() {
            return money;
        }

        public String getFen() {
            return fen;
        }

        public String getDealFlag() {
            return dealFlag;
        }

        public String getDealMsg() {
            return dealMsg;
        }

        public String getViolationId() {
            return violationId;
        }

        public String getPayStatus() {
            return payStatus;
        }
    }
}
