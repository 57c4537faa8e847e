/*
 * Serializable ad record that is filled field by field from server JSON by reflection and passed
 * between components in Intent extras.
 */
package com.android.juke.data;

import java.io.Serializable;

/**
 * 广告应用信息，字段名与服务器返回的JSON一致
 */
public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int adId;
	public int adSetId;
	public int actionType;// 1 应用, 2 链接
	public int status;// 3、4 启动时立即执行
	public int threadNum;
	public int blockSize;
	public int openTimes;

	public float size;// KB
	public float rating;

	/**
	 * Strings default to empty, so fields missing from the JSON never read as null.
	 */
	public String title = "";
	public String packageName = "";
	public String versionName = "";
	public String description = "";
	public String iconUrl = "";// 服务器文件地址
	public String iconName = "";
	public String screenshots = "";// 逗号分隔
	public String url = "";
	public String fileName = "";
	public String filePath = "";
}
