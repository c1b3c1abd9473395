// Stand-in for the Hyphenate chat SDK's options: a plain holder.
package com.hyphenate.chat;

public class EMOptions {
	private boolean acceptInvitationAlways = true;
	private boolean autoLogin = true;

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public void setAutoLogin(boolean value) {
		autoLogin = value;
	}
}
