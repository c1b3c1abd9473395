package com.valvibex.belovedcarpersional.view;

import android.content.Intent;
import android.view.animation.Animation;

import com.valvibex.belovedcarpersional.adapter.BaseShopsListAdapter;
import com.valvibex.belovedcarpersional.entity.CarWashShopList;

import java.util.List;

/**
 * Screen contract for shop search. refreshListView receives the shop entries to show, and initView
 * receives the search text together with the adapter to use.
 */
public interface SearchShopView {
    void showLoading();
    void showLoadFail(String info);
    void showView();
    void refreshListView(List<CarWashShopList.CarWashShopListInfo> carWashShopListInfos);
    void startClearAnim(Animation animation);
    void clickEditText();
    void startNewActivity(Intent intent);
    void initView(String search, BaseShopsListAdapter adapter);
}
