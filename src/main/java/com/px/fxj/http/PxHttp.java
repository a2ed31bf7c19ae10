/*
 * Runs one form-encoded HTTP POST on an AsyncTask worker thread and turns the JSON reply into an
 * instance of responseClass with Gson. It hands that instance to OnResponseListener on the UI
 * thread. Callers add fields with put/putData, which are sent together as a JSON string in the
 * field data, and with putValues, which are sent as top-level fields. Then they call startPost,
 * which adds topic, event, device, token and the cached userId, and executes the task. request
 * checks connectivity and calls post. On any failure or empty body it instead parses a
 * PxHttpResponse carrying an error message into responseClass. Because an AsyncTask executes only
 * once, each instance serves one request.
 */
package com.px.fxj.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ParseException;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.px.fxj.common.Constants;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxNetworkUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 异步网络请求，将服务器返回的json解析为指定的实体类
 */
public class PxHttp<Result> extends AsyncTask<Void, Void, Result> {
	/**
	 * 日志标签
	 */
	private static String TAG = "PxHttp";
	/* 上下文 */
	protected Context context;
	/* 请求连接超时 */
	protected int connectTimeout = 20000;
	/* 请求读取超时 */
	protected int readTimeout = 20000;
	/* http请求客户端 */
	DefaultHttpClient httpClient = null;
	/* 请求方式 */
	HttpUriRequest request = null;
	/**
	 * Called from onPostExecute on the UI thread. If it is null, the result is dropped.
	 */
	private OnResponseListener<Result> onResponseListener;
	/* 返回的实体类 */
	public Class<?> responseClass;
	public Gson gson;
	Result result;
	/**
	 * Collected by put/putData and serialized as one JSON object. A repeated key keeps only the
	 * last value: putting "a" twice sends the second value.
	 */
	private HashMap<String, String> dataValues;

	/**
	 * Mirrors the top-level fields for logParams only. What is actually sent is httpParams.
	 */
	private HashMap<String, String> values;

	/**
	 * 加载框
	 */
	private ProgressDialog dialog;

	/**
	 * 返回结果监听
	 * 
	 */
	public interface OnResponseListener<Result> {
		/**
		 * 获取返回结果
		 * 
		 * @param result
		 *            返回的实体类
		 * @param isCache
		 *            whether the result came from a cache; this class never caches, so always false
		 */
		public void result(Result result, boolean isCache);
	}

	/**
	 * False by default. Call setShowProgressDialog before startPost so that onPreExecute sees it.
	 */
	private boolean showDialog = false;
	/**
	 * The real POST body. Pairs are appended in call order and duplicates are not merged, unlike
	 * the maps.
	 */
	List<NameValuePair> httpParams = new ArrayList<NameValuePair>();

	/**
	 * Read once at construction, so changing the fxj.server property afterwards does not affect
	 * this instance. setHost replaces it.
	 */
	private String host = Constants.getMobileURL();
	/**
	 * When false, post is skipped, json stays "", and request reports the network error message.
	 */
	public boolean post = true;

	public OnResponseListener<Result> getOnResponseListener() {
		return onResponseListener;
	}

	public void setOnResponseListener(OnResponseListener<Result> onResponseListener) {
		this.onResponseListener = onResponseListener;
	}

	public Class<?> getResponseClass() {
		return responseClass;
	}

	public void setResponseClass(Class<?> responseClass) {
		this.responseClass = responseClass;
	}

	private HashMap<String, String> params;

	/**
	 * 构造有参
	 * 
	 * @param context
	 *            上下文,context为空，则不显示loading图
	 */
	public PxHttp(Activity context) {
		// This constructor leaves responseClass, values and dataValues unset. startPost creates
		// the maps, but setResponseClass must be called before the task runs, since request and
		// doInBackground both parse into responseClass.
		this.context = context;
		httpClient = new DefaultHttpClient();
		gson = new Gson();

		if (context != null) {
			Activity activity = context;
			// An embedded child Activity is walked up to its outermost parent, so the dialog is
			// built on a top-level window.
			while (activity != null && activity.getParent() != null) {
				activity = activity.getParent();
			}
			if (activity != null) {
				dialog = new ProgressDialog(activity);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请稍力...");
			}
		}

		if (params == null) {
			params = new HashMap<String, String>();
		}
	}

	public PxHttp(Context context, Class<Result> responseClass) {
		this.responseClass = responseClass;
		dataValues=new HashMap<String, String>();
		values = new HashMap<String, String>();
		this.context = context;
		httpClient = new DefaultHttpClient();
		gson = new Gson();

		// 进度框需要 Activity；application context 不显示
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			while (activity != null && activity.getParent() != null) {
				activity = activity.getParent();
			}
			if (activity != null) {
				dialog = new ProgressDialog(activity);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请稍力...");
			}
		}
		if (params == null) {
			params = new HashMap<String, String>();
		}
	}

	/**
	 * All put overloads just forward to putData, so their values go into the data JSON, not the
	 * top-level fields.
	 */
	public void put(String key, String value) {
		putData(key, value);
	}

	public void put(String key, int value) {
		putData(key, value);
	}

	public void put(String key, long value) {
		putData(key, value);
	}

	public void put(String key, float value) {
		putData(key, value);
	}

	public void put(String key, double value) {
		putData(key, value);
	}

	public void put(String key, boolean value) {
		putData(key, value);
	}

	public void putData(String key, int value) {
		// Numbers and booleans are turned into text: 2.5f becomes "2.5" and true becomes "true".
		// The server therefore receives every data value as a JSON string.
		putData(key, "" + value);
	}

	public void putData(String key, long value) {
		putData(key, "" + value);
	}

	public void putData(String key, float value) {
		putData(key, "" + value);
	}

	public void putData(String key, double value) {
		putData(key, "" + value);
	}

	public void putData(String key, boolean value) {
		putData(key, "" + value);
	}

	/**
	 * 顶层表单字段（与 topic、event 同级，不放进 data），如 op=join
	 */
	public void putValues(String key, String value) {
		// Created lazily because the Activity-only constructor does not make it.
		if (values == null) {
			values = new HashMap<String, String>();
		}
		values.put(key, value);
		// Appended to the body immediately, so it is sent even though it never enters the data
		// JSON.
		httpParams.add(new BasicNameValuePair(key, value));
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void putData(String key, String value) {
		if (dataValues==null) {
			dataValues=new HashMap<String, String>();
		}
		try {
			// "" + value turns a null value into the four-letter string "null".
			dataValues.put(key, "" + value);
		} catch (Exception e) {
		}
	}

	public void startPost(String topic, String event) {
		try {
			// 只传 Activity 的构造不会创建这两个集合
			if (values == null) {
				values = new HashMap<String, String>();
			}
			if (dataValues == null) {
				dataValues = new HashMap<String, String>();
			}
			// values and httpParams receive the same four fields. values only feeds logParams;
			// httpParams is what is actually sent.
			values.put("topic", topic);
			values.put("event", event);
			values.put("device", "android");
			values.put("token", "1");
			// Always overwrites any userId put earlier. If no cached user is available, the
			// exception is swallowed and the request goes out with only the pairs already added by
			// putValues.
			dataValues.put("userId", PxCacheData.getUser(context).getUserId());
			values.put("data", gson.toJson(dataValues));

			httpParams.add(new BasicNameValuePair("topic", topic));
			httpParams.add(new BasicNameValuePair("event", event));
			httpParams.add(new BasicNameValuePair("device", "android"));
			httpParams.add(new BasicNameValuePair("token", "1"));
			String data = gson.toJson(dataValues);
			log(data);
			httpParams.add(new BasicNameValuePair("data", data));
		} catch (Exception e) {
		}
		// Reached even when building the fields failed. AsyncTask then calls onPreExecute,
		// doInBackground and onPostExecute in that order.
		this.execute();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Result doInBackground(Void... params) {
		Result response = null;
		try {
			response = request();
			if (response != null) {
				return response;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// When request returns null or throws, a blank instance is created through its
			// no-argument constructor. A PxHttpResponse also gets the network message. If
			// instantiation fails, the listener receives null.
			if (response == null) {
				try {
					Class<?> class1 = Class.forName(responseClass.getName());
					response = (Result) class1.newInstance();
					if (response instanceof PxHttpResponse) {
						((PxHttpResponse) response).setMessage("网络不给力");
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}

			}
		}
		return response;
	}

	public void setShowProgressDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	@Override
	protected void onPreExecute() {
		// dialog is null when no Activity was given, so nothing shows even when showDialog is
		// true.
		if (showDialog && dialog != null) {
			try {
				// show can throw if the Activity's window is already gone. That failure is ignored
				// and the request still runs.
				dialog.show();
			} catch (Exception e) {
			}
		}

		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Result result) {
		if (showDialog && dialog != null) {
			dialog.dismiss();
		}
		// Runs on the UI thread, so the listener can update views directly.
		if (onResponseListener != null) {
			onResponseListener.result(result, false);
		}
		super.onPostExecute(result);
	}

	private Result request() {
		Result response = null;
		String message = null;
		String json = "";

		// With no network, no request is made. A PxHttpResponse holding the offline message is
		// serialized and parsed back into responseClass, so only fields whose names match its JSON
		// keys are filled.
		if (context != null && !PxNetworkUtil.hasNetWork(context)) {
			PxHttpResponse hResponse = new PxHttpResponse();
			hResponse.setMessage("当前网络不可用，请检查网力");
			json = gson.toJson(hResponse);
			response = (Result) gson.fromJson(json, responseClass);
			return response;
		}
		try {
			if (post) {
				json = post();
			}
			// A non-200 status also ends up here, because post then returns the empty string.
			if ("".equals(json)) {
				message = "网络不给力";
			}
			Log.i(TAG, "json:" + json);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			message = "网络不给力";
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			message = "网络不给力";
		} catch (SocketTimeoutException ex) {
			ex.printStackTrace();
			message = "网络不给力";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			message = "网络不给力";
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			message = "网络不给力";
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			message = "网络不给力";
		} catch (IOException e) {
			e.printStackTrace();
			message = "网络不给力";
		} catch (Exception e) {
			e.printStackTrace();
			message = "网络不给力";
		} finally {
			// Every failure produces the same message. json is replaced by an error body only when
			// message is set, so a successful body passes through unchanged.
			if (message != null) {
				PxHttpResponse hResponse = new PxHttpResponse();
				hResponse.setMessage(message);
				json = gson.toJson(hResponse);
			}
		}

		// A body that does not fit responseClass makes fromJson throw. doInBackground catches that
		// and falls back to a blank instance.
		response = (Result) gson.fromJson(json, responseClass);

		return response;
	}

	/**
	 * 用post方式向服务器提交数据
	 * 
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 */
	private String post() throws ParseException, IOException {
		String result = "";
		logParams();
		try {
			// On URISyntaxException, request keeps its previous value, which is null on first use.
			// The next line then throws, and request() reports the network message.
			request = new HttpPost(new URI(host));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Both timeouts are in milliseconds: 20000 gives 20 seconds for connecting and 20 seconds
		// for waiting on data.
		request.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout); // 连接超时
		request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeout); // 读取超时
		request.addHeader("charset", HTTP.UTF_8);
		((HttpPost) request).setEntity(new UrlEncodedFormEntity(httpParams, HTTP.UTF_8));

		HttpResponse httpResponse = httpClient.execute(request);
		// The body is read only for status 200. Any other status returns "", which request turns
		// into the network message.
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity httpEntity = httpResponse.getEntity();
			result = EntityUtils.toString(httpEntity, HTTP.UTF_8);
		}

		log("返回数据：");
		log(format(result));
		return result;
	}

	/**
	 * 打印请求的参数的json数据
	 */
	private void logParams() {
		Gson gson = new Gson();
		String fJson = gson.toJson(values);
		try {
			// The data field is JSON inside a JSON string. Stripping the quotes around its braces
			// and all backslashes logs it as one nested object, but this also removes backslashes
			// that belong inside values.
			fJson = fJson.replace("\"{", "{");
			fJson = fJson.replace("}\"", "}");
			fJson = fJson.replace("\\", "");
			fJson = format(fJson);
		} catch (Exception e) {
		}
		String logStr = "======================================================================================\n"
				+ fJson;

		log(logStr);
	}

	/**
	 * <p>
	 * 格式化josn
	 * </p>
	 * 
	 * @param jsonStr
	 *            json
	 * @return the string
	 */
	public static String format(String jsonStr) {
		// Indents by bracket depth without tracking quoted strings, so a brace or comma inside a
		// value also breaks the line. Example: {"a":1} becomes "{", then a newline, "|
		// \"a\":1", another newline, and "}". An unbalanced closing bracket drives level below
		// zero, which simply produces no indent.
		int level = 0;
		StringBuffer jsonForMatStr = new StringBuffer();
		for (int i = 0; i < jsonStr.length(); i++) {// 利用index索引来遍历JSONString字符串
			char c = jsonStr.charAt(i);
			// Indentation is added only before the first character after a newline, at the current
			// level.
			if (level > 0 && '\n' == jsonForMatStr.charAt(jsonForMatStr.length() - 1)) {// 需要缩进
				jsonForMatStr.append(getLevelStr(level));
			}
			switch (c) {
			case '{':
			case '[':
				jsonForMatStr.append(c + "\n");
				level++;
				break;
			case ',':
				jsonForMatStr.append(c + "\n");
				break;
			case '}':
			case ']':
				jsonForMatStr.append("\n");
				level--;
				jsonForMatStr.append(getLevelStr(level));
				jsonForMatStr.append(c);
				break;
			default:
				jsonForMatStr.append(c);
				break;
			}
		}
		return jsonForMatStr.toString();
	}

	private static String getLevelStr(int level) {
		StringBuffer levelStr = new StringBuffer();
		for (int levelI = 0; levelI < level; levelI++) {
			// Each level is drawn as a bar followed by eight spaces.
			levelStr.append("|        ");
		}
		return levelStr.toString();
	}

	/**
	 * 打印数据
	 * 
	 * @param log
	 */
	private void log(String log) {
		Log.i(TAG, log);
		System.out.println(log);
	}

}
