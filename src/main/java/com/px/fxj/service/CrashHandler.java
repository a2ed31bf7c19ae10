package com.px.fxj.service;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.px.fxj.bean.BeanException;
import com.px.fxj.utils.PxAppUtil;
import com.px.fxj.utils.PxCacheBase;
import com.px.fxj.utils.PxDeviceUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Catches uncaught exceptions. Each crash is kept as a BeanException JSON under the cache key
 * "cacheEx" (MainActivity2 uploads it on the next start), then handed to the handler that was
 * installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Installs this handler as the default one.
	 */
	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// init may run more than once; never chain to ourselves
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveException(ex);
		} catch (Throwable t) {
			Log.e(TAG, "saving the crash failed", t);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveException(Throwable ex) {
		if (context == null) {
			return;
		}
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));

		BeanException bean = new BeanException();
		bean.setVersion(PxAppUtil.getAppVersionName(context));
		bean.setBrand(Build.BRAND);
		bean.setModel(Build.MODEL);
		bean.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		bean.setWidth(PxDeviceUtil.getScreenWidth(context));
		bean.setHeight(PxDeviceUtil.getScreenHeight(context));
		bean.setEx(writer.toString());
		// the process is about to die, so write synchronously
		PxCacheBase.putNoThreadString(context, "cacheEx", new Gson().toJson(bean));
	}
}
