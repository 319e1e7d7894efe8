/*
 * Holds the reply listing saved goods: an int code and a bare list of DataBean, one per saved
 * item. Its fields largely match SearchResultDataBean's, but the key differs, an int id here
 * against a String goodsId there, and there is no shop logo. Prices and commission stay Strings as
 * received.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * The user's collected Taobao goods (FragmentTbCollect).
 */
public class UserTbCollectBean {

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
         * With no value set id reads 0, which looks like a real id, so only use it as a key when
         * the entry came from a reply.
         */
        private int id;
        private String mainPic;
        private String title;
        private String couponPrice;
        private String actualPrice;
        private String shopName;
        private String commission;
        /**
         * monthSales is the only numeric sales figure; ordering by it needs no parsing, unlike the
         * String price fields.
         */
        private int monthSales;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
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
    }
}
