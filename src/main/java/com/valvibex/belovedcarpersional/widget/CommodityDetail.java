/*
 * Plain data holder for a commodity's details: the outer object holds a list of items, and each
 * item pairs a description text with an image path. Getters and setters do no checks, so null
 * lists and null strings pass through unchanged, and toString prints the list and each item's two
 * fields.
 */
package com.valvibex.belovedcarpersional.widget;

import java.util.List;

/**
 * 商品详情类
 */
public class CommodityDetail {

    /**
     * 服务详情
     */
    private List<CommodityDetailItem> ItemList;

    @Override
    public String toString() {
        return "CommodityDetail [ItemList=" + ItemList + "]";
    }

    public List<CommodityDetailItem> getItemList() {
        return ItemList;
    }

    public void setItemList(List<CommodityDetailItem> itemList) {
        ItemList = itemList;
    }

    /**
     * Static nested, so an item needs no enclosing CommodityDetail and can be built on its own.
     */
    public static class CommodityDetailItem {

        /**
         * 详情描述
         */
        private String WashCarContent;
        /**
         * 图片路径
         */
        private String ImgUrl;

        @Override
        public String toString() {
            return "CommodityDetailItem [WashCarContent=" + WashCarContent
                    + ", ImgUrl=" + ImgUrl + "]";
        }

        public String getWashCarContent() {
            return WashCarContent;
        }

        public void setWashCarContent(String washCarContent) {
            WashCarContent = washCarContent;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String imgUrl) {
            ImgUrl = imgUrl;
        }

    }

}
