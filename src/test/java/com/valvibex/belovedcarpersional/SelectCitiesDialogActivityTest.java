/*
 * Drives the city-picker dialog activity under Robolectric. open builds it from an intent carrying
 * an address and an activityType, choose selects a city and then a district in the two spinners,
 * and confirm clicks the confirm button and reads back the address the activity returns. Each step
 * idles the main looper so the district list and other posted work catch up before the next step.
 * Type 0 returns province, city and district joined by spaces; type 1 also needs the street and
 * can open prefilled from an existing address.
 */
package com.valvibex.belovedcarpersional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectCitiesDialogActivityTest {

	static SelectCitiesDialogActivity open(String address, int activityType) {
		return open(new Intent().putExtra("address", address).putExtra("activityType", activityType));
	}

	static SelectCitiesDialogActivity open(Intent intent) {
		SelectCitiesDialogActivity activity = Robolectric
				.buildActivity(SelectCitiesDialogActivity.class, intent).setup().get();
		// Idling runs the work the activity posted during setup, so the spinners hold their lists
		// before a test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Picks the city and district as a user does, waiting for the lists to follow. */
	static void choose(Activity activity, String city, String area) {
		select((Spinner) activity.findViewById(R.id.spCity), city);
		select((Spinner) activity.findViewById(R.id.spArea), area);
	}

	private static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			// The item is matched by equals on the spinner's entries, so the text must match
			// exactly, such as 绵阳市.
			if (spinner.getItemAtPosition(i).equals(item)) {
				spinner.setSelection(i);
				// The district spinner's list follows the city choice, so the looper is idled
				// before the next spinner is read.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A missing item fails here instead of leaving the spinner on its earlier selection.
		throw new AssertionError(item + " is not offered");
	}

	static String confirm(Activity activity) {
		activity.findViewById(R.id.btn_confirm).performClick();
		// confirm only returns when the activity finished with RESULT_OK; a form that is refused
		// fails at this line.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent().getStringExtra("address");
	}

	@Test
	public void returnsProvinceCityAndDistrict() {
		// AddCarInfoActivity's form (type 0); ReservationActivity's (type 2) is the same
		SelectCitiesDialogActivity activity = open("四川", 0);
		// With type 0 the street field is hidden, so the result has just three space-separated
		// parts.
		assertFalse(activity.findViewById(R.id.et_detailAddre).isShown());
		choose(activity, "绵阳市", "涪城区");
		assertEquals("四川 绵阳市 涪城区", confirm(activity));
	}

	@Test
	public void addressFormNeedsTheStreetAndOpensOnTheAddressChanged() {
		SelectCitiesDialogActivity activity = open("四川", 1);
		choose(activity, "成都市", "锦江区");
		// Clicking without a street shows a toast and keeps the dialog open, so confirm is only
		// used after the street is filled.
		activity.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		((EditText) activity.findViewById(R.id.et_detailAddre)).setText("红星路1号");
		assertEquals("四川 成都市 锦江区 红星路1号", confirm(activity));

		// AddressManageActivity's "modify" passes the row's address: the picker opens on it
		activity = open("四川 绵阳市 涪城区 临园路2号", 1);
		// Opened on a four-part address, the picker confirms it unchanged, so the spinners and the
		// street field took their values from that address.
		assertEquals("四川 绵阳市 涪城区 临园路2号", confirm(activity));
	}
}
