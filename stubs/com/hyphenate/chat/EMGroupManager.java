// Stand-in for the Hyphenate chat SDK's group manager: the app has no groups, so loading finds none.
package com.hyphenate.chat;

public class EMGroupManager {
	EMGroupManager() {
	}

	public void loadAllGroups() {
	}
}
