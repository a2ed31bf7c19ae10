/*
 * Static helpers for Android screens and views: a click throttle shared by all callers, screen
 * size in pixels, dp, sp and px conversions based on display density, showing and hiding the soft
 * keyboard for a view, and a check on the class name of the top activity in the front task. The
 * only state is lastClickTime, which isFastClick reads and updates.
 */
package com.px.fxj.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class PxDeviceUtil {
    public static final int CHINESE = 0;
    public static final int NUMBER_OR_CHARACTER = 1;
    /**
     * Time in milliseconds of the last click that isFastClick accepted; it starts at 0, so the
     * first call is never treated as fast.
     */
    private static long lastClickTime;

    /**
     * 防止初始化
     */
    private PxDeviceUtil() {
        // Throwing here also stops instances made through reflection, not only ordinary calls to
        // new.
        throw new UnsupportedOperationException("PxDeviceUtil noinatance");
    }

    /**
     * 快速点击
     *
     * @return 是否
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Only an accepted click moves lastClickTime. With clicks every 400 ms, the click at 0 is
        // accepted, 400 is fast, and 800 is accepted because 800 - 0 >= 500. The window is shared
        // by every view that calls this.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 屏幕宽
     *
     * @param context
     * @return int
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高
     *
     * @param context
     * @return int
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * dp转px
     *
     * @param ctx      上下文
     * @param dipValue 要转为的值
     * @return
     */
    public static int dip2px(Context ctx, float dipValue) {
        if (ctx == null) {
            // Without a context, the value is returned unscaled and only truncated to int.
            return (int) dipValue;
        } else {
            final float scale = ctx.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds positive results to the nearest whole number:
            // at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, so 21.
            return (int) (dipValue * scale + 0.5f);
        }
    }

    /**
     * px转dp
     *
     * @param ctx     上下文
     * @param pxValue 要转为的值
     * @return
     */
    public static int px2dip(Context ctx, float pxValue) {
        if (ctx == null) {
            return (int) pxValue;
        } else {
            final float scale = ctx.getResources().getDisplayMetrics().density;
            return (int) (pxValue / scale + 0.5f);
        }
    }

    /**
     * sp转px
     *
     * @param ctx     上下文
     * @param spValue 要转为的值
     * @param type    处理终端类型#CHINESE #NUMBER_OR_CHARACTER
     * @return
     */
    public static float sp2px(Context ctx, float spValue, int type) {
        if (ctx == null) {
            // The null-context branch truncates to int and then widens back to float, so 12.7
            // becomes 12.0.
            return (int) spValue;
        } else {
            final float scaledDensity = ctx.getResources().getDisplayMetrics().scaledDensity;
            switch (type) {
                case CHINESE:
                    return spValue * scaledDensity;

                case NUMBER_OR_CHARACTER:
                    // Digits and Latin letters get 10/18 of the scaled size: 18 sp at a
                    // scaledDensity of 2 gives 36 * 10 / 18 = 20 px.
                    return spValue * scaledDensity * 10 / 18;
                default:
                    // Any type other than the two constants falls back to the CHINESE scaling.
                    return spValue * scaledDensity;
            }

        }
    }

    /**
     * 隐藏软键盘
     *
     */
    public static void hideSoftKeyboard(View v) {
        if (null == v) {
            return;
        }
        final InputMethodManager localInputMethodManager = (InputMethodManager) v
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (localInputMethodManager == null) {
            return;
        }

        final IBinder windowToken = v.getWindowToken();
        // A view that is not attached to a window has no token, so the call does nothing; call
        // this only once the view is attached.
        if (null != windowToken) {
            localInputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * 显示软键盘
     *
     */
    public static void displaySoftKeyboard(View v) {
        if (null == v) {
            return;
        }
        final InputMethodManager localInputMethodManager = (InputMethodManager) v
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (localInputMethodManager == null) {
            return;
        }
        final IBinder windowToken = v.getWindowToken();
        if (null != windowToken) {
            // The token check only confirms that the view is attached; showSoftInput itself is
            // given the view.
            localInputMethodManager.showSoftInput(v, 0);
        }
    }

    /**
     * 判断activity是否在前台运行
     *
     * @param context
     * @param classname 要判断的activity类名
     * @return
     */
    public static boolean isRunningForeground(Context context, String classname) {
        // 1.获取android中常用的一个管理器 ， ActivityManager
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Requests only one task, the most recent one, which is the task in front.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        // 最近使用的应该是排在最前面的
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            // 判断栈里面的第一个的类名
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
            // 栈顶activity
            ComponentName paren = runningTaskInfo.topActivity;
            String shortName = paren.getShortClassName();
            // getShortClassName drops the package prefix and keeps a leading dot for classes
            // inside the app package, so classname must match that form, for example
            // ".MainActivity". startsWith also matches any longer name that begins the same way.
            if (shortName.startsWith(classname))
                return true;
        }
        return false;
    }



}
