/*
 * Persists app data as JSON strings through the key-value helpers inherited from PxCacheBase, with
 * Gson converting each bean or list on the way in and on the way out. Each pair of methods uses
 * either a fixed key or a fixed prefix joined to an id, such as a shop, type, user or restaurant
 * id, and the matching getter reads that same key back and parses it. Most getters replace a null
 * parse result with an empty bean or an empty list, so callers get a usable object when nothing
 * was stored. getBeanOrder and getBeanTableList return the parsed value as is, which can be null.
 */
package com.px.fxj.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.px.fxj.bean.BeanArea;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanDishesType;
import com.px.fxj.bean.BeanOrder;
import com.px.fxj.bean.BeanRestaurant;
import com.px.fxj.bean.BeanRestaurantType;
import com.px.fxj.bean.BeanTableList;
import com.px.fxj.bean.BeanThirdUser;
import com.px.fxj.bean.BeanUser;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PxCacheData extends PxCacheBase {

    public static void cacheUser(Context context, BeanUser user) {
        Gson gson = new Gson();
        // Gson serializes the whole bean, and getUser parses it back from the same "cacheUser"
        // key.
        putString(context, "cacheUser", gson.toJson(user));
    }

    public static void cacheBeanOrder(Context context, BeanOrder beanOrder) {
        Gson gson = new Gson();
        // Written through putNoThreadString rather than putString, while getBeanOrder reads it
        // back with the ordinary getString.
        putNoThreadString(context, "beanOrder", gson.toJson(beanOrder));
    }

    public static BeanOrder getBeanOrder(Context context) {
        Gson gson = new Gson();
        String str = getString(context, "beanOrder");
        BeanOrder beanOrder = gson.fromJson(str, BeanOrder.class);
        return beanOrder;
    }

    public static BeanUser getUser(Context context) {
        Gson gson = new Gson();
        String str = getString(context, "cacheUser");
        BeanUser user = gson.fromJson(str, BeanUser.class);
        // Gson returns null for a null or empty JSON string, so an absent entry becomes a fresh
        // empty BeanUser instead of null.
        if (user == null) {
            user = new BeanUser();
        }
        return user;
    }

    public static void cacheThirdUser(Context context, BeanThirdUser user) {
        Gson gson = new Gson();
        putString(context, "cacheThirdUser", gson.toJson(user));
    }

    public static BeanThirdUser getThirdUser(Context context) {
        Gson gson = new Gson();
        String str = getString(context, "cacheThirdUser");
        BeanThirdUser user = gson.fromJson(str, BeanThirdUser.class);
        if (user == null) {
            user = new BeanThirdUser();
        }
        return user;
    }

    public static void cacheUsers(Context context, String superId, ArrayList<BeanUser> types) {
        Gson gson = new Gson();
        // The key carries the id, so superId "7" stores under "cacheUsers7" and each superId keeps
        // its own list.
        putString(context, "cacheUsers" + superId, gson.toJson(types));
    }

    public static ArrayList<BeanUser> getUsers(Context context, String superId) {
        Gson gson = new Gson();
        String str = getString(context, "cacheUsers" + superId);
        // An anonymous TypeToken subclass is needed because generic type arguments are erased at
        // runtime; it tells Gson to build BeanUser elements rather than generic maps.
        Type type = new TypeToken<ArrayList<BeanUser>>() {
        }.getType();
        //这里返回的结果市List<>、
        ArrayList<BeanUser> types = gson.fromJson(str, type);
        if (types == null) {
            types = new ArrayList<>();
        }
        return types;
    }


    public static void cacheMenuDishesTypes(Context context, String shopId, ArrayList<BeanDishesType> types) {

        Gson gson = new Gson();
        // Keyed per shop id, so getMenuDishesTypes must be given the same shopId to find this
        // list.
        putString(context, "cacheMenuDishesTypes" + shopId, gson.toJson(types));

    }

    public static ArrayList<BeanDishesType> getMenuDishesTypes(Context context, String shopId) {

        Gson gson = new Gson();
        String str = getString(context, "cacheMenuDishesTypes" + shopId);
        Type type = new TypeToken<ArrayList<BeanDishesType>>() {
        }.getType();
        //这里返回的结果市List<>、
        ArrayList<BeanDishesType> types = gson.fromJson(str, type);
        if (types == null) {
            types = new ArrayList<>();
        }
        return types;
    }

    //缓存菜单里面某一个类型对应的菜
    public static void cacheMenuDishesByTypeId(Context context, String typeId, ArrayList<BeanDishes> types) {

        Gson gson = new Gson();
        // Keyed by the dish type id, and kept apart from the per-restaurant dish list that
        // dishesList stores under the "dishesList" prefix.
        putString(context, "cacheMenuDishesByTypeId" + typeId, gson.toJson(types));

    }

    public static ArrayList<BeanDishes> getMenuDishesByTypeId(Context context, String typeId) {

        Gson gson = new Gson();
        String str = getString(context, "cacheMenuDishesByTypeId" + typeId);
        Type type = new TypeToken<ArrayList<BeanDishes>>() {
        }.getType();
        //这里返回的结果市List<>、
        ArrayList<BeanDishes> types = gson.fromJson(str, type);
        if (types == null) {
            types = new ArrayList<>();
        }
        return types;
    }


    //搜素历史

    public static void setCacheSearchHistory(Context context, String userId, ArrayList<String> historySearch) {
        Gson gson = new Gson();
        // Kept per user id, and separate from the in-store history that setCacheSearchHistoryIn
        // writes.
        putString(context, "cacheSearchHistory" + userId, gson.toJson(historySearch));
    }
    public static ArrayList<String> getSearchHistory(Context context, String userId) {
        Gson gson = new Gson();
        String str = getString(context, "cacheSearchHistory" + userId);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        //这里返回的结果市List<>、
        ArrayList<String> types = gson.fromJson(str, type);
        // With nothing stored, the caller gets an empty list that it can add to and save again
        // through setCacheSearchHistory.
        if (types == null) {
            types = new ArrayList<String>();
        }
        return types;
    }

    //缓店内搜索历史

    public static void setCacheSearchHistoryIn(Context context, String userId, ArrayList<String> historySearchIn) {
        Gson gson = new Gson();
        putString(context, "cacheSearchHistoryIn" + userId, gson.toJson(historySearchIn));
    }
    public static ArrayList<String> getSearchHistoryIn(Context context, String userId) {
        Gson gson = new Gson();
        String str = getString(context, "cacheSearchHistoryIn" + userId);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        //这里返回的结果市List<>、
        ArrayList<String> types = gson.fromJson(str, type);
        if (types == null) {
            types = new ArrayList<String>();
        }
        return types;
    }


    //缓存商户数据
    public static void cacheRestaurantList(Context context, ArrayList<BeanRestaurant> list) {
        Gson gson = new Gson();
        putString(context, "cacheRestaurantList", gson.toJson(list));
    }

    public static ArrayList<BeanRestaurant> getRestaurantList(Context context) {
        // The start time is taken before the read and the parse, so the elapsed milliseconds can
        // be logged below.
        long now = System.currentTimeMillis();
        Gson gson = new Gson();
        String str = getString(context, "cacheRestaurantList");
        Type type = new TypeToken<ArrayList<BeanRestaurant>>() {
        }.getType();
        //这里返回的结果市List<>、
        ArrayList<BeanRestaurant> list = gson.fromJson(str, type);
        if(list==null){
            list=new ArrayList<>();
        }
        long cha = (System.currentTimeMillis() - now);
        // Logs the read-and-parse time in milliseconds; the returned list does not depend on it.
        Log.i("wokaod", "time:" + cha);
        return list;
    }
    //save dishesList
    public static void dishesList(Context context, ArrayList<BeanDishes> list,String restaurantId) {
        Gson gson = new Gson();
        // The restaurant id is appended to the key, so each restaurant's dishes are stored
        // separately and read back by getDishesList with the same id.
        putString(context, "dishesList"+restaurantId, gson.toJson(list));
    }

    public static ArrayList<BeanDishes> getDishesList(Context context,String restaurantId) {
        Gson gson = new Gson();
        String str = getString(context, "dishesList"+restaurantId);
        Type type = new TypeToken<ArrayList<BeanDishes>>() {
        }.getType();
        //这里返回的结果市List<>、
        ArrayList<BeanDishes> list = gson.fromJson(str, type);
        if(list==null){
            list=new ArrayList<>();
        }
        return list;
    }


    //商户基本信息
    public static void cacheRestaurant(Context context, BeanRestaurant restaurant) {
        Gson gson = new Gson();
        // Stored twice: under the id-specific key for getRestaurant(context, id), and under the
        // plain key for getRestaurant(context), which therefore returns the restaurant cached most
        // recently. restaurant must not be null, because its id is read first.
        putString(context, "cacheRestaurant" + restaurant.getRestaurantId(), gson.toJson(restaurant));
        putString(context, "cacheRestaurant", gson.toJson(restaurant));
    }

    public static BeanRestaurant getRestaurant(Context context, String restaurantId) {
        Gson gson = new Gson();
        // Reads only the id-specific copy, so an id that was never cached yields an empty
        // BeanRestaurant, not the last restaurant cached.
        String str = getString(context, "cacheRestaurant" + restaurantId);
        BeanRestaurant restaurant = gson.fromJson(str, BeanRestaurant.class);
        if (restaurant == null) {
            restaurant = new BeanRestaurant();
        }
        return restaurant;
    }

    public static BeanRestaurant getRestaurant(Context context) {
        Gson gson = new Gson();
        String str = getString(context, "cacheRestaurant");
        BeanRestaurant restaurant = gson.fromJson(str, BeanRestaurant.class);
        if (restaurant == null) {
            restaurant = new BeanRestaurant();
        }
        return restaurant;
    }

    public static void cacheRestaurantType(Context context, ArrayList<BeanRestaurantType> list) {
        Gson gson = new Gson();
        // Stored under one fixed key with no id, so the app holds a single restaurant type list.
        putString(context, "cacheRestaurantType", gson.toJson(list));
    }

    public static ArrayList<BeanRestaurantType> getRestaurantType(Context context) {
        long now = System.currentTimeMillis();
        Gson gson = new Gson();
        String str = getString(context, "cacheRestaurantType");
        Type type = new TypeToken<ArrayList<BeanRestaurantType>>() {
        }.getType();
        //这里返回的结果市List<>、
        ArrayList<BeanRestaurantType> list = gson.fromJson(str, type);
        if (list == null) {
            list = new ArrayList<>();
        }
        long cha = (System.currentTimeMillis() - now);
        // Uses the same timing log and tag as getRestaurantList, so both reads show up together in
        // the log.
        Log.i("wokaod", "time:" + cha);
        return list;
    }

    public static void cacheArea(Context context, ArrayList<BeanArea> list) {
        Gson gson = new Gson();
        putString(context, "cacheArea", gson.toJson(list));
    }

    public static ArrayList<BeanArea> getArea(Context context) {
        long now = System.currentTimeMillis();
        Gson gson = new Gson();
        String str = getString(context, "cacheArea");
        Type type = new TypeToken<ArrayList<BeanArea>>() {
        }.getType();
        //这里返回的结果市List<>、
        ArrayList<BeanArea> list = gson.fromJson(str, type);

        if (list == null) {
            list = new ArrayList<>();
        }
        long cha = (System.currentTimeMillis() - now);
        Log.i("wokaod", "time:" + cha);
        return list;
    }

    public static void cacheTableList(Context context, BeanTableList beanTableList) {
        Gson gson = new Gson();
        // The table list is one JSON object, not a JSON array, so getBeanTableList parses it with
        // BeanTableList.class rather than a TypeToken.
        putString(context, "cacheTableList", gson.toJson(beanTableList));
    }

    public static BeanTableList getBeanTableList(Context context) {
        Gson gson = new Gson();
        String str = getString(context, "cacheTableList");
        BeanTableList beanTableList = gson.fromJson(str, BeanTableList.class);
        return beanTableList;
    }
}
