/*
 * Builds a themed alert dialog without a title that uses the showdialog layout. getInstance stores
 * its arguments in static fields and returns a new dialog on each call. onCreate reads the static
 * canceleOutside, so the value from the latest getInstance call applies when a dialog is first
 * shown.
 */
package com.valvibex.belovedcarpersional.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.valvibex.belovedcarpersional.R;

public class ShowDialog extends AlertDialog {

	private static Context context;
	private static int theme;// 主题文件
	private static boolean canceleOutside;// 点击屏幕关闭与否

	/**
	 * @param context
	 * @param theme
	 * @param canceleOutside
	 *            为true时，点击屏幕时，关闭对话框； false类似
	 */
	private ShowDialog(Context context, int theme, boolean canceleOutside) {
		super(context, theme);

	}

	/**
	 * 为调用的界面创建它自己的Dialog实例
	 */
	public static ShowDialog getInstance(Context context, int theme,
			boolean canceleOutside) {
		ShowDialog.context = context;
		ShowDialog.theme = theme;
		ShowDialog.canceleOutside = canceleOutside;
		return new ShowDialog(context, theme, canceleOutside);
	}

	/**
	 * 静态内部类
	 * 
	 */
	private static class ShowDialogHolder {
		private static ShowDialog instance = new ShowDialog(ShowDialog.context,
				ShowDialog.theme, ShowDialog.canceleOutside);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setCanceledOnTouchOutside(canceleOutside);// 点击外部是否退出dialog
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showdialog);
		setTitle("提示");
	}

}
