/*
 * Holds a status code wrapping a list of order records; each record carries its id, a status, a
 * business name and its own list of goods lines. Unlike the goods page bean, DataBean here has no
 * page count, so nothing in this class tells how many pages remain. Accessors store and return
 * values unchanged, and references are null until set.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * One page of the user's mall orders (ActivityMallMyOrder).
 */
public class MallOrderListBean {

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
         * Null until set; the getter hands back the same list, not a copy.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {

            private String id;
            /**
             * Status is a raw int; this class gives no names to its values and checks no range.
             */
            private int status;
            private String businessName;
            /**
             * Each record keeps the list reference it was given, so two records set with the same
             * list object share it.
             */
            private List<GoodsListBean> goodsList;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getBusinessName() {
                return businessName;
            }

            public void setBusinessName(String businessName) {
                this.businessName = businessName;
            }

            public List<GoodsListBean> getGoodsList() {
                return goodsList;
            }

            public void setGoodsList(List<GoodsListBean> goodsList) {
                this.goodsList = goodsList;
            }

            public static class GoodsListBean {

                private String goodImage;
                private String goodName;
                /**
                 * sumPrice is a stored value, not computed here from goodCount: changing goodCount
                 * from 2 to 3 through the setter leaves a sumPrice of 10.0 reading 10.0.
                 */
                private double sumPrice;
                /**
                 * Name of the chosen variant as a String; null when none was set.
                 */
                private String goodSkuName;
                private int goodCount;

                public String getGoodImage() {
                    return goodImage;
                }

                public void setGoodImage(String goodImage) {
                    this.goodImage = goodImage;
                }

                public String getGoodName() {
                    return goodName;
                }

                public void setGoodName(String goodName) {
                    this.goodName = goodName;
                }

                public double getSumPrice() {
                    return sumPrice;
                }

                public void setSumPrice(double sumPrice) {
                    this.sumPrice = sumPrice;
                }

                public String getGoodSkuName() {
                    return goodSkuName;
                }

                public void setGoodSkuName(String goodSkuName) {
                    this.goodSkuName = goodSkuName;
                }

                public int getGoodCount() {
                    return goodCount;
                }

                public void setGoodCount(int goodCount) {
                    this.goodCount = goodCount;
                }
            }
        }
    }
}
