/*
 * Holds a user's identity, profile strings, owner and login flags, join time and booked-dish
 * count. compareTo sorts users with the locally cached user first, then the owner, then the rest
 * by join time. equals and hashCode look only at userId, so two instances with the same id match
 * in sets and maps whatever their other fields hold.
 */
package com.px.fxj.bean;

import android.text.TextUtils;

import com.px.fxj.PxApplication;
import com.px.fxj.base.PxBaseBean;
import com.px.fxj.utils.PxCacheData;

public class BeanUser extends PxBaseBean implements Comparable<BeanUser> {

    /**
     * The string fields start as empty strings rather than null, so the getters of a fresh
     * instance return "" until a setter stores something else.
     */
    private String userId = "";
    private String userName = "";
    private String name = "";
    private String userImage = "";
    private String userPhone = "";
    private String userToken = "";
    private boolean userOwner;
    private boolean isLogin;
    private long joinTime;
    /**
     * getBeanUserByBeanUserOrders fills this from BeanUserOrders.getOrderTotals, the sum of that
     * user's dish quantities.
     */
    private int userBookDishesNum;
    private boolean isDone;


    public String getName() {
        return name;
    }

    /**
     * setName, setUserOwner and setUserBookDishesNum return this so calls can be chained, while
     * the other setters return void.
     */
    public BeanUser setName(String name) {
        this.name = name;
        return this;
    }

    public void setIsDone(boolean isDone) {
        this.isDone = isDone;
    }

    public boolean isDone() {
        return isDone;
    }

    @Override
    public String toString() {
        // toString lists every field except name.
        return "BeanUser{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userImage='" + userImage + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", userToken='" + userToken + '\'' +
                ", userOwner=" + userOwner +
                ", isLogin=" + isLogin +
                ", joinTime=" + joinTime +
                ", isDone=" + isDone +
                ", userBookDishesNum=" + userBookDishesNum +
                '}';
    }

    /**
     * The cached (logged-in) user comes first, then the owner, then the others by joinTime, as
     * ShopCart.getUsers places them. Example: two other users joined at 1000 and 1500 sort in that
     * order.
     */
    @Override
    public int compareTo(BeanUser another) {
        // The cached user is read on every comparison, so sorting a list costs one cache lookup per
        // compare.
        String selfId = PxCacheData.getUser(PxApplication.getInstance()).getUserId();
        // A user who is both the cached user and the owner gets rank 0, because the self check
        // comes first. Example: self at rank 0 against the owner at rank 1 returns -1, and two
        // users of equal rank fall through to the joinTime comparison.
        int rank = TextUtils.equals(userId, selfId) ? 0 : userOwner ? 1 : 2;
        int anotherRank = TextUtils.equals(another.userId, selfId) ? 0 : another.userOwner ? 1 : 2;
        return rank != anotherRank ? rank - anotherRank : Long.compare(joinTime, another.joinTime);
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public boolean isUserOwner() {
        return userOwner;
    }

    public BeanUser setUserOwner(boolean userOwner) {
        this.userOwner = userOwner;
        return this;
    }

    public int getUserBookDishesNum() {
        return userBookDishesNum;
    }

    public BeanUser setUserBookDishesNum(int userBookDishesNum) {
        this.userBookDishesNum = userBookDishesNum;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BeanUser beanUser = (BeanUser) o;

        // Only userId counts, and a null id equals only another null id. hashCode returns 0 for a
        // null id to stay consistent with this.
        return userId != null ? userId.equals(beanUser.userId) : beanUser.userId == null;

    }

    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }
}
