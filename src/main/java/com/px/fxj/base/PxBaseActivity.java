/*
 * Shared base for the app's screens. onCreate records the start time and class name, sets keyboard
 * behaviour, measures the display, prepares image-loading defaults, runs xUtils injection and
 * registers with EventBus, and onDestroy undoes the EventBus registration. The overridden start
 * and back methods add slide and scale transitions around screen switches. The loadBitmap helpers
 * pass cached RGB_565 options to Universal Image Loader, and onResume/onPause report page sessions
 * to Umeng analytics. This class never calls initView, so each subclass must invoke it once its
 * layout is ready.
 */
package com.px.fxj.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.px.fxj.R;
import com.px.fxj.utils.PxToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.simple.eventbus.EventBus;

/**
 * Activity基类
 */
public abstract class PxBaseActivity extends FragmentActivity {

    /**
     * Screen size in pixels from the default display, read once in each onCreate and not refreshed
     * afterwards.
     */
    public int dispayWidth;
    public int dispayHeight;
    /**
     * Wall-clock milliseconds taken at the start of onCreate.
     */
    public long time;
    /**
     * Set from the runtime class in onCreate, so each subclass gets its own name without
     * overriding anything.
     */
    public String TAG;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected Gson gson = new Gson();

    /**
     * Abstract hook for subclasses; its signature lets PackageManager lookups propagate
     * NameNotFoundException to whoever calls it.
     */
    public abstract void initView()
            throws PackageManager.NameNotFoundException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        time = System.currentTimeMillis();
        TAG = getClass().getSimpleName();
        System.gc();
        // Set before super.onCreate so the window flags are in place before content is created:
        // the keyboard starts hidden and the layout resizes when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        dispayWidth = getWindowManager().getDefaultDisplay().getWidth();
        dispayHeight = getWindowManager().getDefaultDisplay().getHeight();
        log("width:" + dispayWidth + "   height:" + dispayHeight);
        // Default options for subclasses: memory and disk caching, with RGB_565 using 2 bytes per
        // pixel instead of the 4 that ARGB_8888 uses.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Runs on every activity creation; Universal Image Loader keeps its first configuration
        // and ignores later init calls.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Processes the subclass's xUtils annotations against this activity.
        ViewUtils.inject(this);
        // Paired with the unregister in onDestroy, so every subclass instance is a subscriber for
        // its whole lifetime.
        EventBus.getDefault().register(this);
        log(TAG + " onCreate------------------------------------------------------------------------------------");
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Returns Gson's JSON text for the bean; a null bean gives the text "null".
     */
    public String toJson(Object bean) {
        log(gson.toJson(bean));
        return gson.toJson(bean);
    }

    /**
     * Shared default options. The four-argument loadBitmap replaces this field, so code that reads
     * it after such a call gets the stub-image variant.
     */
    protected DisplayImageOptions options;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fangda_from08, R.anim.slide_right_out);
    }

    /**
     * 加载网络图片
     */
    public void loadBitmap(String uri, ImageView imageView, int radius) {
        // Builds fresh options on each call, so this overload leaves the shared options field
        // untouched.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(radius))
                .displayer(new FadeInBitmapDisplayer(500)).build();

        imageLoader.displayImage(uri, imageView, options);
    }

    protected void loadBitmap(String uri, ImageView imageView, int radius, int resid) {
        // A null target is ignored here, whereas the three-argument overload passes it straight to
        // the loader.
        if (imageView == null) {
            return;
        }
        // resid is shown while loading, when uri is null or empty, and when loading or decoding
        // fails.
        options = new DisplayImageOptions.Builder().showStubImage(resid) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(resid) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(resid) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(radius)) // 设置成圆角图片
                .displayer(new FadeInBitmapDisplayer(500)).build(); // 构建完成
        imageLoader.displayImage(uri, imageView, options);
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
            // Climbs to the outermost activity so that, when this one is hosted inside a parent,
            // the transition is requested on the top-level activity.
            Activity act = this;
            while (act.getParent() != null) {
                act = act.getParent();
            }
            act.overridePendingTransition(R.anim.slide_right_in, R.anim.suo_xiao_08);
        } catch (Exception e) {
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
            // Unlike startActivity, the transition is requested on this activity itself, without
            // walking up to any parent.
            overridePendingTransition(R.anim.slide_right_in, R.anim.suo_xiao_08);
        } catch (Exception e) {
        }
    }

    /**
     * Starts the intent with the default system transition; the boolean only selects this overload
     * and is never read.
     */
    public void startActivity(Intent intent, boolean boo) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void log(String log) {
    }

    /**
     * 通过onResume()和onPause()来分别记录页面的开始和结束
     */
    @Override
    protected void onResume() {
        log(TAG+" onResume------------------------------------------------------------------------------------");
        // Pairs with MobclickAgent.onPause in onPause, so Umeng can measure how long this page was
        // shown.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        // Matches the registration in onCreate; without it, EventBus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 后退
     *
     * @param view
     */
    public void back(View view) {
        // Taking a View lets a layout's android:onClick attribute route back buttons through
        // onBackPressed and its exit animation.
        onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no child view consumed, so a tap on
        // empty space closes the keyboard before normal handling.
        InputMethodManager imeManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imeManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏键盘输入
     */
    public void hideSoftInput() {
        InputMethodManager imeManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imeManager.isActive();
        View view = getWindow().getDecorView();
        imeManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 同样隐藏键盘输入
     */
    public void showSoftInput() {
        InputMethodManager imeManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getWindow().getDecorView();
        imeManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 展示view
     *
     * @param layout
     */
    protected void showView(int layout) {
        // findViewById returns null for an id that is not in the current layout, which makes this
        // line throw NullPointerException; hideView behaves the same way.
        findViewById(layout).setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏view
     *
     * @param layout
     */
    protected void hideView(int layout) {
        findViewById(layout).setVisibility(View.GONE);
    }

    /**
     * 填充文字
     *
     * @param ids  控件id
     * @param text 内容
     */
    protected void textView(int ids, String text) {
        ((TextView) findViewById(ids)).setText(text);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        log(TAG + " onNewIntent------------------------------------------------------------------------------------");
        super.onNewIntent(intent);
    }

    /**
     * 轻提示
     *
     * @param msg
     */
    public void toast(String msg) {
        PxToastUtil.showMessage(this, msg);
    }
}
