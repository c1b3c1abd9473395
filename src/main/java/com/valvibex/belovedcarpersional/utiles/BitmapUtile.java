/*
 * Fetches an image over the network through NetUtile and decodes it into a Bitmap.
 */
package com.valvibex.belovedcarpersional.utiles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapUtile {
	/**
	 * 获取bitmap
	 * @param path 地址
	 */
	public static Bitmap getBitmap(String path) throws Exception {
		InputStream in = NetUtile.getNetInputStream(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[1024*4];
		int len;
		while((len = in.read(buff)) != -1){
			baos.write(buff,0,len);
		}
		in.close();
		baos.close();
		byte[] bytes = baos.toByteArray();
		// Decoding waits until the whole body is buffered, and yields null when the bytes are not
		// a decodable image.
		return BitmapFactory.decodeByteArray(bytes,0,bytes.length);
	}
}
