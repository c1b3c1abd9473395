/*
 * Downloads an update package in the background while showing a progress notification, then turns
 * that notification into a tap-to-install shortcut. onStartCommand builds the notification, works
 * out a fixed target path on external storage and a URL under NetUtile.getServer(), and runs a
 * DownFileThread on a new thread, handing it updateHandler. The thread reports back through that
 * handler: every message code other than the two negative constants is passed to the notification
 * as progress. DOWNLOAD_COMPLETE points the notification at the package installer and
 * DOWNLOAD_FAIL shows a failure text, and both stop the service. onDestroy drops the handler and
 * interrupts the thread.
 */
package com.valvibex.belovedcarpersional;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.valvibex.belovedcarpersional.utiles.DownFileThread;
import com.valvibex.belovedcarpersional.utiles.Logger;
import com.valvibex.belovedcarpersional.utiles.NetUtile;
import com.valvibex.belovedcarpersional.widget.MyNotification;

import java.net.URLEncoder;

public class UpdateService extends Service {
	private MyNotification myNotification;
	/**
	 * Kept negative; any other what value reaching updateHandler is treated as a progress value.
	 */
	private static final int DOWNLOAD_COMPLETE = -2;
	private static final int DOWNLOAD_FAIL = -1;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	
	private String filePathString;
	private DownFileThread downFileThread;
	
	public UpdateService(){
		
		Logger.e("dlsvc", "DownloadServices1");

		
	}
	
	@Override
	public void onCreate() {
		Logger.e("dlsvc", "onCreate");
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		Logger.e("dlsvc", "onDestroy");
		if(updateHandler != null){
			updateHandler.removeCallbacks(null);
			updateHandler = null;
		}
		if(downFileThread != null){
			// Asks the running DownFileThread to stop through its interuptThread method.
			downFileThread.interuptThread();
		}
		stopSelf();
		
		super.onDestroy();
	}	
	
	@Override
	public IBinder onBind(Intent intent) {
		Logger.e("dlsvc", "onBind");
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.e("dlsvc", "onStartCommand");

		// While downloading, tapping the notification opens HomeActivity; the completion branch of
		// updateHandler replaces this intent.
		updateIntent = new Intent(this,HomeActivity.class);
		PendingIntent updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		myNotification = new MyNotification(this, updatePendingIntent,
				1);

		myNotification.showCustomizeNotification(R.drawable.ic_logo, "正在下载车优库",
				R.layout.notification);

		// The file name is fixed, so every start of the service targets the same path under the
		// external storage root.
		filePathString = (new StringBuilder(Environment
				.getExternalStorageDirectory().getAbsolutePath())).append(
				"/BelovedCarPersonal" + ".apk").toString();
		// The folder and file names are percent-encoded so they can sit in the URL path; the
		// one-argument encode uses the platform default charset.
		String strTitle = URLEncoder.encode("项目安装包");
		String strName = URLEncoder.encode("进度通");
		String downLoadString = NetUtile.getServer() + "/upload/" + strTitle + "/" + strName + ".apk";
		// The handler is passed so the worker thread's messages are handled on the thread whose
		// looper updateHandler is bound to.
		downFileThread = new DownFileThread(updateHandler, downLoadString, filePathString);
		new Thread(downFileThread).start();

		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * Created as a field initializer while the service is constructed, so the no-argument Handler
	 * binds to the looper of the constructing thread.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Java picks the matching case label wherever it is written, so the default listed
			// first only catches values other than -2 and -1.
			switch (msg.what) {
			// any other value is the current download progress
			default:
				myNotification.changeProgressStatus(msg.what);
				break;
				
			// download finished: let the notification open the installer
			case DOWNLOAD_COMPLETE:
				// Builds an ACTION_VIEW intent for the downloaded file with the package-archive
				// MIME type, so a tap on the notification opens the installer.
				Uri downloadFileUri = Uri.fromFile(downFileThread.getApkFile());
				Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
				installAPKIntent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
				updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installAPKIntent, 0);
				myNotification.changeContentIntent(updatePendingIntent);
				// Assigns the defaults field so the completion update uses the default sound.
				myNotification.notification.defaults = Notification.DEFAULT_SOUND;
				myNotification.changeNotificationText("下载完成，请点击安装！","车优库");
				
				// Both end states stop the service, which in turn runs onDestroy.
				UpdateService.this.stopSelf();
				break;

			case DOWNLOAD_FAIL:
				myNotification.changeNotificationText("文件下载失败！","车优库");
				UpdateService.this.stopSelf();

				break;

			}
		}
	};
	
}
