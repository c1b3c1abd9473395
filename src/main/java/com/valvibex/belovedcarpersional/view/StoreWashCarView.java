/*
 * Wash-shop screen callbacks for loading, a failure with no message, showing content, a float
 * total price, and filling the item list, comments and picture data.
 */
package com.valvibex.belovedcarpersional.view;

import com.valvibex.belovedcarpersional.entity.WashCommentList;
import com.valvibex.belovedcarpersional.entity.WashItemList;
import com.valvibex.belovedcarpersional.entity.WashItemPic;

public interface StoreWashCarView {
    void showLoading();
    void showLoadFail();
    void showView();
    void setTextViewPrice(float TotalMoney);
    void setItemList(WashItemList washItemList);
    void setComment(WashCommentList washCommentList);
    void setLuoBo(WashItemPic washItemPic);
}
