/*
 * Holds the app's version code, version name, download path and update message; every setter
 * returns this, so several values can be set in one chained expression.
 */
package com.px.fxj.bean;

import com.px.fxj.base.PxBaseBean;

public class BeanApp extends PxBaseBean{

    /**
     * Defaults are -1 and empty strings, so a fresh instance never returns null from its getters.
     */
    private int versionCode=-1;
    private String versionName="";
    private String appPath="";
    private String updateMessage="";

    public int getVersionCode() {
        return versionCode;
    }

    public BeanApp setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public BeanApp setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getAppPath() {
        return appPath;
    }

    public BeanApp setAppPath(String appPath) {
        this.appPath = appPath;
        return this;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public BeanApp setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
        return this;
    }
    
}
