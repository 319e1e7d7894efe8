/*
 * Holds a status code and a flat list of refund entries. Here data is the list itself, not an
 * object that holds a list, so getData returns a List directly and is null until set.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * The user's refund requests (ActivityMallRefundList). status 0 is waiting, 1 refunded, 2 refused.
 */
public class MallRefundListBean {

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

        private String orderId;
        private String reason;
        /**
         * Values other than the three documented ones are stored as given. The default 0 reads as
         * waiting, so an entry whose status was never set looks the same as a waiting one.
         */
        private int status;
        /**
         * Refund amount as double; 0.0 when never set.
         */
        private double amount;
        /**
         * Kept as a String with no date parsing, so any ordering by it compares text unless it is
         * parsed first.
         */
        private String createTime;
        private String goodName;
        private String goodImage;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getGoodName() {
            return goodName;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public String getGoodImage() {
            return goodImage;
        }

        public void setGoodImage(String goodImage) {
            this.goodImage = goodImage;
        }
    }
}
