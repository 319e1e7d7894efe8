/*
 * Holds the commission reply: an int code and a DataBean mixing seven double money figures with
 * four int flags. Nothing here sums, rounds or checks these values, so each figure reaches the
 * screen exactly as stored. All of them default to 0, so a missing key cannot be told apart from a
 * true zero.
 */
package com.jalvorio.longxiao.bean;

/**
 * The user's commission figures and roles (UserFragment, ActivityMallSubmitOrder).
 */
public class UserCommissionBean {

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
         * Money is held as double, so sums can drift, e.g. 0.1 + 0.2 gives 0.30000000000000004;
         * round for display with AppUtils.formatDouble2, which turns that into 0.3.
         */
        private double commissionTotal;
        private double payMoney;
        /**
         * commissionAllDay, commissionAllMonth and commissionAllAgoMonth are independent fields;
         * nothing checks that the monthly figure is at least the daily one.
         */
        private double commissionAllDay;
        private double commissionAllMonth;
        private double realCommissionAgoMonth;
        private double monthCommissionTeam;
        private double commissionAllAgoMonth;
        /**
         * isCompany, shopTeamer, shopType and type are plain ints with no set of values defined
         * here, and each reads 0 when absent.
         */
        private int isCompany;
        private int shopTeamer;
        private int shopType;
        /**
         * This type is separate from the type field of UserInfoBean.UserBean; the two are filled
         * from different replies and nothing here keeps them in step.
         */
        private int type;

        public double getCommissionTotal() {
            return commissionTotal;
        }

        public void setCommissionTotal(double commissionTotal) {
            this.commissionTotal = commissionTotal;
        }

        public double getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(double payMoney) {
            this.payMoney = payMoney;
        }

        public double getCommissionAllDay() {
            return commissionAllDay;
        }

        public void setCommissionAllDay(double commissionAllDay) {
            this.commissionAllDay = commissionAllDay;
        }

        public double getCommissionAllMonth() {
            return commissionAllMonth;
        }

        public void setCommissionAllMonth(double commissionAllMonth) {
            this.commissionAllMonth = commissionAllMonth;
        }

        public double getRealCommissionAgoMonth() {
            return realCommissionAgoMonth;
        }

        public void setRealCommissionAgoMonth(double realCommissionAgoMonth) {
            this.realCommissionAgoMonth = realCommissionAgoMonth;
        }

        public double getMonthCommissionTeam() {
            return monthCommissionTeam;
        }

        public void setMonthCommissionTeam(double monthCommissionTeam) {
            this.monthCommissionTeam = monthCommissionTeam;
        }

        public double getCommissionAllAgoMonth() {
            return commissionAllAgoMonth;
        }

        public void setCommissionAllAgoMonth(double commissionAllAgoMonth) {
            this.commissionAllAgoMonth = commissionAllAgoMonth;
        }

        public int getIsCompany() {
            return isCompany;
        }

        public void setIsCompany(int isCompany) {
            this.isCompany = isCompany;
        }

        public int getShopTeamer() {
            return shopTeamer;
        }

        public void setShopTeamer(int shopTeamer) {
            this.shopTeamer = shopTeamer;
        }

        public int getShopType() {
            return shopType;
        }

        public void setShopType(int shopType) {
            this.shopType = shopType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
