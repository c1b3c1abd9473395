/*
 * Keeps string values as one file per key under an ACache folder in the app cache directory,
 * naming each file by the key's hashCode. put writes the deadline line and the value; getAsString
 * reads the whole file, parses that line and, once the deadline has passed, deletes the file and
 * returns null. get hands out one shared instance per directory, so all readers and writers lock
 * the same object.
 */
package com.valvibex.belovedcarpersional.entity;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 字符串缓存，保存在应用缓存目录下的 ACache 文件夹，每个 key 一个文件。
 * 文件第一行是过期时间（毫秒，0 表示永不过期），其后是内容。
 */
public class ACache {

	/**
	 * Keyed by absolute path and only touched inside the synchronized get.
	 */
	private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		cacheDir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		ACache cache = INSTANCES.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			INSTANCES.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	/**
	 * 保存，永不过期
	 */
	public void put(String key, String value) {
		write(key, value, 0);
	}

	/**
	 * 保存，saveTime 秒后过期
	 */
	public void put(String key, String value, int saveTime) {
		// saveTime is in seconds; multiplying by 1000L keeps the math in long, e.g. 3600 expires
		// one hour from now.
		write(key, value, System.currentTimeMillis() + saveTime * 1000L);
	}

	/**
	 * 读取，不存在或已过期返回 null
	 */
	public synchronized String getAsString(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			// read may return fewer bytes than asked, so this loops until the buffer is full or
			// the stream ends; off then limits the bytes decoded.
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			in.close();
			String content = new String(data, 0, off, "UTF-8");
			int line = content.indexOf('\n');
			// A file with no newline or a non-numeric first line throws here and the catch turns
			// it into null.
			long deadline = Long.parseLong(content.substring(0, line));
			if (deadline != 0 && System.currentTimeMillis() > deadline) {
				file.delete();
				return null;
			}
			return content.substring(line + 1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public synchronized boolean remove(String key) {
		return newFile(key).delete();
	}

	private synchronized void write(String key, String value, long deadline) {
		// A null value deletes the entry instead of writing it.
		if (value == null) {
			remove(key);
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(newFile(key));
			out.write((deadline + "\n" + value).getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private File newFile(String key) {
		// Repeated so reads and writes still find the folder if it was deleted after construction.
		cacheDir.mkdirs();
		return new File(cacheDir, key.hashCode() + "");
	}
}
