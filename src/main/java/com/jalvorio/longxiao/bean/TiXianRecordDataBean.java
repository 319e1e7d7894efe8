/*
 * Holds the withdrawal record reply in three levels, code, then a DataBean, then its list of
 * RecordsBean, so reaching one record takes getData().getRecords().get(i) with a null check at
 * each level.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * The user's withdrawal records (ActivityTiXianRecord).
 */
public class TiXianRecordDataBean {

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

        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {

            /**
             * applyPrice is a double and may carry binary rounding; AppUtils.formatDouble2 rounds
             * half up to two places, turning 12.345 into 12.35.
             */
            private double applyPrice;
            private String applyTime;

            public double getApplyPrice() {
                return applyPrice;
            }

            public void setApplyPrice(double applyPrice) {
                this.applyPrice = applyPrice;
            }

            public String getApplyTime() {
                return applyTime;
            }

            public void setApplyTime(String applyTime) {
                this.applyTime = applyTime;
            }
        }
    }
}
