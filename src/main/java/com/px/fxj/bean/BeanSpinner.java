/*
 * Models a selectable option with an id, a title and a checked flag, plus a list of child options
 * of the same type, so options can nest into a tree of any depth; strings start empty, the flag
 * false and the child list empty.
 */
package com.px.fxj.bean;

import java.util.ArrayList;

public class BeanSpinner {
    private String id = "";
    private String title = "";
    private boolean isCheck = false;
    private ArrayList<BeanSpinner> bss = new ArrayList<>();

    public String getId() {
        return id;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The parameter is named check, so the field is assigned without this.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<BeanSpinner> getBss() {
        return bss;
    }

    /**
     * Replaces the child list by reference; passing null makes getBss return null instead of the
     * empty default.
     */
    public void setBss(ArrayList<BeanSpinner> bss) {
        this.bss = bss;
    }
}
