// Stand-in for the Hyphenate chat SDK's client: an in-process chat replacement. Accounts and their
// conversations live in this process; login checks the account and password and reports its result to the
// callback on a worker thread, as the SDK does.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
	private static final EMClient instance = new EMClient();
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final EMChatManager chatManager = new EMChatManager(this);
	private final EMGroupManager groupManager = new EMGroupManager();
	private volatile String currentUser;
	private boolean debugMode;

	private EMClient() {
	}

	public static EMClient getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void createAccount(String username, String password) throws HyphenateException {
		if (username == null || username.trim().length() == 0 || password == null || password.length() == 0) {
			throw new HyphenateException(EMError.USER_ILLEGAL_ARGUMENT, "illegal user name or password");
		}
		synchronized (accounts) {
			if (accounts.containsKey(username)) {
				throw new HyphenateException(EMError.USER_ALREADY_EXIST, "user already exist");
			}
			accounts.put(username, password);
		}
	}

	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String known;
				synchronized (accounts) {
					known = accounts.get(username);
				}
				if (known == null) {
					callback.onError(EMError.USER_NOT_FOUND, "user not found");
				} else if (!known.equals(password)) {
					callback.onError(EMError.USER_AUTHENTICATION_FAILED, "invalid password");
				} else {
					currentUser = username;
					callback.onSuccess();
				}
			}
		}).start();
	}

	/**
	 * Only clears the current user; unbindToken is ignored, whereas the SDK also unbinds the push
	 * token when it is true.
	 */
	public int logout(boolean unbindToken) {
		currentUser = null;
		return 0;
	}

	public void logout(final boolean unbindToken, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				logout(unbindToken);
				if (callback != null) {
					callback.onSuccess();
				}
			}
		}).start();
	}
}
