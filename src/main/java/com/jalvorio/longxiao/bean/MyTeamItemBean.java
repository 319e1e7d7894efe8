/*
 * Holds the reply for the team list screen: an int code beside a DataBean, which carries the
 * member list plus two counts, and each TeamBean describes one member. Values are stored and read
 * only through plain setters and getters; nothing here checks, converts or derives a value. Unset
 * int fields read 0 and unset references read null, so a reply with no data leaves getData() null
 * and callers must test it before reading any count.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * The user's team members and counts (FragmentMyTeam).
 */
public class MyTeamItemBean {

    /**
     * Kept as a plain int; this class gives no value a meaning, so any success check is up to the
     * caller.
     */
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
         * Null until set; getTeam hands back this same list object, not a copy, so sorting or
         * clearing it in an adapter also changes what this bean holds.
         */
        private List<TeamBean> team;
        private int total;
        private int effective;

        public List<TeamBean> getTeam() {
            return team;
        }

        public void setTeam(List<TeamBean> team) {
            this.team = team;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getEffective() {
            return effective;
        }

        public void setEffective(int effective) {
            this.effective = effective;
        }

        public static class TeamBean {

            private String avatar;
            /**
             * pid is an int here, while UserInfoBean keeps its pid as a String, so comparing the
             * two needs a conversion first, e.g. Integer.parseInt on the String side.
             */
            private int pid;
            /**
             * firstComission is an int whereas commission is a double, so a first commission
             * cannot hold a fractional part.
             */
            private int firstComission;
            private String username;
            private int num;
            /**
             * registerdata and loginDate stay as raw Strings; any parsing or formatting is up to
             * the screen that shows them.
             */
            private String registerdata;
            private String jurisdiction;
            private double commission;
            private String loginDate;
            private int dayPeople;
            private int monthPeople;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public int getPid() {
                return pid;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public int getFirstComission() {
                return firstComission;
            }

            public void setFirstComission(int firstComission) {
                this.firstComission = firstComission;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getRegisterdata() {
                return registerdata;
            }

            public void setRegisterdata(String registerdata) {
                this.registerdata = registerdata;
            }

            public String getJurisdiction() {
                return jurisdiction;
            }

            public void setJurisdiction(String jurisdiction) {
                this.jurisdiction = jurisdiction;
            }

            public double getCommission() {
                return commission;
            }

            public void setCommission(double commission) {
                this.commission = commission;
            }

            public String getLoginDate() {
                return loginDate;
            }

            public void setLoginDate(String loginDate) {
                this.loginDate = loginDate;
            }

            public int getDayPeople() {
                return dayPeople;
            }

            public void setDayPeople(int dayPeople) {
                this.dayPeople = dayPeople;
            }

            public int getMonthPeople() {
                return monthPeople;
            }

            public void setMonthPeople(int monthPeople) {
                this.monthPeople = monthPeople;
            }
        }
    }
}
