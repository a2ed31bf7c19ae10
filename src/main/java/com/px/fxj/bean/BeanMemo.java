/*
 * Holds a memo note tied to a user, with a dish memo and dish id alongside, and treats two
 * instances as equal when their userId values match, so hash-based sets and maps keep at most one
 * memo per user.
 */
package com.px.fxj.bean;

public class BeanMemo {

    private String memo;
    private String userId;
    private String dishesMemo;
    private String dishesId;
    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMemo() {
        return memo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setDishesMemo(String dishesMemo) {
        this.dishesMemo = dishesMemo;
    }

    public String getDishesMemo() {
        return dishesMemo;
    }

    public void setDishesId(String dishesId) {
        this.dishesId = dishesId;
    }

    public String getDishesId() {
        return dishesId;
    }

    /**
     * Only userId is compared: two memos with different text but the same userId are equal, and
     * two memos whose userId is null are equal to each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BeanMemo beanMemo = (BeanMemo)o;

        return !(userId != null ? !userId.equals(beanMemo.userId) : beanMemo.userId != null);

    }

    /**
     * Kept consistent with equals by hashing userId alone, giving 0 when it is null.
     */
    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "BeanMemo{" +
                "userId='" + userId + '\'' +
                ", dishesId='" + dishesId + '\'' +
                ", dishesMemo='" + dishesMemo + '\'' +
                ", memo='" + memo + '\'' +
                '}';
    }
}
