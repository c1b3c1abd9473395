// Stand-in for the EaseUI kit's user profile: a user name with a nickname and an avatar address.
package com.hyphenate.easeui.domain;

public class EaseUser {
	private final String username;
	private String nick;
	private String avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick != null ? nick : username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
