/*
 * Holds the reply listing the user's delivery addresses: a code, plus one DataBean per address.
 * Each address has an id, the receiver's name and mobile, lb, the place split into province, city,
 * county and addr, and a status flag.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * The user's mall delivery addresses (ActivityMallAddress). status 1 marks the default address.
 */
public class MallAddressListBean {

    private int code;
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

        /**
         * Id of the address record, kept as a string.
         */
        private String id;
        private String name;
        private String mobile;
        private String lb;
        private String province;
        private String city;
        private String county;
        private String addr;
        /**
         * Compared as an int, so the default-address test is status == 1; any other value marks an
         * address that is not the default.
         */
        private int status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getLb() {
            return lb;
        }

        public void setLb(String lb) {
            this.lb = lb;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
