/*
 * Serializable dish entity carrying its own details, owning restaurant, category, two memo lists,
 * two user lists, a selected flag and a count. equals and hashCode use only dishesId, while
 * compareTo orders dishes by their dishesLiangRe text, so equality and sorting look at different
 * fields. Most reference fields start non-null (empty strings, fresh nested beans, empty lists);
 * dishesLiangRe, dishesMemo and mBeanUsers start null. Some setters return this for chaining and
 * others return void. The static getName picks a random entry from a fixed name table.
 */
package com.px.fxj.bean;

import com.px.fxj.base.PxBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品实体类 
 */
public class BeanDishes extends PxBaseBean implements Comparable<BeanDishes>{
    private String dishesId = "";
    private String dishesName = "";
    private int dishesPopularity;
    private float dishesPrice = 0;
    private String dishesImage = "";
    private int dishesDistance = 0;
    private int dishesSalesVolume = 0;
    private int dishesLikeCount;
    private String dishesBurdening = "";
    private String dishesMainIngredient = "";
    private String dishesLiangRe;
    private BeanDishesDescription dishesDescription = new BeanDishesDescription();
    private BeanRestaurant restaurant = new BeanRestaurant();
    private static final long serialVersionUID = 2233799112023502266L;
    private String dishesRemark = "";
    private boolean dishesIsCollection;//是否收藏
    public static int id;
    private String restaurantId = "";
    private List<BeanMemo> dishesMemo;
    private boolean isMemo;
    /**
     * Math.random() lies in [0,1); multiplying by 11 and truncating gives 0 to 10, exactly the
     * indexes of the 11-entry table below. For example, 0.95 gives 10.
     */
    public static String getName() {
        return dishesNames[(int) (Math.random() * 11)];
    }

    private static String[] dishesNames = new String[]{"\u9999\u828b\u6ed1\u9e21\u7172", "\u652f\u7af9\u9c7c\u5934\u7172",
            "\u652f\u7af9\u9c7c\u5934\u7172", "\u5496\u55b1\u9e21\u7172", "\u4e5d\u5c42\u5854\u7117\u4e09\u676f\u9e21",
            "\u5496\u54e9\u85af\u4ed4\u7116\u725b\u8169", "\u59dc\u8471\u9c7c\u5934\u7172",
            "\u80a5\u725b\u7c89\u4e1d\u7172", "\u756a\u8304\u7116\u9e21", "\u51c9\u74dc\u7116\u6392\u9aa8",
            "\u5496\u55b1\u9c7c\u4e38\u7c89\u4e1d\u7172"};
    /**
     * Starts empty and is separate from dishesMemo; addMemo and addAll only touch this list, and
     * both throw if setMemos was given null.
     */
    private ArrayList<BeanMemo> memos = new ArrayList<>();

    public void setMemos(ArrayList<BeanMemo> memos) {
        this.memos = memos;
    }

    public ArrayList<BeanMemo> getMemos() {
        return memos;
    }

    public void addMemo(BeanMemo beanMemo) {
        memos.add(beanMemo);
    }
    /**
     * Appends every element of the given list in order; a null argument throws
     * NullPointerException.
     */
    public void addAll(List<BeanMemo> beanMemos){
        memos.addAll(beanMemos);
    }
    /**
     * A second memo list, null until set here; it is never merged with memos.
     */
    public void setDishesMemo(List<BeanMemo> dishesMemo) {
        this.dishesMemo = dishesMemo;
    }

    public List<BeanMemo> getDishesMemo() {
        return dishesMemo;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public BeanDishes setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;

        return this;
    }

    public void setIsMemo(boolean isMemo) {
        this.isMemo = isMemo;
    }

    public boolean isMemo() {
        return isMemo;
    }

    /**
     * Equality rests on dishesId alone. Two instances with the same id but a different restaurant,
     * price or memos count as equal, for example in List.contains or a HashSet.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o == null || getClass() != o.getClass()){
            return false;
        }

        BeanDishes that = (BeanDishes) o;

        // dishesId starts as "", but after setDishesId(null) this line and hashCode throw
        // NullPointerException.
        if (!dishesId.equals(that.dishesId)){
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both read only dishesId.
        return dishesId.hashCode();
    }

    @Override
    public String toString() {
        // Nested beans print through their own toString; memos prints as "" when null.
        return "BeanDishes{" +
                "dishesId='" + dishesId + '\'' +
                ", dishesName='" + dishesName + '\'' +
                ", dishesPopularity=" + dishesPopularity +
                ", dishesPrice=" + dishesPrice +
                ", dishesImage='" + dishesImage + '\'' +
                ", dishesDistance=" + dishesDistance +
                ", dishesSalesVolume=" + dishesSalesVolume +
                ", dishesLikeCount=" + dishesLikeCount +
                ", dishesBurdening='" + dishesBurdening + '\'' +
                ", dishesMainIngredient='" + dishesMainIngredient + '\'' +
                ", dishesLiangRe='" + dishesLiangRe + '\'' +
                ", dishesDescription=" + dishesDescription +
                ", restaurant=" + restaurant +
                ", dishesRemark='" + dishesRemark + '\'' +
                ", dishesIsCollection=" + dishesIsCollection +
                ", restaurantId='" + restaurantId + '\'' +
                ", dishesMemo='" + dishesMemo + '\'' +
                ", memos=" + (memos != null ? memos.toString() : "") +
                ", dishesType=" + dishesType +
                ", mBeanUsers=" + mBeanUsers +
                ", users=" + users +
                ", isSelected=" + isSelected +
                ", dishesNumber=" + dishesNumber +
                '}';
    }

    public void setDishesLiangRe(String dishesLiangRe) {
        this.dishesLiangRe = dishesLiangRe;
    }

    public int getDishesSalesVolume() {
        return dishesSalesVolume;
    }



    public void setDishesSalesVolume(int dishesSalesVolume) {
        this.dishesSalesVolume = dishesSalesVolume;
    }

    public String getDishesLiangRe() {
        return dishesLiangRe;
    }
    public int getDishesLikeCount() {
        return dishesLikeCount;
    }

    public BeanDishes setDishesLikeCount(int dishesLikeCount) {
        this.dishesLikeCount = dishesLikeCount;

        return this;
    }
    public List<BeanUser> getmBeanUser() {
        return mBeanUsers;
    }

    public List<BeanUser> getUsers() {
        return users;
    }

    public String getDishesMainIngredient() {
        return dishesMainIngredient;
    }

    public BeanDishes setDishesMainIngredient(String dishesMainIngredient) {
        this.dishesMainIngredient = dishesMainIngredient;

        return this;
    }

    public String getDishesBurdening() {
        return dishesBurdening;
    }

    public BeanDishes setDishesBurdening(String dishesBurdening) {
        this.dishesBurdening = dishesBurdening;

        return this;
    }

    public void setUsers(List<BeanUser> users) {
        this.users = users;
    }

    @Override
    public int compareTo(BeanDishes another) {
        // A dish whose liangRe was never set sorts as an empty tag.
        String liangRe = this.dishesLiangRe != null ? this.dishesLiangRe : "";
        // Uses natural String order with null treated as "", so an unset tag sorts before "a".
        // dishesId is not compared, so two different dishes with the same tag compare as 0.
        return liangRe.compareTo(another.dishesLiangRe != null ? another.dishesLiangRe : "");
    }

    public void setmBeanUser(List<BeanUser> mBeanUsers) {
        this.mBeanUsers = mBeanUsers;
    }

    /**
     * Null until setmBeanUser is called; this list is separate from users, which starts empty.
     */
    private List<BeanUser> mBeanUsers;

    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public BeanDishes setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;

        return this;
    }

    /**
     * Non-null by default, like dishesDescription and restaurant. BeanDishesType holds a list of
     * BeanDishes, so a dish and its category can reference each other.
     */
    private BeanDishesType dishesType = new BeanDishesType();

    public BeanDishesType getDishesType() {
        return dishesType;
    }

    public void setDishesType(BeanDishesType dishesType) {
        this.dishesType = dishesType;
    }

    /**
     * Returns the class's serial constant, which Java serialization compares when reading a stored
     * copy.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public boolean isDishesIsCollection() {
        return dishesIsCollection;
    }

    public void setDishesIsCollection(boolean dishesIsCollection) {
        this.dishesIsCollection = dishesIsCollection;
    }

    public String getDishesRemark() {
        return dishesRemark;
    }

    public void setDishesRemark(String dishesRemark) {
        this.dishesRemark = dishesRemark;
    }

    private List<BeanUser> users = new ArrayList<>();
    public int getDishesNumber() {
        return dishesNumber;
    }

    public void setDishesNumber(int dishesNumber) {
        this.dishesNumber = dishesNumber;
    }

    /**
     * Starts at 0 for every new instance.
     */
    private int dishesNumber = 0;

    public String getDishesId() {
        return dishesId;
    }

    public void setDishesId(String dishesId) {
        this.dishesId = dishesId;
    }

    public String getDishesName() {
        return dishesName;
    }

    public void setDishesName(String dishesName) {
        this.dishesName = dishesName;
    }

    public int getDishesPopularity() {
        return dishesPopularity;
    }

    public void setDishesPopularity(int dishesPopularity) {
        this.dishesPopularity = dishesPopularity;
    }

    public float getDishesPrice() {
        return dishesPrice;
    }

    public void setDishesPrice(float dishesPrice) {
        this.dishesPrice = dishesPrice;
    }

    public String getDishesImage() {
        return dishesImage;
    }

    public void setDishesImage(String dishesImage) {
        this.dishesImage = dishesImage;
    }

    public BeanRestaurant getRestaurant() {
        return restaurant;

    }

    /**
     * 设置restaurant这个对象的值,相当商品所属的餐厅
     */
    public void setRestaurant(BeanRestaurant restaurant) {
        this.restaurant = restaurant;

    }

    public int getDishesDistance() {
        return dishesDistance;
    }

    public void setDishesDistance(int dishesDistance) {
        this.dishesDistance = dishesDistance;
    }

    public BeanDishesDescription getDishesDescription() {
        return dishesDescription;
    }

    public void setDishesDescription(BeanDishesDescription dishesDescription) {
        this.dishesDescription = dishesDescription;
    }
}
