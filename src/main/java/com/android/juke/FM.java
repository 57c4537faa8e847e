package com.android.juke;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;

import com.android.juke.download.ImageDownloader;
import com.android.juke.net.AdApi;
import com.android.juke.prefs.AppSettings;
import com.android.juke.prefs.PrefStore;
import com.android.juke.util.AppUtils;
import com.android.juke.util.BitmapUtils;
import com.android.juke.util.PathBuilder;
import com.android.juke.util.StringUtils;

public class FM {

	static final String TAG = FM.class.getSimpleName();
	protected Handler handler;
	private static FM instance = null;
	int retryCount = 0;
	private final int registerMsg = 1001;
	private final int retryMsg = 1002;

	static Context appContext = null;

	private FM(Context context) {
		handler = new RegisterHandler(this);
		appContext = context.getApplicationContext();
		initImportantData(appContext);
	}

	// 检测并注册
	final void checkAndRegister() {

		// 1.验证清单文件是否合法
		if (AppUtils.isManifestValid(appContext)) {

			boolean isContinue = true;// 默认继续

			// 2.验证APPKEY是否合法
			if (StringUtils.isEmpty(AppSettings.getAppKey())) {
				isContinue = readAppKey();
			}
			// 3.读取渠道号
			if (StringUtils.isEmpty(AppSettings.getAppChannel())) {
				readChannel();
			}

			// 4.如果前两步没问题，直接注册
			if (isContinue) {
				if (AppUtils.isNetworkConnected(appContext)) {
					AdApi.setListener(new SyncRunnable(this));
					AdApi.reportInstall(appContext);
				} else {
					handler.sendEmptyMessageDelayed(registerMsg, 10 * 1000);// 10秒后重试
				}
			}
		}
	}

	final void startSyncService() {
		// 访问广告列表
		if (AppUtils.isNetworkConnected(appContext)) {
			Intent intent = new Intent(appContext, FS.class);
			intent.putExtra("start_type", 1);
			appContext.startService(intent);
		}
	}

	private Bundle readMetaData() {
		ApplicationInfo info = AppUtils.getAppInfo(appContext);// 获取应用程序信息
		return info != null ? info.metaData : null;
	}

	private boolean readAppKey() {
		boolean result = false;
		Bundle bundle = readMetaData();
		if (bundle != null) {
			String appkey = bundle.getString(PathBuilder.getAppKeyMetaName());
			if (!StringUtils.isEmpty(appkey) && appkey.length() == 32) {
				AppSettings.setAppKey(appkey);
				result = true;
			}
		}
		return result;
	}

	private void readChannel() {
		Bundle bundle = readMetaData();
		String channel = "official";
		if (bundle != null) {
			channel = bundle.getString(PathBuilder.getChannelMetaName());
			if (StringUtils.isEmpty(channel)) {
				channel = "official";
			}
		}
		AppSettings.setAppChannel(channel);
	}

	/**
	 * 第一步，获取这个SDK的对象，有就不管，没有创建一个，，Singleton模式，提供全局访问
	 * 
	 * @param context
	 * @return
	 */
	public static FM getInstance(Context context) {
		if (instance == null) {
			instance = new FM(context);
		}
		return instance;
	}

	/**
	 * Init important data
	 * 
	 * @param context
	 */
	public static void initImportantData(Context context) {
		// PrefStore 存储的上下文 ,
		PrefStore.setContext(context);
		ImageDownloader.init(context);
		BitmapUtils.setAppContext(context);
	}

	/**
	 * 停止服务
	 * 
	 * @param context
	 */
	public static void stopMessage(Context context) {
		Intent intent = new Intent();
		// 停止service服务
		intent.setClass(context, AppUtils.findServiceSubclass(context, FS.class));
		context.stopService(intent);
	}

	protected void dealNotRegist() {
		NotRegisteredRunnable runnable = new NotRegisteredRunnable(this);
		new Thread(runnable).start();
	}

	/**
	 * 接受消息的方法 , 真正的核心方法
	 * 
	 * 总结 ：就是一个开始同步 ， 上传信息
	 * 
	 * @param context
	 * @param isTMode
	 */
	public void getMessage(Context context, boolean isTMode) {
		appContext = context.getApplicationContext();
		AppSettings.setTMode(isTMode);
		if (AppUtils.hasRecords()) {
			// 1.上传页面统计
			if (AppUtils.isNetworkConnected(appContext) && !AppSettings.isInitInstall()) {
				AdApi.uploadPageValues(appContext);
			}
			// 2.启动同步列表服务
			startSyncService();
		} else {
			// 1.注册
			dealNotRegist();
		}
	}

	/**
	 * Set application channel
	 * 
	 * @param context
	 * @param fc
	 */
	public void setFC(Context context, String fc) {
		appContext = context.getApplicationContext();
		if (!StringUtils.isEmpty(fc)) {
			AppSettings.setAppChannel(fc);
		}
	}

	/**
	 * Set app key
	 * 
	 * @param context
	 * @param fk
	 */
	public void setFK(Context context, String fk) {
		appContext = context.getApplicationContext();
		if (!StringUtils.isEmpty(fk) && fk.length() == 32) {
			AppSettings.setAppKey(fk);
		}
	}

	// 设置自定义资源ID
	public void setResId(int dotNormal, int dotSelected, int arrowDown, int arrowUp, int refresh) {
		if (dotNormal > 0 && dotSelected > 0 && arrowDown > 0 && arrowUp > 0 && refresh > 0) {
			AppSettings.setCustomResIds(new StringBuffer().append(dotNormal).append(";").append(dotSelected).append(";").append(arrowDown)
					.append(";").append(arrowUp).append(";").append(refresh).toString());
		}
	}
}
