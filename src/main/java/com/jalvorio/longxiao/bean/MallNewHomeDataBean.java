/*
 * Holds the home reply: a status code wrapping a list of banners and a list of categories, each
 * category with its own goods list. Goods are reached by walking data, then flGoods, then goods.
 * Every class only stores and returns references unchanged. Every list is null until set, and an
 * empty list is kept as it was given.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * Mall home: banners and the goods of each category (MallFragment, MallMainFragment).
 */
public class MallNewHomeDataBean {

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
         * Banner order is the list order as set; nothing here sorts the banners or removes
         * duplicates.
         */
        private List<BannersBean> banners;
        private List<FlGoodsBean> flGoods;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public void setBanners(List<BannersBean> banners) {
            this.banners = banners;
        }

        public List<FlGoodsBean> getFlGoods() {
            return flGoods;
        }

        public void setFlGoods(List<FlGoodsBean> flGoods) {
            this.flGoods = flGoods;
        }

        public static class BannersBean {

            private String picture;
            /**
             * linkUrl is a plain String with no format check, and it is null for a banner that was
             * never given one.
             */
            private String linkUrl;

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }
        }

        public static class FlGoodsBean {

            /**
             * simpleName and name are two separate strings for one category; neither is derived
             * from the other here.
             */
            private String simpleName;
            private String name;
            /**
             * Nothing here stops the same goods id from appearing in more than one category's
             * list.
             */
            private List<GoodsBean> goods;

            public String getSimpleName() {
                return simpleName;
            }

            public void setSimpleName(String simpleName) {
                this.simpleName = simpleName;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<GoodsBean> getGoods() {
                return goods;
            }

            public void setGoods(List<GoodsBean> goods) {
                this.goods = goods;
            }

            public static class GoodsBean {

                private String id;
                private String avatarUrl;
                private String name;
                /**
                 * No relation between salePrice and orgPrice is enforced, so a sale price above
                 * the original one is stored as given; an unset price reads 0.0.
                 */
                private double salePrice;
                private double orgPrice;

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
            }
        }
    }
}
