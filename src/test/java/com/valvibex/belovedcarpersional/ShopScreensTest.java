/*
 * Runs the shopping screens end to end under Robolectric, with TestServer started before every
 * test. Helpers store a login in the userInfo preferences, build a shop record, wrap extras in the
 * bundle the screens receive, and poll the main looper until a condition holds, because the
 * screens' replies arrive from other threads. Many tests assign the static MyApplication.Type_Shop
 * before building a screen, and the value stays for later tests unless reassigned. The shop-list
 * tests also place the device with locate and count location reports in the log. Intents a screen
 * starts are built into the next screen, so one test follows a purchase from shop to order detail.
 */
package com.valvibex.belovedcarpersional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.valvibex.belovedcarpersional.adapter.OrderAdapter;
import com.valvibex.belovedcarpersional.entity.CarWashShopList;
import com.valvibex.belovedcarpersional.entity.OrderList;
import com.valvibex.belovedcarpersional.entity.ProductInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {
	/**
	 * Category values shared by several tests; each one is assigned to MyApplication.Type_Shop
	 * before the matching screen is built.
	 */
	private static final String WASH = "29768d3b-4a18-45e5-b29d-ce91c7c6cbee";
	private static final String BEAUTY = "0ea662e4-dc54-40f3-a652-a84dcf14bb2a";
	private static final String SPRAY = "8df4b7c2-8108-42ee-9041-e3b440828234";

	@Before
	public void setUp() {
		// Runs before every test, so each test starts TestServer whatever test ran first.
		TestServer.start();
	}

	private static void login(String account) {
		// Written with commit rather than apply, so the values are stored before the next line
		// runs; the tests call login with an empty account for a user not yet logged in.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("account", account).putString("psw", "e10adc3949ba59abbe56e057f20f883e").commit();
	}

	/** Runs the main looper until the condition holds: the app's requests answer from other threads. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 100 rounds of 50 ms, about five seconds; the final call is asserted, so a timeout
		// fails instead of passing with the condition still false.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	/** The shop or order rows of a pull-to-refresh list, without its header and footer. */
	private static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The pull-to-refresh list wraps its rows with a header and a footer, so the count
				// comes from the wrapped adapter; a list with no adapter yet counts as not ready.
				return list.getAdapter() != null
						&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == count;
			}
		};
	}

	/** The check box of an item row (the row and its box both take the item's index as id). */
	private static View checkBox(LinearLayout items, int index) {
		// Follows the row layout: the row at index, its first child group, then that group's first
		// child; a changed row layout breaks this path.
		return ((ViewGroup) ((ViewGroup) items.getChildAt(index)).getChildAt(0)).getChildAt(0);
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so a later toast with other text hides an
				// earlier match.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static CarWashShopList.CarWashShopListInfo shop(String id, String name) {
		CarWashShopList.CarWashShopListInfo info = new CarWashShopList.CarWashShopListInfo();
		info.setShopId(id);
		info.setShopName(name);
		// Every shop built here gets the same position text, the same numbers the search test
		// passes as its lon and lat, in that order.
		info.setShopLatLng("104.0546,30.6519");
		return info;
	}

	private static Intent withBundle(Class<?> screen, Bundle bundle) {
		// Every screen here receives its extras as one Bundle under the key bundle, and the tests
		// read started intents back the same way.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bundle", bundle);
	}

	@Test
	public void searchListsTheCategorysMatchesAndOpensTheTappedShop() throws Exception {
		// Set before the screen is built, so it is in place when the screen starts.
		MyApplication.Type_Shop = WASH;
		Bundle b = new Bundle();
		b.putString("search", "成都市");
		b.putDouble("lat", 30.6519);
		b.putDouble("lon", 104.0546);
		// The type code is passed as its own extra beside the search text and the user's
		// coordinates.
		b.putString("type", "XC");
		SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
				withBundle(SearchResultActivity.class, b)).setup().get();
		final ListView list = ((PullToRefreshListView) search.findViewById(R.id.SearchResult_listview))
				.getRefreshableView();
		// the three car-wash shops, behind the pull-to-refresh header; no shop of another category
		waitFor(rows(list, 3));
		// Position 0 is the header, so position 1 is the first shop; with the user at the bundle's
		// coordinates its distance reads <1km.
		TextView distance = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.shops_item_view_distance);
		assertEquals("<1km", distance.getText().toString());
		assertEquals("春熙快洗中心", ((TextView) list.getAdapter().getView(2, null, list)
				.findViewById(R.id.TextView_shopsname)).getText().toString());

		// Position 2 is the second shop row; its id 2 reaches the detail screen in the bundle
		// under WashStoreInfo, and the search screen finishes itself.
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(CarWashDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", ((CarWashShopList.CarWashShopListInfo) detail.getBundleExtra("bundle")
				.getSerializable("WashStoreInfo")).getShopId());
		assertTrue(search.isFinishing());
	}

	@Test
	public void aSecondSearchWithNoMatchEmptiesTheList() throws Exception {
		// Another category with a query that matches one shop, so the list first holds a single
		// row.
		MyApplication.Type_Shop = "68f13a5a-5e02-4335-af34-97fba53352c8";
		Bundle b = new Bundle();
		b.putString("search", "府河");
		b.putString("type", "LT");
		SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
				withBundle(SearchResultActivity.class, b)).setup().get();
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.SearchResult_listview)).getRefreshableView();
		waitFor(rows(list, 1));
		((EditText) search.findViewById(R.id.SearchResult_edit)).setText("洗车");
		// The second search, for text with no match in this category, must both show the toast and
		// empty the list rather than keep the earlier row.
		search.findViewById(R.id.SearchResult_search).performClick();
		waitFor(toast("没有查询到相关店铺"));
		// Checked once with call after the toast, without waiting, because the list must already
		// be empty by then.
		assertTrue(rows(list, 0).call());
	}

	@Test
	public void eachProductOpenedShowsItsOwnDetail() throws Exception {
		// Two products in turn, each in a fresh activity, check that the detail is loaded for the
		// product passed and not for one opened earlier.
		for (String[] product : new String[][]{{"101", "普洗"}, {"102", "精洗"}}) {
			ProductInfo info = new ProductInfo();
			info.setId(product[0]);
			info.setName(product[1]);
			Bundle b = new Bundle();
			b.putSerializable("product", info);
			final CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class,
					withBundle(CommodityDetailActivity.class, b)).setup().get();
			final WebView web = (WebView) detail.findViewById(R.id.webView_shopDetail);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Waits until the WebView has been given any HTML; its content is checked on
					// the next line.
					return shadowOf(web).getLastLoadDataWithBaseURL() != null;
				}
			});
			// The HTML must begin with a paragraph holding this product's name, such as <p>普洗</p>.
			assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<p>" + product[1] + "</p>"));
		}
	}

	@Test
	public void shopDetailTotalsTheCheckedItemsAndAddsThemToTheCart() throws Exception {
		// The login is stored before the shop screen is built.
		login("13800000000");
		MyApplication.Type_Shop = BEAUTY;
		Bundle b = new Bundle();
		b.putSerializable("WashStoreInfo", shop("7", "宽窄汽车美容"));
		StoreBeautyActivity store = Robolectric.buildActivity(StoreBeautyActivity.class,
				withBundle(StoreBeautyActivity.class, b)).setup().get();
		final LinearLayout items = (LinearLayout) store.findViewById(R.id.ll_carWash);
		// Three item rows mean the shop's items have arrived.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return items.getChildCount() == 3;
			}
		});
		// 内饰清洗 260 and 空调清洗 150
		checkBox(items, 0).performClick();
		checkBox(items, 2).performClick();
		// The total is 260 + 150 = 410, shown with one decimal as 410.0.
		assertEquals("410.0", ((TextView) store.findViewById(R.id.tv_carWash_price)).getText().toString());

		// The add is confirmed only by the toast, so the wait is the check.
		store.findViewById(R.id.bt_carWash_shopCar).performClick();
		waitFor(toast("加入购物车成功"));
	}

	@Test
	public void buyingFromAShopPlacesAnOrderShownInTheOrderListAndDetail() throws Exception {
		login("13800000000");
		MyApplication.Type_Shop = WASH;
		Bundle b = new Bundle();
		b.putSerializable("WashStoreInfo", shop("1", "蓝天洗车行"));
		CarWashDetailActivity store = Robolectric.buildActivity(CarWashDetailActivity.class,
				withBundle(CarWashDetailActivity.class, b)).setup().get();
		final LinearLayout items = (LinearLayout) store.findViewById(R.id.ll_carWash);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return items.getChildCount() == 3;
			}
		});
		// Only row 1 is ticked; the payment screen then lists one product, 精洗, and totals 45.0.
		checkBox(items, 1).performClick();
		store.findViewById(R.id.bt_carWash_buy).performClick();
		Intent pay = shadowOf(store).getNextStartedActivity();
		assertEquals(PayDetailActivity.class.getName(), pay.getComponent().getClassName());

		PayDetailActivity payDetail = Robolectric.buildActivity(PayDetailActivity.class, pay).setup().get();
		ListView products = (ListView) payDetail.findViewById(R.id.listview_pay);
		assertEquals("精洗", ((TextView) products.getAdapter().getView(0, null, products)
				.findViewById(R.id.tv_item_name)).getText().toString());
		assertEquals("合计：¥45.0", ((TextView) payDetail.findViewById(R.id.tv_total_price)).getText().toString());
		// Paying places the order, and the toast shows the request was answered.
		payDetail.findViewById(R.id.bt_paydetail_pay).performClick();
		waitFor(toast("下单成功"));

		// A fresh order list is built after the order, so it loads with the new order included.
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
		final ListView orderList = ((PullToRefreshListView) orders.findViewById(R.id.listview_order)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than two entries means at least one order besides the header and the
				// footer.
				return orderList.getAdapter() != null && orderList.getAdapter().getCount() > 2;
			}
		});
		// the newest order is the last row before the footer
		int last = orderList.getAdapter().getCount() - 2;
		TextView title = (TextView) orderList.getAdapter().getView(last, null, orderList).findViewById(R.id.tv_item_order_name);
		assertEquals("精洗", title.getText().toString());
		orderList.performItemClick(null, last, 0);
		Intent detail = shadowOf(orders).getNextStartedActivity();
		final OrderDetailActivity orderDetail = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The paid amount fills in after setup, so the test waits for it and then reads
				// the address in the same state.
				return ((TextView) orderDetail.findViewById(R.id.tv_orderDetail_payPrice)).getText().toString()
						.equals("实付：¥45.0");
			}
		});
		assertEquals("地址：成都市武侯区武侯祠大街231号",
				((TextView) orderDetail.findViewById(R.id.tv_orderDetail_address)).getText().toString());
	}

	@Test
	public void rescueShowsTheShopOrLocatesTheUser() throws Exception {
		Bundle b = new Bundle();
		// address holds lon,lat as text; with isRescue false the screen shows the shop's place,
		// titled 店铺位置, with the given address name.
		b.putString("address", "104.0546,30.6519");
		b.putString("addressName", "成都市武侯区武侯祠大街231号");
		b.putBoolean("isRescue", false);
		RescueActivity shopPlace = Robolectric.buildActivity(RescueActivity.class,
				withBundle(RescueActivity.class, b)).setup().get();
		assertEquals("店铺位置", ((TextView) shopPlace.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("成都市武侯区武侯祠大街231号", ((TextView) shopPlace.findViewById(R.id.tv_address)).getText().toString());

		// The location is placed before the second screen is built; that screen gets no bundle and
		// opens titled 道路救援.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.5);
		here.setLongitude(104.25);
		here.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		final RescueActivity rescue = Robolectric.buildActivity(RescueActivity.class).setup().get();
		assertEquals("道路救援", ((TextView) rescue.findViewById(R.id.tv_title)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The address text must report the latitude and longitude as set, 30.5 and 104.25.
				return ((TextView) rescue.findViewById(R.id.tv_address)).getText().toString()
						.equals("您的位置：纬度30.5，经度104.25");
			}
		});
	}

	@Test
	public void customerServiceMessageComesBackInTheNextVisitsHistory() throws Exception {
		// No other test in this file uses this account.
		login("13900000009");
		// the first visit makes the chat account
		ActivityController<ChatOnlineActivity> first = Robolectric.buildActivity(ChatOnlineActivity.class).setup();
		// The first visit must show the 保存用户名 toast before it is destroyed.
		waitFor(toast("保存用户名"));
		first.destroy();

		ActivityController<ChatOnlineActivity> second = Robolectric.buildActivity(ChatOnlineActivity.class).setup();
		// The second visit is held until the chat client reports this account as current, so the
		// message goes out under it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "13900000009".equals(EMClient.getInstance().getCurrentUser());
			}
		});
		ChatOnlineActivity chat = second.get();
		((EditText) chat.findViewById(R.id.MessageText)).setText("请问洗车要多久");
		chat.findViewById(R.id.MessageButton).performClick();
		ListView list = (ListView) chat.findViewById(R.id.list);
		// The sent message shows at once as the list's single row.
		assertEquals(1, list.getAdapter().getCount());
		second.destroy();
		// After the screen is destroyed the test waits for the chat client to have no current
		// user, so the third visit does not start while the second is still logged in.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return EMClient.getInstance().getCurrentUser() == null;
			}
		});

		final ChatOnlineActivity third = Robolectric.buildActivity(ChatOnlineActivity.class).setup().get();
		final ListView history = (ListView) third.findViewById(R.id.list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The third visit's list fills from history; exactly one row means the message was
				// kept once, not twice.
				return history.getAdapter() != null && history.getAdapter().getCount() == 1;
			}
		});
		View row = history.getAdapter().getView(0, null, history);
		// The user's own message is shown under the name 我.
		assertEquals("我", ((TextView) row.findViewById(R.id.messagedetail_row_name)).getText().toString());
		assertEquals("请问洗车要多久", ((TextView) row.findViewById(R.id.messagedetail_row_text)).getText().toString());
	}

	@Test
	public void aRecycledOrderRowShowsItsOwnOrdersStateAndReview() {
		// A bare Activity supplies the adapter's context; no screen layout is needed.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Orders as (used, reviewed): position 0 is (1, 1), position 1 is (0, 0), position 2 is
		// (1, 0).
		OrderAdapter adapter = new OrderAdapter(activity, Arrays.asList(order("1", "1"), order("0", "0"), order("1", "0")));
		ListView parent = new ListView(activity);
		// Every later getView reuses this one row, so each check catches a value left over from
		// the order shown before.
		View row = adapter.getView(0, null, parent);
		// an order not used yet, in the row of a reviewed one
		adapter.getView(1, row, parent);
		// An order not yet used takes the white background and the text colour, whatever position
		// 0 had set.
		assertEquals(activity.getResources().getColor(R.color.white),
				((ColorDrawable) row.findViewById(R.id.rl_item_order).getBackground()).getColor());
		assertEquals(activity.getResources().getColor(R.color.text),
				((TextView) row.findViewById(R.id.tv_item_order_name)).getCurrentTextColor());
		// a used order not reviewed yet, in that row
		adapter.getView(2, row, parent);
		// A used order not yet reviewed shows the review button enabled and labelled 评价.
		Button review = (Button) row.findViewById(R.id.bt_item_order_comment);
		assertEquals(View.VISIBLE, review.getVisibility());
		assertTrue(review.isEnabled());
		assertEquals("评价", review.getText().toString());
		// the last row's footer divider, in the first row
		adapter.getView(0, row, parent);
		// Back on position 0 of three, the ordinary divider shows and the footer divider is
		// hidden, though position 2 was the last one shown.
		assertEquals(View.VISIBLE, row.findViewById(R.id.divider).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.divider_footer).getVisibility());
	}

	/**
	 * Builds an order with a fixed title and shop name; used and reviewed are flag strings, 0 or 1
	 * in these tests.
	 */
	private static OrderList.OrderItem order(String used, String reviewed) {
		OrderList.OrderItem order = new OrderList.OrderItem();
		order.setWashCarTitle("精洗");
		order.setUserName("蓝天洗车行");
		order.setIsUseD(used);
		order.setIsComment(reviewed);
		return order;
	}

	/** The text of the latest toast drawn with ShowUtils' icon layout. */
	private static Callable<Boolean> iconToast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// A toast with no custom view, or one without tv_toast, never matches, so a plain
				// toast with the same words does not count.
				Toast toast = ShadowToast.getLatestToast();
				return toast != null && toast.getView() != null && toast.getView().findViewById(R.id.tv_toast) != null
						&& text.equals(((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString());
			}
		};
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aShopAddsToTheCartWithTheLoginMadeMeanwhileAndRetryShowsEachRowOnce() throws Exception {
		// Each row is the screen class, its category for Type_Shop, the shop id and the toast that
		// confirms an add; the car-wash screen confirms with the icon toast, the rest with a plain
		// one.
		Object[][] screens = {{StoreBeautyActivity.class, BEAUTY, "7", toast("加入购物车成功")},
				{StoreMaintainActivity.class, "55106985-4705-4fb4-9635-85fe3d65f932", "4", toast("加入购物车成功")},
				{StoreSheetSprayActivity.class, "8df4b7c2-8108-42ee-9041-e3b440828234", "10", toast("加入购物车成功")},
				{StoreWheelActivity.class, "68f13a5a-5e02-4335-af34-97fba53352c8", "13", toast("加入购物车成功")},
				{CarWashDetailActivity.class, WASH, "1", iconToast("亲，在购物车等你哦")}};
		for (Object[] screen : screens) {
			// Each screen starts logged out; the login is stored only after the shop has loaded,
			// so the add must use the login present at click time.
			login("");
			MyApplication.Type_Shop = (String) screen[1];
			Bundle b = new Bundle();
			b.putSerializable("WashStoreInfo", shop((String) screen[2], "店"));
			Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, withBundle(type, b)).setup();
			final Activity store = controller.get();
			final LinearLayout items = (LinearLayout) store.findViewById(R.id.ll_carWash);
			final LinearLayout comments = (LinearLayout) store.findViewById(R.id.ll_carWash_comment);
			final ViewGroup pictures = (ViewGroup) store.findViewById(R.id.viewflipper_carwashdetail);
			// Items, comments and pictures must all be loaded, with 3, 2 and 2 children.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return items.getChildCount() == 3 && comments.getChildCount() == 2 && pictures.getChildCount() == 2;
				}
			});
			// logged in through the login dialog while the shop stayed open
			login("13800000000");
			checkBox(items, 0).performClick();
			store.findViewById(R.id.bt_carWash_shopCar).performClick();
			// The confirming check is taken from the table row, so each screen waits for its own
			// toast.
			waitFor((Callable<Boolean>) screen[3]);

			// the next add finds no network, so the failure page offers retry
			String server = System.getProperty("carservices.server");
			// Pointing the carservices.server property at port 1 on the local host makes this add
			// fail, as the toast shows; the earlier value is put back once the failure is seen.
			System.setProperty("carservices.server", "http://127.0.0.1:1");
			store.findViewById(R.id.bt_carWash_shopCar).performClick();
			waitFor(toast("加入购物车失败"));
			System.setProperty("carservices.server", server);
			// The carousel timer is read by reflection before retry, so the check below can tell
			// whether retry cancelled it.
			Timer carousel = (Timer) field(store, "timer");
			// Retry reloads the shop; the loaded page, child 0, with a total of 0.0 means the
			// earlier selection was cleared.
			store.findViewById(R.id.ib_loadfail).performClick();
			final TextView total = (TextView) store.findViewById(R.id.tv_carWash_price);
			final ViewFlipper page = (ViewFlipper) store.findViewById(R.id.viewflipper);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return page.getDisplayedChild() == 0 && total.getText().toString().equals("0.0");
				}
			});
			// After the reload each container again holds 3, 2 and 2 children, not twice as many.
			assertEquals(3, items.getChildCount());
			assertEquals(2, comments.getChildCount());
			assertEquals(2, pictures.getChildCount());
			try {
				// Timer.schedule throws IllegalStateException once the timer is cancelled, so
				// reaching fail means the first carousel timer was left running.
				carousel.schedule(new TimerTask() {
					public void run() {
					}
				}, 0);
				fail("the first carousel timer still runs");
			} catch (IllegalStateException cancelled) {
			}
			// Each screen is destroyed before the next row of the table builds its own.
			controller.destroy();
		}
	}

	@Test
	public void productAndCarWashCartUseTheLoginMadeMeanwhileAndShowARefusal() throws Exception {
		ProductInfo info = new ProductInfo();
		info.setId("101");
		info.setName("普洗");
		Bundle b = new Bundle();
		// This detail screen is given its category in the bundle under BussinessTypeID.
		b.putString("BussinessTypeID", WASH);
		b.putSerializable("product", info);
		CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class,
				withBundle(CommodityDetailActivity.class, b)).setup().get();
		// The login is stored only after the detail screen was built, and its buy click must still
		// add to the cart.
		login("13800000000");
		detail.findViewById(R.id.ib_commodityDetail_buy).performClick();
		waitFor(iconToast("亲，在购物车等你哦"));
		// Clearing the toasts keeps the next wait from matching this one.
		ShadowToast.reset();

		login("");
		MyApplication.Type_Shop = WASH;
		Bundle s = new Bundle();
		s.putSerializable("WashStoreInfo", shop("1", "蓝天洗车行"));
		CarWashDetailActivity store = Robolectric.buildActivity(CarWashDetailActivity.class,
				withBundle(CarWashDetailActivity.class, s)).setup().get();
		final LinearLayout items = (LinearLayout) store.findViewById(R.id.ll_carWash);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return items.getChildCount() == 3;
			}
		});
		// As with the detail screen, the shop loaded logged out and the login arrives before the
		// click.
		login("13800000000");
		checkBox(items, 1).performClick();
		store.findViewById(R.id.bt_carWash_shopCar).performClick();
		waitFor(iconToast("亲，在购物车等你哦"));

		// a stored password the server no longer takes
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("psw", "0").commit();
		// With that stored value, both the still-open shop screen and the detail screen must
		// report failure on their next add.
		store.findViewById(R.id.bt_carWash_shopCar).performClick();
		waitFor(toast("加入购物车失败"));
		// Cleared again so the detail screen's failure is seen on its own.
		ShadowToast.reset();
		detail.findViewById(R.id.ib_commodityDetail_buy).performClick();
		waitFor(toast("加入购物车失败"));
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, not its superclasses, so the field
		// must be declared on the screen class itself; setAccessible lets a private field be read.
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Places the device at the given position, as its last known location. */
	private static void locate(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		// Only the GPS provider is given the position, stamped with the current time.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** Drags a pull-to-refresh list from its middle to its top (up) or bottom edge and lets go. */
	private static void pull(PullToRefreshListView list, boolean up) {
		// All events share one timestamp; the gesture starts at x 10 in the middle and ends at the
		// top edge when up is true or the bottom when false, in 30 equal steps.
		long t = SystemClock.uptimeMillis();
		// dy is -y for up, so the last point y + dy is 0; for down it is 2y. With a height of 800,
		// y starts at 400 and moves about 13.3 each step.
		float y = list.getHeight() / 2f, dy = up ? -y : y;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 30; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + dy * i / 30, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	/** The five shop lists with their categories (each closes itself at once but still works). */
	private static final Object[][] SHOP_LISTS = {{Shops_List_Activity.class, WASH},
			{ShopsListBeautyActivity.class, BEAUTY}, {ShopsListMaintainActivity.class, "55106985-4705-4fb4-9635-85fe3d65f932"},
			{ShopsListSheetSprayActivity.class, SPRAY}, {ShopsListWheelActivity.class, "68f13a5a-5e02-4335-af34-97fba53352c8"}};

	/**
	 * Sets the list's own category before building, since Type_Shop is shared by every screen.
	 */
	private static ActivityController<? extends Activity> openShopList(Object[] screen) {
		MyApplication.Type_Shop = (String) screen[1];
		return Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup();
	}

	/** True once a shop list's reply has come: its flipper leaves the loading view for the list. */
	private static Callable<Boolean> answered(Activity screen) {
		final ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.viewflipper);
		return new Callable<Boolean>() {
			public Boolean call() {
				return flipper.getDisplayedChild() == 0;
			}
		};
	}

	private static int locationReports() {
		int n = 0;
		// Counts log entries whose message is exactly onReceiveLocation; the log is kept across
		// the test, so the count covers every screen opened so far.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			n += "onReceiveLocation".equals(item.msg) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void eachShopListShowsItsCategorysShops() throws Exception {
		// The device is placed before any list is built.
		locate(30.6519, 104.0546);
		for (Object[] screen : SHOP_LISTS) {
			Activity list = openShopList(screen).get();
			// Each category's list must show three shop rows.
			waitFor(rows(((PullToRefreshListView) list.findViewById(R.id.shops_list_listview)).getRefreshableView(), 3));
		}
	}

	@Test
	public void aPullUpAfterSortingPagesOnAndOpensTheShopInTheTappedRow() throws Exception {
		// at 红牌楼, the nearest of the three, which the server lists second
		locate(30.6303, 104.0431);
		// SHOP_LISTS[3] is the sheet-spray list.
		Activity screen = openShopList(SHOP_LISTS[3]).get();
		PullToRefreshListView shops = (PullToRefreshListView) screen.findViewById(R.id.shops_list_listview);
		ListView list = shops.getRefreshableView();
		waitFor(rows(list, 3));
		// Picks option 1 and then option 0 in the sort popup, so the list is sorted twice and ends
		// on the first option.
		for (int option : new int[]{1, 0}) {
			screen.findViewById(R.id.btn_choose).performClick();
			// The popup is found as the application's latest popup window, and its listView2 holds
			// the options.
			ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.listView2);
			options.performItemClick(null, option, option);
		}
		// the first drag scrolls to the last row, the second pulls up for more
		pull(shops, true);
		pull(shops, true);
		// the second page is the same three shops: all are shown
		waitFor(toast("已加载全部数据"));
		// The name is read from row 1 after paging, so the click must open the shop that row shows
		// rather than one from the server's order.
		String shown = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.TextView_shopsname))
				.getText().toString();
		list.performItemClick(null, 1, 0);
		assertEquals(shown, ((CarWashShopList.CarWashShopListInfo) shadowOf(screen).getNextStartedActivity()
				.getBundleExtra("bundle").getSerializable("WashStoreInfo")).getShopName());
	}

	@Test
	public void aShopListClosedBeforeItsLocationGetsNoMoreReports() throws Exception {
		// Each list is destroyed once it has answered, before the device has any location.
		for (Object[] screen : SHOP_LISTS) {
			ActivityController<? extends Activity> list = openShopList(screen);
			waitFor(answered(list.get()));
			list.destroy();
		}
		locate(30.6519, 104.0546);
		// Three seconds of main-looper time pass after the position is placed; any report logged
		// in that time makes the count above zero.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, locationReports());
	}

	@Test
	public void aPullDownBeforeTheFirstLocationLeavesOneClientReporting() throws Exception {
		// The beauty list, refreshed before any location exists.
		Activity screen = openShopList(SHOP_LISTS[1]).get();
		final PullToRefreshListView shops = (PullToRefreshListView) screen.findViewById(R.id.shops_list_listview);
		waitFor(answered(screen));
		// Pulls down to refresh, then waits until the refresh has ended.
		pull(shops, false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !shops.isRefreshing();
			}
		});
		locate(30.6519, 104.0546);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The refresh still leaves the three shops listed.
		assertTrue(rows(shops.getRefreshableView(), 3).call());
		// Exactly one report: the pull-down must not leave a second client reporting beside the
		// first.
		assertEquals(1, locationReports());
	}
}
