/*
 * Holds one order in full: its status, the receiver's contact details and address parts, price
 * fields, timestamps, a remark, goods lines and a list of dated record entries. Each value is only
 * stored and returned. Every reference stays null until it is set, so each list and string needs a
 * null check before use.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * One merchant order in detail (ActivityMangerOrderDetail).
 */
public class MangerOrderDetailBean {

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

        /**
         * Status is a raw int; this class names none of its values and checks no range.
         */
        private int status;
        private String name;
        /**
         * phone and mobile are separate fields, and neither falls back to the other here, so a
         * display that wants either one must check both.
         */
        private String phone;
        private String mobile;
        /**
         * The address is split over province, city, county and addr; nothing here joins them, so a
         * full address is built by concatenating the four, any of which may be null.
         */
        private String province;
        private String city;
        private String county;
        private String addr;
        /**
         * unitPrice, useCouponDeduction and totalPrice are stored independently and totalPrice is
         * never recomputed: unitPrice 50.0 with a deduction of 5.0 does not make totalPrice 45.0
         * unless it was set that way.
         */
        private double unitPrice;
        private double useCouponDeduction;
        private double totalPrice;
        private String id;
        /**
         * createTime, payTime and sendTime are unparsed strings; each is null whenever it was
         * never set.
         */
        private String createTime;
        private String payTime;
        private String sendTime;
        /**
         * This is the order-level remark, separate from the remk carried by each RecordListBean
         * entry.
         */
        private String remk;
        private List<GoodsListBean> goodsList;
        /**
         * Entries keep the list order as set; nothing here sorts them by createTime.
         */
        private List<RecordListBean> recordList;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }

        public double getUseCouponDeduction() {
            return useCouponDeduction;
        }

        public void setUseCouponDeduction(double useCouponDeduction) {
            this.useCouponDeduction = useCouponDeduction;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getRemk() {
            return remk;
        }

        public void setRemk(String remk) {
            this.remk = remk;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<GoodsListBean> goodsList) {
            this.goodsList = goodsList;
        }

        public List<RecordListBean> getRecordList() {
            return recordList;
        }

        public void setRecordList(List<RecordListBean> recordList) {
            this.recordList = recordList;
        }

        public static class GoodsListBean {

            private String goodName;
            /**
             * Unlike the goods line in the order list bean, this one has no sumPrice, so a line
             * total has to be derived from goodSkuPrice and goodCount, for example 12.5 and 2 give
             * 25.0.
             */
            private double goodSkuPrice;
            private int goodCount;
            private String goodImage;

            public String getGoodName() {
                return goodName;
            }

            public void setGoodName(String goodName) {
                this.goodName = goodName;
            }

            public double getGoodSkuPrice() {
                return goodSkuPrice;
            }

            public void setGoodSkuPrice(double goodSkuPrice) {
                this.goodSkuPrice = goodSkuPrice;
            }

            public int getGoodCount() {
                return goodCount;
            }

            public void setGoodCount(int goodCount) {
                this.goodCount = goodCount;
            }

            public String getGoodImage() {
                return goodImage;
            }

            public void setGoodImage(String goodImage) {
                this.goodImage = goodImage;
            }
        }

        public static class RecordListBean {

            /**
             * Remark of one record entry; it is paired with the entry's own createTime, not with
             * the order's.
             */
            private String remk;
            private String createTime;

            public String getRemk() {
                return remk;
            }

            public void setRemk(String remk) {
                this.remk = remk;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
