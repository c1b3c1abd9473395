package com.valvibex.belovedcarpersional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceScreensTest {

	@Test
	public void noticeScreenClosesItself() {
		Activity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
		assertTrue(wallet.isFinishing());
		assertEquals("此模块正在开发中，敬请期待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rentalCarOpensItsDetailWhichGoesBack() {
		RentalCarActivity rental = Robolectric.buildActivity(RentalCarActivity.class).setup().get();
		ListView list = (ListView) rental.findViewById(R.id.iv_rentalInfo);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("现代·全新胜达", ((TextView) row.findViewById(R.id.tv_brand)).getText().toString());
		list.performItemClick(row, 1, 1);
		Intent detail = shadowOf(rental).getNextStartedActivity();
		assertEquals(RentalCarDetailActivity.class.getName(), detail.getComponent().getClassName());

		Activity shown = Robolectric.buildActivity(RentalCarDetailActivity.class, detail).setup().get();
		shown.findViewById(R.id.ib_Back).performClick();
		assertTrue(shown.isFinishing());
	}

	@Test
	public void screenTabsSwitchPageAndHighlight() {
		ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class).setup().get();
		ViewFlipper pages = (ViewFlipper) screen.findViewById(R.id.vf_page);
		int on = screen.getResources().getColor(R.color.click_theme);
		int off = screen.getResources().getColor(R.color.bg_theme);
		int[] tabs = {R.id.tv_carType, R.id.tv_brand, R.id.tv_price};
		int[] page = {1, 2, 0};
		for (int i = 0; i < tabs.length; i++) {
			screen.findViewById(tabs[i]).performClick();
			assertEquals(page[i], pages.getDisplayedChild());
			for (int tab : tabs) {
				int colour = ((ColorDrawable) screen.findViewById(tab).getBackground()).getColor();
				assertEquals(tab == tabs[i] ? on : off, colour);
			}
		}
	}
}
