/*
 * Mutable record describing a download, used both for a whole file and, as a clone, for one
 * byte-range piece of it. The download classes fill a parent record, then clone it once per piece
 * and set threadId, startPosition and endPosition on each clone. They sum the pieces' completed
 * counts back into the parent. Public fields and setters give direct access, and toString dumps
 * most fields for logging.
 */
package com.android.juke.download;

import com.android.juke.data.AppInfo;
import com.android.juke.util.FileUtils;

public class DownloadInfo implements Cloneable {

	public int fileId;
	public int blockSize;
	public int threadNum;
	public String fileUrl;
	public String fileName;
	public int fileSize;
	public int fileState;
	/**
	 * Bytes downloaded so far: for a piece, counted from its startPosition; for a parent record,
	 * the sum over its pieces.
	 */
	public int completed;

	/**
	 * Inclusive byte range of a piece, so a piece spans endPosition - startPosition + 1 bytes and
	 * counts as done once completed exceeds endPosition - startPosition.
	 */
	public int startPosition;
	public int endPosition;
	public int threadId;
	
	public long doneTime;

	public int installed;
	public int priority;
	public int sequence;
	public int activeCount;
	
	public String filePath;
	public int openTimes;
	public String cacheKey;
	public int kind;

	public DownloadInfo() {
	}
	
	/**
	 * Starts with kind 1 and fileState 1, the value the download classes name PREPARE; size and
	 * progress stay zero until a server reply or stored pieces fill them.
	 */
	public DownloadInfo(int fileId, String fileUrl, String cacheKey) {
		super();
		this.fileId = fileId;
		this.fileUrl = fileUrl;
		this.cacheKey = cacheKey;
		this.fileSize=0;
		this.completed=0;
		this.kind=1;
		this.fileState=1;
	}

	/**
	 * Takes piece settings and target from an app entry, with kind 2; the cache key comes from the
	 * same getTempFilePath call on the ad id and URL that DownloadTask uses for its temp file
	 * path.
	 */
	public DownloadInfo(AppInfo info){
		super();
		this.fileId = info.adId;
		this.threadNum = info.threadNum;
		this.blockSize = info.blockSize;
		this.fileName = info.fileName;
		this.filePath = info.filePath;
		this.fileUrl = info.url;
		this.fileSize=0;
		this.cacheKey = FileUtils.getTempFilePath(fileId, fileUrl);
		this.openTimes = info.openTimes;
		this.completed=0;
		this.kind=2;
		this.fileState=1;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public void setDoneTime(long doneTime){
		this.doneTime=doneTime;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setFileState(int fileState) {
		this.fileState = fileState;
	}

	public void setCacheKey(String key) {
		this.cacheKey = key;
	}

	/**
	 * Object.clone gives a shallow field copy, so each piece starts with the parent's id, URL,
	 * size and state; String fields are shared references.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void setCompleted(int completed) {
		this.completed = completed;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public void setInstalled(int installed) {
		this.installed = installed;
	}

	public void setOpenTimes(int openTimes) {
		this.openTimes = openTimes;
	}

	public void setActiveCount(int activeCount) {
		this.activeCount = activeCount;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setThreadNum(int threadNum) {
		this.threadNum = threadNum;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	@Override
	public String toString() {
		return "DownloadInfo [\t FILE_ID=" + fileId + ", FILE_NAME=" + fileName
				+ ", FILE_URL=" + fileUrl + ", FILE_SIZE=" + fileSize + ", FILE_STATE="
				+ fileState + ", FILE_COMPLETED=" + completed + ", START_POSITION="
				+ startPosition + ", END_POSITION=" + endPosition + ", THREAD_ID="
				+ threadId + ", DONE_TIME=" + doneTime + ", IS_INSTALLED=" + installed + ", OPENT_TIMES=" 
                + openTimes + ", ACTIVED_COUNT=" + activeCount + "]";
    }
}
