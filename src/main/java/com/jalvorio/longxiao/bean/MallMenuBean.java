package com.jalvorio.longxiao.bean;

/**
 * Mall menu entry type, declared as a field type in MallFragment.
 */
public class MallMenuBean {

    public static class DataBean {
    }
}
