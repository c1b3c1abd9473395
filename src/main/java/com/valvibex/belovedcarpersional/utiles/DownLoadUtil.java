/*
 * Saves a network file to a local path while moving a ProgressDialog, and cuts the file name out
 * of a path.
 */
package com.valvibex.belovedcarpersional.utiles;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadUtil {
	/**
	 * 下载文件
	 */
	public static File downLoadFile(String fileUrl, String savePath, ProgressDialog pd){
		File file = null;
		FileOutputStream fos = null;
		try{
			InputStream inputStream = NetUtile.getNetInputStream(fileUrl);
			if(inputStream != null){
				URL url = new URL(fileUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				file = new File(savePath);
				pd.setMax(conn.getConnectTimeout());
				fos = new FileOutputStream(file);
				byte[] buff = new byte[1024];
				int len ;
				int i = 0;
				while((len = inputStream.read(buff)) != -1){
					// Each 1 KB chunk waits 20 ms before it is written, so a 100 KB file takes at
					// least two seconds; progress is the byte count written so far.
					Thread.sleep(20);
					fos.write(buff, 0, len);
					i += len;
					pd.setProgress(i);
				}
				fos.close();
				inputStream.close();
				pd.dismiss();
			}

		}catch(Exception e){
			e.printStackTrace();
			try{
				// Any exception makes the method return null, even when part of the file is
				// already on disk.
				return null;
			}catch(Exception f){
				e.printStackTrace();
			}
		}
		return file;
	}
	
	/**
	 * 获取文件名
	 */
	public static String getFileName(String filepath){
		// For "a/b/c.apk" this gives "c.apk"; with no slash the index becomes 0 and the whole path
		// comes back.
		int i = filepath.lastIndexOf("/") + 1;
		return filepath.substring(i);
	}
}
