/*
 * Worker thread that fetches one piece of a DownloadTask's file and writes it at the piece's
 * offset in the temp file. It resumes at startPos plus the bytes already downloaded, stores its
 * count after each write, and adds each write to the task's shared total under the task's lock.
 * Any exception sets errorCode to -1, which the task's polling loop reads to restart the piece.
 * Reaching end of stream sets finished and reports the piece done.
 */
package com.android.juke.download;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	private boolean finished = false;
	private int errorCode;
    final DownloadTask owner;
	private int threadId;
	private long startPos;
	private long endPos;
	/**已下载的量*/
	int downloaded;

	public boolean isFinished() {
		return this.finished;
	}
	

	public int getErrorCode() {
		return this.errorCode;
	}

	/** 構造方法 */
	public DownloadThread(DownloadTask task, DownloadInfo info) {
		this.owner = task;
		this.threadId = info.threadId;
		this.startPos = info.startPosition;
		this.endPos = info.endPosition;
		this.downloaded = info.completed;
	}

	@Override
	public void run() {
		if(owner.state==DownloadTask.CANCELED){
			return;
		}
		HttpURLConnection http = null;
		InputStream input = null;
		RandomAccessFile output = null;
		try {
			URL serverUrl = new URL(owner.url);
			http = (HttpURLConnection) serverUrl.openConnection();
			http.setConnectTimeout(30 * 1000);
			http.setReadTimeout(30 * 1000);

			http.setRequestMethod("GET");
			http.setRequestProperty("User-Agent", "Android-Client_1.1.5_" + owner.uid);
			http.setRequestProperty("Connection", "Keep-Alive");
			// A Range header is sent only when the task has more than one piece, asking for the
			// rest of this piece from its resume point.
			if (owner.threadCount > 1) {
				http.setRequestProperty("Range", "bytes="
						+ (this.startPos + this.downloaded) + "-" + this.endPos);
			}
			output = new RandomAccessFile(owner.filePath, "rwd");
			output.seek(this.startPos + this.downloaded);
			input = http.getInputStream();
			byte tmp[] = new byte[owner.bufferSize];
			while (true) {
				int length = input.read(tmp);
				if (length == -1) {
					this.finished = true;
					break;
				}
				// Checked after a read and before the write, so a stop or cancel drops the bytes
				// just read and leaves finished false.
				if (owner.stopped || owner.state == DownloadTask.CANCELED) {
					return;
				}
				// 从每块的起始地址开始读取，写足每块的读取量，直至下载完成
				output.write(tmp, 0, length);
				// 递增
				this.downloaded += length;
				// Storing the count per threadId and URL lets loadPieces rebuild this piece's
				// completed value later.
				owner.database.updateProgress(this.threadId, this.downloaded, owner.info.url);
				
				// taskInfo.completed and lastPercent are shared by all workers; this is the same
				// lock pieceFinished holds.
				synchronized (owner) {
					owner.taskInfo.completed += length;
					owner.sendProgress(owner.getPercent());
				}
			}
		} catch (ConnectException e) {
			e.printStackTrace();
			this.errorCode = -1;
		} catch (Exception e) {
            e.printStackTrace();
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
		// Whichever count brings finishedThreads up to threadCount calls complete().
		if (this.finished) {
			owner.pieceFinished();
		}
	}
}
