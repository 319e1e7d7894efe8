/*
 * Holds the reply for one mall goods: code, msg, and a DataBean with the goods' id, name, image
 * string, sale and original prices, shop, and SKU list. Each SkusBean carries its own price, so
 * the amount for a purchase depends on the SKU picked and not only on salePrice. The SKU id and
 * name fields share their names with a cart line's fields.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * One mall goods with its shop and SKUs (ActivityMallItemDetail).
 */
public class MallItemDetailBean {

    private int code;
    /**
     * Message text returned alongside code.
     */
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String name;
        private String avatarUrl;
        /**
         * salePrice and orgPrice are doubles, so arithmetic on them is binary floating point; 0.1
         * + 0.2, for example, gives 0.30000000000000004, and results need rounding before display.
         */
        private double salePrice;
        private double orgPrice;
        private String businessId;
        private String businessName;
        private List<SkusBean> skus;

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

        public List<SkusBean> getSkus() {
            return skus;
        }

        public void setSkus(List<SkusBean> skus) {
            this.skus = skus;
        }

        /**
         * One purchasable variant. Its price is a double, while a cart line's goodSkuPrice is a
         * string, so moving a SKU into a cart line means converting the price.
         */
        public static class SkusBean {

            private String goodSkuId;
            private String goodSkuName;
            private double price;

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

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }
        }
    }
}
