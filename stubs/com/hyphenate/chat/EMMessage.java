// Stand-in for the Hyphenate chat SDK's message: a text message from the logged-in account to another.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONObject;

public class EMMessage {
	private static final int ATTRIBUTE_NOT_FOUND = 500;
	String from;
	private final String to;
	private final EMMessageBody body;

	private EMMessage(String from, String to, EMMessageBody body) {
		this.from = from;
		this.to = to;
		this.body = body;
	}

	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(EMClient.getInstance().getCurrentUser(), username, new EMTextMessageBody(content));
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public EMMessageBody getBody() {
		return body;
	}

	/** No attributes are ever set on these messages, so every lookup fails as the SDK's does. */
	public JSONObject getJSONObjectAttribute(String name) throws HyphenateException {
		throw new HyphenateException(ATTRIBUTE_NOT_FOUND, "attribute " + name + " not found");
	}
}
