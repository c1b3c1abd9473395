/*
 * Turns a Serializable object into Base64 text of its Java serialization bytes and back, so
 * objects can be kept as strings.
 */
package com.valvibex.belovedcarpersional.utiles;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class ObjectAndStringUtile {
	/**
	 * Object与String之间的转换
	 */
	public static String Object2String(Object object){
		String string = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			// An object that is not Serializable throws NotSerializableException, an IOException,
			// so the method returns null.
			objectOutputStream.writeObject(object);
			string = new String(Base64.encode(byteArrayOutputStream.toByteArray(),Base64.DEFAULT));
			objectOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return string;
	}
	public static Object String2Object(String object){
		Object o = null;
		// Expects text made by Object2String; a null argument throws NullPointerException and
		// non-Base64 text makes decode throw IllegalArgumentException, neither caught here, while
		// stream or missing-class errors return null.
		byte[] objectBytes = Base64.decode(object.getBytes(),Base64.DEFAULT);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(objectBytes);
		try {
			ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
			o = objectInputStream.readObject();
			objectInputStream.close();
		} catch (StreamCorruptedException streamCorruptedException) {
			streamCorruptedException.printStackTrace();
		} catch (IOException ioException) {
			ioException.printStackTrace();
		} catch (ClassNotFoundException classNotFoundException) {
			classNotFoundException.printStackTrace();
		}
		return o;
	}
}
