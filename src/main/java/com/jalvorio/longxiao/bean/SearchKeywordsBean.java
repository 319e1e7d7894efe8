/*
 * Holds a keyword suggestion reply as an int code and a plain list of Strings, which stays null
 * until set and is returned by reference.
 */
package com.jalvorio.longxiao.bean;

import java.util.List;

/**
 * Suggested search keywords (ActivitySearchResult).
 */
public class SearchKeywordsBean {

    private int code;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
