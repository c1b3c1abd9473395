/*
 * Shows a short toast centered on screen using the custom_toast layout, with the given drawable
 * resource as its image and the message as its text.
 */
package com.valvibex.belovedcarpersional.utiles;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.R;

public class ShowUtils {

	/**
	 * 带图标的提示
	 */
	public static void showToast(Context context, String text, int icon) {
		// Inflated with no parent because the toast, not a view hierarchy, owns this view.
		View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
		((ImageView) view.findViewById(R.id.iv_toast)).setImageResource(icon);
		((TextView) view.findViewById(R.id.tv_toast)).setText(text);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}
