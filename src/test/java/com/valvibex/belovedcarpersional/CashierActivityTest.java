/*
 * Checks the cashier screen's payment list: one amount row followed by three payment-method rows,
 * read through the views the adapter builds.
 */
package com.valvibex.belovedcarpersional;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashierActivityTest {

	@Test
	public void listsTheAmountThenThreePaymentMethods() {
		CashierActivity activity = Robolectric.buildActivity(CashierActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_payMethod);
		// Four rows: the amount at position 0, then the three methods.
		assertEquals(4, list.getAdapter().getCount());
		TextView money = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_money);
		assertEquals("55元", money.getText().toString());
		// Position 2 is the second payment method.
		TextView title = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_title);
		assertEquals("微信支付", title.getText().toString());
	}
}
