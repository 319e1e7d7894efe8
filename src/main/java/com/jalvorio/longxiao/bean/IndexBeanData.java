/*
 * Nesting only: the outer classes have no fields, and SubcategoriesBean holds the two strings the
 * menu adapter reads, subcname and scpic.
 */
package com.jalvorio.longxiao.bean;

/**
 * Category entries shown by MenuFragmentAdapter.
 */
public class IndexBeanData {

    public static class DataBean {

        public static class SubcategoriesBean {

            private String subcname;
            private String scpic;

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
}
