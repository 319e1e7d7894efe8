/*
 * Holds a status code and a flat list of order entries, where data is the List itself. Every field
 * of an entry is a String, including the time, the status and the amounts, so nothing is parsed or
 * checked here.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * The user's own Taobao orders (FragmentOrderInfo).
 */
public class MyOrderItemBean {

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
         * Paid time kept as unparsed text.
         */
        private String tkPaidTime;
        /**
         * Status is a String, so it is compared as text, not as a number.
         */
        private String tkStatus;
        private String itemImg;
        private String itemTitle;
        /**
         * Amounts are Strings and must be parsed before arithmetic: Double.parseDouble turns
         * "12.50" into 12.5, throws NumberFormatException on non-numeric text, and throws
         * NullPointerException on null.
         */
        private String alipayTotalPrice;
        private String totalCommissionFee;
        /**
         * Kept as a String, so an id longer than an int or long can hold still keeps all of its
         * digits.
         */
        private String tradeId;

        public String getTkPaidTime() {
            return tkPaidTime;
        }

        public void setTkPaidTime(String tkPaidTime) {
            this.tkPaidTime = tkPaidTime;
        }

        public String getTkStatus() {
            return tkStatus;
        }

        public void setTkStatus(String tkStatus) {
            this.tkStatus = tkStatus;
        }

        public String getItemImg() {
            return itemImg;
        }

        public void setItemImg(String itemImg) {
            this.itemImg = itemImg;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public String getAlipayTotalPrice() {
            return alipayTotalPrice;
        }

        public void setAlipayTotalPrice(String alipayTotalPrice) {
            this.alipayTotalPrice = alipayTotalPrice;
        }

        public String getTotalCommissionFee() {
            return totalCommissionFee;
        }

        public void setTotalCommissionFee(String totalCommissionFee) {
            this.totalCommissionFee = totalCommissionFee;
        }

        public String getTradeId() {
            return tradeId;
        }

        public void setTradeId(String tradeId) {
            this.tradeId = tradeId;
        }
    }
}
