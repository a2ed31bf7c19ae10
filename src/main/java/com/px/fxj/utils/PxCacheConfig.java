/*
 * Stores and reads the user name as a string under one fixed key, using the string helpers
 * inherited from PxCacheBase.
 */
package com.px.fxj.utils;

import android.content.Context;

public class PxCacheConfig extends PxCacheBase {


    //缓存用户名
    public static void cacheUserName(Context context, String name) {
        putString(context, "cacheUserName", name);
    }

    public static String getUserName(Context context) {
        return getString(context, "cacheUserName");
    }


}
