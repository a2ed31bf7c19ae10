/*
 * Keeps the order cart in static maps shared across the app: dishes holds one merged entry per
 * dish id with the users who ordered it, userDishes holds each user's own per-dish counts,
 * dishesTypes counts add calls per dish type, and users maps ids to users. add and reduce change
 * these maps together under the class lock. The lookup maps id2Name and id2Type are filled
 * separately through the put overloads, and totalPrice() and getAll read prices from id2Name, so
 * it must hold every dish id in the cart before those are called. Two totals exist: totalPrice()
 * recomputes from userDishes, while getTotalPrice returns a running sum kept by add, remove and
 * setTotalPrice.
 */
package com.px.fxj;

import android.text.TextUtils;

import com.px.fxj.bean.BeanDishes;
import com.px.fxj.bean.BeanDishesType;
import com.px.fxj.bean.BeanMemo;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.utils.PxCacheData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;

/**
 * @Description 用于存储 要点菜品的信息
 */
public class ShopCart {
    /**
     * Running sum: add raises it by price times number, remove lowers it the same way, clear
     * resets it to 0; reduce leaves it unchanged.
     */
    private static float totalPrice;
    /**
     * Value is the first BeanDishes object added for that id; later adds only raise its number, so
     * the caller's object becomes the cart entry.
     */
    private static HashMap<String, BeanDishes> dishes = new HashMap<String, BeanDishes>();
    /**
     * Counts add calls per type id, not quantities; for example, adding two dishes of type A and
     * then reducing one leaves A at 1.
     */
    private static HashMap<String, Integer> dishesTypes = new HashMap<String, Integer>();
    private static HashMap<String, BeanUser> users = new HashMap<String, BeanUser>();
    /**
     * Insertion order keeps users in the order they first ordered; the lists hold copies made in
     * addUserDishes, separate from the entries in dishes.
     */
    private static LinkedHashMap<String, ArrayList<BeanDishes>> userDishes = new LinkedHashMap<String, ArrayList<BeanDishes>>();
    private static HashMap<String, BeanDishesType> id2Type = new HashMap<String, BeanDishesType>();
    private static HashMap<String, BeanDishes> id2Name = new HashMap<String, BeanDishes>();

    public static BeanDishes getBeanDishByDishId(String dishId) {
        if (TextUtils.isEmpty(dishId)) {
            return null;
        }
        return id2Name.get(dishId);
    }

    /**
     * Multiplies each user's count by the id2Name price, e.g. user A with 2 of a dish at 12.5 and
     * user B with 1 at 8 gives 33. A dish id missing from id2Name makes the lookup return null and
     * the multiplication throw NullPointerException.
     */
    public static float totalPrice() {
        float total = 0f;
        Set<String> ids = userDishes.keySet();
        for (String id : ids) {
            ArrayList<BeanDishes> beanDishes = userDishes.get(id);
            if (beanDishes != null && !beanDishes.isEmpty()) {
                for (BeanDishes bds : beanDishes) {
                    total += (bds.getDishesNumber() * getBeanDishByDishId(bds.getDishesId()).getDishesPrice());
                }
            }
        }
        return total;
    }

    public static int getUserSize() {
        return users.size();
    }

    /**
     * Keeps at most one memo per user on a dish: a memo from the same user replaces the old one,
     * otherwise it is appended. The dish must already be in dishes.
     */
    public static void putMemo(BeanMemo beanMemo) {
        BeanDishes dishe = dishes.get(beanMemo.getDishesId());
        ArrayList<BeanMemo> beanMemos = dishe.getMemos();
        boolean add = false;

        if (!beanMemos.isEmpty()) {
            for (BeanMemo beanMemo1 : beanMemos) {
                if (TextUtils.equals(beanMemo1.getUserId(), beanMemo.getUserId())) {
                    // The loop breaks right after removing, so the iterator is never advanced over
                    // the changed list.
                    beanMemos.remove(beanMemo1);
                    beanMemos.add(beanMemo);
                    add = true;
                    break;
                }
            }

            if (!add) {
                dishe.addMemo(beanMemo);
            }
        } else {
            dishe.addMemo(beanMemo);
        }

    }

    /**
     * Returns the dish's own memo list, not a copy, or null when the dish is not in the cart.
     */
    public static ArrayList<BeanMemo> getMemo(String dishId) {

        ArrayList<BeanMemo> list = null;

        if (dishes != null && !dishes.isEmpty()) {
            BeanDishes dishe = dishes.get(dishId);
            if (dishe != null) {
                list = dishe.getMemos();
            }
        }

        return list;
    }

    public static void put(String dishId, BeanDishes beanDishes) {
        id2Name.put(dishId, beanDishes);
    }

    /**
     * Returns how many add calls hit this type, or 0 for an unknown type.
     */
    public static int getDishNumByDishTypeId(String typeId) {
        int num = 0;
        if (dishesTypes != null && !dishesTypes.isEmpty()) {
            Integer count = dishesTypes.get(typeId);
            num = count == null ? 0 : count;
        }
        return num;
    }

    public static void put(String dishId, BeanDishesType beanDishesType) {
        id2Type.put(dishId, beanDishesType);
    }

    public static BeanDishesType getDishTypeByDishId(String dishId) {
        if (id2Type != null && !id2Type.isEmpty()) {
            if (id2Type.containsKey(dishId))
                return id2Type.get(dishId);
        }
        return null;
    }

    public static BeanUser getBeanUserByUserId(String userId) {
        if (!users.isEmpty() && users.containsKey(userId)) {
            return users.get(userId);
        }
        return null;
    }

    /**
     * Merges by dish id: an existing entry gains the user (if its list does not already contain
     * it) and the added number, while a new dish id stores the passed bean itself with a fresh
     * one-user list. Example: user A adds dish X, number 2 at price 10, then B adds 1; X ends with
     * number 3 and users [A, B], userDishes holds A:2 and B:1, and the running total is 30.
     */
    public static synchronized void add(BeanDishes bean, BeanUser user) {
        if (null != bean) {
            BeanDishes b = dishes.get(bean.getDishesId());

            if (b != null) {
                List<BeanUser> beanUsers = b.getmBeanUser();
                if (!beanUsers.contains(user)) {
                    // Copies the image of a user already registered under this id onto the
                    // incoming user object.
                    BeanUser beanUser = getBeanUserByUserId(user.getUserId());
                    if (beanUser != null) {
                        user.setUserImage(beanUser.getUserImage());
                    }
                    beanUsers.add(user);
                }
                b.setDishesNumber(b.getDishesNumber() + bean.getDishesNumber());
            } else {
                ArrayList<BeanUser> beanUsers = new ArrayList<BeanUser>();

                BeanUser beanUser = getBeanUserByUserId(user.getUserId());
                if (beanUser != null) {
                    user.setUserImage(beanUser.getUserImage());
                }
                beanUsers.add(user);
                bean.setmBeanUser(beanUsers);
                dishes.put(bean.getDishesId(), bean);
            }

            // addTypes throws when the bean has no type, but only after dishes has already been
            // updated.
            addTypes(bean);
            addUser(user);
            addUserDishes(bean, user);

            // The running total uses the price and number carried by the caller's bean.
            totalPrice += bean.getDishesPrice() * bean.getDishesNumber();
        }
    }

    public static float getTotalPrice() {
        return totalPrice;
    }

    public static void setTotalPrice(float price) {
        totalPrice = price;
    }

    public static void notifyDataSetChanged() {
        EventBus.getDefault().post(new Object(), "refreshMenu");
    }

    /**
     * Returns the cart's own list for that user, or null for an empty or unknown id.
     */
    public static ArrayList<BeanDishes> getDishesById(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (userDishes != null && !userDishes.isEmpty()) {
            if (userDishes.containsKey(userId)) {
                return userDishes.get(userId);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns that user's quantity of the dish, or 0 when the user or dish is absent.
     */
    public static int getDishesByUserIdAndDishId(String userId, String dishId) {
        int num = 0;
        ArrayList<BeanDishes> beanDishes = getDishesById(userId);

        if (beanDishes != null) {
            for (BeanDishes bd : beanDishes) {
                if (TextUtils.equals(bd.getDishesId(), dishId)) {
                    num = bd.getDishesNumber();
                    break;
                }
            }
        }
        return num;
    }

    /**
     * First stores on each user the sum of their quantities from userDishes; a user with no list
     * keeps the previous value. With other than one user, the current user is swapped to index 0
     * and the owner to index 1, then the list is sorted by BeanUser's natural order.
     */
    public static ArrayList<BeanUser> getUsers() {
        ArrayList<BeanUser> mUsers = new ArrayList<BeanUser>();
        int total;

        for (Iterator<String> keys = users.keySet().iterator(); keys.hasNext(); ) {
            BeanUser user = users.get(keys.next());
            if (user != null) {
                if (null != userDishes.get(user.getUserId())) {
                    total = 0;
                    for (int i = 0; i < userDishes.get(user.getUserId()).size(); i++) {
                        total += userDishes.get(user.getUserId()).get(i).getDishesNumber();
                    }
                    user.setUserBookDishesNum(total);
                }
            }
            // The user is added even when the map lookup gave null.
            mUsers.add(user);
        }

        if (mUsers.size() != 1) {
            BeanUser bs = null;
            //自己的ID
            String selfId = PxCacheData.getUser(PxApplication.getInstance()).getUserId();
            for (int i = 0; i < mUsers.size(); i++) {
                BeanUser user = mUsers.get(i);
                if ((TextUtils.equals(selfId, user.getUserId()))) { // 移动自己到第一位
                    bs = mUsers.get(0);
                    mUsers.set(0, user);
                    mUsers.set(i, bs);
                } else if (user.isUserOwner()) { // 移动房主到第二位
                    bs = mUsers.get(1);
                    mUsers.set(1, user);
                    mUsers.set(i, bs);
                }
            }

            Collections.sort(mUsers);
        }

        return mUsers;
    }

    public static void pushNofi() {
    }

    /**
     * 添加用户（已存在则忽略）
     */
    public static void addUser(BeanUser user) {
        if (!users.containsKey(user.getUserId())) {
            users.put(user.getUserId(), user);
        }

    }


    /**
     * 用于存储  用户 选择的菜品，用于区分用户
     *
     * @param bean
     * @param user
     */
    private static void addUserDishes(BeanDishes bean, BeanUser user) {
        // Merges into the user's existing entry for the same dish id, or appends a copy carrying
        // only id, number and price. Example: A adds X twice with number 1 each, giving one entry
        // with number 2.
        boolean boo = false;
        if (bean != null && user != null) {
            ArrayList<BeanDishes> bds = userDishes.get(user.getUserId());
            if (bds == null) {
                bds = new ArrayList<BeanDishes>();
                userDishes.put(user.getUserId(), bds);
            }
            for (int i = 0; i < bds.size(); i++) {
                if (bean.getDishesId().equals(bds.get(i).getDishesId())) {

                    bds.get(i).setDishesNumber(bds.get(i).getDishesNumber() + bean.getDishesNumber());
                    boo = true;
                }
            }
            if (boo == false) {
                BeanDishes b = new BeanDishes();
                b.setDishesId(bean.getDishesId());
                b.setDishesNumber(bean.getDishesNumber());
                b.setDishesPrice(bean.getDishesPrice());
                bds.add(b);
            }
        }

    }

    /**
     * Increments the count for the bean's type id, starting at 1; a bean without a type throws
     * NullPointerException.
     */
    public static void addTypes(BeanDishes bean) {
        if (null != bean) {
            BeanDishesType type = bean.getDishesType();
            if (type == null) {
                throw new NullPointerException("菜品类型不能为null");
            }
            Integer typeCount = dishesTypes.get(type.getDishesTypeId());
            if (typeCount != null) {
                typeCount += 1;
                dishesTypes.put(type.getDishesTypeId(), typeCount);
            } else {
                dishesTypes.put(type.getDishesTypeId(), new Integer(1));
            }
        }
    }

    public static void cleanTypes() {
        dishesTypes.clear();
    }

    /**
     * The bean's number is a negative delta added to the stored count; for example, stored 3 with
     * delta -1 leaves 2, and a result of 0 or less drops the dish from dishes. reduceTypes runs
     * once per call, whatever the delta.
     */
    public static synchronized void reduce(BeanDishes bean, BeanUser user) {
        if (null != bean) {
            BeanDishes b = dishes.get(bean.getDishesId());
            if (b != null) {
                reduceTypes(b);
                b.setDishesNumber(b.getDishesNumber() + bean.getDishesNumber());
                if (b.getDishesNumber() <= 0) {
                    dishes.remove(bean.getDishesId());
                }

                // A delta below -1 removes the dish from every user's list; a delta of -1 or more
                // takes only from the last user in the dish's user list.
                if (bean.getDishesNumber() < -1) {
                    Set<String> userIds = userDishes.keySet();
                    for (String userId : userIds) {
                        ArrayList<BeanDishes> beanDishes = userDishes.get(userId);
                        BeanDishes bds = null;
                        for (BeanDishes bd : beanDishes) {
                            if (TextUtils.equals(bd.getDishesId(), bean.getDishesId())) {
                                bds = bd;
                            }
                        }
                        // Removing only after the loop keeps the for-each iterator from seeing a
                        // changed list.
                        if (null != bds) {
                            beanDishes.remove(bds);
                        }
                    }
                } else {
                    List<BeanUser> users = b.getmBeanUser();
                    if (users != null && !users.isEmpty()) {
                        BeanUser beanUser = users.get(users.size() - 1);
                        ArrayList<BeanDishes> beanDishes = userDishes.get(beanUser.getUserId());
                        BeanDishes bds = null;
                        for (BeanDishes bd : beanDishes) {
                            if (TextUtils.equals(bd.getDishesId(), bean.getDishesId())) {
                                int dishesNumber = bd.getDishesNumber();
                                int deltx = bean.getDishesNumber() + dishesNumber;
                                // When the last user's count would reach 0 or less, it is clamped
                                // to 0, that user is dropped from the dish's users, and their
                                // entry is removed after the loop.
                                if (deltx <= 0) {
                                    deltx = 0;
                                    bds = bd;
                                    users.remove(beanUser);
                                }

                                bd.setDishesNumber(deltx);
                            }
                        }
                        if (null != bds) {
                            beanDishes.remove(bds);
                        }
                    }
                }
            }
        }

    }

    private static void reduceUserDishes(BeanDishes bean, BeanUser user) {
    }

    /**
     * Decrements the type count and removes the key at zero, so getDishNumByDishTypeId then
     * returns 0; an untracked type is left unchanged. The bean must have a type.
     */
    public static void reduceTypes(BeanDishes bean) {
        if (bean != null) {
            Integer typeCount = dishesTypes.get(bean.getDishesType().getDishesTypeId());
            BeanDishesType type = bean.getDishesType();
            if (typeCount != null) {
                typeCount -= 1;
                if (0 == typeCount) {
                    dishesTypes.remove(type.getDishesTypeId());
                } else {
                    dishesTypes.put(type.getDishesTypeId(), typeCount);
                }
            }
        }
    }

    public static BeanDishes get(String id) {
        if (null == id) {
            return null;
        }
        return dishes.get(id);
    }

    /**
     * Only dishes and the running total change; userDishes, users and type counts keep their
     * entries.
     */
    public static void remove(BeanDishes bean) {
        if (bean != null) {
            dishes.remove(bean.getDishesId());
            totalPrice -= ((bean.getDishesPrice()) * bean.getDishesNumber());
        }
    }

    /**
     * id2Name and id2Type are kept, so price lookups still work after a clear.
     */
    public static void clear() {
        if (dishes != null && !dishes.isEmpty()) {
            dishes.clear();
        }

        if (dishesTypes != null && !dishesTypes.isEmpty()) {
            dishesTypes.clear();
        }

        if (users != null && !users.isEmpty()) {
            users.clear();
        }

        if (userDishes != null && !userDishes.isEmpty()) {
            userDishes.clear();
        }

        totalPrice = 0f;
    }

    /**
     * Sums the merged quantities, e.g. dish X at 3 and dish Y at 1 give 4.
     */
    public static int size() {
        int num = 0;
        if (dishes != null && !dishes.isEmpty()) {
            Set<String> ids = dishes.keySet();
            for (String id : ids) {
                BeanDishes beanDishes = dishes.get(id);
                num += beanDishes.getDishesNumber();
            }
        }
        return num;
    }

    /**
     * Refreshes price and LiangRe on the stored entries from id2Name and returns those same
     * objects, so changes to them affect the cart.
     */
    public static ArrayList<BeanDishes> getAll() {
        ArrayList<BeanDishes> beans = new ArrayList<BeanDishes>();
        Iterator<Map.Entry<String, BeanDishes>> in = dishes.entrySet().iterator();
        while (in.hasNext()) {
            Map.Entry<String, BeanDishes> e = in.next();
            BeanDishes b = e.getValue();
            b.setDishesPrice(getBeanDishByDishId(b.getDishesId()).getDishesPrice());
            b.setDishesLiangRe(getBeanDishByDishId(b.getDishesId()).getDishesLiangRe());
            beans.add(b);
        }
        return beans;
    }

    /**
     * The list is a new copy but shares its BeanDishes elements with the cart.
     */
    public static ArrayList<BeanDishes> getDishesByUserId(String userId) {
        ArrayList<BeanDishes> bds = new ArrayList<BeanDishes>();
        if (userDishes.get(userId) != null) {
            bds.addAll(userDishes.get(userId));
        }


        return bds;
    }

    public static int getTypeCount(String type) {
        Integer t = dishesTypes.get(type);
        if (t == null) {
            return 0;
        }
        return t.intValue();
    }

    /**
     * Sums quantities of that type across dishes, e.g. X at 3 and Y at 1 give 4, whereas
     * getTypeCount counts add calls.
     */
    public static int getTypeCount2(String type) {
        Iterator<Map.Entry<String, BeanDishes>> in = dishes.entrySet().iterator();
        int count = 0;
        while (in.hasNext()) {
            Map.Entry<String, BeanDishes> e = in.next();
            BeanDishes b = e.getValue();
            BeanDishesType bdt = b.getDishesType();
            if (type.equals(bdt.getDishesTypeId())) {
                count += b.getDishesNumber();
            }
        }
        return count;
    }
}
