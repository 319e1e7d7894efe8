/*
 * Holds the withdrawal balance reply: an int code and a DataBean with three double amounts. The
 * class does not compare priceAble with minPrice or derive anything, so any rule such as a minimum
 * withdrawal check lives in the calling screen.
 */
package com.jalvorio.longxiao.bean;

/**
 * Withdrawal balances (ActivityTiXian).
 */
public class UserTiXianBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private double priceAble;
        private double price;
        /**
         * Reads 0.0 when absent, so in that case a check that an amount is at least minPrice
         * passes for any non-negative amount.
         */
        private double minPrice;

        public double getPriceAble() {
            return priceAble;
        }

        public void setPriceAble(double priceAble) {
            this.priceAble = priceAble;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(double minPrice) {
            this.minPrice = minPrice;
        }
    }
}
