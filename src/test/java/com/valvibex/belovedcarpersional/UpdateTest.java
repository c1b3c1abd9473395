package com.valvibex.belovedcarpersional;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CheckVersionActivity shows the new version and UpdateService downloads the installer from the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private static String tip(Application app) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		if (n == null) {
			return "";
		}
		return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tvTip)).getText().toString();
	}

	@Test
	public void newVersionIsShownAndTheDownloadEndsDoneInTheNotification() throws Exception {
		TestServer.start();
		final Application app = RuntimeEnvironment.getApplication();
		Bundle version = new Bundle();
		version.putString("versionInfo", "[{\"VersionNo\":2,\"VersionName\":\"2.0\",\"DownAddress\":\"/upload/app.apk\","
				+ "\"VersionSize\":1048576,\"UpdateDate\":\"2016-06-01\"}]");
		CheckVersionActivity a = Robolectric.buildActivity(CheckVersionActivity.class,
				new Intent(app, CheckVersionActivity.class).putExtra("version", version)).setup().get();
		assertEquals("V2.0", ((TextView) a.findViewById(R.id.tv_New_Version)).getText().toString());
		assertEquals("V1.0", ((TextView) a.findViewById(R.id.tv_Current_Version)).getText().toString());

		a.findViewById(R.id.btn_downLoad).performClick();
		Intent service = shadowOf(a).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		AccountTest.until(() -> tip(app).equals("下载完成，请点击安装！"));

		File apk = new File(Environment.getExternalStorageDirectory(), "BelovedCarPersonal.apk");
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/upload/项目安装包/进度通.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
	}
}
