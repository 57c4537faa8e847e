/*
 * Downloads one file from baseUrl plus fileUrl into a temp file, split into byte-range pieces that
 * DownloadWorker threads fetch, and keeps the pieces in AdDatabase. prepare() must run first: on a
 * first run it asks the server for the length, splits the range and preallocates the file; when
 * records already exist it reloads them instead. startThreads() then starts a worker per
 * unfinished piece and blocks. It polls the workers and restarts any that report an error, until
 * none is left running or stop() is called. Download state lives both in the state field and in
 * the database row for fileUrl.
 */
package com.android.juke.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.android.juke.ui.DownloadCallback;
import com.android.juke.prefs.AdDatabase;
import com.android.juke.prefs.AppSettings;
import com.android.juke.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class DownloadSession {

    /** 下载状态 */
    public static final int PREPARE = 1;
    public static final int PAUSE = 2;
    public static final int CANCELED = 3;
    public static final int FINISH = 4;
    public static final int LOADING = 5;

    int state = PREPARE;
    private boolean success = true;
    int fileId;
    private int failCount = 0;
    private String baseUrl;
    String fileUrl;
    String url;
    boolean cancelled = false;
    private boolean stopped = false;

    int uid = 0;
    /**
     * Number of pieces; with the default 1 the split yields a single piece covering the whole
     * file, and loadPieces replaces it with the stored piece count.
     */
    int threadCount = 1;
    int finishedThreads = 0;
    int bufferSize = 16 * 1024;
    /** 创建一个下载数据块队列 */
    private ArrayList<DownloadInfo> pieces = new ArrayList<DownloadInfo>(threadCount);

    /** 获取文件大小 */
    private int totalSize;
    /** 线程数阵列 */
    private DownloadWorker[] workers;
    String filePath;

    AdDatabase database;
    private DownloadInfo info;
    DownloadCallback callback;
    Handler handler;
    private Context context;

    /**
     * 构造函数，初始化参数
     * 
     * @param context
     * @param handler
     * @param fileId
     * @param baseUrl
     *            基本地址
     * @param fileUrl
     *            实际地址
     */
    public DownloadSession(Context context, Handler handler, int fileId, String baseUrl,
            String fileUrl, DownloadCallback callback) {
        this.context = context;
        this.handler = handler;
        this.fileId = fileId;
        this.baseUrl = baseUrl;
        this.fileUrl = fileUrl;
        this.filePath = ImageDownloader.getTempFilePath(fileId, fileUrl);
        database = AdDatabase.getInstance(this.context);
        this.callback = callback;
        // Whole-file record whose cacheKey is the temp path; it is the template cloned for each
        // piece and the total that loadPieces rebuilds.
        this.info = new DownloadInfo(this.fileId, this.fileUrl, filePath);
        AppSettings.init(this.context);
        this.uid = AppSettings.getUid();
    }

    private void saveState(int state) {
        database.updateState(fileUrl, state);
    }
    
    private void clearRecords(String fileUrl) {
        database.removeRecords(fileUrl);
        pieces.clear();
    }

    /**
     * Rebuilds progress from stored pieces: completed is the sum of their completed counts and the
     * size is the largest fileSize among them, since every piece was cloned after the size was
     * set. Example: pieces with completed 300 and 500 and fileSize 1000 give completed 800 and
     * totalSize 1000. Returns without change when no database is set.
     */
    private void loadPieces(String fileUrl) {
        if (database == null) {
            return;
        }
        pieces.clear();
        pieces = database.loadRecords(fileUrl);
        info.completed = 0;
        this.info.fileSize = 0;
        threadCount = pieces.size();
        Iterator<DownloadInfo> itor = pieces.iterator();
        while (itor.hasNext()) {
            DownloadInfo subTask = itor.next();
            info.completed += subTask.completed;
            if (subTask.fileSize > info.fileSize) {
                info.fileSize = subTask.fileSize;
            }
        }
        totalSize = info.fileSize;
        state = LOADING;
    }

    /**
     * 检查sd卡可用的空间
     * 
     * @return 是否可用
     */
    private boolean hasEnoughSpace() {
        // totalSize must already hold the server's content length; connectAndSplit sets it just
        // before calling this.
        return totalSize <= AppUtils.getAvailableStorage(Environment
                .getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * Marks the whole file FINISH with a done time, saves the parent record, then drops the
     * per-piece records and the in-memory piece list.
     */
    final void complete() {
        state = FINISH;
        if (info != null) {
            info.doneTime = System.currentTimeMillis();
            info.fileState = state;
            database.saveRecord(info);
            clearRecords(info.fileUrl);
        }
    }

    /**
     * 预分配文件大小
     */
    private void preallocateFile() {
        // Creates missing parent folders and the file, then sets its length to totalSize so
        // workers can seek to and write their ranges in any order; any failure clears success,
        // which makes startThreads return at once.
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
            // Mode "rwd" writes every content update synchronously to storage.
            RandomAccessFile randOut = new RandomAccessFile(file, "rwd");
            try {
                randOut.setLength(totalSize);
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
        // Accepts only 200 or 206. A content length of zero or less, which includes -1 when the
        // server sends none, or too little free space returns false before any piece is created.
        HttpURLConnection conn = null;
        try {
            URL serverUrl = new URL(url);
            conn = (HttpURLConnection) serverUrl.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(8 * 1000);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK
                    || code == HttpURLConnection.HTTP_PARTIAL) {
                totalSize = conn.getContentLength();
                info.fileSize = totalSize;

                if (totalSize <= 0) {
                    return false;
                }
                if (!hasEnoughSpace()) {
                    return false;
                }

                /** 将下载数据分块并放入队列 */
                int subSize = totalSize / threadCount;
                for (int i = 0; i < threadCount - 1; i++) {
                    DownloadInfo subInfo = (DownloadInfo) info.clone();
                    subInfo.threadId = i;
                    subInfo.startPosition = i * subSize;
                    subInfo.endPosition = (i + 1) * subSize - 1;
                    pieces.add(subInfo);
                }
                DownloadInfo subInfo = (DownloadInfo) info.clone();
                subInfo.threadId = threadCount - 1;
                subInfo.startPosition = (threadCount - 1) * subSize;
                subInfo.endPosition = totalSize - 1;

                pieces.add(subInfo);
                // Stores the pieces so loadRecords can rebuild the split on a later run.
                if (database != null) {
                    database.saveRecords(pieces);
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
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

    /**
     * True when the database has no record for this URL, which prepare() treats as a first run.
     */
    public boolean notExists(String fileUrl) {
        if (this.database.exists(fileUrl)) {
            return false;
        }
        return true;
    }

    public void pause() {
        this.state = PAUSE;
        saveState(PAUSE);
    }

    public void deleteRecord(String fileUrl) {
        database.removeRecords(fileUrl);
    }

    public int getFailCount() {
        return this.failCount;
    }

    /**
     * Builds the full URL, then either splits a new download or reloads stored pieces. Each failed
     * connect or split raises failCount. The reload path returns true because success is reset at
     * the top and loadPieces does not change it.
     */
    public boolean prepare() {
        success = true;
        workers = new DownloadWorker[threadCount];
        url = baseUrl + fileUrl;
        if (notExists(fileUrl)) {
            if (connectAndSplit()) {
                success = true;
                this.state = LOADING;
                preallocateFile();
            } else {
                success = false;
                failCount++;
            }
        } else {
            loadPieces(fileUrl);
        }
        return success;
    }

    public void startThreads() {
        // Nothing to start without a known size or after a failed prepare().
        if (info == null || !success || totalSize <= 0) {
            return;
        }

        pause();

        // 上次暂停时或断网前的数据要下载的线程已完成的数量
        finishedThreads = 0;
        cancelled = false;
        for (int i = 0; i < pieces.size(); i++) {
            // 按每一个取分块信息
            DownloadInfo chunk = pieces.get(i);
            // A piece still needs bytes while completed is at most end - start; range 0-2 with
            // completed 3 counts as finished and gets no worker.
            if (chunk.completed <= chunk.endPosition - chunk.startPosition) {
                // 设置状态、线程id和开始结束位置和已完成量
                workers[i] = new DownloadWorker(this, chunk);
                workers[i].start();
            } else {
                finishedThreads++;
                workers[i] = null;
            }
        }
        boolean notFinished = true;
        // Polls every 3 seconds: notFinished is cleared after each sleep and set again by any
        // worker still running, so the loop ends on the first poll that finds none. An interrupted
        // sleep leaves it set, forcing another pass.
        while (notFinished && !stopped) {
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
                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = 10014;
                            msg.obj = fileUrl;
                            handler.sendMessage(msg);
                        }
                        // 保存此次的已下载量，做为是否需要断点下载的依据
                        chunk.completed = workers[i].downloaded;
                        if (chunk.completed <= chunk.endPosition
                                - chunk.startPosition) {
                            workers[i] = new DownloadWorker(this, chunk);
                            workers[i].start();
                        } else {
                            finishedThreads++;
                            workers[i] = null;
                        }
                    }
                    notFinished = true;
                }
            }
        }
    }

    /**
     * Sets both flags and interrupts live workers; does nothing before prepare() creates the
     * worker array. The polling loop in startThreads exits on its next check of stopped.
     */
    public void stop() {
        if (workers == null) {
            return;
        }
        this.stopped = true;
        this.cancelled = true;
        for (int i = 0; i < workers.length; i++) {
            if (workers[i] != null && workers[i].isAlive()) {
                workers[i].interrupt();
            }
        }
    }

}
