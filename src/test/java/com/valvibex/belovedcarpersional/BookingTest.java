/*
 * Drives the booking screens end to end against the test server. Each test first signs up a fresh
 * account and stores it as the signed-in user. The tests then book a slot through the form, change
 * a booking's day and slot from the bookings list, or work a detail screen whose booking failed to
 * load. openForm, openDetail and myBookings each build a screen and wait on waitFor until the
 * server data has arrived, so every check after them sees loaded views. param builds the name and
 * value pairs NetUtile.getJsonInfo takes, so tests can seed server data directly.
 */
package com.valvibex.belovedcarpersional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valvibex.belovedcarpersional.CarScreensTest.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvibex.belovedcarpersional.utiles.NetUtile;
import com.valvibex.belovedcarpersional.utiles.StringUtile;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/**
	 * Counts setups so that each one uses a different account; being static, it keeps counting
	 * across test instances.
	 */
	private static int users;
	private String account, psw;

	@Before
	public void signIn() throws Exception {
		TestServer.start();
		// Count 0 gives 13755500000 and count 1 gives 13755500001, so a test never sees bookings
		// made by an earlier one; past 9999 the number just grows longer.
		account = "1375550" + String.format("%04d", users++);
		// Calls RegUserInfo with the new account before any screen signs in with it.
		NetUtile.getJsonInfo("RegUserInfo", param("strAccount", account));
		// The saved password is the md5 digest of the account string itself.
		psw = StringUtile.md5(account);
		// commit writes synchronously, so activities built afterwards already find the account.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("account", account).putString("psw", psw).commit();
	}

	@Test
	public void bookingTakesTheSlotAndHeadsMyBookings() throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		ReservationActivity reservation = openForm(day);
		Spinner times = (Spinner) reservation.findViewById(R.id.sp_time);
		// Tomorrow offers seven slots; position 2 is the one the bookings list later shows as
		// 11:00-12:00.
		assertEquals(7, times.getCount());
		times.setSelection(2);

		// The plate prefix comes from a separate picker: the form starts it for a result, the test
		// builds it from that intent, taps a province and then a letter, and hands its result
		// back.
		reservation.findViewById(R.id.et_carNumPrdfix).performClick();
		IntentForResult prefix = shadowOf(reservation).getNextStartedActivityForResult();
		SelectCarNumPrdfix picker = Robolectric.buildActivity(SelectCarNumPrdfix.class, prefix.intent).setup().get();
		tap((GridView) picker.findViewById(R.id.gridview), "川");
		tap((GridView) picker.findViewById(R.id.gridview), "A");
		// receiveResult passes the picker's result code and intent to the form the way
		// onActivityResult would receive them.
		shadowOf(reservation).receiveResult(prefix.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("川A·", ((TextView) reservation.findViewById(R.id.et_carNumPrdfix)).getText().toString());

		((EditText) reservation.findViewById(R.id.et_name)).setText("张三");
		((EditText) reservation.findViewById(R.id.et_phone)).setText("13912345678");
		((EditText) reservation.findViewById(R.id.et_carNum)).setText("a1234");
		// Submitting only shows a confirmation dialog; its positive button sends the booking, and
		// the form finishes once the server answers.
		reservation.findViewById(R.id.btn_togo).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(reservation::isFinishing);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		// After booking, the form opens the bookings list, and that same intent is reused below to
		// build the list.
		Intent mine = shadowOf(reservation).getNextStartedActivity();
		assertEquals(BookReviewActivity.class.getName(), mine.getComponent().getClassName());
		// my bookings, opened at once, lists it first
		Map<?, ?> first = (Map<?, ?>) myBookings(mine).getItem(1);
		// Item 0 is the list's header, so item 1 is the newest booking, and its date comes back
		// formatted as yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), first.get("OrderDate"));
		assertEquals("11:00-12:00", first.get("TimeBet"));
		assertEquals("武侯机动车检测站", first.get("CheckStationName"));

		// the slot booked is no longer offered at that station on that day
		times = (Spinner) openForm(day).findViewById(R.id.sp_time);
		// One slot fewer than before, and the loop below proves that the missing one is the booked
		// slot.
		assertEquals(6, times.getCount());
		for (int i = 0; i < times.getCount(); i++) {
			assertFalse("11:00-12:00".equals(times.getItemAtPosition(i)));
		}
	}

	@Test
	public void changingABookingsDayAndSlot() throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		// clone leaves day unchanged while later moves two more days ahead, to three days from
		// today.
		Calendar later = (Calendar) day.clone();
		later.add(Calendar.DAY_OF_MONTH, 2);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Seeds a booking for the signed-in account straight through the server, so the test
		// starts from the list rather than the form; the slot is sent as H0910, which the detail
		// below must show as 09:00-10:00.
		NetUtile.getJsonInfo("SetOrderInfo", param("strAccount", account), param("strPassword", psw),
				param("strName", "李四"), param("strPhone", "13912345678"), param("strCarNumber", "川A·12345"),
				param("strCarType", "1"), param("strCheckTime", format.format(day.getTime())), param("strCity", "成都市"),
				param("strArea", "锦江区"), param("strCheckStationName", "3"), param("IsExemption", "0"),
				param("strTimespan", "H0910"), param("IsReplaceCheck", "0"));

		// opened from my bookings, as the user does
		Activity mine = Robolectric.buildActivity(BookReviewActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_Book)).getRefreshableView();
		// Waits until the list holds more than its header and footer, meaning the seeded booking
		// has loaded.
		waitFor(() -> list.getAdapter().getCount() > 2);
		// Position 1 is the seeded booking, the only one this fresh account has.
		list.performItemClick(null, 1, 1);
		IntentForResult open = shadowOf(mine).getNextStartedActivityForResult();
		BookReviewDetailActivity detail = openDetail(open.intent);
		assertEquals("09:00-10:00", text(detail, R.id.tv_time));

		detail.findViewById(R.id.tv_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the date dialog to close before asking for the slots of the new day.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		detail.findViewById(R.id.tv_time).performClick();
		AlertDialog slots = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(7, shadowOf(slots).getItems().length);
		// Item 5 of the seven slots is 14:00-15:00, which the reopened detail checks.
		shadowOf(slots).clickOnItem(5);
		detail.findViewById(R.id.bt_bookReviewDetail_modify).performClick();
		waitFor(detail::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Passing the detail's result back also closes the bookings list.
		shadowOf(mine).receiveResult(open.intent, shadowOf(detail).getResultCode(), null);
		assertTrue(mine.isFinishing());

		// Reopening with the same intent reads the booking again from the server, so the new day
		// and slot must have been saved.
		detail = openDetail(open.intent);
		assertEquals(format.format(later.getTime()), text(detail, R.id.tv_date));
		assertEquals("14:00-15:00", text(detail, R.id.tv_time));
	}

	@Test
	public void aBookingThatFailedToLoadTakesTheChangeTapAndADate() throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		// Id 0 matches no booking, so loading fails with a parse-failure toast.
		BookReviewDetailActivity detail = Robolectric.buildActivity(BookReviewDetailActivity.class,
				new Intent().putExtra("id", "0")).setup().get();
		waitFor(() -> "数据解析失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// With no booking loaded, tapping change neither finishes the screen nor throws.
		detail.findViewById(R.id.bt_bookReviewDetail_modify).performClick();
		assertFalse(detail.isFinishing());

		detail.findViewById(R.id.tv_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		detail.findViewById(R.id.tv_time).performClick();
		// The date and slot pickers still work without a loaded booking.
		assertEquals(7, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
	}

	/**
	 * Waits for the name the booking was placed under in changingABookingsDayAndSlot, so this
	 * helper only fits bookings seeded there; any other booking ends in a timeout.
	 */
	private static BookReviewDetailActivity openDetail(Intent intent) throws Exception {
		BookReviewDetailActivity detail = Robolectric.buildActivity(BookReviewDetailActivity.class, intent).setup().get();
		waitFor(() -> text(detail, R.id.tv_name).equals("李四"));
		return detail;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The booking form with the car types loaded, 成都市 武侯区 picked and the day's slots shown. */
	private ReservationActivity openForm(Calendar day) throws Exception {
		// Each step waits for the next spinner to appear because its choices come from the server:
		// car types first, then the stations for the district, then the slots for the day.
		final ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.sp_car_type).getVisibility() == View.VISIBLE);

		activity.findViewById(R.id.et_city).performClick();
		IntentForResult city = shadowOf(activity).getNextStartedActivityForResult();
		SelectCitiesDialogActivity picker = SelectCitiesDialogActivityTest.open(city.intent);
		SelectCitiesDialogActivityTest.choose(picker, "成都市", "武侯区");
		SelectCitiesDialogActivityTest.confirm(picker);
		shadowOf(activity).receiveResult(city.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitFor(() -> activity.findViewById(R.id.sp_organize).getVisibility() == View.VISIBLE);

		activity.findViewById(R.id.et_Date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> activity.findViewById(R.id.sp_time).getVisibility() == View.VISIBLE);
		return activity;
	}

	private static ListAdapter myBookings(Intent intent) throws Exception {
		// Built from the intent the form started, just as the app opens it right after a booking.
		Activity activity = Robolectric.buildActivity(BookReviewActivity.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_Book)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > 2);
		return list.getAdapter();
	}

	/**
	 * Taps the first cell whose item equals the text, and fails the test if no cell offers it.
	 */
	private static void tap(GridView grid, String item) {
		for (int i = 0; i < grid.getCount(); i++) {
			if (grid.getItemAtPosition(i).equals(item)) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(item + " is not offered");
	}

	/**
	 * Wraps one request argument as a map with parameterName and parameterValue, the form
	 * NetUtile.getJsonInfo is given in these tests.
	 */
	static Map<String, Object> param(String name, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("parameterName", name);
		map.put("parameterValue", value);
		return map;
	}
}
