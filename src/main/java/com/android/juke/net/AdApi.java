/*
 * Client for the ad server. Each call builds a URL from the server base, a path and query
 * parameters, always adding uid and key from AppSettings, then parses the whole response body as
 * one JSON object. getAppList maps each element of the apps array onto a new AppInfo by matching
 * JSON keys to public field names through reflection. reportInstall saves the returned uid and
 * marks the install done before running the listener set through setListener.
 */
package com.android.juke.net;

import android.content.Context;
import android.net.Uri;

import com.android.juke.data.AppInfo;
import com.android.juke.prefs.AppSettings;
import com.android.juke.util.AppLog;
import com.android.juke.util.PathBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 与广告服务器的通讯，均为阻塞调用(uploadPageValues除外)
 */
public class AdApi {

	private static final String TAG = AdApi.class.getSimpleName();
	private static Runnable listener;

	public static void setListener(Runnable runnable) {
		listener = runnable;
	}

	/**
	 * params alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException at
	 * the last name; the connect and read timeouts are both 10 seconds.
	 */
	private static JSONObject request(Context context, String path, String... params) throws Exception {
		Uri.Builder builder = Uri.parse(PathBuilder.getServerUrl(context) + path).buildUpon();
		builder.appendQueryParameter("uid", String.valueOf(AppSettings.getUid()));
		builder.appendQueryParameter("key", AppSettings.getAppKey());
		for (int i = 0; i < params.length; i += 2) {
			builder.appendQueryParameter(params[i], params[i + 1]);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		try {
			// An HTTP error status makes this throw an IOException, which propagates after the
			// finally block disconnects.
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = input.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
			// Decoded as UTF-8 only after the full body is read; a body that is not a JSON object
			// throws JSONException.
			return new JSONObject(output.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	// 上报安装，成功后保存uid并通知监听者
	public static void reportInstall(Context context) {
		try {
			JSONObject result = request(context, "install", "ch", AppSettings.getAppChannel());
			// A response without uid throws here, so neither the install flag nor the listener is
			// touched.
			AppSettings.setUid(result.getInt("uid"));
			AppSettings.setInitInstall(true);
			if (listener != null) {
				listener.run();
			}
		} catch (Exception e) {
			AppLog.debug(TAG, "install: " + e);
		}
	}

	public static void uploadPageValues(final Context context) {
		new Thread() {
			public void run() {
				try {
					request(context, "page", "ch", AppSettings.getAppChannel());
				} catch (Exception e) {
					AppLog.debug(TAG, "page: " + e);
				}
			}
		}.start();
	}

	// 广告列表的第page页
	public static ArrayList<AppInfo> getAppList(Context context, int page) throws Exception {
		JSONArray apps = request(context, "list", "page", String.valueOf(page)).getJSONArray("apps");
		ArrayList<AppInfo> list = new ArrayList<AppInfo>();
		for (int i = 0; i < apps.length(); i++) {
			JSONObject json = apps.getJSONObject(i);
			AppInfo info = new AppInfo();
			for (Field field : AppInfo.class.getFields()) {
				if (json.has(field.getName())) {
					Class<?> type = field.getType();
					// int and float fields are read as numbers, and every other public field takes
					// the JSON value as a string; serialVersionUID is private, so getFields never
					// returns it.
					if (type == int.class) {
						field.setInt(info, json.getInt(field.getName()));
					} else if (type == float.class) {
						field.setFloat(info, (float) json.getDouble(field.getName()));
					} else {
						field.set(info, json.getString(field.getName()));
					}
				}
			}
			list.add(info);
		}
		return list;
	}

	public static void reportAction(Context context, int actionId, int adId, int adSetId) throws Exception {
		request(context, "action", "ad", String.valueOf(adId), "ads", String.valueOf(adSetId), "act", String.valueOf(actionId));
	}
}
