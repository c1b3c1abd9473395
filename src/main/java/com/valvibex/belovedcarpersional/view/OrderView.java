/*
 * Order screen callbacks for loading, failure with a message, showing content, and refreshing or
 * filling the list.
 */
package com.valvibex.belovedcarpersional.view;

import com.valvibex.belovedcarpersional.entity.OrderList;

public interface OrderView {
    void showLoading();
    void showLoadFail(String info);
    void showView();
    void refreshListView();
    void setListView(OrderList orderList);
}
