/*
 * Describes one restaurant as a plain bean: identity, rating and popularity, per-person price,
 * address and coordinates, phone numbers, images, opening hours, parking and collect flags, room
 * and desk booking counts and prices, and its dish list. Most fields start at non-null defaults so
 * readers get empty strings and empty lists instead of null, with restaurantImage the exception.
 * Accessors only store and return values, and four setters return this so they can be chained.
 */
package com.px.fxj.bean;

import com.px.fxj.base.PxBaseBean;

import java.util.ArrayList;

/**
 *
 * 注释：餐厅实体
 */
public class BeanRestaurant extends PxBaseBean {
    /**
     * Serialization version id, also handed out by the static getSerialversionuid.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Separate from restaurantImage below: img defaults to an empty string while restaurantImage
     * defaults to null, and setting one does not change the other.
     */
    private String img = "";
    private String restaurantId = "";
    private String restaurantName = "";
    /**
     * Numeric fields start at zero, so an unset rating, popularity or price reads as 0 and cannot
     * be told apart by value from a real zero.
     */
    private float restaurantRating = 0f;
    private int restaurantPopularity = 0;
    private float restaurantPersonPrice = 0f;
    private String restaurantAddress = "";
    /**
     * Longitude and latitude both default to 0.0, so until both setters run an unset location
     * reads as the point (0, 0).
     */
    private double restaurantLongitude = 0.0d;
    private double restaurantLatitude = 0.0d;
    private String restaurantUrl = "";

    public void setRestaurantUrl(String restaurantUrl) {
        this.restaurantUrl = restaurantUrl;
    }

    public String getRestaurantUrl() {
        return restaurantUrl;
    }

    public int getRestaurantDistance() {
        return restaurantDistance;
    }

    public void setRestaurantDistance(int restaurantDistance) {
        this.restaurantDistance = restaurantDistance;
    }

    /**
     * Has no initializer, so it reads 0 until set; being an int, it holds only whole numbers.
     */
    private int restaurantDistance;//餐厅与用户距离

    public String getRestaurantPhone() {
        return restaurantPhone;
    }

    public void setRestaurantPhone(String restaurantPhone) {
        this.restaurantPhone = restaurantPhone;
    }

    private String restaurantPhone = "";
    private String restaurantDescription = "";
    /**
     * Starts empty so callers can iterate or add without a null check; getRestaurantImages returns
     * this same list, so adding to the returned list changes the bean.
     */
    private ArrayList<String> restaurantImages = new ArrayList<>();
    private ArrayList<BeanDishes> dishes = new ArrayList<>();

    /**
     * Kept apart from restaurantIsCollect below: the two booleans have their own setters and
     * setting one leaves the other as it was.
     */
    private boolean restaurantIsCollection;
    private boolean restaurantHasCarSpace;
    private String restaurantBusinessTime = "";
    /**
     * Room and desk booking counts and prices have no initializer and read 0 until set.
     */
    private int restaurantRoomBookNumber;
    private float restaurantRoomBookPrice;
    private int restaurantDeskBookNumber;
    private float restaurantDeskBookPrice;

    private String restaurantMobilePhone = "";
    private String restaurantTypeDesc = "";

    /**
     * Returns this so calls can be chained, e.g. new
     * BeanRestaurant().setRestaurantTypeDesc("a").setRestaurantCollectCount(3); only the four
     * setters that return BeanRestaurant can continue a chain, and a void setter ends it.
     */
    public BeanRestaurant setRestaurantTypeDesc(String restaurantTypeDesc) {
        this.restaurantTypeDesc = restaurantTypeDesc;
        return this;
    }

    public int getRestaurantCollectCount() {
        return restaurantCollectCount;
    }

    public BeanRestaurant setRestaurantCollectCount(int restaurantCollectCount) {
        this.restaurantCollectCount = restaurantCollectCount;
        return this;
    }

    /**
     * Declared after its accessors; with no initializer it reads 0 until set.
     */
    private int restaurantCollectCount;

    public String getRestaurantTypeDesc() {
        return restaurantTypeDesc;
    }

    private boolean restaurantIsCollect;

    /**
     * Chainable like setRestaurantTypeDesc; it writes only restaurantIsCollect, not
     * restaurantIsCollection.
     */
    public BeanRestaurant setRestaurantIsCollect(boolean restaurantIsCollect) {
        this.restaurantIsCollect = restaurantIsCollect;
        return this;
    }

    public boolean isRestaurantIsCollect() {
        return restaurantIsCollect;
    }

    public BeanRestaurant setRestaurantMobilePhone(String restaurantMobilePhone) {
        this.restaurantMobilePhone = restaurantMobilePhone;
        return this;
    }

    public String getRestaurantMobilePhone() {
        return restaurantMobilePhone;
    }

    public String getRestaurantImage() {
        return restaurantImage;
    }

    public void setRestaurantImage(String restaurantImage) {
        this.restaurantImage = restaurantImage;
    }

    /**
     * The one String field here without a default, so getRestaurantImage returns null until set
     * and toString prints null for it.
     */
    private String restaurantImage;

    public int getRestaurantRoomBookNumber() {
        return restaurantRoomBookNumber;
    }

    public void setRestaurantRoomBookNumber(int restaurantRoomBookNumber) {
        this.restaurantRoomBookNumber = restaurantRoomBookNumber;
    }

    public float getRestaurantRoomBookPrice() {
        return restaurantRoomBookPrice;
    }

    public void setRestaurantRoomBookPrice(float restaurantRoomBookPrice) {
        this.restaurantRoomBookPrice = restaurantRoomBookPrice;
    }

    public int getRestaurantDeskBookNumber() {
        return restaurantDeskBookNumber;
    }

    public void setRestaurantDeskBookNumber(int restaurantDeskBookNumber) {
        this.restaurantDeskBookNumber = restaurantDeskBookNumber;
    }

    public float getRestaurantDeskBookPrice() {
        return restaurantDeskBookPrice;
    }

    public void setRestaurantDeskBookPrice(float restaurantDeskBookPrice) {
        this.restaurantDeskBookPrice = restaurantDeskBookPrice;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public float getRestaurantRating() {
        return restaurantRating;
    }

    public void setRestaurantRating(float restaurantRating) {
        this.restaurantRating = restaurantRating;
    }

    public int getRestaurantPopularity() {
        return restaurantPopularity;
    }

    public void setRestaurantPopularity(int restaurantPopularity) {
        this.restaurantPopularity = restaurantPopularity;
    }

    public float getRestaurantPersonPrice() {
        return restaurantPersonPrice;
    }

    public void setRestaurantPersonPrice(float restaurantPersonPrice) {
        this.restaurantPersonPrice = restaurantPersonPrice;
    }

    public String getRestaurantAddress() {
        return restaurantAddress;
    }

    public void setRestaurantAddress(String restaurantAddress) {
        this.restaurantAddress = restaurantAddress;
    }

    public double getRestaurantLongitude() {
        return restaurantLongitude;
    }

    public void setRestaurantLongitude(double restaurantLongitude) {
        this.restaurantLongitude = restaurantLongitude;
    }

    public double getRestaurantLatitude() {
        return restaurantLatitude;
    }

    public void setRestaurantLatitude(double restaurantLatitude) {
        this.restaurantLatitude = restaurantLatitude;
    }

    public String getRestaurantDescription() {
        return restaurantDescription;
    }

    public void setRestaurantDescription(String restaurantDescription) {
        this.restaurantDescription = restaurantDescription;
    }

    public ArrayList<String> getRestaurantImages() {
        return restaurantImages;
    }

    /**
     * Replaces the list reference; passing null discards the empty default, after which
     * getRestaurantImages returns null.
     */
    public void setRestaurantImages(ArrayList<String> restaurantImages) {
        this.restaurantImages = restaurantImages;
    }

    public ArrayList<BeanDishes> getDishes() {
        return dishes;
    }

    /**
     * Stores the caller's list itself, so later changes to it show through getDishes and in
     * toString.
     */
    public void setDishes(ArrayList<BeanDishes> dishes) {
        this.dishes = dishes;
    }


    /**
     * Static, so it can be read without an instance; it returns the fixed value 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Prints the dish list first, then the scalar and list fields, with String values wrapped in
     * single quotes; lists print through ArrayList's own toString, so each dish adds its own text
     * to the output.
     */
    @Override
    public String toString() {
        return "BeanRestaurant{" +
                "dishes=" + dishes +
                ", img='" + img + '\'' +
                ", restaurantId='" + restaurantId + '\'' +
                ", restaurantName='" + restaurantName + '\'' +
                ", restaurantRating=" + restaurantRating +
                ", restaurantPopularity=" + restaurantPopularity +
                ", restaurantPersonPrice=" + restaurantPersonPrice +
                ", restaurantAddress='" + restaurantAddress + '\'' +
                ", restaurantLongitude=" + restaurantLongitude +
                ", restaurantLatitude=" + restaurantLatitude +
                ", restaurantPhone='" + restaurantPhone + '\'' +
                ", restaurantDistance=" + restaurantDistance +
                ", restaurantImage='" + restaurantImage + '\'' +
                ", restaurantDescription='" + restaurantDescription + '\'' +
                ", restaurantImages=" + restaurantImages +
                ", restaurantIsCollection=" + restaurantIsCollection +
                ", restaurantHasCarSpace=" + restaurantHasCarSpace +
                ", restaurantBusinessTime='" + restaurantBusinessTime + '\'' +
                ", restaurantRoomBookNumber=" + restaurantRoomBookNumber +
                ", restaurantRoomBookPrice=" + restaurantRoomBookPrice +
                ", restaurantDeskBookNumber=" + restaurantDeskBookNumber +
                ", restaurantDeskBookPrice=" + restaurantDeskBookPrice +
                ", restaurantMobilePhone='" + restaurantMobilePhone + '\'' +
                ", restaurantTypeDesc='" + restaurantTypeDesc + '\'' +
                ", restaurantCollectCount=" + restaurantCollectCount +
                ", restaurantIsCollect=" + restaurantIsCollect +
                '}';
    }

    public boolean isRestaurantHasCarSpace() {
        return restaurantHasCarSpace;
    }

    /**
     * Writes restaurantIsCollection only; isRestaurantIsCollect reads the separate
     * restaurantIsCollect field.
     */
    public void setRestaurantIsCollection(boolean restaurantIsCollection) {
        this.restaurantIsCollection = restaurantIsCollection;
    }

    public boolean isRestaurantIsCollection() {
        return restaurantIsCollection;
    }

    public String getRestaurantBusinessTime() {
        return restaurantBusinessTime;
    }

    public void setRestaurantBusinessTime(String restaurantBusinessTime) {
        this.restaurantBusinessTime = restaurantBusinessTime;
    }

    public void setRestaurantHasCarSpace(boolean restaurantHasCarSpace) {
        this.restaurantHasCarSpace = restaurantHasCarSpace;
    }
}
