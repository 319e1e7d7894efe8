/*
 * Holds a status code wrapping merchant profile fields and a nested wallet object. Wallet values
 * are reached through data and then businessWallet, and either level can be null if it was never
 * set.
 */
package com.jalvorio.longxiao.bean;

/**
 * Merchant details and wallet (ActivityMangerCenter). lb 1 is an ordinary merchant, anything
 * else a self-run one.
 */
public class MangerDetailDataBean {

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

        private String headimg;
        private String title;
        private String username;
        private String pwd;
        private BusinessWalletBean businessWallet;
        /**
         * The default 0 is not 1, so under the rule above a merchant whose lb was never set falls
         * in the self-run case.
         */
        private int lb;

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public BusinessWalletBean getBusinessWallet() {
            return businessWallet;
        }

        public void setBusinessWallet(BusinessWalletBean businessWallet) {
            this.businessWallet = businessWallet;
        }

        public int getLb() {
            return lb;
        }

        public void setLb(int lb) {
            this.lb = lb;
        }

        public static class BusinessWalletBean {

            /**
             * balance is a String while the counts are ints, so it must be parsed before any
             * arithmetic; nothing here checks that it holds a number.
             */
            private String balance;
            /**
             * speciesToday and species are separate stored ints; species is not computed from
             * speciesToday here.
             */
            private int speciesToday;
            private int species;

            public String getBalance() {
                return balance;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }

            public int getSpeciesToday() {
                return speciesToday;
            }

            public void setSpeciesToday(int speciesToday) {
                this.speciesToday = speciesToday;
            }

            public int getSpecies() {
                return species;
            }

            public void setSpecies(int species) {
                this.species = species;
            }
        }
    }
}
