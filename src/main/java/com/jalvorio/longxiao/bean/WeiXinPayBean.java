/*
 * Holds the payment request reply: an int code, a msg String and a DataBean of six Strings. It is
 * the only bean here that keeps a msg beside the code, so reply text can be read alongside the
 * code. All payload fields stay Strings, timeStamp included, so no number conversion alters them
 * before they are handed on.
 */
package com.jalvorio.longxiao.bean;

/**
 * WeChat payment request reply; the fields are copied into a PayReq as they are
 * (ActivityMallSubmitOrder, ActivityMangerStatusPay).
 */
public class WeiXinPayBean {

    private int code;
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

        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        /**
         * Under the WeChat Pay signing rules, sign covers the other request values, so changing,
         * trimming or reformatting any of them makes the signature fail to verify.
         */
        private String sign;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
