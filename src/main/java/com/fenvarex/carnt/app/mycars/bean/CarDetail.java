/*
 * Holds the details of one car as Gson builds them from a JSON object, with each field filled from
 * the upper-case key in its @SerializedName annotation. The class declares only getters, so
 * callers read values that Gson set by reflection. Brand, set, model and insurance company each
 * come as a display name paired with an id.
 */
package com.fenvarex.carnt.app.mycars.bean;

import com.google.gson.annotations.SerializedName;

/**
 * CNT 盒子所绑车辆的详情（验证 CNT 密码后返回；日期为毫秒数，0 表示未设置）
 */
public class CarDetail {

    /**
     * Read from "CAR_NUMBER"; like every String field here, it stays null when the JSON lacks its
     * key.
     */
    @SerializedName("CAR_NUMBER")
    private String carNumber;

    @SerializedName("CARBRAND_NAME")
    private String brandName;

    @SerializedName("CARSET_NAME")
    private String setName;

    @SerializedName("CARMODEL_NAME")
    private String modelName;

    @SerializedName("CARBRAND_ID")
    private String brandId;

    @SerializedName("CARSET_ID")
    private String setId;

    @SerializedName("CARMODEL_ID")
    private String modelId;

    @SerializedName("CAR_VIN")
    private String vin;

    @SerializedName("ENGINE_NUM")
    private String engineNum;

    /**
     * Display name of the insurance company; its id arrives separately under "INS_ID".
     */
    @SerializedName("INS")
    private String insCompanyName;

    @SerializedName("INS_ID")
    private String insCompanyId;

    @SerializedName("INS_NUM")
    private String insNum;

    @SerializedName("PRIVACY")
    private String privacy;

    /**
     * A primitive long, so a JSON object without this key leaves it at 0, the same value the
     * server uses for an unset date.
     */
    @SerializedName("INSUR_DATE")
    private long insuranceDate;

    @SerializedName("CAR_LICENSE_DATE")
    private long carLicenseDate;

    @SerializedName("SERV_DATE")
    private long servDate;

    @SerializedName("SIM_DATE")
    private long simDate;

    /**
     * Kept as the raw String the server sends, with no parsing or unit applied here.
     */
    @SerializedName("GAS")
    private String gas;

    public String getCarNumber() {
        return carNumber;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getSetName() {
        return setName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getSetId() {
        return setId;
    }

    public String getModelId() {
        return modelId;
    }

    public String getVin() {
        return vin;
    }

    public String getEngineNum() {
        return engineNum;
    }

    public String getInsCompanyName() {
        return insCompanyName;
    }

    public String getInsCompanyId() {
        return insCompanyId;
    }

    public String getInsNum() {
        return insNum;
    }

    public String getPrivacy() {
        return privacy;
    }

    public long getInsuranceDate() {
        return insuranceDate;
    }

    public long getCarLicenseDate() {
        return carLicenseDate;
    }

    public long getServDate() {
        return servDate;
    }

    public long getSimDate() {
        return simDate;
    }

    public String getGas() {
        return gas;
    }
}
