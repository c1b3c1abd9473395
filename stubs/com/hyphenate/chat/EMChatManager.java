// Stand-in for the Hyphenate chat SDK's chat manager, part of the in-process chat replacement (see EMClient):
// a sent message is kept in the conversations of both accounts and handed to the message listeners when the
// account it is sent to is the one logged in here.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private final EMClient client;
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
	/** owner account -> peer account -> conversation */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

	EMChatManager(EMClient client) {
		this.client = client;
	}

	/**
	 * Empty: conversations live only in memory, whereas the SDK loads them from local storage.
	 */
	public void loadAllConversations() {
	}

	public synchronized EMConversation getConversation(String username) {
		Map<String, EMConversation> own = conversations.get(client.getCurrentUser());
		return own == null ? null : own.get(username);
	}

	public void addMessageListener(EMMessageListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	public void sendMessage(EMMessage message) {
		String from = client.getCurrentUser();
		if (from == null || message.getTo() == null) {
			return;
		}
		message.from = from;
		synchronized (this) {
			conversation(from, message.getTo()).add(message);
			if (!from.equals(message.getTo())) {
				conversation(message.getTo(), from).add(message);
			}
		}
		// Listeners hear only messages sent to the logged-in account itself, on the sending
		// thread, unlike the SDK's own receive thread.
		if (message.getTo().equals(client.getCurrentUser())) {
			for (EMMessageListener l : listeners) {
				l.onMessageReceived(Collections.singletonList(message));
			}
		}
	}

	private EMConversation conversation(String owner, String peer) {
		Map<String, EMConversation> own = conversations.get(owner);
		if (own == null) {
			own = new HashMap<String, EMConversation>();
			conversations.put(owner, own);
		}
		EMConversation c = own.get(peer);
		if (c == null) {
			c = new EMConversation();
			own.put(peer, c);
		}
		return c;
	}
}
