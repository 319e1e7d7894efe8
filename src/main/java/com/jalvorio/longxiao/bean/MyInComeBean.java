/*
 * Holds a status code wrapping a remaining amount and four period summaries. One PeriodBean shape
 * is reused for today, yesterday, month and lastMonth, and each carries an order count and a
 * commission total. All values are stored and returned unchanged.
 */
package com.jalvorio.longxiao.bean;

import java.io.Serializable;

/**
 * The user's income (ActivityMyIncome). It is passed to FragmentMyIncome in a Bundle, so every
 * class here is Serializable.
 */
public class MyInComeBean implements Serializable {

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

    public static class DataBean implements Serializable {

        /**
         * surplus is held on its own and is not computed from the period totals here.
         */
        private double surplus;
        /**
         * Each period is null until set, so reading getToday().getTotalCount() needs today to be
         * non-null first.
         */
        private PeriodBean today;
        private PeriodBean yesterday;
        private PeriodBean month;
        private PeriodBean lastMonth;

        public double getSurplus() {
            return surplus;
        }

        public void setSurplus(double surplus) {
            this.surplus = surplus;
        }

        public PeriodBean getToday() {
            return today;
        }

        public void setToday(PeriodBean today) {
            this.today = today;
        }

        public PeriodBean getYesterday() {
            return yesterday;
        }

        public void setYesterday(PeriodBean yesterday) {
            this.yesterday = yesterday;
        }

        public PeriodBean getMonth() {
            return month;
        }

        public void setMonth(PeriodBean month) {
            this.month = month;
        }

        public PeriodBean getLastMonth() {
            return lastMonth;
        }

        public void setLastMonth(PeriodBean lastMonth) {
            this.lastMonth = lastMonth;
        }

        /**
         * Any new field added to a class here must be of a Serializable type too, or writing the
         * object out throws NotSerializableException.
         */
        public static class PeriodBean implements Serializable {

            /**
             * totalCount and totalCommission are stored apart; no average per order is kept, so
             * one would be computed by the caller, for example 30.0 over 3 gives 10.0.
             */
            private int totalCount;
            private double totalCommission;

            public int getTotalCount() {
                return totalCount;
            }

            public void setTotalCount(int totalCount) {
                this.totalCount = totalCount;
            }

            public double getTotalCommission() {
                return totalCommission;
            }

            public void setTotalCommission(double totalCommission) {
                this.totalCommission = totalCommission;
            }
        }
    }
}
