/*
 * Holds the team totals reply: an int code and a DataBean of five int counters, with no list and
 * no derived values. Each counter reads 0 when unset, so a zero on screen may mean a real zero or
 * an absent key.
 */
package com.jalvorio.longxiao.bean;

/**
 * Team totals (ActivityMyTeam).
 */
public class MyTeamTotalDataBean {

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

        private int total;
        private int todayFans;
        private int yesterdayFans;
        /**
         * authNum and noAuthNum are stored separately and nothing here ties their sum to total; a
         * screen that needs both parts must read both fields.
         */
        private int authNum;
        private int noAuthNum;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTodayFans() {
            return todayFans;
        }

        public void setTodayFans(int todayFans) {
            this.todayFans = todayFans;
        }

        public int getYesterdayFans() {
            return yesterdayFans;
        }

        public void setYesterdayFans(int yesterdayFans) {
            this.yesterdayFans = yesterdayFans;
        }

        public int getAuthNum() {
            return authNum;
        }

        public void setAuthNum(int authNum) {
            this.authNum = authNum;
        }

        public int getNoAuthNum() {
            return noAuthNum;
        }

        public void setNoAuthNum(int noAuthNum) {
            this.noAuthNum = noAuthNum;
        }
    }
}
