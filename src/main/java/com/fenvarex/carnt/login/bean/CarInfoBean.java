/*
 * Holds one car record of the signed-in user. Gson fills it from server JSON, binding each
 * upper-case key to a camel-case field through @SerializedName, and Android components pass it
 * around as a Parcelable. Every server value is kept as a String except the default-car flag, an
 * int that isDefaultCar() turns into a boolean; selected has no @SerializedName and is set through
 * setSelected. writeToParcel and the Parcel constructor must visit the same 43 values in the same
 * order, because a parcel stores values by position and not by name.
 */
package com.fenvarex.carnt.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户车辆信息
 */

public class CarInfoBean implements Parcelable {

        /**车辆保险保单号*/
        @SerializedName("INS_NUM")
        private String insNum;
        /**拥有者ID*/
        @SerializedName("OWNER_ID")
        private String ownerId;
        /**推送类型*/
        @SerializedName("LIMIT_PUSH_TYPES")
        private String limitPushTypes;
        /**
         * Kept as the raw SIM_DATE string; nothing in this class parses it, so its format is
         * whatever the server sends.
         */
        @SerializedName("SIM_DATE")
        private String simDate;
        /**保险过期时间*/
        @SerializedName("INSURANCE_DATE")
        private String insuranceDate;
        /**
         * Held as text like the other numeric-looking values such as MILE, LEFT_MILE and SCORE, so
         * any arithmetic needs the caller to parse it first.
         */
        @SerializedName("PERCENT")
        private String percent;
        /**车辆识别代号*/
        @SerializedName("VIN")
        private String vin;
        /**车辆ID*/
        @SerializedName("CAR_ID")
        private String carId;
        /**车辆下次保养项目*/
        @SerializedName("SERV")
        private String serv;
        @SerializedName("4S_HELP_TEL")
        private String help4sTel;
        /**当前行驶公里数*/
        @SerializedName("MILE")
        private String mile;
        /**车辆型号ID*/
        @SerializedName("MODEL_ID")
        private String modelId;
        /**车辆车系*/
        @SerializedName("SET")
        private String set;

        @SerializedName("INS_ID")
        private String insId;
        /**保险公司*/
        @SerializedName("INS")
        private String ins;
        /**车辆车系ID*/
        @SerializedName("SET_ID")
        private String setId;
        @SerializedName("PRIVACY")
        private String privacy;
        /**车牌号*/
        @SerializedName("LICENCE")
        private String licence;
        @SerializedName("ANNUAL")
        private String annual;

        @SerializedName("4S_SERV_TEL")
        private String serv4sTel;
        /**车辆保养参数*/
        @SerializedName("SERV_PARAM")
        private String servParam;
        /**所属4S店ID*/
        @SerializedName("4S_ID")
        private String id4s;
        /**剩余公里数*/
        @SerializedName("LEFT_MILE")
        private String leftMile;
        @SerializedName("SCORE")
        private String score;
        @SerializedName("GAS")
        private String gas;
        /**车辆品牌ID*/
        @SerializedName("BRAND_ID")
        private String brandId;
        /**是否绑定了OBD*/
        @SerializedName("IS_OBD")
        private String isObd;
        @SerializedName("LIMIT_MENUS")
        private String limitMenus;
        @SerializedName("4S_TEL")
        private String tel4s;
        /**OBD序号*/
        @SerializedName("OBD")
        private String obd;
        @SerializedName("SERV_DATE")
        private String servDate;
        /**车辆登记时间*/
        @SerializedName("CARLICENCE_DATE")
        private String carlicenceDate;
        /**车辆型号*/
        @SerializedName("MODEL")
        private String model;

        @SerializedName("4S")
        private String s4s;
        /**车辆品牌*/
        @SerializedName("BRAND")
        private String brand;

        @SerializedName("INS_TEL")
        private String insTel;
        /**车辆图标*/
        @SerializedName("SICON")
        private String sicon;
        /**车辆发动机号*/
        @SerializedName("ENGINE_NUM")
        private String engineNum;
        /**车辆品牌车系*/
        @SerializedName("CARMODEL_NAME")
        private String carmodelName;
        /**剩余天数*/
        @SerializedName("LEFT_DAYS")
        private String leftDays;
        /**4S店照片*/
        @SerializedName("4S_PHOTO")
        private String photo4s;

        /**是否是默认车辆(非0是)*/
        @SerializedName("IS_DEFAULT_CAR")
        private int isDefaultCar;

        /**是否选中*/
        private boolean selected;

        /**
         * Gson creates instances through this no-argument constructor, so a field whose key is
         * absent from the JSON keeps its Java default: null for the strings, 0 for isDefaultCar
         * and false for selected.
         */
        public CarInfoBean() {
        }

        public String getEngineNum() {
            return engineNum;
        }

        public void setEngineNum(String engineNum) {
            this.engineNum = engineNum;
        }

        public String getSicon() {
            return sicon;
        }

        public void setSicon(String sicon) {
            this.sicon = sicon;
        }

        public String getInsNum() {
            return insNum;
        }

        public String getOwnerId() {
            return ownerId;
        }


        public String getInsuranceDate() {
            return insuranceDate;
        }

        public String getPercent() {
            return percent;
        }

        public String getVin() {
            return vin;
        }

        public String getCarId() {
            return carId;
        }

        public String getServ() {
            return serv;
        }

        public String getHelp4sTel() {
            return help4sTel;
        }

        public String getMile() {
            return mile;
        }

        public String getModelId() {
            return modelId;
        }

        public String getSet() {
            return set;
        }

        public String getInsId() {
            return insId;
        }

        public String getIns() {
            return ins;
        }

        public String getSetId() {
            return setId;
        }

        public String getPrivacy() {
            return privacy;
        }

        public String getLicence() {
            return licence;
        }

        public String getId4s() {
            return id4s;
        }

        public String getLeftMile() {
            return leftMile;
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


        public String getObd() {
            return obd;
        }

        public String getServDate() {
            return servDate;
        }

        public String getCarlicenceDate() {
            return carlicenceDate;
        }

        public String getModel() {
            return model;
        }

        public String getS4s() {
            return s4s;
        }

        public String getBrand() {
            return brand;
        }

        public String getInsTel() {
            return insTel;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public void setCarId(String carId) {
            this.carId = carId;
        }

        public void setMile(String mile) {
            this.mile = mile;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public void setSet(String set) {
            this.set = set;
        }

        public void setSetId(String setId) {
            this.setId = setId;
        }

        public void setLicence(String licence) {
            this.licence = licence;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public void setIsObd(String isObd) {
            this.isObd = isObd;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        /**
         * Stores the raw int: 0 clears the flag, and any other value sets it as isDefaultCar()
         * sees it.
         */
        public void setIsDefaultCar(int isDefaultCar) {
            this.isDefaultCar = isDefaultCar;
        }

        /**
         * Any non-zero value counts as the default car, so 1 or 2 give true and only 0 gives
         * false, which is also the result when the JSON omitted IS_DEFAULT_CAR.
         */
        public boolean isDefaultCar() {
            return isDefaultCar != 0;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int describeContents() {
            // Returns zero because the parcel holds only strings, an int and a byte, with no file
            // descriptors that would need the CONTENTS_FILE_DESCRIPTOR bit.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the 41 strings in a fixed order that the Parcel constructor reads back one
            // for one; inserting, removing or reordering a line here without the same change there
            // shifts every later value into the wrong field. Null strings are allowed, since
            // Parcel.writeString records null and readString returns it.
            dest.writeString(this.insNum);
            dest.writeString(this.ownerId);
            dest.writeString(this.limitPushTypes);
            dest.writeString(this.simDate);
            dest.writeString(this.insuranceDate);
            dest.writeString(this.percent);
            dest.writeString(this.vin);
            dest.writeString(this.carId);
            dest.writeString(this.serv);
            dest.writeString(this.help4sTel);
            dest.writeString(this.mile);
            dest.writeString(this.modelId);
            dest.writeString(this.set);
            dest.writeString(this.insId);
            dest.writeString(this.ins);
            dest.writeString(this.setId);
            dest.writeString(this.privacy);
            dest.writeString(this.licence);
            dest.writeString(this.annual);
            dest.writeString(this.serv4sTel);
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
            dest.writeString(this.carlicenceDate);
            dest.writeString(this.model);
            dest.writeString(this.s4s);
            dest.writeString(this.brand);
            dest.writeString(this.insTel);
            dest.writeString(this.sicon);
            dest.writeString(this.engineNum);
            dest.writeString(this.carmodelName);
            dest.writeString(this.leftDays);
            dest.writeString(this.photo4s);
            // Written as the raw int rather than as a boolean, so a value such as 2 survives the
            // round trip unchanged.
            dest.writeInt(this.isDefaultCar);
            // The boolean goes into the parcel as a single byte, 1 for true and 0 for false, and
            // the != 0 test in the constructor decodes it.
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        }

        /**
         * Used only through CREATOR. Each read takes the next value in the order writeToParcel
         * produced, so this read order is part of the parcel format.
         */
        protected CarInfoBean(Parcel in) {
            this.insNum = in.readString();
            this.ownerId = in.readString();
            this.limitPushTypes = in.readString();
            this.simDate = in.readString();
            this.insuranceDate = in.readString();
            this.percent = in.readString();
            this.vin = in.readString();
            this.carId = in.readString();
            this.serv = in.readString();
            this.help4sTel = in.readString();
            this.mile = in.readString();
            this.modelId = in.readString();
            this.set = in.readString();
            this.insId = in.readString();
            this.ins = in.readString();
            this.setId = in.readString();
            this.privacy = in.readString();
            this.licence = in.readString();
            this.annual = in.readString();
            this.serv4sTel = in.readString();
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
            this.carlicenceDate = in.readString();
            this.model = in.readString();
            this.s4s = in.readString();
            this.brand = in.readString();
            this.insTel = in.readString();
            this.sicon = in.readString();
            this.engineNum = in.readString();
            this.carmodelName = in.readString();
            this.leftDays = in.readString();
            this.photo4s = in.readString();
            // Read after the 41 strings and before the selected byte, matching the tail of
            // writeToParcel.
            this.isDefaultCar = in.readInt();
            this.selected = in.readByte() != 0;
        }





        /**
         * Android looks up this public static field by the name CREATOR when it unparcels a
         * CarInfoBean, for example from an Intent extra, so it must keep that name.
         */
        public static final Creator<CarInfoBean> CREATOR = new Creator<CarInfoBean>() {
            public CarInfoBean createFromParcel(Parcel source) {
                return new CarInfoBean(source);
            }

            // Allocates an array of nulls of the requested size for typed-array reads; it creates
            // no beans itself.
            public CarInfoBean[] newArray(int size) {
                return new CarInfoBean[size];
            }
        };


}
