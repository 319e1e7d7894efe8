/*
 * Holds the reply for one invite code lookup: an int code and a DataBean with just an avatar
 * String and a username String, both null until set. getData() is null when the reply carries no
 * data, so callers must check it before reading either value.
 */
package com.jalvorio.longxiao.bean;

/**
 * The owner of an invite code (ActivityYqmBind).
 */
public class UserYqmInfoBean {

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

        private String avatar;
        private String username;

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
    }
}
