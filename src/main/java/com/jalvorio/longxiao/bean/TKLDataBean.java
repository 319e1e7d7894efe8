/*
 * Wraps a reply whose only payload is one String, reached as getData().getTpwdString(); getData()
 * is null until set, so callers must check it before the second call.
 */
package com.jalvorio.longxiao.bean;

/**
 * Taobao password (tao kou ling) for a goods id (ZoneFragment).
 */
public class TKLDataBean {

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

        private String tpwdString;

        public String getTpwdString() {
            return tpwdString;
        }

        public void setTpwdString(String tpwdString) {
            this.tpwdString = tpwdString;
        }
    }
}
