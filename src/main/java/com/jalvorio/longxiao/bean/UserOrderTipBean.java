/*
 * Holds a reply with an int code and a DataBean of five int counters named num0, num1, num2,
 * num100 and num; the class neither sums nor checks them.
 */
package com.jalvorio.longxiao.bean;

/**
 * Mall order counts per state for the profile badges (UserFragment).
 */
public class UserOrderTipBean {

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
         * Each counter reads 0 when absent, so a badge driven by these values looks the same for a
         * missing key and a true zero; nothing ties num to the sum of the others.
         */
        private int num0;
        private int num1;
        private int num2;
        private int num100;
        private int num;

        public int getNum0() {
            return num0;
        }

        public void setNum0(int num0) {
            this.num0 = num0;
        }

        public int getNum1() {
            return num1;
        }

        public void setNum1(int num1) {
            this.num1 = num1;
        }

        public int getNum2() {
            return num2;
        }

        public void setNum2(int num2) {
            this.num2 = num2;
        }

        public int getNum100() {
            return num100;
        }

        public void setNum100(int num100) {
            this.num100 = num100;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
