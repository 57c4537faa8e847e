package com.android.juke;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.juke.adapter.AppGridAdapter;
import com.android.juke.data.AppConfig;
import com.android.juke.data.AppInfo;
import com.android.juke.download.ImageDownloader;
import com.android.juke.gallery.GalleryAdapter;
import com.android.juke.gallery.GalleryLayout;
import com.android.juke.gallery.GalleryView;
import com.android.juke.prefs.AppSettings;
import com.android.juke.ui.AppPageView;
import com.android.juke.ui.DownloadCallback;
import com.android.juke.ui.PopupDialog;
import com.android.juke.util.AppUtils;
import com.android.juke.util.BitmapLoader;
import com.android.juke.util.BitmapUtils;
import com.android.juke.util.FileUtils;
import com.android.juke.util.NotificationHelper;
import com.android.juke.util.StringUtils;

import java.util.ArrayList;
import java.util.Stack;

public class FA extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, DownloadCallback {

	ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
	AppInfo currentApp = new AppInfo();
	Context appContext;

	private AppPageView primaryPage;
	private AppPageView secondaryPage;

	ProgressBar progressBar;// 载入进度条
	PopupDialog dialog;// 弹出对话框
	GridView gridView;// 列表视图
	AppGridAdapter gridAdapter;// 列表适配器

	private final int modeOne = 1;// 第一种模式
	private final int modeTwo = 2;// 第二种模式
	private final int tagOne = 1;
	private final int tagTwo = 2;
	private final int tagThree = 3;

	private Drawable uncheckedDrawable;
	private Drawable checkedDrawable;

	public static int startMode = 1;// 启动模式
	// 动画第一个页面
	private TranslateAnimation slideInFromRight;
	private TranslateAnimation slideOutToRight;
	// 动画第二个页面
	private TranslateAnimation slideInFromLeft;
	private TranslateAnimation slideOutToLeft;

	boolean transitionEnded = false;// 页面切换动画已结束

	private int installTag = 1001;
	private int openTag = 1002;

	private AppInfo pendingApp = new AppInfo();// 等待载入的应用
	private int stage = 1;// 阶段
	private boolean isListDetail = false;// 从列表点击跳转来

	private Animation.AnimationListener animListener = new AnimationStateListener(this);

	private Stack<Integer> viewStack = new Stack<Integer>();

	// 创建应用程序页面
	private AppPageView createPage(boolean isMirror) {
		AppPageView page = new AppPageView(appContext);
		page.actionButton.setOnClickListener(this);
		page.secondaryAction.setOnClickListener(this);
		page.shareButton.setOnClickListener(this);

		page.expandIcon.setOnClickListener(this);
		page.descriptionView.setOnClickListener(this);

		page.screenshotOne.setOnClickListener(this);
		page.screenshotTwo.setOnClickListener(this);

		page.bottomBar.setOnClickListener(this);

		page.footerBar.setOnClickListener(this);

		if (isMirror) {
			page.reset();
		} else {
			gridView = page.appGrid;
			gridAdapter = new AppGridAdapter(appContext, appList);
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(this);
			progressBar = page.loading;
			uiHandler.sendEmptyMessage(10004);
		}
		return page;
	}

	void startActionService(int actionId) {
		Intent intent = new Intent(appContext, FS.class);
		intent.putExtra("start_type", 8);
		intent.putExtra("ACTIONID", actionId);
		intent.putExtra("ADID", currentApp.adId);
		intent.putExtra("ADSID", currentApp.adSetId);
		this.startService(intent);
	}

	// 启动加载Bitmap
	final void loadPage(int adId, int fetchType, boolean isMirror) {
		AppPageView currentPage;
		AppInfo app;
		if (this.currentApp.adId == adId) {
			if (isMirror) {
				app = pendingApp;
				currentPage = secondaryPage;
			} else {
				app = this.currentApp;
				currentPage = primaryPage;
			}
		} else {
			app = pendingApp;
			currentPage = secondaryPage;
		}
		if (currentPage == null)
			return;

		// 1.加载Bitmap
		if (fetchType == 1 || fetchType == 2) {
			Bitmap bitmap = BitmapUtils.loadBitmapWithCallback(app.adId, app.iconUrl, app.iconName, true,
					this);
			currentPage.iconView.setImageBitmap(bitmap);
		}

		// 2.加载截图
		if (fetchType == 1 || fetchType == 3) {
			String sArray[] = app.screenshots.split(",");
			for (int i = 0; i < sArray.length; i++) {
				sArray[i] = sArray[i].trim();
				if (i == 0) {
					Bitmap bitmap = BitmapUtils.loadBitmap(app.adId, sArray[i]);
					if (bitmap != null) {
						currentPage.screenshotOne.setImageDrawable(BitmapLoader.bitmapToDrawable(appContext, bitmap));
					} else {
						ImageDownloader.download(app.adId, app.iconUrl, sArray[i], this);
					}
				}

				if (i == 1) {
					Bitmap bitmap = BitmapUtils.loadBitmap(app.adId, sArray[i]);
					if (bitmap != null) {
						currentPage.screenshotTwo.setImageDrawable(BitmapLoader.bitmapToDrawable(appContext, bitmap));
					} else {
						ImageDownloader.download(app.adId, app.iconUrl, sArray[i], this);
					}
				}
			}
		}
	}

	private final Handler uiHandler = new AppListHandler(this);

	// ListView 条目点击
	@Override
	public void onItemClick(android.widget.AdapterView<?> adapter, View view, int position, long id) {
		if (appList != null && appList.size() > position) {
			AppInfo application = appList.get(position);
			switchToApp(application);
		}
	}

	private void switchToApp(AppInfo info) {
		stage = 2;// 设置当前阶段为2
		if (secondaryPage == null)
			secondaryPage = createPage(true);

		// 启动异步载入
		if (info.adId != pendingApp.adId) {
			pendingApp = info;
			secondaryPage = createPage(true);
			bindApp(secondaryPage, pendingApp);
			loadPage(pendingApp.adId, 1, true);
		}

		saveViewStatus(secondaryPage);
	}

	public void showScreenshots(String[] sArray, int index) {
		try {
			if (dialog == null) {
				dialog = new PopupDialog(appContext);
			}
			if (sArray != null && sArray.length > 0) {
				GalleryLayout galleryLayout = new GalleryLayout(appContext);
				RadioGroup radioPoint = (RadioGroup) galleryLayout.findViewById(50002);
				GalleryAdapter adapter = new GalleryAdapter(appContext, uiHandler, getCurrentApp().adId, getCurrentApp().iconUrl, sArray);
				adapter.setOrientation(getResources().getConfiguration().orientation);
				GalleryView gallery = (GalleryView) galleryLayout.findViewById(50001);
				gallery.setBackgroundColor(Color.BLACK);
				gallery.setAdapter(adapter);
				gallery.setSelection(index);
				ImageView closeButton = (ImageView) galleryLayout.findViewById(50003);
				closeButton.setOnClickListener(new DismissClickListener(this));

				// 添加指示点
				if (sArray.length > 1) {
					for (int i = 0; i < sArray.length; i++) {
						RadioButton button = new RadioButton(appContext);
						button.setId(i);
						button.setButtonDrawable(createButtonDrawable());
						button.setClickable(false);
						radioPoint.addView(button);
					}
				}

				// 监听选中事件
				gallery.setOnItemSelectedListener(new RadioSelectListener(this, radioPoint));
				dialog.setContentView(galleryLayout);
			}
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private StateListDrawable createButtonDrawable() {
		if (uncheckedDrawable == null || checkedDrawable == null) {
			uncheckedDrawable = BitmapLoader.loadDrawable(appContext, 2131034117);
			checkedDrawable = BitmapLoader.loadDrawable(appContext, 2131034118);
		}

		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_checked }, checkedDrawable);
		drawable.addState(new int[] { android.R.attr.state_enabled }, uncheckedDrawable);
		drawable.addState(new int[] { android.R.attr.state_empty }, uncheckedDrawable);
		drawable.addState(new int[] {}, checkedDrawable);
		return drawable;
	}

	final void refreshList() {
		new ListLoadThread(this).start();
	}

	// 绑定应用程序
	private void bindApp(AppPageView page, AppInfo info) {
		page.setTitle(info.title);
		page.setSize(info.size);
		page.setVersion(info.versionName);
		page.setDescription(info.description);
		page.setRating(info.rating);

		if (info.adId == pendingApp.adId) {
			// 默认展开的多少行
			page.descriptionView.setLines(3);
			page.expandIcon.setImageBitmap(BitmapLoader.loadBitmapResource(appContext, 2131034122));
			page.descriptionView.setTag(false);// 描述闭合状态
		}

		boolean isPass = true;// 是否通过
		// 文件存在时比较安装包的版本号，不一致则启动线程去更新列表
		if (FileUtils.isFileExists(getCurrentApp().adId, getCurrentApp().url)) {
			String apkPath = FileUtils.getFilePath(getCurrentApp().adId, getCurrentApp().url);
			String versionName = AppUtils.getArchiveVersionName(appContext, apkPath);
			if (!StringUtils.isEmpty(versionName) && !versionName.equals(getCurrentApp().versionName)) {
				isPass = false;
				new UrlFetchThread(this).start();
			}
			
			if (isPass) {
				// 文件存在，如果已经安装，展示“打开“按钮，否则展示”马上安装“按钮
				if (!AppUtils.isPackageInstalled(appContext, getCurrentApp().packageName)) {
					page.actionButton.setTag(installTag);
					page.secondaryAction.setTag(installTag);
					page.actionButton.setText("马上安装");
				} else {
					page.actionButton.setTag(openTag);
					page.secondaryAction.setTag(openTag);
					page.actionButton.setText("打开");
				}
			}
		}
	}

	private int retryCount = 0;

	void setAppList(ArrayList<AppInfo> list, boolean isCallback) {
		if (list.size() > 0) {
			appList.clear();
			appList.addAll(list);

			Message message = new Message();
			message.what = 10005;
			message.obj = isCallback;
			uiHandler.sendMessage(message);

			// 如果获取到数据，重置重试计数器
			if (isCallback) {
				retryCount = 0;
			}
		} else {
			if (isCallback) {
				retryCount++;
				if (retryCount <= 3) {
					uiHandler.sendEmptyMessageDelayed(10028, 3 * 1000);
				} else {
					retryCount = 0;
				}
			}
		}
	}

	private void loadAppsAsync(int[] adIds) {
		new AppIdLoadThread(this, adIds).start();
	}

	// 根据启动的应用信息决定安装、打开、下载或跳转链接
	private void handleLaunchState() {
		if (currentApp.actionType == 1) {
			if (currentApp.status == 3 || currentApp.status == 4) {
				if (FileUtils.isFileExists(currentApp.adId, currentApp.url)) {
					if (AppUtils.isPackageInstalled(appContext, currentApp.packageName)) {
						openInstalledApp();
					} else {
						uploadStatus();
						installApp();
					}
				} else {
					uploadStatus();
					downloadApp();
				}
			}
		} else if (currentApp.actionType == 2) {
			Uri uri = Uri.parse(currentApp.url.trim());
			if (uri != null) {
				Intent actionIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(actionIntent);
			}
			finish();
		}
	}

	private void initAnimations() {
		// 初始化页面切换动画
		slideInFromRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		slideInFromRight.setDuration(400);
		slideInFromRight.setFillAfter(true);
		slideInFromRight.setInterpolator(new LinearInterpolator());
		slideInFromRight.setAnimationListener(animListener);

		slideOutToRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		slideOutToRight.setDuration(400);
		slideOutToRight.setFillAfter(true);
		slideOutToRight.setInterpolator(new LinearInterpolator());
		slideOutToRight.setAnimationListener(animListener);

		slideInFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		slideInFromLeft.setDuration(400);
		slideInFromLeft.setFillAfter(true);
		slideInFromLeft.setInterpolator(new LinearInterpolator());
		slideInFromLeft.setAnimationListener(animListener);

		slideOutToLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		slideOutToLeft.setDuration(400);
		slideOutToLeft.setFillAfter(true);
		slideOutToLeft.setInterpolator(new LinearInterpolator());
		slideOutToLeft.setAnimationListener(animListener);
	}

	// 获取当前App
	final AppInfo getCurrentApp() {
		return stage == 1 ? currentApp : pendingApp;
	}

	// 获取当前页面
	private AppPageView getCurrentPage() {
		return stage == 1 ? primaryPage : secondaryPage;
	}

	// 安装app
	private void installApp() {
		AppInfo appInfo = getCurrentApp();

		// 1.取消状态栏广告信息
		NotificationHelper.cancelNotification(appContext, appInfo.adId);
		String apkPath = FileUtils.getFilePath(appInfo.adId, appInfo.url);
		// 2.显示状态栏情况
		Notification notification = NotificationHelper.createCompleteNotification(appContext, appInfo);
		NotificationHelper.showNotification(appContext, notification, appInfo.adId, 2);

		// 3.安装软件
		AppUtils.installApk(appContext, apkPath);

		// 4.结束自身activity
		finish();
	}

	// 下载app
	private void downloadApp() {
		NotificationHelper.cancelNotification(appContext, getCurrentApp().adId);
		// 1.放入download service
		Intent intent = new Intent(appContext, FS.class);
		intent.putExtra("start_type", 3);
		intent.putExtra("APPINFO", getCurrentApp());
		this.startService(intent);

		finish();
	}

	// 启动已安装app
	private void openInstalledApp() {
		NotificationHelper.cancelNotification(appContext, getCurrentApp().adId);
		try {
			Intent openIntent = AppUtils.getLaunchIntent(appContext, getCurrentApp().packageName);
			appContext.startActivity(openIntent);
			finish();
		} catch (Exception e) {
		}
	}

	// 上传状态
	private void uploadStatus() {
		if (AppSettings.isTMode()) {
			runOnUiThread(new CacheRefreshRunnable(this));
		}
	}

	public void goBack() {
		if (viewStack.size() > 1) {
			try {
				if (transitionEnded) {
					stage = 1;// 返回的时候，当前焦点,返回第一个阶段
					viewStack.pop();
					secondaryPage.clearFocus();
					secondaryPage.startAnimation(slideOutToRight);
					setContentView(primaryPage);
					primaryPage.requestFocus();
					primaryPage.startAnimation(slideInFromLeft);
				}
			} catch (Exception e) {
			}
		} else {
			this.finish();
		}
	}

	@Override
	public void onDownloadResult(int adId, String imageName) {
		Message message = new Message();
		if (imageName.equals(getCurrentApp().iconName)) {
			message.what = 10002;
		} else {
			message.what = 10003;
		}
		message.arg1 = adId;
		uiHandler.sendMessage(message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		if (AppConfig.fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		currentApp = (AppInfo) getIntent().getSerializableExtra("APPINFO");
		isListDetail = getIntent().getBooleanExtra("LISTDETAIL", false);// 设置从列表点击进入
		if (currentApp == null) {
			finish();
			return;
		}
		FM.initImportantData(appContext);
		uiHandler.sendEmptyMessage(10007);
		handleLaunchState();
		initFirstPage();
		initAnimations();
	}

	// 初始化第一个页面
	private void initFirstPage() {
		stage = 1;// 设置当前阶段为1
		if (primaryPage == null)
			primaryPage = createPage(false);
		bindApp(primaryPage, currentApp);
		loadPage(currentApp.adId, 1, false);

		if (isListDetail) {
			primaryPage.reset();
			primaryPage.footerBar.setVisibility(View.GONE);
			primaryPage.bottomBar.setVisibility(View.GONE);
		}
		saveViewStatus(primaryPage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isListDetail) {
			uploadStatus();
		}
	}

	// 当前应用程序配置发生改变调用
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 1.如果截图展开，则关闭
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		if (secondaryPage != null) {
			// 2.在当前界面中查找描述，如果处于展开状态则收起
			TextView descriptionView = (TextView) this.findViewById(20020);
			ImageView expandIcon = (ImageView) this.findViewById(20019);
			if(descriptionView.getTag() != null && (Boolean) descriptionView.getTag()){
				descriptionView.setLines(3);
				expandIcon.setImageBitmap(BitmapLoader.loadBitmapResource(appContext, 2131034122));
				descriptionView.setTag(false);// 描述闭合状态				
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 20004:// 常规操作
		case 20013:// 浮动操作
			Integer action = (Integer) view.getTag();
			if (action != null) {
				if (action == installTag) {
					installApp();
				} else if (action == openTag) {
					openInstalledApp();
				}
			} else {
				downloadApp();
			}
			break;
		case 20015: {// 应用程序第一个截图
			if (getCurrentApp() != null) {
				String[] sArray = getCurrentApp().screenshots.split(",");
				if (sArray.length > 0) {
					showScreenshots(sArray, 0);// 默认显示第一张截图
				}
			}
			break;
		}
		case 20016: {// 应用程序第二个截图
			if (getCurrentApp() != null) {
				String[] sArray = getCurrentApp().screenshots.split(",");
				if (sArray.length > 1) {
					showScreenshots(sArray, 1);// 默认显示第二张截图
				}
			}
			break;
		}
		case 20019:
		case 20020: {// 展开描述
			if (getCurrentPage() != null) {
				TextView descriptionView = getCurrentPage().descriptionView;
				ImageView expandIcon = getCurrentPage().expandIcon;

				if (descriptionView.getTag() != null && (Boolean) descriptionView.getTag()) {
					descriptionView.setLines(3);
					expandIcon.setImageBitmap(BitmapLoader.loadBitmapResource(appContext, 2131034122));
					descriptionView.setTag(false);// 描述闭合状态
				} else {
					descriptionView.setLines(descriptionView.getLineCount());
					expandIcon.setImageBitmap(BitmapLoader.loadBitmapResource(appContext, 2131034123));
					descriptionView.setTag(true);// 描述展开状态
				}
			}
			break;
		}
		case 20023: {// 刷新
			gridView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			appList.clear();
			this.refreshList();
			break;
		}
		case 20027: {// 分享
			String sharedTitle = getCurrentApp().title;
			String sharedUrl = getCurrentApp().iconUrl + getCurrentApp().url;
			startActivity(AppUtils.createShareIntent(sharedTitle, sharedUrl));
			break;
		}
		case 20028:
			startActivity(new Intent(view.getContext(), FL.class));
			break;
		default:
			break;
		}
	}

	// 保存当前视图的状态，并通过transition进行切换
	public void saveViewStatus(View view) {
		if (viewStack.size() > 0) {
			primaryPage.clearFocus();
			primaryPage.startAnimation(slideOutToLeft);
		}
		viewStack.push(0);// 默认放置0值
		setContentView(view);
		view.requestFocus();
		if (viewStack.size() > 1) {
			view.startAnimation(slideInFromRight);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean success;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			success = true;
			break;
		default:
			success = super.onKeyDown(keyCode, event);
			break;
		}
		return success;
	}
}
