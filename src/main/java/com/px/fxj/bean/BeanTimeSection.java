/*
 * Describes a time section with an id, text content and a list of child sections of the same type,
 * so sections can nest; strings start empty and the child list starts as an empty ArrayList.
 */
package com.px.fxj.bean;

import com.px.fxj.base.PxBaseBean;

import java.util.ArrayList;

/**
 *
 * 注释：时间实体
 */
public class BeanTimeSection extends PxBaseBean {
    private String timeSectionId = "";
    private String timeSectionContent = "";
    private ArrayList<BeanTimeSection> timeSections = new ArrayList<>();

    public String getTimeSectionId() {
        return timeSectionId;
    }

    public void setTimeSectionId(String timeSectionId) {
        this.timeSectionId = timeSectionId;
    }

    public String getTimeSectionContent() {
        return timeSectionContent;
    }

    public void setTimeSectionContent(String timeSectionContent) {
        this.timeSectionContent = timeSectionContent;
    }

    public ArrayList<BeanTimeSection> getTimeSections() {
        return timeSections;
    }

    /**
     * Replaces the child list by reference; passing null makes getTimeSections return null instead
     * of the empty default.
     */
    public void setTimeSections(ArrayList<BeanTimeSection> timeSections) {
        this.timeSections = timeSections;
    }
}
