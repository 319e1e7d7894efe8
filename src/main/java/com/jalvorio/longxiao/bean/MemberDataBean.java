/*
 * Nests code, then data, then user, so the user's fields sit three levels deep and each level is
 * null until set. Every value is stored and returned unchanged.
 */
package com.jalvorio.longxiao.bean;

/**
 * Member card data (VipFragment).
 */
public class MemberDataBean {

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

        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public static class UserBean {

            private String avatar;
            private String username;
            /**
             * jurisdiction is kept as a String and is not parsed or split here.
             */
            private String jurisdiction;
            /**
             * Raw int; this class gives no meaning to its values.
             */
            private int type;
            /**
             * Stored exactly as given; negative values are not rejected.
             */
            private int exp;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getJurisdiction() {
                return jurisdiction;
            }

            public void setJurisdiction(String jurisdiction) {
                this.jurisdiction = jurisdiction;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getExp() {
                return exp;
            }

            public void setExp(int exp) {
                this.exp = exp;
            }
        }
    }
}
