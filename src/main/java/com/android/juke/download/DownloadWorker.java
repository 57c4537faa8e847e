/*
 * One thread of a DownloadSession. It fetches the byte range from startPos + downloaded to endPos
 * into the shared temp file, recording progress in the database after each read so a later run can
 * resume where it stopped. The worker that sees finishedThreads reach threadCount completes the
 * session, renames the temp file to ImageDownloader's cache path and fires the callback. A cancel
 * on the session stops the loop at the next read.
 */
package com.android.juke.download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * DownloadThread的工作，用于DownloadSession：下载一个分块，全部完成后把图片移到位并回调
 */
public class DownloadWorker extends Thread {
	private boolean finished = false;
	private int errorCode;
	final DownloadSession owner;
	private int threadId;
	private long startPos;
	private long endPos;
	/** 已下载的量 */
	int downloaded;

	public DownloadWorker(DownloadSession session, DownloadInfo info) {
		this.owner = session;
		this.threadId = info.threadId;
		this.startPos = info.startPosition;
		this.endPos = info.endPosition;
		this.downloaded = info.completed;
	}

	public boolean isFinished() {
		return this.finished;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	@Override
	public void run() {
		if (owner.state == DownloadSession.CANCELED) {
			return;
		}
		HttpURLConnection http = null;
		InputStream input = null;
		RandomAccessFile output = null;
		try {
			http = (HttpURLConnection) new URL(owner.url).openConnection();
			http.setConnectTimeout(30 * 1000);
			http.setReadTimeout(30 * 1000);
			http.setRequestProperty("User-Agent", "Android-Client_1.1.5_" + owner.uid);
			// A fresh single-thread download sends no Range header and receives the whole file.
			if (owner.threadCount > 1 || this.downloaded > 0) {// 续传的单块也从已下载处取
				http.setRequestProperty("Range", "bytes=" + (this.startPos + this.downloaded) + "-" + this.endPos);
			}
			// Mode rwd writes content synchronously, and seek lets several workers write disjoint
			// blocks of one file.
			output = new RandomAccessFile(owner.filePath, "rwd");
			output.seek(this.startPos + this.downloaded);
			input = http.getInputStream();
			byte tmp[] = new byte[owner.bufferSize];
			int length;
			while ((length = input.read(tmp)) != -1) {
				if (owner.cancelled || owner.state == DownloadSession.CANCELED) {
					return;
				}
				output.write(tmp, 0, length);
				this.downloaded += length;
				owner.database.updateProgress(this.threadId, this.downloaded, owner.fileUrl);
			}
			this.finished = true;
			owner.finishedThreads++;
		} catch (Exception e) {
			e.printStackTrace();
			// An error leaves finished false, so this worker never counts toward completion.
			this.errorCode = -1;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
				if (http != null) {
					http.disconnect();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (this.finished && owner.finishedThreads == owner.threadCount) {
			owner.complete();
			new File(owner.filePath).renameTo(new File(ImageDownloader.getFilePath(owner.fileId, owner.fileUrl)));
			if (owner.callback != null) {
				owner.callback.onDownloadResult(owner.fileId, owner.fileUrl);
			}
		}
	}
}
