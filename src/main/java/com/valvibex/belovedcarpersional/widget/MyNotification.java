/*
 * Drives one progress notification, identified by notifyId. showCustomizeNotification builds it
 * from a custom layout at 0%. changeProgressStatus rewrites the bar and the percentage text, and
 * changeNotificationText turns it into a final, dismissible message. The Notification and
 * RemoteViews are kept in fields and reposted with the same id, so the shown entry is replaced
 * rather than added again. showCustomizeNotification must run first, since the other methods use
 * the objects it creates.
 */
package com.valvibex.belovedcarpersional.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.valvibex.belovedcarpersional.R;

/**
 * 下载进度通知栏
 */
public class MyNotification {

	public Notification notification;
	private NotificationManager manager;
	private RemoteViews remoteViews;
	private Context context;
	private PendingIntent contentIntent;
	private int notifyId;

	public MyNotification(Context context, PendingIntent contentIntent, int notifyId) {
		this.context = context;
		this.contentIntent = contentIntent;
		this.notifyId = notifyId;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 显示自定义布局的通知
	 */
	public void showCustomizeNotification(int icon, String tickerText, int layoutId) {
		notification = new Notification();
		notification.icon = icon;
		notification.tickerText = tickerText;
		notification.when = System.currentTimeMillis();
		// Ongoing while the download runs, so it cannot be swiped away.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// The layout must contain ivNotification, tvTitle, tvTip and pbNotification.
		remoteViews = new RemoteViews(context.getPackageName(), layoutId);
		remoteViews.setImageViewResource(R.id.ivNotification, icon);
		remoteViews.setTextViewText(R.id.tvTitle, tickerText);
		remoteViews.setTextViewText(R.id.tvTip, "0%");
		remoteViews.setProgressBar(R.id.pbNotification, 100, 0, false);
		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		manager.notify(notifyId, notification);
	}

	/**
	 * 更新下载进度（0-100）
	 */
	public void changeProgressStatus(int progress) {
		// The maximum is fixed at 100, so progress is a percentage; for example, 42 fills the bar
		// to 42 of 100 and shows "42%". Values are not clamped here.
		remoteViews.setProgressBar(R.id.pbNotification, 100, progress, false);
		remoteViews.setTextViewText(R.id.tvTip, progress + "%");
		notification.contentView = remoteViews;
		manager.notify(notifyId, notification);
	}

	public void changeContentIntent(PendingIntent intent) {
		contentIntent = intent;
		// Only updates the stored notification. It takes effect at the next notify call, because
		// none is made here.
		notification.contentIntent = intent;
	}

	/**
	 * 下载结束：显示结果文字，通知可点击清除
	 */
	public void changeNotificationText(String text, String title) {
		remoteViews.setTextViewText(R.id.tvTitle, title);
		remoteViews.setTextViewText(R.id.tvTip, text);
		notification.contentView = remoteViews;
		// Ongoing is cleared before auto-cancel is set, so the finished entry can be swiped away
		// and disappears when tapped.
		notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		manager.notify(notifyId, notification);
	}
}
