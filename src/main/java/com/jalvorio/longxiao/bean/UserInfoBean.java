/*
 * Holds the login or registration reply: code, then a DataBean with a status int and a UserBean
 * describing the account. Callers read status and the user record through getData(), which stays
 * null if the reply carried no data. Values are kept as received with no validation.
 */
package com.jalvorio.longxiao.bean;

/**
 * Login and registration reply (ActivityMsgLogin, ActivityYqmBind). status 0 means a new user.
 */
public class UserInfoBean {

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

        private int status;
        /**
         * user is a separate object that may be null even when status is set, so check it before
         * calling getUser().getId() or similar.
         */
        private UserBean user;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public static class UserBean {

            /**
             * id is an int while pid is a String, so the two identifiers cannot be compared or
             * swapped without conversion.
             */
            private int id;
            private String avatar;
            /**
             * invitecode is kept as received with no trimming or case folding, so comparing it
             * with typed input needs the same normalisation on both sides.
             */
            private String invitecode;
            private int exp;
            private String pid;
            private int type;
            private String wecautcode;
            private String username;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getInvitecode() {
                return invitecode;
            }

            public void setInvitecode(String invitecode) {
                this.invitecode = invitecode;
            }

            public int getExp() {
                return exp;
            }

            public void setExp(int exp) {
                this.exp = exp;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getWecautcode() {
                return wecautcode;
            }

            public void setWecautcode(String wecautcode) {
                this.wecautcode = wecautcode;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }
    }
}
