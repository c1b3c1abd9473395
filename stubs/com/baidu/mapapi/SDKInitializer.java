// Stand-in for the Baidu Map SDK's initializer: there is no map engine here, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
