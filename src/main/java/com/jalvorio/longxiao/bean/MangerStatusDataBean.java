package com.jalvorio.longxiao.bean;

/**
 * Merchant status of the user (UserFragment). type: 1 no permission, 2 may register, 3 submitted,
 * 4 deposit to pay, 5 merchant centre, 6 denied (denyMsg says why; ActivityMangerStatusDeny).
 */
public class MangerStatusDataBean {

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

        private int type;
        private String shopId;
        private String denyMsg;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getDenyMsg() {
            return denyMsg;
        }

        public void setDenyMsg(String denyMsg) {
            this.denyMsg = denyMsg;
        }
    }
}
