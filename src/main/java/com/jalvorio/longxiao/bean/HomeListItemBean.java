/*
 * Holds one reply page of goods rows. ActivityGoodsList checks code against 200 and hands the data
 * list to XRecyclerViewAdapter, then appends later pages to that same list. Each DataBean row is
 * read either through its goods fields or, as a banner row, through its adLinks list.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * One page of the home goods lists. A row whose adLinks is null is a goods row; a row with any
 * adLinks list, even an empty one, is a banner row (XRecyclerViewAdapter).
 */
public class HomeListItemBean {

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
         * Sent as the GOODSID extra when a row is tapped to open ActivityItemDetail.
         */
        private String goodsId;
        private String mainPic;
        private String title;
        /**
         * Prices and commission stay strings as received, so any sum or comparison needs parsing
         * first; monthSales is the only numeric field of a row.
         */
        private String actualPrice;
        private String couponPrice;
        private int monthSales;
        private String commission;
        private List<AdLinksBean> adLinks;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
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

        public String getActualPrice() {
            return actualPrice;
        }

        public void setActualPrice(String actualPrice) {
            this.actualPrice = actualPrice;
        }

        public String getCouponPrice() {
            return couponPrice;
        }

        public void setCouponPrice(String couponPrice) {
            this.couponPrice = couponPrice;
        }

        public int getMonthSales() {
            return monthSales;
        }

        public void setMonthSales(int monthSales) {
            this.monthSales = monthSales;
        }

        public String getCommission() {
            return commission;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public List<AdLinksBean> getAdLinks() {
            return adLinks;
        }

        public void setAdLinks(List<AdLinksBean> adLinks) {
            this.adLinks = adLinks;
        }

        /**
         * One banner entry, wrapping a single img string.
         */
        public static class AdLinksBean {

            private String img;

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }
        }
    }
}
