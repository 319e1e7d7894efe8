/*
 * Holds one goods search reply: an int code and a list of DataBean, one per goods item.
 * Identifiers, prices and commission are Strings as received and monthSales is the only numeric
 * field, so sorting by price needs parsing but sorting by sales does not. getData() returns the
 * stored list itself, so appending the next page into it grows this bean too.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * One page of goods search results (ActivitySearchResult).
 */
public class SearchResultDataBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * goodsId is a String here, whereas UserTbCollectBean keys its entries by an int id, so
         * entries of the two cannot be matched by a direct equals on their keys.
         */
        private String goodsId;
        private String shopLogo;
        private String mainPic;
        private String title;
        /**
         * couponPrice and actualPrice are separate Strings and neither is computed from the other,
         * so any discount shown on screen has to be derived by the caller.
         */
        private String couponPrice;
        private String actualPrice;
        private String commission;
        private int monthSales;
        private String shopName;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public void setShopLogo(String shopLogo) {
            this.shopLogo = shopLogo;
        }

        public String getMainPic() {
            return mainPic;
        }

        public void setMainPic(String mainPic) {
            this.mainPic = mainPic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCouponPrice() {
            return couponPrice;
        }

        public void setCouponPrice(String couponPrice) {
            this.couponPrice = couponPrice;
        }

        public String getActualPrice() {
            return actualPrice;
        }

        public void setActualPrice(String actualPrice) {
            this.actualPrice = actualPrice;
        }

        public String getCommission() {
            return commission;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public int getMonthSales() {
            return monthSales;
        }

        public void setMonthSales(int monthSales) {
            this.monthSales = monthSales;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }
    }
}
