/*
 * Groups the home screen's configuration lists, one list per block, each typed by its own nested
 * item class. Nothing here parses or sets values: every field is private with only a getter, so
 * the lists are filled by reflection or, for the Parcelable items, rebuilt from a Parcel through
 * CREATOR. Most items share one shape, an image address plus a jump description made of a type, a
 * company id, a first class, a target id and a text, but the field names differ between classes.
 * The outer class is not Parcelable, so callers pass the Parcelable items on, not the whole
 * object.
 */
package com.fenvarex.carnt.home.service.region;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 首页配置（RESULT_DATA 列表的一项）：图标、功能入口、车生活、轮播图与各类广告
 */
public class BannerData {
    /**
     * Each list stays null until it is filled. The getters return the field itself, so a caller
     * that changes a returned list changes this object.
     */
    private ArrayList<IconBean> icons;
    private ArrayList<FeatureOption> featureOptions;
    private ArrayList<CarLifeBean> carLifeBeans;
    private ArrayList<HeaderAdBean> headerAds;
    /**
     * Holds AdvertItem elements, whose text field is named content rather than message.
     */
    private ArrayList<AdvertItem> integralAdverts;
    /**
     * Elements are BannerItem: the image address is in url, the target in id and the text in
     * message.
     */
    private ArrayList<BannerItem> tongbiAdverts;
    /**
     * The top and middle banners use their own non-Parcelable classes with identical fields, so as
     * they stand they cannot be put into a Parcel.
     */
    private ArrayList<TopBannerBean> topBanners;
    private ArrayList<MiddleBannerBean> middleBanners;

    public ArrayList<IconBean> getIcons() {
        return icons;
    }

    public ArrayList<FeatureOption> getFeatureOptions() {
        return featureOptions;
    }

    public ArrayList<CarLifeBean> getCarLifeBeans() {
        return carLifeBeans;
    }

    public ArrayList<HeaderAdBean> getHeaderAds() {
        return headerAds;
    }

    public ArrayList<AdvertItem> getIntegralAdverts() {
        return integralAdverts;
    }

    public ArrayList<BannerItem> getTongbiAdverts() {
        return tongbiAdverts;
    }

    public ArrayList<TopBannerBean> getTopBanners() {
        return topBanners;
    }

    public ArrayList<MiddleBannerBean> getMiddleBanners() {
        return middleBanners;
    }

    /**
     * A type value with one image address, written to a Parcel in the order type, then imageUrl.
     */
    public static class IconBean implements Parcelable {
        private String type;
        private String imageUrl;

        public String getType() {
            return type;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * Protected and the only constructor, so code outside the package and its subclasses gets
         * instances from CREATOR or by reflection. Reads must follow writeToParcel's order.
         */
        protected IconBean(Parcel in) {
            type = in.readString();
            imageUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(imageUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The static field Android looks up by name to rebuild IconBean instances; newArray
         * returns nulls for the caller to fill.
         */
        public static final Creator<IconBean> CREATOR = new Creator<IconBean>() {
            @Override
            public IconBean createFromParcel(Parcel in) {
                return new IconBean(in);
            }

            @Override
            public IconBean[] newArray(int size) {
                return new IconBean[size];
            }
        };
    }

    /**
     * Has the same jump shape as the other items, with the image address in linkUrl and the target
     * in id. The six strings go into a Parcel in declaration order.
     */
    public static class CarLifeBean implements Parcelable {
        private String linkUrl;
        private String type;
        private String compId;
        private String firstClass;
        private String id;
        private String message;

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getType() {
            return type;
        }

        public String getCompId() {
            return compId;
        }

        public String getFirstClass() {
            return firstClass;
        }

        public String getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Six readString calls in the same order as writeToParcel. Adding a field to one method
         * but not the other shifts every later value by one.
         */
        protected CarLifeBean(Parcel in) {
            linkUrl = in.readString();
            type = in.readString();
            compId = in.readString();
            firstClass = in.readString();
            id = in.readString();
            message = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(linkUrl);
            dest.writeString(type);
            dest.writeString(compId);
            dest.writeString(firstClass);
            dest.writeString(id);
            dest.writeString(message);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CarLifeBean> CREATOR = new Creator<CarLifeBean>() {
            @Override
            public CarLifeBean createFromParcel(Parcel in) {
                return new CarLifeBean(in);
            }

            @Override
            public CarLifeBean[] newArray(int size) {
                return new CarLifeBean[size];
            }
        };
    }

    /**
     * Carries the jump fields but has no Parcel support, unlike CarLifeBean, which has the same
     * six-string layout with linkUrl and id in place of imageUrl and targetId.
     */
    public static class FeatureOption {
        private String imageUrl;
        private String type;
        private String compId;
        private String firstClass;
        private String targetId;
        private String message;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getType() {
            return type;
        }

        public String getCompId() {
            return compId;
        }

        public String getFirstClass() {
            return firstClass;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class HeaderAdBean {
    }

    /**
     * The Parcelable jump item used by integralAdverts; its last string is named content where the
     * others say message.
     */
    public static class AdvertItem implements Parcelable {
        private String imageUrl;
        private String type;
        private String compId;
        private String firstClass;
        private String targetId;
        private String content;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getType() {
            return type;
        }

        public String getCompId() {
            return compId;
        }

        public String getFirstClass() {
            return firstClass;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getContent() {
            return content;
        }

        /**
         * Reads imageUrl, type, compId, firstClass, targetId and content, mirroring writeToParcel
         * line for line.
         */
        protected AdvertItem(Parcel in) {
            imageUrl = in.readString();
            type = in.readString();
            compId = in.readString();
            firstClass = in.readString();
            targetId = in.readString();
            content = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imageUrl);
            dest.writeString(type);
            dest.writeString(compId);
            dest.writeString(firstClass);
            dest.writeString(targetId);
            dest.writeString(content);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AdvertItem> CREATOR = new Creator<AdvertItem>() {
            @Override
            public AdvertItem createFromParcel(Parcel in) {
                return new AdvertItem(in);
            }

            @Override
            public AdvertItem[] newArray(int size) {
                return new AdvertItem[size];
            }
        };
    }

    /**
     * The Parcelable item used by tongbiAdverts. Apart from naming the image field url, it matches
     * CarLifeBean field for field, yet the two are distinct types and cannot stand in for each
     * other in typed lists.
     */
    public static class BannerItem implements Parcelable {
        private String url;
        private String type;
        private String compId;
        private String firstClass;
        private String id;
        private String message;

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }

        public String getCompId() {
            return compId;
        }

        public String getFirstClass() {
            return firstClass;
        }

        public String getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Uses the same six-string read order as writeToParcel. describeContents returns 0, which
         * tells Android the Parcel holds no file descriptors.
         */
        protected BannerItem(Parcel in) {
            url = in.readString();
            type = in.readString();
            compId = in.readString();
            firstClass = in.readString();
            id = in.readString();
            message = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(type);
            dest.writeString(compId);
            dest.writeString(firstClass);
            dest.writeString(id);
            dest.writeString(message);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<BannerItem> CREATOR = new Creator<BannerItem>() {
            @Override
            public BannerItem createFromParcel(Parcel in) {
                return new BannerItem(in);
            }

            @Override
            public BannerItem[] newArray(int size) {
                return new BannerItem[size];
            }
        };
    }

    /**
     * Names the jump kind jumpType rather than type; otherwise it has the same six strings as
     * MiddleBannerBean.
     */
    public static class TopBannerBean {
        private String imgUrl;
        private String jumpType;
        private String compId;
        private String firstClass;
        private String targetId;
        private String message;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getJumpType() {
            return jumpType;
        }

        public String getCompId() {
            return compId;
        }

        public String getFirstClass() {
            return firstClass;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Kept as a separate class from TopBannerBean though identical, so each banner list has its
     * own element type.
     */
    public static class MiddleBannerBean {
        private String imgUrl;
        private String jumpType;
        private String compId;
        private String firstClass;
        private String targetId;
        private String message;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getJumpType() {
            return jumpType;
        }

        public String getCompId() {
            return compId;
        }

        public String getFirstClass() {
            return firstClass;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getMessage() {
            return message;
        }
    }
}
