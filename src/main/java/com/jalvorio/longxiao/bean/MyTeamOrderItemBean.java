/*
 * Holds the team order reply, where data is a bare list of DataBean entries, one per order, rather
 * than an object wrapping a list. Every order field, amounts included, is kept as a String exactly
 * as received, so anything that adds or compares amounts must parse them first. A missing list
 * leaves getData() null rather than empty.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * The orders of the user's team (FragmentOrderInfoTeam).
 */
public class MyTeamOrderItemBean {

    private int code;
    /**
     * Null, not an empty list, when never set; the getter returns this same list object.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String tkCreateTime;
        private String orderstatus;
        private String avatar;
        /**
         * pubSharePreFeeHandle, subsidyFee and alipayTotalPrice are Strings, so "9.90" and "9.9"
         * differ under equals though they are the same amount; compare them as numbers, e.g. new
         * BigDecimal(a).compareTo(new BigDecimal(b)) returns 0 for that pair.
         */
        private String pubSharePreFeeHandle;
        private String subsidyFee;
        private String memberName;
        private String tradeId;
        private String alipayTotalPrice;

        public String getTkCreateTime() {
            return tkCreateTime;
        }

        public void setTkCreateTime(String tkCreateTime) {
            this.tkCreateTime = tkCreateTime;
        }

        public String getOrderstatus() {
            return orderstatus;
        }

        public void setOrderstatus(String orderstatus) {
            this.orderstatus = orderstatus;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getPubSharePreFeeHandle() {
            return pubSharePreFeeHandle;
        }

        public void setPubSharePreFeeHandle(String pubSharePreFeeHandle) {
            this.pubSharePreFeeHandle = pubSharePreFeeHandle;
        }

        public String getSubsidyFee() {
            return subsidyFee;
        }

        public void setSubsidyFee(String subsidyFee) {
            this.subsidyFee = subsidyFee;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getTradeId() {
            return tradeId;
        }

        public void setTradeId(String tradeId) {
            this.tradeId = tradeId;
        }

        public String getAlipayTotalPrice() {
            return alipayTotalPrice;
        }

        public void setAlipayTotalPrice(String alipayTotalPrice) {
            this.alipayTotalPrice = alipayTotalPrice;
        }
    }
}
