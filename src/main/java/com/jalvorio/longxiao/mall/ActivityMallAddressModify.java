package com.jalvorio.longxiao.mall;

import com.jalvorio.longxiao.comm.CommConfig;

/**
 * Edit a delivery address (extras ADDRESSID, Name, Phone, Province, City, County, Addr): the form
 * of ActivityMallAddressAdd, filled from the extras. The label and the default mark are not among
 * the extras and are chosen again.
 */
public class ActivityMallAddressModify extends ActivityMallAddressAdd {

    @Override
    protected void initdata() {
        tvTitle.setText("修改收货地址");
        path = CommConfig.MALL_ADDRESS_MODIFY;
        params.put("id", getIntent().getStringExtra("ADDRESSID"));
        etName.setText(getIntent().getStringExtra("Name"));
        etPhone.setText(getIntent().getStringExtra("Phone"));
        etProvince.setText(getIntent().getStringExtra("Province"));
        etCity.setText(getIntent().getStringExtra("City"));
        etCounty.setText(getIntent().getStringExtra("County"));
        etAddr.setText(getIntent().getStringExtra("Addr"));
    }
}
