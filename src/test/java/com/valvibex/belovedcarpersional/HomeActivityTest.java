/*
 * Tests the launch guide and the home screen against the test server. The tests cover the guide's
 * timed handoff to home and how a second launch skips it, and the flage extra switching to the
 * account tab. They also cover an avatar picked from the gallery and a service grid that asks for
 * sign-in first. Tab hosting runs under the StartApp shadows named in Config. Sign-in is simulated
 * by writing the account into the userInfo preferences, and several tests poll the main looper
 * while background loads finish.
 */
package com.valvibex.belovedcarpersional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { StartApp.RealTabHost.class, StartApp.RealTabSpec.class })
public class HomeActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void firstLaunchShowsTheGuideAndReachesHomeThenTheNextSkipsIt() throws Exception {
		ActivityController<ImageActivity> first = Robolectric.buildActivity(ImageActivity.class).setup();
		ViewPager pager = (ViewPager) first.get().findViewById(R.id.viewPager);
		// Polls for up to about two seconds, since the pager has no adapter until loading
		// finishes.
		for (int i = 0; i < 200 && pager.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, pager.getAdapter().getCount());
		assertFalse(first.get().isFinishing());
		// The guide lasts 100 seconds at most.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		assertStarted(HomeActivity.class, shadowOf(first.get()).getNextStartedActivity());
		assertTrue(first.get().isFinishing());
		// Takes the first guide through its whole lifecycle before the second launch.
		first.pause().stop().destroy();

		// Counts the dialogs shown so far, so the check after the second launch sees only new
		// ones.
		int shownDialogs = ShadowDialog.getShownDialogs().size();
		ActivityController<ImageActivity> second = Robolectric.buildActivity(ImageActivity.class).setup();
		// The second launch forwards to home during setup, with no guide delay.
		assertStarted(HomeActivity.class, shadowOf(second.get()).getNextStartedActivity());
		assertTrue(second.get().isFinishing());
		// Forwarding to home, it shows no wait dialog and loads nothing.
		assertEquals(shownDialogs, ShadowDialog.getShownDialogs().size());
		second.pause().stop().destroy();
	}

	@Test
	public void flageShowsTheMyTabWithTheStoredAccount() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		// Built before sign-in and without the extra, home opens on tab 0.
		assertEquals(0, home.getTabHost().getCurrentTab());
		ViewFlipper carousel = (ViewFlipper) home.findViewById(R.id.vf_lunbo);
		login();
		// newIntent delivers the extra to the running activity, which switches to tab 3 and shows
		// the stored account.
		controller.newIntent(new Intent(home, HomeActivity.class).putExtra("flage", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, home.getTabHost().getCurrentTab());
		// The home tab's carousel stops with its view, and the next view's one runs.
		int shown = carousel.getDisplayedChild();
		// Four seconds pass with the home tab hidden, and its carousel must not advance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(shown, carousel.getDisplayedChild());
		home.getTabHost().setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Looked up again after switching back, since the carousel now running may sit in a new
		// view.
		carousel = (ViewFlipper) home.findViewById(R.id.vf_lunbo);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// Four seconds later, the running carousel shows child 1.
		assertEquals(1, carousel.getDisplayedChild());
		home.getTabHost().setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv_my = (ListView) home.findViewById(R.id.lv_my);
		View head = lv_my.getAdapter().getView(0, null, lv_my);
		assertEquals(View.VISIBLE, head.findViewById(R.id.rl_info).getVisibility());
		assertEquals(View.GONE, head.findViewById(R.id.rl_login).getVisibility());
		assertEquals("13800000000", ((TextView) head.findViewById(R.id.tv_account)).getText().toString());
	}

	@Test
	public void anAvatarPickedFromTheGalleryShowsAndIsSavedForTheAccount() throws Exception {
		login();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
				new Intent().putExtra("flage", true)).setup();
		HomeActivity home = controller.get();
		ListView lv_my = (ListView) home.findViewById(R.id.lv_my);
		// The account header's map holds image as an empty string until the avatar path arrives;
		// the loop polls for up to about five seconds.
		Map<?, ?> head = (Map<?, ?>) lv_my.getAdapter().getItem(0);
		for (int i = 0; i < 500 && "".equals(head.get("image")); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(head.get("image").toString().endsWith("/img/head.png"));

		lv_my.getAdapter().getView(0, null, lv_my).findViewById(R.id.iv_touxiang).performClick();
		// Item 0 of the avatar dialog opens the gallery.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		String picked = "content://media/external/images/media/7";
		// Returning a content URI with RESULT_OK puts it into the header map at once, and a toast
		// then reports the save.
		shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
		assertEquals(picked, ((Map<?, ?>) lv_my.getAdapter().getItem(0)).get("image"));
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("头像保存成功", ShadowToast.getTextOfLatestToast());

		// Delivering the extra again reloads the header; the loop waits while image is empty and
		// then expects the saved URI back.
		controller.newIntent(new Intent().putExtra("flage", true));
		head = (Map<?, ?>) lv_my.getAdapter().getItem(0);
		for (int i = 0; i < 500 && "".equals(head.get("image")); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(picked, head.get("image"));
	}

	@Test
	public void serviceGridAsksForLoginThenOpensTheCellsScreen() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) home.findViewById(R.id.gv_Photo);
		// Position 1 is a service cell whose text colours only the price.
		View cell = grid.getAdapter().getView(1, null, grid);
		CharSequence content = ((TextView) cell.findViewById(R.id.tv_content)).getText();
		assertEquals("汽车打蜡59元", content.toString());
		ForegroundColorSpan[] spans = ((Spanned) content).getSpans(0, content.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals("59", content.subSequence(((Spanned) content).getSpanStart(spans[0]),
				((Spanned) content).getSpanEnd(spans[0])).toString());

		// While signed out, a tap only shows a dialog and starts nothing.
		grid.performItemClick(cell, 1, 1);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertNotNull(ShadowDialog.getLatestDialog());

		login();
		grid.performItemClick(cell, 1, 1);
		// Once signed in, the same tap opens the shops list and sets MyApplication.Type_Shop to
		// that service's fixed id.
		assertStarted(ShopsListBeautyActivity.class, shadowOf(home).getNextStartedActivity());
		assertEquals("0ea662e4-dc54-40f3-a652-a84dcf14bb2a", MyApplication.Type_Shop);
	}

	// Writes the same fixed account CarScreensTest uses; commit makes it visible to the next
	// screen call.
	private static void login() {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("account", "13800000000").putString("psw", "e10adc3949ba59abbe56e057f20f883e").commit();
	}

	// Fails unless the intent exists and names the expected activity class.
	private static void assertStarted(Class<?> expected, Intent intent) {
		assertNotNull(intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}
}
