/*
 * Holds an int type and a BeanUserOrders participant, and implements neither Serializable nor
 * Parcelable. toString prints an empty string when no participant is set.
 */
package com.px.fxj.bean;

public class BeanFace2Face {

    private int type;
    private BeanUserOrders newComer;

    public void setType(int type) {
        this.type = type;
    }

    public void setNewcomer(BeanUserOrders newcomer) {
        this.newComer = newcomer;
    }

    public int getType() {
        return type;
    }

    public BeanUserOrders getNewcomer() {
        return newComer;
    }

    @Override
    public String toString() {
        return "BeanFace2Face{" +
                "type=" + type +
                ", newcomer=" + (newComer != null ? newComer.toString() : "") +
                '}';
    }
}
