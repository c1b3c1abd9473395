package com.valvibex.belovedcarpersional.utiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valvibex.belovedcarpersional.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** DownFileThread as UpdateService runs it: progress, then -2 when done or -1 on failure. */
@RunWith(RobolectricTestRunner.class)
public class DownFileThreadTest {

	@Test
	public void installerDownloadsAndMissingFileFails() throws Exception {
		TestServer.start();
		String dir = NetUtile.getServer() + "/upload/" + URLEncoder.encode("项目安装包") + "/";
		File save = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "BelovedCarPersonal.apk");

		List<Integer> seen = download(dir + URLEncoder.encode("进度通") + ".apk", save);
		assertEquals(-2, (int) seen.get(seen.size() - 1));
		assertTrue(seen.contains(100));
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/upload/项目安装包/进度通.apk").toPath()),
				Files.readAllBytes(save.toPath()));

		seen = download(dir + "missing.apk", new File(save.getParent(), "missing.apk"));
		assertEquals(-1, (int) seen.get(seen.size() - 1));
	}

	private static List<Integer> download(String url, File save) throws InterruptedException {
		final List<Integer> seen = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				seen.add(msg.what);
			}
		};
		DownFileThread downFileThread = new DownFileThread(handler, url, save.getAbsolutePath());
		new Thread(downFileThread).start();
		for (int i = 0; i < 200 && !(seen.contains(-2) || seen.contains(-1)); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return seen;
	}
}
