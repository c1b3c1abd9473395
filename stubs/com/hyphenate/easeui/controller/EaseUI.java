// Stand-in for the EaseUI kit's entry point: remembers the context and the user-profile provider that the
// chat screen asks for nicknames.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {
	private static final EaseUI instance = new EaseUI();
	private Context appContext;
	private EaseUserProfileProvider userProvider;

	private EaseUI() {
	}

	public static EaseUI getInstance() {
		return instance;
	}

	/**
	 * Keeps only the context, ignoring options; EaseUI initializes EMClient with them.
	 */
	public synchronized void init(Context context, EMOptions options) {
		appContext = context;
	}

	public void setUserProfileProvider(EaseUserProfileProvider provider) {
		userProvider = provider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProvider;
	}

	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}
}
