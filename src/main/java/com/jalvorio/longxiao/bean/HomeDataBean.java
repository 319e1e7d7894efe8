/*
 * Holds the home structure reply as nested lists. DataBean has the nav entries, each NavListBean
 * with its subcategories, and a list of ad groups, each group holding its own list of image
 * entries. The whole object graph travels inside Bundles through Java serialization, which fails
 * if any object it reaches is not Serializable, so any new nested type added here needs implements
 * Serializable too.
 */
package com.jalvorio.longxiao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Home structure: the nav entries with their subcategories, and the ad link groups. It goes
 * through Bundles ("home_data", and a NavListBean alone as "menu_data"), so every class here is
 * Serializable.
 */
public class HomeDataBean implements Serializable {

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

    public static class DataBean implements Serializable {

        private List<NavListBean> navList;
        private List<AdLinksBean> adLinks;

        public List<NavListBean> getNavList() {
            return navList;
        }

        public void setNavList(List<NavListBean> navList) {
            this.navList = navList;
        }

        public List<AdLinksBean> getAdLinks() {
            return adLinks;
        }

        public void setAdLinks(List<AdLinksBean> adLinks) {
            this.adLinks = adLinks;
        }

        /**
         * One nav entry: its cid, its display name and the subcategories listed under it.
         */
        public static class NavListBean implements Serializable {

            private int cid;
            private String name;
            private List<SubcategoriesBean> subcategories;

            public int getCid() {
                return cid;
            }

            public void setCid(int cid) {
                this.cid = cid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<SubcategoriesBean> getSubcategories() {
                return subcategories;
            }

            public void setSubcategories(List<SubcategoriesBean> subcategories) {
                this.subcategories = subcategories;
            }

            /**
             * A subcategory carries a cid next to its own subcid, so one entry alone holds both
             * ids, along with the subcname and scpic strings.
             */
            public static class SubcategoriesBean implements Serializable {

                private int cid;
                private int subcid;
                private String subcname;
                private String scpic;

                public int getCid() {
                    return cid;
                }

                public void setCid(int cid) {
                    this.cid = cid;
                }

                public int getSubcid() {
                    return subcid;
                }

                public void setSubcid(int subcid) {
                    this.subcid = subcid;
                }

                public String getSubcname() {
                    return subcname;
                }

                public void setSubcname(String subcname) {
                    this.subcname = subcname;
                }

                public String getScpic() {
                    return scpic;
                }

                public void setScpic(String scpic) {
                    this.scpic = scpic;
                }
            }
        }

        /**
         * One ad group. The outer adLinks list holds groups and each group's own adLinks list
         * holds its entries, so the first image of the first group is
         * getAdLinks().get(0).getAdLinks().get(0).getImg().
         */
        public static class AdLinksBean implements Serializable {

            private List<AdBean> adLinks;

            public List<AdBean> getAdLinks() {
                return adLinks;
            }

            public void setAdLinks(List<AdBean> adLinks) {
                this.adLinks = adLinks;
            }

            public static class AdBean implements Serializable {

                private String img;

                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }
            }
        }
    }
}
