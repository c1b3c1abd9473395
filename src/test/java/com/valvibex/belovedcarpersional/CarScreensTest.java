/*
 * Covers the car screens against the test server with one fixed signed-in account. The tests add a
 * car from the violations screen, open the car list and address screens that close right after
 * opening, and use the edit action in the car list's swipe menu. waitFor is shared with the other
 * screen tests; it runs the main looper so that replies from background threads reach the views.
 */
package com.valvibex.belovedcarpersional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CarScreensTest {

	@Before
	public void signIn() {
		TestServer.start();
		// Every test uses the same fixed account, and commit makes it visible before any activity
		// is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("account", "13800000000").putString("psw", "e10adc3949ba59abbe56e057f20f883e").commit();
	}

	@Test
	public void addedCarNeedsAFullPlateAndShowsOnTheViolationsScreen() throws Exception {
		final Activity peccancy = Robolectric.buildActivity(PeccancyActivity.class).setup().get();
		// The violations screen shows its notice and finishes at once, yet its views still work,
		// so the add-car flow is driven from it.
		assertEquals("此模块正在开发中，敬请期待", ShadowToast.getTextOfLatestToast());
		assertTrue(peccancy.isFinishing());
		peccancy.findViewById(R.id.tv_addCar).performClick();
		IntentForResult add = shadowOf(peccancy).getNextStartedActivityForResult();
		final Activity addCar = Robolectric.buildActivity(AddCarInfoActivity.class, add.intent).setup().get();

		addCar.findViewById(R.id.et_city).performClick();
		IntentForResult pick = shadowOf(addCar).getNextStartedActivityForResult();
		SelectCitiesDialogActivity city = SelectCitiesDialogActivityTest.open(pick.intent);
		// Confirming without choosing keeps the picker's default city, which is shown below as
		// three parts separated by spaces.
		SelectCitiesDialogActivityTest.confirm(city);
		shadowOf(addCar).receiveResult(pick.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("四川 成都市 武侯区", ((TextView) addCar.findViewById(R.id.et_city)).getText().toString());
		((EditText) addCar.findViewById(R.id.et_carname)).setText("别克");
		((EditText) addCar.findViewById(R.id.et_car_Num)).setText("123456");
		((EditText) addCar.findViewById(R.id.et_car_No)).setText("川a1234");
		addCar.findViewById(R.id.btn_query).performClick();
		// The plate 川a1234 has six characters, one short of seven, so the form stops with a toast
		// and stays open.
		assertEquals("车牌号不足7位", ShadowToast.getTextOfLatestToast());
		assertFalse(addCar.isFinishing());

		((EditText) addCar.findViewById(R.id.et_car_No)).setText("川a12345");
		addCar.findViewById(R.id.btn_query).performClick();
		// Seven characters pass, and the form saves and finishes once the server answers.
		waitFor(addCar::isFinishing);
		assertEquals("添加车辆成功", ShadowToast.getTextOfLatestToast());
		shadowOf(peccancy).receiveResult(add.intent, shadowOf(addCar).getResultCode(), shadowOf(addCar).getResultIntent());
		// The returned plate shows upper-cased on the violations screen.
		assertEquals("川A12345", ((TextView) peccancy.findViewById(R.id.tv_car_No)).getText().toString());
	}

	@Test
	public void carAndAddressScreensCloseWithTheNoticeAndFinishTheirSetup() throws Exception {
		final Activity cars = Robolectric.buildActivity(MyCarInfoActivity.class).setup().get();
		// The screen finishes right after setup, yet its load still completes: the flipper leaves
		// child 1 and settles on child 0, the same child the edit test waits for before reading
		// the list.
		assertTrue(cars.isFinishing());
		ViewFlipper flipper = (ViewFlipper) cars.findViewById(R.id.viewflipper);
		waitFor(() -> flipper.getDisplayedChild() != 1);
		assertEquals(0, flipper.getDisplayedChild());

		Activity addresses = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
		assertTrue(addresses.isFinishing());
		assertEquals("此模块正在开发中，敬请期待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editingACarOpensItsDetailWithItsPlate() throws Exception {
		final Activity cars = Robolectric.buildActivity(MyCarInfoActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) cars.findViewById(R.id.viewflipper);
		waitFor(() -> flipper.getDisplayedChild() == 0);
		ListView list = (ListView) cars.findViewById(R.id.smlv_carInfo);
		// Builds the second data row; the adapter position counts the header views, so they are
		// skipped first.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		// the swipe menu's 修改
		((ViewGroup) row.getChildAt(1)).getChildAt(1).performClick();
		IntentForResult edit = shadowOf(cars).getNextStartedActivityForResult();
		assertEquals(MyCarDetailInfoActivity.class.getName(), edit.intent.getComponent().getClassName());
		// The plate travels in the extra named address.
		assertEquals("川A·111111", edit.intent.getStringExtra("address"));
	}

	/** Runs the main looper until the condition holds, while the app's threads talk to the server. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Allows at most 500 rounds of 20 ms, about ten seconds plus the work done, before failing
		// with timed out.
		for (int i = 0; i < 500; i++) {
			// Runs the posted main-thread work first, so results handed over by background threads
			// land before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			// An exception thrown by the condition propagates and fails the test at once.
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
