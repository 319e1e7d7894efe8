/*
 * Holds one page of orders and a page count, wrapped with a status code. Each record carries the
 * buyer's name and mobile, a status and its goods lines. The goods line here carries both a
 * per-SKU price and a sumPrice, where the detail bean's line has no sumPrice. Everything is stored
 * and returned unchanged, and references are null until set.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * One page of a merchant's orders (ActivityMangerCenter, ActivityMangerOrder).
 */
public class MangerOrderListBean {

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

        private List<RecordsBean> records;
        /**
         * Page count as set; it reads 0 when never set.
         */
        private int pages;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public static class RecordsBean {

            private String id;
            /**
             * Only name and mobile are held for the buyer; there is no phone field here, unlike in
             * the order detail bean.
             */
            private String name;
            private String mobile;
            /**
             * Status is a raw int with no named values and no range check.
             */
            private int status;
            /**
             * Each record keeps the list reference it was given; it is null until set.
             */
            private List<GoodsListBean> goodsList;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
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
                 * goodSkuPrice, goodCount and sumPrice are stored separately and sumPrice is never
                 * recomputed: with goodSkuPrice 10.0, changing goodCount from 2 to 3 leaves
                 * sumPrice at whatever it was set to, such as 20.0.
                 */
                private double goodSkuPrice;
                private int goodCount;
                private double sumPrice;
                /**
                 * Variant name as a String; null when none was set.
                 */
                private String goodSkuName;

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
            }
        }
    }
}
