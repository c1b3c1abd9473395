// Stand-in for the QQ open SDK's session holder: nobody signs in here, so there is never a valid session.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private QQAuth() {
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return false;
	}

	public void logout(Context context) {
	}
}
