/*
 * Exercises several service screens under Robolectric: each test builds an activity, clicks its
 * views and checks what it shows or which activity it starts next. A test that waits on work from
 * other threads sleeps and idles the main looper in a bounded loop. Intents returned by
 * getNextStartedActivity are passed to the next buildActivity, so a test can follow a user from
 * one screen to the next.
 */
package com.valvibex.belovedcarpersional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

	@Test
	public void billNoticeClosesAndTheLoadAfterItDoesNotCrash() throws Exception {
		// The account and stored hash are written with commit, so they are in the userInfo
		// preferences before the bill screen is built.
		TestServer.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("account", "13800000000").putString("psw", "e10adc3949ba59abbe56e057f20f883e").commit();
		ExpandableListActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
		// The bill screen finishes itself during setup with a toast; the rest of the test checks
		// that its load still completes on the closed activity.
		assertTrue(bill.isFinishing());
		assertEquals("此模块正在开发中，敬请期待", ShadowToast.getTextOfLatestToast());
		ViewFlipper flipper = (ViewFlipper) bill.findViewById(R.id.viewflipper);
		// Polls up to 100 times at 50 ms, about five seconds, while the flipper still shows child
		// 1; each round idles the main looper so work posted from other threads is delivered.
		for (int i = 0; i < 100 && flipper.getDisplayedChild() == 1; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Child 0 means the loaded view is shown, and the first group of the list must be expanded
		// after it.
		assertEquals(0, flipper.getDisplayedChild());
		assertTrue(bill.getExpandableListView().isGroupExpanded(0));
	}

	@Test
	public void oneInsurerAtATimeAndBuyOpensThePayment() {
		ChooseInActivity choose = Robolectric.buildActivity(ChooseInActivity.class).setup().get();
		// boxes[i] and panels[i] belong to the same insurer, so index 2 pairs the third box with
		// the third detail panel.
		int[] boxes = {R.id.cb_inCompany, R.id.cb_inCompany1, R.id.cb_inCompany2, R.id.cb_inCompany3};
		int[] panels = {R.id.ll_inDetail, R.id.ll_inDetail1, R.id.ll_inDetail2, R.id.ll_inDetail3};
		choose.findViewById(boxes[0]).performClick();
		choose.findViewById(boxes[2]).performClick();
		// After ticking box 0 and then box 2, only box 2 stays checked and only its panel is
		// visible: the boxes behave as one choice out of four.
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 2, ((CheckBox) choose.findViewById(boxes[i])).isChecked());
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, choose.findViewById(panels[i]).getVisibility());
		}
		// Clicking the checked box again unchecks it and hides its panel.
		choose.findViewById(boxes[2]).performClick();
		assertEquals(View.GONE, choose.findViewById(panels[2]).getVisibility());

		// Buy is clicked with no insurer ticked, and the payment screen still opens with the fixed
		// total.
		choose.findViewById(R.id.btn_Buy).performClick();
		Intent pay = shadowOf(choose).getNextStartedActivity();
		assertEquals(PayDetailActivity.class.getName(), pay.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(PayDetailActivity.class, pay).setup().get();
		// The total is compared as exact text, including the prefix, the currency sign and two
		// decimals.
		assertEquals("合计：¥3681.07", ((TextView) detail.findViewById(R.id.tv_total_price)).getText().toString());
		detail.findViewById(R.id.bt_paydetail_pay).performClick();
		assertEquals(CashierActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rentalCarOpensItsDetailWhichGoesBack() {
		RentalCarActivity rental = Robolectric.buildActivity(RentalCarActivity.class).setup().get();
		ListView list = (ListView) rental.findViewById(R.id.iv_rentalInfo);
		// The row at position 1 is taken from the adapter directly, then passed to
		// performItemClick with that position and id 1.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("现代·全新胜达", ((TextView) row.findViewById(R.id.tv_brand)).getText().toString());
		list.performItemClick(row, 1, 1);
		Intent detail = shadowOf(rental).getNextStartedActivity();
		assertEquals(RentalCarDetailActivity.class.getName(), detail.getComponent().getClassName());

		// The started intent is built into the detail activity, whose back button must finish it.
		Activity shown = Robolectric.buildActivity(RentalCarDetailActivity.class, detail).setup().get();
		shown.findViewById(R.id.ib_Back).performClick();
		assertTrue(shown.isFinishing());
	}

	@Test
	public void screenTabsSwitchPageAndHighlight() {
		ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class).setup().get();
		ViewFlipper pages = (ViewFlipper) screen.findViewById(R.id.vf_page);
		// Both colours are read from resources, so the check follows whatever values the theme
		// defines.
		int on = screen.getResources().getColor(R.color.click_theme);
		int off = screen.getResources().getColor(R.color.bg_theme);
		int[] tabs = {R.id.tv_carType, R.id.tv_brand, R.id.tv_price};
		// page[i] is the flipper child expected after clicking tabs[i]: car type shows child 1,
		// brand child 2, price child 0.
		int[] page = {1, 2, 0};
		for (int i = 0; i < tabs.length; i++) {
			screen.findViewById(tabs[i]).performClick();
			assertEquals(page[i], pages.getDisplayedChild());
			// After every click exactly the clicked tab has the highlight colour and every other
			// tab the background colour.
			for (int tab : tabs) {
				int colour = ((ColorDrawable) screen.findViewById(tab).getBackground()).getColor();
				assertEquals(tab == tabs[i] ? on : off, colour);
			}
		}
	}

	@Test
	public void aRecycledGasCardRowTakesItsOwnCardsBackground() {
		Activity cards = Robolectric.buildActivity(MyGasCardActivity.class).setup().get();
		ListView list = (ListView) cards.findViewById(R.id.lv_myGasCard);
		// Row 0 is made fresh and then passed back as convertView for position 1; the reused view
		// must take shape_gascard1 for that position instead of keeping what row 0 set.
		View row = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, row, list);
		assertEquals(R.drawable.shape_gascard1, shadowOf(row.getBackground()).getCreatedFromResId());
	}
}
