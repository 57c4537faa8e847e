/*
 * Downloads an app's file into a temp path in byte-range pieces fetched by DownloadThread workers,
 * and stores each piece in AdDatabase so a download can resume. prepare() must run before
 * startThreads(): it either asks the server for the length, splits the range and preallocates the
 * file, or reloads stored pieces. startThreads() blocks while workers run. Each worker adds its
 * bytes to taskInfo.completed under the task's lock and reports percent through the handler. The
 * piece that brings finishedThreads to threadCount triggers complete(), and workers read stopped
 * and state to quit early.
 */
package com.android.juke.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.android.juke.data.AppInfo;
import com.android.juke.prefs.AdDatabase;
import com.android.juke.prefs.AppSettings;
import com.android.juke.util.AppUtils;
import com.android.juke.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class DownloadTask {
	/** 下载状态 */
	public static final int PREPARE = 1;
	public static final int PAUSE = 2;
	public static final int CANCELED = 3;
	public static final int FINISH = 4;
	public static final int LOADING = 5;

	int state = PREPARE;
	private boolean success = true;
	private boolean cancelled = false;
	boolean stopped = false;
	private int failCount = 0;
	private int fileSize;

	/**
	 * Default piece count for a new download; loadPieces replaces it with the stored count.
	 */
	int threadCount = 3;
	int finishedThreads = 0;
	int bufferSize = 16 * 1024;
	int uid = 0;

	public AppInfo info;
	/** 本地保存文件 */
	String filePath;
	String url;
	/**
	 * Whole-file record: the template cloned for each piece and the running total of completed
	 * bytes that getPercent divides by fileSize.
	 */
	DownloadInfo taskInfo;
	/** 创建一个下载信息队列 */
	private ArrayList<DownloadInfo> pieces = new ArrayList<DownloadInfo>(threadCount);
	private DownloadThread[] workers;
	private Handler handler;
	private Context context;
	/**
	 * Last percent reported, so getPercent returns a value only after progress grows by at least
	 * one point.
	 */
	private int lastPercent = 0;

	AdDatabase database;

	/**
	 * 构造函数，初始化参数
	 * 
	 * @param context
	 * @param handler
	 * @param appInfo
	 */
	public DownloadTask(Context context, Handler handler, AppInfo appInfo) {
		this.context = context;
		this.handler = handler;
		this.info = appInfo;
		this.filePath = FileUtils.getTempFilePath(info.adId, info.url);
		this.database = AdDatabase.getInstance(this.context);
		this.taskInfo = new DownloadInfo(appInfo);
		AppSettings.init(this.context);
		this.uid = AppSettings.getUid();
	}

	private void saveState(int state) {
		database.updateState(info.url, state);
	}

	private void clearRecords(String fileUrl) {
		database.removeRecords(fileUrl);
		pieces.clear();
	}

	/**
	 * Sums the stored completed counts and takes the largest stored fileSize, so percent resumes
	 * from the bytes already saved by the workers.
	 */
	private void loadPieces(String fileUrl) {
		if (database == null) {
			return;
		}
		pieces.clear();
		pieces = database.loadRecords(fileUrl);
		taskInfo.completed = 0;
		taskInfo.fileSize = 0;
		threadCount = pieces.size();
		Iterator<DownloadInfo> itor = pieces.iterator();
		while (itor.hasNext()) {
			DownloadInfo subTask = itor.next();
			taskInfo.completed += subTask.completed;
			if (subTask.fileSize > taskInfo.fileSize) {
				taskInfo.fileSize = subTask.fileSize;
			}
		}
		this.fileSize = taskInfo.fileSize;
		this.state = LOADING;
	}

	/**
	 * 检查sd卡可用的空间
	 * 
	 * @return 是否可用
	 */
	private boolean hasEnoughSpace() {
		return fileSize <= AppUtils.getAvailableStorage(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/**
	 * Sets the temp file to fileSize bytes so each worker can seek to its own offset; a failure
	 * clears success and startThreads then does nothing.
	 */
	private void preallocateFile() {
		try {
			File file = new File(this.filePath);
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			RandomAccessFile randOut = new RandomAccessFile(file, "rwd");
			try {
				randOut.setLength(fileSize);
			} finally {
				randOut.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
	}

	/**
	 * 连接url并写入下载信息表
	 * 
	 * @return 是否成功
	 */
	private boolean connectAndSplit() {
		HttpURLConnection conn = null;
		try {
			URL serverUrl = new URL(url);
			conn = (HttpURLConnection) serverUrl.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(8 * 1000);
			int responseCode = conn.getResponseCode();
			// Any code other than 200 or 206 fails before pieces are made.
			if (responseCode != 200 && responseCode != 206) {
				return false;
			}
			this.fileSize = conn.getContentLength();
			taskInfo.fileSize = this.fileSize;

			if (this.fileSize <= 0) {
				return false;
			}
			if (!hasEnoughSpace()) {
				return false;
			}
			// With threadCount 3, fileSize 1000 gives subSize 333 and ranges 0-332, 333-665 and
			// 666-999, the last piece taking the extra byte.
			int subSize = this.fileSize / threadCount;
			for (int i = 0; i < threadCount - 1; i++) {
				DownloadInfo info = (DownloadInfo) this.taskInfo.clone();
				info.threadId = i;
				info.startPosition = i * subSize;
				info.endPosition = (i + 1) * subSize - 1;
				this.pieces.add(info);
			}

			DownloadInfo info = (DownloadInfo) this.taskInfo.clone();
			info.threadId = threadCount - 1;
			info.startPosition = (threadCount - 1) * subSize;
			info.endPosition = this.fileSize - 1;
			this.pieces.add(info); // 把所有线程的下载信息写入表中
			if (database != null) {
				database.saveRecords(this.pieces);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Marks FINISH, drops the piece records before saving the final record, then reports 100
	 * percent.
	 */
	final void complete() {
		this.state = FINISH;
		if (this.taskInfo != null) {
			taskInfo.doneTime = System.currentTimeMillis();
			taskInfo.fileState = this.state;
			clearRecords(taskInfo.fileUrl);
			database.saveRecord(taskInfo);
		}
		sendProgress(100);
	}

	/**
	 * Counts one finished piece under the task's lock. The call that brings the count up to
	 * threadCount completes the task, so complete() runs exactly once.
	 */
	final synchronized void pieceFinished() {
		if (++finishedThreads == threadCount) {
			complete();
		}
	}

	/**
	 * Zero or less is dropped, which filters out the 0 that getPercent returns for no change; the
	 * message carries the AppInfo in obj and the percent in arg1.
	 */
	public void sendProgress(int percent) {
		if (null != handler && percent > 0) {
			Message msg = Message.obtain();
			msg.what = 10017;
			msg.obj = info;
			msg.arg1 = percent;
			handler.sendMessage(msg);
		}
	}

	public void resetState(boolean save) {
		this.state = PREPARE;
		if (save) {
			saveState(PREPARE);
		}
	}

	public boolean isPaused() {
		return this.state == PAUSE;
	}

	public boolean notExists(String fileUrl) {
		if (this.database.exists(fileUrl)) {
			return false;
		}
		return true;
	}

	/**
	 * Workers check state CANCELED before connecting and after each read; the cancelled flag also
	 * ends the polling loop in startThreads.
	 */
	public void cancel() {
		this.cancelled = true;
		this.state = CANCELED;
		saveState(CANCELED);
	}

	public void deleteRecord(String fileUrl) {
		database.removeRecords(fileUrl);
	}

	public void pause() {
		this.state = PAUSE;
		saveState(PAUSE);
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getFailCount() {
		return this.failCount;
	}

	/**
	 * The full URL is info.iconUrl followed by info.url. A failed connect or split raises
	 * failCount, while the reload path returns true because success is reset at the top.
	 */
	public boolean prepare() {
		success = true;
		workers = new DownloadThread[threadCount];
		url = info.iconUrl + info.url;
		if (notExists(info.url)) {
			if (connectAndSplit()) {
				success = true;
				this.state = LOADING;
				preallocateFile();
			} else {
				success = false;
				failCount++;
			}
		} else {
			loadPieces(info.url);
		}
		return success;
	}
	
	public void reload(){
		if (taskInfo != null) {
			loadPieces(taskInfo.fileUrl);
		}
	}
	
	/**
	 * Blocks the caller. A thread is started for each unfinished piece, then the pieces are polled
	 * every 3 seconds. Any thread with error code -1 is restarted from its last downloaded count.
	 * The loop ends when no thread is left running or stop() or cancel() is called.
	 */
	public void startThreads(){
		// Since startThreads sets PAUSE itself, a second call on the same task returns here until
		// resetState() sets PREPARE again.
		if (taskInfo == null || state == PAUSE || !success || fileSize <= 0) {
			return;
		}

		pause();

		// 上次暂停时或断网前的数据要下载的线程已完成的数量
		finishedThreads = 0;
		stopped = false;
		for (int i = 0; i < pieces.size(); i++) {
			// 按每一个取分块信息
			DownloadInfo chunk = pieces.get(i);
			if (chunk.completed <= chunk.endPosition - chunk.startPosition) {
				// 设置状态、线程id和开始结束位置和已完成量
				workers[i] = new DownloadThread(this, chunk);
				workers[i].start();
			} else {
				pieceFinished();
				workers[i] = null;
			}
		}
		// Counts restarts over the whole run and is sent in arg1 of each 10013 message.
		int errorCount = 0;
		boolean notFinished = true;
		while (notFinished && !cancelled) {
			try {
				Thread.sleep(3 * 1000);
				notFinished = false;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			for (int i = 0; i < pieces.size(); i++) {
				DownloadInfo chunk = pieces.get(i);
				if (chunk != null && workers[i] != null
						&& !workers[i].isFinished()) {
					// 有异常出现，线程停下
					if (workers[i].getErrorCode() == -1) {
						errorCount++;
						if (handler != null) {
							Message msg = new Message();
							msg.what = 10013;
							msg.arg1 = errorCount;
							msg.obj = info;
							handler.sendMessage(msg);
						}
						// 保存此次的已下载量，做为是否需要断点下载的依据
						chunk.completed = workers[i].downloaded;
						if (chunk.completed <= chunk.endPosition
								- chunk.startPosition) {
							workers[i] = new DownloadThread(this, chunk);
							workers[i].start();
						} else {
							pieceFinished();
							workers[i] = null;
						}
					}
					notFinished = true;
				}
			}
		}
	}

	/**
	 * 100L keeps the product in long so large sizes cannot overflow int: completed 30,000,000 of
	 * 60,000,000 gives 50. Returns 0 when the size is unknown and when percent has not risen since
	 * the last report. DownloadThread calls it inside synchronized(owner), which also guards
	 * lastPercent.
	 */
	public int getPercent() {
		int percent = 0;
		if (taskInfo.fileSize >= 1) {
			percent = (int) (100L * taskInfo.completed / taskInfo.fileSize);
			if (percent - lastPercent >= 1) {
				lastPercent = percent;
				return lastPercent;
			}
		}
		return 0;
	}

	/**
	 * Sets both flags and interrupts live workers; does nothing before prepare() creates the
	 * worker array.
	 */
	public void stop() {
		if (workers == null) {
			return;
		}
		this.cancelled = true;
		this.stopped = true;
		for (int i = 0; i < workers.length; i++) {
			if (workers[i] != null && workers[i].isAlive()) {
				workers[i].interrupt();
			}
		}
	}
}
