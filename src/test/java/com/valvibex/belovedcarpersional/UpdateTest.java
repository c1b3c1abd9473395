/*
 * Walks the update path from the settings screen with the in-process server. Each next screen or
 * service is taken from the intent the previous one started and is built by hand, since
 * Robolectric records starts without running them. Replies come from background work, so the tests
 * poll with AccountTest.until. The failure test points carservices.server at a dead port and
 * restores it in finally, so later tests in the same JVM still reach TestServer.
 */
package com.valvibex.belovedcarpersional;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings' 检查新版本 opens CheckVersionActivity with the server's version, and UpdateService downloads the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * Reads the text of notification id 1 by inflating its RemoteViews into a throwaway
	 * FrameLayout. It gives "" while nothing is posted, so the polling lambdas keep waiting
	 * instead of failing.
	 */
	private static String tip(Application app) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		if (n == null) {
			return "";
		}
		return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tvTip)).getText().toString();
	}

	/** Opens settings and taps its 检查新版本 row. */
	private static SettingActivity checkNewVersion() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = (ListView) s.findViewById(R.id.lv_Setting);
		// Position and id are both 5; the row view comes straight from the adapter, so no layout
		// pass is needed before the click.
		list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
		return s;
	}

	@Test
	public void settingsRowOpensTheServersVersionAndTheDownloadEndsDoneInTheNotification() throws Exception {
		TestServer.start();
		final Application app = RuntimeEnvironment.getApplication();
		// The path is relative to the working folder, so the test must run from the project root;
		// this file's bytes and length are what the asserts expect.
		File installer = new File("stubs/server/upload/项目安装包/进度通.apk");
		final SettingActivity s = checkNewVersion();
		// peek leaves the intent in place, so getNextStartedActivity below still returns it.
		AccountTest.until(() -> shadowOf(s).peekNextStartedActivity() != null);
		CheckVersionActivity a = Robolectric.buildActivity(CheckVersionActivity.class,
				shadowOf(s).getNextStartedActivity()).setup().get();
		assertEquals("V1.0", ((TextView) a.findViewById(R.id.tv_Current_Version)).getText().toString());
		assertEquals("V1.1", ((TextView) a.findViewById(R.id.tv_New_Version)).getText().toString());
		// The size is the raw byte count with a B suffix: a 2048-byte file shows "2048B".
		assertEquals(installer.length() + "B", ((TextView) a.findViewById(R.id.tv_Size)).getText().toString());

		a.findViewById(R.id.btn_downLoad).performClick();
		Intent service = shadowOf(a).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		AccountTest.until(() -> tip(app).equals("下载完成，请点击安装！"));

		File apk = new File(Environment.getExternalStorageDirectory(), "BelovedCarPersonal.apk");
		assertArrayEquals(Files.readAllBytes(installer.toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void anUnreachableServerFailsTheCheckAndTheDownload() throws Exception {
		TestServer.start();
		final Application app = RuntimeEnvironment.getApplication();
		// This must run after TestServer.start: the saved value is put back in finally, and
		// System.setProperty throws on a null value.
		String server = System.getProperty("carservices.server");
		// Port 1 normally has no listener, so connections to it fail.
		System.setProperty("carservices.server", "http://127.0.0.1:1");
		try {
			checkNewVersion();
			AccountTest.until(() -> ShadowToast.shownToastCount() > 0);
			assertEquals("服务器连接失败，请检查网络连接", ShadowToast.getTextOfLatestToast());

			Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
			AccountTest.until(() -> tip(app).equals("文件下载失败！"));
		} finally {
			System.setProperty("carservices.server", server);
		}
	}

	@Test
	public void onlyTheBackKeyLeavesSettingsForHome() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// A volume key must be ignored: the activity does not finish and nothing is started.
		s.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(s.isFinishing());
		assertNull(shadowOf(s).getNextStartedActivity());

		s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(s).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("flage", false));
		assertTrue(s.isFinishing());
	}
}
