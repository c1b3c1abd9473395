/*
 * Robolectric tests that drive the account screens against TestServer. Each test fills EditTexts,
 * clicks buttons, and waits with until for the asynchronous reply to show a toast, a dialog or a
 * stored value. Login state is read from the "userInfo" SharedPreferences, where a login keeps the
 * account and the MD5 of the password. The helpers chain: codeSentTo opens registration and types
 * the code the server recorded, and register then submits it and returns the final dialog.
 * TestServer.start is called again whenever a test needs the server's recorded data, and its
 * result serves as a lock in two tests.
 */
package com.valvibex.belovedcarpersional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.valvibex.belovedcarpersional.entity.ACache;
import com.valvibex.belovedcarpersional.utiles.StringUtile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Login, registration, password change, personal info and logout against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The condition polled by until; the tests supply it as lambdas.
	 */
	interface Check {
		boolean done();
	}

	private Context app;

	@Before
	public void setUp() {
		// Runs before every test so the server is up before any screen sends a request.
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Polls up to 1000 times with 10ms sleeps, about ten seconds in all, running pending
	 * main-looper tasks each round so callbacks posted from network threads are delivered. The
	 * final assert fails the test if the condition never held.
	 */
	static void until(Check check) throws InterruptedException {
		for (int i = 0; i < 1000 && !check.done(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(check.done());
	}

	private SharedPreferences userInfo() {
		return app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void assertHomeWithFlage(Activity a) {
		// Takes the next started intent off the shadow's queue, then checks for HomeActivity with
		// the boolean extra "flage" set.
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("flage", false));
	}

	private LoginActivity login(String account, String psw) throws InterruptedException {
		// Each call builds a new LoginActivity, so earlier input does not carry over.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_Account, account);
		type(a, R.id.et_Password, psw);
		// The toast count is reset before the click, so until waits for this click's toast and not
		// an earlier one.
		ShadowToast.reset();
		a.findViewById(R.id.btn_Login).performClick();
		until(() -> ShadowToast.shownToastCount() > 0);
		return a;
	}

	/** Opens registration and has the verification code sent to the phone. */
	private RegisterActivity codeSentTo(String phone) throws InterruptedException {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		// RegisterActivity reads its arguments from a Bundle placed under the "bundle" extra.
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
				new Intent(app, RegisterActivity.class).putExtra("bundle", bundle)).setup().get();
		type(a, R.id.et_Account, phone);
		ShadowToast.reset();
		a.findViewById(R.id.tv_verify_code).performClick();
		until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("验证码已发送至您的手机，请注意查收", ShadowToast.getTextOfLatestToast());
		// The code the server recorded for this phone is typed in, as the user would after
		// receiving it.
		type(a, R.id.et_verify_code, TestServer.start().lastCode(phone));
		return a;
	}

	/** Registers the phone through RegisterActivity and returns the dialog shown at the end. */
	private AlertDialog register(String phone) throws InterruptedException {
		RegisterActivity a = codeSentTo(phone);
		a.findViewById(R.id.btn_Next).performClick();
		// Registration ends with an alert dialog, so its appearance means the server reply was
		// handled.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void loginChecksTheFieldsThenThePasswordOnTheServer() throws InterruptedException {
		// The first three calls fail local checks in turn: empty account, a number that is not 11
		// digits, and a password under 6 characters.
		login("", "123456");
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		login("1380000", "123456");
		assertEquals("账号格式不正确，应该为11位电话号码", ShadowToast.getTextOfLatestToast());
		login("13800000000", "12345");
		assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
		login("13800000000", "654321");
		assertEquals("登录失败：账号或密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password leaves nothing stored.
		assertNull(userInfo().getString("account", null));

		LoginActivity a = login("13800000000", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000000", userInfo().getString("account", null));
		// The password is stored as its MD5, not as typed.
		assertEquals(StringUtile.md5("123456"), userInfo().getString("psw", null));
		assertHomeWithFlage(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void leavingTheLoginScreenWhileItLogsInDoesNotCrash() throws InterruptedException {
		final Throwable[] crash = new Throwable[1];
		// An exception thrown on any thread after destroy lands in this handler instead of ending
		// the run. The previous handler is restored in finally for the other tests.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
			type(c.get(), R.id.et_Account, "13800000000");
			type(c.get(), R.id.et_Password, "123456");
			// the server answers once the screen is gone
			synchronized (TestServer.start()) {
				c.get().findViewById(R.id.btn_Login).performClick();
				c.destroy();
			}
			// Login still completes and stores the account. The extra 200ms lets any late callback
			// run before the crash check.
			until(() -> userInfo().contains("account"));
			Thread.sleep(200);
			assertNull(crash[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void qqAndWeixinSignInAnswerWithoutCrashing() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The weixin button shows its toast at once. The qq button's toast appears only after the
		// main looper runs its posted task.
		a.findViewById(R.id.ImageView_weixin).performClick();
		assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.ImageView_qq).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registrationLogsInWithThePhoneAsPassword() throws InterruptedException {
		String phone = "13900000001";
		AlertDialog dialog = register(phone);
		// Registration logs the user in straight away; the negative button then leads to the login
		// success toast.
		assertEquals("登陆密码初始为您的电话号码，请及时更改密码", shadowOf(dialog).getMessage().toString());
		assertEquals(phone, userInfo().getString("account", null));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		// Clearing userInfo logs out locally, so the login with the phone as the password is
		// tested from scratch.
		userInfo().edit().clear().commit();
		login(phone, phone);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		// the phone is taken now
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class,
				new Intent(app, RegisterActivity.class).putExtra("bundle", bundle)).setup().get();
		type(again, R.id.et_Account, phone);
		ShadowToast.reset();
		again.findViewById(R.id.tv_verify_code).performClick();
		until(() -> ShadowToast.shownToastCount() > 0);
		// The server refuses to send a code to an account that already exists.
		assertEquals("用户已存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCodeRegistersOnlyTheNumberItWasSentTo() throws InterruptedException {
		RegisterActivity a = codeSentTo("13900000006");
		type(a, R.id.et_Account, "13900000007");
		a.findViewById(R.id.btn_Next).performClick();
		// The toast is there without waiting, because the check that the code belongs to this
		// number is made before any request.
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() throws InterruptedException {
		String phone = "13900000002";
		register(phone);
		ModifyLoginPswActivity m = Robolectric.buildActivity(ModifyLoginPswActivity.class).setup().get();
		type(m, R.id.et_OldPsw, phone);
		type(m, R.id.et_NewPsw, "abc_123");
		type(m, R.id.et_SurePsw, "abc_123");
		ShadowToast.reset();
		m.findViewById(R.id.btn_Sure).performClick();
		until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
		// A password change logs the user out: the stored account is gone and Home is started.
		assertNull(userInfo().getString("account", null));
		assertHomeWithFlage(m);

		login(phone, phone);
		assertEquals("登录失败：账号或密码错误", ShadowToast.getTextOfLatestToast());
		login(phone, "abc_123");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setPasswordSavesThePayPasswordTooAndRefusesAMismatch() throws InterruptedException {
		String phone = "13900000005";
		register(phone);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putString("account", phone);
		PswActivity p = Robolectric.buildActivity(PswActivity.class,
				new Intent(app, PswActivity.class).putExtra("bundle", bundle)).setup().get();
		type(p, R.id.et_Psw, "abc_456");
		type(p, R.id.et_RepeatPsw, "abc_456");
		type(p, R.id.et_payPsw, "888888");
		type(p, R.id.et_RepeatPayPsw, "888889");
		p.findViewById(R.id.btn_Save).performClick();
		// The pay-password mismatch is caught before any request, so the toast is there without
		// waiting.
		assertEquals("两次输入的支付密码不一致", ShadowToast.getTextOfLatestToast());

		type(p, R.id.et_RepeatPayPsw, "888888");
		ShadowToast.reset();
		p.findViewById(R.id.btn_Save).performClick();
		until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Only LoginActivity is started; the second read shows that no other screen follows.
		assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(p).getNextStartedActivity());
		// The server keeps the pay password as MD5, like the login password.
		assertEquals(StringUtile.md5("888888"), TestServer.start().payPassword(phone));
		login(phone, "abc_456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payPasswordChangeThatCannotReachTheServerSaysSoAndCanBeRetried() throws InterruptedException {
		String phone = "13900000010";
		register(phone);
		ModifyPayPswActivity m = Robolectric.buildActivity(ModifyPayPswActivity.class).setup().get();
		ShadowToast.reset();
		// After register the user is logged in, so the code goes to that phone and lastCode finds
		// it.
		m.findViewById(R.id.tv_verify_code).performClick();
		until(() -> ShadowToast.shownToastCount() > 0);
		type(m, R.id.et_verify_code, TestServer.start().lastCode(phone));
		m.findViewById(R.id.btn_Next).performClick();
		type(m, R.id.et_PayPsw, "666666");
		type(m, R.id.et_SurePsw, "666666");
		// Points the server property at an unreachable local port so the request fails; finally
		// puts the original value back for later tests.
		String server = System.getProperty("carservices.server");
		System.setProperty("carservices.server", "http://127.0.0.1:1");
		try {
			ShadowToast.reset();
			m.findViewById(R.id.btn_Finish).performClick();
			until(() -> ShadowToast.shownToastCount() > 0);
		} finally {
			System.setProperty("carservices.server", server);
		}
		assertEquals("服务器连接失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
		// The finish button is enabled again after the failure, so the change can be retried.
		assertTrue(m.findViewById(R.id.btn_Finish).isEnabled());
	}

	@Test
	public void payPasswordScreenOpensWhenLoggedOut() {
		ModifyPayPswActivity m = Robolectric.buildActivity(ModifyPayPswActivity.class).setup().get();
		// With no stored account, the account field starts empty.
		assertEquals("", ((TextView) m.findViewById(R.id.et_Account)).getText().toString());
	}

	@Test
	public void personalInfoIsSavedAndReadBack() throws InterruptedException {
		register("13900000003");
		final CustomerInfoActivity c = Robolectric.buildActivity(CustomerInfoActivity.class).setup().get();
		// Waits for the dialog shown on opening to close, so the initial fetch has finished before
		// the fields are filled.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		type(c, R.id.et_Name, "张三");
		((RadioButton) c.findViewById(R.id.rb_woman)).setChecked(true);
		type(c, R.id.et_QQ, "123456");
		type(c, R.id.et_Email, "zhang@example.com");
		type(c, R.id.et_Birthday, "1990-5-1");
		type(c, R.id.et_Address, "成都市");
		ShadowToast.reset();
		c.findViewById(R.id.btn_Save).performClick();
		// Saving is asynchronous: the screen finishes only after the server confirms.
		assertFalse(c.isFinishing());
		until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(c.isFinishing());

		final CustomerInfoActivity again = Robolectric.buildActivity(CustomerInfoActivity.class).setup().get();
		// A new screen loads the info from the server; waiting on the name field means the fetch
		// has filled the form.
		until(() -> ((EditText) again.findViewById(R.id.et_Name)).getText().toString().equals("张三"));
		assertTrue(((RadioButton) again.findViewById(R.id.rb_woman)).isChecked());
		assertEquals("123456", ((EditText) again.findViewById(R.id.et_QQ)).getText().toString());
		assertEquals("zhang@example.com", ((EditText) again.findViewById(R.id.et_Email)).getText().toString());
		// The birthday comes back zero-padded: "1990-5-1" is read back as "1990-05-01".
		assertEquals("1990-05-01", ((EditText) again.findViewById(R.id.et_Birthday)).getText().toString());
		assertEquals("成都市", ((EditText) again.findViewById(R.id.et_Address)).getText().toString());
	}

	@Test
	public void logoutClearsTheAccountAndTheChatSession() throws InterruptedException {
		register("13900000004");
		// Logs in to the chat client directly so logout has a session to end. The callbacks are
		// ignored, and until watches getCurrentUser instead.
		EMClient.getInstance().login("13900000004", "123456", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		until(() -> EMClient.getInstance().getCurrentUser() != null);
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = (ListView) s.findViewById(R.id.lv_Setting);
		// performItemClick needs a row view, so one is built from the adapter for position 2.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertFalse(userInfo().contains("account"));
		assertNull(EMClient.getInstance().getCurrentUser());
		assertHomeWithFlage(s);
	}

	@Test
	public void aNewChatAccountIsLoggedInOnItsFirstVisit() throws InterruptedException {
		// Only an account is stored, with no password and no earlier chat login.
		userInfo().edit().putString("account", "13900000011").commit();
		ActivityController<ChatOnlineActivity> c = Robolectric.buildActivity(ChatOnlineActivity.class).setup();
		// Opening the chat screen logs this account in to the chat client, and destroying the
		// screen logs it out.
		until(() -> "13900000011".equals(EMClient.getInstance().getCurrentUser()));
		c.destroy();
		until(() -> EMClient.getInstance().getCurrentUser() == null);
	}

	@Test
	public void theShopChatScreenClosesWithoutCrashingWhenTheAvatarArrives() throws InterruptedException {
		// Stores a logged-in state directly, with the password as MD5 in the form the app keeps
		// it.
		userInfo().edit().putString("account", "13800000000").putString("psw", StringUtile.md5("123456")).commit();
		// the server answers once the screen is gone
		synchronized (TestServer.start()) {
			ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class,
					new Intent(app, ChatActivity.class).putExtra("toChat", "shop1")).setup();
			// The screen finishes itself during setup for this chat target.
			assertTrue(c.get().isFinishing());
			c.destroy();
		}
		// The head-photo reply is cached under "GetHeadPhoto", so once that entry exists the reply
		// has been handled. The short sleep and looper idle then let any callback aimed at the
		// closed screen run, and a crash there would fail the test.
		until(() -> ACache.get(app).getAsString("GetHeadPhoto") != null);
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
	}
}
