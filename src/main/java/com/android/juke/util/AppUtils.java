/*
 * Static helpers over PackageManager and system services: manifest checks for the SDK's
 * components, network and storage state, and intents to install, launch and share. Lookups that
 * throw are turned into false, null or a fallback class; only isManifestValid and
 * findServiceSubclass log the failure.
 */
package com.android.juke.util;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.android.juke.FA;
import com.android.juke.FL;
import com.android.juke.FS;
import com.android.juke.prefs.AppSettings;

import java.io.File;

public class AppUtils {

	// 清单文件中须声明FA、FL、FS及INTERNET权限
	public static boolean isManifestValid(Context context) {
		// Each lookup throws when its component is not declared, which jumps to the catch and
		// returns false. The service is checked under the declared subclass of FS when one exists.
		try {
			PackageManager pm = context.getPackageManager();
			String pkg = context.getPackageName();
			pm.getActivityInfo(new ComponentName(pkg, FA.class.getName()), 0);
			pm.getActivityInfo(new ComponentName(pkg, FL.class.getName()), 0);
			pm.getServiceInfo(new ComponentName(pkg, findServiceSubclass(context, FS.class).getName()), 0);
			PackageInfo info = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
			// requestedPermissions is null when the app requests none; the loop is then skipped
			// and the result is false.
			if (info.requestedPermissions != null) {
				for (String permission : info.requestedPermissions) {
					if (Manifest.permission.INTERNET.equals(permission)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			AppLog.debug("AppUtils", "manifest: " + e);
		}
		return false;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static ApplicationInfo getAppInfo(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	// 清单中声明的base子类(或base本身)
	public static Class<?> findServiceSubclass(Context context, Class<?> base) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
			if (info.services != null) {
				for (ServiceInfo service : info.services) {
					// Class.forName throws for a declared service that cannot be loaded. The catch
					// then ends the search and returns base, even if a later entry would have
					// matched.
					Class<?> c = Class.forName(service.name);
					// isAssignableFrom is true for base itself, so declaring FS directly returns
					// FS; the first match in manifest order wins.
					if (base.isAssignableFrom(c)) {
						return c;
					}
				}
			}
		} catch (Exception e) {
			AppLog.debug("AppUtils", "service: " + e);
		}
		return base;
	}

	// 已注册(保存了uid)
	public static boolean hasRecords() {
		// Any uid above 0 counts as registered; the unset default of 0 does not.
		return AppSettings.getUid() > 0;
	}

	public static String getArchiveVersionName(Context context, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info != null ? info.versionName : null;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static Intent getInstallIntent(String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// NEW_TASK lets a context that is not an Activity, such as a service, start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void installApk(Context context, String apkPath) {
		context.startActivity(getInstallIntent(apkPath));
	}

	public static Intent getLaunchIntent(Context context, String packageName) {
		return context.getPackageManager().getLaunchIntentForPackage(packageName);
	}

	public static Intent createShareIntent(String title, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		// The chooser uses the title as its prompt; the shared body is the title, a space and the
		// url.
		return Intent.createChooser(intent, title);
	}

	public static long getAvailableStorage(String path) {
		return new File(path).getUsableSpace();
	}

	public static int dp2px(Context context, float dp) {
		// Adds 0.5 before truncating, which rounds the result: 3dp at density 1.5 is 4.5 + 0.5 =
		// 5.0, giving 5px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
