/*
 * Holds one page of zone posts: an int code and a bare list of DataBean, one post each, with
 * author name and picture, post text, prices, commission, a goods id and an image list. Every
 * value is a String or a list of Strings as received, and nothing here links a post's goodsId to
 * other beans. Both the page list and each post's imgs list are returned by reference and are null
 * when absent.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * One page of sharing zone posts (ZoneFragment).
 */
public class ZoneItemBean {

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

        private String userImg;
        private String username;
        private String textCircle;
        private String commission;
        /**
         * originalPrice and actualPrice are separate Strings, so a saving shown on screen needs
         * both parsed, e.g. new BigDecimal("29.9").subtract(new BigDecimal("19.9")) gives 10.0.
         */
        private String originalPrice;
        private String actualPrice;
        /**
         * imgs may be null or empty; code that shows the first picture must check its size before
         * get(0).
         */
        private List<String> imgs;
        private String goodsId;

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getTextCircle() {
            return textCircle;
        }

        public void setTextCircle(String textCircle) {
            this.textCircle = textCircle;
        }

        public String getCommission() {
            return commission;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getActualPrice() {
            return actualPrice;
        }

        public void setActualPrice(String actualPrice) {
            this.actualPrice = actualPrice;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }
    }
}
