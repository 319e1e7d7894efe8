/*
 * Carries the red packet check reply: a code, plus a DataBean holding status and money.
 */
package com.jalvorio.longxiao.bean;

/**
 * Red packet check reply (UserFragment). status: 0 not a leader, 1 already claimed, 2 unclaimed.
 */
public class HongBaoRequestBean {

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
         * Amount held as an int, read together with status.
         */
        private int money;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }
    }
}
