/*
 * Downloads one URL to a file on whatever thread runs it, reporting through the Handler with codes
 * 0 to 100 for progress, -2 on completion and -1 on any failure. Progress is sent only when the
 * whole percent changes. interuptThread sets a volatile flag that the read loop checks between
 * chunks; once set, no further message of any kind is sent and the partly written file stays on
 * disk.
 */
package com.valvibex.belovedcarpersional.utiles;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到 savePath，通过 handler 报告：what 为进度（0-100），-2 下载完成，-1 下载失败
 */
public class DownFileThread implements Runnable {

	private static final int DOWNLOAD_COMPLETE = -2;
	private static final int DOWNLOAD_FAIL = -1;
	private Handler handler;
	private String url;
	private File apkFile;
	private volatile boolean interupted = false;

	public DownFileThread(Handler handler, String url, String savePath) {
		this.handler = handler;
		this.url = url;
		this.apkFile = new File(savePath);
	}

	public File getApkFile() {
		return apkFile;
	}

	/**
	 * 停止下载
	 */
	public void interuptThread() {
		interupted = true;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				sendMessage(DOWNLOAD_FAIL);
				return;
			}
			// -1 when the server sends no length; progress is then skipped and only the final code
			// is sent.
			long total = conn.getContentLength();
			File parent = apkFile.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[4096];
			long done = 0;
			int lastProgress = -1;
			int len;
			while (!interupted && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					// Example: 1,000,000 of 4,000,000 bytes gives 25; done is a long, so done *
					// 100 cannot overflow an int.
					int progress = (int) (done * 100 / total);
					if (progress != lastProgress) {
						lastProgress = progress;
						sendMessage(progress);
					}
				}
			}
			out.close();
			in.close();
			// Completion is reported only after a full read, never after a stop.
			if (!interupted) {
				sendMessage(DOWNLOAD_COMPLETE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(DOWNLOAD_FAIL);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void sendMessage(int what) {
		// Checking the flag here also suppresses the failure message from the catch block after a
		// stop.
		if (handler != null && !interupted) {
			Message msg = handler.obtainMessage(what);
			handler.sendMessage(msg);
		}
	}
}
