// Stand-in for OkHttpUtils of okhttputils (com.zhy.http.okhttp), which no registry serves.
// Only the entry points the app calls: get() and post(). The requests go out through okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    /** A GET request; its params go into the query string. */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** A POST request; its params go into a form body. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
