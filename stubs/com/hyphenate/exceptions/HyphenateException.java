// Stand-in for the Hyphenate chat SDK's checked exception, carrying an EMError code.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
	private final int errorCode;

	public HyphenateException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
