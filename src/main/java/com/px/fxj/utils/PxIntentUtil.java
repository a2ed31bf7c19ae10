/*
 * Builds an explicit Intent to a given Activity class, starts it (optionally for a result), then
 * optionally finishes the caller and applies a transition animation. Extras come from an
 * IntentParams map: the full startActivity copies each entry into the Intent through
 * putIntentParams, which picks the putExtra overload from the value's runtime type. The short
 * startActivity forwards to the full one with no action, categories, data, MIME type or flags. On
 * the receiving side, getValue reads one extra back from the current Activity's Intent and casts
 * it to whatever type the caller assigns it to.
 */
package com.px.fxj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class PxIntentUtil {

    private static final String INTENT_INSTANCE_EXCEPTION = "PxIntentUtil not instance";

    /**
     * Throwing here means the class can only be used through its static members, even if the
     * constructor is reached by reflection.
     */
    private PxIntentUtil() {
        //cannot be instantiated
        throw new UnsupportedOperationException(INTENT_INSTANCE_EXCEPTION);
    }

    /**
     * Pass -1 for either animation to skip the transition; with no flags given, a plain
     * non-Activity Context may not be able to start the target.
     */
    public static void startActivity(Context fromActivity, Class<?> toActivity, IntentParams intentParams,
                                     int inAnimation, int outAnimation, boolean isFinishFromActivity,
                                     boolean isExpectResult, int expectRequestCode) {

        startActivity(fromActivity, toActivity, intentParams, inAnimation, outAnimation,
                isFinishFromActivity, null, null, null, null,
                isExpectResult, expectRequestCode);
    }

    /**
     * Returns silently when either the caller or the target class is null. Animations use -1 as
     * "none", and each value in startActivityFlags is added to the Intent one by one.
     */
    public static void startActivity(Context fromActivity, Class<?> toActivity, IntentParams intentParams,
                                     int inAnimation, int outAnimation, boolean isFinishFromActivity, String toActivityAction,
                                     Collection<String> categories, Uri urlData, String mimeType,
                                     boolean expectResult, int expectRequestCode, int... startActivityFlags) {

        if (fromActivity == null || toActivity == null) {
            return;
        }

        Intent destntIntent = new Intent(fromActivity, toActivity);

        //put params
        if (intentParams != null) {
            // getWrapper hands back the builder's own map, so the loop reads exactly what was put.
            HashMap<String, Object> params = intentParams.getWrapper();
            if (params != null && !params.isEmpty()) {
                Set<String> keySet = params.keySet();
                for (String key : keySet) {
                    Object data = params.get(key);
                    // Null values and values of types putIntentParams does not handle are dropped
                    // without notice.
                    putIntentParams(destntIntent, key, data);
                }
            }
        }

        if (toActivityAction != null) destntIntent.setAction(toActivityAction);
        // Intent.setData and setType each clear the other, so a mimeType is set together with
        // urlData (null when none is given).
        if (urlData != null) destntIntent.setData(urlData);
        if (mimeType != null) destntIntent.setDataAndType(urlData, mimeType);

        //add category
        if (categories != null && !categories.isEmpty()) {
            for (String category : categories) {
                destntIntent.addCategory(category);
            }
        }

        //add start activity flag
        if (startActivityFlags != null && startActivityFlags.length > 0) {
            for (int flag : startActivityFlags) {
                // addFlags ORs into the existing flags, so passing NEW_TASK and CLEAR_TOP keeps
                // both.
                destntIntent.addFlags(flag);
            }
        }

        //start Activity
        Activity nowActivity = null;
        // Only an Activity can start for a result, be finished or override its transition. A plain
        // Context takes the else branch, where expectResult is ignored. In every branch a failed
        // start is printed and swallowed, so the method returns normally even if nothing was
        // launched.
        if (fromActivity instanceof Activity) {
            nowActivity = (Activity) fromActivity;
            if (expectResult) {
                try {
                    // The result comes back to this Activity's onActivityResult under
                    // expectRequestCode.
                    nowActivity.startActivityForResult(destntIntent, expectRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    nowActivity.startActivity(destntIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            try {
                fromActivity.startActivity(destntIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs after the start attempt whether or not it succeeded.
        if (isFinishFromActivity && nowActivity != null) {
            nowActivity.finish();
        }

        // Both animation ids must differ from -1, and the call comes after startActivity and
        // finish, the point at which the pending transition applies. It is also gated on API level
        // 16 or higher.
        if (inAnimation != -1 && outAnimation != -1 && nowActivity != null && isLargeEqualJellyBean()) {
            nowActivity.overridePendingTransition(inAnimation, outAnimation);
        }
    }

    /**
     * 判断当前版本是否大于等于Android-16版本
     */
    public static boolean isLargeEqualJellyBean() {
        boolean isLargeEqualJellyBean = false;
        final int currentVersion = android.os.Build.VERSION.SDK_INT;
        if (currentVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            isLargeEqualJellyBean = true;
        }
        return isLargeEqualJellyBean;
    }

    /**
     * Does nothing for a null Intent or null value. The order of the checks decides the overload:
     * String is tested before Serializable, so strings use the String form, and an object that is
     * both Serializable and Parcelable is stored as Serializable. Boxed Integer, Long, Boolean and
     * Byte unbox into the primitive overloads.
     */
    public static void putIntentParams(Intent intent, String key, Object data) {

        if (intent == null || data == null) return;

        if (data instanceof Integer) {
            intent.putExtra(key, (Integer) data);
        } else if (data instanceof Long) {
            intent.putExtra(key, (Long) data);
        } else if (data instanceof Boolean) {
            intent.putExtra(key, (Boolean) data);
        } else if (data instanceof Byte) {
            intent.putExtra(key, (Byte) data);
        }
        //Array
        else if (data instanceof byte[]) {
            intent.putExtra(key, (byte[]) data);
        } else if (data instanceof int[]) {
            intent.putExtra(key, (int[]) data);
        } else if (data instanceof long[]) {
            intent.putExtra(key, (long[]) data);
        }
        //Serializable
        else if (data instanceof String) {
            intent.putExtra(key, (String) data);
        } else if (data instanceof Serializable) {
            intent.putExtra(key, (Serializable) data);
        } else if (data instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) data);
        } else if (data instanceof Float) {
            intent.putExtra(key, (Float) data);
        } else if (data instanceof Double) {
            intent.putExtra(key, (Double) data);
        } else if (data instanceof float[]) {
            intent.putExtra(key, (float[]) data);
        } else if (data instanceof double[]) {
            intent.putExtra(key, (double[]) data);
        } else if (data instanceof Parcelable[]) {
            intent.putExtra(key, (Parcelable[]) data);
        } else if (data instanceof ArrayList) {
            intent.putExtra(key, (ArrayList) data);
        }
    }

    /**
     * Returns null when the context is not an Activity, the key is null, there is no Intent, the
     * key is absent or reading the extras throws. The cast is unchecked, so a mismatch fails at
     * the caller: an extra stored as Integer 5 and read with String s = getValue(ctx, "id") throws
     * ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Context fromActivity, String key) {
        Object obj = null;
        if (fromActivity != null && key != null && fromActivity instanceof Activity) {
            Activity activity = (Activity) fromActivity;
            Intent intent = activity.getIntent();
            if (intent != null && intent.hasExtra(key)) {
                try {
                    obj = intent.getExtras().get(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return (T) obj;
    }


    /**
     * Fluent holder for extras, e.g. new IntentParams().put("id", 5).put("name", "a"). Putting the
     * same key twice keeps the last value.
     */
    public static class IntentParams {

        private HashMap<String, Object> params;

        public IntentParams() {
            params = new HashMap<>();
        }

        public IntentParams put(String key, Object obj) {
            params.put(key, obj);
            return this;
        }

        public Object get(String key) {
            return params.get(key);
        }

        /**
         * Returns the live internal map rather than a copy, so changes through it are visible to
         * later startActivity calls.
         */
        public HashMap<String, Object> getWrapper() {
            return this.params;
        }
    }

}
