/*
 * Modal loading dialog with no title bar and the waitdialog layout; whether an outside touch
 * cancels it is fixed when the dialog is constructed.
 */
package com.valvibex.belovedcarpersional.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.valvibex.belovedcarpersional.R;

/**
 * 加载框
 */
public class WaitDialog extends Dialog {

	boolean canceleOutside;

	public WaitDialog(Context context, int theme, boolean canceleOutside) {
		super(context, theme);
		this.canceleOutside = canceleOutside;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, since window features can't be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(canceleOutside);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waitdialog);
	}

}
