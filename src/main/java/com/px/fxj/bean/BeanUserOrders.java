/*
 * Holds one participant's share of a shared order: identity, owner and left flags, join time, a
 * dish-id-to-quantity map and a dish-id-to-memo map. getOrderTotals and getMemo derive a quantity
 * total and memo beans from those maps. getBeanUserByBeanUserOrders turns a list of these into
 * BeanUser objects, with the local user and the owner moved to the front. Parceling carries the
 * identity fields, flags, join time and quantity map, but not the memos or isDone.
 */
package com.px.fxj.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.px.fxj.PxApplication;
import com.px.fxj.utils.PxCacheBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户订单
 */

public class BeanUserOrders implements Parcelable, Comparable<BeanUserOrders> {

    private String uid;
    private String nickName;
    private String imagePath;
    private boolean isOwner;
    private boolean isLeaved;
    private long joinTime;
    /**
     * key:菜品Id，value：点餐数量
     */
    private HashMap<String, Integer> ordered;
    /**
     * key:菜品ID，value:备注内容
     */
    private HashMap<String, String> userMemo;
    private boolean isDone;/** 是否为 完成点餐*/

    public void setUserMemo(HashMap<String, String> userMemo) {
        this.userMemo = userMemo;
    }

    public HashMap<String, String> getUserMemo() {
        return userMemo;
    }

    /**
     * Builds one BeanMemo per memo entry, tagged with this order's uid. The list follows HashMap
     * iteration and so has no defined order, and a null or empty memo map yields an empty list.
     */
    public List<BeanMemo> getMemo() {
        List<BeanMemo> beanMemos = new ArrayList<>();
        if (userMemo != null && !userMemo.isEmpty()) {
            Set<String> key = userMemo.keySet();
            for (String k : key) {
                BeanMemo v = new BeanMemo();
                v.setDishesMemo(userMemo.get(k));
                v.setDishesId(k);
                v.setUserId(uid);
                beanMemos.add(v);
            }
        }
        return beanMemos;
    }

    @Override
    public int compareTo(BeanUserOrders another) {
        // Sorts ascending by joinTime: 1000 against 1500 gives -500.
        long sub = joinTime - another.joinTime;
        return (int) sub;
    }

    public void setIsDone(boolean isDone) {
        this.isDone = isDone;
    }

    public boolean isDone() {
        return isDone;
    }

    /**
     * Adds up the quantities in ordered, so {a=2, b=3} gives 5, and a null or empty map gives 0.
     */
    public int getOrderTotals() {
        int total = 0;
        if (ordered != null && !ordered.isEmpty()) {
            Set<Map.Entry<String, Integer>> set = ordered.entrySet();
            for (Map.Entry<String, Integer> en : set) {
                total += en.getValue();
            }
        }
        return total;
    }

    public static List<BeanUser> getBeanUserByBeanUserOrders(List<BeanUserOrders> userOrdersList) {
        List<BeanUser> result = new ArrayList<>();
        if (userOrdersList == null || userOrdersList.isEmpty()) {
            return result;
        }
        for (BeanUserOrders u : userOrdersList) {
            BeanUser user = new BeanUser();
            user.setUserName(u.getNickName());
            user.setUserImage(u.getImagePath());
            user.setUserId(u.getUid());
            user.setUserOwner(u.isOwner);
            user.setJoinTime(u.getJoinTime());
            // The image comes through getImagePath, so the BeanUser holds the server-prefixed
            // path. The dish count is the summed quantity.
            user.setUserBookDishesNum(u.getOrderTotals());
            result.add(user);
        }

        /** 按照 登录用户与拼单发起人在前  与  登录用户在前  进行排序 */
        if (result.size() == 1) { //仅有 用户自己
            return result;
        }
        // The local id is read from PxCacheBase under "userId", not from the cached BeanUser that
        // BeanUser.compareTo consults.
        String localId = PxCacheBase.getString(PxApplication.getInstance(), "userId");
        // One pass swaps the local user into slot 0 and each owner into slot 1. Example: [A owner,
        // B, C local] becomes [B, A, C] at i=0. It stays the same at i=1, where A swaps with
        // itself, and ends as [C, A, B] at i=2.
        for (int i = 0; i < result.size(); i++) {
            BeanUser user = result.get(i);
            if (TextUtils.equals(localId, user.getUserId())) { // 是   交换 0，i
                BeanUser temp = result.get(0);
                result.set(0, user);
                result.set(i, temp);
                // continue skips the owner branch, so a local user who is also the owner stays in
                // slot 0.
                continue;
            } else if (user.isUserOwner()) {
                BeanUser temp = result.get(1);
                result.set(1, user);
                result.set(i, temp);
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BeanUserOrders that = (BeanUserOrders) o;

        // Equality and hashCode depend only on uid, in the same way that BeanUser compares by
        // userId.
        return uid != null ? uid.equals(that.uid) : that.uid == null;

    }

    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "BeanUserOrders{" +
                "uid='" + uid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", isOwner=" + isOwner +
                ", isLeaved=" + isLeaved +
                ", joinTime=" + joinTime +
                ", ordered=" + (ordered != null ? ordered.toString() : "") +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        // The stored imagePath is relative, and this getter adds the server address and a slash on
        // each call. writeToParcel writes the raw field, so the prefix is never stored.
        return com.px.fxj.common.Constants.getServer() + "/" + imagePath;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setIsLeaved(boolean leaved) {
        isLeaved = leaved;
    }

    public boolean isLeaved() {
        return isLeaved;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setIsOwner(boolean owner) {
        isOwner = owner;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setOrdered(HashMap<String, Integer> ordered) {
        this.ordered = ordered;
    }

    public HashMap<String, Integer> getOrdered() {
        return ordered;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickName);
        dest.writeString(imagePath);
        // Each boolean goes in as a one-element array and is read back into a one-element array.
        // The write order here must match createFromParcel field for field.
        dest.writeBooleanArray(new boolean[]{isOwner});
        dest.writeBooleanArray(new boolean[]{isLeaved});
        dest.writeLong(joinTime);
        // userMemo and isDone are not written, so an instance rebuilt from a Parcel has a null
        // memo map and isDone false.
        dest.writeMap(ordered);
    }

    public static final Parcelable.Creator<BeanUserOrders> CREATOR = new Creator<BeanUserOrders>() {

        @Override
        public BeanUserOrders[] newArray(int size) {
            return new BeanUserOrders[size];
        }

        @Override
        public BeanUserOrders createFromParcel(Parcel source) {
            BeanUserOrders o = new BeanUserOrders();
            o.uid = source.readString();
            o.nickName = source.readString();
            o.imagePath = source.readString();
            boolean[] owner = new boolean[1];
            source.readBooleanArray(owner);
            o.isOwner = owner[0];
            boolean[] leaved = new boolean[1];
            source.readBooleanArray(leaved);
            o.isLeaved = leaved[0];
            o.joinTime = source.readLong();
            // The quantity map is declared with String keys and Integer values, which Parcel reads
            // natively, so the HashMap class loader is enough here.
            o.ordered = source.readHashMap(HashMap.class.getClassLoader());
            return o;
        }
    };
}
