/*
 * Shop-list screen callbacks for loading and failure, replacing the shop entries, a manual refresh
 * and its completion, and the search field's click, clear and animation. The screen also receives
 * the platform objects it must show: an Intent to start, a PopupWindow anchored on a View, and
 * plain or prebuilt Toasts.
 */
package com.valvibex.belovedcarpersional.view;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.entity.CarWashShopList;

import java.util.List;

public interface WashShopListView {
    void showLoading();
    void showView();
    void init();
    void showLoadFail();
    void refreshListView(List<CarWashShopList.CarWashShopListInfo> carWashShopListInfos);
    void manualRefresh();
    void refreshComplete();
    void clickEditText();
    void clearEditText();
    void startAnimEditText(Animation animation);
    void startNewActivity(Intent intent);
    void showPopu(View view, PopupWindow popupWindow);
    void showToast(String toastStr);
    void showCustomToast(Toast toast);
}
