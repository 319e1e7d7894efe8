/*
 * Holds the reply listing the user's cart: a code, plus one DataBean per cart line. Each line
 * names the line itself, the goods, the chosen SKU with its price, the count and the shop. Every
 * field of a line is a string.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * The user's cart lines (ActivityMallShopCart); the String fields go to checkout as extras.
 */
public class MallCartListBean {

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
         * Id of the cart line itself, a separate field from goodId, which names the goods.
         */
        private String id;
        private String goodId;
        private String goodName;
        private String goodAvatarUrl;
        /**
         * goodSkuId and goodSkuName use the same field names as MallItemDetailBean.SkusBean, where
         * the SKU is chosen.
         */
        private String goodSkuId;
        private String goodSkuName;
        /**
         * Price and count are both strings, so a line total needs both parsed first; "12.50" and
         * "3", for example, give 37.5.
         */
        private String goodSkuPrice;
        private String num;
        /**
         * businessId and businessName identify the shop of this line.
         */
        private String businessId;
        private String businessName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public String getGoodName() {
            return goodName;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public String getGoodAvatarUrl() {
            return goodAvatarUrl;
        }

        public void setGoodAvatarUrl(String goodAvatarUrl) {
            this.goodAvatarUrl = goodAvatarUrl;
        }

        public String getGoodSkuId() {
            return goodSkuId;
        }

        public void setGoodSkuId(String goodSkuId) {
            this.goodSkuId = goodSkuId;
        }

        public String getGoodSkuName() {
            return goodSkuName;
        }

        public void setGoodSkuName(String goodSkuName) {
            this.goodSkuName = goodSkuName;
        }

        public String getGoodSkuPrice() {
            return goodSkuPrice;
        }

        public void setGoodSkuPrice(String goodSkuPrice) {
            this.goodSkuPrice = goodSkuPrice;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public String getBusinessName() {
            return businessName;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }
    }
}
