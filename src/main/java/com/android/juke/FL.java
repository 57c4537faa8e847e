package com.android.juke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.juke.data.AppConfig;
import com.android.juke.data.AppInfo;
import com.android.juke.layout.ListLayout;
import com.android.juke.net.RefreshCallback;
import com.android.juke.prefs.AppSettings;
import com.android.juke.pulltorefresh.Mode;
import com.android.juke.pulltorefresh.PullToRefreshListView;
import com.android.juke.util.AlarmUtils;
import com.android.juke.util.AppUtils;

import java.util.ArrayList;

public class FL extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
	private ArrayList<AppInfo> displayList = new ArrayList<AppInfo>();

	Context context;
	private Button closeButton;

	private PullToRefreshListView pullListView;// 下拉刷新ListView
	private AppListAdapter listAdapter;// ListView适配器
	int pageIndex = 1;// 索引号

	int pendingCount = 0;

	Handler resultHandler = new PageResultHandler(this);
	Handler messageHandler = new ErrorMessageHandler(this);

	String formatSize(float size) {
		String sizeValue = "";
		if (size > 1024) {
			sizeValue = (((int) (size / 1024 * 100)) / 100.0f) + "M";
		} else {
			sizeValue = (int) Math.ceil(size) + "K";
		}
		return sizeValue;
	}

	void requestList(int currentPage, int exMsgId) {
		if (AppUtils.isNetworkConnected(context)) {
			new PageLoadThread(this, currentPage, exMsgId).start();
		} else {
			Message message = new Message();
			message.what = 10006;
			message.arg1 = exMsgId;
			message.obj = "网络不给力";
			messageHandler.sendMessage(message);
		}
	}

	void setRefreshTime(long applistFetchTime) {
		if (applistFetchTime > 0) {
			pullListView.getHeaderProxy().setLastUpdatedLabel(AlarmUtils.formatDate(applistFetchTime));
		} else {
			pullListView.getHeaderProxy().setLastUpdatedLabel(AlarmUtils.formatDate(System.currentTimeMillis()));
		}
		pullListView.onRefreshComplete();// 刷新完成，关闭ProgresBar
	}

	void startDownload(AppInfo info) {
		Intent intent = new Intent(this, FS.class);
		intent.putExtra("start_type", 3);
		intent.putExtra("APPINFO", info);
		startService(intent);
	}

	// 设置刷新事件
	private void setupRefresh() {
		requestList(pageIndex, 10029);
		pullListView.setMode(Mode.MANUAL_REFRESH_ONLY);
		pullListView.autoRefresh(true);
	}

	final void refreshAdapter() {
		displayList.clear();
		displayList.addAll(appList);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 70003:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (AppConfig.fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(new ListLayout(this));

		context = this;

		closeButton = (Button) findViewById(70003);
		closeButton.setOnClickListener(this);

		pullListView = (PullToRefreshListView) findViewById(70004);
		pullListView.setScrollingEnabled(!AppConfig.scrollDisabled);
		pullListView.setSupportedMode(AppConfig.bothModes ? Mode.BOTH : Mode.PULL_FROM_START);

		setRefreshTime(AppSettings.getApplistFetchTime());// 获取数据刷新时间

		pullListView.setOnRefreshListener(new PullRefreshListener(this));
		pullListView.setOnLoadMoreListener(new LoadMoreListener(this));
		pullListView.setOnScrollStateListener(new ScrollStateListener(this));

		displayList.add(new AppInfo());
		listAdapter = new AppListAdapter(this, this, displayList);
		ListView listView = pullListView.getRefreshableView();
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		setupRefresh();// 设置刷新事件
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> adapter, View view, int position, long id) {
		try {
			if (displayList != null && displayList.size() >= position) {
				AppInfo info = displayList.get(position - 1);
				if (info != null) {
					Intent intent = new Intent(this, FA.class);
					intent.putExtra("APPINFO", info);
					intent.putExtra("LISTDETAIL", true);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	protected Handler delayHandler = new Handler();
	int timeoutState = 0;// -1 计时中，1 已超时

	// 设置TimeOut
	protected void scheduleTimeout(int timeout, RefreshCallback callback) {
		if (delayHandler == null) {
			delayHandler = new Handler();
		} else {
			timeoutState = 0;
			delayHandler.removeCallbacksAndMessages(null);
		}
		timeoutState = -1;// 开始倒计时
		if (timeout == 0) {
			timeout = 30000;// 默认30秒启动
		}
		delayHandler.postDelayed(new StateToggleRunnable(this, callback), timeout);
	}

	// 取消Timeout
	protected boolean cancelTimeout() {
		boolean isCancel = false;
		if (timeoutState == 1) {
			isCancel = true;
			timeoutState = 0;// 清除超时状态
		}
		if (delayHandler != null) {
			delayHandler.removeCallbacksAndMessages(null);
		}
		timeoutState = 0;
		return isCancel;
	}
}
