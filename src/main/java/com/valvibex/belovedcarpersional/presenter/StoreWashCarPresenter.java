/*
 * Backs a shop's page: loads its picture carousel, service items and comments, tracks which items
 * the user has ticked and their summed price, and turns the ticked items into an add-to-cart
 * request or a checkout. onCreate stores the shop and its id and must come before onResume, which
 * builds a fresh StoreModel, starts three requests tagged 7, 8 and 9, and registers one listener
 * that routes every result by tag; tag 3 is the cart request. Checkbox ids act as indexes into
 * washItemList, so the ticked set and the total only hold for the list last delivered. onDestroy
 * clears the model and drops it.
 */
package com.valvibex.belovedcarpersional.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.ChatActivity;
import com.valvibex.belovedcarpersional.MyApplication;
import com.valvibex.belovedcarpersional.PayDetailActivity;
import com.valvibex.belovedcarpersional.R;
import com.valvibex.belovedcarpersional.RescueActivity;
import com.valvibex.belovedcarpersional.entity.CarWashShopList.CarWashShopListInfo;
import com.valvibex.belovedcarpersional.entity.ProductInfo;
import com.valvibex.belovedcarpersional.entity.ShopInfo;
import com.valvibex.belovedcarpersional.entity.WashCommentList;
import com.valvibex.belovedcarpersional.entity.WashItemList;
import com.valvibex.belovedcarpersional.entity.WashItemPic;
import com.valvibex.belovedcarpersional.utiles.ShowUtils;
import com.valvibex.belovedcarpersional.utiles.StoreModel;
import com.valvibex.belovedcarpersional.utiles.StoreModel.CommitInfoThread;
import com.valvibex.belovedcarpersional.utiles.StoreModel.GetJsonInfoThread;
import com.valvibex.belovedcarpersional.utiles.StoreModel.onNetWorkModel;
import com.valvibex.belovedcarpersional.utiles.UserUtils;
import com.valvibex.belovedcarpersional.view.StoreWashCarView;

import java.util.ArrayList;
import java.util.List;

public class StoreWashCarPresenter extends Presenter
{
	/**
	 * Stored so the retry button can resend the three requests of the latest onResume.
	 */
	private GetJsonInfoThread picThread, itemListThread, commentThread;

	private String shopID;
	/**
	 * Sum of the sale prices of the ticked items, rebuilt by onCheckChange.
	 */
	private float price;

	private StoreWashCarView view;
	private StoreModel netWorkModel;
	private CarWashShopListInfo carWashShopListInfo;
	private WashItemList washItemList;
	/**
	 * Ticked checkboxes in the order they were ticked.
	 */
	private ArrayList<CheckBox> list_CheckBoxs;

	public StoreWashCarPresenter(Context context, StoreWashCarView view)
	{
		super(context);
		this.view = view;
		netWorkModel = new StoreModel(context);
	}

	public void onCreate(CarWashShopListInfo carWashShopListInfo, String shopID)
	{
		this.carWashShopListInfo = carWashShopListInfo;
		this.shopID = shopID;
		list_CheckBoxs = new ArrayList<CheckBox>();
	}

	public void onResume()
	{
		view.showLoading();

		// Each resume builds a new model and new requests, so retry and cart actions use the ones
		// from the latest resume.
		netWorkModel = new StoreModel(context);
		// The cache key includes shopID, so each shop's pictures are cached under their own key;
		// items and comments follow the same pattern.
		picThread = netWorkModel.new GetJsonInfoThread("GetWashItemPic", "加载图片失败",
				"GetWashItemPic" + shopID, 7, "GetWashItemPic");
		netWorkModel.getInfo(picThread, true, account, password, shopID,
				MyApplication.Type_Shop);

		itemListThread = netWorkModel.new GetJsonInfoThread("GetWashItemList", "加载列表失败",
				"GetWashItemList" + shopID, 8, "GetWashItemList");
		netWorkModel.getInfo(itemListThread, true, account, password, shopID,
				MyApplication.Type_Shop);

		commentThread = netWorkModel.new GetJsonInfoThread("GetWashCommentList",
				"加载评论失败", "WashCommentList" + shopID, 9, "WashCommentList");
		netWorkModel.getInfo(commentThread, true, account, password, shopID,
				MyApplication.Type_Shop);

		netWorkModel.setOnNetWorkModel(new onNetWorkModel()
		{

			// Synchronized on the listener, so two deliveries never run this body at the same
			// time.
			@Override
			public synchronized void onSuccess(Object info, int type,int isLocalCache)
			{
				// Every success, including a cart reply, leaves the loading state.
				view.showView();
				// A refused add-to-cart also arrives here, with the fail text.
				if (type == 3 && "加入购物车成功".equals(info))
				{
					ShowUtils.showToast(context, "亲，在购物车等你哦", R.drawable.gou);
				}
				else if (type == 3)
				{
					Toast.makeText(context, (String) info, Toast.LENGTH_SHORT).show();
				}
				else if (type == 7)
				{
					WashItemPic washItemPic = (WashItemPic) info;
					view.setLuoBo(washItemPic);
				}
				else if (type == 8)
				{
					washItemList = (WashItemList) info;
					// A retry can deliver the list again: the new rows start unchecked.
					list_CheckBoxs.clear();
					// The shown total also returns to 0, matching the emptied ticked set.
					price = 0;
					view.setTextViewPrice(price);
					view.setItemList(washItemList);
				}
				else if (type == 9)
				{
					WashCommentList washCommentList = (WashCommentList) info;
					view.setComment(washCommentList);
				}
			}

			@Override
			public void onFailure(String reason, int type)
			{
				// Any failure, whatever its tag, shows the reason and switches the page to its
				// failed state.
				Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
				view.showLoadFail();
			}
		});

	}

	/**
	 * Unticking a box that is not in the list leaves the list unchanged, since ArrayList.remove
	 * then does nothing.
	 */
	public void onCheckChange(boolean isChecked, CheckBox mCheckBox)
	{
		if (isChecked)
		{
			list_CheckBoxs.add(mCheckBox);
		}
		else
		{
			list_CheckBoxs.remove(mCheckBox);
		}

		// The total is rebuilt from the whole ticked set rather than adjusted, so it always
		// matches it: items priced "25" and "15.5" give 40.5. A sale price that is not a number
		// throws NumberFormatException.
		price = 0;

		// each checkbox id is the index of its item in the list
		for (int j = 0; j < list_CheckBoxs.size(); j++)
		{
			int i = list_CheckBoxs.get(j).getId();
			float itemPrice = Float.valueOf(washItemList.getItemList().get(i)
					.getSalePrice());
			price = price + itemPrice;
		}
		view.setTextViewPrice(price);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ib_carWash_location:

			// A missing or empty coordinate shows a toast instead of opening the map; isRescue
			// false tells RescueActivity this is not a rescue.
			if (carWashShopListInfo.getShopLatLng() == null
					|| carWashShopListInfo.getShopLatLng().equals(""))
			{
				Toast.makeText(context, "当前店铺地址无效", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Intent intentMap = new Intent(context, RescueActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("address", carWashShopListInfo.getLatlng());
				bundle.putString("addressName",
						carWashShopListInfo.getShopAddress());
				bundle.putBoolean("isRescue", false);
				intentMap.putExtra("bundle", bundle);
				context.startActivity(intentMap);
			}

			break;
		case R.id.ib_carWash_phone:
			// The call starts only after confirmation; ACTION_CALL dials at once and needs the
			// call-phone permission.
			new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage(
							"确认拨打电话：" + carWashShopListInfo.getMobile())
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									Intent intent = new Intent(
											Intent.ACTION_CALL);
									intent.setData(Uri.parse("tel:"
											+ carWashShopListInfo.getMobile()));
									context.startActivity(intent);
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.ib_carWash_talk:
			// A user who is not logged in gets the login dialog and nothing else happens.
			if (!UserUtils.isLogin(context))
			{
				UserUtils.showLoginDialog(context);
			}
			else
			{
				Intent intentChat = new Intent(context, ChatActivity.class);
				intentChat.putExtra("toChat", carWashShopListInfo.getShopId());
				context.startActivity(intentChat);
			}
			break;
		case R.id.bt_carWash_shopCar:
			if (!UserUtils.isLogin(context))
			{
				UserUtils.showLoginDialog(context);
			}
			else
			{
				if (list_CheckBoxs.size() == 0)
				{
					Toast.makeText(context, "至少选择一件商品", Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					// Joins the ticked items' service ids with commas and no trailing comma: ids
					// 12 and 30 give "12,30".
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < list_CheckBoxs.size(); i++)
					{
						int id = list_CheckBoxs.get(i).getId();
						String serviceID = washItemList.getItemList().get(id)
								.getWashCarID();
						if (i == list_CheckBoxs.size() - 1)
						{
							buffer.append(serviceID);
						}
						else
						{
							buffer.append(serviceID + ",");
						}
					}

					// Tag 3 and the success text here are exactly what onSuccess checks to pick
					// its toast. The business type is taken from the first list item and applies
					// to all ticked items.
					CommitInfoThread commitInfoThread = netWorkModel.new CommitInfoThread("AddShoppingCar",
							"加入购物车失败", "加入购物车成功", 3);
					// The login is read now, since the user may have logged in through the dialog
					// after this page opened.
					netWorkModel
							.commitInfo(
									commitInfoThread,
									UserUtils.getAccount(context),
									UserUtils.getPsw(context),
									buffer.toString(),
									washItemList.getItemList().get(0)
											.getBussinessTypeID());
				}
			}
			break;
		case R.id.bt_carWash_buy:
			if (!UserUtils.isLogin(context))
			{
				UserUtils.showLoginDialog(context);
			}
			else
			{
				if (list_CheckBoxs.size() == 0)
				{
					Toast.makeText(context, "至少选择一件商品", Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					// Each ticked item becomes one product with count 1; the total sent with them
					// is the price built by onCheckChange.
					List<ProductInfo> products = new ArrayList<ProductInfo>();
					for (int i = 0; i < list_CheckBoxs.size(); i++)
					{
						int id = list_CheckBoxs.get(i).getId();
						String serviceID = washItemList.getItemList().get(id)
								.getWashCarID();
						ProductInfo productInfo = new ProductInfo();
						productInfo.setCount(1);
						productInfo.setId(serviceID);
						productInfo.setName(washItemList.getItemList().get(id)
								.getWashCarTitle());
						productInfo.setPrice(Double.valueOf(washItemList
								.getItemList().get(id).getSalePrice()));
						productInfo.setShopName(carWashShopListInfo
								.getShopName());
						products.add(productInfo);
					}
					Intent intent = new Intent(context, PayDetailActivity.class);
					Bundle bundle = new Bundle();
					ShopInfo shopInfo = new ShopInfo();
					shopInfo.setList_productsBuy(products);
					bundle.putSerializable("shopInfo", shopInfo);
					bundle.putFloat("total", price);
					intent.putExtra("bundle", bundle);
					context.startActivity(intent);
				}
			}
			break;

		// Resends all three stored requests on the current model and shows loading again.
		case R.id.ib_loadfail:
			view.showLoading();
			netWorkModel.getInfo(picThread, true, account, password, shopID,
					MyApplication.Type_Shop);
			netWorkModel.getInfo(itemListThread, true, account, password, shopID,
					MyApplication.Type_Shop);
			netWorkModel.getInfo(commentThread, true, account, password, shopID,
					MyApplication.Type_Shop);
			break;
		default:
			break;
		}
	}

	public void onDestroy()
	{
		// The null check lets onDestroy run twice, and the model is cleared before it is dropped.
		if (netWorkModel != null)
		{
			netWorkModel.clear();
			netWorkModel = null;
		}
	}

}
