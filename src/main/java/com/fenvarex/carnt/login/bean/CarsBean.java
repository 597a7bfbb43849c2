/*
 * Holds one vehicle record as Gson parses it from JSON, with every value stored as a string,
 * including mileage, dates and ids. @SerializedName ties each field to its upper-case JSON key.
 * The public getters and setters read or replace single values with no checks or conversion.
 * writeToParcel and the Parcel constructor copy all 41 fields through a Parcel in one shared
 * order, so a bean passed between Android components keeps every value.
 */
package com.fenvarex.carnt.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 车辆信息内容
 *
 */
public class CarsBean implements Parcelable {

    @SerializedName("INS_NUM")
    private String insNum;// 保险单号INS_NUM

    @SerializedName("OWNER_ID")
    private String ownerId;// 拥有者ID（用户ID）OWNER_ID

    @SerializedName("LIMIT_PUSH_TYPES")
    private String limitPushTypes;// LIMIT_PUSH_TYPES

    @SerializedName("SIM_DATE")
    private String simDate;// SIM_DATE

    @SerializedName("INSURANCE_DATE")
    private String insuranceDate;// 保险到期时间INSURANCE_DATE

    @SerializedName("PERCENT")
    private String percent;// PERCENT

    @SerializedName("VIN")
    private String vin;// 车架号VIN

    @SerializedName("CAR_ID")
    private String carId;// 车辆ID

    @SerializedName("SERV")
    private String serv;// SERV

    @SerializedName("4S_HELP_TEL")
    private String helpTel4s;// 4s服务电话，4S_HELP_TEL。

    /**
     * Mileage arrives as a string and stays one. Nothing here parses it, so callers that compute
     * with it must handle null or non-numeric text themselves.
     */
    @SerializedName("MILE")
    private String mile;// 公里数，MILE。

    @SerializedName("MODEL_ID")
    private String modelId;// MODEL_ID

    /**
     * Because the field is named set, its accessors read setSet and getSet.
     */
    @SerializedName("SET")
    private String set;// 维修保养，SET

    @SerializedName("INS_ID")
    private String insId;// INS_ID 保险公司ID

    @SerializedName("INS")
    private String ins;// 保险（INS）

    @SerializedName("SET_ID")
    private String setId;// SET_ID

    @SerializedName("PRIVACY")
    private String privacy;// PRIVACY

    /**
     * The plate text is stored exactly as given, and nothing here changes its case or spacing.
     */
    @SerializedName("LICENCE")
    private String licence;// 车牌号LICENCE。

    @SerializedName("ANNUAL")
    private String annual;// ANNUAL

    @SerializedName("4S_SERV_TEL")
    private String servTel4s;// 4S_SERV_TEL

    @SerializedName("SERV_PARAM")
    private String servParam;// SERV_PARAM

    /**
     * id4s maps the 4S_ID key and is reached through get4sId and set4sId.
     */
    @SerializedName("4S_ID")
    private String id4s;// 汽车4s店ID

    @SerializedName("LEFT_MILE")
    private String leftMile;// LEFT_MILE

    @SerializedName("SCORE")
    private String score;// SCORE

    @SerializedName("GAS")
    private String gas;// GAS

    @SerializedName("BRAND_ID")
    private String brandId;// 品牌ID，BRAND_ID

    /**
     * IS_OBD is kept as raw text and is not converted to a boolean, so any check against it
     * compares strings.
     */
    @SerializedName("IS_OBD")
    private String isObd;// 车辆是否连接过OBD，IS_OBD。

    @SerializedName("LIMIT_MENUS")
    private String limitMenus;// LIMIT_MENUS

    @SerializedName("4S_TEL")
    private String tel4s;// 4S_TEL

    /**
     * obd and isObd are separate keys, and each has its own getter and setter.
     */
    @SerializedName("OBD")
    private String obd;// OBD对应的ID

    @SerializedName("SERV_DATE")
    private String servDate;// SERV_DATE

    /**
     * Dates like this one are stored exactly as received, and no format is parsed or checked here.
     */
    @SerializedName("CARLICENCE_DATE")
    private String carLicenceDate;// 年审时间（到期）CARLICENCE_DATE

    @SerializedName("MODEL")
    private String model;// 车型Model。

    /**
     * fourS holds the 4S key and is reached through get4S and set4S. It is separate from id4s and
     * from the phone fields whose keys start with 4S_.
     */
    @SerializedName("4S")
    private String fourS;// 汽车4S店名称，4S

    @SerializedName("BRAND")
    private String brand;// 汽车品牌BRAND

    @SerializedName("INS_TEL")
    private String insTel;// INS_TEL

    @SerializedName("SICON")
    private String sicon;// SICON

    @SerializedName("CARMODEL_NAME")
    private String carModelName;// 车具体型号CARMODEL_NAME

    @SerializedName("ENGINE_NUM")
    private String engineNum;// ENGINE_NUM

    @SerializedName("4S_PHOTO")
    private String fourSPhoto;// 4S_PHOTO

    /**
     * LEFT_DAYS is filled by Gson and has a getter; writeToParcel and the Parcel constructor
     * carry it as the last value.
     */
    @SerializedName("LEFT_DAYS")
    private String leftDays;

    /**
     * The getters return the stored reference unchanged, null included. Nothing is given a default
     * or trimmed.
     */
    public String getObd() {
        return obd;
    }

    public String getServDate() {
        return servDate;
    }

    public String getCarLicenceDate() {
        return carLicenceDate;
    }

    public String getModel() {
        return model;
    }

    public String get4S() {
        return fourS;
    }

    public String getBrand() {
        return brand;
    }

    public String getInsTel() {
        return insTel;
    }

    public String getLeftDays() {
        return leftDays;
    }

    /**
     * The setters replace one value with no checks. A change made after parcelling does not reach
     * a copy already rebuilt from that parcel.
     */
    public void setEngineNum(String engineNum) {
        this.engineNum = engineNum;
    }

    public String getEngineNum() {
        return engineNum;
    }

    public void setInsNum(String insNum) {
        this.insNum = insNum;
    }

    public String getSicon() {
        return sicon;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getInsNum() {
        return insNum;
    }

    public void setInsuranceDate(String insuranceDate) {
        this.insuranceDate = insuranceDate;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * simDate, percent, serv, privacy, leftMile, score, sicon, servDate, insTel, leftDays and
     * helpTel4s have getters but no setters. They change only through Gson or the Parcel
     * constructor.
     */
    public String getSimDate() {
        return simDate;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getInsuranceDate() {
        return insuranceDate;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getPercent() {
        return percent;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getVin() {
        return vin;
    }

    public void setSet(String set) {
        this.set = set;
    }

    public String getCarId() {
        return carId;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public String getServ() {
        return serv;
    }

    public void setIns(String ins) {
        this.ins = ins;
    }

    public String get4sHelpTel() {
        return helpTel4s;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getMile() {
        return mile;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getModelId() {
        return modelId;
    }

    public void set4sId(String id4s) {
        this.id4s = id4s;
    }

    public String getSet() {
        return set;
    }

    public void setGas(String gas) {
        this.gas = gas;
    }

    public String getInsId() {
        return insId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getIns() {
        return ins;
    }

    public void setIsObd(String isObd) {
        this.isObd = isObd;
    }

    public String getSetId() {
        return setId;
    }

    public void setObd(String obd) {
        this.obd = obd;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setCarLicenceDate(String carLicenceDate) {
        this.carLicenceDate = carLicenceDate;
    }

    public String getLicence() {
        return licence;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String get4sId() {
        return id4s;
    }

    public void set4S(String fourS) {
        this.fourS = fourS;
    }

    public String getLeftMile() {
        return leftMile;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getScore() {
        return score;
    }

    public String getGas() {
        return gas;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getIsObd() {
        return isObd;
    }

    /**
     * Writes 41 strings in a fixed order. The Parcel constructor must read them back in exactly
     * this sequence, because a parcel carries no field names and one mismatch shifts every later
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so a field that Gson left unset is written as null.
        dest.writeString(this.insNum);
        dest.writeString(this.ownerId);
        dest.writeString(this.limitPushTypes);
        dest.writeString(this.simDate);
        dest.writeString(this.insuranceDate);
        dest.writeString(this.percent);
        dest.writeString(this.vin);
        dest.writeString(this.carId);
        dest.writeString(this.serv);
        dest.writeString(this.helpTel4s);
        dest.writeString(this.mile);
        dest.writeString(this.modelId);
        dest.writeString(this.set);
        dest.writeString(this.insId);
        dest.writeString(this.ins);
        dest.writeString(this.setId);
        dest.writeString(this.privacy);
        // licence is the 18th string on both sides. Suppose a field is added just before it in
        // this method only. The reader would then store the new value in licence, and annual would
        // get the licence text.
        dest.writeString(this.licence);
        dest.writeString(this.annual);
        dest.writeString(this.servTel4s);
        dest.writeString(this.servParam);
        dest.writeString(this.id4s);
        dest.writeString(this.leftMile);
        dest.writeString(this.score);
        dest.writeString(this.gas);
        dest.writeString(this.brandId);
        dest.writeString(this.isObd);
        dest.writeString(this.limitMenus);
        dest.writeString(this.tel4s);
        dest.writeString(this.obd);
        dest.writeString(this.servDate);
        dest.writeString(this.carLicenceDate);
        dest.writeString(this.model);
        dest.writeString(this.fourS);
        dest.writeString(this.brand);
        dest.writeString(this.insTel);
        dest.writeString(this.sicon);
        dest.writeString(this.carModelName);
        dest.writeString(this.engineNum);
        dest.writeString(this.fourSPhoto);
        // leftDays is written last, so any field added after it needs a matching read after
        // leftDays in the constructor.
        dest.writeString(this.leftDays);
    }

    /**
     * Android finds this public static field by name when it recreates a CarsBean from a Parcel.
     * Renaming it or hiding it breaks unparcelling.
     */
    public static final Creator<CarsBean> CREATOR = new CarsBeanCreator();

    /**
     * The no-argument constructor leaves all 41 fields null, for Gson and for callers that fill in
     * values through the setters.
     */
    public CarsBean() {
    }

    /**
     * Package-private. It reads the 41 strings in the same order writeToParcel writes them, from
     * insNum through leftDays. Any new field must be added at the same position in both methods.
     */
    CarsBean(Parcel in) {
        // readString returns null wherever null was written, so a field that Gson never filled is
        // still null after the round trip.
        this.insNum = in.readString();
        this.ownerId = in.readString();
        this.limitPushTypes = in.readString();
        this.simDate = in.readString();
        this.insuranceDate = in.readString();
        this.percent = in.readString();
        this.vin = in.readString();
        this.carId = in.readString();
        this.serv = in.readString();
        this.helpTel4s = in.readString();
        this.mile = in.readString();
        this.modelId = in.readString();
        this.set = in.readString();
        this.insId = in.readString();
        this.ins = in.readString();
        this.setId = in.readString();
        this.privacy = in.readString();
        this.licence = in.readString();
        this.annual = in.readString();
        this.servTel4s = in.readString();
        this.servParam = in.readString();
        this.id4s = in.readString();
        this.leftMile = in.readString();
        this.score = in.readString();
        this.gas = in.readString();
        this.brandId = in.readString();
        this.isObd = in.readString();
        this.limitMenus = in.readString();
        this.tel4s = in.readString();
        this.obd = in.readString();
        this.servDate = in.readString();
        this.carLicenceDate = in.readString();
        this.model = in.readString();
        this.fourS = in.readString();
        this.brand = in.readString();
        this.insTel = in.readString();
        this.sicon = in.readString();
        this.carModelName = in.readString();
        this.engineNum = in.readString();
        this.fourSPhoto = in.readString();
        this.leftDays = in.readString();
    }
}
