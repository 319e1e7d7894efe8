/*
 * Holds the reply listing collected mall goods: a code, plus one DataBean per goods with its id,
 * image string, name, shop name and sale price.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * The user's collected mall goods (FragmentMallCollect).
 */
public class MallCollectListBean {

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
         * Id of the collected goods, kept as a string.
         */
        private String id;
        private String avatarUrl;
        private String name;
        private String businessName;
        /**
         * A double, unlike the string prices of cart lines, so it compares directly but needs
         * formatting for display; 9.90 held as a double prints as 9.9.
         */
        private double salePrice;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBusinessName() {
            return businessName;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        public double getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(double salePrice) {
            this.salePrice = salePrice;
        }
    }
}
