/*
 * Searches shops of one service category and fills SearchShopView with them, each tagged with its
 * distance from the caller's position. initData must run first: it reads the search text,
 * coordinates and a category code from the launching Intent's "bundle", then picks the list
 * adapter and the request name for that code. onCreate sends the search under that name and, on
 * success, works out each shop's distance in kilometres before passing the list to the view.
 * onClick resends the same request with new text, or shakes the field when it is empty.
 */
package com.valvibex.belovedcarpersional.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valvibex.belovedcarpersional.CarWashDetailActivity;
import com.valvibex.belovedcarpersional.MyApplication;
import com.valvibex.belovedcarpersional.R;
import com.valvibex.belovedcarpersional.adapter.BaseShopsListAdapter;
import com.valvibex.belovedcarpersional.adapter.ShopsListAdapter;
import com.valvibex.belovedcarpersional.adapter.ShopsListBeautyAdapter;
import com.valvibex.belovedcarpersional.adapter.ShopsListMaintainAdapter;
import com.valvibex.belovedcarpersional.adapter.ShopsListSheetSprayAdapter;
import com.valvibex.belovedcarpersional.adapter.ShopsListWheelAdapter;
import com.valvibex.belovedcarpersional.entity.CarWashShopList;
import com.valvibex.belovedcarpersional.utiles.StoreModel;
import com.valvibex.belovedcarpersional.utiles.StoreModel.GetJsonInfoThread;
import com.valvibex.belovedcarpersional.utiles.StoreModel.onNetWorkModel;
import com.valvibex.belovedcarpersional.utiles.UserUtils;
import com.valvibex.belovedcarpersional.view.SearchShopView;

import java.text.DecimalFormat;

public class SearchShopPresenter extends Presenter
{
	private SearchShopView views;

	private GetJsonInfoThread infoThread;

	private String name;

	/**
	 * The last search result; onItemClick indexes into it.
	 */
	protected CarWashShopList carWashShopList;

	private StoreModel netWorkModel;

	private double longitude;
	private double latitude;

	public SearchShopPresenter(Context context, SearchShopView views)
	{
		super(context);
		this.views = views;
		netWorkModel = new StoreModel(context);
	}

	public void initData(Intent intent)
	{
		// Without an Intent, type stays "", no branch below matches, the view gets a null adapter
		// and name stays null.
		String search = "";
		String type = "";
		BaseShopsListAdapter baseShopsListAdapter = null;
		if (intent != null)
		{
			Bundle bundle = intent.getBundleExtra("bundle");
			search = bundle.getString("search");
			longitude = bundle.getDouble("lon");
			latitude = bundle.getDouble("lat");
			type = bundle.getString("type");
		}

		// Each category code selects both the adapter used for the rows and the request name used
		// later by onCreate.
		if (type.equals("XC"))
		{
			baseShopsListAdapter = new ShopsListAdapter(context, null);
			name = "GetWashStore";
		}
		else if (type.equals("MR"))
		{
			baseShopsListAdapter = new ShopsListBeautyAdapter(context, null);
			name = "MR_GetWashStore";
		}
		else if (type.equals("BY"))
		{
			baseShopsListAdapter = new ShopsListMaintainAdapter(context, null);
			name = "BY_GetWashStore";
		}
		else if (type.equals("BP"))
		{
			baseShopsListAdapter = new ShopsListSheetSprayAdapter(context, null);
			name = "BP_GetWashStore";
		}
		else if (type.equals("LT"))
		{
			baseShopsListAdapter = new ShopsListWheelAdapter(context, null);
			name = "LT_GetWashStore";
		}
		views.initView(search, baseShopsListAdapter);
	}

	public void onCreate(String search)
	{
		views.showLoading();

		// The request name comes from initData; the type tag 2 is never checked in onSuccess,
		// which treats every success as a shop list.
		infoThread = netWorkModel.new GetJsonInfoThread(name, "抱歉，没找到你要搜索的内容",
				"noCache", 2, "GetWashStore");
		netWorkModel.getInfo(infoThread, false, UserUtils.getAccount(context),
				UserUtils.getPsw(context), "10", search, MyApplication.Type_Shop);

		netWorkModel.setOnNetWorkModel(new onNetWorkModel()
		{
			@Override
			public void onSuccess(Object info, int type,int isLocalCache)
			{
				views.showView();
				carWashShopList = (CarWashShopList) info;
				if (carWashShopList.getWashStoreList().size() != 0)
				{
					for (int i = 0; i < carWashShopList.getWashStoreList()
							.size(); i++)
					{
						// stored as "longitude,latitude"
						String[] s = carWashShopList.getWashStoreList().get(i)
								.getLatlng().split(",");

						// LatLng takes latitude first, so the second part of the pair goes first.
						LatLng des = new LatLng(Double.valueOf(s[1]),
								Double.valueOf(s[0]));
						LatLng dep = new LatLng(latitude, longitude);
						// The result is in metres, between the shop and the position read in
						// initData.
						double distance = DistanceUtil.getDistance(des, dep);

						DecimalFormat df = new DecimalFormat("###.0");
						// Metres become kilometres with one decimal: 2345 m gives "2.3", and 500 m
						// gives ".5", since "###.0" prints no leading zero.
						String dis = df.format((float) distance / 1000);

						carWashShopList.getWashStoreList().get(i)
								.setDistance(dis);
					}

					views.refreshListView(carWashShopList.getWashStoreList());
				}
				else
				{
					// The empty list is still passed on so earlier rows are cleared before the
					// message shows.
					views.refreshListView(carWashShopList.getWashStoreList());
					views.showLoadFail("没有查询到相关店铺");
				}

			}
			@Override
			public void onFailure(String reason, int type)
			{
				views.showLoadFail(reason);
			}
		});
	}

	/**
	 * Does nothing; paging is not requested for searches.
	 */
	public void onLoadMore()
	{

	}

	public void onClick(View v, String search)
	{
		switch (v.getId())
		{
		case R.id.SearchResult_edit:
			views.clickEditText();
			break;
		case R.id.SearchResult_search:
			if (!search.equals(""))
			{
				// Reuses the request built in onCreate, so onCreate must already have run; unlike
				// onCreate, the loading state is not shown.
				netWorkModel.getInfo(infoThread, false, UserUtils.getAccount(context),
						UserUtils.getPsw(context), "10", search,
						MyApplication.Type_Shop);
			}
			else
			{
				// Moving 0 to 10 pixels sideways with a CycleInterpolator of 6 gives six
				// back-and-forth swings over 700 ms, a shake on the empty field.
				TranslateAnimation mTranslateAnimationClear = new TranslateAnimation(0.0f, 10.0f, 0.0f, 0.0f);
				mTranslateAnimationClear.setInterpolator(new CycleInterpolator(6));
				mTranslateAnimationClear.setDuration(700);
				views.startClearAnim(mTranslateAnimationClear);
			}
			break;

		default:
			break;
		}
	}

	public void onItemClick(int position)
	{
		Intent i = new Intent(context, CarWashDetailActivity.class);
		Bundle b = new Bundle();
		// The pull-to-refresh header is row 0, so row 1 is the first shop.
		b.putSerializable("WashStoreInfo", carWashShopList.getWashStoreList().get(position - 1));
		b.putString("title", "洗车");
		i.putExtra("bundle", b);
		views.startNewActivity(i);
	}
}
