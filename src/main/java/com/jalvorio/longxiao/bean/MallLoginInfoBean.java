/*
 * Carries the status code and a nested token; the token is reached through data, and each level is
 * null until set.
 */
package com.jalvorio.longxiao.bean;

/**
 * Mall token reply (ActivityMsgLogin, ActivityYqmBind).
 */
public class MallLoginInfoBean {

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
         * Null until set, and unreachable whenever data itself is null, so data must be checked
         * before the token is read.
         */
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
