/*
 * Reads the saved login from the private userInfo preferences file and offers a dialog that opens
 * LoginActivity. A user counts as logged in when an account value is stored; a missing key reads
 * as an empty string and counts as logged out, so clearing account logs out every caller.
 */
package com.valvibex.belovedcarpersional.utiles;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.valvibex.belovedcarpersional.LoginActivity;

/**
 * 用户登录信息，保存在 SharedPreferences "userInfo"（account、psw）
 */
public class UserUtils {

	public static String getAccount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		return sp.getString("account", "");
	}

	public static String getPsw(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		return sp.getString("psw", "");
	}

	/**
	 * 是否已登录
	 */
	public static boolean isLogin(Context context) {
		return !getAccount(context).equals("");
	}

	/**
	 * 提示登录的对话框
	 */
	public static void showLoginDialog(final Context context) {
		// Needs a context that can host a dialog, such as an Activity; the cancel button only
		// closes it.
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("您还没有登录，是否现在登录？")
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 登录界面
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
