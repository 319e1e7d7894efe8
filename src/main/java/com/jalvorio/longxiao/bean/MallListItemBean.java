/*
 * Holds one page of goods records and a page count, wrapped with a status code. Every class here
 * is a plain getter and setter pair that stores and returns exactly what it is given, with no
 * checks and no copying. Until a setter runs, numbers read 0 and references read null. A reader
 * must therefore test data and records before walking the list.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * One page of mall goods (VipPointMallFragment, ActivityMangerGoods). enabled 1 means on sale.
 */
public class MallListItemBean {

    /**
     * Status code of the reply; it stays 0 if never set, so a 0 here cannot be told apart from an
     * absent value.
     */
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
         * getRecords returns this same list reference, so adding to it or clearing it through the
         * getter changes the page held here.
         */
        private List<RecordsBean> records;
        /**
         * Total page count as set; it reads 0 when never set.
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
            private String name;
            private String avatarUrl;
            /**
             * Sale and original prices are kept as double with no rounding here; a price that was
             * never set reads 0.0.
             */
            private double salePrice;
            private double orgPrice;
            private int realSaleNum;
            /**
             * Kept as a raw int; the default 0 is not 1, so a record whose enabled was never set
             * falls outside the on-sale case.
             */
            private int enabled;
            /**
             * tags is kept as one String, not a list; nothing in this class splits it.
             */
            private String tags;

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

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public double getSalePrice() {
                return salePrice;
            }

            public void setSalePrice(double salePrice) {
                this.salePrice = salePrice;
            }

            public double getOrgPrice() {
                return orgPrice;
            }

            public void setOrgPrice(double orgPrice) {
                this.orgPrice = orgPrice;
            }

            public int getRealSaleNum() {
                return realSaleNum;
            }

            public void setRealSaleNum(int realSaleNum) {
                this.realSaleNum = realSaleNum;
            }

            public int getEnabled() {
                return enabled;
            }

            public void setEnabled(int enabled) {
                this.enabled = enabled;
            }

            public String getTags() {
                return tags;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }
        }
    }
}
